/*
 * Routes every progress read and write to the store the selected slot names, choosing between
 * SaveData and GameData again on each call. get and set pick the array by table number, and only
 * the bag uses all three indices.
 */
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
		// The slot is read fresh on each call, so a slot change redirects every later read and
		// write.
		return GameSettings.instance.getSlot() == 0;
	}

	private int[] row(int table) {
		switch (table) {
		case 0:
			return saveSlot() ? SaveData.instance.getStats() : GameData.instance.getStats();
		case 1:
			return saveSlot() ? SaveData.instance.getSkills() : GameData.instance.getSkills();
		case 2:
			return saveSlot() ? SaveData.instance.getItems() : GameData.instance.getItems();
		case 3:
			return saveSlot() ? SaveData.instance.getAchievements() : GameData.instance.getAchievements();
		default:
			// Table 5, and any number not matched above, falls through to the quest array.
			return saveSlot() ? SaveData.instance.getQuest() : GameData.instance.getQuest();
		}
	}

	public int get(int table, int index, int cell) {
		if (table == 4) {
			return (saveSlot() ? SaveData.instance.getBag() : GameData.instance.getBag())[index][cell];
		}
		// Outside the bag the cell index is ignored, so get(0, 2, 7) reads stats[2].
		return row(table)[index];
	}

	public void set(int table, int index, int cell, int value) {
		if (table == 4) {
			(saveSlot() ? SaveData.instance.getBag() : GameData.instance.getBag())[index][cell] = value;
		} else {
			row(table)[index] = value;
		}
	}

	// One-time flags: 0 and 1 town hints, 2 map hint, 3 town tutorial.
	public int getHint(int flag) {
		return saveSlot() ? SaveData.instance.getHint(flag) : GameData.instance.getHint(flag);
	}

	public void setHint(int flag, int value) {
		if (saveSlot()) {
			SaveData.instance.setHint(flag, value);
		} else {
			GameData.instance.setHint(flag, value);
		}
	}

	// The slot is read on every access, so there is nothing to bind.
	public void init() {
	}

	/**
	 * Writes only the current slot's store; the other store keeps its last save.
	 */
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
