/*
 * Touch button: a scene feeds it the pointer map each frame through update, then reads isHeld and
 * isClicked. x and y are the centre, and width and height span the box; Band reuses width and
 * height as its radii.
 */
package com.ixvoRix;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.TreeMap;

/**
 * Touch box given by its centre and size. Fed the touch map each frame, it is held while any
 * pointer lies inside and clicked on the frame it stops being held (release).
 */
public class Rect {
    public int x;
    public int y;
    public int width;
    public int height;
    private boolean held;
    private boolean clicked;

    public Rect(int x, int y, int width, int height) {
        setBounds(x, y, width, height);
    }

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** Left and top edges are inside, right and bottom edges are not. */
    public boolean contains(int px, int py) {
        // Example: centre (100, 50) and size 40x20 give left 80 and top 40, so x 80 to 119 and y
        // 40 to 59 are inside.
        int left = x - width / 2;
        int top = y - height / 2;
        return px >= left && px < left + width && py >= top && py < top + height;
    }

    public void update(TreeMap touches) {
        boolean wasHeld = held;
        held = false;
        // One pointer inside is enough, and several pointers on the button still count as one
        // hold.
        for (Object point : touches.values()) {
            if (contains(((Point) point).x, ((Point) point).y)) {
                held = true;
            }
        }
        // A click needs a hold on the previous update, so a touch that starts and ends between two
        // updates never clicks, and clicked lasts only until the next update.
        clicked = wasHeld && !held;
    }

    public boolean isClicked() {
        return clicked;
    }

    public boolean isHeld() {
        return held;
    }

    /** The game draws its own button art; this only outlines the box in debug mode. */
    public void draw(Canvas c, Paint p) {
        if (Draw.debug) {
            Paint.Style style = p.getStyle();
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(x - width / 2, y - height / 2, x - width / 2 + width, y - height / 2 + height, p);
            p.setStyle(style);
        }
    }
}
