/*
 * Helpers for boxed multi-line text and for turning int arrays into separated strings and back;
 * join and parseInts round-trip an array when the separator does not occur in the numbers, with
 * split doing the literal splitting.
 */
package com.ixvoRix.draw;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.regex.Pattern;

/** Text boxes and the string helpers of the save code. */
public class StringUtils {

    /**
     * Text in the box with top-left (x, y) and size (w, h), in the colours of
     * ImageDraw.drawString. Lines break at '\n' and before any character that would pass the
     * width (the text is Chinese, so per character); lines that do not fit the height are left
     * out. The last argument is always 0 in the game and is not used.
     */
    public static void drawWrapped(Canvas c, Paint p, String s, int x, int y, int w, int h, int[] fill, int[] outline, int unused) {
        int lineHeight = ImageDraw.textHeight(p);
        int top = y;
        int start = 0;
        // A line is drawn only if it fits completely above y + h, so an h shorter than one line
        // draws nothing.
        while (start < s.length() && top + lineHeight <= y + h) {
            int end = start;
            while (end < s.length() && s.charAt(end) != '\n'
                    && (end == start || ImageDraw.textWidth(p, s.substring(start, end + 1)) <= w)) {
                end++;
            }
            ImageDraw.drawString(c, p, s.substring(start, end), x, top, 5, fill, outline);
            top += lineHeight;
            // The newline itself is skipped, so "a\n\nb" gives a blank middle line.
            start = end < s.length() && s.charAt(end) == '\n' ? end + 1 : end;
        }
    }

    /** Splits at every sep taken literally ("|" is no pattern); trailing empty pieces are dropped. */
    public static String[] split(String s, String sep) {
        return s.split(Pattern.quote(sep));
    }

    public static String join(int[] values, String sep) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                text.append(sep);
            }
            text.append(values[i]);
        }
        return text.toString();
    }

    /** The numbers of s between the separators; "" gives an empty array. */
    public static int[] parseInts(String s, String sep) {
        // Needed because splitting "" returns one empty piece, which parseInt would reject.
        if (s.length() == 0) {
            return new int[0];
        }
        String[] parts = split(s, sep);
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // A piece that is not a number throws NumberFormatException to the caller.
            values[i] = Integer.parseInt(parts[i]);
        }
        return values;
    }
}
