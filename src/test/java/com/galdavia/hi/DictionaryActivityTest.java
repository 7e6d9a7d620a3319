/*
 * Robolectric tests of the dictionary screen's ads. Each test seeds the default SharedPreferences,
 * then starts DictionaryActivity with chosen units set to fail through the comma-separated
 * ads.nofill system property. It drains the main looper so every load has answered before it
 * checks views, dialogs, toasts and stored keys. Later time is simulated with idleFor on the
 * paused main looper, which runs the 50-second banner rotation and the 5-second offer countdown
 * without real waiting. The property is cleared after each test, and Robolectric gives each test
 * fresh preferences, so no state carries over between tests.
 */
package com.galdavia.hi;

import static com.zalnotor.utils.Constants.BANNER_AD_UNIT_IDS;
import static com.zalnotor.utils.Constants.INTERSTITIAL_AD_UNIT_IDS;
import static com.zalnotor.utils.Constants.NATIVE_EXPANDABLE_AD_UNIT_IDS;
import static com.zalnotor.utils.Constants.REWARDED_VIDEO_AD_UNIT_IDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.zalnotor.utils.AdManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DictionaryActivityTest {
	/**
	 * 3,600,000 ms, the unit the ad-free time checks are written in.
	 */
	private static final long HOUR = 60 * 60 * 1000;
	/**
	 * The controller of the latest start, kept so a test can pause, stop and destroy that screen
	 * before starting another.
	 */
	private ActivityController<DictionaryActivity> controller;

	@After
	public void fillEveryUnit() {
		System.clearProperty("ads.nofill");
	}

	private static SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Starts the app as a device would, the units named getting no fill, and lets the ads answer. */
	private DictionaryActivity start(String... noFill) {
		// Names are joined like "a,b"; with no names, every unit fills.
		System.setProperty("ads.nofill", String.join(",", noFill));
		controller = Robolectric.buildActivity(DictionaryActivity.class).setup();
		// A zero duration still runs every task already due, so the ad answers posted during
		// setup() are delivered before the test reads anything.
		idle(Duration.ZERO);
		return controller.get();
	}

	private static void idle(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}

	/**
	 * Flattens several unit arrays into one list for the nofill property, for example all native
	 * IDs plus BANNER_AD_UNIT_IDS[0].
	 */
	private static String[] units(String[]... groups) {
		List<String> units = new ArrayList<>();
		for (String[] group : groups)
			units.addAll(Arrays.asList(group));
		return units.toArray(new String[0]);
	}

	private static void tapRewardedAdsAction(DictionaryActivity activity) {
		// The platform action bar is found by its framework ID, android:id/action_bar, and cast to
		// Toolbar so its menu can be read; the icon check makes sure the first item is the
		// rewarded-ads action.
		Toolbar actionBar = activity.getWindow().getDecorView().findViewById(
				Resources.getSystem().getIdentifier("action_bar", "id", "android"));
		Menu menu = actionBar.getMenu();
		assertEquals(R.drawable.ic_toolbar_rewarded_ads, shadowOf(menu.getItem(0).getIcon()).getCreatedFromResId());
		// This takes the same path as a user tap and ends in onOptionsItemSelected.
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
		idle(Duration.ZERO);
	}

	private static void assertAdFreeFor(long millis) {
		// KEY_AD_FREE_TIME holds an end time in epoch milliseconds, so what is left is that minus
		// now; within a minute of the expected value counts as a match.
		long left = preferences().getLong("KEY_AD_FREE_TIME", 0) - System.currentTimeMillis();
		assertTrue("ad-free for " + left + " ms", Math.abs(left - millis) < 60_000);
	}

	private static Dialog offer() {
		// Null if no dialog was shown in this test, as the ad-free test relies on.
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void startCountsTheAppStartsAndLoadsTheAds() {
		// The first screen is destroyed before the second start, as a relaunch would be, so the
		// stored count goes 0, then 1, then 2.
		start();
		controller.pause().stop().destroy();
		DictionaryActivity activity = start();

		assertEquals(2, preferences().getInt("KEY_APP_START_COUNT", 0));
		assertTrue(activity.adManager.isBannerAdLoaded());
		assertNotNull(activity.adManager.rewardedAd);
	}

	@Test
	public void nativeBannerShowsTheLowestLoadedUnitThenRotatesEvery50Seconds() {
		// Unit 0 gets no fill, so unit 1 shows first, and then units 1 and 2 take turns every 50
		// seconds; the failed unit 0 is never shown.
		DictionaryActivity activity = start(NATIVE_EXPANDABLE_AD_UNIT_IDS[0]);
		TemplateView template = activity.findViewById(R.id.my_template);

		assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_container).getVisibility());
		assertEquals("Native ad " + NATIVE_EXPANDABLE_AD_UNIT_IDS[1], template.getText().toString());
		// The default qualifiers are not night and no theme is stored, so the light background
		// applies.
		assertEquals(activity.getColor(R.color.background_light), ((ColorDrawable) template.getBackground()).getColor());
		idle(Duration.ofSeconds(50));
		assertEquals("Native ad " + NATIVE_EXPANDABLE_AD_UNIT_IDS[2], template.getText().toString());
		idle(Duration.ofSeconds(50));
		assertEquals("Native ad " + NATIVE_EXPANDABLE_AD_UNIT_IDS[1], template.getText().toString());
	}

	@Test
	public void nativeBannerBackgroundFollowsTheStoredThemeElseTheSystemNightMode() {
		// +night sets the configuration's night bit, and with no stored key ThemeUtils picks dark.
		RuntimeEnvironment.setQualifiers("+night");
		DictionaryActivity activity = start();
		TemplateView template = activity.findViewById(R.id.my_template);
		assertEquals(activity.getColor(R.color.background_dark), ((ColorDrawable) template.getBackground()).getColor());
		controller.pause().stop().destroy();

		// A stored light theme then wins over the configuration, which is still night.
		preferences().edit().putBoolean("KEY_LIGHT_THEME", true).commit();
		activity = start();
		template = activity.findViewById(R.id.my_template);
		assertEquals(activity.getColor(R.color.background_light), ((ColorDrawable) template.getBackground()).getColor());
	}

	@Test
	public void whenEveryNativeUnitFailsTheNextAdMobBannerFillsTheContainer() {
		// Every native unit and banner unit 0 fail, so banner unit 1 fills the container at the
		// full display width.
		DictionaryActivity activity = start(units(NATIVE_EXPANDABLE_AD_UNIT_IDS, new String[] {BANNER_AD_UNIT_IDS[0]}));
		LinearLayout container = activity.findViewById(R.id.banner_container);

		AdView banner = (AdView) container.getChildAt(0);
		assertEquals("AdMob banner " + BANNER_AD_UNIT_IDS[1], banner.getText().toString());
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, banner.getLayoutParams().width);
		assertEquals(View.VISIBLE, container.getVisibility());
	}

	@Test
	public void aBannerThatLoadsAfterTheInterstitialShowsWhenTheUserReturns() {
		// The stored 4 becomes 5 at start, which makes an interstitial due. The banner loads but
		// the container stays GONE; pause().resume() runs onResume, which shows it.
		preferences().edit().putInt("KEY_APP_START_COUNT", 4).commit();
		DictionaryActivity activity = start(NATIVE_EXPANDABLE_AD_UNIT_IDS);
		assertTrue(activity.adManager.hasLoadedBannerAd);
		assertEquals(View.GONE, activity.findViewById(R.id.banner_container).getVisibility());

		controller.pause().resume();

		assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_container).getVisibility());
	}

	@Test
	public void afterTheAdMobBannersComeTheAudienceNetworkNativeBannerThenItsBanner() {
		// With every AdMob native and banner unit failing, the Audience Network native banner
		// fills in, showing its placement's texts and a visible call to action.
		DictionaryActivity activity = start(units(NATIVE_EXPANDABLE_AD_UNIT_IDS, BANNER_AD_UNIT_IDS));
		String placement = "YOUR_FB_NATIVE_BANNER_PLACEMENT_ID";
		LinearLayout container = activity.findViewById(R.id.banner_container);
		assertEquals("Advertiser " + placement, ((TextView) container.findViewById(R.id.native_ad_title)).getText().toString());
		assertEquals("Social context " + placement,
				((TextView) container.findViewById(R.id.native_ad_social_context)).getText().toString());
		assertEquals("Sponsored " + placement,
				((TextView) container.findViewById(R.id.native_ad_sponsored_label)).getText().toString());
		Button callToAction = container.findViewById(R.id.native_ad_call_to_action);
		assertEquals("Open " + placement, callToAction.getText().toString());
		assertEquals(View.VISIBLE, callToAction.getVisibility());
		controller.pause().stop().destroy();

		// Also failing that placement leaves the last fallback, the Audience Network banner.
		activity = start(units(NATIVE_EXPANDABLE_AD_UNIT_IDS, BANNER_AD_UNIT_IDS, new String[] {placement}));
		container = activity.findViewById(R.id.banner_container);
		assertEquals("Audience Network banner YOUR_FB_BANNER_PLACEMENT_ID",
				((TextView) container.getChildAt(0)).getText().toString());
	}

	@Test
	public void interstitialOfTheLowestLoadedUnitShowsOnBackAndStoresTheStartCount() {
		preferences().edit().putInt("KEY_APP_START_COUNT", 4).commit();
		// The stored 4 becomes 5. Unit 0 gets no fill, so the chosen interstitial is the one in
		// the second holder.
		DictionaryActivity activity = start(INTERSTITIAL_AD_UNIT_IDS[0]);
		AdManager adManager = activity.adManager;
		assertSame(adManager.interstitialAdHolders.get(1).interstitialAd,
				adManager.getInterstitialAd());

		activity.onBackPressed();
		idle(Duration.ZERO);

		// After showing, the current start count, 5, is stored as the start at which an
		// interstitial was last shown.
		assertEquals(5, preferences().getInt("KEY_LAST_INTERSTITIAL_SHOWN", 0));
		assertFalse(adManager.hasLoadedInterstitialAd);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void whenEveryInterstitialUnitFailsTheAudienceNetworkInterstitialShowsOnBack() {
		preferences().edit().putInt("KEY_APP_START_COUNT", 4).commit();
		// Every AdMob interstitial unit fails, so the Audience Network interstitial is loaded and
		// shown on back, clearing its loaded flag at once.
		DictionaryActivity activity = start(INTERSTITIAL_AD_UNIT_IDS);
		assertTrue(activity.adManager.hasLoadedFbInterstitialAd);

		activity.onBackPressed();

		assertFalse(activity.adManager.hasLoadedFbInterstitialAd);
	}

	@Test
	public void interstitialIsNotDueWithin4StartsAndNeverShownWhenPurchased() {
		// Start makes the count 6, and 6 − 2 = 4 starts since the last interstitial is not enough,
		// so no units are even requested.
		preferences().edit().putInt("KEY_APP_START_COUNT", 5).putInt("KEY_LAST_INTERSTITIAL_SHOWN", 2).commit();
		assertTrue(start().adManager.interstitialAdHolders.isEmpty());
		controller.pause().stop().destroy();

		// The second start makes the count 7, so units load; because the app counts as purchased,
		// back still records no showing and the stored 2 stays.
		preferences().edit().putBoolean("KEY_PURCHASED", true).commit();
		DictionaryActivity activity = start();
		assertTrue(activity.adManager.hasLoadedInterstitialAd);
		activity.onBackPressed();
		idle(Duration.ZERO);
		assertEquals(2, preferences().getInt("KEY_LAST_INTERSTITIAL_SHOWN", 0));
	}

	@Test
	public void rewardedVideoActionPlaysTheLoadedVideoAndAddsAnHour() {
		DictionaryActivity activity = start();

		tapRewardedAdsAction(activity);

		// One video adds HOUR to an empty ad-free time, and the toast gives the new end.
		assertAdFreeFor(HOUR);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Ads removed until "));
	}

	@Test
	public void rewardedVideoOnRequestTriesTheUnitsInOrderAndSaysWhenNoneLoads() {
		// Every rewarded unit fails at start, so a tap finds no ad, shows the no-ad toast and
		// leaves the ad-free time at 0.
		DictionaryActivity activity = start(REWARDED_VIDEO_AD_UNIT_IDS);
		tapRewardedAdsAction(activity);
		assertEquals(activity.getString(R.string.no_suitable_rewared_ad_found), ShadowToast.getTextOfLatestToast());
		assertEquals(0, preferences().getLong("KEY_AD_FREE_TIME", 0));

		// Asked again with only unit 0 failing, the manager toasts that it is loading, and once
		// the looper runs a video plays and grants an hour.
		System.setProperty("ads.nofill", REWARDED_VIDEO_AD_UNIT_IDS[0]);
		activity.adManager.showRewardedVideoAd();
		assertEquals(activity.getString(R.string.loading_rewareding_ad), ShadowToast.getTextOfLatestToast());
		idle(Duration.ZERO);
		assertAdFreeFor(HOUR);
	}

	@Test
	public void rewardAddsToTheAdFreeTimeStillLeft() {
		// Half an hour is still left, so the new end is 1.5 hours from now: the hour is added to
		// the time left, not to now.
		preferences().edit().putLong("KEY_AD_FREE_TIME", System.currentTimeMillis() + HOUR / 2).commit();
		tapRewardedAdsAction(start());
		assertAdFreeFor(HOUR + HOUR / 2);
	}

	@Test
	public void rewardedInterstitialOfferWaitsTheFirstTimeAndAcceptAddsTwoHours() {
		// A stored 2 becomes 3 at start, and the offer dialog appears. This first offer waits for
		// a tap even after 6 seconds, and accepting grants 120 minutes.
		preferences().edit().putInt("KEY_APP_START_COUNT", 2).commit();
		start();
		Dialog dialog = offer();

		assertTrue(dialog.isShowing());
		assertEquals("Start video", text(dialog, R.id.button_positive));
		assertTrue(text(dialog, R.id.tv_message_1), text(dialog, R.id.tv_message_1).contains("120 minutes"));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.view_image).getVisibility());
		idle(Duration.ofSeconds(6));
		assertTrue(dialog.isShowing());
		assertEquals(0, preferences().getLong("KEY_AD_FREE_TIME", 0));

		dialog.findViewById(R.id.button_positive).performClick();
		idle(Duration.ZERO);
		assertFalse(dialog.isShowing());
		assertAdFreeFor(2 * HOUR);
	}

	@Test
	public void laterOffersStartTheAdAfterA5SecondCountdown() {
		// KEY_REWARDED_AD_MESSAGE_SHOWN marks the first offer as seen, so this one counts down:
		// still open at 4 seconds, then at 5 it closes and the reward is granted.
		preferences().edit().putInt("KEY_APP_START_COUNT", 2).putBoolean("KEY_REWARDED_AD_MESSAGE_SHOWN", true).commit();
		start();
		Dialog dialog = offer();
		assertTrue(text(dialog, R.id.button_positive).startsWith("Video starting in "));
		idle(Duration.ofSeconds(4));
		assertTrue(dialog.isShowing());

		idle(Duration.ofSeconds(1));

		assertFalse(dialog.isShowing());
		assertAdFreeFor(2 * HOUR);
	}

	@Test
	public void offerWithTimeLeftSaysMoreAndExtendsIt() {
		preferences().edit().putInt("KEY_APP_START_COUNT", 2).commit();
		DictionaryActivity activity = start();
		// The automatic offer is dismissed and an hour of ad-free time is stored, so the repeated
		// offer must say more and add to it: 1 + 2 = 3 hours.
		offer().dismiss();
		preferences().edit().putLong("KEY_AD_FREE_TIME", System.currentTimeMillis() + HOUR).commit();

		activity.adManager.showRewardedInterstitialOption();
		Dialog dialog = offer();
		assertTrue(text(dialog, R.id.tv_message_1).contains("120 more minutes"));
		dialog.findViewById(R.id.button_positive).performClick();
		idle(Duration.ZERO);

		assertAdFreeFor(3 * HOUR);
	}

	@Test
	public void decliningTheOfferDropsTheAd() {
		preferences().edit().putInt("KEY_APP_START_COUNT", 2).putBoolean("KEY_REWARDED_AD_MESSAGE_SHOWN", true).commit();
		DictionaryActivity activity = start();
		Dialog dialog = offer();

		// Declining, then letting the countdown run out, must not start the ad: the ad is dropped
		// to null, and a later show call grants nothing.
		dialog.findViewById(R.id.button_negative).performClick();
		idle(Duration.ofSeconds(6));

		assertFalse(dialog.isShowing());
		assertNull(activity.adManager.rewardedInterstitialAd);
		activity.adManager.showRewardedInterstialAd();
		idle(Duration.ZERO);
		assertEquals(0, preferences().getLong("KEY_AD_FREE_TIME", 0));
	}

	@Test
	public void whileAdFreeOnlyTheRewardedVideoLoads() {
		// The count becomes 10 with an hour of ad-free time left, so the banner, the interstitials
		// and the offer are all skipped, while the rewarded video still loads.
		preferences().edit().putInt("KEY_APP_START_COUNT", 9)
				.putLong("KEY_AD_FREE_TIME", System.currentTimeMillis() + HOUR).commit();
		DictionaryActivity activity = start();

		assertEquals(View.GONE, activity.findViewById(R.id.banner_container).getVisibility());
		assertFalse(activity.adManager.isBannerAdLoaded());
		assertTrue(activity.adManager.interstitialAdHolders.isEmpty());
		assertNull(offer());
		assertNotNull(activity.adManager.rewardedAd);
	}

	@Test
	public void destroyingTheScreenReleasesTheNativeAndAudienceNetworkAds() {
		preferences().edit().putInt("KEY_APP_START_COUNT", 4).commit();
		// With every AdMob interstitial failing, the Audience Network interstitial loads as well,
		// so destroy has it and one native ad per native unit to release; afterwards the headlines
		// are null and show() returns false.
		DictionaryActivity activity = start(INTERSTITIAL_AD_UNIT_IDS);
		List<NativeAd> nativeAds = activity.adManager.getNativeAds();
		assertEquals(NATIVE_EXPANDABLE_AD_UNIT_IDS.length, nativeAds.size());

		controller.pause().stop().destroy();

		for (NativeAd nativeAd : nativeAds)
			assertNull(nativeAd.getHeadline());
		assertFalse(activity.adManager.fbInterstitialAd.show());
	}

	@Test
	public void aHigherUnitWaitsUntilEveryLowerUnitHasReported() {
		AdManager adManager = start().adManager;
		InterstitialAd one = new InterstitialAd(), two = new InterstitialAd(), three = new InterstitialAd();
		// The holder lists are rebuilt by hand, and a null ad marks a unit that reported with no
		// ad. While only units 2 and 0 have reported, unit 1 is still outstanding, so nothing is
		// chosen even though unit 2 holds an ad. Once 3 and 1 report, the lowest loaded index, 1,
		// wins whatever the list order; the native list works the same way.
		adManager.interstitialAdHolders.clear();
		adManager.interstitialAdHolders.add(adManager.new InterstitialAdHolder(two, 2));
		adManager.interstitialAdHolders.add(adManager.new InterstitialAdHolder(null, 0));
		assertNull(adManager.getInterstitialAd());
		adManager.interstitialAdHolders.add(adManager.new InterstitialAdHolder(three, 3));
		adManager.interstitialAdHolders.add(adManager.new InterstitialAdHolder(one, 1));
		assertSame(one, adManager.getInterstitialAd());

		NativeAd nativeOne = new NativeAd("1"), nativeTwo = new NativeAd("2");
		adManager.nativeAdHolders.clear();
		adManager.nativeAdHolders.add(adManager.new NativeAdHolder(nativeTwo, 2));
		adManager.nativeAdHolders.add(adManager.new NativeAdHolder(null, 0));
		assertNull(adManager.getNativeAd());
		adManager.nativeAdHolders.add(adManager.new NativeAdHolder(nativeOne, 1));
		assertSame(nativeOne, adManager.getNativeAd());
	}
}
