/*
 * SurfaceView that draws BitmapCache.currentBitmap on each drawFrame call, either at its own size
 * and centred or stretched to the view, as GameConfig.scaleMode chooses. It records touch
 * positions for at most two pointers in the static touchPoints map, keyed by pointer id, and
 * forwards every key press to GameLoop. Until surfaceChanged runs, the centring offsets are 0 and
 * an unscaled frame is drawn at the top left.
 */
package com.ixvoRix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class MainView extends SurfaceView implements SurfaceHolder.Callback {
	private Paint paint;
	private PaintFlagsDrawFilter drawFilter;
	private int drawX;
	private int drawY;
	/**
	 * The most pointers handled at once, and also the smallest pointer id that prunePointers
	 * discards.
	 */
	private final int pointerLimit = 2;
	/**
	 * Maps each pointer id to its last position in view pixels. As a TreeMap it iterates keys in
	 * ascending id order, and being static it is shared by every MainView.
	 */
	public static TreeMap touchPoints;
	SurfaceHolder surfaceHolder;
	/**
	 * Scratch list reused by prunePointers to hold the ids it will drop.
	 */
	ArrayList activePointers;
    public MainView(Context context, AttributeSet attrs, int defStyle) {
         super(context, attrs, defStyle);
         this.activePointers = new ArrayList();
         this.surfaceHolder = this.getHolder();
         this.surfaceHolder.addCallback(this);
    }

    public MainView(Context context, AttributeSet attrs) {
         super(context, attrs);
         this.activePointers = new ArrayList();
         this.surfaceHolder = this.getHolder();
         this.surfaceHolder.addCallback(this);
    }

    public MainView(Context context) {
         super(context);
         this.activePointers = new ArrayList();
         this.surfaceHolder = this.getHolder();
         this.surfaceHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
         // Offsets that centre the game area. Example: a 1280x720 surface with an 800x480 game
         // gives drawX 240 and drawY 120; a surface smaller than the game gives negative offsets.
         this.drawX = (width - GameConfig.gameWidth) / 2;
         this.drawY = (height - GameConfig.gameHeight) / 2;
    }

    /**
     * Deletes the entry whose key equals id through the iterator, which avoids a
     * ConcurrentModificationException while iterating.
     */
    private void removePointer(Integer id) {
         Iterator iterator = MainView.touchPoints.keySet().iterator();
         while(iterator.hasNext()) {
              Integer key = (Integer)iterator.next();
              if(key.equals(id)) {
                     iterator.remove();
              }
         }
    }

    /**
     * Drops every entry whose pointer id is 2 or more. The ids are gathered first and removed in a
     * second pass so the entry set is not changed while it is being iterated. Example: keys {0, 1,
     * 3} leave {0, 1}.
     */
    private void prunePointers() {
         this.activePointers.clear();
         Iterator iterator = MainView.touchPoints.entrySet().iterator();
         while(iterator.hasNext()) {
              Object entry = iterator.next();
              if(((Integer)((Map.Entry)entry).getKey()).intValue() >= pointerLimit) {
                     this.activePointers.add((Integer)((Map.Entry)entry).getKey());
              }
         }

         Iterator pointerIterator = this.activePointers.iterator();
         while(pointerIterator.hasNext()) {
              Object pointerId = pointerIterator.next();
              this.removePointer(((Integer)pointerId));
         }
    }
    
    public void drawFrame() {
    	// 锁定SurfaceHolder获得Canvas对象
    	// 锁定绘图区域为画布最大区域
        Canvas canvas = this.surfaceHolder.lockCanvas();

        // lockCanvas returns null while the surface is not ready; the frame is then skipped and
        // nothing is posted.
        if(this.surfaceHolder != null && canvas != null) {
            // 设置抗锯齿Filter绘图开关
        	if(this.drawFilter == null) {
                 // The flags add anti-alias and bitmap filtering to every draw. The filter is built
                 // once and reused.
                 this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            }

            canvas.setDrawFilter(this.drawFilter);
            if(this.paint == null) {
                 this.paint = new Paint();
            }

            this.paint.reset();
            this.paint.setAntiAlias(true);
            this.paint.setColor(Color.BLACK);
            // 绘制Bitmap到Canvas
            if(BitmapCache.currentBitmap != null) {
                   // Mode 0 draws the frame at its own size at the centring offsets, and mode 1
                   // passes the full view size to Draw.Draw.drawScaled. Any other value draws
                   // nothing.
                   switch(GameConfig.scaleMode) {
                      case 0: {
                          canvas.drawBitmap(BitmapCache.currentBitmap, this.drawX, this.drawY, this.paint);
                          break;
                      }
                      case 1: {
                          Draw.Draw.drawScaled(canvas, this.paint, BitmapCache.currentBitmap, 0, 0, this.getWidth(), this.getHeight());
                      }
                   }
            }
            // 释放Canvas同时提交到SurfaceHolder
            this.surfaceHolder.unlockCanvasAndPost(canvas);
    	}
    }

    static {
        MainView.touchPoints = new TreeMap();
    }

    // 按键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
         // The game loop sees every key. Volume up and down return false so the system
         // still changes the volume; all other keys are consumed.
         GameLoop.instance.keyPressed(keyCode);
         boolean ifVolumeEvent = true;
         switch(keyCode) {
              case KeyEvent.KEYCODE_VOLUME_UP:
              case KeyEvent.KEYCODE_VOLUME_DOWN: {     // 音量上键,音量下键
                     ifVolumeEvent = false;
                     break;
              }
         }
         
         return ifVolumeEvent;
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
        // An index into the event's pointers, not a pointer id.
        int idx = 0;
        // 得到多点触控数量
        int pointerCount = event.getPointerCount();
        // An event with three or more pointers is consumed without changing touchPoints, so the
        // last two-finger state stays.
        if(pointerCount > pointerLimit) {
              return true;
        }

        switch(event.getAction()) {
              // A pointer going down again at index 0 or 1 is tracked like the first one.
              case MotionEvent.ACTION_DOWN:
              case MotionEvent.ACTION_MOVE:
              case MotionEvent.ACTION_POINTER_DOWN:
              case MotionEvent.ACTION_POINTER_2_DOWN: {
                     // 多点触屏, 抛开多余手指
                     while(idx < pointerCount) {
                            int pointerId = event.getPointerId(idx);
                            // When the map already holds as many ids as the event has pointers, a
                            // pointer id not yet in the map is skipped. Example: with map {0, 1}
                            // and event pointer ids 0 and 2, id 0 is updated and id 2 is ignored.
                            if(MainView.touchPoints.size() >= pointerCount && MainView.touchPoints.get(pointerId) == null) {
                                   ++idx;
                                   continue;
                            }

                            // Positions are truncated to whole pixels in view coordinates, and
                            // each move replaces the stored Point.
                            int x = ((int)event.getX(idx));
                            int y = ((int)event.getY(idx));
                            MainView.touchPoints.put(pointerId, new Point(x, y));
                            ++idx;
                     }

                     break;
              }
              case MotionEvent.ACTION_UP: {
                     // 全部抬起时清空
                     MainView.touchPoints.clear();
                     break;
              }
              // The pointer at index 0 or index 1 lifted; only that pointer's id is removed.
              case MotionEvent.ACTION_POINTER_UP: {
                     // 第一个手指抬起
                     if(0 < pointerCount) {
                          this.removePointer(Integer.valueOf(event.getPointerId(0)));
                     }

                     break;
              }
              case MotionEvent.ACTION_POINTER_2_UP: {
                     if(1 < pointerCount) {
                            this.removePointer(Integer.valueOf(event.getPointerId(1)));
                     }
              }
        }

        // Runs after every event that passed the count check, including actions that no case
        // matches, so ids of 2 or more never stay in the map.
        this.prunePointers();
        return true;
    }
}
