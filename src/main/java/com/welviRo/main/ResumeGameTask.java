/*
 * Background job for startEndGame that rebuilds the mode 3 scene through updateScene and then
 * clears loading.
 */
package com.welviRo.main;

class ResumeGameTask implements Runnable {
    final MainActivity activity;

    ResumeGameTask(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.updateScene();
        this.activity.loading = false;
    }
}
