// Stand-in for the Meta Audience Network SDK (no registry here serves it): only what the app calls.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig();
    }

    public void loadAd(LoadAdConfig config) {
        listener = (InterstitialAdListener) config.adListener;
        AudienceNetworkAds.load(this, placementId, listener, () -> loaded = true);
    }

    /** Shows a loaded ad once: displayed, then dismissed. */
    public boolean show() {
        if (!loaded)
            return false;
        loaded = false;
        // Posts displayed then dismissed at once; the SDK opens a full-screen ad that stays until
        // the user closes it.
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> listener.onInterstitialDisplayed(this));
        main.post(() -> listener.onInterstitialDismissed(this));
        return true;
    }

    @Override
    public void destroy() {
        loaded = false;
    }
}
