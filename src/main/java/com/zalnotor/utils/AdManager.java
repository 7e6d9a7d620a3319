/*
 * Manages the app's ads, with Google Mobile Ads as the main source and Facebook Audience Network
 * as the fallback, on behalf of one Activity. loadAds starts a rewarded-video preload and, unless
 * the user is in an ad-free period, native ads and, in DictionaryActivity, an interstitial or
 * rewarded interstitial. Each format fans out over several ad unit IDs or chains through them,
 * records results in holder lists and hasLoaded flags, and falls through to the next network when
 * every unit fails. The show methods read those flags to pick what to display. Watching a rewarded
 * ad pushes an ad-free deadline stored in SharedPreferences, which isAdFreeNow checks.
 */
package com.zalnotor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.galdavia.hi.DictionaryActivity;
import com.galdavia.hi.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One instance belongs to one Activity; its public fields are the shared state that load callbacks
 * write and the show methods read, so calls are expected on the main thread where the ad SDK
 * callbacks arrive.
 */
public class AdManager {
    /**
     * Callbacks to the owning screen: onAdLoaded fires at most once per manager for the first
     * displayable banner, native or interstitial, while the rewarded methods report each load
     * result separately.
     */
    public interface OnAdLoadListener {
        void onAdLoaded();
        void onRewardedInterstialAdLoaded();
        void onRewardedVideoAdLoaded();
        void onRewardedInterstialAdFailed();
        void onRewardedVideoAdFailed();
    }


    public Activity activity;
    public OnAdLoadListener oalListener;
    public SharedPreferences sharedPreferences;
    /**
     * appStartCount is compared with the count saved when an interstitial was last shown, to space
     * interstitials apart; the constructor only resets state and starts SDK initialization, and
     * loads nothing itself.
     */
    public AdManager(Activity activity, OnAdLoadListener oalListener, SharedPreferences sharedPreferences, int appStartCount){
        try {
            this.activity = activity;
            this.oalListener = oalListener;
            this.sharedPreferences = sharedPreferences;
            // Reset so the first ad of any format that loads can fire oalListener.onAdLoaded.
            isAdLoadNotified = false;
            isNativeAdThreadRunning = false;
            this.appStartCount = appStartCount;
            hasLoadedInterstitialAd = false;
            hasLoadedNativeAd = false;
            hasLoadedBannerAd = false;
            hasLoadedFbInterstitialAd = false;
            hasLoadedFbNativeAd = false;
            hasLoadedFbBannerAd = false;
            isLoadingRewardedInterstitialAds = false;
            isLoadingRewardedVideoAds = false;
            isRewardedVideoAdsAutomaticMode = false;
            // Position in the list from getNativeAds of the native ad now on screen, advanced by
            // the rotation timer.
            currentNAIndex = 0;
            try {
                // The completion callback is empty, so load calls made right after construction do
                // not wait for initialization to finish.
                MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });
            }catch (Exception e){
                Utils.show(e);
            }
        }catch (Exception e){
            Utils.show(e);
        }
    }
    /**
     * Set by loadBannerAd; each attempt in the unit chain replaces it with a new AdView.
     */
    public AdView admobAdView;
    public com.facebook.ads.AdView fbAdView;
    public com.facebook.ads.InterstitialAd fbInterstitialAd;
    public com.facebook.ads.NativeBannerAd fbNativeBannerAd;
    /**
     * Shared by every format's load callback: the first to set it claims the single onAdLoaded
     * notification.
     */
    public boolean isAdLoadNotified;
    /**
     * Guards showNativeAd so that repeated calls do not start more than one rotation timer.
     */
    public boolean isNativeAdThreadRunning;
    public int appStartCount;
    /**
     * True once any AdMob interstitial unit in the current round has loaded; cleared when an
     * interstitial is shown or a reward is earned.
     */
    public boolean hasLoadedInterstitialAd;
    public boolean hasLoadedNativeAd;
    public boolean hasLoadedBannerAd;
    public boolean hasLoadedFbInterstitialAd;
    public boolean hasLoadedFbNativeAd;
    public boolean hasLoadedFbBannerAd;
    /**
     * Releases the native ads held in nativeAdHolders and the three Audience Network objects;
     * meant for when the owning Activity is torn down.
     */
    public void destroy(){
        try {
            // Holders for failed units carry a null ad, hence the null check.
            for(NativeAdHolder holder : nativeAdHolders){
                if(holder.nativeAd != null) holder.nativeAd.destroy();
            }
            if(fbAdView != null) fbAdView.destroy();
            if(fbNativeBannerAd != null) fbNativeBannerAd.destroy();
            if(fbInterstitialAd != null) fbInterstitialAd.destroy();

        }catch (Exception e){
            Utils.show(e);
        }

    }

    /**
     * Audience Network setup is static and takes a Context, so it can run before any AdManager
     * exists.
     */
    public static final void initFacebook(Context context){
        try {
            com.facebook.ads.AudienceNetworkAds.initialize(context);
        }catch (Exception e){
            Utils.show(e);
        }
    }

    /**
     * Any one of the four banner-slot formats counts, matching the branches showAds can take;
     * interstitials are not included.
     */
    public boolean isBannerAdLoaded(){
        return (hasLoadedNativeAd || hasLoadedBannerAd || hasLoadedFbNativeAd || hasLoadedFbBannerAd);
    }

    /**
     * Builds an anchored adaptive banner size that fits the full screen width in
     * density-independent pixels.
     */
    public final AdSize getAdSize(){

        try
        {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;

            // Example: 1080 pixels wide at density 2.625 gives 411 dp.
            int adWidth = (int) (widthPixels / density);

            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
        }
        catch(Exception e)
        {Utils.show(e);}
        // Reached only after an exception; loadBannerAd then passes null to setAdSize.
        return null;
    }

    /**
     * Callback that carries the unit's position in the ID array, so results arriving in any order
     * can be put back in array order.
     */
    public interface InterstitialAdLoadListener{
        void onAdLoaded(int i, com.google.android.gms.ads.interstitial.InterstitialAd ad);
        void onAdLoadFailed(int i);
    }

    public interface NativeAdLoadListener{
        void onAdLoaded(int i, NativeAd ad);
        void onAdLoadFailed(int i);
    }

    /**
     * Both lists collect one holder per unit per load round, successful or not, and are sorted by
     * unit index on every read.
     */
    public final List<InterstitialAdHolder> interstitialAdHolders = new ArrayList<>();
    public final List<NativeAdHolder> nativeAdHolders = new ArrayList<>();
    /**
     * Ordered by index, the position of the ad unit ID in Constants.INTERSTITIAL_AD_UNIT_IDS; a
     * null interstitialAd marks a unit that failed.
     */
    public class InterstitialAdHolder implements Comparable<InterstitialAdHolder>{
        public com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
        public int index;
        public InterstitialAdHolder(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd, int index) {
            this.interstitialAd = interstitialAd;
            this.index = index;
        }

        @Override
        public int compareTo (InterstitialAdHolder other) {
            // Subtraction is safe here because indexes are small array positions.
            return index - other.index;
        }
    }

    public class NativeAdHolder implements Comparable<NativeAdHolder>{
        public NativeAd nativeAd;
        public int index;

        public NativeAdHolder(NativeAd nativeAd, int index) {
            this.nativeAd = nativeAd;
            this.index = index;
        }

        @Override
        public int compareTo (NativeAdHolder other) {
            return index - other.index;
        }
    }


    /**
     * Returns the ad from the lowest-index unit, but only once every lower-index unit has
     * reported, by success or failure; otherwise null.
     */
    public final com.google.android.gms.ads.interstitial.InterstitialAd getInterstitialAd(){
        try{
            // Sorting puts holders in unit order, which the position check below relies on.
            Collections.sort(interstitialAdHolders);
            for(int i=0;i< interstitialAdHolders.size(); i++){
                InterstitialAdHolder holder = interstitialAdHolders.get(i);
                Utils.show("POS: "+ i + "; TYPE=INT INDEX: "+ holder.index+ "; IS NULL: " + (holder.interstitialAd== null));
            }
            // Only the ad whose index matches its sorted position is used
            for(int i=0;i< interstitialAdHolders.size(); i++){
                InterstitialAdHolder holder = interstitialAdHolders.get(i);
                // Example with three units: if only unit 1 has reported, its holder sits at
                // position 0 with index 1, so null is returned until unit 0 reports; if unit 0
                // then fails, position 0 holds index 0 with a null ad and position 1 holds index
                // 1, which is returned.
                if(holder.index == i && holder.interstitialAd != null) return  holder.interstitialAd;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same priority rule as getInterstitialAd, applied to nativeAdHolders: an ad wins only when
     * all lower-index units have already reported.
     */
    public final NativeAd getNativeAd(){
        try{
            Collections.sort(nativeAdHolders);
            for(int i=0;i< nativeAdHolders.size(); i++){
                NativeAdHolder holder = nativeAdHolders.get(i);
                Utils.show("POS: "+ i + "; TYPE=NAT INDEX: "+ holder.index+ "; IS NULL: " + (holder.nativeAd== null));
            }
            // Example: holders for units 0 (failed) and 2 (loaded) give positions 0 and 1, index 2
            // never matches position 1, so null is returned until unit 1 reports.
            for(int i=0;i< nativeAdHolders.size(); i++){
                NativeAdHolder holder = nativeAdHolders.get(i);
                if(holder.index == i && holder.nativeAd != null) return  holder.nativeAd;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike getNativeAd, this ignores gaps and returns every loaded native ad in unit order; it
     * is the list the rotation in showNativeAd cycles through, and it is empty when none have
     * loaded.
     */
    public final List<NativeAd> getNativeAds(){
        List<NativeAd> list = new ArrayList<>();
        try{
            Collections.sort(nativeAdHolders);

            for(int i=0;i< nativeAdHolders.size(); i++){
                NativeAdHolder holder = nativeAdHolders.get(i);
                if(holder.nativeAd != null) list.add(holder.nativeAd);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Static helper that requests one unit and reports back with the given index, so
     * loadInterstitialAd can fan out over all units at once.
     */
    public static void loadInterstitialAd(final Activity activity, String adUnitId, final int index, final InterstitialAdLoadListener interstitialAdLoadListener){
        try{
            AdRequest adRequest = new  AdRequest.Builder().build();
            com.google.android.gms.ads.interstitial.InterstitialAd.load(activity, adUnitId, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                    // The ad is handed to the listener as it arrives; storing and ordering it is
                    // left to the caller's holder list.
                    interstitialAdLoadListener.onAdLoaded(index, interstitialAd);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Handle the error
                    interstitialAdLoadListener.onAdLoadFailed(index);
                }
            });
        }catch (Exception e){Utils.show(e);}
    }

    /**
     * Requests one native ad per call; success and failure both report the index the caller passed
     * in.
     */
    public static void loadNativeAd(final Activity activity, String adUnitId, final int index, final NativeAdLoadListener adLoadListener ){
        try {
            AdLoader adLoader = new AdLoader.Builder(activity, adUnitId)
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            adLoadListener.onAdLoaded(index, nativeAd);
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            adLoadListener.onAdLoadFailed(index);
                        }

                    })

                    .build();

            // The listener is not called before this returns; results come through the callbacks
            // built above.
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e){Utils.show(e);}
    }

    /**
     * Entry point for a screen: the rewarded video preloads even during an ad-free period, while
     * every other format is skipped then.
     */
    public void loadAds(){
    try {
        // A no-op if a rewarded ad is already held or loading, thanks to the guards in
        // loadRewardedVideoAd.
        loadRewardedVideoAd(0);
        if (!isAdFreeNow()) {
            loadNativeAds();
            if (activity instanceof DictionaryActivity){
                // Example: with appStartCount 10 and a last interstitial at start 5, the gap is 5,
                // more than 4, so an interstitial loads; with a last show at 6 the gap is 4 and
                // the rewarded interstitial branch runs, which needs more than 2 starts.
                if(appStartCount - sharedPreferences.getInt("KEY_LAST_INTERSTITIAL_SHOWN", 0) > 4){
                    loadInterstitialAd();
                }else if(appStartCount > 2 ){
                    // false means a failed load shows no toast, since the user did not ask for
                    // this ad.
                    loadRewardedInterstitialAd(false);
                }
            }
        }
    }catch (Exception e){
        Utils.show(e);
    }
    }

    /**
     * Starts a new round in which every interstitial unit is requested in parallel; when all units
     * report and none loaded, it falls back to the Audience Network interstitial.
     */
    public final void loadInterstitialAd() {
        try {
            InterstitialAdLoadListener adLoadListener = new InterstitialAdLoadListener() {
                @Override
                public void onAdLoaded(int i, com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                    try {
                        // Each result adds exactly one holder, so the list size counts how many
                        // units have reported this round.
                        InterstitialAdHolder holder = new  InterstitialAdHolder(ad, i);
                        interstitialAdHolders.add(holder);
                        hasLoadedInterstitialAd = true;
                        // onAdLoaded is only fired if the priority rule already yields an ad; a
                        // later, lower-index report can fire it instead.
                        ad = getInterstitialAd();
                        if (oalListener != null && !isAdLoadNotified && ad != null) {
                            isAdLoadNotified = true;
                            oalListener.onAdLoaded();
                        }
                    }catch (Exception e){
                        Utils.show(e);
                    }
                }

                @Override
                public void onAdLoadFailed(int i) {
                    try {
                        // Recording the failure as a null holder can unblock a higher-index ad
                        // that was waiting behind this unit.
                        InterstitialAdHolder holder = new InterstitialAdHolder(null, i);
                        interstitialAdHolders.add(holder);
                        com.google.android.gms.ads.interstitial.InterstitialAd ad = getInterstitialAd();
                        if (oalListener != null && !isAdLoadNotified && ad != null) {
                            isAdLoadNotified = true;
                            oalListener.onAdLoaded();
                        }
                        // The fallback runs only when the last unit to report fails and no unit
                        // loaded, so it starts at most once per round.
                        if (!activity.isFinishing() &&
                                interstitialAdHolders.size() == Constants.INTERSTITIAL_AD_UNIT_IDS.length && !hasLoadedInterstitialAd) {
                            loadFBInterstitialAd();
                        }
                    }catch (Exception e){
                        Utils.show(e);
                    }
                }
            };
            // Clearing first drops the last round's holders so indexes and the completion count
            // start fresh; results still pending from an earlier round would add holders to this
            // one.
            interstitialAdHolders.clear(); hasLoadedInterstitialAd = false;
            // All units are requested without waiting, so their callbacks can arrive in any order.
            for(int i=0; i< Constants.INTERSTITIAL_AD_UNIT_IDS.length; i++){
                loadInterstitialAd(activity, Constants.INTERSTITIAL_AD_UNIT_IDS [i],i,   adLoadListener);
            }
        }catch (Exception e){
            Utils.show(e);
        }
    }

    /**
     * Same parallel round as loadInterstitialAd for native ad units; when every unit fails it
     * falls back to the AdMob banner chain from unit 0.
     */
    public final void loadNativeAds() {
        try {
            NativeAdLoadListener adLoadListener = new NativeAdLoadListener() {
                @Override
                public void onAdLoaded(int i, NativeAd nativeAd) {
                    try {
                        // Every loaded native ad is kept, not just the first, so showNativeAd can
                        // rotate between them.
                        NativeAdHolder holder = new NativeAdHolder(nativeAd, i);
                        nativeAdHolders.add(holder);
                        hasLoadedNativeAd = true;
                        nativeAd = getNativeAd();
                        if (oalListener != null && !isAdLoadNotified && nativeAd != null) {
                            isAdLoadNotified = true;
                            oalListener.onAdLoaded();
                        }
                    }catch (Exception e){
                        Utils.show(e);
                    }
                }
                @Override
                public void onAdLoadFailed(int i) {
                    try {
                        // A null holder counts this unit as reported for the all-failed check and
                        // for getNativeAd's priority rule.
                        NativeAdHolder holder = new NativeAdHolder(null, i);
                        nativeAdHolders.add(holder);
                        NativeAd nativeAd = getNativeAd();
                        if (oalListener != null && !isAdLoadNotified && nativeAd != null) {
                            isAdLoadNotified = true;
                            oalListener.onAdLoaded();
                        }
                        if (!activity.isFinishing() && nativeAdHolders.size() == Constants.NATIVE_EXPANDABLE_AD_UNIT_IDS.length
                                && !hasLoadedNativeAd) {
                            // Only the last report of a round with no native ad starts the banner
                            // chain, which is tried one unit at a time.
                            loadBannerAd(0);
                        }
                    }catch (Exception e){
                        Utils.show(e);
                    }
                }
            };
            // Resets the round; the previously held NativeAd objects are dropped from the list
            // without destroy being called here.
            hasLoadedNativeAd = false; nativeAdHolders.clear();
            for (int i = 0; i < Constants.NATIVE_EXPANDABLE_AD_UNIT_IDS.length; i++) {
                loadNativeAd(activity, Constants.NATIVE_EXPANDABLE_AD_UNIT_IDS[i], i, adLoadListener);
            }
        }catch (Exception e){
            Utils.show(e);
        }
    }



    /**
     * Tries banner units one at a time, moving to index + 1 on failure; when the last unit fails
     * and neither an AdMob banner nor a native ad has loaded, it moves on to the Audience Network
     * native banner.
     */
    public final void loadBannerAd(final int index) {
        try{
        // An index past the end does nothing, which also ends the chain.
        if (index < Constants.BANNER_AD_UNIT_IDS.length) {

            Utils.show("BANNER_ID:" + Constants.BANNER_AD_UNIT_IDS[index]);
           // Each attempt builds a fresh AdView, so admobAdView always refers to the latest
           // attempt and a failed one is discarded.
           admobAdView = new AdView(activity);
              admobAdView.setAdUnitId(Constants.BANNER_AD_UNIT_IDS[index]);
            admobAdView.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    try {
                        Utils.show(index + ":FAILED_BANNER");
                          // Code to be executed when an ad request fails.
                        if (!activity.isFinishing())
                            if ((index + 1) < Constants.BANNER_AD_UNIT_IDS.length)
                                loadBannerAd((index + 1));
                            else {
                                // Checked again here because native ads may have loaded while the
                                // banner chain ran.
                                if (!hasLoadedBannerAd && !hasLoadedNativeAd) {
                                    loadFBNativeBannerAds();
                                }
                            }
                    }catch (Exception e){
                        Utils.show(e);
                    }

                }

                @Override
                public void onAdLoaded() {
                    hasLoadedBannerAd = true;
                    // The banner is only flagged here; attaching it to the layout is left to
                    // showAds.
                    if (oalListener != null && !isAdLoadNotified) {
                        isAdLoadNotified = true;
                        oalListener.onAdLoaded();
                    }
                    Utils.show(index + ":LOADED_BANNER");
                }



            });



        AdRequest adRequest = new  AdRequest.Builder().build();
        // Size is computed from the screen width at request time; a rotated layout needs a new
        // request to fit.
        admobAdView.setAdSize(getAdSize());
        admobAdView.loadAd(adRequest);
        }
        }catch (Exception e){
            Utils.show(e);
        }

    }

    /**
     * Third step of the banner-slot fallback; if it fails it moves on to a plain Audience Network
     * banner, the last step.
     */
    public void loadFBNativeBannerAds(){
        try
        {
            fbNativeBannerAd = new com.facebook.ads.NativeBannerAd(activity, "YOUR_FB_NATIVE_BANNER_PLACEMENT_ID");
            com.facebook.ads.NativeAdListener nativeAdListener = new com.facebook.ads.NativeAdListener() {
                @Override
                public void onMediaDownloaded(com.facebook.ads.Ad ad) {
                    Utils.show("onMediaDownloaded");
                }

                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                    String errorMessage = adError.getErrorMessage();
                    Utils.show("onError:" + errorMessage);
                    // The fallback runs on every error, with no check of the other hasLoaded
                    // flags.
                    loadFBBannerAds();
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    // Ignores callbacks from an ad object that a later call to this method has
                    // replaced.
                    if (fbNativeBannerAd == null || fbNativeBannerAd != ad) {
                        return;
                    }


                    Utils.show(" onAdLoaded");
                    hasLoadedFbNativeAd = true;
                    if(oalListener != null && !isAdLoadNotified) {
                        isAdLoadNotified = true;
                        oalListener.onAdLoaded();
                    }

                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {
                    Utils.show("onAdClicked");
                }
                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {
                    Utils.show("onLoggingImpression");
                }
            };

            fbNativeBannerAd.loadAd(
                    fbNativeBannerAd.buildLoadAdConfig()
                            .withAdListener(nativeAdListener)
                            .build());
        }
        catch(Exception e)
        { Utils.show(e); }
    }

    /**
     * Fallback after every AdMob interstitial unit fails; on load it sets
     * hasLoadedFbInterstitialAd, which showInterstitalAd checks second.
     */
    public void loadFBInterstitialAd(){
        try
        {
            fbInterstitialAd = new com.facebook.ads.InterstitialAd(activity, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
            com.facebook.ads.InterstitialAdListener fbInterstitialAdListener = new com.facebook.ads.InterstitialAdListener() {
                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    hasLoadedFbInterstitialAd = true;
                    if(oalListener != null && !isAdLoadNotified) {
                        isAdLoadNotified = true;
                        oalListener.onAdLoaded();
                    }
                    Utils.show( "Interstitial ad is loaded and ready to be displayed!");
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {
                    // Ad clicked callback
                    Utils.show("Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {
                    // Ad impression logged callback
                    Utils.show("Interstitial ad impression logged!");
                }

                @Override
                public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                    // Interstitial dismissed callback
                    Utils.show("Interstitial ad dismissed.");
                }

                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                    // Ad error callback. Native ads already held stay; only a round with none is loaded again.
                    if (!hasLoadedNativeAd) loadNativeAds();
                    // Logged after the reload call, so the message follows the start of any new
                    // native round.
                    Utils.show( "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                    // Interstitial displayed callback
                    Utils.show("Interstitial ad displayed.");
                }
            };
            fbInterstitialAd.loadAd(
                    fbInterstitialAd.buildLoadAdConfig()
                            .withAdListener(fbInterstitialAdListener)
                            .build());
        }
        catch(Exception e)
        {
            Utils.show(e);
        }
    }

    /**
     * Last step of the banner-slot fallback: a fixed 50-dp-high banner, with no further fallback
     * when it errors.
     */
    public void loadFBBannerAds(){
        try
        {
            fbAdView = new com.facebook.ads.AdView(activity, "YOUR_FB_BANNER_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);

            // Create a listener for the ad view
            com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                    // Ad error callback
                    Utils.show("onError");
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    // Flag only; showAds attaches fbAdView to a container later.
                    hasLoadedFbBannerAd = true;
                    if(oalListener != null && !isAdLoadNotified) {
                        isAdLoadNotified = true;
                        oalListener.onAdLoaded();
                    }
                    Utils.show("onAdLoaded");
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {
                    // Ad clicked callback
                    Utils.show("onAdClicked");
                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {
                    // Ad impression logged callback
                    Utils.show("onLoggingImpression");
                }
            };

            // Request an ad

            fbAdView
                    .loadAd(fbAdView
                            .buildLoadAdConfig()
                            .withAdListener(adListener)
                            .build());
        }
        catch(Exception e)
        { Utils.show(e); }

    }
    /**
     * Fills the container with the highest-priority loaded format: AdMob native, then AdMob
     * banner, then Audience Network native banner, then Audience Network banner; if none has
     * loaded the container is left untouched.
     */
    public void showAds(final LinearLayout bannerContainer){
       try {
            if (hasLoadedNativeAd) {
                showNativeAd(bannerContainer);
            } else if (hasLoadedBannerAd) {
                addAdView(bannerContainer, admobAdView);

            } else if (hasLoadedFbNativeAd) {
                inflateFBAd(fbNativeBannerAd, bannerContainer);
            } else if (hasLoadedFbBannerAd) {
                addAdView(bannerContainer, fbAdView);
            }
        }catch (Exception e){
            Utils.show(e);
        }
    }

    /**
     * Moves a banner view into the container as its only child.
     */
    public final void addAdView(LinearLayout bannerContainer,  View adView ){
        try {
            // Android allows a view only one parent, so a view still attached elsewhere is
            // detached before addView, which would otherwise throw.
            ViewParent parent = adView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(adView);
            }
            bannerContainer.removeAllViews();
            bannerContainer.addView(adView);
            bannerContainer.setVisibility(View.VISIBLE);
        }catch (Exception e){
            // On failure the container is emptied and hidden rather than left half-filled.
            Utils.show(e);
            // The cleanup has its own catch so that a second failure does not escape this method.
            try {
                bannerContainer.removeAllViews();
                bannerContainer.setVisibility(View.GONE);
            }catch (Exception e1){

            }
        }
    }

    /**
     * Shows the first loaded native ad at once and then rotates every 50 seconds among whatever
     * getNativeAds returns at that moment, so ads that load later join the rotation.
     */
    public final void  showNativeAd(final LinearLayout bannerContainer){
        try {
            // A second call, say when the screen refreshes the banner, returns here instead of
            // adding another timer.
            if (isNativeAdThreadRunning)
                return;
            isNativeAdThreadRunning = true;
            currentNAIndex = 0;
            // Throws when no native ad is loaded yet; the catch then skips the timer, leaving the
            // flag already set.
            showNativeAd(bannerContainer, getNativeAds().get(currentNAIndex));
            // Created on the calling thread and bound to its Looper, so the rotation runs on the
            // UI thread when started from there.
            final Handler handler = new Handler();
            // Rotate through the loaded native ads every 50 seconds
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Returning without reposting ends the rotation once the Activity is
                        // finishing.
                        if (activity.isFinishing()) {
                            Utils.show("Returning from updater");
                            return;
                        }
                        // Re-read on each tick, so the count and order follow the current holder
                        // list.
                        List<NativeAd> nativeAds = getNativeAds();
                        if (nativeAds.size() > 1) {
                            // Example: with 3 ads and index 2, (2 + 1) % 3 wraps to 0; with one ad
                            // the same ad simply stays.
                            currentNAIndex = (currentNAIndex + 1) % nativeAds.size();
                            showNativeAd(bannerContainer, nativeAds.get(currentNAIndex));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reposted even after an exception, so a single failure does not stop the
                    // rotation.
                    handler.postDelayed(this, 50000);
                }
            }, 50000);
        }catch (Exception e){
            Utils.show(e);
        }

    }
    public int currentNAIndex;
    /**
     * Binds one native ad into the TemplateView inside the container, with the current theme's
     * background colour as the template's main background.
     */
    public final void showNativeAd(LinearLayout bannerContainer, final NativeAd nativeAd){
        try{
            Utils.show(currentNAIndex + " : " + nativeAd.getHeadline());

            int bkColor = activity.getResources().getColor(ThemeUtils.getBackgroundRes(activity, sharedPreferences));
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(bkColor).build();
            // The container must contain a TemplateView with id my_template; otherwise the next
            // call throws and the catch hides nothing.
            TemplateView template = bannerContainer.findViewById(R.id.my_template);
            template.setStyles(styles);
            template.setNativeAd(nativeAd);
            bannerContainer.setVisibility(View.VISIBLE);
        }catch (Exception e){
            Utils.show(e);
        }
    }


    /**
     * Builds the Audience Network native banner layout from native_ad_layout, replaces the
     * container's content with it, and registers the ad for clicks and impressions.
     */
    public final void inflateFBAd(com.facebook.ads.NativeBannerAd nativeBannerAd, LinearLayout bannerContainer){
        try {
            // Unregister last ad
            nativeBannerAd.unregisterView();

            // Add the Ad view into the ad container.
            NativeAdLayout nativeAdLayout = (NativeAdLayout) LayoutInflater.from(activity).inflate(
                    R.layout.native_ad_layout, bannerContainer, false);
            // Inner view that holds the ad's text views, icon and button; registration below is on
            // this view, not the outer NativeAdLayout.
            LinearLayout adView = nativeAdLayout.findViewById(R.id.ad_unit);

            // Clearing first makes sure the container holds only this ad's layout.
            bannerContainer.removeAllViews();
            bannerContainer.addView(nativeAdLayout);
            bannerContainer.setVisibility(View.VISIBLE);
            // Add the AdOptionsView
            RelativeLayout adChoicesContainer =
                    adView.findViewById(R.id.ad_choices_container);
            // The ad choices control is built for this ad and layout and placed first in its
            // container.
            AdOptionsView adOptionsView =
                    new AdOptionsView(activity, nativeBannerAd, nativeAdLayout);
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);

            // Create native UI using the ad metadata.
            TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
            TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
            TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
            MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
            Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
            // Set the Text.
            nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
            // when an ad has no call to action.
            nativeAdCallToAction.setVisibility(
                    nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
            nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
            sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

            // Create a list of clickable views
            List<View> clickableViews = new ArrayList<>();
            // Only the title and the call-to-action button are clickable; the rest of the layout
            // does not open the ad.
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);
            // Register the Title and CTA button to listen for clicks.
            nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
        }catch (Exception e){
            Utils.show(e);
        }

    }

    /**
     * Shows an interstitial unless the user has purchased, preferring the AdMob ad picked by
     * getInterstitialAd over the Audience Network one.
     */
    public void showInterstitalAd(){
        try {
            if(Utils.isPurchased(sharedPreferences))
                return;
            // The flag alone is not enough: getInterstitialAd may still return null while
            // lower-index units have not reported, and then nothing is shown.
            if(hasLoadedInterstitialAd) {

                com.google.android.gms.ads.interstitial.InterstitialAd ad = getInterstitialAd();

                if(ad != null) {
                    ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Code to be invoked when the ad dismissed full screen content.
                            Utils.show("The ad was dismissed.");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                            // Code to be invoked when the ad failed to show full screen content.
                            Utils.show("The ad failed to show.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Code to be invoked when the ad showed full screen content.
                            try {
                                // Cleared once the ad is on screen, so the same ad is not shown
                                // again.
                                hasLoadedInterstitialAd = false;
                                // The app start count saved here is the one loadAds later
                                // subtracts, spacing interstitials more than four starts apart.
                                sharedPreferences.edit().
                                        putInt("KEY_LAST_INTERSTITIAL_SHOWN", appStartCount).commit();
                            }catch (Exception e){
                                Utils.show(e);
                            }
                        }
                    });

                    ad.show(activity);
                }
            }else if(hasLoadedFbInterstitialAd){
                // Cleared before show so this ad is not shown twice.
                hasLoadedFbInterstitialAd = false;
                fbInterstitialAd.show();
            }
        }catch (Exception e){
            Utils.show(e);
        }
    }


    /**
     * Holds at most one loaded rewarded ad; null means none is ready, and loadRewardedVideoAd will
     * not start a load while it is set.
     */
    public RewardedAd rewardedAd;
    /**
     * Automatic mode means the user asked for a video while none was ready, so the ad is shown as
     * soon as it loads instead of only being reported.
     */
    public boolean isLoadingRewardedVideoAds, isRewardedVideoAdsAutomaticMode;
    /**
     * Tries REWARDED_VIDEO_AD_UNIT_IDS from the given index onward, one unit per attempt.
     */
    public final void loadRewardedVideoAd(final int index) {
        try {
            // Stops when an ad is already held, a load is in flight, or the index runs past the
            // array, so repeated calls cannot start parallel loads.
            if (rewardedAd != null || isLoadingRewardedVideoAds || index >= Constants.REWARDED_VIDEO_AD_UNIT_IDS.length)
                return;
            // Set before the asynchronous request so that a call in the meantime is rejected by
            // the guard above.
            isLoadingRewardedVideoAds = true;

            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(activity, Constants.REWARDED_VIDEO_AD_UNIT_IDS[index],
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            try {
                                // Handle the error.
                                rewardedAd = null;
                                // Cleared before the retry, since the next attempt goes through
                                // the same guard.
                                isLoadingRewardedVideoAds = false;
                                // Tries the units one after another in array order. The listener
                                // and the toast are only reached after the last unit fails; the
                                // toast only when the user asked to watch, not for a preload.
                                if (index + 1 < Constants.REWARDED_VIDEO_AD_UNIT_IDS.length)
                                    loadRewardedVideoAd(index + 1);
                                else {
                                    // Toast only in automatic mode; a background preload fails
                                    // silently apart from the listener callback.
                                    if (isRewardedVideoAdsAutomaticMode)
                                        Utils.showToast(activity, activity.getString(R.string.no_suitable_rewared_ad_found), Toast.LENGTH_LONG);
                                    isRewardedVideoAdsAutomaticMode = false;
                                    // Called after the last unit fails, whichever mode the load
                                    // started in.
                                    oalListener.onRewardedVideoAdFailed();
                                }
                            }catch (Exception e){
                                Utils.show(e);
                            }
                        }

                        @Override
                        public void onAdLoaded(RewardedAd ad) {
                            // Ad successfully loaded.
                            try {
                                // Kept for a later showRewardedVideo; an ad loaded in automatic
                                // mode is shown right away instead of being reported to the
                                // listener.
                                rewardedAd = ad;
                                isLoadingRewardedVideoAds = false;
                                if (isRewardedVideoAdsAutomaticMode) {
                                    isRewardedVideoAdsAutomaticMode = false;
                                    showRewardedVideo();
                                } else
                                    oalListener.onRewardedVideoAdLoaded();
                            }catch (Exception e){
                                Utils.show(e);
                            }
                        }
                    });
        }catch (Exception e){
            Utils.show(e);
        }
    }
    /**
     * Shows the held rewarded ad if there is one; earning the reward extends the ad-free period by
     * one hour.
     */
    public final void showRewardedVideo() {
        try {

            // Callers such as showRewardedVideoAd load first when nothing is held.
            if (rewardedAd == null) {
                return;
            }
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    try {
                        // Called when ad is dismissed.
                        // Set the ad reference to null so you don't show the ad a second time
                        rewardedAd = null;
                        // Preloads the next rewarded ad from the first unit so one is ready for
                        // the next request.
                        loadRewardedVideoAd(0);
                    }catch (Exception e){
                        Utils.show(e);
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                    // Called when ad fails to show.
                    try {
                        // The reference is dropped but no reload is started here, so the next
                        // showRewardedVideoAd call starts one.
                        rewardedAd = null;
                        Utils.showToast(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT);
                    }catch (Exception e){
                        Utils.show(e);
                    }

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                }
            });

            // The reward listener runs separately from dismissal, so the ad-free time is saved
            // even if the user leaves the ad some other way.
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    try {
                        // Drops the loaded AdMob interstitials so showInterstitalAd has none to
                        // show during the ad-free period just earned.
                        hasLoadedInterstitialAd = false;
                        interstitialAdHolders.clear();
                        long adFreeUntilTime = sharedPreferences.getLong("KEY_AD_FREE_TIME", 0);
                        // The hour is added from whichever is later, now or the current deadline,
                        // so rewards stack. Example: a deadline 30 minutes ahead becomes 90
                        // minutes ahead.
                        adFreeUntilTime = Math.max(System.currentTimeMillis(), adFreeUntilTime);
                        // One hour in milliseconds: 1000 × 60 × 60 = 3,600,000.
                        adFreeUntilTime += (1000l * 60 * 60);
                        sharedPreferences.edit().putLong("KEY_AD_FREE_TIME", adFreeUntilTime).commit();
                        Utils.showToast(activity,
                                String.format(Locale.ENGLISH, activity.getString(R.string.ad_removed_until),
                                        new SimpleDateFormat("dd.MM.yyyy hh:mm a").format(new Date(adFreeUntilTime))),
                                Toast.LENGTH_LONG);
                    }catch (Exception e){
                        Utils.show(e);
                    }
                }
            });
        }catch (Exception e){
            Utils.show(e);
        }

    }
    /**
     * User-triggered entry point: shows a ready ad, or tells the user one is loading and switches
     * on automatic mode so it shows when it arrives.
     */
    public void showRewardedVideoAd() {
        try {
            if (rewardedAd != null) {
                showRewardedVideo();
            } else {
                Utils.showToast(activity, activity.getString(R.string.loading_rewareding_ad), Toast.LENGTH_SHORT);
                // Set before the load call so the load callback sees automatic mode.
                isRewardedVideoAdsAutomaticMode = true;
                // Does nothing if a load is already running; that load's callback still sees
                // automatic mode and shows the ad.
                loadRewardedVideoAd(0);
            }
        }catch (Exception e){
            Utils.show(e);
        }
    }

    /**
     * True only while the stored deadline lies in the future; the default 0 means no ad-free
     * period is active.
     */
    public boolean isAdFreeNow(){
        try {
            if(System.currentTimeMillis() < sharedPreferences.getLong("KEY_AD_FREE_TIME",0))
                return true;
        }catch (Exception e){
            Utils.show(e);
        }

        return false;
    }
    public boolean isLoadingRewardedInterstitialAds;
    public RewardedInterstitialAd rewardedInterstitialAd;

    /**
     * Loads the single rewarded interstitial unit and, on success, offers it to the user at once
     * through showRewardedInterstitialOption; showMessage controls whether a failure shows a
     * toast.
     */
    public void loadRewardedInterstitialAd(final boolean showMessage){
        try {
            // A held ad or a load in flight makes this a no-op, so at most one ad is held or being
            // fetched at a time.
            if (rewardedInterstitialAd != null || isLoadingRewardedInterstitialAds)
                return;
            isLoadingRewardedInterstitialAds = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedInterstitialAd.load(activity, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest,
                    new RewardedInterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            try {
                                Utils.show("loadAdError" +loadAdError.getMessage() );
                                if (showMessage)
                                    Utils.showToast(activity, activity.getString(R.string.no_suitable_rewared_ad_found), Toast.LENGTH_LONG);
                                rewardedInterstitialAd = null;
                                isLoadingRewardedInterstitialAds = false;
                                // Unlike the rewarded video, there is no further unit to try, so
                                // the listener hears about failure at once.
                                oalListener.onRewardedInterstialAdFailed();
                            }catch (Exception e){
                                Utils.show(e);
                            }
                        }

                        @Override
                        public void onAdLoaded(RewardedInterstitialAd ad) {
                            try {
                                Utils.show("onAdLoaded rewardedInterstitialAd");
                                rewardedInterstitialAd = ad;
                                isLoadingRewardedInterstitialAds = false;
                                oalListener.onRewardedInterstialAdLoaded();
                                // Loading leads straight to the offer dialog, so this load is
                                // meant to run only when the screen can show a dialog.
                                showRewardedInterstitialOption();
                            }catch (Exception e){
                                Utils.show(e);
                            }
                        }
                    });
        }catch (Exception e){
            Utils.show(e);
        }
    }
    /**
     * Shows the held rewarded interstitial; earning the reward extends the ad-free period by two
     * hours.
     */
    public final void showRewardedInterstialAd(){
        try {
            // Reached without an ad when, say, the dialog's countdown ends after the reference was
            // cleared.
            if (rewardedInterstitialAd == null) {
                Utils.show("The rewarded interstitial ad wasn't ready yet.");
                return;
            }
            rewardedInterstitialAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            try {
                                // Dropping the reference lets loadRewardedInterstitialAd pass its
                                // guard and fetch another ad later.
                                rewardedInterstitialAd = null;
                            }catch (Exception e){
                                Utils.show(e);
                            }
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                            // Called when ad fails to show.
                            try {
                                Utils.show("onAdFailedToShowFullScreenContent: " + adError.getMessage());
                                rewardedInterstitialAd = null;
                            }catch (Exception e){
                                Utils.show(e);
                            }
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                            Utils.show("onAdShowedFullScreenContent");
                        }
                    }
            );

            // The reward handler runs separately from dismissal, so the deadline is saved whenever
            // the reward is earned.
            rewardedInterstitialAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    try {
                        // Like the rewarded video reward, this drops the AdMob interstitials so
                        // none shows during the ad-free period.
                        hasLoadedInterstitialAd = false;
                        interstitialAdHolders.clear();
                        long adFreeUntilTime = sharedPreferences.getLong("KEY_AD_FREE_TIME", 0);
                        adFreeUntilTime = Math.max(System.currentTimeMillis(), adFreeUntilTime);
                        // Two hours, 7,200,000 ms, added to the later of now and the current
                        // deadline, so rewards stack.
                        adFreeUntilTime += (1000l * 60 * 60 * 2);
                        sharedPreferences.edit().
                                putLong("KEY_AD_FREE_TIME", adFreeUntilTime).commit();
                    }catch (Exception e){
                        Utils.show(e);
                    }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens a dialog that offers the rewarded interstitial, describing how long ads will be
     * removed and until when; the first time, the user must tap to start, and on later times a
     * five-second countdown starts the ad by itself.
     */
    public final void showRewardedInterstitialOption(){
        try {
            View view = Utils.getView(activity, R.layout.layout_rewarded_ad_message);
            // The dialog follows the app's light or dark theme for background and text colours.
            boolean isLight = ThemeUtils.isLightTheme(activity, sharedPreferences);
            view.findViewById(R.id.layout_main).
                    setBackgroundColor(Utils.getCColor(activity, isLight? R.color.alert_background_light :
                            R.color.alert_background_dark));
            int textColor = Utils.getCColor(activity, isLight? R.color.edit_text_color_light_bg :
                    R.color.edit_text_color_dark_bg);
            // Created before the buttons are wired so their click handlers can dismiss it.
            Dialog dialog = Utils.getTransparentDialog(activity, view);
            Button buttonOk = view.findViewById(R.id.button_positive);
            Button buttonCancel = view.findViewById(R.id.button_negative);
            final TextView tvMessage = view.findViewById(R.id.tv_message_1);
            tvMessage.setTextColor(textColor);
            final String messageToShow = activity.getString(R.string.video_starting_in);
            // Read before the flag is written below, so this dialog still behaves as the first one
            // on that first showing.
            final boolean isMessageAlreadShown = sharedPreferences.getBoolean("KEY_REWARDED_AD_MESSAGE_SHOWN", false);

            if( !isMessageAlreadShown){
                sharedPreferences.edit().putBoolean("KEY_REWARDED_AD_MESSAGE_SHOWN", true).commit();
            }

            // Seconds the countdown waits before the ad starts on its own.
            final int timeToWait =     5;
            final String startingIn = String.format(Locale.ENGLISH, messageToShow, Long.toString(timeToWait));
            // First showing: the button just says start video; later showings show the countdown
            // text.
            buttonOk.setText(isMessageAlreadShown? startingIn : activity.getString(R.string.start_video ));
            long adFreeUntilTime = sharedPreferences.getLong("KEY_AD_FREE_TIME", 0);
            long currentTime = System.currentTimeMillis();

            // Must stay equal to the two hours granted in showRewardedInterstialAd, or the dialog
            // would promise a different end time than the reward gives.
            long timeToshow =  (1000l * 60 * 60 * 2);

            // Expressed in minutes: 7,200,000 / 60,000 = 120.
            String moreText = Long.toString((timeToshow /60000));
            if(adFreeUntilTime < currentTime)
                adFreeUntilTime = currentTime + timeToshow;
            else {
                // When already ad-free the preview adds to the current deadline and says "120
                // more"; otherwise it counts from now. Nothing is saved here, as only the reward
                // callback stores the deadline.
                adFreeUntilTime += timeToshow;
                moreText = moreText.concat(" more");
            }

            // ad_removed_details takes the minutes text first and the formatted end time second,
            // and may contain HTML.
            String detailsStr = String.format(activity.getString(R.string.ad_removed_details), moreText,
                    new SimpleDateFormat("dd.MM.yyyy hh:mm a").format(new Date(adFreeUntilTime) ));
            // The flags overload of Html.fromHtml exists only from Android N; earlier versions use
            // the one-argument form.
            tvMessage.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N?
                    Html.fromHtml(detailsStr,Html.FROM_HTML_MODE_LEGACY) :  Html.fromHtml(detailsStr));

            View viewImage = view.findViewById(R.id.view_image);
            viewImage.setVisibility(View.VISIBLE);
            // Circular icon drawn in black on a light grey background.
            viewImage.setBackground(ImageUtils.getCirBgDrawableColor(activity,  R.drawable.ic_toolbar_rewarded_ads
                    , Color.BLACK, 0xFFDDDDDD));

            // Counts down before the ad starts on its own when the message was already shown once
            final CountDownTimer countDownTimer = new CountDownTimer(timeToWait * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    try {
                        // Example: 3,400 ms left gives 3 seconds in the label, since the division
                        // truncates.
                        String startingIn = String.format(Locale.ENGLISH, messageToShow, Long.toString(millisUntilFinished / 1000));
                        // The countdown also runs on the first showing, but only changes the label
                        // and starts the ad when the message was seen before.
                        if (isMessageAlreadShown)
                            buttonOk.setText(startingIn);
                    }catch (Exception e){
                        Utils.show(e);
                    }
                }
                @Override
                public void onFinish() {
                    try {
                        // On a first showing the timer ends without action, leaving the dialog
                        // open until a button is tapped.
                        if (isMessageAlreadShown) {
                            dialog.dismiss();
                            showRewardedInterstialAd();
                        }
                    }catch (Exception e){
                        Utils.show(e);
                    }
                }
            }.start();
            // Cancelling stops the countdown so it cannot start the ad after the dialog has
            // closed.
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        countDownTimer.cancel();
                        // Discards the declined ad, so the next loadRewardedInterstitialAd fetches
                        // a new one instead of returning at its guard.
                        rewardedInterstitialAd = null;
                    }catch (Exception e){
                        Utils.show(e);
                    }
                }
            });

            // Accepting dismisses the dialog and stops the timer before showing the ad, so
            // onFinish cannot show it a second time.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        countDownTimer.cancel();
                        showRewardedInterstialAd();
                    }catch (Exception e){
                        Utils.show(e);
                    }
                }
            });

            // Shown last, after the labels, timer and click handlers are all set up.
            dialog.show();

        }catch (Exception e){
            Utils.show(e);
        }
    }
}
