/*
 * Runnable that does nothing when run; MainActivity keeps one as noopTask.
 */
package com.welviRo.main;

class NoopTask implements Runnable {
    final MainActivity activity;

    NoopTask(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
    }
}
