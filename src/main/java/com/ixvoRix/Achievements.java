/*
 * Keeps achievement reports in memory: report stores a trimmed copy of each id array, and submit
 * only records how many reports exist so far.
 */
package com.ixvoRix;

import java.util.ArrayList;
import java.util.Arrays;

/** Achievement reports. There is no service to send them to, so they are only kept. */
public class Achievements {
    public static final Achievements tracker = new Achievements();
    /** Each report: the first count ids passed to report. */
    public final ArrayList<int[]> reported = new ArrayList<int[]>();
    /** How many reports submit() has taken. */
    public int submitted;

    public void report(int[] ids, int count) {
        // Arrays.copyOf copies, so later changes to the caller's array do not alter a stored
        // report.
        reported.add(Arrays.copyOf(ids, count));
    }

    public void submit() {
        submitted = reported.size();
    }
}
