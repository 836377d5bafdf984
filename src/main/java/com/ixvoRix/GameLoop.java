/*
 * Drives the game: init starts one background thread whose run loop calls step at a fixed period.
 * step copies touches from MainView into GameConfig.touches, runs the current scene's update, tick
 * and draw onto the BitmapCache buffer, then asks MainView to show it. step is synchronized on the
 * instance, which other code locks to wait for a frame to finish.
 */
package com.ixvoRix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.SystemClock;

import java.util.ConcurrentModificationException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Runs the current scene once per frame on one thread named "GameLoop" while Draw.running is
 * true. step() is one frame, so a host that stops the thread can drive frames itself.
 */
public class GameLoop implements Runnable {
    public static final GameLoop instance = new GameLoop();
    /** Text size of the frame's paint; the game never sets one itself. */
    private static final int TEXT_SIZE = 20;
    private Thread thread;
    /**
     * Frame period in ms; 50 means 20 frames per second until setFrameRate changes it.
     */
    private int period = 50;
    private int lastKey;
    private final Paint paint = new Paint();
    private Canvas canvas;
    private Bitmap bound;

    public void init() {
        if (thread == null) {
            thread = new Thread(this, "GameLoop");
            thread.start();
        }
    }

    public void setFrameRate(int fps) {
        // Integer division: 30 fps gives 33 ms, an fps of 0 throws ArithmeticException, and more
        // than 1000 gives 0, so run sleeps 1 ms per frame.
        period = 1000 / fps;
    }

    public void keyPressed(int keyCode) {
        lastKey = keyCode;
    }

    @Override
    public void run() {
        while (Draw.running) {
            long start = SystemClock.uptimeMillis();
            step();
            // The time left in the period after the frame's own work; a frame that overruns still
            // sleeps 1 ms instead of starting the next one at once.
            long rest = period - (SystemClock.uptimeMillis() - start);
            try {
                Thread.sleep(rest > 0 ? rest : 1);
            } catch (InterruptedException e) {
                // An interrupt ends the thread but leaves thread set, so a later init will not
                // start another.
                return;
            }
        }
    }

    /** One frame: touches, update, tick and draw of the current scene, then the blit. */
    public synchronized void step() {
        GameConfig scene = GameConfig.current;
        Bitmap buffer = BitmapCache.currentBitmap;
        // Nothing runs until both a scene and a buffer exist, so frames before loading do nothing.
        if (scene == null || buffer == null) {
            return;
        }
        copyTouches(Draw.mainView);
        // The Canvas is rebuilt only when BitmapCache hands over a different buffer bitmap.
        if (buffer != bound) {
            canvas = new Canvas(buffer);
            bound = buffer;
        }
        // reset clears any colour, style or alpha a scene left on the shared paint during the
        // previous frame.
        paint.reset();
        paint.setAntiAlias(Draw.antiAlias);
        paint.setTextSize(TEXT_SIZE);
        // Scenes set matrices on the canvas; the restore keeps them out of the next frame.
        int saved = canvas.save();
        // update() and tick() may show another scene while a loading thread frees the old one's
        // bitmaps, so each call goes to the scene that is current by then.
        scene.update();
        GameConfig.current.tick();
        GameConfig.current.draw(canvas, paint);
        canvas.restoreToCount(saved);
        if (Draw.mainView != null) {
            Draw.mainView.drawFrame();
        }
    }

    /**
     * Copies MainView.touchPoints (surface pixels) into GameConfig.touches (800x480), scaled by
     * the view's own size as MainView draws the buffer. A view not laid out yet copies as is.
     */
    private void copyTouches(MainView view) {
        TreeMap points;
        try {
            points = new TreeMap(MainView.touchPoints);
        } catch (ConcurrentModificationException e) {
            // The UI thread changed the map during the copy; keep last frame's touches.
            return;
        }
        int viewWidth = view == null ? 0 : view.getWidth();
        int viewHeight = view == null ? 0 : view.getHeight();
        // Cleared only after the copy succeeded, so a failed copy leaves the old touches in place
        // instead of none.
        GameConfig.touches.clear();
        for (Object item : points.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            Point point = (Point) entry.getValue();
            int x = point.x;
            int y = point.y;
            if (viewWidth > 0 && viewHeight > 0) {
                if (GameConfig.scaleMode == 1) {
                    // Stretch: on a 1600x1080 view, a touch at (1200, 540) maps to (600, 240).
                    x = x * GameConfig.gameWidth / viewWidth;
                    y = y * GameConfig.gameHeight / viewHeight;
                } else {
                    // Centred: the buffer is offset by half the extra space, so on a 1000x600 view
                    // a touch at (500, 300) becomes (400, 240).
                    x -= (viewWidth - GameConfig.gameWidth) / 2;
                    y -= (viewHeight - GameConfig.gameHeight) / 2;
                }
            }
            GameConfig.touches.put((Integer) entry.getKey(), new Point(x, y));
        }
    }
}
