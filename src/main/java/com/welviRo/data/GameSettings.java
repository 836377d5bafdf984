package com.welviRo.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.welviRo.scene.Progress;

public class GameSettings
{  
   /**
    * Replaced by every new GameSettings, since the constructor reassigns it.
    */
   public static GameSettings instance=new GameSettings();
   private boolean flag=false;
   private int spacing=40;
   private final int tileSize = 40;
   private int width = 32;
   private int height = 32;
   private int[] sizesA = new int[2];
   private int[] sizesB = new int[2];
   private int speed = 25;
   private int scaleX=1;
   private int scaleY=1;
   private int hits=0;
   private int combo=0;
   private int duration=1500;
   private String label= "";
   private int count = 0;
   private int rank = 0,  table[][] = new int[][] { { 50, 6 }, { 30, 4 }, { 10, 2 }, { 0, 0 } };
   private int step=0;
   public boolean touchDown=false;
   private boolean ready=true;
   public GameSettings(){
	   instance=this;
   }
   
   
   // Plays the click once each time touchDown becomes true
   public void playEffect()
	{
		   if(touchDown)
		   {
			   // step is reset only while touchDown is false, so releasing and touching again
			   // between two calls gives no second click.
			   if(step==0)
			   {
				   SoundPlayer.instance.play(Sounds.click);
				   step++;
			   }
		   }
		   else
		   {
			   step=0;
		   }
	}

   // The runtime store of a play session; nothing below is saved.
   private int slot=0;
   private int layer=0;
   private int roomX=0;
   private int roomY=0;
   // Rooms of the current layer left through a door, [roomX][roomY]; cleared by setLayer.
   private boolean[][] leftRooms=new boolean[3][4];
   private int index=0;
   private int level=0;
   private int scrollX=0;
   private int scrollMode=0;
   // Hero HP, MP and spawned flag.
   private int[] stats=new int[3];
   // Kills per monster family, kept for the whole session.
   private int[] kills=new int[7];
   // Record 0 (seconds played); records 1 and 2 are hits and combo.
   private int seconds=0;
   private final Bitmap frame=Bitmap.createBitmap(com.ixvoRix.GameConfig.gameWidth, com.ixvoRix.GameConfig.gameHeight, Bitmap.Config.ARGB_8888);
   private final Canvas buffer=new Canvas(frame);
   private final Bitmap background=Bitmap.createBitmap(com.ixvoRix.GameConfig.gameWidth, com.ixvoRix.GameConfig.gameHeight, Bitmap.Config.ARGB_8888);

   // 0 = SaveData, 1 = GameData
   public int getSlot()
   {
      return slot;
   }

   public void setSlot(int slot)
   {
      this.slot=slot;
   }

   public int getLayer()
   {
      return layer;
   }

   public void setLayer(int layer)
   {
      this.layer=layer;
      leftRooms=new boolean[3][4];
   }

   // roomX is the row of Layout.rooms[layer], roomY the column.
   public int getRoomX()
   {
      return roomX;
   }

   public void setRoomX(int roomX)
   {
      this.roomX=roomX;
   }

   public int getRoomY()
   {
      return roomY;
   }

   public void setRoomY(int roomY)
   {
      this.roomY=roomY;
   }

   // 1 once the current room was left through a door: it spawns no monsters again.
   public int getRoomState()
   {
      return leftRooms[roomX][roomY] ? 1 : 0;
   }

   public void leaveRoom()
   {
      leftRooms[roomX][roomY]=true;
   }

   // The scene variant of the current room (images, walkable band, door positions).
   public int getIndex()
   {
      return index;
   }

   public void setIndex(int index)
   {
      this.index=index;
   }

   // The town character being talked to.
   public int getLevel()
   {
      return level;
   }

   public void setLevel(int level)
   {
      this.level=level;
   }

   public void setWidth(int width)
   {
      this.width=width;
   }

   public void setHeight(int height)
   {
      this.height=height;
   }

   public int getScrollX()
   {
      return scrollX;
   }

   public void setScrollX(int scrollX)
   {
      this.scrollX=scrollX;
   }

   // 0 = at the left edge, 1 = scrolling, 2 = at the right edge.
   public int getScrollMode()
   {
      return scrollMode;
   }

   public void setScrollMode(int scrollMode)
   {
      this.scrollMode=scrollMode;
   }

   // scrollX runs from width (room start) down to 0, so objects shift from 0 to -width.
   public int getOffsetX()
   {
      return scrollX-width;
   }

   public int getStat(int i)
   {
      return stats[i];
   }

   public void setStat(int i,int value)
   {
      stats[i]=value;
   }

   public void addKill(int family)
   {
      kills[family]++;
   }

   public int getKills(int family)
   {
      return kills[family];
   }

   // 0 = seconds played, 1 = hits taken, 2 = best combo.
   public int getRecord(int i)
   {
      switch(i)
      {
      case 0:
         return seconds;
      case 1:
         return hits;
      default:
         return combo;
      }
   }

   public void setRecord(int i,int value)
   {
      switch(i)
      {
      case 0:
         seconds=value;
         break;
      case 1:
         hits=value;
         break;
      default:
         combo=value;
      }
   }

   // The three resets together start a fresh run.
   public void resetHits()
   {
      hits=0;
   }

   public void resetCombo()
   {
      combo=0;
   }

   // Clears the time record and the hero stats, so the next spawn refills HP and MP.
   public void resetTimeAndStats()
   {
      seconds=0;
      stats=new int[3];
   }

   // Experience for the next level: 10 per kill at 20+5*(level-1) kills per level.
   public int getExpLimit()
   {
      return 10*(20+5*(Progress.instance.get(0, 9, 0)-1));
   }

   // The limit follows the saved level, so there is nothing to update here.
   public void levelUp()
   {
   }

   public Canvas getBuffer()
   {
      return buffer;
   }

   public Bitmap getFrame()
   {
      return frame;
   }

   public Bitmap getBackground()
   {
      return background;
   }

   public void captureBackground()
   {
      new Canvas(background).drawBitmap(frame, 0, 0, null);
   }

   // At every room start: the view begins at the left edge.
   public void reset()
   {
      scrollMode=0;
      scrollX=com.ixvoRix.GameConfig.screenWidth;
   }
}
