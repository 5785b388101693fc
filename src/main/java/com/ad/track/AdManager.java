/*
 * Process-wide entry point. The first getInstance call stores its context, sets up AdUtils' static
 * context and marks the store not ready; later calls ignore their context argument. Each loadAds
 * call builds a fresh AdLoader.
 */
package com.ad.track;

import android.content.Context;

public final class AdManager {
	Context context;
	private static AdManager instance = null;
	
	public static synchronized AdManager getInstance(Context paramContext) {
		if (instance == null) {
			instance = new AdManager(paramContext);
		}
		return instance;
	}

	private AdManager(Context paramContext) {
		context = paramContext;
		new AdUtils(paramContext);
		AdStore.getInstance().setReady(false);
	}

	public final void loadAds() {
		new AdLoader(context).load(new AdManagerListener(this));
	}

}
