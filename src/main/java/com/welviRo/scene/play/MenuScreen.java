/*
 * Shows the title screen. Image 157 fills the centre with the title text wrapped over it. Clicking
 * the stage button asks endScene for stage index 2, and goBack() leaves through
 * MainActivity.handleExit(). start() preloads image 157 as a JPEG and resets the base fields and
 * the shared buttons. save() trims the cache using the same lists.
 */
package com.welviRo.scene.play;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixvoRix.BitmapCache;
import com.ixvoRix.Draw;
import com.welviRo.data.ColorTable;
import com.welviRo.data.LayoutRects;
import com.welviRo.data.Strings;
import com.welviRo.main.MainActivity;

import java.util.ArrayList;

public class MenuScreen extends BaseScreen
{
	private int[] jpgIds = {157};
	private int[] pngIds = {};
	private ArrayList pngList = new ArrayList();
	private ArrayList jpgList = new ArrayList();

	public void goBack()
	{
		MainActivity.instance.handleExit();
	}

	/**
	 * Image 157 is read from the cache, so loadLists() must already have queued it through jpgIds.
	 */
	private void drawIcons(Canvas canvas, Paint paint)
	{
		Draw.Draw.drawImage(canvas, paint, BitmapCache.getBitmap(157), this.screenWidth / 2, this.screenHeight / 2, 0);
		Draw.StringUtils.drawWrapped(canvas, paint, Strings.title, 77, 366, 646, 100, ColorTable.colorAmber, ColorTable.colorViolet, 0);
	}

	private void resetBase()
	{
		resetSuper();
	}

	private void resetSuper()
	{
		super.reset();
	}

	public void update()
	{
		super.update();
		// The bounds are recomputed on every update from the screen size that reset() copied, so
		// the button follows any size change.
		LayoutRects.instance.stageButton.setBounds(this.screenWidth / 2, this.screenHeight / 2, this.screenWidth, this.screenHeight);
		LayoutRects.instance.stageButton.update(this.touches);
		if (LayoutRects.instance.stageButton.isClicked())
		{
	        MainActivity.instance.endScene.setStageIndex(2);
		}
	}

	private void loadLists()
	{
		this.pngList.clear();
		this.jpgList.clear();
		for (int i : this.pngIds) {this.pngList.add(Integer.valueOf(i));}
		for (int i : this.jpgIds) {this.jpgList.add(Integer.valueOf(i));}
		BitmapCache.preloadBitmaps(this.pngList, this.jpgList, 5);
	}

	public void drawLayers(Canvas canvas, Paint paint) {this.drawBack(canvas, paint); this.drawContent(canvas, paint);}
	public void tick() {}
	public void drawBack(Canvas canvas, Paint paint) {}
	public void drawContent(Canvas canvas, Paint paint) {this.drawIcons(canvas, paint);}
	public void drawOverlay(Canvas canvas, Paint paint) {}
	public void onLeave() {}

	public void start()
	{
		loadLists();
		resetBase();
		LayoutRects.instance.reset();
	}

	/**
	 * Content is painted first and the button last, so the button appears over the title.
	 */
	public void draw(Canvas canvas, Paint dest)
	{
		drawLayers(canvas, dest);
		drawScene(canvas, dest);
		drawOverlay(canvas, dest);
	}

	public void save(){BitmapCache.trimCache(this.pngList, this.jpgList);}
	public void drawScene(Canvas canvas, Paint paint)
	{
		LayoutRects.instance.stageButton.draw(canvas, paint);
	}


}
