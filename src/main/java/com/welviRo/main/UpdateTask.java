/*
 * Background job for setupGame that builds the mode 1 scene through updateScene and then clears
 * loading.
 */
package com.welviRo.main;

class UpdateTask implements Runnable {
    final MainActivity activity;

    UpdateTask(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.updateScene();
        this.activity.loading = false;
    }
}
