/*
 * Draws text with the shared paint: textWidth and textHeight measure one line, drawString places
 * that box by draw.Draw's anchor rules, and the outlined form draws the text four times, one pixel
 * off, before the fill goes on top.
 */
package com.ixvoRix.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.ixvoRix.GameLoop;

/**
 * One line of text. The text box (its width, one line height) is placed by the anchor as in
 * Draw; the colours are RGB triples and the paint keeps its alpha.
 */
public class ImageDraw {
    public static int anchorX;
    public static int anchorY;
    public static int layerMode;

    /**
     * Waits for the frame in progress to end (GameLoop.step holds the loop for its frame), so that
     * a loading thread's scene rebuild begins only after it.
     */
    public static void reset() {
        // The empty block still waits until the loop thread leaves step, because both lock the
        // same GameLoop object.
        synchronized (GameLoop.instance) {
        }
    }

    public static int textWidth(Paint p, String s) {
        return (int) p.measureText(s);
    }

    public static int textHeight(Paint p) {
        Paint.FontMetrics metrics = p.getFontMetrics();
        // The height is the font's full ascent-to-descent span rounded up, so it is the same for
        // every string.
        return (int) Math.ceil(metrics.descent - metrics.ascent);
    }

    /** One line in the paint's own colour. */
    public static void drawString(Canvas c, Paint p, String s, int x, int y, int anchor) {
        int left = Draw.left(x, textWidth(p, s), anchor);
        int top = Draw.top(y, textHeight(p), anchor);
        // drawText takes the baseline, so the top edge is moved down by the ascent, which is
        // negative in Android font metrics.
        c.drawText(s, left, top - p.getFontMetrics().ascent, p);
    }

    /** One line in colour fill, outlined 1 px in colour outline. */
    public static void drawString(Canvas c, Paint p, String s, int x, int y, int anchor, int[] fill, int[] outline) {
        int alpha = p.getAlpha();
        p.setColor(Color.rgb(outline[0], outline[1], outline[2]));
        // setColor also sets alpha from the packed colour, which Color.rgb makes opaque, so the
        // saved alpha is put back after each colour change.
        p.setAlpha(alpha);
        drawString(c, p, s, x - 1, y, anchor);
        drawString(c, p, s, x + 1, y, anchor);
        drawString(c, p, s, x, y - 1, anchor);
        drawString(c, p, s, x, y + 1, anchor);
        p.setColor(Color.rgb(fill[0], fill[1], fill[2]));
        p.setAlpha(alpha);
        drawString(c, p, s, x, y, anchor);
    }
}
