/*
 * The level's play screen: it builds the current room's monsters, doors, smoke, drops and
 * collectibles from GameSettings and Progress, handles touch input each frame, advances its timers
 * and draws the scene with its HUD. update() checks the on-screen buttons in a fixed priority and
 * handles at most one per frame. Only when none is clicked does the virtual stick move the player,
 * which also scrolls the stage and shifts the entity lists. tick() advances the screen shake, the
 * map fold, the combo badge phases and the stage-clear check. draw() paints the shaken scene
 * first, then the unshaken HUD, controls and buttons.
 */
package com.welviRo.level.stage;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import com.welviRo.data.Layout;
import com.welviRo.data.LayoutRects;
import com.welviRo.data.SoundPlayer;
import com.welviRo.data.Sounds;
import com.welviRo.data.Strings;
import com.welviRo.scene.Frames;
import com.welviRo.scene.Geometry;
import com.welviRo.scene.Layouts;
import com.welviRo.data.GameSettings;
import com.welviRo.scene.Progress;
import com.welviRo.scene.ScreenDrawer;
import com.welviRo.scene.play.StageManager;
import com.welviRo.actor.Hero;
import com.welviRo.c.enemy.Monster;
import com.welviRo.entity.Bird;
import com.welviRo.entity.FloatText;
import com.welviRo.entity.Runner;
import com.welviRo.entity.SmokeSource;
import com.welviRo.entity.WordTile;
import com.welviRo.c.sprite.Collectible;
import com.welviRo.main.MainActivity;
import com.ixvoRix.BitmapCache;
import com.ixvoRix.Draw;

import java.util.ArrayList;

/**
 * Touch state such as touches, posX and posY is inherited from TouchableWidget and read by the
 * input methods below.
 */
public class LevelScreen extends TouchableWidget {

	/**
	 * Monsters of the current room, created only when the room state is 0. drawSprites prunes
	 * escaped ones, and checkStageClear waits for this list to be empty.
	 */
	public ArrayList units;
	/**
	 * One Bird per nonzero door entry of the room, paired by index with smokeSources.
	 */
	public ArrayList doors;
	private ArrayList smokeSources;
	/**
	 * Runner lists handed out by getList(0) and getList(1), drawn and pruned in drawBoard.
	 */
	private ArrayList leftSprites;
	private ArrayList rightSprites;
	private ArrayList labels;
	/**
	 * WordTiles added through addDrop; drawSprites removes each one once isHit reports true.
	 */
	private ArrayList drops;
	/**
	 * Filled with four Collectibles only on layer 0.
	 */
	private ArrayList collectibles;
	public Hero player;
	/**
	 * Which touch owns the stick: 0 none, 1 the first touch, 2 the second.
	 */
	int stickPointer;
	public boolean hitFlag;
	private boolean shaking;
	/**
	 * Index into Layout.shakeOffsets used as the scene translation.
	 */
	private int shakeFrame;
	/**
	 * Cycles 0..7 in updateScale; drawGrid divides it by 4 to alternate the player marker between
	 * frames 0 and 1.
	 */
	private int tick;
	/**
	 * Map fold direction: 0 opens the map toward scale 1, 1 folds it toward 0. The map button
	 * toggles it.
	 */
	private int direction;
	private float scale;
	/**
	 * Each entry is center x, center y, width, height. Entry a shows the weapon stored in Progress
	 * slot (2, a+6); entry 0 is the equipped weapon and entries 1 and 2 are the swappable ones.
	 */
	private int[][] buttonRects = {{745, 54, 37, 10}, 
			{708, 93, 38, 38}, 
			{783, 93, 38, 38}};
	private boolean finished;
	/**
	 * Four skill slot rectangles as center x, center y, width, height, filled by initSlots.
	 */
	private int[][] slotRects = new int[4][4];
	/**
	 * Stick center x, center y and radius.
	 */
	private int[] circle = {92, 409, 62};
	/**
	 * Stick knob position, kept inside the circle by moveByStick.
	 */
	private int[] endPoint = new int[2];
	public long startTime;
	public long elapsed;
	/**
	 * Pixels per frame that the player moves, whatever the stick deflection.
	 */
	private int stepLength = 8;
	private int phase;
	/**
	 * Combo badge scale in twentieths, so 20 draws at full size.
	 */
	private int scaleValue;
	private int scaleStep;
	private int alpha;
	private int holdTimer;
	private int phaseTimer;
	private int combo;
	public String message;
	/**
	 * Map grid of 3 rows by 4 columns. Entries 0 and 1 hold the cell's screen center, and entries
	 * 2..6 copy the room's Layout.rooms data.
	 */
	private int[][][] cells = new int[3][4][7];
	/**
	 * Row and column of the room the player is in.
	 */
	private int[] selectedCell = new int[2];

	private int readSlot(int p_table, int p_index, int p_cell) {
		return Progress.instance.get(p_table, p_index, p_cell);
	}

	private void writeSlot(int p_table, int p_index, int p_cell, int p_value) {
		Progress.instance.set(p_table, p_index, p_cell, p_value);
	}

	// Orders the drawables by their depth value, lowest first.
	private void sortByDepth(ArrayList p_list){
		int a, b;
		for (a=0;a<p_list.size()-1;a++) {
			for (b=a+1;b<p_list.size();b++) {
				// Types without a case keep depth 0 and sort before anything with a positive
				// depth.
				int valA = 0;
				Object objA = p_list.get(a);
				if(objA instanceof Hero) {
					valA = ((Hero) objA).getCoord(5);
				}else if(objA instanceof Monster) {
					valA = ((Monster) objA).getPosition(5);
				}else if(objA instanceof SmokeSource) {
					valA = ((SmokeSource) objA).getBottom();
				}else if(objA instanceof WordTile) {
					valA = ((WordTile) objA).getY();
				}else if(objA instanceof Collectible) {
					valA = ((Collectible) objA).getY();
				}
				int valB = 0;
				Object objB = p_list.get(b);
				if(objB instanceof Hero) {
					valB = ((Hero) objB).getCoord(5);
				}else if(objB instanceof Monster) {
					valB = ((Monster) objB).getPosition(5);
				}else if(objB instanceof SmokeSource) {
					valB = ((SmokeSource) objB).getBottom();
				}else if(objB instanceof WordTile) {
					valB = ((WordTile) objB).getY();
				}else if(objB instanceof Collectible) {
					valB = ((Collectible) objB).getY();
				}
				// Exchanges whenever the later item is strictly lower, so after each outer pass
				// slot a holds the lowest remaining depth. The order of equal depths is not
				// preserved.
				if(valB < valA){
					p_list.set(a, objB);
					p_list.set(b, objA);        	        	
				}	        	        	
			}
		}
	}

	/**
	 * Game scene stat used as the bar maximum. Index 6 also sizes potion healing, and the result
	 * is a divisor in drawPanel.
	 */
	private int getLimit(int p_index) {
		return MainActivity.instance.endScene.getMainLevel().gameScene.getStatValue(p_index);
	}

	/**
	 * The lists must exist before loadEntities fills them. initGrid and loadEntities both read the
	 * current layer and room from GameSettings. setPhase(0) starts the combo at 0 with the badge
	 * at zero scale.
	 */
	public LevelScreen() {
		units = new ArrayList();
		doors = new ArrayList();
		smokeSources = new ArrayList();
		leftSprites = new ArrayList();
		rightSprites = new ArrayList();
		labels = new ArrayList();
		drops = new ArrayList();
		collectibles = new ArrayList();
		super.reset();
		initSlots();
		resetEndPoint();
		setShaking(false);
		initGrid();
		setPhase(0);
		loadEntities();
		initTimers();
	}
	/**
	 * Example: slot 2 is centered at x = 2*83+276 = 442, y = 434, and is 80 by 80.
	 */
	private void initSlots(){
		int a;
		for (a=0;a<slotRects.length;a++) {
			slotRects[a][0] = a*83+276;
			slotRects[a][1] = 434;
			slotRects[a][3] = slotRects[a][2] = 80;
		}
	}
	/**
	 * setMatrix replaces the canvas matrix instead of adding to it. save and restore bring the
	 * matrix back so the HUD drawn afterwards is not shaken.
	 */
	private void drawScene(Canvas p_canvas, Paint p_paint) {
		p_canvas.save();
		Matrix matrix = new Matrix();
		matrix.setTranslate(Layout.shakeOffsets[shakeFrame][0], Layout.shakeOffsets[shakeFrame][1]);
		p_canvas.setMatrix(matrix);
		drawBackground(p_canvas, p_paint);
		drawLayers(p_canvas, p_paint);
		p_canvas.restore();
	}

	/**
	 * endPoint has two entries, so only the circle center is copied and the knob recenters.
	 */
	private void resetEndPoint() {
		int a;
		for (a=0;a<endPoint.length;a++) {
			endPoint[a] = circle[a];
		}

	}

	private void drawBackground(Canvas p_canvas, Paint p_paint) {
		// The background and foreground frames are picked by the settings index. The foreground is
		// drawn twice at the scroll position, and the two calls differ only in their last
		// argument.
		Draw.Draw.drawImage(p_canvas, p_paint, BitmapCache.getBitmap(Frames.backgrounds[(GameSettings.instance.getIndex())]), width/2, 0, 1);
		Draw.Draw.drawImage(p_canvas, p_paint, BitmapCache.getBitmap(Frames.foregrounds[(GameSettings.instance.getIndex())]), GameSettings.instance.getScrollX(), height, 8);
		Draw.Draw.drawImage(p_canvas, p_paint, BitmapCache.getBitmap(Frames.foregrounds[(GameSettings.instance.getIndex())]), GameSettings.instance.getScrollX(), height, 7);
	}

	/**
	 * Reopens the map fully. Example cell: row 1, column 2 is centered at x = 345+2*36 = 417, y =
	 * 84+1*36 = 120.
	 */
	private void initGrid() {
		direction = 0;
		scale = 1.0f;
		int a, b, c;
		for (a=0;a<cells.length;a++) {
			for (b=0;b<cells[a].length;b++) {
				cells[a][b][0] = 345+b*36;
				cells[a][b][1] = 84+a*36;
				for (c=2;c<7;c++) {
					cells[a][b][c] = Layout.rooms[GameSettings.instance.getLayer()][a][b][c-2];
				}
			}
		}
		selectedCell[0] = GameSettings.instance.getRoomX();
		selectedCell[1] = GameSettings.instance.getRoomY();
		tick = 0;
	}

	/**
	 * Order sets the stacking: doors, depth-sorted sprites, flash and runners, then floating
	 * labels on top.
	 */
	private void drawLayers(Canvas p_canvas, Paint p_paint) {
		drawDoors(p_canvas, p_paint);
		drawSprites(p_canvas, p_paint);
		drawBoard(p_canvas, p_paint);
		drawLabels(p_canvas, p_paint);
	}

	private void loadEntities() {
		int a;
		player = new Hero();
		units.clear();
		if(GameSettings.instance.getRoomState()==0) {
			// One Monster per start position listed for this layer and room; each gets its index.
			for (a=0;a<Layouts.START_POS[GameSettings.instance.getLayer()][GameSettings.instance.getRoomX()][GameSettings.instance.getRoomY()].length;a++) {
				units.add(new Monster(a));
			}
		}
		doors.clear();
		smokeSources.clear();
		for (a=0;a<4;a++) {
			// Room entries 1..4 are the four doors; entry 0 is what drawGrid tests to decide
			// whether a map cell exists.
			if(Layout.rooms[GameSettings.instance.getLayer()][GameSettings.instance.getRoomX()][GameSettings.instance.getRoomY()][a+1]!=0) {
				doors.add(new Bird(a));
				smokeSources.add(new SmokeSource(a));
			}
		}
		leftSprites.clear();
		rightSprites.clear();
		labels.clear();
		drops.clear();
		collectibles.clear();
		if(GameSettings.instance.getLayer()==0) {
			for (a=0;a<4;a++) {
				collectibles.add(new Collectible(a));
			}
		}
	}	
	private void drawDoors(Canvas p_canvas, Paint p_paint) {
		int a;
		for (a=0;a<doors.size();a++) {
			((Bird)doors.get(a)).draw(p_canvas, p_paint);
		}
	}

	private void initTimers() {
		startTime = Draw.now();
		elapsed = 0;
		finished = false;
	}	
	/**
	 * Builds a new list every frame so that only live entities are sorted and drawn. As a side
	 * effect it removes escaped monsters and hit drops from their lists.
	 */
	private void drawSprites(Canvas p_canvas, Paint p_paint) {
		int a;
		ArrayList sprites = new ArrayList();
		sprites.add(player);
		for (a=0;a<units.size();a++) {
			if(((Monster)units.get(a)).isEscaped()) {
				units.remove(a);
				// Steps back because remove shifts the next element into index a.
				a--;
			}else {
				sprites.add(units.get(a));
			}
		}
		for (a=0;a<smokeSources.size();a++) {
			sprites.add(smokeSources.get(a));
		}
		for (a=0;a<drops.size();a++) {
			if(((WordTile)drops.get(a)).isHit()) {
				drops.remove(a);
				a--;
			}else {
				sprites.add(drops.get(a));
			}
		}
		for (a=0;a<collectibles.size();a++) {
			sprites.add(collectibles.get(a));
		}
		sortByDepth(sprites);
		for (a=0;a<sprites.size();a++) {
			Object obj = sprites.get(a);
			if(obj instanceof Hero) {
				((Hero) obj).draw(p_canvas, p_paint);
			}else if(obj instanceof Monster) {
				((Monster) obj).render(p_canvas, p_paint);
			}else if(obj instanceof SmokeSource) {
				((SmokeSource) obj).draw(p_canvas, p_paint);
			}else if(obj instanceof WordTile) {
				((WordTile) obj).draw(p_canvas, p_paint);
			}else if(obj instanceof Collectible) {
				((Collectible) obj).draw(p_canvas, p_paint);
			}
		}
	}
	/**
	 * A touch claims the stick within radius+60 of the center, which is 62+60 = 122 pixels. The
	 * second touch is checked last, so it wins when both qualify. A claimed touch then feeds posX
	 * and posY until it lifts, which frees the stick.
	 */
	private void updateStickPointer(){
		switch(stickPointer){
		case 0:
			if(touches.get(0)!=null&&Geometry.instance.distance(((Point)touches.get(0)).x,((Point)touches.get(0)).y,circle[0],circle[1])<=circle[2]+60){
				stickPointer = 1;
			}
			if(touches.get(1)!=null&&Geometry.instance.distance(((Point)touches.get(1)).x,((Point)touches.get(1)).y,circle[0],circle[1])<=circle[2]+60){
				stickPointer = 2;
			}
			break;
		case 1:
			if(touches.get(0)!=null) {
				posX = ((Point)touches.get(0)).x;
				posY = ((Point)touches.get(0)).y;
			}else {
				stickPointer = 0;
			}
			break;
		case 2:
			if(touches.get(1)!=null) {
				posX = ((Point)touches.get(1)).x;
				posY = ((Point)touches.get(1)).y;
			}else {
				stickPointer = 0;
			}
			break;
		}
	}

	/**
	 * Both runner lists are walked backward so that removing a finished runner does not skip the
	 * next one.
	 */
	private void drawBoard(Canvas p_canvas, Paint p_paint) {
		int a;
		ScreenDrawer.instance.drawFlash(p_canvas, p_paint);
		for (a=leftSprites.size()-1;a>=0;a--) {
			if(((Runner)leftSprites.get(a)).isDone()) {
				leftSprites.remove(a);
			}else {
				((Runner)leftSprites.get(a)).draw(p_canvas, p_paint);
			}
		}
		for (a=rightSprites.size()-1;a>=0;a--) {
			if(((Runner)rightSprites.get(a)).isDone()) {
				rightSprites.remove(a);
			}else {
				((Runner)rightSprites.get(a)).draw(p_canvas, p_paint);
			}
		}
	}
	/**
	 * Walked backward for the same reason: dead labels are removed during the loop.
	 */
	private void drawLabels(Canvas p_canvas, Paint p_paint) {
		int a;
		for (a=labels.size()-1;a>=0;a--) {
			if(((FloatText)labels.get(a)).isDead()) {
				labels.remove(a);
			}else {
				((FloatText)labels.get(a)).draw(p_canvas, p_paint);
			}
		}
	}	
	/**
	 * On layer 0, when Progress slot (5,1,0) is 0 or 1 and its hint value is 0, movement is
	 * refused and update switches to stage 3 instead. Any other value or layer allows movement.
	 */
	private boolean canMove() {
		if(GameSettings.instance.getLayer()==0) {
			switch(readSlot(5, 1, 0)) {
			case 0:
			case 1:
				if(Progress.instance.getHint(readSlot(5, 1, 0))==0) {
					return false;
				}
				break;
			}
		}
		return true;
	}
	/**
	 * Checks only entries 1 and 2 against a one-pixel box at posX, posY. Entry 1 spans x 689..727
	 * and y 74..112. If the game scene accepts that weapon, it exchanges slots 6 and a+6 and
	 * resets the player. The loop ends at the first rectangle hit, even when the swap is refused.
	 */
	private void swapWeapon() {
		int a;
		for (a=1;a<buttonRects.length;a++) {
			if(Draw.Hit.overlaps(posX, posY, 1, 1, buttonRects[a][0]-buttonRects[a][2]/2, buttonRects[a][1]-buttonRects[a][3]/2, buttonRects[a][2], buttonRects[a][3])) {
				if(getModel().gameScene.equipType(readSlot(2, a+6, 0))) {
					int temp = readSlot(2, 6, 0);
					writeSlot(2, 6, 0, readSlot(2, a+6, 0));
					writeSlot(2, a+6, 0, temp);
					player.reset();
				}
				break;
			}
		}		
	}	
	private void drawOverlay(Canvas p_canvas, Paint p_paint) {
		drawPanel(p_canvas, p_paint);
		drawGrid(p_canvas, p_paint);
		drawCombo(p_canvas, p_paint);
	}	

	/**
	 * Heals 30% of limit 6 with integer math: a limit of 500 gives 500*30/100 = 150. It then uses
	 * one potion from Progress slot (2,5,0). Nothing happens when the player is defeated or no
	 * potions are left.
	 */
	private void usePotion() {
		if(!player.defeated&&Progress.instance.get(2, 5, 0)>0) {
			GameSettings.instance.setStat(0, GameSettings.instance.getStat(0)+getLimit(6)*30/100);
			Progress.instance.set(2, 5, 0, Progress.instance.get(2, 5, 0)-1);
		}
	}	

	private void drawPanel(Canvas p_canvas, Paint p_paint) {
		Draw.Draw.drawImage(p_canvas, p_paint, BitmapCache.getBitmap(49), width/2, 55, 0);
		Draw.Draw.drawImage(p_canvas, p_paint, BitmapCache.getBitmap(221), 596, 70, 0);
		Draw.Draw.drawImage(p_canvas, p_paint, BitmapCache.getBitmap(59), width/2, -156, 4);
		Draw.Draw.drawImage(p_canvas, p_paint, BitmapCache.getBitmap(59), width/2, -156, 3, 4);
		p_canvas.save();
		// The bar is revealed by clipping in proportion to its limit. Example: stat 250 of 500
		// gives 250*154/500 = 77 pixels, so x runs from 107 to 184.
		p_canvas.clipRect(107, 26, 107+GameSettings.instance.getStat(0)*154/getLimit(6), 46);
		Draw.Draw.drawImage(p_canvas, p_paint, BitmapCache.getBitmap(50), 184, 36, 0);
		p_canvas.restore();
		p_canvas.save();
		p_canvas.clipRect(114, 55, 114+GameSettings.instance.getStat(1)*119/getLimit(7), 65);
		Draw.Draw.drawImage(p_canvas, p_paint, BitmapCache.getBitmap(215), 173, 60, 0);
		p_canvas.restore();
		p_canvas.save();
		p_canvas.clipRect(108, 74, 108+readSlot(0, 8, 0)*114/GameSettings.instance.getExpLimit(), 84);
		Draw.Draw.drawImage(p_canvas, p_paint, BitmapCache.getBitmap(214), 165, 79, 0);
		p_canvas.restore();
		Draw.Draw.drawNumber(p_canvas, p_paint, BitmapCache.getBitmap(51), readSlot(0, 9, 0), 54, 96, 0, 3);
		Draw.Draw.drawNumber(p_canvas, p_paint, BitmapCache.getBitmap(51), readSlot(2, 5, 0), 599, 37, 0, 3);
		Draw.Draw.drawImage(p_canvas, p_paint, BitmapCache.getBitmap(52), 655, 56, 0);
		int a;
		for (a=0;a<buttonRects.length;a++) {
			// (a+1)/2*3 adds 0 for the equipped entry and 3 for entries 1 and 2.
			Draw.Draw.drawImage(p_canvas, p_paint, BitmapCache.getBitmap(Frames.itemIcons[readSlot(2, a+6, 0)]+(a+1)/2*3), buttonRects[a][0], buttonRects[a][1], 0);
		}
	}	
	/**
	 * A slot responds only if its skill level, indexed by weapon*7+slot, is above 0. The first
	 * slot under the touch triggers player.trySkill.
	 */
	private void useSkill() {
		int a;
		for (a=0;a<slotRects.length;a++) {
			if(getModel().gameScene.getSkillLevel(readSlot(2, 6, 0)*7+a)>0&&Draw.Hit.overlaps(posX, posY, 1, 1, slotRects[a][0]-slotRects[a][2]/2, slotRects[a][1]-slotRects[a][3]/2, slotRects[a][2], slotRects[a][3])) {
				player.trySkill(a);
				break;
			}
		}		
	}

	/**
	 * Scales horizontally around (width/2, 119), so scale 0 folds the map to a line. The player
	 * marker maps player coordinates into 26 pixels: a player at x = width/2 adds 13, which puts
	 * the marker 2 pixels right of the cell center.
	 */
	private void drawGrid(Canvas p_canvas, Paint p_paint) {
		p_canvas.save();
		Matrix matrix = new Matrix();
		matrix.setScale(scale, 1.0F, width/2, 119);
		p_canvas.setMatrix(matrix);
		Draw.Draw.drawImage(p_canvas, p_paint, BitmapCache.getBitmap(202), width/2, 119, 0);
		int a, b;
		for (a=0;a<cells.length;a++) {
			for (b=0;b<cells[a].length;b++) {
				if(cells[a][b][2]!=0) {
					if(a==selectedCell[0]&&b==selectedCell[1]) {
						Draw.Draw.drawFrame(p_canvas, p_paint, BitmapCache.getBitmap(203), cells[a][b][0], cells[a][b][1], 0, 2, 0);
						Draw.Draw.drawFrame(p_canvas, p_paint, BitmapCache.getBitmap(204), cells[a][b][0]-11+player.getCoord(4)*26/width, cells[a][b][1]-13+player.getCoord(5)*26/height, (tick)/4, 2, 0);
					}else {
						Draw.Draw.drawFrame(p_canvas, p_paint, BitmapCache.getBitmap(203), cells[a][b][0], cells[a][b][1], 1, 2, 0);
					}
					Draw.Draw.drawImage(p_canvas, p_paint, BitmapCache.getBitmap(205), cells[a][b][0], cells[a][b][1], 0);
				}
			}
		}
		p_canvas.restore();
	}	
	/**
	 * The knob follows the touch but is clamped to the radius of 62. Under 10 pixels of deflection
	 * is a dead zone that idles the player. Otherwise the player steps 8 pixels along the angle.
	 */
	private void moveByStick() {
		int angle = Geometry.instance.angle(circle[0], circle[1], posX, posY);
		int dist = Geometry.instance.distance(circle[0], circle[1], posX, posY);
		if(dist>circle[2]){
			dist = circle[2];
		}
		int[] temp = Geometry.instance.pointAt(circle[0], circle[1], angle, dist);
		endPoint[0] = temp[0];
		endPoint[1] = temp[1];
		if(dist>=10) {
			temp = Geometry.instance.pointAt(0, 0, angle, stepLength);
			// While the stage scrolls (mode 1), the player's x step is cut to 3/10, so 8 becomes
			// 2, and scrollBy moves the world by the full x.
			player.move(new int[]{GameSettings.instance.getScrollMode()==1?temp[0]*3/10:temp[0],temp[1]});
			scrollBy(temp);
		}else {
			player.resetIdle();
		}
	}	
	/**
	 * The badge scales around (648,163) by scaleValue/20. The digit bitmap is 224 for phases 0 and
	 * 1 and 225 for phases 2 and 3. Alpha is restored to 255 afterwards so that later drawing is
	 * not faded.
	 */
	private void drawCombo(Canvas p_canvas, Paint p_paint) {
		p_paint.setAlpha(alpha);
		p_canvas.save();
		Matrix matrix = new Matrix();
		matrix.setScale(scaleValue/20.0f, scaleValue/20.0f, 648, 163);
		p_canvas.setMatrix(matrix);
		Draw.Draw.drawImage(p_canvas, p_paint, BitmapCache.getBitmap(223), 595, 156, 0);
		Draw.Draw.drawNumber(p_canvas, p_paint, BitmapCache.getBitmap(224+phase/2), combo, 673, 163, -5, 3);
		p_canvas.restore();
		p_paint.setAlpha(255);
	}
	/**
	 * Drawn after the restored canvas, so the controls never shake. Skill icons appear only for
	 * levelled skills and use weapon*4+slot, while the levels use weapon*7+slot.
	 */
	private void drawFront(Canvas p_canvas, Paint p_paint) {
		int a;
		Draw.Draw.drawImage(p_canvas, p_paint, BitmapCache.getBitmap(36), width/2, 440, 0);
		for (a=0;a<slotRects.length;a++) {
			if(getModel().gameScene.getSkillLevel(readSlot(2, 6, 0)*7+a)>0) {
				Draw.Draw.drawImage(p_canvas, p_paint, BitmapCache.getBitmap(Frames.skillIcons[readSlot(2, 6, 0)*4+a]), slotRects[a][0], slotRects[a][1], 0);
			}
		}
		Draw.Draw.drawImage(p_canvas, p_paint, BitmapCache.getBitmap(199), circle[0], circle[1], 0);
		Draw.Draw.drawImage(p_canvas, p_paint, BitmapCache.getBitmap(200), endPoint[0], endPoint[1], 0);
		Draw.Draw.drawImage(p_canvas, p_paint, BitmapCache.getBitmap(201), 709, 409, 0);
	}	

	/**
	 * On layer 0, reports whether any collectible's checkHit is true and stops at the first one.
	 * update then skips the attack.
	 */
	private boolean touchesCollectible() {
		if(GameSettings.instance.getLayer()==0) {
			int a;
			for (a=0;a<collectibles.size();a++) {
				if(((Collectible)collectibles.get(a)).checkHit()) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Advances one offset per tick; after the last offset it returns to frame 0 and stops.
	 */
	private void updateShake() {
		if(shaking){
			shakeFrame++;
			if(shakeFrame>=Layout.shakeOffsets.length){
				shakeFrame = 0;
				shaking = false;
			}
		}
	}
	/**
	 * At 0.1 per tick, a full fold or unfold takes about 10 ticks; the clamps absorb float drift.
	 */
	private void updateScale() {
		tick++;
		if(tick>=8) {
			tick = 0;
		}
		switch(direction){
		case 0:
			scale += 0.1;
			if(scale>=1.0f){
				scale=1.0f;
			}
			break;
		case 1:
			scale -= 0.1;
			if(scale<=0.0f){
				scale=0.0f;
			}
			break;
		}
	}
	/**
	 * Phase 1 grows scaleValue by an increasing step: 1, 4, 9, 16, then 25, which is clamped to 20
	 * after five ticks. Phase 2 holds for 10 ticks. Phase 3 fades alpha by 15 per tick, so 255
	 * reaches 0 in 17 ticks. Phase 3 returns to 0 directly, which keeps combo. Phase 0 then
	 * calls setPhase(0) after 30 idle ticks, which clears the count.
	 */
	private void updatePhase() {
		switch(phase) {
		case 0:
			phaseTimer++;
			if(phaseTimer>=30) {
				// The reset restores alpha to 255 but sets scaleValue to 0, so the badge stays
				// invisible until setPhase(1).
				setPhase(0);
			}
			break;	        	
		case 1:
			scaleValue += scaleStep;
			scaleStep += 2;
			if(scaleValue>=20) {
				scaleValue = 20;
				phase++;
			}
			break;	        	
		case 2:
			holdTimer++;
			if(holdTimer>=10) {
				holdTimer = 10;
				phase++;
			}
			break;	        	
		case 3:
			alpha = alpha-15;
			if(alpha<=0) {
				alpha = 0;
				phase = 0;
			}
			break;
		}
	}	
	/**
	 * Runs every tick with the equipped weapon from Progress slot (2,6,0).
	 */
	private void unlockWeaponAchievement() {
		getModel().unlockAchievement(Progress.instance.get(2, 6, 0));
	}
	/**
	 * On layers above 0, reaching room startPoints[1][layer] with no monsters left shows message
	 * 23. finished keeps this from repeating, because only initTimers clears it.
	 */
	private void checkStageClear() {
		if(!finished&&GameSettings.instance.getLayer()>0&&GameSettings.instance.getRoomX()==Layout.startPoints[1][GameSettings.instance.getLayer()][0]&&GameSettings.instance.getRoomY()==Layout.startPoints[1][GameSettings.instance.getLayer()][1]) {
			if(units.size()==0) {
				ScreenDrawer.instance.start(Strings.messages[23]);
				finished = true;
			}
		}
	}

	private StageManager getModel() {
		return MainActivity.instance.endScene.getMainLevel();
	}

	/**
	 * Per-frame logic only; drawing and input happen in draw and update.
	 */
	public void tick(){
		elapsed = Draw.now()-startTime;
		updateShake();
		updateScale();
		updatePhase();
		unlockWeaponAchievement();
		checkStageClear();
	}

	/**
	 * Every nonzero phase counts one combo and raises record 2 when it is beaten: combo 5 over a
	 * record of 4 stores 5.
	 */
	public void setPhase(int p_phase) {
		phase = p_phase;
		scaleValue = 0;
		scaleStep = 1;
		holdTimer = 0;
		phaseTimer = 0;
		alpha = 255;
		if(p_phase==0) {
			combo = 0;
		}else {
			combo++;
			if(combo>GameSettings.instance.getRecord(2)) {
				GameSettings.instance.setRecord(2, combo);
			}
		}
	}

	public void draw(Canvas p_canvas, Paint p_paint) {
		drawAll(p_canvas, p_paint);
		drawButtons(p_canvas, p_paint);
		drawEmpty(p_canvas, p_paint);
	}

	/**
	 * Restarts the offsets from frame 0 on each call.
	 */
	public void setShaking(boolean p_shaking) {
		shaking = p_shaking;
		shakeFrame = 0;
	}	

	// While the stage scrolls, moves the view and everything on it; switches the scroll mode at the edges.
	public void scrollBy(int[] p_step) {
		// In mode 1 the world moves instead of the player: scrollX drops by the step, clamped to
		// 0..width, and monsters, drops and collectibles shift the opposite way.
		if(GameSettings.instance.getScrollMode()==1) {
			GameSettings.instance.setScrollX(GameSettings.instance.getScrollX()-p_step[0]);
			if(GameSettings.instance.getScrollX()<=0) {
				GameSettings.instance.setScrollX(0);
			}
			if(GameSettings.instance.getScrollX()>=width) {
				GameSettings.instance.setScrollX(width);
			}
			int a;
			for (a=0;a<units.size();a++) {
				((Monster) units.get(a)).moveHorizontal(-p_step[0]);
			}
			for (a=0;a<drops.size();a++) {
				((WordTile) drops.get(a)).move(-p_step[0]);
			}
			for (a=0;a<collectibles.size();a++) {
				((Collectible) collectibles.get(a)).move(-p_step[0]);
			}
		}
		// A zero x step counts as rightward. Moving right, mode 0 becomes 1 once the player
		// reaches width/2-40, which is 360 when the width is 800, and mode 1 becomes 2 when
		// scrollX reaches 0. Moving left reverses both changes.
		if(p_step[0]>=0) {
			switch (GameSettings.instance.getScrollMode()){
			case 0:
				if(player.getCoord(0)>=width/2-40) {
					GameSettings.instance.setScrollMode(1);
				}
				break;
			case 1:
				if(GameSettings.instance.getScrollX()==0) {
					GameSettings.instance.setScrollMode(2);
				}
				break;
			}
		}else {
			switch (GameSettings.instance.getScrollMode()){
			case 1:
				if(GameSettings.instance.getScrollX()==width) {
					GameSettings.instance.setScrollMode(0);
				}
				break;
			case 2:
				if(player.getCoord(0)<=width/2+40) {
					GameSettings.instance.setScrollMode(1);
				}
				break;
			}
		}
	}	
	public void addLabel(int[] p_position, String p_text, int p_color){
		labels.add(new FloatText(p_position, p_text, p_color));
	}
	/**
	 * Delegates to the player and returns its result.
	 */
	public boolean hitTest(int[] p_hit, int p_damage, int p_direction){
		return player.takeHit(p_hit, p_damage, p_direction);
	}
	public boolean tryHit(int[] p_hit, int p_damage, int p_hitType, boolean p_zoneClamp, boolean p_critCheck, boolean p_stopAtFirst){
		int a;
		hitFlag = false;
		for (a=0;a<units.size();a++) {
			if(((Monster)units.get(a)).tryHit(p_hit, p_damage, p_hitType, p_zoneClamp, p_critCheck)) {
				hitFlag = true;
				if(p_critCheck) {
					// Each hit with p_critCheck restarts the flash at phase 1, so every such hit adds
					// one to combo.
					setPhase(1);
				}
				// With p_stopAtFirst, the search stops at the first monster hit and returns true.
				// hitFlag reports whether any monster was hit.
				if(p_stopAtFirst) {
					return true;
				}
			}
		}
		// Also reached after hits when p_stopAtFirst is false, so then only hitFlag reports the
		// outcome.
		return false;
	}	
	/**
	 * Returns null for any index other than 0 or 1.
	 */
	public ArrayList getList(int p_index) {
		ArrayList list = null;
		switch (p_index) {
		case 0:
			list = leftSprites;
			break;
		case 1:
			list = rightSprites;
			break;
		}
		return list;
	}	
	@Override
	public void update() {
		super.update();
		LayoutRects.instance.menuButton.setBounds(398, 25, 107, 50);
		LayoutRects.instance.menuButton.update(touches);
		if(LayoutRects.instance.menuButton.isClicked()) {
			getModel().switchStage(1);
		}else {
			LayoutRects.instance.swapButton.setBounds(744, 81, 112, 66);
			LayoutRects.instance.swapButton.update(touches);
			if(LayoutRects.instance.swapButton.isClicked()){
				swapWeapon();
			}else {
				LayoutRects.instance.potionButton.setBounds(656, 52, 66, 66);
				LayoutRects.instance.potionButton.update(touches);
				if(LayoutRects.instance.potionButton.isClicked()){
					usePotion();
				}else {
					LayoutRects.instance.mapButton.setBounds(590, 71, 68, 44);
					LayoutRects.instance.mapButton.update(touches);
					if(LayoutRects.instance.mapButton.isClicked()){
						direction = 1-direction;
					}else {
						LayoutRects.instance.skillButton.setBounds(399, 437, 328, 85);
						LayoutRects.instance.skillButton.update(touches);
						if(LayoutRects.instance.skillButton.isClicked()){
							useSkill();
						}else {
							LayoutRects.instance.attackButton.setBounds(709, 409, 130, 130);
							LayoutRects.instance.attackButton.update(touches);
							if(LayoutRects.instance.attackButton.isClicked()){
								if(!touchesCollectible()) {
									player.attack();
								}
							}else {
								updateStickPointer();
								LayoutRects.instance.stickArea.setBounds(circle[0], circle[1], circle[2]+60, 0);
								LayoutRects.instance.stickArea.update(touches);
								// Movement needs a held stick and a player in state 0 or 1.
								// Otherwise the knob recenters and the player idles.
								if(LayoutRects.instance.stickArea.isHeld()&&(player.isState(0)||player.isState(1))){
									if(canMove()) {
										moveByStick();
									}else {
										// Until the hint is seen, moving the stick switches to
										// stage 3 instead of moving.
										getModel().switchStage(3);
									}
								}else {
									resetEndPoint();
									player.resetIdle();
								}
							}
						}
					}
				}
			}
		}
	}	
	/**
	 * The scene is shaken; the overlay and the front controls drawn after it are not.
	 */
	public void drawAll(Canvas p_canvas, Paint p_paint){
		drawScene(p_canvas, p_paint);
		drawOverlay(p_canvas, p_paint);
		drawFront(p_canvas, p_paint);
	}
	/**
	 * Takes the first drop that collides with the box, stores its word in message, plays the
	 * pickup sound and returns its two pick indices, or {-1,-1} when no drop collides. The drop is
	 * not removed here.
	 */
	public int[] findHitDrop(int[] p_box){
		int a;
		for(a=0;a<drops.size();a++){
			if(((WordTile)drops.get(a)).collides(p_box)){
				message = ((WordTile)drops.get(a)).getWord();
				SoundPlayer.instance.play(Sounds.pickup);
				return new int[]{((WordTile)drops.get(a)).getPickIndex(0),((WordTile)drops.get(a)).getPickIndex(1)};
			}
		}
		return new int[]{-1,-1};
	}
	public void goBack(){
		MainActivity.instance.handleExit();
	}
	/**
	 * Called after drawAll, so the buttons sit above everything else.
	 */
	public void drawButtons(Canvas p_canvas, Paint p_paint){
		LayoutRects.instance.menuButton.draw(p_canvas, p_paint);
		LayoutRects.instance.swapButton.draw(p_canvas, p_paint);
		LayoutRects.instance.potionButton.draw(p_canvas, p_paint);
		LayoutRects.instance.mapButton.draw(p_canvas, p_paint);
		LayoutRects.instance.skillButton.draw(p_canvas, p_paint);
		LayoutRects.instance.stickArea.draw(p_canvas, p_paint);
		LayoutRects.instance.attackButton.draw(p_canvas, p_paint);
	}	
	public void addDrop(int[] p_position){
		drops.add(new WordTile(p_position));
	}
	/**
	 * Empty hook, called last by draw.
	 */
	public void drawEmpty(Canvas p_canvas, Paint p_paint){
	}
}
