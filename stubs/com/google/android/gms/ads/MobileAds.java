// Stand-in for the Google Mobile Ads SDK (no registry here serves it): only what the app calls.
// Also holds the stand-ins' shared work: fill by unit ID and answers posted to the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Arrays;

public class MobileAds {
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        // Sets nothing up in this stub, unlike the SDK, which initializes itself and its adapters;
        // the listener just gets an empty status later.
        post(() -> listener.onInitializationComplete(new InitializationStatus() {}));
    }

    /** Runs the answer later on the main looper, in the order the calls were made. */
    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** Every unit fills but those named in the comma-separated system property ads.nofill. */
    public static boolean fills(String adUnitId) {
        return !Arrays.asList(System.getProperty("ads.nofill", "").split(",")).contains(adUnitId);
    }

    public static LoadAdError noFill() {
        return new LoadAdError(3, "No fill");
    }
}
