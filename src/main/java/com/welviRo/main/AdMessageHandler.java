/*
 * Handler built in MainActivity's constructor, so its messages run on that thread's looper; it
 * passes what 0 or 1 on to showAd and ignores other values.
 */
package com.welviRo.main;

import android.os.Handler;
import android.os.Message;

class AdMessageHandler extends Handler {
    final MainActivity activity;

    AdMessageHandler(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what) {
            case 0:
            case 1: {
                this.activity.showAd(msg.what);
            }
        }
    }
}
