/*
 * Splits a packed 0xRRGGBB int into its red, green and blue values.
 */
package com.ixvoRix;

public class ColorSplitter {
    public int[] splitRgb(int color) {
        return new int[]{(color & 0xFF0000) >> 16, (color & 0xFF00) >> 8, color & 0xFF};
    }
}
