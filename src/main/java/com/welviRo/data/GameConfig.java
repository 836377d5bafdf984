package com.welviRo.data;

/**
 * The scene each host builds next: stageIndex on the menu side, modeIndex on the play side.
 * Both start at 0; nothing here persists them.
 */
public class GameConfig {
	public static int stageIndex = 0;
	public static int modeIndex = 0;

}
