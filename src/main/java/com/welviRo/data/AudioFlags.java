/*
 * Global switches that SoundPlayer checks before it plays any effect or music.
 */
package com.welviRo.data;

/**
 * The player's sound and music choices; both stay off until the player turns them on.
 */
public class AudioFlags {
	public static boolean soundOn = false;
	public static boolean musicOn = false;
}
