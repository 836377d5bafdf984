/*
 * Draws menu-style screens onto an Android Canvas: a background with mode artwork, tinted or
 * coloured rectangles, a text panel with a bobbing indicator, a stage screen that either scrolls
 * an image or shows wrapped text, a zoom-then-fade message, and a colour flash overlay. Several
 * draw methods also advance per-frame counters, so each call is one animation step and they are
 * meant to be called once per frame. start must run before drawTransition draws anything, because
 * it creates the matrix and leaves the idle state. setStage sets the scroll position that
 * drawStage uses.
 */
package com.welviRo.scene;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import com.ixvoRix.BitmapCache;
import com.ixvoRix.GameConfig;
import com.ixvoRix.draw.Draw;
import com.ixvoRix.draw.ImageDraw;
import com.ixvoRix.draw.StringUtils;
import com.welviRo.data.ColorTable;
import com.welviRo.data.Layout;

public class ScreenDrawer {
	private int screenWidth, screenHeight;
	private int mode;
	private int stage;
	private Matrix matrix;
	private float scale;
	private int alpha;
	/**
	 * Left, top, right and bottom of the area drawStage clips to and wraps text into, giving a 418
	 * by 230 box.
	 */
	private int[] clipRect = { 190, 152, 608, 382 };
	/**
	 * -1 means idle, so drawTransition draws nothing until start is called.
	 */
	private int state = -1;
	private String text = "";
	private int scrollY;
	private int scrollStep;
	private int imageHeight;
	private boolean flashing;
	private int flashIndex;
	private int frameIndex = 0;
	/**
	 * Created when the class loads, so it captures GameConfig's screen size at that moment.
	 */
	public static ScreenDrawer instance = new ScreenDrawer();

	public ScreenDrawer() {
		screenWidth = GameConfig.screenWidth;
		screenHeight = GameConfig.screenHeight;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void drawBackground(Canvas canvas, Paint paint) {
		Draw.drawImage(canvas, paint,
				BitmapCache.getBitmap(1), screenWidth / 2,
				screenHeight / 2, 0);
		Draw.drawImage(canvas, paint,
				BitmapCache.getBitmap(Frames.menuFrames[0]), screenWidth / 2, 220, 0);
		// mode indexes Frames.modeFrames, and this image is drawn over the menu frame at the same
		// point.
		Draw.drawImage(canvas, paint,
				BitmapCache.getBitmap(Frames.modeFrames[mode]),
				screenWidth / 2, 220, 0);

		// Frames 0 and 1 of the same two-frame strip, placed near the left and right edges.
		Draw.drawFrame(canvas, paint,
				BitmapCache.getBitmap(Frames.menuFrames[1]), 87, 430, 0, 2, 0);
		Draw.drawFrame(canvas, paint,
				BitmapCache.getBitmap(Frames.menuFrames[1]), 713, 430, 1, 2,
				0);
	}

	public void drawTintedRect(Canvas canvas, Paint paint, int left, int top,
			int right, int bottom, int color, int alpha) {
		// A single grey level fills all three channels, so color 128 gives rgb(128,128,128).
		paint.setColor(Color.rgb(color, color, color));
		paint.setStyle(Style.FILL);
		// Alpha is set after setColor because setColor also replaces the paint's alpha.
		paint.setAlpha(alpha);
		canvas.drawRect(left, top, right, bottom, paint);
		// The paint is shared, so alpha goes back to opaque for later draws.
		paint.setAlpha(255);
	}

	public void drawTintedRoundRect(Canvas canvas, Paint paint, int left,
			int top, int right, int bottom, int color, int alpha, int radius1,
			int radius2) {
		paint.setColor(Color.rgb(color, color, color));
		paint.setStyle(Style.FILL);
		paint.setAlpha(alpha);
		canvas.drawRoundRect(new RectF(left, top, right, bottom), radius1,
				radius2, paint);
		paint.setAlpha(255);

	}

	public void drawColoredRoundRect(Canvas canvas, Paint paint, int left,
			int top, int right, int bottom, int[] color, int alpha,
			int radius1, int radius2, boolean isFill) {
		paint.setColor(Color.rgb(color[0], color[1], color[2]));
		// When isFill is false only the outline is drawn, using the paint's current stroke width.
		paint.setStyle(isFill ? Style.FILL : Style.STROKE);
		paint.setAlpha(alpha);
		canvas.drawRoundRect(new RectF(left, top, right, bottom), radius1,
				radius2, paint);
		paint.setAlpha(255);
	}

	public void drawTextPanel(Canvas canvas, Paint paint, String text,
			int index, int x, int y, boolean flag) {
		Draw.drawFrame(canvas, paint,
				BitmapCache.getBitmap(Frames.textPanelFrames[0]), 733, 387,
				index, 4, 2);
		Draw.drawImage(canvas, paint,
				BitmapCache.getBitmap(Frames.textPanelFrames[1]), screenWidth / 2,
				screenHeight, 2);
		StringUtils.drawWrapped(canvas, paint, text, 26, 400, 748, 64, ColorTable.colorAmber, ColorTable.colorViolet, 0);
		// frameIndex only advances while flag is set, and wraps at the length of Layout.floatOffsets.
		if (flag) {
			// Bobbing indicator, offset per frame
			Draw.drawImage(canvas, paint,
					BitmapCache.getBitmap(229), x, y
							+ Layout.floatOffsets[frameIndex], 2);
			frameIndex++;
			if (frameIndex >= Layout.floatOffsets.length) {
				frameIndex = 0;
			}

		}
	}

	public void start(String text) {
		state = 0;
		this.text = text;
		matrix = new Matrix();
		scale = 0;
		alpha = 255;
	}

	public void setFlashing(boolean flashing) {
		this.flashing = flashing;
		// Restarts the cycle from the first colour.
		flashIndex = 0;
	}

	public void setStage(int stage) {
		this.stage = stage;
		imageHeight = BitmapCache.getBitmap(22).getHeight();
		// The image starts centred half its height below the clip bottom, so it enters from below;
		// with height 100 that is 382 + 50 = 432.
		scrollY = clipRect[3] + imageHeight / 2;
		scrollStep = 1;
	}

	public void drawStage(Canvas canvas, Paint paint) {
		Draw.drawImage(canvas, paint,
				BitmapCache.getBitmap(1), screenWidth / 2,
				screenHeight / 2, 0);
		Draw.drawImage(canvas, paint,
				BitmapCache.getBitmap(21), screenWidth / 2,
				screenHeight / 2, 4);
		Draw.drawImage(canvas, paint,
				BitmapCache.getBitmap(21), screenWidth / 2,
				screenHeight / 2, 3, 4);
		Draw.drawImage(canvas, paint,
				BitmapCache.getBitmap(Frames.extraFrames[stage]),
				screenWidth / 2, 116, 0);

		switch (stage) {
		case 0:
			// Scroll the image upward inside the clip area, wrapping around
			canvas.save();
			canvas.clipRect(clipRect[0], clipRect[1], clipRect[2], clipRect[3]);
			Draw.drawImage(canvas, paint,
					BitmapCache.getBitmap(22),
					screenWidth / 2, scrollY, 0);
			canvas.restore();
			scrollY -= scrollStep;
			// Wraps once the image's bottom edge has passed the clip top: with height 100 that is
			// at 152 - 50 = 102, which takes 330 frames at step 1.
			if (scrollY <= clipRect[1] - imageHeight / 2) {
				scrollY = clipRect[3] + imageHeight / 2;
			}
			break;
		case 1:
			// Text is wrapped to the clip box, starting at its top-left corner.
			StringUtils.drawWrapped(canvas, paint,
					com.welviRo.data.Strings.about, clipRect[0],
					clipRect[1], clipRect[2] - clipRect[0], clipRect[3]
							- clipRect[1], ColorTable.colorAmber,
					ColorTable.colorViolet, 0);
			break;
		}
		Draw.drawFrame(canvas, paint,
				BitmapCache.getBitmap(23), 686, 430, 1, 2, 0);
	}

	public void drawDimmer(Canvas canvas, Paint paint) {
		paint.setColor(Color.rgb(0, 0, 0));
		paint.setStyle(Style.FILL);
		paint.setAlpha(100);
		canvas.drawRect(0, 0, screenWidth, screenHeight, paint);
		paint.setAlpha(255);
	}

	// State 0 zooms the message in, state 1 fades it out, 2 and -1 draw nothing
	public void drawTransition(Canvas canvas, Paint paint) {
		if (state == 2 || state == -1)
			return;

		if (state == 0) {
			// Scales about the screen centre, so the message grows outward from the middle.
			matrix.setScale(scale, scale, screenWidth / 2, screenHeight / 2);
			canvas.setMatrix(matrix);
		}
		paint.setColor(Color.rgb(ColorTable.transitionColor[0], ColorTable.transitionColor[1], ColorTable.transitionColor[2]));
		if (state == 1) {
			// Only the fade state sets alpha; in state 0 the paint stays opaque from setColor.
			paint.setAlpha(alpha);
		}
		Draw.drawImage(canvas, paint,
				BitmapCache.getBitmap(123), screenWidth / 2,
				screenHeight / 2, 0);
		ImageDraw.drawString(canvas, paint, text, screenWidth / 2,
				screenHeight / 2 - ImageDraw.textHeight(paint) / 2 - 5, 1);
		if (state == 1) {
			paint.setAlpha(255);
		}
		if (state == 0) {
			// Resets to unit scale so that draws after this one are not zoomed.
			matrix.setScale(1, 1, screenWidth / 2, screenHeight / 2);
			canvas.setMatrix(matrix);
		}

		switch (state) {
		case 0:
			// Float steps of 0.1 reach 1 after about ten frames, and scale is then clamped to
			// exactly 1.
			scale += 0.1;
			if (scale >= 1) {
				scale = 1;
				state++;
			}
			break;
		case 1:
			// From 255, losing 8 per frame reaches -1 on the 32nd frame, which is clamped to 0
			// before the state advances to 2.
			alpha -= 8;
			if (alpha <= 0) {
				alpha = 0;
				state++;
			}
			break;
		default:
			break;
		}
	}

	// Cycles a translucent overlay through the flash colours, two frames each
	public void drawFlash(Canvas canvas, Paint paint) {
		if (flashing) {
			// flashIndex runs from 0 to 5, so halving it picks rows 0 to 2 of flashColors, and that
			// table needs at least three rows.
			paint.setColor(Color.rgb(ColorTable.flashColors[flashIndex / 2][0],
					ColorTable.flashColors[flashIndex / 2][1], ColorTable.flashColors[flashIndex / 2][2]));
			paint.setStyle(Style.FILL);
			paint.setAlpha(120);
			canvas.drawRect(0, 0, screenWidth, screenHeight, paint);
			paint.setAlpha(255);
			// Each colour is shown for two frames, and a full cycle lasts six frames.
			flashIndex++;
			if (flashIndex >= 6)
				flashIndex = 0;
		}
	}
}
