package com.welviRo.data;

/**
 * Two process-wide values, both starting at 0; nothing here persists them.
 */
public class GameConfig {
	public static int first = 0;
	public static int second = 0;

}
