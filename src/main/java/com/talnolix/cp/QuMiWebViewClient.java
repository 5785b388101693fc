package com.talnolix.cp;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of the ad page inside its WebView.
 */
final class QuMiWebViewClient extends WebViewClient {
	final QuMiActivity owner;

	QuMiWebViewClient(QuMiActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
