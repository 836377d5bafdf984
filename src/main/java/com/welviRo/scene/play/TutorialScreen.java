/*
 * Shows an instruction page with two buttons. The one at (102, 429) asks endScene for mode index
 * 0, the one at (698, 429) asks for stage index 2, and goBack() leaves through
 * MainActivity.handleExit(). start() preloads images, posts ad message 1, resets the base fields,
 * rewinds the animation and resets the shared buttons. draw() paints the panels first and the
 * buttons over them.
 */
package com.welviRo.scene.play;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.welviRo.data.LayoutRects;
import com.welviRo.main.MainActivity;
import com.welviRo.scene.ScreenDrawer;
import com.ixvoRix.BitmapCache;
import com.ixvoRix.Draw;

import java.util.ArrayList;

public class TutorialScreen extends BaseScreen{
	private int[] jpgIds = {};
	private int[] pngIds = {23, 158, 159, 161};

	/**
	 * Counts draw calls up to a cap of 8. resetCounter() sets it back to 0 on each start().
	 */
	private int animCounter;

	private ArrayList pngList = new ArrayList();
	private ArrayList jpgList = new ArrayList();

	public void goBack() {MainActivity.instance.handleExit();}

	private void drawPanels(Canvas canvas, Paint paint) {
		Draw.Draw.drawImage(canvas, paint, BitmapCache.getBitmap(1), this.screenWidth / 2, this.screenHeight / 2, 0);
		ScreenDrawer.instance.drawDimmer(canvas, paint);
		Draw.Draw.drawImage(canvas, paint, BitmapCache.getBitmap(159), this.screenWidth / 2, 200, 0);
		// Frame index is animCounter / 3 with animCounter capped at 8. Draws 0–2 show frame 0, 3–5
		// frame 1, and 6 onward frame 2, which then holds. The counter advances per draw call, not
		// per tick.
		Draw.Draw.drawFrame(canvas, paint, BitmapCache.getBitmap(158), 405, 297, this.animCounter / 3, 3, 0);
		Draw.Draw.drawImage(canvas, paint, BitmapCache.getBitmap(161), 102, 429, 0);
		Draw.Draw.drawFrame(canvas, paint, BitmapCache.getBitmap(23), 698, 429, 1, 2, 0);
		this.animCounter++;
		if (this.animCounter >= 8) {this.animCounter = 8;}
	}

	/**
	 * The ad message is posted before the reset, and resetCounter() makes the frame animation
	 * replay from frame 0 on every start.
	 */
	private void resetBase() {MainActivity.instance.postAdMessage(1); resetSuper(); resetCounter();}

	private void resetSuper() {super.reset();}

	private void resetCounter() {this.animCounter = 0;}

	public void update() {
		super.update();
		// Each button's bounds match an image drawn in drawPanels(): bitmap 161 lies under
		// confirm, and frame 1 of bitmap 23 lies under back.
		LayoutRects.instance.confirmButton.setBounds(102, 429, 152, 83);
		LayoutRects.instance.confirmButton.update(this.touches);
		if (LayoutRects.instance.confirmButton.isClicked()) {MainActivity.instance.endScene.setModeIndex(0);}
		else {
			LayoutRects.instance.backButton.setBounds(698, 429, 152, 83);
			LayoutRects.instance.backButton.update(this.touches);
			if (LayoutRects.instance.backButton.isClicked()) {MainActivity.instance.endScene.setStageIndex(2);}
		}
	}

	private void loadLists(){
		this.pngList.clear();
		this.jpgList.clear();
		for (int i : this.pngIds) {this.pngList.add(Integer.valueOf(i));}
		for (int i : this.jpgIds) {this.jpgList.add(Integer.valueOf(i));}
		BitmapCache.preloadBitmaps(this.pngList, this.jpgList, 7);
	}

	public void drawLayers(Canvas canvas, Paint paint) {this.drawBack(canvas, paint); this.drawContent(canvas, paint);}
	public void tick() {}
	public void drawBack(Canvas canvas, Paint paint) {}
	public void drawContent(Canvas canvas, Paint paint) {this.drawPanels(canvas, paint);}
	public void drawOverlay(Canvas canvas, Paint paint) {}
	public void onLeave() {}

	public void start() {this.loadLists(); this.resetBase(); LayoutRects.instance.reset();}
	public void draw(Canvas canvas, Paint paint) {this.drawLayers(canvas, paint); this.drawScene(canvas, paint); this.drawOverlay(canvas, paint);}
	public void save() {BitmapCache.trimCache(this.pngList, this.jpgList);}
	public void drawScene(Canvas canvas, Paint paint) {
		LayoutRects.instance.confirmButton.draw(canvas, paint);
		LayoutRects.instance.backButton.draw(canvas, paint);
	}
}
