/*
 * Static colour tables, where each colour is three components from 0 to 255. Callers index them
 * directly, and every array is public and mutable.
 */
package com.welviRo.data;

public class ColorTable
{
   /**
    * Nine rows in equal pairs, so grades 0–1, 2–3, 4–5 and 6–7 share a colour and grade 8 stands
    * alone; 0xFF and 0xE1 are 255 and 225.
    */
   public static int[][] gradeColors = { { 228, 0xFF, 150 }, { 228, 0xFF, 150 }, { 220, 0xE1, 119 }, { 220, 0xE1, 119 }, { 213, 0xFF, 89 }, { 213, 0xFF, 89 }, { 209, 0xFF, 74 }, { 209, 0xFF, 74 }, { 203, 0xFF, 45 } };
   public static int[] colorSlate = { 79, 68, 68 };
   public static int[] colorGold = { 255, 201, 38 };
   public static int[] colorPeach = { 255, 225, 146 };
   public static int[] colorOlive = { 225, 198, 61 };
   public static int[] colorMaroon = { 126, 29, 20 };
   public static int[] colorCream = { 225, 225, 146 };
   /**
    * colorMaroon, colorRust, colorRust2 and colorRust3 have equal values but are separate arrays,
    * so editing one leaves the others as they are. The same holds for colorOlive and colorOlive2,
    * and for transitionColor and tableD.
    */
   public static int[] colorRust = { 126, 29, 20 };
   public static int[] colorSand = { 255, 238, 170 };
   public static int[] colorOlive2 = { 225, 198, 61 };
   public static int[] colorRust2 = { 126, 29, 20 };
   public static int[] colorIvory = { 255, 255, 146 };
   public static int[] colorRust3 = { 126, 29, 20 };
   public static int[] colorSlateGreen = { 115, 139, 113 };
   public static int[] colorForest = { 38, 90, 13 };
   public static int[] colorTeal = { 51, 114, 128 };
   public static int[] colorAmber = { 255, 200, 29 };
   public static int[] colorViolet  =new int[]{100,0,223};
   /**
    * textFills and textOutlines both have three rows, so an index valid in one is valid in the
    * other.
    */
   public static int[][] textFills = new int[][] { { 255, 255, 255 }, { 227, 21, 225 }, { 7, 165, 37 } };
   public static int[][] textOutlines = new int[][] { { 205, 205, 205 }, { 246, 210, 246 }, { 178, 240, 190 } };
   public static int[] transitionColor = new int[] { 168, 223, 64 };
   public static int[] tableD = new int[] { 168, 223, 64 };
   /**
    * achievementFills and achievementOutlines hold two rows, flashColors three and floatTextColors
    * two; callers must stay within these lengths.
    */
   public static int[][] achievementFills = new int[][]{{50,50,50},{255,255,255}};
   public static int[][] achievementOutlines = new int[][]{{100,100,100},{205,205,205}};
   public static int[][] flashColors = new int[][]{{255,255,255},{0,0,0},{255,0,0}};
   public static int[][] floatTextColors = new int[][]{{255,255,255},{255,0,0}};
}
