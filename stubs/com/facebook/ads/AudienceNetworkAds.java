// Stand-in for the Meta Audience Network SDK (no registry here serves it): only what the app calls.
// Also holds the stand-ins' shared load: fill by placement ID, answered later on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;

public class AudienceNetworkAds {
    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }

    /** Placements named in the comma-separated system property ads.nofill get no fill. */
    static void load(final Ad ad, final String placementId, final AdListener listener, final Runnable onFill) {
        // Answers on the next main-looper pass from the ads.nofill property, never over the
        // network as the SDK does.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!initialized) {
                listener.onError(ad, new AdError(2000, "Audience Network is not initialised"));
            } else if (Arrays.asList(System.getProperty("ads.nofill", "").split(",")).contains(placementId)) {
                listener.onError(ad, new AdError(3, "No fill"));
            } else {
                onFill.run();
                listener.onAdLoaded(ad);
            }
        });
    }
}
