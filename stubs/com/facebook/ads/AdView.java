// Stand-in for the Meta Audience Network SDK (no registry here serves it): only what the app calls.
package com.facebook.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/** Once loaded, shows a text naming its placement, as high as its AdSize. */
public class AdView extends TextView implements Ad {
    private final String placementId;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(adSize.height * getResources().getDisplayMetrics().density)));
    }

    public LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig();
    }

    /**
     * Fills by showing placeholder text after one main-looper pass; the SDK fetches and renders a
     * real ad.
     */
    public void loadAd(LoadAdConfig config) {
        AudienceNetworkAds.load(this, placementId, config.adListener,
                () -> setText("Audience Network banner " + placementId));
    }

    @Override
    public void destroy() {
        setText(null);
    }
}
