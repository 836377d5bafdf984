/*
 * Holds the per-state animation, hitbox, sound and damage tables for the three hero weapon groups
 * and the fourteen monster groups, indexed the way Frames.frameGrid is. Hero states 9-17 are the
 * attacks: 9-12 are the four skills and 13-17 the five combo stages, which is why the
 * [weapon][state - 9] tables have nine entries. Many rows are one array object shared by
 * reference, so writing an entry through any index changes it for every row that shares it.
 */
package com.welviRo.scene;

/**
 * Hero and monster tables. The per-frame tables have one row per animation frame, so their
 * lengths are the animation lengths: 6 frames for every hero state and for monster states 0-8,
 * 10 for monster attacks (9-11).
 */
public class GameTables {
	// item upgrade cap and player level cap
	public static int maxLevel = 16;

	// walkable y band of each scene
	private static final int[] BAND = { 230, 420 };
	/**
	 * All eight entries are the one BAND array, so y stays within 230 to 420 in every scene, and a
	 * write to one row changes them all.
	 */
	public static int[][] sceneYRange = { BAND, BAND, BAND, BAND, BAND, BAND, BAND, BAND };

	// {dx, dy} per frame; no animation moves on its own
	private static final int[][] STILL = new int[6][2], STILL10 = new int[10][2];
	/**
	 * STILL and STILL10 are zero-filled by Java, so every frame moves 0, 0. The hero needs 18
	 * state rows, one per state of its frame strips.
	 */
	private static final int[][][] HERO_STEPS = { STILL, STILL, STILL, STILL, STILL, STILL, STILL, STILL, STILL, STILL,
			STILL, STILL, STILL, STILL, STILL, STILL, STILL, STILL };
	/**
	 * Nine 6-frame states, then the three 10-frame monster attacks.
	 */
	private static final int[][][] MONSTER_STEPS = { STILL, STILL, STILL, STILL, STILL, STILL, STILL, STILL, STILL,
			STILL10, STILL10, STILL10 };
	/**
	 * Seventeen groups in frameGrid order: three hero groups, then fourteen monster groups.
	 */
	public static int[][][][] moveSteps = { HERO_STEPS, HERO_STEPS, HERO_STEPS, MONSTER_STEPS, MONSTER_STEPS,
			MONSTER_STEPS, MONSTER_STEPS, MONSTER_STEPS, MONSTER_STEPS, MONSTER_STEPS, MONSTER_STEPS, MONSTER_STEPS,
			MONSTER_STEPS, MONSTER_STEPS, MONSTER_STEPS, MONSTER_STEPS, MONSTER_STEPS };

	// combo stage k (state 13 + k) may chain from this frame on
	private static final int[] COMBO = { 1, 1, 1, 1, 1 };
	/**
	 * Five entries, for states 13 to 17.
	 */
	public static int[][] comboWindows = { COMBO, COMBO, COMBO };

	// {dx from the facing edge, dy, w, h} per frame, w -1 = no hit; the hit comes in frames 2-5
	private static final int[] NONE = { 0, 0, -1, -1 };
	/**
	 * Skill blasts cover 160 by 100, against the swing's 100 by 80, from the same offset.
	 */
	private static final int[] SWING = { 101, -60, 100, 80 }, BLAST = { 101, -60, 160, 100 };
	private static final int[][] SWING_FRAMES = { NONE, NONE, SWING, SWING, SWING, SWING };
	private static final int[][] BLAST_FRAMES = { NONE, NONE, BLAST, BLAST, BLAST, BLAST };
	private static final int[][][] COMBO_BOXES = { SWING_FRAMES, SWING_FRAMES, SWING_FRAMES, SWING_FRAMES,
			SWING_FRAMES };
	private static final int[][][] SKILL_BOXES = { BLAST_FRAMES, BLAST_FRAMES, BLAST_FRAMES, BLAST_FRAMES };
	public static int[][][][] comboBoxes = { COMBO_BOXES, COMBO_BOXES, COMBO_BOXES };
	public static int[][][][] skillBoxes = { SKILL_BOXES, SKILL_BOXES, SKILL_BOXES };

	// monster attacks [group][attack][frame], the bite comes at frame 5 of 10
	private static final int[] BITE = { -20, -60, 80, 60 };
	private static final int[][] BITE_FRAMES = { NONE, NONE, NONE, NONE, NONE, BITE, NONE, NONE, NONE, NONE };
	private static final int[][][] MONSTER_BOXES = { BITE_FRAMES, BITE_FRAMES, BITE_FRAMES };
	/**
	 * Null for the hero groups 0-2, whose boxes come from comboBoxes and skillBoxes, so a lookup
	 * here with a hero group gets null.
	 */
	public static int[][][][] FRAME_BOXES = { null, null, null, MONSTER_BOXES, MONSTER_BOXES, MONSTER_BOXES,
			MONSTER_BOXES, MONSTER_BOXES, MONSTER_BOXES, MONSTER_BOXES, MONSTER_BOXES, MONSTER_BOXES, MONSTER_BOXES,
			MONSTER_BOXES, MONSTER_BOXES, MONSTER_BOXES, MONSTER_BOXES };

	// stamina per skill [weapon][skill]
	private static final int[] COST = { 10, 10, 10, 10 };
	public static int[][] skillCosts = { COST, COST, COST };

	// [weapon][state - 9]: {frame, sound id}
	public static int[][][] soundCues = {
			{ { 1, 11 }, { 1, 11 }, { 1, 11 }, { 1, 11 }, { 1, 11 }, { 1, 11 }, { 1, 11 }, { 1, 11 }, { 1, 11 } },
			{ { 1, 12 }, { 1, 12 }, { 1, 12 }, { 1, 12 }, { 1, 12 }, { 1, 12 }, { 1, 12 }, { 1, 12 }, { 1, 12 } },
			{ { 1, 13 }, { 1, 13 }, { 1, 13 }, { 1, 13 }, { 1, 13 }, { 1, 13 }, { 1, 13 }, { 1, 13 }, { 1, 13 } } };

	// [weapon][state - 9]; the last combo hit shakes the screen at frame 3
	private static final int[] SHAKE = { -1, -1, -1, -1, -1, -1, -1, -1, 3 };
	/**
	 * Only index 8, state 17, has a frame; -1 marks no shake.
	 */
	public static int[][] shakeFrames = { SHAKE, SHAKE, SHAKE };

	// damage in percent of the attack value, plus growth per skill level
	private static final int[] DAMAGE = { 100, 100, 100, 100, 100, 100, 100, 100, 100 };
	private static final int[] GROWTH = { 10, 10, 10, 10, 10, 10, 10, 10, 10 };
	public static int[][] baseDamage = { DAMAGE, DAMAGE, DAMAGE };
	public static int[][] damageGrowth = { GROWTH, GROWTH, GROWTH };

	// hit kind passed to Monster.tryHit: skills 1, combo hits 0, the last combo hit 2 (stun)
	private static final int[] HIT = { 1, 1, 1, 1, 0, 0, 0, 0, 2 };
	/**
	 * Index 8 (state 17) holds 2, lining up with the frame-3 shake in shakeFrames.
	 */
	public static int[][] hitTypes = { HIT, HIT, HIT };

	// shot size {w, h} by runner type
	public static int[][] sizes = { { 40, 20 }, { 60, 30 }, { 40, 20 } };
}
