// Stand-in for the ad SDK com.mediav.ads.sdk, which no registry serves. It shows no ad: it keeps
// whether the interstitial is showing and tells the listener when it opens and closes.
package com.mediav.ads.sdk.adcore;

import android.app.Activity;

import com.mediav.ads.sdk.interfaces.IMvAdEventListener;
import com.mediav.ads.sdk.interfaces.IMvInterstitialAd;

public class Mvad {
    private static Interstitial current;

    public static IMvInterstitialAd showInterstitial(Activity activity, String adSpaceId, boolean test) {
        current = new Interstitial();
        return current;
    }

    public static void closeInterstitial(Activity activity) {
        if (current != null) current.closeAds();
    }

    public static void unregisterAdReceiver(Activity activity) {
        if (current != null) current.listener = null;
    }

    public static void activityDestroy(Activity activity) {
        if (current != null) {
            IMvAdEventListener listener = current.listener;
            current.showing = false;
            current = null;
            if (listener != null) listener.onAdviewDestroyed();
        }
    }

    /** The one interstitial slot; showing is all the state it has. */
    public static class Interstitial implements IMvInterstitialAd {
        public boolean showing;
        private IMvAdEventListener listener;

        @Override
        public void showAds(Activity activity) {
            showing = true;
            if (listener != null) listener.onAdviewGotAdSucceed();
        }

        @Override
        public void closeAds() {
            if (!showing) return;
            showing = false;
            if (listener != null) listener.onAdviewClosed();
        }

        @Override
        public void setAdEventListener(IMvAdEventListener listener) {
            this.listener = listener;
        }
    }
}
