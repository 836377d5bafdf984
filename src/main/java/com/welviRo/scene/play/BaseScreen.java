/*
 * Defines the lifecycle that every screen implements and the touch handling they share. Subclasses
 * call update() before they read touches or the pointer position, because that is where both are
 * refreshed from GameConfig; reset() takes the screen size from GameConfig.
 */
package com.welviRo.scene.play;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.welviRo.data.GameSettings;
import com.ixvoRix.GameConfig;

import java.util.TreeMap;

public abstract class BaseScreen
{
	public int pointX;
	public int pointY;
	public int screenWidth;
	public int screenHeight;
	public TreeMap touches;

	public abstract void goBack();
	public abstract void save();
	public abstract void start();
	public abstract void onLeave();
	public abstract void tick();

	public abstract void draw(Canvas canvas, Paint paint);

	public void reset()
	{
		this.pointX = 0;
		this.pointY = 0;
		this.screenWidth = GameConfig.screenWidth;
		this.screenHeight = GameConfig.screenHeight;
	}

	/**
	 * Pointer 0 sets touchDown. When pointer 0 is absent, pointX and pointY keep their last values
	 * instead of being cleared.
	 */
	public void update()
	{
		this.touches = GameConfig.touches;
		if(this.touches.get(Integer.valueOf(0)) != null) {GameSettings.instance.touchDown = true;}
		else {GameSettings.instance.touchDown = false;}
		GameSettings.instance.playEffect();
		if(this.touches.get(Integer.valueOf(0)) != null)
		{
			Point p = (Point)this.touches.get(Integer.valueOf(0));
			pointX = p.x;
			pointY = p.y;
		}
	}

}
