/*
 * Gathers the bitmap ids the scenes draw, as static arrays indexed by scene, item, weapon or
 * sprite state. The static block fills the computed tables when the class loads, before any reader
 * can see them.
 */
package com.welviRo.scene;

/**
 * Bitmap ids (assets wzlrGame/<id>.png, or .jpg for backgrounds and tutorialSlides).
 */
public class Frames {
	// dialog panel and its yes/no strip
	public static int[] menuFrames = { 6, 7 };
	// dialog titles for ScreenDrawer modes 0 (sound), 1 (exit), 2 (back to map)
	public static int[] modeFrames = { 8, 9, 10 };
	// page titles for ScreenDrawer stages 0 (help), 1 (text page)
	public static int[] extraFrames = { 19, 20 };
	// text panel: speaker strip (4 frames) and bottom bar
	public static int[] textPanelFrames = { 219, 220 };
	// tutorial slides, jpg
	public static int[] tutorialSlides = { 230, 231, 232, 233 };
	// one scene per map (Layout.ranges): backgrounds are jpg, foregrounds png
	public static int[] backgrounds = { 169, 170, 171, 172, 173, 174, 175, 176 };
	/**
	 * foregrounds[i] pairs with backgrounds[i]; both need one entry per map.
	 */
	public static int[] foregrounds = { 177, 178, 179, 180, 181, 182, 183, 184 };
	// item id = tier * 9 + grade; LevelScreen also draws itemIcons[weapon] + 3
	public static int[] itemIcons = new int[54];
	// weapon * 4 + skill
	public static int[] skillIcons = { 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48 };
	public static int[] tabIcons = { 53, 54, 55 };
	/**
	 * One row of seven per weapon tab, matching the seven skills of Layouts2.
	 */
	public static int[][] tabItemIcons = { { 136, 137, 138, 139, 140, 141, 142 }, { 143, 144, 145, 146, 147, 148, 149 },
			{ 150, 151, 152, 153, 154, 155, 156 } };
	// shot images by runner type
	public static int[] images = { 210, 211, 212 };
	public static int[] sparks = { 216, 217 };
	/**
	 * Sprite strips by [group][animation]: groups 0-2 are the hero's weapons (18 states), 3-16 the
	 * monsters (12 states). Each group has one strip for states 0-8 and one for the attacks (9 and
	 * up), so strip 236 + 2 * group + (animation < 9 ? 0 : 1).
	 */
	public static int[][] frameGrid = new int[17][];

	// the rest of the in-stage images, loaded by StageManager
	// tabItemIcons flattened row by row
	public static int[] tabItemIconsFlat;
	// images, then sparks
	public static int[] imagesAndSparks = new int[images.length + sparks.length];

	static {
		// Item icons run from 68 to 121 in id order, so item id 10 (tier 1, grade 1) draws bitmap
		// 78.
		for (int i = 0; i < itemIcons.length; i++)
			itemIcons[i] = 68 + i;
		for (int g = 0; g < frameGrid.length; g++) {
			// Hero groups get 18 states and monster groups 12. For example, group 3, animation 10
			// maps to 236 + 6 + 1 = 243, and the last strip, group 16's attacks, is 269.
			frameGrid[g] = new int[g < 3 ? 18 : 12];
			for (int a = 0; a < frameGrid[g].length; a++)
				frameGrid[g][a] = 236 + 2 * g + (a < 9 ? 0 : 1);
		}
		// Counts the cells first so the flat array is sized exactly (21 here), then copies 136 to
		// 156 in row order.
		int n = 0;
		for (int[] row : tabItemIcons)
			n += row.length;
		tabItemIconsFlat = new int[n];
		n = 0;
		for (int[] row : tabItemIcons)
			for (int id : row)
				tabItemIconsFlat[n++] = id;
		// Gives {210, 211, 212, 216, 217}; the array was sized from both sources at its
		// declaration.
		System.arraycopy(images, 0, imagesAndSparks, 0, images.length);
		System.arraycopy(sparks, 0, imagesAndSparks, images.length, sparks.length);
	}
}
