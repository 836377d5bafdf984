/*
 * Holds one player's progress in memory and mirrors it to a single row of a SQLite table.
 * Construction opens the database through DbHelper2, and loadRow either reads the row back,
 * unpacking its text column into the arrays with parseState, or inserts a default row. save and
 * reset both build ContentValues with toValues, which packs the arrays through encodeState, then
 * update the row whose _id is 1. The static instance ends up pointing at the GameData built last.
 */
package com.welviRo.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welviRo.main.MainActivity;
import com.ixvoRix.draw.StringUtils;

public class GameData {
	/**
	 * Built during class initialisation, so the first use of GameData opens the database;
	 * MainActivity.instance must already be set, because it is the Context handed to DbHelper2.
	 */
	public static GameData instance = new GameData();

	/**
	 * Bitmaps that BitmapCache keeps across scene changes: 1 to 5 are preloaded only once, by
	 * ProgressScreen, and ScreenDrawer draws 1, 6 and 7 without preloading them.
	 */
	public static int[] keptBitmapIds = { 1, 2, 3, 4, 5, 6, 7 };
	// Only passed by MainActivity's configure call, which never runs.
	public static int[] screenData;

	/**
	 * Start-up after the scenes exist: reading SaveData.instance runs its class initialiser, which
	 * opens its database and reads or creates its row before the slot screen shows it. GameData's
	 * own initialiser has already run in MainActivity.initGame, which reads keptBitmapIds.
	 */
	public static void load() {
		SaveData.instance.getLayer();
	}

	private final String dbName = "YZZZ2gameData.db";
	private final int dbVersion = 1;
	private final String tableName = "YZZZ2gameData";
	private DbHelper2 dbHelper;
	private SQLiteDatabase db;

	/**
	 * These names must match DbHelper2's CREATE TABLE, since getColumnIndexOrThrow in loadRow
	 * throws when a column is missing.
	 */
	private final String idColumn = "_id";
	private final String layerColumn = "layer";
	private final String layersColumn = "layers";
	private final String gradeColumn = "grade";
	private final String scoreColumn = "score";
	private final String gmodeColumn = "gmode";
	private final String oldColumn = "isold";
	private final String otherColumn = "other";

	/**
	 * Defaults until loadRow reads the row; toValues(true) writes back these same values.
	 */
	private int layer = 1;
	private int layers = 0;
	private int grade = 0;
	private int score = 0;
	private int gmode = 0;
	private int old = 0;
	private String stateText = "";
	private int[] stats;
	private int[] skills;
	private int[] items;
	private int[] achievements;
	private int[][] bag;
	private int[] quest;
	private int[] hints;

	public GameData() {
		// encodeState(true) restores the same default arrays, so the two copies must stay equal
		// for a reset to match a new game.
		stats = new int[] { 0, 25, 0, 10, 0, 10, 0, 15, 0, 1, 0 };
		skills = new int[22];
		items = new int[] { 0, -1, -1, -1, 0, 10, 0, 1, 2, 0, -1, -1, -1 };
		achievements = new int[33];
		achievements[0] = 1;
		bag = new int[][] {
				{ 0, 0, -1, -1, -1, -1, -1, -1, -1, -1,
						-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
						-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
						-1, -1, -1, -1, -1, -1, -1, -1, -1, -1 },
				{ 9, 18, -1, -1, -1, -1, -1, -1, -1, -1,
						-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
						-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
						-1, -1, -1, -1, -1, -1, -1, -1, -1, -1 } };
		quest = new int[2];
		hints = new int[4];
		instance = this;
		openDatabase();
	}

	/**
	 * Expects sections in this order: stats, skills, items, achievements, one per bag row, quest,
	 * hints. With two bag rows that is indices 0 to 7. Blank text keeps the current arrays.
	 */
	private void parseState(String s) {
		if (s.trim().equals("")) {
			return;
		}
		// Each array field is then replaced by whatever parseInts returns for its section.
		String[] datas = StringUtils.split(s, "|");
		stats = StringUtils.parseInts(datas[0], ",");
		skills = StringUtils.parseInts(datas[1], ",");
		items = StringUtils.parseInts(datas[2], ",");
		achievements = StringUtils.parseInts(datas[3], ",");
		// The number of bag sections read follows bag.length, so it must equal the count
		// written when the text was saved.
		for (int i = 0; i < bag.length; i++) {
			bag[i] = StringUtils.parseInts(datas[(i + 4)], ",");
		}
		quest = StringUtils.parseInts(datas[(4 + bag.length)], ",");
		hints = StringUtils.parseInts(datas[(5 + bag.length)], ",");
	}

	// Writes every array as a comma-separated list, each followed by '|'
	private void encodeState(boolean reset) {
		// Cleared first so that repeated saves do not append to the previous call's text.
		stateText = "";
		// With reset, the arrays return to their defaults before being written, so the text
		// describes a new game.
		if (reset) {
			stats = new int[] { 0, 25, 0, 10, 0, 10, 0, 15, 0, 1, 0 };
			skills = new int[22];
			items = new int[] { 0, -1, -1, -1, 0, 10, 0, 1, 2, 0, -1, -1, -1 };
			achievements = new int[33];
			achievements[0] = 1;
			bag = new int[][] {
					{ 0, 0, -1, -1, -1, -1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1, -1, -1, -1, -1, -1 },
					{ 9, 18, -1, -1, -1, -1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1, -1, -1, -1, -1, -1 } };
			quest = new int[2];
			hints = new int[4];
		}
		int i = 0;
		// With the default stats, this appends "0,25,0,10,0,10,0,15,0,1,0|".
		stateText = (stateText + StringUtils.join(stats, ",") + "|");
		stateText = (stateText + StringUtils.join(skills, ",") + "|");
		stateText = (stateText + StringUtils.join(items, ",") + "|");
		stateText = (stateText + StringUtils.join(achievements, ",") + "|");
		while (i < bag.length) {
			stateText = (stateText + StringUtils.join(bag[i], ",") + "|");
			i++;
		}
		stateText = (stateText + StringUtils.join(quest, ",") + "|");
		// The closing '|' leaves a trailing separator, and parseState reads no section past index
		// 5 + bag.length.
		stateText = (stateText + StringUtils.join(hints, ",") + "|");
	}

	private ContentValues toValues(boolean reset) {
		ContentValues values = new ContentValues();
		// Reset stores old as 0, so isOld reports false until the next save.
		if (reset) {
			layer = 1;
			values.put(layerColumn, layer);
			layers = 0;
			values.put(layersColumn, layers);
			grade = 0;
			values.put(gradeColumn, grade);
			score = 0;
			values.put(scoreColumn, score);
			gmode = 0;
			values.put(gmodeColumn, gmode);
			old = 0;
			values.put(oldColumn, old);
			encodeState(reset);
			// encodeState is called here only to restore the default arrays. Blanking the text
			// means the stored column is empty, so a later parseState returns early and keeps the
			// constructor's defaults.
			stateText = "";
			values.put(otherColumn, stateText);
		} else {
			values.put(layerColumn, layer);
			values.put(layersColumn, layers);
			values.put(gradeColumn, grade);
			values.put(scoreColumn, score);
			values.put(gmodeColumn, gmode);
			// A normal save marks the row as old, so isOld is true after the first save and after
			// any later load of that row.
			old = 1;
			values.put(oldColumn, old);
			encodeState(reset);
			values.put(otherColumn, stateText);
		}
		return values;
	}

	private void loadRow() {
		Cursor cursor = db.query(tableName, null, null, null, null,
				null, null);
		// A fresh cursor sits before its first row, so isAfterLast is false only when the table
		// has at least one row.
		if (!cursor.isAfterLast()) {
			int layerIndex = cursor.getColumnIndexOrThrow(layerColumn);
			int layersIndex = cursor.getColumnIndexOrThrow(layersColumn);
			int gradeIndex = cursor.getColumnIndexOrThrow(gradeColumn);
			int scoreIndex = cursor.getColumnIndexOrThrow(scoreColumn);
			int gmodeIndex = cursor.getColumnIndexOrThrow(gmodeColumn);
			int oldIndex = cursor.getColumnIndexOrThrow(oldColumn);
			int otherIndex = cursor.getColumnIndexOrThrow(otherColumn);
			// If several rows existed, each would overwrite the fields and the last one read would
			// win. parseState runs once, on that row's text.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				layer = cursor.getInt(layerIndex);
				layers = cursor.getInt(layersIndex);
				grade = cursor.getInt(gradeIndex);
				score = cursor.getInt(scoreIndex);
				gmode = cursor.getInt(gmodeIndex);
				old = cursor.getInt(oldIndex);
				stateText = cursor.getString(otherIndex);
			}
			parseState(stateText);
		} else {
			// In an empty table this inserts a row of defaults with blank text. SQLite gives this
			// first row _id 1, which is the row save and reset update.
			db.insert(tableName, idColumn, toValues(true));
		}
		cursor.close();
	}

	private void openDatabase() {
		dbHelper = new DbHelper2(this, MainActivity.instance, dbName,
				null, dbVersion);
		// On first open this creates the table through DbHelper2.onCreate, before loadRow queries it.
		db = dbHelper.getWritableDatabase();
		loadRow();
	}

	/**
	 * i must be within the length of hints; the default array has 4 entries.
	 */
	public int getHint(int i) {
		return hints[i];
	}

	public void setHint(int i, int value) {
		hints[i] = value;
	}

	public void setQuest(int[] quest) {
		// Stores the caller's array itself, so later changes to it appear in the next save.
		this.quest = quest;
	}

	public void setBag(int[][] bag) {
		this.bag = bag;
	}

	public int[] getQuest() {
		return quest;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	public void setStats(int[] stats) {
		this.stats = stats;
	}

	/**
	 * Returns the live array, so writing into it changes what save stores.
	 */
	public int[][] getBag() {
		return bag;
	}

	public void setSkills(int[] skills) {
		this.skills = skills;
	}

	public int[] getStats() {
		return stats;
	}

	public void setItems(int[] items) {
		this.items = items;
	}

	public int[] getSkills() {
		return skills;
	}

	public void setAchievements(int[] achievements) {
		this.achievements = achievements;
	}

	public int[] getItems() {
		return items;
	}

	public int[] getAchievements() {
		return achievements;
	}

	public boolean isOld() {
		return old == 1;
	}

	public int getLayer() {
		return layer;
	}

	/**
	 * Setters change memory only; nothing reaches the database until this call, which also sets
	 * old to 1.
	 */
	public void save() {
		db.update(tableName, toValues(false), idColumn + " = 1", null);
	}

	/**
	 * Restores every default, both in memory and in the row, and stores the text column as blank.
	 */
	public void reset() {
		db.update(tableName, toValues(true), idColumn + " = 1", null);
	}

	@Override
	public String toString() {
		// stateText is the text last built or loaded; after a reset it is blank.
		return layer + " " + layers + " " + grade + " " + score + " " + gmode
				+ " " + old + " " + stateText;
	}
}
