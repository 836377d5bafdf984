/*
 * Holds the current play screen and forwards draw, update, tick and leave calls to it, building a
 * new one from com.welviRo.data.GameConfig.modeIndex in createLevel. The stage and mode setters
 * write those shared static indices, reset state, then ask MainActivity to rebuild. Drawing goes
 * through the GameSettings buffer rather than straight to the canvas.
 */
package com.welviRo.screen;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.welviRo.data.GameSettings;
import com.welviRo.scene.Progress;
import com.welviRo.data.Layout;
import com.welviRo.scene.play.BaseScreen;
import com.welviRo.scene.play.CounterScreen;
import com.welviRo.scene.play.CreditsScreen;
import com.welviRo.scene.play.MenuScreen;
import com.welviRo.scene.play.StageManager;
import com.welviRo.scene.play.TimerScreen;
import com.welviRo.scene.play.TutorialScreen;
import com.welviRo.main.MainActivity;
import com.ixvoRix.Draw;
import com.ixvoRix.GameConfig;

public class LevelScreen extends GameConfig {
	/**
	 * Null until createLevel runs; draw, update, tick and onLeave use it without a check, so
	 * createLevel must come first.
	 */
	public BaseScreen level;
	
	// 设置关卡
	public void setStageIndex(int index) {
		com.welviRo.data.GameConfig.stageIndex = index;
		Progress.instance.reset();
		// 重建
		MainActivity.instance.startGame();
	}
	
	@Override
	public void draw(Canvas canvas, Paint paint) {
		// 黑色背景
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);
		// The buffer is cleared to black before the level draws into it; the GameSettings frame is
		// then drawn centered on the real canvas.
		GameSettings.instance.getBuffer().drawRect(0, 0, width, height, paint);
		level.draw(GameSettings.instance.getBuffer(), paint);
		Draw.Draw.drawImage(canvas, paint,
			GameSettings.instance.getFrame(),
			width / 2, height / 2, 0);
	}
	
	@Override
	public void update() {
		level.update();
	}
	
	// 设置模式
	public void setModeIndex(int index) {
		// This reads the mode being left, before index is stored: leaving mode 2 or 3 clears hits,
		// combo, time and stats and sets width and height from Layout.sizes[0] at the current
		// level.
		switch (com.welviRo.data.GameConfig.modeIndex) {
			case 2:
			case 3:
				GameSettings.instance.resetHits();
				GameSettings.instance.resetCombo();
				GameSettings.instance.resetTimeAndStats();
				GameSettings.instance.setWidth(Layout.sizes[0][GameSettings.instance.getLevel()][0]);
				GameSettings.instance.setHeight(Layout.sizes[0][GameSettings.instance.getLevel()][1]);
				break;
		}
		// Progress.instance is kept only when the mode being left is 1 or 5.
		if (com.welviRo.data.GameConfig.modeIndex != 1 && com.welviRo.data.GameConfig.modeIndex != 5) {
			Progress.instance.reset();
		}
		// 设置
		com.welviRo.data.GameConfig.modeIndex = index;
		// 重建
		MainActivity.instance.startEndGame();
	}
	
	@Override
	public void tick() {
		level.tick();
	}
	
	@Override
	public void onLeave() {
		level.onLeave();
	}
	
	// 创建场景
	public void createLevel() {
		// The current level saves before a new one replaces it. A com.welviRo.data.GameConfig.modeIndex outside 0 to 5
		// keeps the old object and calls start on it again.
		disposeLevel();
		// 切换场景
		switch (com.welviRo.data.GameConfig.modeIndex) {
			case 0:
				level = new StageManager();
				break;
			case 1:
				level = new CreditsScreen();
				break;
			case 2:
				level = new TimerScreen();
				break;
			case 3:
				level = new TutorialScreen();
				break;
			case 4:
				level = new MenuScreen();
				break;
			case 5:
				level = new CounterScreen();
				break;
		}
		level.start();
	}

	// 保存当前
	public void disposeLevel() {
		if (level != null) {
			level.save();
		}
	}
	
	// 当前的舞台关卡
	public StageManager getMainLevel() {
		// The cast works only while the current level is a StageManager (mode 0); any other screen
		// throws ClassCastException.
		return (StageManager)level;
	}
	
	// 旧的关卡
	public void goBack() {
		if (level != null) {
			level.goBack();
		}
	}

	// 刷新关卡
	public void pauseLevel() {
		// Only a StageManager is advanced; other screens and a null level are skipped.
		if (level instanceof StageManager) {
			((StageManager)level).advance();
		}
	}
	
}
