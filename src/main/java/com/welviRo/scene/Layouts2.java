/*
 * Feeds the menu's skill tab with per-skill bonuses, level caps, prerequisites and button
 * positions, one row per weapon.
 */
package com.welviRo.scene;

/**
 * Skill tab tables of the in-game menu, by weapon tab and skill 0-6 (0-3 active, 4-6 passive).
 */
public class Layouts2 {
	// [weapon][passive 4-6][stat cell 0-3]: bonus per passive level
	private static final int[][] BONUS = { { 5, 0, 0, 0 }, { 0, 5, 0, 0 }, { 0, 0, 5, 5 } };
	/**
	 * Passive 4 adds 5 to cell 0, passive 5 adds 5 to cell 1, and passive 6 adds 5 to cells 2 and
	 * 3.
	 */
	public static int[][][] tierBonus = { BONUS, BONUS, BONUS };
	// [0] highest level of each skill, [1] level the previous skill needs (skills 0 and 4 start a chain)
	private static final int[] MAX = { 5, 5, 5, 5, 5, 5, 5 }, NEED = { 0, 1, 1, 1, 0, 1, 1 };
	/**
	 * For example, skill 2 needs skill 1 at level 1 or more.
	 */
	public static int[][][] itemLimits = { { MAX, MAX, MAX }, { NEED, NEED, NEED } };
	// button centres inside the skill panel: active skills above, passives below
	public static int[][] itemPositions = { { 330, 135 }, { 400, 135 }, { 470, 135 }, { 540, 135 }, { 365, 195 },
			{ 435, 195 }, { 505, 195 } };
	// dots between linked skills, none
	public static int[][] linkPoints = {};
}
