/*
 * Lists where monsters stand in each room of each map, and the per-type stats those monsters use.
 * A spawn entry stores the monster type plus 3, which is its sprite group in Frames.frameGrid. The
 * tables below are indexed by the type itself, 0-13. E marks a room with no monsters.
 */
package com.welviRo.scene;

/**
 * Monster spawns and the monster tables by type (0-8 normal, 9-13 bosses).
 */
public class Layouts {
	// spawn lists {x, y, type + 3}: R rooms on the way, B the goal room of map m
	private static final int[][] E = {};
	private static final int[][] R1 = { { 560, 280, 3 }, { 700, 380, 4 }, { 1200, 320, 3 } };
	/**
	 * Each goal list is one normal monster followed by a boss; 12 here is type 9, the first boss.
	 */
	private static final int[][] B1 = { { 600, 300, 4 }, { 900, 330, 12 } };
	private static final int[][] R2 = { { 560, 280, 4 }, { 700, 380, 5 }, { 1200, 320, 4 } };
	private static final int[][] B2 = { { 600, 300, 5 }, { 900, 330, 13 } };
	private static final int[][] R3 = { { 560, 280, 6 }, { 700, 380, 7 }, { 1200, 320, 6 } };
	private static final int[][] B3 = { { 600, 300, 7 }, { 900, 330, 14 } };
	private static final int[][] R4 = { { 560, 280, 8 }, { 700, 380, 3 }, { 1200, 320, 8 } };
	private static final int[][] B4 = { { 600, 300, 8 }, { 900, 330, 15 } };
	private static final int[][] R5 = { { 560, 280, 9 }, { 700, 380, 10 }, { 1200, 320, 9 } };
	private static final int[][] B5 = { { 600, 300, 10 }, { 900, 330, 16 } };
	private static final int[][] R6 = { { 560, 280, 11 }, { 700, 380, 5 }, { 1200, 320, 11 } };
	/**
	 * Map 6 reuses the group 15 boss of map 4, and map 7 the group 16 boss of map 5.
	 */
	private static final int[][] B6 = { { 600, 300, 11 }, { 900, 330, 15 } };
	private static final int[][] R7 = { { 560, 280, 11 }, { 700, 380, 6 }, { 1200, 320, 11 } };
	private static final int[][] B7 = { { 600, 300, 6 }, { 900, 330, 16 } };
	/**
	 * [map][row][col][monster]; the list length is the number of monsters in the room. Rooms follow
	 * Layout.rooms.
	 */
	public static int[][][][][] START_POS = {
			{ { E, E, E, E }, { E, E, E, E }, { E, E, E, E } },
			{ { E, E, E, E }, { R1, R1, B1, E }, { E, E, E, E } },
			{ { R2, E, E, E }, { R2, E, E, E }, { B2, E, E, E } },
			{ { E, B3, E, E }, { E, R3, E, E }, { R3, R3, E, E } },
			{ { E, E, R4, R4 }, { E, E, R4, E }, { E, E, B4, E } },
			{ { E, R5, R5, B5 }, { R5, R5, E, E }, { E, E, E, E } },
			{ { E, E, E, E }, { B6, R6, E, E }, { E, R6, R6, R6 } },
			{ { R7, R7, E, E }, { E, R7, R7, E }, { E, E, R7, B7 } } };

	// {dx to the body centre, dy to the centre, w, h} from the left foot point
	private static final int[] BODY = { 40, -50, 80, 100 }, BIG = { 60, -70, 120, 140 };
	/**
	 * BOUNDS and HIT_BOX share BODY and BIG, so changing one shape changes both tables for every
	 * type that uses it.
	 */
	public static int[][] BOUNDS = { BODY, BODY, BODY, BODY, BODY, BODY, BODY, BODY, BODY, BIG, BIG, BIG, BIG, BIG };
	public static int[][] HIT_BOX = { BODY, BODY, BODY, BODY, BODY, BODY, BODY, BODY, BODY, BIG, BIG, BIG, BIG, BIG };
	public static int[] ATTACK_RANGE = { 400, 400, 400, 400, 400, 400, 400, 400, 400, 400, 400, 400, 400, 400 };
	/**
	 * Bosses, types 9-13, have speed 3; the others have 4.
	 */
	public static int[] SPEED = { 4, 4, 4, 4, 4, 4, 4, 4, 4, 3, 3, 3, 3, 3 };
	// {lo, hi, lo drop per map, hi drop per map} in ticks
	private static final int[] WAIT = { 60, 90, 5, 5 };
	public static int[][] ATTACK_INTERVAL = { WAIT, WAIT, WAIT, WAIT, WAIT, WAIT, WAIT, WAIT, WAIT, WAIT, WAIT, WAIT,
			WAIT, WAIT };
	/**
	 * Bosses have three attack variants, which MONSTER_BOXES and SOUND_CUES cover with three rows
	 * each; normal monsters have one variant.
	 */
	public static int[] ATTACK_VARIANTS = { 1, 1, 1, 1, 1, 1, 1, 1, 1, 3, 3, 3, 3, 3 };
	public static int[] SHOT_LIMIT = { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };
	// [type][attack]: {frame, sound id}
	private static final int[][] CUE = { { 1, 14 }, { 1, 14 }, { 1, 14 } };
	public static int[][][] SOUND_CUES = { CUE, CUE, CUE, CUE, CUE, CUE, CUE, CUE, CUE, CUE, CUE, CUE, CUE, CUE };
	// [type / 9][player level / 5]
	public static int[][] HP = { { 100, 150, 200, 250 }, { 400, 600, 800, 1000 } };
	// gold {min, max}
	private static final int[] GOLD = { 5, 10 }, BOSS_GOLD = { 50, 100 };
	/**
	 * Types 9-13 drop 50-100 gold and the rest 5-10. In HP above, type 4 at player level 12 reads
	 * HP[0][2] = 200, and type 10 at level 7 reads HP[1][1] = 600. The level cap of 16 keeps the
	 * column at 3 or below.
	 */
	public static int[][] KILL_REWARD = { GOLD, GOLD, GOLD, GOLD, GOLD, GOLD, GOLD, GOLD, GOLD, BOSS_GOLD, BOSS_GOLD,
			BOSS_GOLD, BOSS_GOLD, BOSS_GOLD };
	// [map][level][slot]: extra ids for StageManager's list, none
	public static int[][][][] layoutIds = new int[8][1][2][0];
}
