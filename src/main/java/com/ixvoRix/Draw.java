/*
 * Global engine state and helpers shared by every scene: flags read by the loop and the drawing
 * code, one Random behind both randomInt overloads, the uptime clock and a box overlap test.
 */
package com.ixvoRix;

import android.content.res.Resources;
import android.os.SystemClock;

import java.util.Random;

/**
 * Engine facade: configuration, random numbers, time and hit tests. The static fields are the
 * names through which the game reaches the drawing classes (Draw.Draw.drawImage,
 * Draw.ImageDraw.drawString, Draw.StringUtils.join ...).
 */
public class Draw {
    /**
     * Instances of the drawing classes, so calls written as Draw.Draw.drawImage reach the static
     * methods of com.ixvoRix.draw.Draw.
     */
    public static final com.ixvoRix.draw.Draw Draw = new com.ixvoRix.draw.Draw();
    public static final com.ixvoRix.draw.ImageDraw ImageDraw = new com.ixvoRix.draw.ImageDraw();
    public static final com.ixvoRix.draw.StringUtils StringUtils = new com.ixvoRix.draw.StringUtils();

    /** Rect.draw outlines the touch boxes when set. */
    public static boolean debug;
    public static boolean showFps;
    public static boolean antiAlias;
    public static int frameDelay;
    /** The game loop runs while this is true. */
    public static volatile boolean running;
    public static MainView mainView;
    /** Where draw.Draw.loadBitmap reads the assets from. */
    public static Resources resources;

    private static final Random random = new Random();

    public static void setResources(Resources res) {
        resources = res;
    }

    /** A number in [0, n), or 0 when n is not positive. */
    public static int randomInt(int n) {
        return n <= 0 ? 0 : random.nextInt(n);
    }

    /** A number in [min, max), or min when max is not above it. */
    public static int randomInt(int min, int max) {
        // Example: randomInt(3, 7) returns min + nextInt(4), so one of 3 to 6; randomInt(5, 5)
        // returns 5 without using the generator.
        return max <= min ? min : min + random.nextInt(max - min);
    }

    /** Milliseconds of uptime: real time on a device, the looper clock under Robolectric. */
    public static long now() {
        return SystemClock.uptimeMillis();
    }

    /** Box tests; each box is its top-left corner and size. Edges that only touch do not overlap. */
    public static class Hit {
        public static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
            // Example: boxes (0, 0, 10, 10) and (10, 0, 10, 10) give x2 < x1 + w1 as 10 < 10,
            // which is false, so they do not overlap.
            return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
        }
    }
}
