// Stand-in for the ad SDK com.mediav.ads.sdk, which no registry serves: one interstitial ad slot.
package com.mediav.ads.sdk.interfaces;

import android.app.Activity;

public interface IMvInterstitialAd {
    void showAds(Activity activity);
    void closeAds();
    void setAdEventListener(IMvAdEventListener listener);
}
