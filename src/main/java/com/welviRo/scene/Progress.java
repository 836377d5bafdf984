package com.welviRo.scene;

import com.welviRo.data.GameData;
import com.welviRo.data.GameSettings;
import com.welviRo.data.SaveData;

/**
 * Three-index view over the saved arrays of the selected slot (0 = SaveData, 1 = GameData).
 * The first index follows the order the arrays are saved in: 0 stats, 1 skills, 2 hand items and
 * gold, 3 unlock flags, 4 the bag (second index 0 level, 1 item id; third index the cell), 5 the
 * quest. Reads and writes go to the live arrays, so the next save persists them.
 */
public class Progress {
	public static Progress instance = new Progress();

	private boolean saveSlot() {
		return GameSettings.instance.getSlot() == 0;
	}

	private int[] row(int a) {
		switch (a) {
		case 0:
			return saveSlot() ? SaveData.instance.getSlots() : GameData.instance.getLimits();
		case 1:
			return saveSlot() ? SaveData.instance.getCells() : GameData.instance.getSizes();
		case 2:
			return saveSlot() ? SaveData.instance.getIds() : GameData.instance.getFlags();
		case 3:
			return saveSlot() ? SaveData.instance.getCounts() : GameData.instance.getStates();
		default:
			return saveSlot() ? SaveData.instance.getExtra() : GameData.instance.getExtras();
		}
	}

	public int get(int a, int b, int c) {
		if (a == 4) {
			return (saveSlot() ? SaveData.instance.getGrid() : GameData.instance.getGrids())[b][c];
		}
		return row(a)[b];
	}

	public void set(int a, int b, int c, int value) {
		if (a == 4) {
			(saveSlot() ? SaveData.instance.getGrid() : GameData.instance.getGrids())[b][c] = value;
		} else {
			row(a)[b] = value;
		}
	}

	// One-time flags: 0 and 1 town hints, 2 map hint, 3 town tutorial.
	public int getCount(int i) {
		return saveSlot() ? SaveData.instance.getCount(i) : GameData.instance.getCounter(i);
	}

	public void setCount(int i, int value) {
		if (saveSlot()) {
			SaveData.instance.setCount(i, value);
		} else {
			GameData.instance.setCounter(i, value);
		}
	}

	// The slot is read on every access, so there is nothing to bind.
	public void init() {
	}

	public void save() {
		if (saveSlot()) {
			SaveData.instance.save();
		} else {
			GameData.instance.save();
		}
	}

	// Runs on every scene change, including each room change: it persists and never wipes.
	public void reset() {
		save();
	}
}
