package com.welviRo.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welviRo.main.MainActivity;
import com.ixvoRix.Draw;

/**
 * Keeps progress in one SQLite row with _id 1: scalar columns plus all arrays packed into the
 * "other" string.
 */
public class SaveData
{
	public static SaveData instance=new SaveData();
	private int layer=1;
	private int layers=0;
	private int grade=0;
	private int score=0;
	private int gmode=0;
	private int isOld=0;
	/**
	 * These defaults must match the ones packData writes on create.
	 */
	private int[] slots=new int[]{0,25,0,10,0,10,0,15,0,1,0};
	private int[] cells=new int[22];
	private int[] ids=new int[]{0,-1,-1,-1,0,10,0,1,2,0,-1,-1,-1};
	private int[] counts=new int[]{1,0,0,0,0,0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
	private int[][] grid=new int[][]{
			{0,0,-1,-1,-1,-1,-1,-1,-1,-1, -1,-1,-1,-1,-1,-1,-1,-1,-1,-1, -1,-1,-1,-1,-1,-1,-1,-1,-1,-1, -1,-1,-1,-1,-1,-1,-1,-1,-1,-1},
			{9,18,-1,-1,-1,-1,-1,-1,-1,-1, -1,-1,-1,-1,-1,-1,-1,-1,-1,-1, -1,-1,-1,-1,-1,-1,-1,-1,-1,-1, -1,-1,-1,-1,-1,-1,-1,-1,-1,-1}};
	private int[] extra=new int[]{0,0};
	private int[] bonus= new int[]{0,0,0,0};
	private final String dbFileName="YZZZ1gameData.db";
	private final int dbVersion=1;
	private DbHelper owner;
	/**
	 * The table name is also written into the SQL in DbHelper; a rename must change both.
	 */
	private final String tableName="YZZZ1gameData";
	private final String idColumn="_id";
	private final String layerColumn="layer";
	private final String layersColumn="layers";
	private final String gradeColumn="grade";
	private final String scoreColumn="score";
	private final String gmodeColumn="gmode";
	private final String isoldColumn="isold";
	private final String otherColumn="other";
	private SQLiteDatabase database;
	private String otherData="";
	public SaveData()
	{
		instance=this;
		// Opens and loads during construction, so MainActivity.instance must exist before the
		// first SaveData is made.
		openDatabase();
	}
	public int getCount(int idx)
	{
		// Valid for idx 0..3 with the default four-entry bonus array.
		return bonus[idx];
	}
	
	public void setCount(int idx,int c)
	{
		bonus[idx]=c;
	}
	
	private void loadFromString(String str)
	{
		// A blank string keeps the defaults. Otherwise there must be at least grid.length + 6
		// fields (8 with two grid rows), or the index throws.
		if(!str.trim().equals(""))
		{
			String[] ss=Draw.StringUtils.split(str, "|");

			slots=Draw.StringUtils.parseInts(ss[0], ",");
			cells=Draw.StringUtils.parseInts(ss[1], ",");
			ids=Draw.StringUtils.parseInts(ss[2], ",");
			counts=Draw.StringUtils.parseInts(ss[3], ",");
			
			// The row count comes from the current grid, not from the stored string.
			for(int i=0;i<grid.length;i++)
			{
				grid[i]=Draw.StringUtils.parseInts(ss[i+4], ",");
			}
			extra=Draw.StringUtils.parseInts(ss[grid.length+4], ",");
			bonus=Draw.StringUtils.parseInts(ss[grid.length+5], ",");
		}
	}
	
	public void setExtra(int[] extra)
	{
		// Keeps the caller's array itself, so the caller's later changes go into the next save.
		this.extra=extra;
	}
	
	public void setGrid(int[][] grid)
	{
		this.grid=grid;
	}
	
	public int[]  getExtra()
	{
		return this.extra;
	}
	
	public void setLayer(int layer)
	{
		this.layer=layer;
	}
	
	public int[][]  getGrid()
	{
		return this.grid;
	}
	
	public void setSlots(int[]pools)
	{
		this.slots=pools;
	}
	public void setCells(int[]cells)
	{
		this.cells=cells;
	}
	public int[] getSlots()
	{
		return this.slots;
	}
	public void setIds(int[]ids)
	{
		this.ids=ids;
	}
	public int[] getCells()
	{
		return this.cells;
	}
	public void setCounts(int[] cs)
	{
		this.counts=cs;
	}
	
	public int[] getIds()
	{
		return this.ids;
	}
	public int[]  getCounts()
	{
		return this.counts;
	}
	public boolean isOld()
	{
		return this.isOld==1;
	}
	
	public int getLayer()
	{
		return this.layer;
	}
	
	// Joins each array with ',' and ends every array with '|'
	private void packData(boolean create)
	{
		otherData="";
		if(create)
		{
			slots=new int[]{0,25,0,10,0,10,0,15,0,1,0};
			cells=new int[22];
			ids=new int[]{0,-1,-1,-1,0,10,0,1,2,0,-1,-1,-1};
			counts=new int[]{1,0,0,0,0,0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
			grid=new int[][]{
					{0,0,-1,-1,-1,-1,-1,-1,-1,-1, -1,-1,-1,-1,-1,-1,-1,-1,-1,-1, -1,-1,-1,-1,-1,-1,-1,-1,-1,-1, -1,-1,-1,-1,-1,-1,-1,-1,-1,-1},
					{9,18,-1,-1,-1,-1,-1,-1,-1,-1, -1,-1,-1,-1,-1,-1,-1,-1,-1,-1, -1,-1,-1,-1,-1,-1,-1,-1,-1,-1, -1,-1,-1,-1,-1,-1,-1,-1,-1,-1}};
			extra=new int[]{0,0};
			bonus= new int[]{0,0,0,0};
		}
		otherData=otherData+Draw.StringUtils.join(slots, ",")+"|";
		otherData=otherData+Draw.StringUtils.join(cells, ",")+"|";
		otherData=otherData+Draw.StringUtils.join(ids, ",")+"|";
		otherData=otherData+Draw.StringUtils.join(counts, ",")+"|";
		for(int i=0;i<grid.length;i++)
		{
			otherData=otherData+Draw.StringUtils.join(grid[i], ",")+"|";
		}
		otherData=otherData+Draw.StringUtils.join(extra, ",")+"|";
		otherData=otherData+Draw.StringUtils.join(bonus, ",")+"|";
	}
	
	private ContentValues buildValues(boolean create)
	{
		ContentValues values=new ContentValues();
		
		if(create)
		{
			layer=1;
			values.put(layerColumn,1);
			layers=0;
			values.put(layersColumn,0);
			grade=0;
			values.put(gradeColumn,0);
			score=0;
			values.put(scoreColumn,0);
			gmode=0;
			values.put(gmodeColumn,0);
			isOld=0;
			values.put(isoldColumn,0);
			packData(create);
			// packData resets the arrays in memory, but "" is stored, so the next load goes
			// through the blank-string path and keeps the defaults.
			otherData="";
			values.put(otherColumn,"");
		}
		else
		{
			values.put(layerColumn,this.layer);
			values.put(layersColumn,this.layers);
			values.put(gradeColumn,this.grade);
			values.put(scoreColumn,this.score);
			values.put(gmodeColumn,this.gmode);
			// Any save marks the data as old, so isOld() is true from then on.
			isOld=1;
			values.put(isoldColumn,1);
			packData(create);
			values.put(otherColumn,otherData);
		}
		return values;
	}
	
	private void load()
	{
		Cursor c = database.query(tableName, null, null, null, null, null, null);
		
		// An empty table gives true here, and a default row is inserted.
		if(!c.isAfterLast())
		{
			int colLayer = c.getColumnIndexOrThrow(layerColumn);
			int colLayers = c.getColumnIndexOrThrow(layersColumn);
			int colGrade = c.getColumnIndexOrThrow(gradeColumn);
			int colScore = c.getColumnIndexOrThrow(scoreColumn);
			int colGmode = c.getColumnIndexOrThrow(gmodeColumn);
			int colIsold = c.getColumnIndexOrThrow(isoldColumn);
			int colOther = c.getColumnIndexOrThrow(otherColumn);
			
			// If there are several rows, the last one's values win.
			for(c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
			{
				this.layer=c.getInt(colLayer);
				this.layers=c.getInt(colLayers);
				this.grade=c.getInt(colGrade);
				this.score=c.getInt(colScore);
				this.gmode=c.getInt(colGmode);
				this.isOld=c.getInt(colIsold);
				this.otherData=c.getString(colOther);
			}
			loadFromString(otherData);
		}
		else
		{
			// No _id is given, so SQLite assigns one; it is 1 in an empty table, which is the row
			// save() updates.
			database.insert(tableName,idColumn,buildValues(true));
		}
		c.close();
	}
	
	private void openDatabase()
	{
		owner=new DbHelper(this,MainActivity.instance,dbFileName,null,dbVersion);
		database=owner.getWritableDatabase();
		load();
	}
	
	public void save()
	{
		// Writes only to the row with _id 1; if that row is missing, nothing is stored.
		database.update(tableName,buildValues(false),idColumn+" = 1", null);
	}
	
	public void resetSave()
	{
		// This also resets the scalar fields and arrays in memory, not only the stored row.
		database.update(tableName,buildValues(true),idColumn+" = 1", null);
	}
	
	@Override
	public String toString()
	{
		return layer+" "+layers+" "+grade+" "+score+" "+gmode+" "+isOld+" "+otherData;
	}
}
