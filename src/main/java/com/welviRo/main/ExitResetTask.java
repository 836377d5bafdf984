/*
 * Resets MainActivity.exitPressCount to 0 two seconds after it starts, on whichever thread runs
 * it.
 */
package com.welviRo.main;

/**
 * Started by the first back press: after a short wait the next press counts as a first one again.
 */
public class ExitResetTask implements Runnable {
    private final MainActivity activity;

    public ExitResetTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // An interrupt ends the wait early, and the count still resets.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
        }
        activity.exitPressCount = 0;
    }
}
