/*
 * Shows a screen whose two buttons both start the game: confirm turns sound and music on and
 * restarts music, while back turns both off. enterScene preloads menu bitmaps and enters the
 * active state, update tests the buttons, and draw paints the ScreenDrawer background under the
 * two buttons. An idle state waits 50 ticks before turning active, though initState goes straight
 * to active.
 */
package com.welviRo.screen;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.welviRo.scene.Frames;
import com.welviRo.scene.ScreenDrawer;
import com.welviRo.data.AudioFlags;
import com.welviRo.data.GameSettings;
import com.welviRo.data.LayoutRects;
import com.welviRo.data.SoundPlayer;
import com.welviRo.main.MainActivity;
import com.ixvoRix.BitmapCache;
import com.ixvoRix.GameConfig;

import java.util.ArrayList;

public class SelectScreen extends GameConfig {
	// 状态
	public final int STATE_IDLE = 0;
	public final int STATE_ACTIVE = 1;
	public int state;
	private int waitCounter;
	private int waitLimit;
	
	private int[] pngIds = {  };
	private int[] jpgIds = {  };
	private ArrayList pngList = new ArrayList();
	private ArrayList jpgList = new ArrayList();
	
	/**
	 * Entering ACTIVE also puts ScreenDrawer into mode 0 before its background is drawn; IDLE
	 * changes only the field.
	 */
	private void setCurrentState(int newState) {
		state = newState;
		switch (newState) {
			case STATE_IDLE:
				break;
			case STATE_ACTIVE:
				ScreenDrawer.instance.setMode(0);
				break;
		}
	}
	
	/**
	 * The background layer is drawn, then the current layer; overlay and extras follow in draw, so
	 * the buttons paint over the ScreenDrawer background.
	 */
	private void drawLayers(Canvas canvas, Paint paint) {
		drawBackground(canvas, paint);
		drawCurrent(canvas, paint);
	}
	
	private void drawBackground(Canvas canvas, Paint paint) {
		switch (state) {
			case STATE_IDLE:
				break;
			case STATE_ACTIVE:
				break;
		}
	}
	private void drawCurrent(Canvas canvas, Paint paint) {
		switch (state) {
			case STATE_IDLE:
				break;
			case STATE_ACTIVE:
				ScreenDrawer.instance.drawBackground(canvas, paint);
				break;
		}
	}
	private void drawOverlay(Canvas canvas, Paint paint) {
		switch (state) {
			case STATE_IDLE:
				break;
			case STATE_ACTIVE:
				LayoutRects.instance.confirmButton.draw(canvas, paint);
				LayoutRects.instance.backButton.draw(canvas, paint);
				break;
		}
	}
	private void drawExtras(Canvas canvas, Paint paint) {
		switch (state) {
			case STATE_IDLE:
				break;
			case STATE_ACTIVE:
				break;
		}
	}
	
	private void initState() {
		setCurrentState(STATE_ACTIVE);
		waitCounter = 0;
		waitLimit = 50;
	}
	
	// 分组图片，两个数组A存资源，对应B方式
	private void loadLists() {
		pngList.clear();
		jpgList.clear();
		for (int idx : pngIds) {
			pngList.add(Integer.valueOf(idx));
		}
		for (int idx : jpgIds) {
			jpgList.add(Integer.valueOf(idx));
		}
		// The empty id arrays add nothing, so the list holds every menu frame plus the first mode
		// frame, preloaded with flag 1.
		for (int idx : Frames.menuFrames) {
			pngList.add(Integer.valueOf(idx));
		}
		pngList.add(Integer.valueOf(Frames.modeFrames[0]));
		BitmapCache.preloadBitmaps(pngList, jpgList, 1);
	}
	
	@Override
	public void draw(Canvas canvas, Paint paint) {
		drawLayers(canvas, paint);
		drawOverlay(canvas, paint);
		drawExtras(canvas, paint);
	}
	
	@Override
	public void update() {
		// touchDown follows whether a first touch exists in this update, and playEffect runs on
		// every update either way.
		if (touches.get(0) != null) {
			GameSettings.instance.touchDown = true;
		} else {
			GameSettings.instance.touchDown = false;
		}
		GameSettings.instance.playEffect();
		switch (state) {
			case STATE_IDLE:
				break;
			case STATE_ACTIVE:{
				// 按钮设置
				LayoutRects.instance.confirmButton.setBounds(87, 430, 130, 80);
				LayoutRects.instance.confirmButton.update(touches);
				// 按钮点击
				if (LayoutRects.instance.confirmButton.isClicked()) {
					AudioFlags.soundOn = true;
					AudioFlags.musicOn = true;
					SoundPlayer.instance.stopMusic();
					SoundPlayer.instance.playMusic();
					MainActivity.instance.startGame();
				} else {
					// 按钮设置
					LayoutRects.instance.backButton.setBounds(713, 430, 130, 80);
					LayoutRects.instance.backButton.update(touches);
					if (LayoutRects.instance.backButton.isClicked()) {
						AudioFlags.soundOn = false;
						AudioFlags.musicOn = false;
						MainActivity.instance.startGame();
					}
				}
			} break;
		}
	}
	
	@Override
	public void tick() {
		switch (state) {
			case STATE_IDLE:
				// Starting from 0, the counter reaches 50 after 50 ticks, and the 51st tick resets
				// it and turns the screen active.
				if (waitCounter < waitLimit) {
					waitCounter++;
				} else {
					waitCounter = 0;
					setCurrentState(STATE_ACTIVE);
				}
				break;
			case STATE_ACTIVE:
				break;
		}
	}
	
	@Override
	public void onLeave() {
	}
	

	// 进入页面
	public void enterScene() {
		// Lists are loaded before the state change. releaseBitmaps trims with these same lists, so it
		// relies on enterScene having run first.
		loadLists();
		initState();
		LayoutRects.instance.reset();
	}
	// 保存列表
	public void releaseBitmaps() {
		BitmapCache.trimCache(pngList, jpgList);
	}
	// 返回主菜单
	public void goBack() {
		// Leaving is handed to MainActivity.handleExit.
		MainActivity.instance.handleExit();
	}
	
}
