/*
 * Runs a play session as four sub-stages chosen by currentStage: 0 is LevelScreen, 1 GameScene, 2
 * LevelSelectPanel and 3 ResultPanel. update(), tick(), drawContent() and goBack() each forward to
 * the object for the current sub-stage, and switchStage() changes which one that is. start()
 * resets GameSettings and Progress, stores the layout ids for the chosen layer, level and slot,
 * preloads images for the chosen index, then builds fresh sub-stage objects. save() trims the
 * cache, commits preferences and, on layer 0, submits achievements.
 */
package com.welviRo.scene.play;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.welviRo.data.Layout;
import com.welviRo.data.LayoutRects;
import com.welviRo.data.Strings;
import com.welviRo.level.stage.GameScene;
import com.welviRo.level.stage.LevelScreen;
import com.welviRo.level.stage.LevelSelectPanel;
import com.welviRo.level.stage.ResultPanel;
import com.welviRo.scene.Frames;
import com.welviRo.scene.Layouts;
import com.welviRo.data.GameSettings;
import com.welviRo.scene.Progress;
import com.welviRo.scene.ScreenDrawer;
import com.ixvoRix.Achievements;
import com.ixvoRix.BitmapCache;
import com.ixvoRix.Draw;
import com.ixvoRix.GameConfig;
import com.ixvoRix.Storage;

import java.util.ArrayList;

public class StageManager extends BaseScreen{
	private int[] jpgIds = {};
	private int[] pngIds = { 21, 22, 23, 36, 49, 50, 51, 52, 59, 60, 61, 62, 63, 64, 65, 66, 67, 122, 123, 124, 125, 126, 127, 128, 129, 130, 131, 132, 133, 134, 135, 199, 200, 201, 202, 203, 204, 205, 206, 207, 208, 209, 213, 214, 215, 218, 221, 223, 224, 225, 227, 234, 235 };

	/**
	 * Holds 0–3 for a live sub-stage. With any other value, every dispatch switch below does
	 * nothing.
	 */
	public int currentStage;
	public GameScene gameScene;
	public LevelSelectPanel levelSelectPanel;
	public ResultPanel resultPanel;
	public LevelScreen levelScreen;

	private ArrayList pngList = new ArrayList();
	private ArrayList jpgList = new ArrayList();

	private void drawHud(Canvas canvas, Paint paint) {ScreenDrawer.instance.drawTransition(canvas, paint);}

	/**
	 * The level is set to 0 here, so storeLayoutIds(), which start() calls right after, always
	 * reads the level 0 entry of Layouts.layoutIds.
	 */
	private void resetGame() {
		Progress.instance.init();
		GameSettings.instance.reset();
		GameSettings.instance.setWidth(GameConfig.screenWidth);
		GameSettings.instance.setLevel(0);
		// The index is picked from Layout.ranges for the current stage. loadLists() reads
		// Frames.backgrounds and Frames.foregrounds at this index, so resetGame() must run first.
		GameSettings.instance.setIndex(Draw.randomInt(Layout.ranges[GameSettings.instance.getLayer()][0], Layout.ranges[GameSettings.instance.getLayer()][1]));
		ScreenDrawer.instance.setFlashing(false);
	}

	/**
	 * Builds a comma list that starts with 0,1,2 and continues with the layout ids for the current
	 * layer, level and slot. It then strips the trailing comma and stores the split values under
	 * 17. For ids {5, 8} the string is "0,1,2,5,8"; with no ids it is just "0,1,2".
	 */
	private void storeLayoutIds(){
		String words = "0,1,2,";
		for (int i = 0; i < Layouts.layoutIds[GameSettings.instance.getLayer()][GameSettings.instance.getLevel()][GameSettings.instance.getSlot()].length; i++) {
			words = words + Layouts.layoutIds[GameSettings.instance.getLayer()][GameSettings.instance.getLevel()][GameSettings.instance.getSlot()][i] + ",";
		}
		words = words.substring(0, words.length() - 1);
		Storage.prefs.putString(Draw.StringUtils.split(words, ","), 17);
	}

	private void reportAchievements() {
		if (GameSettings.instance.getLayer() == 0) {
			int[] values = { 0, 1, 2, 3 };
			Achievements.tracker.report(values, 4);
		}
	}

	private void loadLists()
	{
		this.pngList.clear();
		this.jpgList.clear();
		for (int i : this.pngIds) {this.pngList.add(Integer.valueOf(i));}
		for (int i : this.jpgIds) {this.jpgList.add(Integer.valueOf(i));}
		for (int i : Frames.menuFrames) {this.pngList.add(Integer.valueOf(i));}
		this.pngList.add(Integer.valueOf(Frames.modeFrames[0])); this.pngList.add(Integer.valueOf(Frames.modeFrames[2]));
		this.pngList.add(Integer.valueOf(Frames.extraFrames[0]));
		for (int i : Frames.itemIcons) {this.pngList.add(Integer.valueOf(i));}
		// Every cell of the two-dimensional frameGrid is queued, row by row.
		for (int i = 0; i < Frames.frameGrid.length; i++) {for (int j = 0; j < Frames.frameGrid[i].length; j++) {this.pngList.add(Integer.valueOf(Frames.frameGrid[i][j]));}}
		// Only the background and foreground images for the chosen index are loaded, not every entry
		// of those arrays.
		this.jpgList.add(Integer.valueOf(Frames.backgrounds[GameSettings.instance.getIndex()])); this.pngList.add(Integer.valueOf(Frames.foregrounds[GameSettings.instance.getIndex()]));
		for (int i : Frames.skillIcons) {this.pngList.add(Integer.valueOf(i));}
		for (int i : Frames.tabIcons) {this.pngList.add(Integer.valueOf(i));}
		for (int i : Frames.tabItemIconsFlat) {this.pngList.add(Integer.valueOf(i));}
		for (int i : Frames.imagesAndSparks) {this.pngList.add(Integer.valueOf(i));}
		// Stage 0 also needs the textPanelFrames set plus 222 and 229. The same stage test guards the
		// achievement report and submit.
		if (GameSettings.instance.getLayer() == 0) {for (int i : Frames.textPanelFrames) {this.pngList.add(Integer.valueOf(i));} this.pngList.add(Integer.valueOf(222)); this.pngList.add(Integer.valueOf(229));}
		BitmapCache.preloadBitmaps(this.pngList, this.jpgList, 10);
	}

	/**
	 * Case 0 has no init step, so returning to LevelScreen keeps that object's existing state.
	 */
	public void switchStage(int value) {
		switch (value) {
		// Every case except 0 copies the current frame into the background before initialising its stage. currentStage
		// is set even for a value with no case.
		case 1: GameSettings.instance.captureBackground(); this.gameScene.initScene(); break;
		case 2: GameSettings.instance.captureBackground(); this.levelSelectPanel.initLevel(); break;
		case 3: GameSettings.instance.captureBackground(); this.resultPanel.resetPanel(); break; }
		this.currentStage = value;
	}

	public void draw(Canvas canvas, Paint paint) {this.drawLayers(canvas, paint); this.drawScene(canvas, paint); this.drawOverlay(canvas, paint);}

	public void update() {
		// This update() does not call super.update(), so touches, pointX and pointY are not
		// refreshed by BaseScreen here.
		switch (this.currentStage) {
		case 0: this.levelScreen.update(); break;
		case 1: this.gameScene.update(); break;
		case 2: this.levelSelectPanel.update(); break;
		case 3: this.resultPanel.update(); }
	}

	/**
	 * Sets entry value of group 3 in Progress to 1 and shows message 22, but only on the first
	 * unlock. Later calls find 1 and do nothing.
	 */
	public void unlockAchievement(int value) {
		if (Progress.instance.get(3, value, 0) == 0) {
			Progress.instance.set(3, value, 0, 1);
			ScreenDrawer.instance.start(Strings.messages[22]); }
	}

	/**
	 * Returns true only for a stored value of exactly 1. Any other value, including 0, counts as
	 * locked.
	 */
	public boolean isAchievementUnlocked(int value) {if (Progress.instance.get(3, value, 0) == 1) {return true;} return false;}

	/**
	 * drawHud() runs after the content, so the transition is painted over the active sub-stage.
	 */
	public void drawLayers(Canvas canvas, Paint paint){ this.drawBack(canvas, paint); this.drawContent(canvas, paint); this.drawHud(canvas, paint); }

	public void tick() {
		switch (this.currentStage) {
		case 0: this.levelScreen.tick(); break;
		// Sub-stage 1 is advanced through GameScene.updateAnim() rather than a tick() method.
		case 1: this.gameScene.updateAnim(); break;
		case 2: this.levelSelectPanel.tick(); break;
		case 3: this.resultPanel.tick(); break; }
	}

	public void drawBack(Canvas canvas, Paint paint) {
		switch (this.currentStage){
		case 0:
			break;
		case 1:
			break;
		case 2:
			break;
		case 3:break; }
	}

	public void drawContent(Canvas canvas, Paint paint) {
		switch (this.currentStage) {
		case 0: this. levelScreen.draw(canvas, paint); break;
		case 1: this.gameScene.drawScene(canvas, paint); break;
		case 2: this.levelSelectPanel.draw(canvas, paint); break;
		case 3: this.resultPanel.draw(canvas, paint); }
	}

	public void drawOverlay(Canvas canvas, Paint paint){

	}

	public void onLeave() {}

	public void goBack() {
		switch (this.currentStage) {
		case 0: this.levelScreen.goBack(); break;
		case 1: this.gameScene.onBack(); break;
		case 2: this.levelSelectPanel.goBack(); break;
		case 3: this.resultPanel.goBack(); }
	}

	/**
	 * resetGame() sets the stage, level and index that storeLayoutIds(), reportAchievements() and
	 * loadLists() read. createStages() runs last and ends in stage 0.
	 */
	public void start() {this.resetGame(); this.storeLayoutIds(); this.reportAchievements(); this.loadLists(); this.createStages(); LayoutRects.instance.reset(); }

	public void save()
	{
		BitmapCache.trimCache(this.pngList, this.jpgList);
		// Preferences written during play, including the layout ids, are committed here on
		// leaving.
		Storage.prefs.commit();
		// The layer test matches reportAchievements(), which reports values only on layer 0.
		if(GameSettings.instance.getLayer()==0) { Achievements.tracker.submit(); }
	}

	/**
	 * Moves only from LevelScreen to GameScene. From any other sub-stage the call is ignored.
	 */
	public void advance() {if (this.currentStage == 0) {this.switchStage(1);}}

	/**
	 * Each start() replaces all four sub-stage objects, so state from an earlier session is
	 * dropped. switchStage(0) runs no init; it only sets currentStage.
	 */
	private void createStages() {
		this.levelScreen = new LevelScreen();
		this.gameScene = new GameScene();
		this.levelSelectPanel = new LevelSelectPanel();
		this.resultPanel = new ResultPanel();
		this.switchStage(0);
	}

	public void drawScene(Canvas canvas, Paint paint) {
		switch (this.currentStage) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			break;
		case 3:
			break; }
	}
}
