/*
 * Static data that the scenes index into: room grids with door flags, start and goal cells per
 * map, door spots per scene, and coordinate tables for light circles, bobbing, shaking, the world
 * map path and town characters. The arrays are public and mutable, and several entries are the
 * same shared array, so writing into one changes it for every reader.
 */
package com.welviRo.data;

/**
 * Maps, rooms and positions. Maps 0-7 (0 is the town), each a 3x4 grid of rooms by [row][col].
 */
public class Layout
{
   /**
    * A shared entry for grid cells with no room. Read a room's doors like this: map 1 runs along
    * row 1, where (1, 0) has door 3 to (1, 1), which has doors 2 and 3, and the path ends at (1,
    * 2) with door 2, matching start (1, 0) and goal (1, 2).
    */
   private static final int[] N = { 0, 0, 0, 0, 0 };
   /**
    * [map][row][col] = {room exists, door 0 (row - 1), door 1 (row + 1), door 2 (col - 1),
    * door 3 (col + 1)}. Each map is one path of rooms from its start room to its goal room, with
    * doors both ways; the town's only door leads out to the world map.
    */
   public static int[][][][] rooms = {
         { { N, N, N, N }, { { 1, 0, 0, 0, 1 }, N, N, N }, { N, N, N, N } },
         { { N, N, N, N }, { { 1, 0, 0, 0, 1 }, { 1, 0, 0, 1, 1 }, { 1, 0, 0, 1, 0 }, N }, { N, N, N, N } },
         { { { 1, 0, 1, 0, 0 }, N, N, N }, { { 1, 1, 1, 0, 0 }, N, N, N }, { { 1, 1, 0, 0, 0 }, N, N, N } },
         { { N, { 1, 0, 1, 0, 0 }, N, N }, { N, { 1, 1, 1, 0, 0 }, N, N }, { { 1, 0, 0, 0, 1 }, { 1, 1, 0, 1, 0 }, N, N } },
         { { N, N, { 1, 0, 1, 0, 1 }, { 1, 0, 0, 1, 0 } }, { N, N, { 1, 1, 1, 0, 0 }, N }, { N, N, { 1, 1, 0, 0, 0 }, N } },
         { { N, { 1, 0, 1, 0, 1 }, { 1, 0, 0, 1, 1 }, { 1, 0, 0, 1, 0 } }, { { 1, 0, 0, 0, 1 }, { 1, 1, 0, 1, 0 }, N, N }, { N, N, N, N } },
         { { N, N, N, N }, { { 1, 0, 0, 0, 1 }, { 1, 0, 1, 1, 0 }, N, N }, { N, { 1, 1, 0, 0, 1 }, { 1, 0, 0, 1, 1 }, { 1, 0, 0, 1, 0 } } },
         { { { 1, 0, 0, 0, 1 }, { 1, 0, 1, 1, 0 }, N, N }, { N, { 1, 1, 0, 0, 1 }, { 1, 0, 1, 1, 0 }, N }, { N, N, { 1, 1, 0, 0, 1 }, { 1, 0, 0, 1, 0 } } } };
   /**
    * [0][map] start room, [1][map] goal room, each {row, col}.
    */
   public static int[][][] startPoints = {
         { { 1, 0 }, { 1, 0 }, { 0, 0 }, { 2, 0 }, { 0, 3 }, { 1, 0 }, { 2, 3 }, { 0, 0 } },
         { { 1, 0 }, { 1, 2 }, { 2, 0 }, { 0, 1 }, { 2, 2 }, { 0, 3 }, { 1, 0 }, { 2, 3 } } };
   // scene index range {lo, hi exclusive} per map: one scene each
   public static int[][] ranges = { { 0, 1 }, { 1, 2 }, { 2, 3 }, { 3, 4 }, { 4, 5 }, { 5, 6 }, { 6, 7 }, { 7, 8 } };
   /**
    * Door centres per scene in room coordinates (two screens wide): 0 at the back, 1 at the front,
    * 2 at the left end, 3 at the right end.
    */
   private static final int[][] DOORS = { { 800, 215 }, { 800, 430 }, { 60, 280 }, { 1540, 280 } };
   /**
    * Every map uses the same DOORS array, so door positions are the same in all scenes and an edit
    * through any index changes them all.
    */
   public static int[][][] positions = { DOORS, DOORS, DOORS, DOORS, DOORS, DOORS, DOORS, DOORS };
   // circle path of the door lights {dx, dy}
   public static int[][] offsets = { { 30, 0 }, { 28, 11 }, { 21, 21 }, { 11, 28 }, { 0, 30 }, { -11, 28 },
         { -21, 21 }, { -28, 11 }, { -30, 0 }, { -28, -11 }, { -21, -21 }, { -11, -28 }, { 0, -30 }, { 11, -28 },
         { 21, -21 }, { 28, -11 } };
   // y bob of floating panels and markers
   public static int[] floatOffsets = { 0, 0, -1, -1, -2, -2, -3, -3, -2, -2, -1, -1 };
   // scene shake {dx, dy}; entry 0 is the rest position
   public static int[][] shakeOffsets = { { 0, 0 }, { 4, 0 }, { -4, 0 }, { 0, 4 }, { 0, -4 }, { 0, 0 } };
   // world map: stage icon centres, and the dots of the path that leads to each stage
   public static int[][] stagePositions = { { 110, 360 }, { 210, 220 }, { 310, 360 }, { 410, 220 }, { 510, 360 },
         { 610, 220 }, { 710, 360 }, { 710, 120 } };
   /**
    * Indexed like stagePositions: entry i holds the four dots leading from stage i - 1 toward
    * stage i, so stage 0 has none; stage 1's dots step 20 right and 28 up from (110, 360) toward
    * (210, 220).
    */
   public static int[][][] pathPoints = { {},
         { { 130, 332 }, { 150, 304 }, { 170, 276 }, { 190, 248 } },
         { { 230, 248 }, { 250, 276 }, { 270, 304 }, { 290, 332 } },
         { { 330, 332 }, { 350, 304 }, { 370, 276 }, { 390, 248 } },
         { { 430, 248 }, { 450, 276 }, { 470, 304 }, { 490, 332 } },
         { { 530, 332 }, { 550, 304 }, { 570, 276 }, { 590, 248 } },
         { { 630, 248 }, { 650, 276 }, { 670, 304 }, { 690, 332 } },
         { { 710, 312 }, { 710, 264 }, { 710, 216 }, { 710, 168 } } };
   // play area {w, h} by level
   private static final int[] SCREEN = { 800, 480 };
   /**
    * One level with four play areas, all of them the same 800x480 array.
    */
   public static int[][][] sizes = { { SCREEN, SCREEN, SCREEN, SCREEN } };
   // town characters {x, y, w, h}
   public static int[][] spriteData = { { 320, 290, 60, 40 }, { 560, 370, 60, 40 }, { 820, 290, 60, 40 },
         { 1080, 370, 60, 40 } };
   // gold for each quest row, 0 gives an item instead
   public static int[] levelRewards = { 0, 100, 100, 200, 200, 300, 300, 0, 400, 400, 500, 500, 0, 600, 600, 800,
         800, 1000 };
}
