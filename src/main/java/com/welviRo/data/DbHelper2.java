/*
 * Creates and upgrades the SQLite table that holds the game's single save row: an integer key, six
 * integer columns and one text column that holds the packed arrays.
 */
package com.welviRo.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DbHelper2 extends SQLiteOpenHelper {
	public DbHelper2(GameData gameData,
			Context context,
			String name,
			SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// IF NOT EXISTS leaves an existing table and its row untouched if this runs on a database
		// that already has it.
		database.execSQL("CREATE TABLE IF NOT EXISTS YZZZ2gameData ("
				+ "_id INTEGER PRIMARY KEY," + "layer INTEGR," 
				+ "layers INTEGR," + "grade INTEGR," + "score INTEGR,"
				+ "gmode INTEGR," + "isold INTEGR," + "other VARCHAR )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Dropping the table loses saved progress; loadRow then inserts a fresh default row.
		database.execSQL("DROP TABLE IF EXISTS YZZZ2gameData");
		onCreate(database);
	}
}
