/*
 * Hosts the dictionary layout and drives its ads through one AdManager. Each creation adds one to
 * the start count in the default SharedPreferences, initialises the Audience Network and then
 * builds the AdManager with that new count before asking it to load. AdManager calls back through
 * OnAdLoadListener, and onAdLoaded and onResume put the banner into banner_container. The menu
 * action, back press and destroy each hand off to the same AdManager. Ad calls in the lifecycle
 * methods are wrapped so a failure is only logged through Utils.show.
 */
package com.galdavia.hi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.zalnotor.utils.AdManager;
import com.zalnotor.utils.Utils;

public class DictionaryActivity extends Activity implements AdManager.OnAdLoadListener {
	AdManager adManager;
	private LinearLayout bannerContainer;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dictionary);
			bannerContainer = findViewById(R.id.banner_container);
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			// The count is raised and committed before the AdManager sees it, so a stored 4
			// reaches AdManager as 5 and a first ever start as 1.
			int appStartCount = preferences.getInt("KEY_APP_START_COUNT", 0) + 1;
			preferences.edit().putInt("KEY_APP_START_COUNT", appStartCount).commit();
			// Done ahead of loadAds, so the Audience Network fallbacks are initialised before any
			// of them is requested.
			AdManager.initFacebook(this);
			adManager = new AdManager(this, this, preferences, appStartCount);
			adManager.loadAds();
		} catch (Exception e) {
			Utils.show(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// A banner that loaded after the one-time notification shows when the user returns.
			if (adManager.isBannerAdLoaded())
				adManager.showAds(bannerContainer);
		} catch (Exception e) {
			Utils.show(e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		menu.add(R.string.remove_ads).setIcon(R.drawable.ic_toolbar_rewarded_ads)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// The one menu item, remove_ads, is the only item, so any selection asks for a rewarded
		// video.
		adManager.showRewardedVideoAd();
		return true;
	}

	@Override
	public void onBackPressed() {
		try {
			// A failure here is only logged, and super.onBackPressed still runs after it, so back
			// always finishes the screen.
			adManager.showInterstitalAd();
		} catch (Exception e) {
			Utils.show(e);
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		try {
			adManager.destroy();
		} catch (Exception e) {
			Utils.show(e);
		}
		super.onDestroy();
	}

	@Override
	public void onAdLoaded() {
		// Called by AdManager when a banner has loaded.
		adManager.showAds(bannerContainer);
	}

	/**
	 * Left empty: rewarded load results change nothing on this screen.
	 */
	@Override
	public void onRewardedInterstialAdLoaded() {
	}

	@Override
	public void onRewardedVideoAdLoaded() {
	}

	@Override
	public void onRewardedInterstialAdFailed() {
	}

	@Override
	public void onRewardedVideoAdFailed() {
	}
}
