// Stand-in for the Google Mobile Ads SDK (no registry here serves it): only what the app calls.
package com.google.android.gms.ads.nativead;

/** Its headline names the unit that filled it; after destroy() it has none. */
public class NativeAd {
    private String headline;

    public NativeAd(String adUnitId) {
        headline = "Native ad " + adUnitId;
    }

    public String getHeadline() {
        return headline;
    }

    public void destroy() {
        headline = null;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
