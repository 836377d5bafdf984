package com.welviRo.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welviRo.main.MainActivity;
import com.ixvoRix.draw.StringUtils;

/**
 * Holds the single saved game row: scalar columns plus every array packed into the "other" text
 * column.
 */
public class GameData {
	/**
	 * Creating this field opens the database, so the class must not be loaded before
	 * MainActivity.instance is set.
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

	private final String idColumn = "_id";
	private final String layerColumn = "layer";
	private final String layersColumn = "layers";
	private final String gradeColumn = "grade";
	private final String scoreColumn = "score";
	private final String gmodeColumn = "gmode";
	private final String oldColumn = "isold";
	private final String otherColumn = "other";

	private int layer = 1;
	private int layers = 0;
	private int grade = 0;
	private int score = 0;
	private int gmode = 0;
	private int old = 0;
	private String stateText = "";
	private int[] limits;
	private int[] sizes;
	private int[] flags;
	private int[] states;
	private int[][] grids;
	private int[] extras;
	private int[] counters;

	/**
	 * These defaults must match the reset branch of encodeState. The constructor then loads the
	 * stored row or inserts a default one.
	 */
	public GameData() {
		limits = new int[] { 0, 25, 0, 10, 0, 10, 0, 15, 0, 1, 0 };
		sizes = new int[22];
		flags = new int[] { 0, -1, -1, -1, 0, 10, 0, 1, 2, 0, -1, -1, -1 };
		states = new int[33];
		states[0] = 1;
		grids = new int[][] {
				{ 0, 0, -1, -1, -1, -1, -1, -1, -1, -1,
						-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
						-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
						-1, -1, -1, -1, -1, -1, -1, -1, -1, -1 },
				{ 9, 18, -1, -1, -1, -1, -1, -1, -1, -1,
						-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
						-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
						-1, -1, -1, -1, -1, -1, -1, -1, -1, -1 } };
		extras = new int[2];
		counters = new int[4];
		instance = this;
		openDatabase();
	}

	/**
	 * Expects sections in this order: limits, sizes, flags, states, one per grid, extras,
	 * counters. With two grids that is indices 0 to 7. Blank text keeps the current arrays.
	 */
	private void parseState(String s) {
		if (s.trim().equals("")) {
			return;
		}
		String[] datas = StringUtils.split(s, "|");
		limits = StringUtils.parseInts(datas[0], ",");
		sizes = StringUtils.parseInts(datas[1], ",");
		flags = StringUtils.parseInts(datas[2], ",");
		states = StringUtils.parseInts(datas[3], ",");
		// The number of grid sections read follows grids.length, so it must equal the count
		// written when the text was saved.
		for (int i = 0; i < grids.length; i++) {
			grids[i] = StringUtils.parseInts(datas[(i + 4)], ",");
		}
		extras = StringUtils.parseInts(datas[(4 + grids.length)], ",");
		counters = StringUtils.parseInts(datas[(5 + grids.length)], ",");
	}

	// Writes every array as a comma-separated list, each followed by '|'
	private void encodeState(boolean reset) {
		stateText = "";
		// Reset restores the constructor defaults before encoding.
		if (reset) {
			limits = new int[] { 0, 25, 0, 10, 0, 10, 0, 15, 0, 1, 0 };
			sizes = new int[22];
			flags = new int[] { 0, -1, -1, -1, 0, 10, 0, 1, 2, 0, -1, -1, -1 };
			states = new int[33];
			states[0] = 1;
			grids = new int[][] {
					{ 0, 0, -1, -1, -1, -1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1, -1, -1, -1, -1, -1 },
					{ 9, 18, -1, -1, -1, -1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
							-1, -1, -1, -1, -1, -1, -1, -1, -1, -1 } };
			extras = new int[2];
			counters = new int[4];
		}
		int i = 0;
		stateText = (stateText + StringUtils.join(limits, ",") + "|");
		stateText = (stateText + StringUtils.join(sizes, ",") + "|");
		stateText = (stateText + StringUtils.join(flags, ",") + "|");
		stateText = (stateText + StringUtils.join(states, ",") + "|");
		while (i < grids.length) {
			stateText = (stateText + StringUtils.join(grids[i], ",") + "|");
			i++;
		}
		stateText = (stateText + StringUtils.join(extras, ",") + "|");
		stateText = (stateText + StringUtils.join(counters, ",") + "|");
	}

	private ContentValues toValues(boolean reset) {
		ContentValues values = new ContentValues();
		if (reset) {
			layer = 1;
			values.put("layer", Integer.valueOf(layer));
			layers = 0;
			values.put("layers", Integer.valueOf(layers));
			grade = 0;
			values.put("grade", Integer.valueOf(grade));
			score = 0;
			values.put("score", Integer.valueOf(score));
			gmode = 0;
			values.put("gmode", Integer.valueOf(gmode));
			old = 0;
			values.put("isold", Integer.valueOf(old));
			encodeState(reset);
			// The encoded text is discarded, so a reset row stores an empty "other". parseState
			// then keeps the defaults on the next load.
			stateText = "";
			values.put("other", stateText);
		} else {
			values.put("layer", Integer.valueOf(layer));
			values.put("layers", Integer.valueOf(layers));
			values.put("grade", Integer.valueOf(grade));
			values.put("score", Integer.valueOf(score));
			values.put("gmode", Integer.valueOf(gmode));
			// Any save marks the row as old, so isOld stays true until a reset.
			old = 1;
			values.put("isold", Integer.valueOf(old));
			encodeState(reset);
			values.put("other", stateText);
		}
		return values;
	}

	private void loadRow() {
		Cursor cursor = db.query("YZZZ2gameData", null, null, null, null,
				null, null);
		if (!cursor.isAfterLast()) {
			int layerIndex = cursor.getColumnIndexOrThrow("layer");
			int layersIndex = cursor.getColumnIndexOrThrow("layers");
			int gradeIndex = cursor.getColumnIndexOrThrow("grade");
			int scoreIndex = cursor.getColumnIndexOrThrow("score");
			int gmodeIndex = cursor.getColumnIndexOrThrow("gmode");
			int oldIndex = cursor.getColumnIndexOrThrow("isold");
			int otherIndex = cursor.getColumnIndexOrThrow("other");
			// Every row is read, but only the last row's values remain. Its state text is parsed
			// once, after the loop.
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
			// An empty table gets a default row. SQLite assigns the first row of an empty table
			// _id 1, which is the row that save and reset update.
			db.insert("YZZZ2gameData", "_id", toValues(true));
		}
		cursor.close();
	}

	private void openDatabase() {
		dbHelper = new DbHelper2(this, MainActivity.instance, "YZZZ2gameData.db",
				null, 1);
		// On first open this creates the table through DbHelper2.onCreate, before loadRow queries it.
		db = dbHelper.getWritableDatabase();
		loadRow();
	}

	/**
	 * For the default array, i must be 0 to 3.
	 */
	public int getCounter(int i) {
		return counters[i];
	}

	public void setCounter(int i, int j) {
		counters[i] = j;
	}

	public void setExtras(int[] extras) {
		this.extras = extras;
	}

	public void setGrids(int[][] grids) {
		this.grids = grids;
	}

	/**
	 * Array getters return the live array, so changes made through it are written by the next
	 * save.
	 */
	public int[] getExtras() {
		return extras;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	public void setLimits(int[] limits) {
		this.limits = limits;
	}

	public int[][] getGrids() {
		return grids;
	}

	public void setSizes(int[] sizes) {
		this.sizes = sizes;
	}

	public int[] getLimits() {
		return limits;
	}

	public void setFlags(int[] flags) {
		this.flags = flags;
	}

	public int[] getSizes() {
		return sizes;
	}

	public void setStates(int[] states) {
		this.states = states;
	}

	public int[] getFlags() {
		return flags;
	}

	public int[] getStates() {
		return states;
	}

	public boolean isOld() {
		return old == 1;
	}

	public int getLayer() {
		return layer;
	}

	public void save() {
		// Only the row with _id 1 is written; load ensures it exists.
		db.update("YZZZ2gameData", toValues(false), "_id = 1", null);
	}

	public void reset() {
		db.update("YZZZ2gameData", toValues(true), "_id = 1", null);
	}

	@Override
	public String toString() {
		return layer + " " + layers + " " + grade + " " + score + " " + gmode
				+ " " + old + " " + stateText;
	}
}
