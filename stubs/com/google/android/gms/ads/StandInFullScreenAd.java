// Stand-in for the Google Mobile Ads SDK (no registry here serves it): only what the app calls.
// What the stand-ins of the three full-screen ad kinds share; the SDK itself has no such class.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public abstract class StandInFullScreenAd {
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    /** Answers the load later: the ad when the unit fills, else a no-fill error. */
    protected static <AdT> void load(final String adUnitId, final AdT ad, final AdLoadCallback<AdT> callback) {
        MobileAds.post(() -> {
            if (MobileAds.fills(adUnitId))
                callback.onAdLoaded(ad);
            else
                callback.onAdFailedToLoad(MobileAds.noFill());
        });
    }

    /** Shows once: showed, the reward when one is asked for, then dismissed; a second show fails. */
    protected void present(final OnUserEarnedRewardListener rewardListener) {
        final FullScreenContentCallback callback = fullScreenContentCallback;
        if (shown) {
            MobileAds.post(() -> callback.onAdFailedToShowFullScreenContent(
                    new AdError(0, "The ad has already been shown.")));
            return;
        }
        shown = true;
        MobileAds.post(callback::onAdShowedFullScreenContent);
        if (rewardListener != null)
            MobileAds.post(() -> rewardListener.onUserEarnedReward(new RewardItem() {}));
        MobileAds.post(callback::onAdDismissedFullScreenContent);
    }
}
