/*
 * Background job for startGame that rebuilds the mode 2 scene through updateScene and then clears
 * loading.
 */
package com.welviRo.main;

class StartGameTask implements Runnable {
    final MainActivity activity;

    StartGameTask(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.updateScene();
        this.activity.loading = false;
    }
}
