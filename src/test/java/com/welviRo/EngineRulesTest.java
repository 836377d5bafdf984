/*
 * Pins the behaviour of the engine's touch boxes, touch rings, hit tests, random ranges, anchored
 * drawing and wrapped text by drawing into a small bitmap and reading the pixels back. Native
 * graphics mode rasterises for real, so getPixel sees what the draw calls produced. The qualifiers
 * give an 800 by 480 landscape screen at one pixel per dp.
 */
package com.welviRo;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.ixvoRix.Band;
import com.ixvoRix.Draw;
import com.ixvoRix.Rect;
import com.ixvoRix.draw.StringUtils;

import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The engine rules that the navigation jobs rest on: touch boxes, hit tests, random, drawing. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineRulesTest {
    private final Bitmap screen = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
    private final Canvas canvas = new Canvas(screen);
    private final Paint paint = new Paint();

    /** Pointers 0, 1, ... at the given x, y pairs. */
    private static TreeMap<Integer, Point> touch(int... xy) {
        // Takes x, y pairs, so the argument count must be even; the TreeMap keeps pointers in id
        // order.
        TreeMap<Integer, Point> touches = new TreeMap<>();
        for (int i = 0; i < xy.length; i += 2) {
            touches.put(i / 2, new Point(xy[i], xy[i + 1]));
        }
        return touches;
    }

    /** A strip of six one-pixel columns in six colours, two rows high. */
    private static Bitmap strip() {
        Bitmap b = Bitmap.createBitmap(6, 2, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 6; x++) {
            // Red is 40x + 10, so column() can map a pixel back to its x. Both rows match, so
            // either row identifies the column.
            b.setPixel(x, 0, Color.rgb(40 * x + 10, 255 - 40 * x, 128));
            b.setPixel(x, 1, Color.rgb(40 * x + 10, 255 - 40 * x, 128));
        }
        return b;
    }

    private int column(int x, int y) {
        int c = screen.getPixel(x, y);
        // A transparent pixel gives -1; red 170, for example, gives (170 - 10) / 40 = 4.
        return Color.alpha(c) == 0 ? -1 : (Color.red(c) - 10) / 40;
    }

    private boolean ink(int left, int top, int right, int bottom) {
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                if (screen.getPixel(x, y) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void rectIsCentredClicksOnReleaseAndIsHeldByAnyPointer() {
        // Centre 100, 50 and size 40 by 20 cover x 80 to 119 and y 40 to 59: the left and top
        // edges are in, the right and bottom edges out.
        Rect r = new Rect(100, 50, 40, 20);
        int[][] edges = {{80, 40, 1}, {119, 59, 1}, {120, 50, 0}, {100, 60, 0}, {79, 50, 0}, {100, 39, 0}};
        for (int[] e : edges) {
            r.update(touch(e[0], e[1]));
            assertEquals(e[0] + "," + e[1], e[2] == 1, r.isHeld());
        }
        r.update(touch());
        r.update(touch(100, 50));
        assertFalse("no click on press", r.isClicked());
        r.update(touch(100, 50));
        assertFalse(r.isClicked());
        r.update(touch());
        assertTrue("click on release", r.isClicked());
        r.update(touch());
        assertFalse("one click per release", r.isClicked());
        // Pointer 1 holds the box while pointer 0 is elsewhere, and lifting pointer 1 alone counts
        // as a release.
        r.update(touch(0, 0, 110, 55));
        assertTrue("pointer 1 holds it", r.isHeld());
        r.update(touch(0, 0));
        assertTrue(r.isClicked());

        // Band takes the centre, the outer radius and the inner radius, both radii inclusive. A
        // point 122 pixels out is inside, 123 is outside, and 180, 497 lies about 124.5 away.
        Band stick = new Band(92, 409, 122, 0);
        assertTrue(stick.contains(92, 409) && stick.contains(214, 409) && stick.contains(92, 287));
        assertFalse(stick.contains(215, 409) || stick.contains(180, 497));
        // With outer radius 50 and inner radius 20, a point at 19 falls in the hole and a point at
        // 51 beyond the edge.
        Band ring = new Band(0, 0, 50, 20);
        assertFalse(ring.contains(19, 0) || ring.contains(51, 0));
        assertTrue(ring.contains(20, 0) && ring.contains(0, 50));
    }

    @Test
    public void hitTestsHaveStrictEdgesAndRandomUpperBoundsAreExclusive() {
        // Boxes are top-left based: 0-10 and 9-14 overlap by one pixel, while boxes that only
        // share an edge do not.
        assertTrue(Draw.Hit.overlaps(0, 0, 10, 10, 9, 9, 5, 5));
        assertFalse(Draw.Hit.overlaps(0, 0, 10, 10, 10, 0, 5, 5));
        assertFalse(Draw.Hit.overlaps(0, 0, 10, 10, 0, 10, 5, 5));
        assertFalse(Draw.Hit.overlaps(10, 0, 5, 5, 0, 0, 10, 10));
        assertFalse(Draw.Hit.overlaps(0, 0, 10, 10, -5, 3, 5, 1));
        Set<Integer> range = new TreeSet<>(), index = new TreeSet<>();
        // With 400 draws, missing any of two or three values is practically impossible, so the
        // sets show both ends of each range.
        for (int i = 0; i < 400; i++) {
            range.add(Draw.randomInt(5, 7));
            index.add(Draw.randomInt(3));
        }
        assertEquals(Set.of(5, 6), range);
        assertEquals(Set.of(0, 1, 2), index);
    }

    @Test
    public void anchorsPlaceTheBoxAndStripsDrawOneCell() {
        // For the 6 by 2 strip, anchor a puts the top-left at 30 + lefts[a], 30 + tops[a]. Anchor
        // 0 centres it; 1 and 2 centre it horizontally at top and bottom; 3 and 4 centre it
        // vertically at left and right; 5-8 use the corners.
        int[] lefts = {-3, -3, -3, 0, -6, 0, -6, 0, -6};
        int[] tops = {-1, 0, -2, -1, -1, 0, 0, -2, -2};
        for (int a = 0; a < 9; a++) {
            screen.eraseColor(0);
            Draw.Draw.drawImage(canvas, paint, strip(), 30, 30, a);
            int x = 30 + lefts[a], y = 30 + tops[a];
            assertEquals("anchor " + a, 0, column(x, y));
            assertEquals("anchor " + a, 5, column(x + 5, y + 1));
            assertEquals(-1, column(x - 1, y));
            assertEquals(-1, column(x, y + 2));
        }
        screen.eraseColor(0);
        // Anchor 5 with the extra 4 draws the strip mirrored, starting with column 5.
        Draw.Draw.drawImage(canvas, paint, strip(), 30, 30, 5, 4);
        assertEquals("mirrored", 5, column(30, 30));
        assertEquals(0, column(35, 31));

        screen.eraseColor(0);
        // Frame 1 of 3 in the 6-wide strip is the 2-pixel cell of columns 2 and 3; frame 2,
        // mirrored, draws 5 and then 4.
        Draw.Draw.drawFrame(canvas, paint, strip(), 10, 10, 1, 3, 5);
        Draw.Draw.drawFrame(canvas, paint, strip(), 10, 20, 2, 3, 5, 4);
        assertArrayEquals(new int[] {-1, 2, 3, -1}, new int[] {column(9, 10), column(10, 10), column(11, 11), column(12, 10)});
        assertArrayEquals(new int[] {-1, 5, 4, -1}, new int[] {column(9, 20), column(10, 20), column(11, 21), column(12, 20)});
    }

    @Test
    public void textWrapsPerCharacterAndAtNewlineAndStopsAtTheBoxHeight() {
        paint.setTextSize(14);
        int lh = com.ixvoRix.draw.ImageDraw.textHeight(paint), cw = (int) paint.measureText("H");
        int[] black = {0, 0, 0};
        // A box one pixel wider than H fits one character per line, and 2 * lh fits two lines, so
        // the third H must not show.
        StringUtils.drawWrapped(canvas, paint, "HHH", 5, 5, cw + 1, 2 * lh, black, black, 0);
        StringUtils.drawWrapped(canvas, paint, "H\nH", 30, 5, (int) paint.measureText("H\nH") + 1, 50, black, black, 0);
        assertTrue(ink(5, 5 + lh, 5 + cw, 5 + 2 * lh));
        assertFalse("one character a line", ink(5 + cw + 2, 5, 28, 60));
        assertFalse("no line past the height", ink(0, 5 + 2 * lh + 1, 28, 60));
        assertTrue("a line at the newline", ink(30, 5 + lh, 30 + cw, 5 + 2 * lh));
    }
}
