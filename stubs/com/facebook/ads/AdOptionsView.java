// Stand-in for the Meta Audience Network SDK (no registry here serves it): only what the app calls.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AdOptionsView extends View {
    /**
     * Draws nothing, unlike the SDK view, which shows the AdChoices icon.
     */
    public AdOptionsView(Context context, NativeBannerAd nativeBannerAd, NativeAdLayout nativeAdLayout) {
        super(context);
        int size = Math.round(16 * getResources().getDisplayMetrics().density);
        setLayoutParams(new ViewGroup.LayoutParams(size, size));
    }
}
