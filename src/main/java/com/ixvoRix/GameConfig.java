/*
 * Scene base class plus the shared screen settings: GameLoop calls update, tick and draw on
 * whichever scene show() last made current, and a replaced scene gets onLeave before the new one
 * resets its size.
 */
package com.ixvoRix;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.TreeMap;

/**
 * Base of the scenes the loop runs, and the static screen configuration. All sizes are the
 * logical 800x480 game space; MainView keeps its own surface size.
 */
public abstract class GameConfig {
    public static int screenWidth = 800;
    public static int screenHeight = 480;
    public static int gameWidth = 800;
    public static int gameHeight = 480;
    /** 0 draws the buffer centred, 1 stretches it over the surface. */
    public static int scaleMode;
    /** Pointer id to its position in game coordinates, copied by GameLoop each frame. */
    public static TreeMap<Integer, Point> touches = new TreeMap<Integer, Point>();
    /** The scene GameLoop runs; only show() writes it. */
    public static volatile GameConfig current;

    /**
     * Per-scene size, taken from gameWidth and gameHeight when the object is built and again on
     * every reset.
     */
    public int width = gameWidth;
    public int height = gameHeight;

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract void update();

    public abstract void tick();

    public abstract void onLeave();

    public void reset() {
        width = gameWidth;
        height = gameHeight;
    }

    /** Makes this the scene the loop runs: the previous one leaves, this one is reset. */
    public void show() {
        GameConfig previous = current;
        // Showing the scene that is already current skips onLeave but still resets it.
        if (previous != null && previous != this) {
            previous.onLeave();
        }
        reset();
        // current is assigned after reset, so the loop thread sees this scene only once its size
        // is restored.
        current = this;
    }
}
