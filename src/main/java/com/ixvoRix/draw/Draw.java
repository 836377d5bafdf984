/*
 * Static bitmap helpers behind every image the game draws. Each draw method turns its anchor into
 * a top-left corner through left and top, then copies a source rectangle of the bitmap to a
 * destination rectangle on the canvas. drawImage is drawFrame with a one-cell strip, and ImageDraw
 * reuses left and top for text.
 */
package com.ixvoRix.draw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.IOException;
import java.io.InputStream;

/**
 * Image drawing. (x, y) is placed by an anchor on the drawn box (the bitmap, one frame, or the
 * whole number): 0 centre, 1 top-centre, 2 bottom-centre, 3 left-centre, 4 right-centre,
 * 5 top-left, 6 top-right, 7 bottom-left, 8 bottom-right. Transform 4 mirrors the box in place.
 * Frame strips and digit strips hold their cells side by side. Null bitmaps draw nothing, and
 * every draw uses the caller's paint (its alpha).
 */
public class Draw {

    public static void configure(int mode, Object data) {
    }

    /** Decodes the asset dir + file, or returns null when it cannot be read. */
    public static Bitmap loadBitmap(String dir, String file) {
        try {
            // The path is plain concatenation, so dir must end with its own separator;
            // decodeStream can still return null for a file that is not an image.
            InputStream in = com.ixvoRix.Draw.resources.getAssets().open(dir + file);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** Cell frame of a strip of frames cells, placed by anchor and mirrored when transform is 4. */
    public static void drawFrame(Canvas c, Paint p, Bitmap b, int x, int y, int frame, int frames, int anchor, int transform) {
        if (b == null) {
            return;
        }
        // Integer division: a 250 px strip of 4 frames gives 62 px cells, and its last 2 columns
        // are never drawn.
        int w = b.getWidth() / frames;
        int h = b.getHeight();
        int left = left(x, w, anchor);
        int top = top(y, h, anchor);
        Rect src = new Rect(frame * w, 0, (frame + 1) * w, h);
        Rect dst = new Rect(left, top, left + w, top + h);
        if (transform == 4) {
            c.save();
            // Mirroring about the cell's vertical centre line keeps the cell in place, and
            // save/restore undoes the scale for later draws.
            c.scale(-1, 1, left + w / 2f, 0);
            c.drawBitmap(b, src, dst, p);
            c.restore();
        } else {
            c.drawBitmap(b, src, dst, p);
        }
    }

    public static void drawFrame(Canvas c, Paint p, Bitmap b, int x, int y, int frame, int frames, int anchor) {
        drawFrame(c, p, b, x, y, frame, frames, anchor, 0);
    }

    public static void drawImage(Canvas c, Paint p, Bitmap b, int x, int y, int anchor, int transform) {
        drawFrame(c, p, b, x, y, 0, 1, anchor, transform);
    }

    public static void drawImage(Canvas c, Paint p, Bitmap b, int x, int y, int anchor) {
        drawImage(c, p, b, x, y, anchor, 0);
    }

    /** The digits of value from a strip of ten cells (0-9), spacing px apart (may be negative). */
    public static void drawNumber(Canvas c, Paint p, Bitmap b, int value, int x, int y, int spacing, int anchor) {
        if (b == null) {
            return;
        }
        // Math.abs drops the sign, so -42 draws as 42.
        String digits = String.valueOf(Math.abs(value));
        int w = b.getWidth() / 10;
        int h = b.getHeight();
        int n = digits.length();
        // The box width is n cells plus n - 1 gaps: 3 digits of 20 px with spacing -2 give 60 - 4
        // = 56 px, so anchor 0 at x 400 starts at 372.
        int left = left(x, n * w + (n - 1) * spacing, anchor);
        int top = top(y, h, anchor);
        for (int i = 0; i < n; i++) {
            // For example, '7' - '0' is 7, which selects the cell from 7w to 8w in the strip.
            int d = digits.charAt(i) - '0';
            int cellX = left + i * (w + spacing);
            c.drawBitmap(b, new Rect(d * w, 0, (d + 1) * w, h), new Rect(cellX, top, cellX + w, top + h), p);
        }
    }

    /** The whole bitmap stretched into the box with top-left (x, y) and size (w, h). */
    public static void drawScaled(Canvas c, Paint p, Bitmap b, int x, int y, int w, int h) {
        if (b == null) {
            return;
        }
        // A null source rectangle takes the whole bitmap and scales it to any aspect ratio.
        c.drawBitmap(b, null, new RectF(x, y, x + w, y + h), p);
    }

    /** The bitmap rotated by degrees about (x, y), with its point (pivotX, pivotY) at (x, y). */
    public static void drawRotated(Canvas c, Paint p, Bitmap b, int pivotX, int pivotY, int degrees, int x, int y) {
        if (b == null) {
            return;
        }
        c.save();
        // The canvas is rotated about (x, y) and the bitmap is drawn with its pivot at (x, y), so
        // the image turns around that point; restore removes the rotation.
        c.rotate(degrees, x, y);
        c.drawBitmap(b, x - pivotX, y - pivotY, p);
        c.restore();
    }

    /** Left edge of a box of width w whose anchor point is x. */
    static int left(int x, int w, int anchor) {
        // Anchors 3, 5 and 7 align left, 4, 6 and 8 align right, and 0, 1, 2 or any unknown value
        // centre; a width of 100 at x 400 gives 400, 300 or 350.
        switch (anchor) {
            case 3:
            case 5:
            case 7:
                return x;
            case 4:
            case 6:
            case 8:
                return x - w;
            default:
                return x - w / 2;
        }
    }

    /** Top edge of a box of height h whose anchor point is y. */
    static int top(int y, int h, int anchor) {
        // Anchors 1, 5 and 6 align top, 2, 7 and 8 align bottom, and others centre with the half
        // rounded down, so a height of 51 at y 100 gives 75.
        switch (anchor) {
            case 1:
            case 5:
            case 6:
                return y;
            case 2:
            case 7:
            case 8:
                return y - h;
            default:
                return y - h / 2;
        }
    }
}
