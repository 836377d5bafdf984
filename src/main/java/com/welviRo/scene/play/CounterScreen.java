/*
 * Steps through seven tutorial pages. Each click of the stage button moves stepIndex on, and each
 * page draws one of the tutorial slides with a text panel at a fixed position. start() preloads
 * the images, zeroes stepIndex and resets the shared buttons. draw() paints the slide and panel,
 * then the button over them. save() trims the bitmap cache using the same lists.
 */
package com.welviRo.scene.play;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.welviRo.data.LayoutRects;
import com.welviRo.data.Strings;
import com.welviRo.main.MainActivity;
import com.welviRo.scene.Frames;
import com.welviRo.scene.Progress;
import com.welviRo.scene.ScreenDrawer;
import com.ixvoRix.BitmapCache;
import com.ixvoRix.Draw;

import java.util.ArrayList;

public class CounterScreen extends BaseScreen{
	private int[] pngIds = {};
	private int[] jpgIds = {};

	/**
	 * Runs from 0 to 6. update() never moves it past slideIndexes.length - 1, so every array
	 * lookup in drawContent() stays in bounds.
	 */
	private int stepIndex;
	/**
	 * slideIndexes, labelIndexes and positions are parallel arrays indexed by stepIndex. All three must
	 * stay the same length (7). slideIndexes values index Frames.tutorialSlides, so each must be below
	 * its length.
	 */
	private int[] slideIndexes = { 0, 0, 1, 1, 2, 3, 0 };
	private int[] labelIndexes = { 3, 4, 4, 4, 5, 6, 7 };

	private int[][] positions = { {595,  55}, {589, 205}, {540, 294}, {196, 330}, {298, 330}, {399, 330}, {654,  34} };

	private ArrayList pngList = new ArrayList();
	private ArrayList jpgList = new ArrayList();

	private void resetBase() {this.resetSuper();}

	private void resetSuper() {super.reset(); this.stepIndex = 0;}

	public void update() {
		super.update();
		// The bounds are set from the screen centre and the full screen size on every update, so
		// they follow the size that reset() copied.
		LayoutRects.instance.stageButton.setBounds(this.screenWidth / 2, this.screenHeight / 2, this.screenWidth, this.screenHeight);
		LayoutRects.instance.stageButton.update(this.touches);
		if (LayoutRects.instance.stageButton.isClicked()) {
			// advance to the next step, or finish after the last one
			if (this.stepIndex < this.slideIndexes.length - 1) {this.stepIndex++;}
			else {Progress.instance.setHint(3, 1); MainActivity.instance.endScene.setModeIndex(0);}
		}
	}

	private void loadLists(){
		this.pngList.clear();
		this.jpgList.clear();
		for (int i : this.pngIds) {this.pngList.add(Integer.valueOf(i));}
		for (int i : this.jpgIds) {this.jpgList.add(Integer.valueOf(i));}
		// The Frames.textPanelFrames images are queued with 229 in pngList. tutorialSlides goes to jpgList
		// because drawContent() draws from it for every step.
		for (int i : Frames.textPanelFrames) {this.pngList.add(Integer.valueOf(i));}
		this.pngList.add(Integer.valueOf(229));
		for (int i : Frames.tutorialSlides) {this.jpgList.add(Integer.valueOf(i));}
		BitmapCache.preloadBitmaps(this.pngList, this.jpgList, 6);
	}

	public void drawLayers(Canvas canvas, Paint paint) {this.drawBack(canvas, paint); this.drawContent(canvas, paint);}
	public void tick() {}
	public void drawBack(Canvas canvas, Paint paint) {}
	public void drawContent(Canvas canvas, Paint paint) {
		// At step 3, for example, this draws tutorialSlides[1] and shows Strings.labels[4] in a
		// panel at (196, 330).
		Draw.Draw.drawImage(canvas, paint, BitmapCache.getBitmap(Frames.tutorialSlides[this.slideIndexes[this.stepIndex]]), this.screenWidth / 2, this.screenHeight / 2, 0);
		ScreenDrawer.instance.drawTextPanel(canvas, paint, Strings.labels[this.labelIndexes[this.stepIndex]], 2, this.positions[this.stepIndex][0], this.positions[this.stepIndex][1], true);}
	public void drawOverlay(Canvas canvas, Paint paint) {}
	public void onLeave() {}

	public void goBack() {}
	/**
	 * loadLists() runs first because drawContent() fetches slides from the cache it fills.
	 * resetBase() then restarts at step 0.
	 */
	public void start() {this.loadLists(); this.resetBase(); LayoutRects.instance.reset();}
	public void draw(Canvas canvas, Paint paint) {this.drawLayers(canvas, paint); this.drawScene(canvas, paint); this.drawOverlay(canvas, paint);}
	public void save() {BitmapCache.trimCache(this.pngList, this.jpgList);}
	public void drawScene(Canvas canvas, Paint paint) {LayoutRects.instance.stageButton.draw(canvas, paint);}
}
