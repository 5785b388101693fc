package com.talnolix.cp;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's load progress in the window's progress bar.
 */
final class ProgressChromeClient extends WebChromeClient {
	final QuMiActivity owner;
	final Context context;

	ProgressChromeClient(QuMiActivity owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// the window's progress runs from 0 to 10000
		owner.setProgress(newProgress * 100);
	}
}
