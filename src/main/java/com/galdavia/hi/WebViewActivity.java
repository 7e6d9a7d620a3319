/*
 * Shows a full-screen WebView with zoom and JavaScript enabled, loading the URL from the launching
 * Intent's "URL" extra.
 */
package com.galdavia.hi;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalnotor.utils.Utils;

public class WebViewActivity extends Activity {
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setTheme(android.R.style.Theme_Light_NoTitleBar_Fullscreen);
			setContentView(R.layout.web_page);
			WebView webview = findViewById(R.id.web_view);
			webview.getSettings().setBuiltInZoomControls(true);
			webview.getSettings().setJavaScriptEnabled(true);
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(final WebView view, final String url) {
				}

				@Override
				public boolean shouldOverrideUrlLoading(final WebView view,
						final String url) {
					// Returning false lets this WebView load clicked links itself rather than
					// handing them to another app.
					return false;
				}
			});
			webview.loadUrl(getIntent().getStringExtra("URL"));
		} catch (Exception e) {
			// Any exception during setup goes to Utils.show, so onCreate does not throw.
			Utils.show(e);
		}
	}
}
