/*
 * Listener for interstitial ad events, attached by MainActivity.loadAd; every callback has an
 * empty body, so no ad event changes game or activity state.
 */
package com.welviRo.main;

import com.mediav.ads.sdk.interfaces.IMvAdEventListener;

class AdEventListener implements IMvAdEventListener {
    final MainActivity activity;

    AdEventListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAdviewClicked() {
    }

    @Override
    public void onAdviewClosed() {
    }

    @Override
    public void onAdviewDestroyed() {
    }

    @Override
    public void onAdviewDismissedLandpage() {
    }

    @Override
    public void onAdviewGotAdFail() {
    }

    @Override
    public void onAdviewGotAdSucceed() {
    }

    @Override
    public void onAdviewIntoLandpage() {
    }
}
