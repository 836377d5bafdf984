/*
 * SQLite open helper for the save file. It creates the single game-data table with an integer _id
 * key, six numeric columns and a text "other" column, and it drops and rebuilds that table on any
 * version change.
 */
package com.welviRo.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

class DbHelper extends SQLiteOpenHelper
{
   final SaveData owner;
   
   public DbHelper(SaveData owner, Context context, String name, CursorFactory factory, int version)
   {
      super(context, name, factory, version);
      this.owner=owner;
   }

   @Override
   public void onCreate(SQLiteDatabase db)
   {
      // SQLite gives INTEGER affinity to any declared type containing "INT", so the INTEGR columns
      // still hold integers.
      String createSql = "CREATE TABLE IF NOT EXISTS YZZZ1gameData (_id INTEGER PRIMARY KEY,layer INTEGR,layers INTEGR,grade INTEGR,score INTEGR,gmode INTEGR,isold INTEGR,other VARCHAR )";
      db.execSQL(createSql);
   }

   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
   {
      String sql="DROP TABLE IF EXISTS YZZZ1gameData";
      // All saved rows are lost here, and onCreate then makes an empty table; SaveData.load
      // inserts a fresh row on the next open.
      db.execSQL(sql);
      onCreate(db);
   }
}
