/*
 * Keeps the player's save in one SQLite row. The row has six integer columns and an "other" text
 * column that packs stats, skills, items, achievements, each bag row, quest and hints as
 * comma-joined numbers, with each group ended by '|'. Construction opens the database through
 * DbHelper and loads the row, or inserts a default row if the table is empty. save writes the
 * current fields to row _id 1 and marks it old. resetSave writes defaults instead. The getters
 * return the live arrays, so changes made through them reach the next save.
 */
package com.welviRo.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welviRo.main.MainActivity;
import com.ixvoRix.Draw;

public class SaveData
{
	/**
	 * Built on first use of the class. It opens the database with MainActivity.instance as the
	 * Context, so that field must be set by then.
	 */
	public static SaveData instance=new SaveData();
	private int layer=1;
	private int layers=0;
	private int grade=0;
	private int score=0;
	private int gmode=0;
	private int isOld=0;
	private int[] stats=new int[]{0,25,0,10,0,10,0,15,0,1,0};
	private int[] skills=new int[22];
	private int[] items=new int[]{0,-1,-1,-1,0,10,0,1,2,0,-1,-1,-1};
	private int[] achievements=new int[]{1,0,0,0,0,0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
	private int[][] bag=new int[][]{
			{0,0,-1,-1,-1,-1,-1,-1,-1,-1, -1,-1,-1,-1,-1,-1,-1,-1,-1,-1, -1,-1,-1,-1,-1,-1,-1,-1,-1,-1, -1,-1,-1,-1,-1,-1,-1,-1,-1,-1},
			{9,18,-1,-1,-1,-1,-1,-1,-1,-1, -1,-1,-1,-1,-1,-1,-1,-1,-1,-1, -1,-1,-1,-1,-1,-1,-1,-1,-1,-1, -1,-1,-1,-1,-1,-1,-1,-1,-1,-1}};
	private int[] quest=new int[]{0,0};
	private int[] hints= new int[]{0,0,0,0};
	private final String dbFileName="YZZZ1gameData.db";
	private final int dbVersion=1;
	private DbHelper dbHelper;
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
		openDatabase();
	}
	public int getHint(int idx)
	{
		// Valid for idx 0..3 with the default four-entry hints array.
		return hints[idx];
	}
	
	public void setHint(int idx,int value)
	{
		hints[idx]=value;
	}
	
	private void loadFromString(String str)
	{
		// A blank string keeps the defaults. Otherwise there must be at least bag.length + 6
		// fields (8 with two bag rows), or the index throws.
		if(!str.trim().equals(""))
		{
			// With two bag rows, fields 4 and 5 are the bag, 6 is quest and 7 is hints.
			String[] ss=Draw.StringUtils.split(str, "|");

			stats=Draw.StringUtils.parseInts(ss[0], ",");
			skills=Draw.StringUtils.parseInts(ss[1], ",");
			items=Draw.StringUtils.parseInts(ss[2], ",");
			achievements=Draw.StringUtils.parseInts(ss[3], ",");
			
			// The row count comes from the current bag, not from the stored string.
			for(int i=0;i<bag.length;i++)
			{
				bag[i]=Draw.StringUtils.parseInts(ss[i+4], ",");
			}
			quest=Draw.StringUtils.parseInts(ss[bag.length+4], ",");
			hints=Draw.StringUtils.parseInts(ss[bag.length+5], ",");
		}
	}
	
	public void setQuest(int[] quest)
	{
		// Setters keep the caller's array itself, so later edits to it are saved too.
		this.quest=quest;
	}
	
	public void setBag(int[][] bag)
	{
		this.bag=bag;
	}
	
	public int[]  getQuest()
	{
		return this.quest;
	}
	
	public void setLayer(int layer)
	{
		this.layer=layer;
	}
	
	public int[][]  getBag()
	{
		return this.bag;
	}
	
	public void setStats(int[]stats)
	{
		this.stats=stats;
	}
	public void setSkills(int[]skills)
	{
		this.skills=skills;
	}
	public int[] getStats()
	{
		return this.stats;
	}
	public void setItems(int[]items)
	{
		this.items=items;
	}
	public int[] getSkills()
	{
		return this.skills;
	}
	public void setAchievements(int[] achievements)
	{
		this.achievements=achievements;
	}
	
	public int[] getItems()
	{
		return this.items;
	}
	public int[]  getAchievements()
	{
		return this.achievements;
	}
	public boolean isOld()
	{
		// False for a fresh or reset row; it becomes true after the first save.
		return this.isOld==1;
	}
	
	public int getLayer()
	{
		return this.layer;
	}
	
	// Joins each array with ',' and ends every array with '|'
	private void packData(boolean create)
	{
		// Cleared first, so repeated calls do not append the data twice.
		otherData="";
		if(create)
		{
			stats=new int[]{0,25,0,10,0,10,0,15,0,1,0};
			skills=new int[22];
			items=new int[]{0,-1,-1,-1,0,10,0,1,2,0,-1,-1,-1};
			achievements=new int[]{1,0,0,0,0,0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
			bag=new int[][]{
					{0,0,-1,-1,-1,-1,-1,-1,-1,-1, -1,-1,-1,-1,-1,-1,-1,-1,-1,-1, -1,-1,-1,-1,-1,-1,-1,-1,-1,-1, -1,-1,-1,-1,-1,-1,-1,-1,-1,-1},
					{9,18,-1,-1,-1,-1,-1,-1,-1,-1, -1,-1,-1,-1,-1,-1,-1,-1,-1,-1, -1,-1,-1,-1,-1,-1,-1,-1,-1,-1, -1,-1,-1,-1,-1,-1,-1,-1,-1,-1}};
			quest=new int[]{0,0};
			hints= new int[]{0,0,0,0};
		}
		otherData=otherData+Draw.StringUtils.join(stats, ",")+"|";
		otherData=otherData+Draw.StringUtils.join(skills, ",")+"|";
		otherData=otherData+Draw.StringUtils.join(items, ",")+"|";
		otherData=otherData+Draw.StringUtils.join(achievements, ",")+"|";
		for(int i=0;i<bag.length;i++)
		{
			otherData=otherData+Draw.StringUtils.join(bag[i], ",")+"|";
		}
		otherData=otherData+Draw.StringUtils.join(quest, ",")+"|";
		otherData=otherData+Draw.StringUtils.join(hints, ",")+"|";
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
			// A reset restores the default arrays but stores an empty "other"; loadFromString
			// treats that as "keep defaults", so the next load gives the same arrays.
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
			// Also set in memory, so isOld turns true as soon as save runs.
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
		
		// An empty cursor reports isAfterLast as true, which sends a new database to the insert
		// branch.
		if(!c.isAfterLast())
		{
			int colLayer = c.getColumnIndexOrThrow(layerColumn);
			int colLayers = c.getColumnIndexOrThrow(layersColumn);
			int colGrade = c.getColumnIndexOrThrow(gradeColumn);
			int colScore = c.getColumnIndexOrThrow(scoreColumn);
			int colGmode = c.getColumnIndexOrThrow(gmodeColumn);
			int colIsold = c.getColumnIndexOrThrow(isoldColumn);
			int colOther = c.getColumnIndexOrThrow(otherColumn);
			
			// If several rows exist, the last row's values win, and it is parsed only once, after
			// the loop.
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
			// As the first row of an empty table, it gets rowid 1, which is the _id that save and
			// resetSave target.
			database.insert(tableName,idColumn,buildValues(true));
		}
		c.close();
	}
	
	private void openDatabase()
	{
		dbHelper=new DbHelper(this,MainActivity.instance,dbFileName,null,dbVersion);
		// Opening a new file runs DbHelper.onCreate, so the table exists before load queries it.
		database=dbHelper.getWritableDatabase();
		load();
	}
	
	public void save()
	{
		// If no row has _id 1, nothing is written and update returns 0.
		database.update(tableName,buildValues(false),idColumn+" = 1", null);
	}
	
	public void resetSave()
	{
		database.update(tableName,buildValues(true),idColumn+" = 1", null);
	}
	
	@Override
	public String toString()
	{
		// otherData is whatever was last loaded or packed, so it can be empty after a reset.
		return layer+" "+layers+" "+grade+" "+score+" "+gmode+" "+isOld+" "+otherData;
	}
}
