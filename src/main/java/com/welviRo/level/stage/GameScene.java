package com.welviRo.level.stage;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import com.welviRo.data.ColorTable;
import com.welviRo.data.LayoutRects;
import com.welviRo.data.AudioFlags;
import com.welviRo.data.SoundPlayer;
import com.welviRo.data.Sounds;
import com.welviRo.data.Strings;
import com.welviRo.scene.play.StageManager;
import com.welviRo.scene.Frames;
import com.welviRo.data.GameSettings;
import com.welviRo.scene.GameTables;
import com.welviRo.scene.Layouts2;
import com.welviRo.scene.Progress;
import com.welviRo.scene.ScreenDrawer;
import com.welviRo.scene.StageData;
import com.welviRo.main.MainActivity;
import com.ixvoRix.BitmapCache;
import com.ixvoRix.Draw;

import java.util.ArrayList;

public class GameScene extends TouchableWidget{
	/**
	 * The state values double as bottom tab indices and the sub values as side button indices, so
	 * handleMenuTouch and handleSideTouch pass a hit index straight to setState or setSubState.
	 */
	private final int stateBag=0,stateStats=1,stateSkills=2,stateAchievements=3,stateSystem=4,subNone=-1,subSound=0,subHelp=1,subReturn=2,popupNone=-1,popupOpen=0,dialogNone=-1,dialogOpen=0;
	/**
	 * listClipRect and panelRect are left, top, right, bottom edges, unlike the button and cell
	 * arrays, which hold a centre and a size.
	 */
	private int[] slideSpeed=new int[2],slideY=new int[3],panelRect=new int[4],selectedCell=new int[2],listClipRect={173,119,597,309};
	/**
	 * Cell and button rows hold centre x, centre y, width and height; gridCells and handCells add
	 * the level at [4] and the item id at [5], both -1 for an empty cell. listItems rows hold the
	 * x and current y of each list line.
	 */
	private int[][] menuTabs=new int[5][4],sideButtons=new int[3][4],gridCells[]=new int[5][8][6],handCells=new int[4][6],infoBox=new int[2][4],slotButtons=new int[4][4],statSlots=new int[8][4],tabButtons=new int[3][2],skillButtons=new int[7][4],learnButtons=new int[2][4],listItems=new int[33][2];
	private Point[] touchPoints=new Point[2];
	/**
	 * Each entry is an int array of left, top, width and height; handleGridTouch appends to it and
	 * setPopupState(popupNone) empties it.
	 */
	private ArrayList popupRects=new ArrayList();
	private Matrix slideMatrix=new Matrix();
	/**
	 * Cleared after a popup tap and set again at the end of the next idle pass, so a popup tap
	 * cannot also switch the bottom tab on that next update.
	 */
	boolean inputEnabled=true;
	/**
	 * selectType 0 means selectedCell[0] is a hand slot and selectedCell[1] is -1; selectType 1
	 * means selectedCell holds a grid row and column. selectedSlot is -1 while no stat button is
	 * picked.
	 */
	private int slidePhase,listBaseY,listRowHeight,tabIndex,dragOffset,touchPhase,skillIndex,selectType,frameCounter,selX,selY,state,subState,popupState,pickState,pickTimer,selectedSlot;
	/**
	 * Filled by updateAttack from the item in hand slot 1; all three stay 0 while that slot is
	 * empty.
	 */
	public float attackBase,attackBonusRate;
	public int bonusDefense;
	private int dialogState;
	/**
	 * Three tabs of seven skills, indexed tab*7+skill, filled by recalcSkillLevels.
	 */
	private int skillLevels[]=new int[21];
	private void scrollListItems(){
		int i;
		for(i=0;i<listItems.length;++i){
			// Undoes the previous drag offset first, so each item is placed relative to where it
			// was when the drag began and offsets never add up across frames.
			listItems[i][1]-=dragOffset;
		}
		// The offset is the total vertical distance from the touch start to the current touch
		// point, not a per-frame step.
		dragOffset=touchPoints[1].y-touchPoints[0].y;
		for(i=0;i<listItems.length;++i){
			listItems[i][1]+=dragOffset;
		}
		for(i=0;i<listItems.length;++i){
			// Every item gets the same allowed shift range of -702 to 0 (26 rows of 27 px) from
			// its resting y, so the list stops with item 26 at the top row; item 32, for instance,
			// can rise no higher than 294.
			if(listItems[i][1]<=listBaseY-(listItems.length-i-7)*listRowHeight)listItems[i][1]=listBaseY-(listItems.length-i-7)*listRowHeight;
			if(listItems[i][1]>=listBaseY+i*listRowHeight)listItems[i][1]=listBaseY+i*listRowHeight;
		}
	}
	/**
	 * The pick highlight lasts six frames, and drawStatsPanel shows frame pickTimer/3, so frames 0
	 * and 1 get three ticks each.
	 */
	private void tickPick(){
		switch(pickState){
			case 1:
				++pickTimer;
				if(pickTimer>=6){
					pickState=0;
					pickTimer=0;
				}
			break;
		}
	}
	private void persistCells(){
		int i,j;
		// Grid cell (row, col) is stored at slot row*8+col in progress category 4, level in index
		// 0 and id in index 1, the same layout initCells reads.
		for(i=0;i<gridCells.length;++i){
			for(j=0;j<gridCells[i].length;++j){
				setStat(5,0,gridCells[i].length*i+j,gridCells[i][j][4]);
				setStat(5,1,gridCells[i].length*i+j,gridCells[i][j][5]);
			}
		}
		// Hand slot i keeps its level at index i and its item id at index i+9 of progress category
		// 2.
		for(i=0;i<handCells.length;++i){
			setStat(3,i,0,handCells[i][4]);
			setStat(3,i+9,0,handCells[i][5]);
		}
	}
	//type 6 comes from the game state, the other non-zero types from the saved progress
	private int getStat(int type,int index,int slot){
		// Type t reads progress category t-1, so getStat(3,4,0) is Progress entry (2,4,0); type 0
		// reads as 0 and type 6 comes from GameSettings.
		switch(type){
			case 6:return GameSettings.instance.getExpLimit();
			case 0:return 0;
		}
		return Progress.instance.get(type-1,index,slot);
	}
	private void setStat(int type,int index,int slot,int value){
		switch(type){
			// For type 6 the value is ignored and a single levelUp call is made instead.
			case 6:GameSettings.instance.levelUp();break;
			case 0:break;
			default:Progress.instance.set(type-1,index,slot,value);
		}
	}
	/**
	 * Cell is the stat slot index 0..7 from layoutStats. Cells 4..7 read slots 0..3, which
	 * layoutStats has already recomputed earlier in the same pass.
	 */
	private int calcBonus(int cell){
		int sum=0,i;
		switch(cell){
			case 0:
				// Cells 0 to 3 take a config row from hand slot 0's item, its tier being id/9 and
				// its kind id%9, and add fixed tier rows for the items in slots 2 (tier 4) and 3
				// (tier 5).
				if(handCells[0][5]!=-1)sum+=StageData.stageConfigs[handCells[0][5]/9][5][handCells[0][5]%9];
				if(handCells[2][5]!=-1)sum+=StageData.stageConfigs[4][2][handCells[2][5]%9];
			break;
			case 1:
				if(handCells[0][5]!=-1)sum+=StageData.stageConfigs[handCells[0][5]/9][4][handCells[0][5]%9];
				if(handCells[2][5]!=-1)sum+=StageData.stageConfigs[4][1][handCells[2][5]%9];
			break;
			case 2:
				if(handCells[0][5]!=-1)sum+=StageData.stageConfigs[handCells[0][5]/9][2][handCells[0][5]%9];
				if(handCells[3][5]!=-1)sum+=StageData.stageConfigs[5][1][handCells[3][5]%9];
			break;
			case 3:
				if(handCells[0][5]!=-1)sum+=StageData.stageConfigs[handCells[0][5]/9][3][handCells[0][5]%9];
				if(handCells[3][5]!=-1)sum+=StageData.stageConfigs[5][2][handCells[3][5]%9];
			break;
			case 4:
				// Example: stat slot 0 at 10, a config value of 20 and a table percent of 50 give
				// 20+20+20*50/100 = 50.
				sum+=statSlots[cell-4][2]*2;
				if(handCells[0][5]!=-1){
					i=StageData.stageConfigs[handCells[0][5]/9][1][handCells[0][5]%9];
					sum+=i;
					// The product is taken before the division by 100, and levels above 15 read
					// column 15.
					sum+=i*StageData.scoreTable[handCells[0][5]/9][1][handCells[0][4]<=15?handCells[0][4]:15]/100;
				}
			break;
			case 5:
				// Integer arithmetic: a slot 1 total of 7 adds 14/10 = 1.
				sum+=statSlots[cell-4][2]*2/10;
				if(handCells[0][5]!=-1)sum+=StageData.stageConfigs[handCells[0][5]/9][6][handCells[0][5]%9];
			break;
			case 6:
				sum+=statSlots[cell-4][2]*10;
			break;
			case 7:
				sum+=statSlots[cell-4][2]*5;
				// Hand slot 1 always holds a tier 3 item, so its config is read from tier 3
				// directly.
				if(handCells[1][5]!=-1)sum+=StageData.stageConfigs[3][3][handCells[1][5]%9];
			break;
		}
		if(cell<4){
			// Levels above 15 use column 15 of the level table.
			if(handCells[2][5]!=-1)sum+=StageData.scoreTable[4][1][handCells[2][4]<=15?handCells[2][4]:15];
			if(handCells[3][5]!=-1)sum+=StageData.scoreTable[5][1][handCells[3][4]<=15?handCells[3][4]:15];
			// Uses the active tier from type 3 index 6. For tier 1 the multipliers are progress
			// entries 11, 12 and 13, the same entries handleLearnTouch raises for skills 4..6 of that
			// tier's tab.
			for(i=0;i<3;++i)sum+=Layouts2.tierBonus[getStat(3,6,0)][i][cell]*Progress.instance.get(1,getStat(3,6,0)*7+4+i,0);
		}
		return sum;
	}
	private void upgradeCell(int kind){
		// kind is 1 for the chance upgrade and 2 for the guaranteed one, as passed from
		// handlePopupTouch.
		int i,level=gridCells[selectedCell[0]][selectedCell[1]][4];
		if(level>=GameTables.maxLevel){
			ScreenDrawer.instance.start(Strings.messages[19]);
			return;
		}
		// The cost is read at the cell's current level, before any cap to 15.
		i=StageData.scoreTable[gridCells[selectedCell[0]][selectedCell[1]][5]/9][0][gridCells[selectedCell[0]][selectedCell[1]][4]];
		// The guaranteed upgrade costs twice the base price, because the price is multiplied by
		// kind.
		if(getStat(3,4,0)<i*kind){
			ScreenDrawer.instance.start(Strings.messages[4]);
			SoundPlayer.instance.play(Sounds.fail);
			return;
		}
		// The price is taken before the roll, so a failed attempt still costs currency.
		setStat(3,4,0,getStat(3,4,0)-i*kind);
		switch(kind){
			case 1:
				if(level>15)level=15;
				// Row 2 of the item's tier table is a success chance in percent, checked against a
				// roll of 0 to 99.
				if(Draw.randomInt(100)<StageData.scoreTable[gridCells[selectedCell[0]][selectedCell[1]][5]/9][2][level]){
					++gridCells[selectedCell[0]][selectedCell[1]][4];
					ScreenDrawer.instance.start(Strings.messages[5]);
					SoundPlayer.instance.play(Sounds.success);
					break;
				}
				// Row 3 picks what a failure does: 0 keeps the level, -1 destroys the item, and
				// any other value becomes the new level.
				switch(StageData.scoreTable[gridCells[selectedCell[0]][selectedCell[1]][5]/9][3][level]){
					case 0:ScreenDrawer.instance.start(Strings.messages[6]);break;
					case -1:
						gridCells[selectedCell[0]][selectedCell[1]][5]=gridCells[selectedCell[0]][selectedCell[1]][4]=-1;
						ScreenDrawer.instance.start(Strings.messages[6]+Strings.messages[9]);
					break;
					default:
						gridCells[selectedCell[0]][selectedCell[1]][4]=StageData.scoreTable[gridCells[selectedCell[0]][selectedCell[1]][5]/9][3][level];
						ScreenDrawer.instance.start(Strings.messages[6]+Strings.messages[10]+gridCells[selectedCell[0]][selectedCell[1]][4]+Strings.messages[11]);
					break;
				}
				SoundPlayer.instance.play(Sounds.fail);
			break;
			case 2:
				++gridCells[selectedCell[0]][selectedCell[1]][4];
				ScreenDrawer.instance.start(Strings.messages[7]);
				SoundPlayer.instance.play(Sounds.success);
			break;
		}
		// Achievements are checked after the outcome; a destroyed item has level -1, so none of
		// these match it.
		if(gridCells[selectedCell[0]][selectedCell[1]][4]==3){
			getStageManager().unlockAchievement(10);
		}
		// The higher level achievements only count items of tiers 0 to 2.
		if(gridCells[selectedCell[0]][selectedCell[1]][5]/9<3){
			if(gridCells[selectedCell[0]][selectedCell[1]][4]==7){
				getStageManager().unlockAchievement(11);
				// Progress category 5 is read here directly, since getStat type 6 goes to
				// GameSettings instead.
				if(Progress.instance.get(5,0,0)==3&&Progress.instance.get(5,1,0)==1){
					Progress.instance.set(5,1,0,2);
				}
			}
			if(gridCells[selectedCell[0]][selectedCell[1]][4]==10)getStageManager().unlockAchievement(12);
			if(gridCells[selectedCell[0]][selectedCell[1]][4]==11)getStageManager().unlockAchievement(13);
			if(gridCells[selectedCell[0]][selectedCell[1]][4]==12)getStageManager().unlockAchievement(14);
			if(gridCells[selectedCell[0]][selectedCell[1]][4]==13)getStageManager().unlockAchievement(15);
			if(gridCells[selectedCell[0]][selectedCell[1]][4]==15)getStageManager().unlockAchievement(16);
		}
	}
	public GameScene(){
		initScene();
	}
	/**
	 * slideY holds the current vertical offset, the on-screen target 0 and the off-screen
	 * position -396. slideSpeed holds the current and the initial slide speed.
	 */
	private void resetSlide(){
		slidePhase=0;
		slideSpeed[1]=slideSpeed[0]=5;
		slideY[2]=slideY[0]=-396;
		slideY[1]=0;
	}
	private void setState(int state){
		// Leaving the bag tab writes the working cell copies back to Progress.
		if(this.state==stateBag&&state!=stateBag)persistCells();
		this.state=state;
		switch(state){
			// Stats and skills rebuild their layout and values on every entry, so they show the
			// current equipment.
			case stateStats:initSlots();break;
			case stateSkills:initTabs();break;
		}
	}
	private boolean isSubNone(){
		return isSubState(subNone);
	}
	private void resetStates(){
		setState(stateBag);
		setSubState(subNone);
		setPopupState(popupNone);
	}
	private void setSubState(int type){
		subState=type;
		switch(type){
			// Each sub screen sets up the ScreenDrawer content that drawByState later draws for
			// it.
			case subSound:ScreenDrawer.instance.setMode(0);break;
			case subHelp:ScreenDrawer.instance.setStage(0);break;
			case subReturn:ScreenDrawer.instance.setMode(2);break;
		}
	}
	private StageManager getStageManager(){
		return MainActivity.instance.endScene.getMainLevel();
	}
	/**
	 * Tabs are indexed by state value, so row i of menuTabs must match state constant i for
	 * handleMenuTouch and the highlight to agree.
	 */
	private void drawMenu(Canvas c,Paint p){
		int i;
		// The backdrop image is drawn twice with different final arguments before the tabs go on
		// top.
		Draw.Draw.drawImage(c,p,BitmapCache.getBitmap(59),width/2,height/2,4);
		Draw.Draw.drawImage(c,p,BitmapCache.getBitmap(59),width/2,height/2,3,4);
		for(i=0;i<menuTabs.length;++i){
			// The tab whose index equals state uses the highlighted frame and icon set; all others
			// use the plain ones.
			if(i==state){
				Draw.Draw.drawFrame(c,p,BitmapCache.getBitmap(62),menuTabs[i][0],menuTabs[i][1],1,2,0);
				Draw.Draw.drawFrame(c,p,BitmapCache.getBitmap(61),menuTabs[i][0],menuTabs[i][1],state,5,0);
			}else{
				Draw.Draw.drawFrame(c,p,BitmapCache.getBitmap(62),menuTabs[i][0],menuTabs[i][1],0,2,0);
				Draw.Draw.drawFrame(c,p,BitmapCache.getBitmap(60),menuTabs[i][0],menuTabs[i][1],i,5,0);
			}
		}
	}
	private void initButtonRects(){
		int i;
		for(i=0;i<menuTabs.length;++i){
			// Tabs are 102 px apart from x 196, so tab 4 is centred at 604.
			menuTabs[i][0]=196+102*i;
			menuTabs[i][1]=354;
			menuTabs[i][2]=98;
			menuTabs[i][3]=44;
		}
		for(i=0;i<sideButtons.length;++i){
			sideButtons[i][0]=404;
			// Side buttons are centred at y 97, 188 and 279.
			sideButtons[i][1]=97+91*i;
			sideButtons[i][2]=302;
			sideButtons[i][3]=77;
		}
	}
	private void setPopupState(int type){
		popupState=type;
		switch(type){
			// Clearing matters because handleGridTouch appends rects each time it opens a popup.
			case popupNone:popupRects.clear();break;
		}
	}
	private void drawBoard(Canvas c,Paint p){
		int i,j,n=0,s=0,k=0,color,kind;
		String a="",b;
		Draw.Draw.drawImage(c,p,BitmapCache.getBitmap(64),181,203,0);
		Draw.Draw.drawImage(c,p,BitmapCache.getBitmap(65),429,174,0);
		Draw.Draw.drawImage(c,p,BitmapCache.getBitmap(66),551,308,0);
		// The currency shown is progress entry (2,4), which selling adds to and upgrades spend.
		Draw.Draw.drawNumber(c,p,BitmapCache.getBitmap(67),getStat(3,4,0),537,307,0,3);
		for(i=0;i<gridCells.length;++i){
			for(j=0;j<gridCells[i].length;++j){
				// A level of -1 marks an empty cell, which is not drawn.
				if(gridCells[i][j][4]!=-1)Draw.Draw.drawImage(c,p,BitmapCache.getBitmap(Frames.itemIcons[gridCells[i][j][5]]),gridCells[i][j][0],gridCells[i][j][1],0);
			}
		}
		for(i=0;i<handCells.length;++i){
			if(handCells[i][4]!=-1)Draw.Draw.drawImage(c,p,BitmapCache.getBitmap(Frames.itemIcons[handCells[i][5]]),handCells[i][0],handCells[i][1],0);
		}
		if(isPopupState(popupOpen)){
			// frameCounter runs 0 to 8 in updateAnim, so the selection frame shows frames 0, 1 and
			// 2 for three ticks each.
			Draw.Draw.drawFrame(c,p,BitmapCache.getBitmap(122),selX,selY,frameCounter/3,3,0);
			for(i=0;i<infoBox.length;++i){
				// The first call draws a box 2 px larger on every side, which shows as a border
				// around the second.
				ScreenDrawer.instance.drawTintedRoundRect(c,p,infoBox[i][0]-2,infoBox[i][1]-2,infoBox[i][2]+2,infoBox[i][3]+2,200,200,4,4);
				ScreenDrawer.instance.drawTintedRoundRect(c,p,infoBox[i][0],infoBox[i][1],infoBox[i][2],infoBox[i][3],0,200,4,4);
			}
			for(i=0;i<popupRects.size();++i){
				// Labels come from the option set chosen by selectType, one per popup rect, 12 px
				// in from the rect's left.
				Draw.ImageDraw.drawString(c,p,Strings.popupOptions[selectType][i],((int[])popupRects.get(i))[0]+12,((int[])popupRects.get(i))[1],5,ColorTable.textFills[0],ColorTable.textOutlines[0]);
			}
			
			//cell[5] holds the item id (tier*9+kind), cell[4] its level
			switch(selectType){
				case 0:
					n=handCells[selectedCell[0]][5]/9;
					s=handCells[selectedCell[0]][5]%9;
					k=handCells[selectedCell[0]][4];
				break;
				case 1:
					n=gridCells[selectedCell[0]][selectedCell[1]][5]/9;
					s=gridCells[selectedCell[0]][selectedCell[1]][5]%9;
					k=gridCells[selectedCell[0]][selectedCell[1]][4];
				break;
			}
			// Text colour by kind: 6 to 8 give colour 2, even kinds below 6 give 0, odd ones give
			// 1; for id 23 that is tier 2, kind 5, colour 1.
			color=s>=6?2:s%2==0?0:1;
			// Tiers 0 to 2 share attribute set 0, and tiers 3, 4 and 5 use sets 1, 2 and 3.
			kind=n<=2?0:n-2;
			for(j=0;j<Strings.attributeNames[kind].length;++j){
				if(StageData.stageConfigs[n][j+1][s]!=0)a+=Strings.attributeNames[kind][j]+StageData.stageConfigs[n][j+1][s]+Strings.separators[0];
			}
			if(kind==0)for(j=0;j<Strings.skillBonusNames[n].length;++j){
				if(StageData.stageConfigs[n][j+7][s]!=0)a+=Strings.skillBonusNames[n][j]+Strings.separators[1]+StageData.stageConfigs[n][j+7][s]+Strings.separators[0];
			}
			// b captures the attribute lines before a is reused for the header, so the final text
			// puts the header first and the attributes after it.
			b=a+Strings.levelBonusLabels[0][kind]+StageData.scoreTable[n][1][k>15?15:k]+Strings.levelBonusLabels[1][kind]+Strings.separators[0];
			a=Strings.separators[1]+k+" "+Strings.words[n][s]+Strings.separators[0];
			// Row 0 of the item config is the requirement that swapCells checks against progress
			// entry (0,9).
			a+=Strings.separators[2]+StageData.stageConfigs[n][0][s]+Strings.separators[0];
			a+=b;
			// The wrap width and height are the box size less 5 px of padding on each side.
			Draw.StringUtils.drawWrapped(c,p,a,infoBox[0][0]+5,infoBox[0][1]+5,infoBox[0][2]-infoBox[0][0]-10,infoBox[0][3]-infoBox[0][1]-10,ColorTable.textFills[color],ColorTable.textOutlines[color],0);
		}
	}
	private void initCells(){
		int i,j;
		for(i=0;i<gridCells.length;++i){
			for(j=0;j<gridCells[i].length;++j){
				// Grid cells sit 52 px apart across and 47 px down; row 2, column 3 is centred at
				// 403, 174 and stored in slot 19.
				gridCells[i][j][0]=247+52*j;
				gridCells[i][j][1]=80+47*i;
				gridCells[i][j][2]=51;
				gridCells[i][j][3]=46;
				gridCells[i][j][4]=getStat(5,0,gridCells[i].length*i+j);
				gridCells[i][j][5]=getStat(5,1,gridCells[i].length*i+j);
			}
		}
		for(i=0;i<handCells.length;++i){
			// Hand slots form one column at x 190, 52 px apart from y 124.
			handCells[i][0]=190;
			handCells[i][1]=124+52*i;
			handCells[i][2]=53;
			handCells[i][3]=50;
			handCells[i][4]=getStat(3,i,0);
			handCells[i][5]=getStat(3,i+9,0);
		}
		selectType=0;
		for(i=0;i<infoBox.length;++i){
			for(j=0;j<infoBox[i].length;++j){
				infoBox[i][j]=0;
			}
		}
		// Clears any earlier selection so a reloaded bag opens with no highlight.
		frameCounter=selY=selX=selectedCell[1]=selectedCell[0]=0;
	}
	private void setDialogState(int type){
		dialogState=type;
		switch(type){
			default:break;
		}
	}
	private void drawStatsPanel(Canvas c,Paint p){
		int i;
		Draw.Draw.drawImage(c,p,BitmapCache.getBitmap(124),404,199,0);
		c.save();
		// The clip width is 104 px scaled by entry (0,8) over the GameSettings limit; 30 of 120
		// gives 26 px of the bar image.
		c.clipRect(220,256,220+104*getStat(1,8,0)/getStat(6,0,0),256+13);
		Draw.Draw.drawImage(c,p,BitmapCache.getBitmap(127),272,262,0);
		c.restore();
		Draw.Draw.drawNumber(c,p,BitmapCache.getBitmap(125),getStat(1,9,0),262,233,0,3);
		Draw.Draw.drawNumber(c,p,BitmapCache.getBitmap(125),getStat(1,10,0),258,305,0,3);
		for(i=0;i<slotButtons.length;++i){
			// While entry (0,10) is above 0 the picked button plays the tickPick frames; with no
			// points left every button shows frame 1.
			if(getStat(1,10,0)>0){
				if(selectedSlot==i)Draw.Draw.drawFrame(c,p,BitmapCache.getBitmap(128),slotButtons[i][0],slotButtons[i][1],pickTimer/3,2,0);
				else Draw.Draw.drawFrame(c,p,BitmapCache.getBitmap(128),slotButtons[i][0],slotButtons[i][1],0,2,0);
			}
			else Draw.Draw.drawFrame(c,p,BitmapCache.getBitmap(128),slotButtons[i][0],slotButtons[i][1],1,2,0);
		}
		for(i=0;i<statSlots.length;++i){
			Draw.Draw.drawNumber(c,p,BitmapCache.getBitmap(125),statSlots[i][2],statSlots[i][0],statSlots[i][1],0,3);
		}
		// The description for the picked stat button shows only after a button has been touched.
		if(selectedSlot!=-1)Draw.StringUtils.drawWrapped(c,p,Strings.slotDescriptions[selectedSlot],366,239,262,64,ColorTable.textFills[0],ColorTable.textOutlines[0],0);
	}
	private void initSlots(){
		int i;
		for(i=0;i<slotButtons.length;++i){
			slotButtons[i][0]=488;
			// Buttons stack 33 px apart from y 90, the same spacing as the first column of stat
			// slots.
			slotButtons[i][1]=90+33*i;
			slotButtons[i][2]=54;
			slotButtons[i][3]=32;
		}
		layoutStats();
		// No button is picked on entry, so no pick frame shows and no description is drawn.
		selectedSlot=-1;
		pickTimer=pickState=0;
	}
	private void drawSkillsPanel(Canvas c,Paint p){
		int i;
		Draw.Draw.drawImage(c,p,BitmapCache.getBitmap(131),width/2,215,0);
		Draw.Draw.drawImage(c,p,BitmapCache.getBitmap(132),398,78,0);
		for(i=0;i<tabButtons.length;++i){
			if(i==tabIndex)Draw.Draw.drawFrame(c,p,BitmapCache.getBitmap(133),tabButtons[i][0],tabButtons[i][1],i,3,0);
			else Draw.Draw.drawFrame(c,p,BitmapCache.getBitmap(134),tabButtons[i][0],tabButtons[i][1],i,3,0);
		}
		Draw.Draw.drawImage(c,p,BitmapCache.getBitmap(Frames.tabIcons[tabIndex]),226,150,0);
		Draw.Draw.drawNumber(c,p,BitmapCache.getBitmap(125),getStat(2,21,0),251,207,0,3);
		for(i=0;i<Layouts2.linkPoints.length;++i){
			// Every link image except the last is drawn flat; the last is rotated 35 about its own
			// centre.
			if(i<Layouts2.linkPoints.length-1)Draw.Draw.drawImage(c,p,BitmapCache.getBitmap(135),Layouts2.linkPoints[i][0],Layouts2.linkPoints[i][1],0);
			else Draw.Draw.drawRotated(c,p,BitmapCache.getBitmap(135),BitmapCache.getBitmap(135).getWidth()/2,BitmapCache.getBitmap(135).getHeight()/2,35,Layouts2.linkPoints[i][0],Layouts2.linkPoints[i][1]);
		}
		for(i=0;i<skillButtons.length;++i){
			Draw.Draw.drawImage(c,p,BitmapCache.getBitmap(Frames.tabItemIcons[tabIndex][i]),skillButtons[i][0],skillButtons[i][1],0);
			// skillLevels holds 7 entries per tab, so tab 2 skill 3 is entry 17.
			Draw.Draw.drawNumber(c,p,BitmapCache.getBitmap(125),skillLevels[tabIndex*skillButtons.length+i],skillButtons[i][0]+22,skillButtons[i][1]+11,0,3);
		}
		if(skillIndex!=-1)Draw.StringUtils.drawWrapped(c,p,Strings.itemDescriptions[tabIndex][skillIndex],170,243,460,58,ColorTable.textFills[0],ColorTable.textOutlines[0],0);
		// The confirm box and its two options show only while the learn dialog is open.
		if(dialogState==dialogOpen){
			ScreenDrawer.instance.drawTintedRoundRect(c,p,panelRect[0]-2,panelRect[1]-2,panelRect[2]+2,panelRect[3]+2,200,200,4,4);
			ScreenDrawer.instance.drawTintedRoundRect(c,p,panelRect[0],panelRect[1],panelRect[2],panelRect[3],0,200,4,4);
			for(i=0;i<learnButtons.length;++i){
				Draw.ImageDraw.drawString(c,p,Strings.confirmOptions[i],learnButtons[i][0],learnButtons[i][1]-5,0,ColorTable.textFills[0],ColorTable.textOutlines[0]);
			}
		}
	}
	private boolean isSubState(int type){
		return subState==type;
	}
	private void layoutStats(){
		// s maps each display slot to its progress category 0 index, so slot 0 shows stat 7 and
		// slot 6 shows stat 0.
		int i,s[]={7,5,1,3,6,4,0,2};
		for(i=0;i<statSlots.length;++i){
			// Slots 0 to 3 form a column at x 412 and slots 4 to 7 one at x 587, 33 px apart from
			// y 92; slot 5 sits at 587, 125.
			statSlots[i][0]=412+i/4*175;
			statSlots[i][1]=92+i%4*33;
			statSlots[i][3]=s[i];
			// Each total is the saved base value plus the equipment and skill bonus from
			// calcBonus.
			statSlots[i][2]=getStat(1,statSlots[i][3],0)+calcBonus(i);
		}
		// The totals of slots 6 and 7 are passed to the player every time the slots are
		// recomputed.
		getStageManager().levelScreen.player.setSpawn(new int[]{statSlots[6][2],statSlots[7][2]});
	}
	private void drawList(Canvas c,Paint p){
		// j is the resting y of the last item, 132+32*27 = 996.
		int i,j=listBaseY+(listItems.length-1)*listRowHeight;
		float f;
		Draw.Draw.drawImage(c,p,BitmapCache.getBitmap(130),width/2,184,0);
		// f runs from 0 at rest to 1 at the furthest scroll, where the last item is at 294, so the
		// divisor is 702.
		f=(float)(j-listItems[listItems.length-1][1])/(j-(listBaseY+listRowHeight*(listItems.length-27)));
		// The scroll thumb therefore moves between y 166 and 266.
		Draw.Draw.drawImage(c,p,BitmapCache.getBitmap(129),620,(int)(166+100*f),0);
		c.save();
		c.clipRect(listClipRect[0],listClipRect[1],listClipRect[2],listClipRect[3]);
		for(i=0;i<listItems.length;++i){
			// Only items within half a text line of the clip area are drawn, which skips
			// off-screen rows.
			if(listItems[i][1]>listClipRect[1]-Draw.ImageDraw.textHeight(p)/2&&listItems[i][1]<listClipRect[3]+Draw.ImageDraw.textHeight(p)/2){
				// Each row's progress category 3 value picks both its colours and its status text,
				// shifted by 2 in listStatus.
				Draw.ImageDraw.drawString(c,p,Strings.listNames[i],listItems[i][0],listItems[i][1],3,ColorTable.achievementFills[getStat(4,i,0)],ColorTable.achievementOutlines[getStat(4,i,0)]);
				Draw.ImageDraw.drawString(c,p,Strings.listStatus[0]+Strings.listStatus[getStat(4,i,0)+2]+Strings.listStatus[1],listClipRect[2]-10,listItems[i][1],4,ColorTable.achievementFills[getStat(4,i,0)],ColorTable.achievementOutlines[getStat(4,i,0)]);
			}
		}
		c.restore();
	}
	private boolean isPopupState(int type){
		return popupState==type;
	}
	private void initTabs(){
		int i;
		for(i=0;i<tabButtons.length;++i){
			// Skill tabs are centred 161 px apart from x 240.
			tabButtons[i][0]=240+161*i;
			tabButtons[i][1]=75;
		}
		// The tab opens on the active tier stored at progress entry (2,6).
		tabIndex=getStat(3,6,0);
		for(i=0;i<skillButtons.length;++i){
			skillButtons[i][0]=Layouts2.itemPositions[i][0];
			skillButtons[i][1]=Layouts2.itemPositions[i][1];
			skillButtons[i][2]=skillButtons[i][3]=44;
		}
		skillIndex=-1;
		setDialogState(dialogNone);
		// Runs after tabIndex is set, because the bonus it adds depends on the current tab.
		recalcSkillLevels();
	}
	private void drawSystemPanel(Canvas c,Paint p){
		Draw.Draw.drawImage(c,p,BitmapCache.getBitmap(63),403,190,0);
		Draw.Draw.drawImage(c,p,BitmapCache.getBitmap(234),205,189,0);
		Draw.Draw.drawImage(c,p,BitmapCache.getBitmap(235),597,189,0);
	}
	private boolean isSlidePhase(int type){
		return slidePhase==type;
	}
	private void recalcSkillLevels(){
		int i;
		for(i=0;i<skillLevels.length;++i){
			skillLevels[i]=Progress.instance.get(1,i,0);
			// The first four skills of each group also get a bonus from hand slot 0's item, read
			// from config rows 7 to 10 of the current tab's tier.
			if(i%7<4)skillLevels[i]+=StageData.stageConfigs[tabIndex][i%7+7][handCells[0][5]%9];
		}
	}
	private void initList(){
		int i;
		listBaseY=132;
		listRowHeight=27;
		for(i=0;i<listItems.length;++i){
			listItems[i][0]=177;
			// Items start one row height apart, with the first at listBaseY.
			listItems[i][1]=listBaseY+listRowHeight*i;
		}
		resetTouch();
	}
	private void resetTouch(){
		int i;
		for(i=0;i<touchPoints.length;++i){
			touchPoints[i]=null;
			touchPoints[i]=new Point();
			touchPoints[i].y=touchPoints[i].x=0;
		}
		// Resetting touchPhase makes the next touch in update record a fresh start point.
		dragOffset=touchPhase=0;
	}
	private void updateAttack(){
		bonusDefense=0;
		// Defence and attack come only from hand slot 1, whose item is always tier 3.
		if(handCells[1][4]!=-1)bonusDefense=StageData.stageConfigs[3][2][handCells[1][5]%9];
		attackBonusRate=attackBase=0f;
		if(handCells[1][4]!=-1){
			attackBase=StageData.stageConfigs[3][1][handCells[1][5]%9];
			// Division by 100f keeps the fraction: a base of 40 with a table value of 25 gives
			// 40+40*0.25 = 50.
			attackBonusRate=StageData.scoreTable[3][1][handCells[1][4]<=15?handCells[1][4]:15]/100f;
			attackBase+=attackBase*attackBonusRate;
		}
	}
	private void handleMenuTouch(){
		int i;
		for(i=0;i<menuTabs.length;++i){
			// Buttons are stored by centre, so the left and top edges are the centre less half the
			// size.
			if(Draw.Hit.overlaps(posX,posY,1,1,menuTabs[i][0]-menuTabs[i][2]/2,menuTabs[i][1]-menuTabs[i][3]/2,menuTabs[i][2],menuTabs[i][3])){
				setState(i);
				return;
			}
		}
		return ;
	}
	private void handleSideTouch(){
		int i;
		for(i=0;i<sideButtons.length;++i){
			if(Draw.Hit.overlaps(posX,posY,1,1,sideButtons[i][0]-sideButtons[i][2]/2,sideButtons[i][1]-sideButtons[i][3]/2,sideButtons[i][2],sideButtons[i][3])){
				setSubState(i);
				return;
			}
		}
		return ;
	}
	private void handleGridTouch(){
		int i,j,k;
		for(i=0;i<handCells.length;++i){
			// Hand slots are tested before the grid, and only non-empty cells respond.
			if(handCells[i][4]>-1&&Draw.Hit.overlaps(posX,posY,1,1,handCells[i][0]-handCells[i][2]/2,handCells[i][1]-handCells[i][3]/2,handCells[i][2],handCells[i][3])){
				selectType=0;
				selX=handCells[i][0];
				selY=handCells[i][1];
				selectedCell[0]=i;
				// -1 in the column marks a hand selection for placeHeldCell and drawBoard.
				selectedCell[1]=-1;
				// The info box is 160 px wide and 270 tall, ending 3 px left of the cell; the
				// second box sits to its right for the options.
				infoBox[0][2]=handCells[i][0]-handCells[i][2]/2-3;
				infoBox[0][1]=56;
				infoBox[0][0]=infoBox[0][2]-160;
				infoBox[0][3]=infoBox[0][1]+270;
				infoBox[1][0]=handCells[i][0]+handCells[i][2]/2+3;
				infoBox[1][1]=handCells[i][1]-handCells[i][3]/2+6;
				infoBox[1][2]=infoBox[1][0]+75;
				infoBox[1][3]=infoBox[1][1]+40;
				// A hand cell gets a single option.
				popupRects.add(new int[]{handCells[i][0]+handCells[i][2]/2+8,handCells[i][1]-handCells[i][3]/2+10,75,40});
				setPopupState(popupOpen);
				return;
			}
		}
		for(i=0;i<gridCells.length;++i){
			for(j=0;j<gridCells[i].length;++j){
				if(gridCells[i][j][4]>-1&&Draw.Hit.overlaps(posX,posY,1,1,gridCells[i][j][0]-gridCells[i][j][2]/2,gridCells[i][j][1]-gridCells[i][j][3]/2,gridCells[i][j][2],gridCells[i][j][3])){
					selectType=1;
					selX=gridCells[i][j][0];
					selY=gridCells[i][j][1];
					selectedCell[0]=i;
					selectedCell[1]=j;
					infoBox[0][2]=gridCells[i][j][0]-gridCells[i][j][2]/2-5;
					infoBox[0][1]=56;
					infoBox[0][0]=infoBox[0][2]-160;
					infoBox[0][3]=infoBox[0][1]+270;
					infoBox[1][0]=gridCells[i][j][0]+gridCells[i][j][2]/2+4;
					infoBox[1][1]=gridCells[i][j][1]-gridCells[i][j][3]/2+3;
					infoBox[1][2]=infoBox[1][0]+124;
					infoBox[1][3]=infoBox[1][1]+160;
					for(k=0;k<4;++k){
						// A grid cell gets four 124 by 40 options stacked 40 px apart; for row 1,
						// column 1 they start at x 328 with tops at 109, 149, 189 and 229.
						popupRects.add(new int[]{gridCells[i][j][0]+gridCells[i][j][2]/2+4,gridCells[i][j][1]-gridCells[i][j][3]/2+5+k*40,124,40});
					}
					setPopupState(popupOpen);
					return;
				}
			}
		}
		return ;
	}
	private void handlePopupTouch(){
		int i,j;
		for(i=0;i<popupRects.size();++i){
			// popupRects are already left and top based, so they are hit tested without the
			// half-size shift.
			if(Draw.Hit.overlaps(posX,posY,1,1,((int[])popupRects.get(i))[0],((int[])popupRects.get(i))[1],((int[])popupRects.get(i))[2],((int[])popupRects.get(i))[3])){
				switch(selectType){
					// Any option on a hand cell unequips it.
					case 0:placeHeldCell();break;
					case 1:
						switch(i){
							case 0:swapCells();setPopupState(popupNone);return;
							case 1:
								// The price bracket comes from kind/3, so kinds 0 to 2 use row 0,
								// 3 to 5 row 1 and 6 to 8 row 2; the sale adds a random amount
								// between that row's two bounds.
								i=gridCells[selectedCell[0]][selectedCell[1]][5]%9/3;
								j=Draw.randomInt(StageData.priceTable[i][0],StageData.priceTable[i][1]);
								setStat(3,4,0,getStat(3,4,0)+j);
								gridCells[selectedCell[0]][selectedCell[1]][5]=gridCells[selectedCell[0]][selectedCell[1]][4]=-1;
								ScreenDrawer.instance.start(Strings.messages[3]+j+Strings.messages[8]);
								SoundPlayer.instance.play(Sounds.sell);
								setPopupState(popupNone);
							return;
							case 2:
							case 3:
								// Options 2 and 3 become upgradeCell kinds 1 and 2. Reusing i is
								// harmless because each case returns at once.
								upgradeCell(i-1);
								setPopupState(popupNone);
							return;
						}
						setPopupState(popupNone);
					return;
				}
				setPopupState(popupNone);
				return;
			}
		}
		// A tap outside the options closes the popup and is tested again against the cells, so
		// touching another item opens its popup at once.
		setPopupState(popupNone);
		handleGridTouch();
	}
	private void placeHeldCell(){
		int i,j;
		// Hand slot 0 cannot be emptied this way.
		if(selectedCell[0]!=0){
			for(i=0;i<gridCells.length;++i){
				for(j=0;j<gridCells[i].length;++j){
					// The first empty grid cell in row-major order receives the item; row 0,
					// column 7 is always skipped.
					if((i!=0||j!=7)&&gridCells[i][j][4]==-1){
						gridCells[i][j][4]=handCells[selectedCell[0]][4];
						gridCells[i][j][5]=handCells[selectedCell[0]][5];
						handCells[selectedCell[0]][5]=handCells[selectedCell[0]][4]=-1;
						ScreenDrawer.instance.start(Strings.messages[0]);
						// Moving equipment changes stat bonuses, skill bonuses and attack, so all
						// three are recomputed.
						layoutStats();
						recalcSkillLevels();
						updateAttack();
						return ;
					}
				}
			}
			ScreenDrawer.instance.start(Strings.messages[1]);
		}else ScreenDrawer.instance.start(Strings.messages[17]);
	}
	private void swapCells(){
		int i,j,k,tier;
		// The item's requirement, config row 0, is compared with progress entry (0,9), the value
		// the stats panel draws at 262, 233.
		if(Progress.instance.get(0,9,0)<StageData.stageConfigs[gridCells[selectedCell[0]][selectedCell[1]][5]/9][0][gridCells[selectedCell[0]][selectedCell[1]][5]%9]){
			ScreenDrawer.instance.start(Strings.messages[20]);
			return;
		}
		tier=gridCells[selectedCell[0]][selectedCell[1]][5]/9;
		// Tiers 0 to 2 go to hand slot 0, and tiers 3, 4 and 5 to slots 1, 2 and 3.
		i=tier>=3?tier-2:0;
		if(i==0){
			// If the tier is not the active one held at entry (2,6), it is looked up in entries 7
			// and 8 and swapped in; with 6=0, 7=2 and 8=1, equipping a tier 1 item leaves 6=1 and
			// 8=0.
			if(tier!=getStat(3,6,0))for(j=1;j<3;++j){
				if(getStat(3,6+j,0)==tier){
					k=getStat(3,6,0);
					setStat(3,6,0,getStat(3,j+6,0));
					setStat(3,j+6,0,k);
					break;
				}
			}
			// The player is reset whenever a tier 0 to 2 item is equipped.
			getStageManager().levelScreen.player.reset();
		}
		// An empty hand slot just takes the item; otherwise the hand and grid items trade both
		// level and id.
		if(handCells[i][4]==-1){
			handCells[i][4]=gridCells[selectedCell[0]][selectedCell[1]][4];
			handCells[i][5]=gridCells[selectedCell[0]][selectedCell[1]][5];
			gridCells[selectedCell[0]][selectedCell[1]][5]=gridCells[selectedCell[0]][selectedCell[1]][4]=-1;
		}else{
			j=handCells[i][4];
			handCells[i][4]=gridCells[selectedCell[0]][selectedCell[1]][4];
			gridCells[selectedCell[0]][selectedCell[1]][4]=j;
			j=handCells[i][5];
			handCells[i][5]=gridCells[selectedCell[0]][selectedCell[1]][5];
			gridCells[selectedCell[0]][selectedCell[1]][5]=j;
		}
		ScreenDrawer.instance.start(Strings.messages[2]);
		layoutStats();
		recalcSkillLevels();
		updateAttack();
		SoundPlayer.instance.play(Sounds.equip);
	}
	private void handleSlotTouch(){
		int i;
		for(i=0;i<slotButtons.length;++i){
			if(Draw.Hit.overlaps(posX,posY,1,1,slotButtons[i][0]-slotButtons[i][2]/2,slotButtons[i][1]-slotButtons[i][3]/2,slotButtons[i][2],slotButtons[i][3])){
				// Picking plays the pick animation and moves one point from entry (0,10) into the
				// stat mapped to this button by statSlots[i][3]; button 1 raises entry 5.
				selectedSlot=i;
				pickState=1;
				pickTimer=0;
				setStat(1,statSlots[i][3],0,getStat(1,statSlots[i][3],0)+1);
				setStat(1,10,0,getStat(1,10,0)-1);
				// Recomputed at once so the panel shows the new total.
				layoutStats();
				return;
			}
		}
		return ;
	}
	private void handleSkillTouch(){
		int i,j;
		for(i=0;i<skillButtons.length;++i){
			if(Draw.Hit.overlaps(posX,posY,1,1,skillButtons[i][0]-skillButtons[i][2]/2,skillButtons[i][1]-skillButtons[i][3]/2,skillButtons[i][2],skillButtons[i][3])){
				skillIndex=i;
				setDialogState(dialogOpen);
				// The dialog is a 70 by 80 box whose left edge is the skill's right edge.
				panelRect[0]=skillButtons[i][0]+skillButtons[i][2]/2;
				panelRect[1]=skillButtons[i][1]-skillButtons[i][3]/2;
				panelRect[2]=panelRect[0]+70;
				panelRect[3]=panelRect[1]+80;
				for(j=0;j<learnButtons.length;++j){
					// The two options are centred in the box at 20 and 60 px below its top.
					learnButtons[j][0]=panelRect[0]+70/2;
					learnButtons[j][1]=panelRect[1]+j*40+20;
					learnButtons[j][2]=70;
					learnButtons[j][3]=40;
				}
				return;
			}
		}
		return ;
	}
	/**
	 * Confirm spends one point from type 2 index 21. Skills 0 and 4 start a chain, any other skill
	 * first needs the previous one at itemLimits[1], and each stops at itemLimits[0].
	 */
	private void handleLearnTouch(){
		int i,j;
		for(i=0;i<learnButtons.length;++i){
			if(Draw.Hit.overlaps(posX,posY,1,1,learnButtons[i][0]-learnButtons[i][2]/2,learnButtons[i][1]-learnButtons[i][3]/2,learnButtons[i][2],learnButtons[i][3])){
				switch(i){
					case 0:
						if(getStat(2,21,0)>0){
							// Skills are stored per tab like skillLevels, so tab 1 skill 2 is
							// entry 9.
							j=skillIndex+tabIndex*skillButtons.length;
							if(getStat(2,j,0)>=Layouts2.itemLimits[0][tabIndex][skillIndex]){
								ScreenDrawer.instance.start(Strings.messages[13]);
								break;
							}
							// i is reused as the first skill of the chain that holds this skill: 0
							// for skills 0 to 3, 4 for skills 4 to 6.
							i=skillIndex<4?0:4;
							if(skillIndex!=i&&getStat(2,j-1,0)<Layouts2.itemLimits[1][tabIndex][skillIndex]){
								ScreenDrawer.instance.start(Strings.messages[15]);
								SoundPlayer.instance.play(Sounds.fail);
								break;
							}
							ScreenDrawer.instance.start(Strings.messages[16]);
							// One point moves from entry 21 of progress category 1 to the skill's
							// entry.
							setStat(2,21,0,getStat(2,21,0)-1);
							setStat(2,j,0,getStat(2,j,0)+1);
							// Only skills 4..6 feed calcBonus, so only they need the stat slots
							// recomputed.
							if(skillIndex>=4)layoutStats();
							recalcSkillLevels();
							if(!getStageManager().isAchievementUnlocked(17+tabIndex)){
								for(i=0;i<skillButtons.length;++i){
									// The tab counts as complete only if no skill in it has a
									// level of 0.
									if(skillLevels[i+tabIndex*skillButtons.length]==0)break;
								}
								// i equals skillButtons.length only when the loop found no zero count in the tab.
								if(i==skillButtons.length)getStageManager().unlockAchievement(17+tabIndex);
							}
							// Achievement 29 needs all three tab achievements.
							if(getStageManager().isAchievementUnlocked(17)&&getStageManager().isAchievementUnlocked(18)&&getStageManager().isAchievementUnlocked(19)){
								getStageManager().unlockAchievement(29);
							}
						}else{
							ScreenDrawer.instance.start(Strings.messages[14]);
							SoundPlayer.instance.play(Sounds.fail);
						}
					break;
					case 1:break;
				}
				// Both confirm and cancel close the dialog; the loop index reuse above is harmless
				// because the method returns here.
				setDialogState(dialogNone);
				return;
			}
		}
		// A tap outside the options closes the dialog and may open another skill's dialog at once.
		setDialogState(dialogNone);
		handleSkillTouch();
	}
	/**
	 * Order matters here. resetStates never persists, and initCells loads the cells that initSlots,
	 * initTabs and updateAttack read.
	 */
	public void initScene(){
		super.reset();
		resetSlide();
		resetStates();
		initButtonRects();
		initCells();
		initSlots();
		initTabs();
		initList();
		updateAttack();
	}
	public void drawScene(Canvas c, Paint p) {
		Draw.Draw.drawImage(c,p,GameSettings.instance.getBackground(),width/2,height/2,0);
		ScreenDrawer.instance.drawDimmer(c,p);
		// The whole menu is drawn shifted by the current slide offset, so it moves down into view
		// as slideY[0] nears 0.
		slideMatrix.setTranslate(0,slideY[0]);
		c.setMatrix(slideMatrix);
		drawLayers(c,p);
		drawButtons(c,p);
		drawOverlay(c,p);
		slideMatrix.setTranslate(0,0);
		c.setMatrix(slideMatrix);//需要重置
	}
	public boolean equipType(int type){
		int i,j;
		boolean k=true;
		// Called from the room's swap icon: the bag may have changed since the menu last read it.
		initCells();
		// The first item of the requested tier in row-major order that meets its requirement goes
		// to hand slot 0.
		for(i=0;i<gridCells.length;++i){
			for(j=0;j<gridCells[i].length;++j){
				if(gridCells[i][j][5]!=-1&&gridCells[i][j][5]/9==type){
					// An item below its requirement clears k but the search goes on to later
					// items.
					if(Progress.instance.get(0,9,0)<StageData.stageConfigs[gridCells[i][j][5]/9][0][gridCells[i][j][5]%9]){
						k=false;
					}
					else {
						k=true;
						// type is reused as a swap temporary only after a match, and the method
						// returns right after.
						type=handCells[0][4];
						handCells[0][4]=gridCells[i][j][4];
						gridCells[i][j][4]=type;
						type=handCells[0][5];
						handCells[0][5]=gridCells[i][j][5];
						gridCells[i][j][5]=type;
						// Unlike the bag tab, this path writes the cells back at once.
						persistCells();
						layoutStats();
						recalcSkillLevels();
						return k;
					}
				}
			}
		}
		// Message 21 means at least one item of that tier was found but none met its requirement;
		// message 12 means none of that tier was found.
		ScreenDrawer.instance.start(Strings.messages[k?12:21]);
		return false;
	}
	public int getStatValue(int index){
		// index must be 0 to 7; the values are those of the last layoutStats call.
		return statSlots[index][2];
	}
	@Override
	public void update(){
		super.update();
		// While the first pointer is down, the first update records the start point and later ones
		// move only the current point.
		if(touches.get(0)!=null)switch(touchPhase){
			case 0:
				touchPoints[1].x=touchPoints[0].x=posX;
				touchPoints[1].y=touchPoints[0].y=posY;
				++touchPhase;
			break;
			case 1:
				touchPoints[1].x=posX;
				touchPoints[1].y=posY;
			break;
		}
		// Taps are handled only while the menu is fully in view, not during either slide.
		if(isSlidePhase(1)){
			switch(state){
				case stateBag:
					switch(popupState){
						case popupNone:
							LayoutRects.instance.menuPanel.setBounds(400,188,516,274);
							LayoutRects.instance.menuPanel.update(touches);
							if(LayoutRects.instance.menuPanel.isClicked()){
								handleGridTouch();
								return;
							}
						break;
						case popupOpen:
							LayoutRects.instance.gridPanel.setBounds(width/2,height/2,width,height);
							LayoutRects.instance.gridPanel.update(touches);
							if(LayoutRects.instance.gridPanel.isClicked()){
								// The popup panel spans the whole screen, so it catches every tap
								// while a popup is open.
								inputEnabled=false;
								handlePopupTouch();
								return;
							}
						break;
					}
				break;
				case stateStats:
					LayoutRects.instance.skillPanel.setBounds(488,141,56,136);
					LayoutRects.instance.skillPanel.update(touches);
					if(LayoutRects.instance.skillPanel.isClicked()){
						// With no points left a message is shown instead of picking.
						if(getStat(1,10,0)>0)handleSlotTouch();
						else ScreenDrawer.instance.start(Strings.messages[18]);
						return;
					}
				break;
				case stateSkills:
					switch(dialogState){
						case dialogNone:
							LayoutRects.instance.itemPanel.setBounds(468,165,357,115);
							LayoutRects.instance.itemPanel.update(touches);
							if(LayoutRects.instance.itemPanel.isClicked()){
								handleSkillTouch();
								return;
							}
						break;
						case dialogOpen:
							LayoutRects.instance.itemConfirm.setBounds(width/2,height/2,width,height);
							LayoutRects.instance.itemConfirm.update(touches);
							if(LayoutRects.instance.itemConfirm.isClicked()){
								handleLearnTouch();
								return;
							}
						break;
					}
				break;
				case stateAchievements:
					// The list panel gets the clip rect's centre and size, 385, 214 and 424 by
					// 190.
					LayoutRects.instance.listPanel.setBounds(listClipRect[0]+(listClipRect[2]-listClipRect[0])/2,listClipRect[1]+(listClipRect[3]-listClipRect[1])/2,listClipRect[2]-listClipRect[0],listClipRect[3]-listClipRect[1]);
					LayoutRects.instance.listPanel.update(touches);
					if(LayoutRects.instance.listPanel.isHeld()){
						scrollListItems();
						return;
					}
					// Once the drag ends the touch state resets, so items keep their positions and
					// the next drag starts from them.
					resetTouch();
				break;
				case stateSystem:
					switch(subState){
						case subNone:
							LayoutRects.instance.subPanel.setBounds(405,187,329,274);
							LayoutRects.instance.subPanel.update(touches);
							if(LayoutRects.instance.subPanel.isClicked()){
								handleSideTouch();
								return;
							}
						break;
						case subSound:
							LayoutRects.instance.confirmButton.setBounds(87,430,130,80);
							LayoutRects.instance.confirmButton.update(touches);
							if(LayoutRects.instance.confirmButton.isClicked()){
								// Confirm turns sound and music on; back turns both off and stops
								// everything playing.
								AudioFlags.soundOn=true;
								AudioFlags.musicOn=true;
								SoundPlayer.instance.enable();
								SoundPlayer.instance.playMusic();
								setSubState(subNone);
								return;
							}
							LayoutRects.instance.backButton.setBounds(713,430,130,80);
							LayoutRects.instance.backButton.update(touches);
							if(LayoutRects.instance.backButton.isClicked()){
								AudioFlags.soundOn=false;
								AudioFlags.musicOn=false;
								SoundPlayer.instance.stopMusic();
								SoundPlayer.instance.stopEffects();
								SoundPlayer.instance.disable();
								setSubState(subNone);
								return;
							}
						break;
						case subHelp:
							LayoutRects.instance.backButton.setBounds(686,430,140,80);
							LayoutRects.instance.backButton.update(touches);
							if(LayoutRects.instance.backButton.isClicked()){
								setSubState(subNone);
								return;
							}
						break;
						case subReturn:
							LayoutRects.instance.confirmButton.setBounds(87,430,130,80);
							LayoutRects.instance.confirmButton.update(touches);
							if(LayoutRects.instance.confirmButton.isClicked()){
								// Confirm here leaves the menu and asks the end scene for stage
								// index 2.
								MainActivity.instance.endScene.setStageIndex(2);
								return;
							}
							LayoutRects.instance.backButton.setBounds(713,430,130,80);
							LayoutRects.instance.backButton.update(touches);
							if(LayoutRects.instance.backButton.isClicked()){
								setSubState(subNone);
								return;
							}
						break;
					}
				break;
			}
			// The bottom tabs and the close button are active only when no system sub screen is
			// open.
			if(isSubNone()){
				LayoutRects.instance.bottomBar.setBounds(400,354,516,50);
				LayoutRects.instance.bottomBar.update(touches);
				if(LayoutRects.instance.bottomBar.isClicked()&&inputEnabled){
					handleMenuTouch();
					return;
				}
				LayoutRects.instance.bottomCancel.setBounds(400,420,131,52);
				LayoutRects.instance.bottomCancel.update(touches);
				if(LayoutRects.instance.bottomCancel.isClicked()){
					// Closing starts the slide out and writes the bag back.
					slidePhase=2;
					persistCells();
					return;
				}
			}
			// Reached only when no handler took the tap, which restores tab input after a popup
			// tap.
			inputEnabled=true;
		}
	}
	public void drawLayers(Canvas c, Paint p) {
		drawTopMenu(c,p);
		drawByState(c,p);
	}
	public int getSkillLevel(int index){
		return skillLevels[index];
	}
	//slidePhase: 0 slides the scene in, 1 is idle, 2 slides it out
	public void updateAnim() {
		// The speed grows by 5 each tick from 5, so going from -396 to 0 takes 13 ticks: after 12
		// the offset is -6, and the 13th passes 0 and is clamped.
		switch(slidePhase){
			case 0:
				slideY[0]+=slideSpeed[0];
				slideSpeed[0]+=5;
				if(slideY[0]>=slideY[1]){
					slideY[0]=slideY[1];
					slideSpeed[0]=slideSpeed[1];
					slidePhase=1;
				}
			break;
			case 1:
				switch(state){
					case stateBag:
						switch(popupState){
							case popupOpen:
								++frameCounter;
								// Wraps at 9 so drawBoard's frameCounter/3 stays within three
								// frames.
								if(frameCounter>=9)frameCounter=0;
							break;
						}
					break;
					case stateStats:tickPick();break;
				}
			break;
			case 2:
				// The slide out reuses the same growing speed, starting again from the initial
				// value.
				slideY[0]-=slideSpeed[0];
				slideSpeed[0]+=5;
				if(slideY[0]<=slideY[2]){
					slideY[0]=slideY[2];
					slideSpeed[0]=slideSpeed[1];
					slidePhase=0;
					// slidePhase returns to 0 so the next showing slides in again.
					getStageManager().switchStage(0);
				}
			break;
		}
	}
	public void drawTopMenu(Canvas c,Paint p) { 
		// The bottom tab bar is hidden while a system sub screen fills the view.
		if(isSubNone())drawMenu(c,p);
		switch(state){
			case stateSystem:
				switch(subState){
					default:
					return;
				}
		}
	}
	public void onBack() {
		// Back closes the innermost overlay first: a bag popup, the learn dialog or a system sub
		// screen; otherwise it slides the menu out and writes the bag back.
		switch(state){
			case stateBag:
				switch(popupState){
					case popupOpen:setPopupState(popupNone);return;
					default:
						slidePhase = 2;
						persistCells();
						return;
				}
			case stateSkills:
				switch(dialogState){
					case dialogOpen:setDialogState(dialogNone);return;
					default:
						slidePhase = 2;
						persistCells();
						return;
				}
			case stateSystem:
				switch(subState){
					case subSound:
					case subHelp:
					case subReturn:
						setSubState(subNone);
						return;
					default:
						slidePhase = 2;
					persistCells();
					return;
				}
		}
		// The stats and list tabs have no overlays, so back always closes the menu from them.
		slidePhase = 2;
		persistCells();
	}
	public void drawByState(Canvas c, Paint p) {
		// The system tab shows its own panel or the ScreenDrawer content that setSubState
		// prepared.
		switch(state){
			case stateBag:drawBoard(c,p);break;
			case stateStats:drawStatsPanel(c,p);break;
			case stateSkills:drawSkillsPanel(c,p);break;
			case stateAchievements:drawList(c,p);break;
			case stateSystem:
				switch(subState){
					case subNone:drawSystemPanel(c,p);break;
					case subSound:case subReturn:ScreenDrawer.instance.drawBackground(c,p);break;
					case subHelp:ScreenDrawer.instance.drawStage(c,p);break;
				}
			break;
		}
	}
	public void drawButtons(Canvas c, Paint p) {
		// Picks the same controls that update tests for each state, so what is drawn matches what
		// responds to touch.
		if(isSubNone()){
			LayoutRects.instance.bottomBar.draw(c,p);
			LayoutRects.instance.bottomCancel.draw(c,p);
		}
		switch(state){
			case stateBag:
				switch(popupState){
					case popupNone:
						LayoutRects.instance.menuPanel.draw(c,p);
						break;
					case popupOpen:
						LayoutRects.instance.gridPanel.draw(c,p);
						break;
				}
			break;
			case stateStats:
				LayoutRects.instance.skillPanel.draw(c,p);
				break;
			case stateSkills:
				switch(dialogState){
					case dialogNone:
						LayoutRects.instance.itemPanel.draw(c,p);
						break;
					case dialogOpen:
						LayoutRects.instance.itemConfirm.draw(c,p);
						break;
				}
			break;
			case stateAchievements:
				LayoutRects.instance.listPanel.draw(c,p);
				break;
			case stateSystem:
				switch(subState){
					case subNone:
						LayoutRects.instance.subPanel.draw(c,p);
						break;
					case subSound:
					case subReturn:
						LayoutRects.instance.confirmButton.draw(c,p);
						LayoutRects.instance.backButton.draw(c,p);
						break;
					case subHelp:
						LayoutRects.instance.backButton.draw(c,p);
						break;
				}
			break;
		}
	}
	public void drawOverlay(Canvas c, Paint p) {
	}
}
