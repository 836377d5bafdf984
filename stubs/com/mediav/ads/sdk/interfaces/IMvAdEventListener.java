// Stand-in for the ad SDK com.mediav.ads.sdk, which no registry serves: the callbacks of an interstitial ad.
package com.mediav.ads.sdk.interfaces;

public interface IMvAdEventListener {
    void onAdviewClicked();
    void onAdviewClosed();
    void onAdviewDestroyed();
    void onAdviewDismissedLandpage();
    void onAdviewGotAdFail();
    void onAdviewGotAdSucceed();
    void onAdviewIntoLandpage();
}
