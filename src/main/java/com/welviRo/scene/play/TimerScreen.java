/*
 * Shows a results board: the record 0 time as minutes and seconds, records 1 and 2, a rank frame
 * and three tap targets. The first click that lands on a target adds a random bonus to Progress
 * and sets state to 1, which shows the bonus. tick() then counts frames and, once the count
 * reaches 50, asks endScene for mode index 0. start() preloads images, posts ad message 1, plays
 * the result sound, lays out slots and targets, and derives the time, rank and bonus.
 */
package com.welviRo.scene.play;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.welviRo.data.LayoutRects;
import com.welviRo.data.SoundPlayer;
import com.welviRo.data.Sounds;
import com.welviRo.main.MainActivity;
import com.welviRo.data.GameSettings;
import com.welviRo.scene.Progress;
import com.ixvoRix.BitmapCache;
import com.ixvoRix.Draw;

import java.util.ArrayList;

public class TimerScreen extends BaseScreen{
	private int frames;
	private int bonus;
	private int rank;
	/**
	 * Is 0 while waiting for a target hit and 1 after a hit. Only resetSlots() sets it back to 0.
	 */
	private int state;

	private int[] jpgIds = {};
	private int[] pngIds = {160, 162, 163, 164, 165, 166, 167, 168, 226, 228};
	/**
	 * Three number positions at x 170 and y 156, 213 and 270. Row 0 holds the time, and rows 1 and
	 * 2 hold the records.
	 */
	private int[][] slots = new int[3][2];
	/**
	 * Each target holds centre x, centre y, width, height and a hit flag, which is also used as
	 * the frame index when drawing.
	 */
	private int[][] targets = new int[3][5];
	private int[] timeDigits = new int[2];

	private ArrayList pngList = new ArrayList();
	private ArrayList jpgList = new ArrayList();

	/**
	 * Counts decimal digits and returns 1 for 0. For example, 10 gives 2 and 123 gives 3.
	 */
	private int countDigits(int value)
	{
		int digits = 1;
		while ((value /= 10) != 0) {digits++;}
		return digits;
	}

	private void drawBoard(Canvas canvas, Paint paint)
	{
		Draw.Draw.drawImage(canvas, paint, BitmapCache.getBitmap(1), this.screenWidth / 2, this.screenHeight / 2, 0);
		Draw.Draw.drawImage(canvas, paint, BitmapCache.getBitmap(162), this.screenWidth / 2, this.screenHeight / 2, 0);
		Draw.Draw.drawImage(canvas, paint, BitmapCache.getBitmap(163), 180, this.screenHeight / 2, 0);

		for(int i = 1; i < slots.length; i++) {Draw.Draw.drawNumber(canvas, paint, BitmapCache.getBitmap(164), GameSettings.instance.getRecord(i), slots[i][0], slots[i][1], 0, 3); }

		// elapsed time as minutes and seconds, separated by marks
		Draw.Draw.drawNumber(canvas, paint, BitmapCache.getBitmap(164), timeDigits[0], slots[0][0], slots[0][1], 0, 3);
		// Each digit is taken as a tenth of bitmap 164's width, so this mark sits just after the
		// minutes. With a width of 200 and 4 minutes, the mark is at x 170 + 20 = 190, the seconds
		// start one mark width later, and two more marks follow the seconds.
		Draw.Draw.drawImage(canvas, paint, BitmapCache.getBitmap(228), 0 + slots[0][0] + (BitmapCache.getBitmap(164).getWidth() * countDigits(timeDigits[0]) / 10), slots[0][1] - 10, 3);
		Draw.Draw.drawNumber(canvas, paint, BitmapCache.getBitmap(164), timeDigits[1], 0 + slots[0][0] + (BitmapCache.getBitmap(164).getWidth() * countDigits(timeDigits[0]) / 10) + BitmapCache.getBitmap(228).getWidth(), slots[0][1], 0, 3);
		for (int i = 0; i < 2; i++) {Draw.Draw.drawImage(canvas, paint, BitmapCache.getBitmap(228), 0 + slots[0][0] + (BitmapCache.getBitmap(164).getWidth() * countDigits(timeDigits[0]) / 10) + BitmapCache.getBitmap(228).getWidth() + (BitmapCache.getBitmap(164).getWidth() * countDigits(timeDigits[1]) / 10) + BitmapCache.getBitmap(228).getWidth() * i, slots[0][1] - 10, 3);}

		Draw.Draw.drawFrame(canvas, paint, BitmapCache.getBitmap(226), 267, 315, this.rank, 4, 0);

		// Targets that have been hit show frame 1 and the others frame 0, out of the 2 frames
		// passed.
		for (int i = 0; i < this.targets.length; i++) { Draw.Draw.drawFrame(canvas, paint, BitmapCache.getBitmap(167), this.targets[i][0], this.targets[i][1], this.targets[i][4], 2, 0); }
		if (this.state == 1) {
			Draw.Draw.drawImage(canvas, paint, BitmapCache.getBitmap(168), 460, 196, 0);
			Draw.Draw.drawImage(canvas, paint, BitmapCache.getBitmap(160), 573, 196, 0);
			Draw.Draw.drawNumber(canvas, paint, BitmapCache.getBitmap(164), this.bonus, 527, 199, 0, 3);
		}
	}

	public void goBack()
	{
		MainActivity.instance.handleExit();
	}

	private void resetBase() {MainActivity.instance.postAdMessage(1); resetSuper(); resetSlots(); setupTimer();}

	private void resetSuper() {super.reset(); SoundPlayer.instance.play(Sounds.result);}

	private void resetSlots(){
		this.state = 0;
		this.frames = 0;
		for (int i = 0; i < this.slots.length; i++) {this.slots[i][0] = 170; this.slots[i][1] = 156 + i * 57;}
		for (int i = 0; i < this.targets.length; i++) {this.targets[i][0] = 400 + i * 100; this.targets[i][1] = 343; this.targets[i][2] = (this.targets[i][3] = 100); this.targets[i][4] = 0;}
	}

	private void setupTimer() {
		// Record 0 is split into minutes and seconds, so 250 gives 4 and 10, which maps to rank 2.
		// Up to 2 minutes gives rank 0, 3 gives rank 1, and 5 or more gives rank 3.
		this.timeDigits[0] = (GameSettings.instance.getRecord(0) / 60);
		this.timeDigits[1] = (GameSettings.instance.getRecord(0) % 60);
		switch (this.timeDigits[0]) {
		case 0: this.rank = 0; break;
		case 1: this.rank = 0; break;
		case 2: this.rank = 0; break;
		case 3: this.rank = 1; break;
		case 4: this.rank = 2; break;
		default: this.rank = 3;
		}
		this.bonus = Draw.randomInt(10, 100);
	}

	/**
	 * Tests the touch point as a 1×1 box against each target box, whose corner is the centre minus
	 * half the size; target 0 therefore spans x 350–450 and y 293–393. Only the first target hit
	 * is flagged, and only in state 0, so the bonus is added once per start().
	 */
	private void checkHit(){
		switch (this.state) {
		case 0:
			for (int i = 0; i < this.targets.length; i++) {
				if (Draw.Hit.overlaps(pointX, pointY, 1, 1, this.targets[i][0] - this.targets[i][2] / 2, this.targets[i][1] - this.targets[i][3] / 2, this.targets[i][2], this.targets[i][3])) {
					Progress.instance.set(2, 4, 0, Progress.instance.get(2, 4, 0) + this.bonus);
					this.targets[i][4] = 1;
					this.state = 1; break; }
			}
		}
	}

	private void countFrames() {
		switch (this.state) {
		// Frames are counted only in state 1, so the 50-tick wait starts at the hit.
		case 1: this.frames++; if (this.frames >= 50) {MainActivity.instance.endScene.setModeIndex(0);} break; }
	}

	public void update() {
		super.update();
		LayoutRects.instance.stageButton.setBounds(this.screenWidth / 2, this.screenHeight / 2, this.screenWidth, this.screenHeight);
		LayoutRects.instance.stageButton.update(this.touches);
		if (LayoutRects.instance.stageButton.isClicked())
		{
			checkHit();
		}
	}
	
	private void loadLists()
	{
		this.pngList.clear();
		this.jpgList.clear();
		for (int i : this.pngIds) {this.pngList.add(Integer.valueOf(i));}
		for (int i : this.jpgIds) {this.jpgList.add(Integer.valueOf(i));}
		BitmapCache.preloadBitmaps(this.pngList, this.jpgList, 8);
	}

	public void drawLayers(Canvas canvas, Paint paint) {this.drawBack(canvas, paint); this.drawContent(canvas, paint);}
	public void tick() {countFrames();}
	public void drawBack(Canvas canvas, Paint paint) {}
	public void drawContent(Canvas canvas, Paint paint) {this.drawBoard(canvas, paint);}
	public void drawOverlay(Canvas canvas, Paint paint) {}
	public void onLeave() {}

	public void start() {this.loadLists(); this.resetBase(); LayoutRects.instance.reset();}
	public void draw(Canvas canvas, Paint paint) {this.drawLayers(canvas, paint); this.drawScene(canvas, paint); this.drawOverlay(canvas, paint);}
	public void save() {BitmapCache.trimCache(this.pngList, this.jpgList);}
	public void drawScene(Canvas canvas, Paint paint) {LayoutRects.instance.stageButton.draw(canvas, paint);}
}
