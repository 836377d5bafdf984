package com.welviRo.data;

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
   public boolean soundOn=false;
   private boolean ready=true;
   public GameSettings(){
	   instance=this;
   }
   
   
   // Plays the click once each time soundOn becomes true
   public void playEffect()
	{
		   if(soundOn)
		   {
			   // step is reset only while soundOn is false, so turning sound off and on again
			   // between two calls gives no second click.
			   if(step==0)
			   {
				   SoundPlayer.Sound.play(Sounds.click);
				   step++;
			   }
		   }
		   else
		   {
			   step=0;
		   }
	}
}
