/*
 * Starts WebViewActivity with and without a URL extra and reads the WebView's settings, client and
 * last loaded address through its Robolectric shadow.
 */
package com.galdavia.hi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	private WebView start(Intent intent) {
		// setup() runs create through resume, so onCreate's first load has happened before the
		// view is returned.
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get().findViewById(R.id.web_view);
	}

	@Test
	public void showsThePageOfTheUrlExtraAndKeepsFollowedLinks() {
		WebView webView = start(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("URL", "https://example.org/word"));

		assertEquals("https://example.org/word", shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertTrue(webView.getSettings().getBuiltInZoomControls());
		// false means the WebView loads the followed link itself, rather than the app handing it
		// off elsewhere.
		assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/next"));
	}

	@Test
	public void opensWithoutAUrlExtra() {
		WebView webView = start(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class));

		// Without the extra, nothing is loaded, and the activity still starts.
		assertNull(shadowOf(webView).getLastLoadedUrl());
	}
}
