/*
 * Effect ids for SoundPlayer.play; an id with no matching asset plays nothing and is not loaded
 * again.
 */
package com.welviRo.data;

/**
 * Effect ids, played from the assets sound/<id>.wav. HIT_BASE and HIT_BASE + 1 are the two kill
 * sounds; the attack cue tables use ids from 11 up.
 */
public class Sounds {
	public static final int click = 0;
	public static final int denied = 1;
	public static final int levelUp = 2;
	public static final int pickup = 3;
	public static final int result = 4;
	public static final int sell = 5;
	public static final int equip = 6;
	public static final int fail = 7;
	public static final int success = 8;
	/**
	 * The second kill sound is id 10, just below the attack cues that start at 11.
	 */
	public static final int HIT_BASE = 9;
}
