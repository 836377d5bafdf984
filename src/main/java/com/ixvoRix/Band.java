/*
 * Ring-shaped hit area that keeps Rect's held and clicked tracking but replaces the box test with
 * a distance test, so a touch counts only between the two radii.
 */
package com.ixvoRix;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Ring touch area (the move stick): centre (x, y), outer radius width, inner radius height;
 * a point is inside when innerRadius <= distance <= outerRadius.
 */
public class Band extends Rect {

    public Band(int x, int y, int radius, int innerRadius) {
        super(x, y, radius, innerRadius);
    }

    @Override
    public boolean contains(int px, int py) {
        double distance = Math.hypot(px - x, py - y);
        // Example: centre (100, 400) with radii 80 and 10; a touch at (130, 440) is 50 away and
        // inside, and one at (105, 400) is 5 away and outside.
        return distance >= height && distance <= width;
    }

    @Override
    public void draw(Canvas c, Paint p) {
        if (Draw.debug) {
            Paint.Style style = p.getStyle();
            p.setStyle(Paint.Style.STROKE);
            c.drawCircle(x, y, width, p);
            c.drawCircle(x, y, height, p);
            p.setStyle(style);
        }
    }
}
