/*
 * Runs a loading screen: tick raises a target percentage while MainActivity reports loading, and
 * draw eases the shown number toward it and animates a sprite and dots. Once loading ends and the
 * shown value reaches 100, the static mode picks which MainActivity play method starts. The
 * progress easing lives in draw, so the hand-off waits on drawn frames as well as ticks.
 */
package com.welviRo.screen;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.welviRo.main.MainActivity;
import com.ixvoRix.BitmapCache;
import com.ixvoRix.Draw;
import com.ixvoRix.GameConfig;

import java.util.ArrayList;

public class ProgressScreen extends GameConfig {
	// 进度条值
	private int targetProgress = 0;
	private int displayProgress = 0;
	private int maxProgress = 100;
	private int progressIntervalMillis = 1500;
	
	// 状态
	public static int mode = 0;
	
	// 精灵偏移
	private int centerX;
	private int baseY;
	private int spriteIndex;
	private int spriteTimer;
	/**
	 * Offsets from (centerX, baseY) for bitmap 3, stepped once every four draws.
	 */
	private int[][] spriteOffsets =
		{ { -61, 10 }, { -1, 78 }, { 58, 10 }, { -1, -45 } };
	// 省略号
	private int dotIndex;
	private int dotTimer;
	
	// 资源
	private int[] pngIds =
		{ 2, 3, 4, 5 };
	private int[] jpgIds =
		{ 1 };
	private ArrayList pngList = new ArrayList();
	private ArrayList jpgList = new ArrayList();
	
	public ProgressScreen() {
		initLists();
		initPositions();
		mode = 0;
	}
	
	private void initPositions() {
		centerX = width / 2;
		baseY = 219;
		spriteIndex = 0;
		spriteTimer = 0;
		dotIndex = 0;
		dotTimer = 0;
	}
	
	// 重置进度
	private void resetProgress() {
		targetProgress = 0;
		displayProgress = 0;
	}
	
	// 更新进度
	private long lastTickMillis;
	private long nowMillis;
	private void updateProgress() {
		// Only modes 1, 2 and 3 dispatch; with mode 0 or any other value the screen stays at 100.
		if (!MainActivity.instance.loading && displayProgress == maxProgress) {
			switch (mode) {
				case 1: MainActivity.instance.playLevel(); break;
				case 2: MainActivity.instance.playBattle(); break;
				case 3: MainActivity.instance.playEnd(); break;
			}
		}
		if (!MainActivity.instance.loading) {
			targetProgress = maxProgress;
		} else {
			// While loading, the target climbs toward a cap of 90. lastTickMillis starts at 0, so
			// the first tick adds at once. After that there is one add per 1500 ms, and growth
			// stops once the target passes 90.
			if (targetProgress > maxProgress - 10) {
			} else {
				nowMillis = System.currentTimeMillis();
				if (nowMillis - lastTickMillis >= progressIntervalMillis) {
					lastTickMillis = nowMillis;
					// 缓冲变化
					targetProgress = targetProgress + Draw.randomInt(2) + 9;
				}
			}
		}
	}
	
	// 分组图片，两个数组A存资源，对应B方式
	private void initLists() {
		pngList.clear();
		jpgList.clear();
		for (int idx : pngIds) {
			pngList.add(Integer.valueOf(idx));
		}
		for (int idx : jpgIds) {
			jpgList.add(Integer.valueOf(idx));
		}
		BitmapCache.preloadBitmaps(pngList, jpgList, 0);
	}
	
	@Override
	public void reset() {
		resetProgress();
		// Progress is zeroed before the base reset.
		super.reset();
	}
	
	@Override
	public void draw(Canvas canvas, Paint paint) {
		paint.setColor(Color.rgb(0, 255, 0));
		canvas.drawText(String.valueOf(displayProgress),
			20, 20, paint);
		// 进度条动画
		if (displayProgress < targetProgress) {
			// Steps of 5 happen only once loading is done and at least 5 remain, so the shown
			// value never passes the target; for example, 91 goes to 96, then 97, 98, 99, 100.
			if (targetProgress - displayProgress >= 5 && targetProgress == maxProgress) {
				displayProgress += 5;
			} else {
				displayProgress += 1;
			}
		}
		// 背景
		Draw.Draw.drawImage(canvas, paint,
			BitmapCache.getBitmap(1),
			width / 2, height / 2, 0);
		// 精灵底图
		Draw.Draw.drawImage(canvas, paint,
			BitmapCache.getBitmap(2),
			centerX, baseY, 0);
		Draw.Draw.drawImage(canvas, paint,
			BitmapCache.getBitmap(3),
			centerX + spriteOffsets[spriteIndex][0],
			baseY + spriteOffsets[spriteIndex][1], 0);
		// 文字
		Draw.Draw.drawImage(canvas, paint,
			BitmapCache.getBitmap(4), 382, 442, 0);
		// dotIndex runs 0 to 4, so one to five dots appear, 8 px apart from x 454.
		for (int i = 0; i <= dotIndex; i++) {
			Draw.Draw.drawImage(canvas, paint,
				BitmapCache.getBitmap(5), 454 + 8 * i, 449, 0);
		}

		// 精灵动画
		spriteTimer++;
		if (spriteTimer >= 4) {
			spriteTimer = 0;
			spriteIndex++;
			if (spriteIndex >= spriteOffsets.length) {
				spriteIndex = 0;
			}
		}

		// 省略号动画
		dotTimer++;
		if (dotTimer >= 5) {
			dotTimer = 0;
			dotIndex++;
			if (dotIndex >= 5) {
				dotIndex = 0;
			}
		}
		paint.setColor(Color.rgb(0, 255, 0));
		switch (mode) {
			default: break;
		}
	}
	
	@Override
	public void update() {
	}
	
	@Override
	public void tick() {
		updateProgress();
	}
	
	@Override
	public void onLeave() {
	}
	
}
