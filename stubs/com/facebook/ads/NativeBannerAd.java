// Stand-in for the Meta Audience Network SDK (no registry here serves it): only what the app calls.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/** Its texts name its placement once loaded; before that, and after destroy(), it has none. */
public class NativeBannerAd implements Ad {
    private final String placementId;
    private boolean loaded;

    public NativeBannerAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig();
    }

    public void loadAd(LoadAdConfig config) {
        AudienceNetworkAds.load(this, placementId, config.adListener, () -> loaded = true);
    }

    private String content(String what) {
        return loaded ? what + " " + placementId : null;
    }

    public String getAdvertiserName() {
        return content("Advertiser");
    }

    public String getAdSocialContext() {
        return content("Social context");
    }

    public String getSponsoredTranslation() {
        return content("Sponsored");
    }

    public String getAdCallToAction() {
        return content("Open");
    }

    public boolean hasCallToAction() {
        return loaded;
    }

    /**
     * Registers nothing in this stub, unlike the Audience Network SDK, which tracks impressions
     * and clicks on the given views.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, List<View> clickableViews) {
    }

    public void unregisterView() {
    }

    @Override
    public void destroy() {
        loaded = false;
    }
}
