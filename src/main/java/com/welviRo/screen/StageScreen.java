package com.welviRo.screen;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.welviRo.data.GameSettings;
import com.welviRo.scene.menu.BaseScene;
import com.welviRo.scene.menu.MainMenuScene;
import com.welviRo.scene.menu.MapScreen;
import com.welviRo.main.MainActivity;
import com.ixvoRix.Draw;
import com.ixvoRix.GameConfig;

public class StageScreen extends GameConfig {
	private BaseScene stage;
	
	// 设置类型
	public void setStageIndex(int index) {
		com.welviRo.data.GameConfig.stageIndex = index;
		// 重建
		MainActivity.instance.startGame();
	}
	
	@Override
	public void draw(Canvas canvas, Paint paint) {
		// 黑色背景
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);
		// The buffer is cleared to black first so the scene never draws over the previous frame's
		// pixels.
		GameSettings.instance.getBuffer().drawRect(0, 0, width, height, paint);
		stage.draw(GameSettings.instance.getBuffer(), paint);
		Draw.Draw.drawImage(canvas, paint,
			GameSettings.instance.getFrame(),
			width / 2, height / 2, 0);
	}
	
	@Override
	public void update() {
		stage.update();
	}
	
	// 设置模式
	public void setModeIndex(int index) {
		// Hit, combo and table stats are cleared before the mode changes and the end game starts.
		GameSettings.instance.resetHits();
		GameSettings.instance.resetCombo();
		GameSettings.instance.resetTimeAndStats();
		// 设置
		com.welviRo.data.GameConfig.modeIndex = index;
		// 重建
		MainActivity.instance.startEndGame();
	}
	
	@Override
	public void tick() {
		stage.step();
	}
	
	@Override
	public void onLeave() {
		stage.onLeave();
	}
	
	// 创建场景
	public void createStage() {
		// The old scene gets onSave before it is replaced. A com.welviRo.data.GameConfig.stageIndex outside 0 to 2 keeps
		// the old object, which then gets onEnter again; with no earlier stage that call fails on
		// null.
		saveStage();
		// 切换场景
		switch (com.welviRo.data.GameConfig.stageIndex) {
			case 0:
				stage = new MainMenuScene();
				break;
			case 1:
				stage = new com.welviRo.scene.menu.StageScreen();
				break;
			case 2:
				stage = new MapScreen();
				break;
		}
		stage.onEnter();
	}
	// 保存当前
	public void saveStage() {
		if (stage != null) {
			stage.onSave();
		}
	}
	// 旧的场景
	public void goBack() {
		if (stage != null) {
			stage.onBack();
		}
	}
	
}
