/*
 * Marks AdStore ready when a fetch succeeds. Errors are ignored, so after failures the store stays
 * not ready.
 */
package com.ad.track;

import com.talnolix.inter.ResultListener;

final class AdManagerListener implements ResultListener {

	private final AdManager owner;

	AdManagerListener(AdManager manager) {
		owner = manager;
	}

	@Override
	public final void onSuccess(String data) {
		AdStore.getInstance().setReady(true);
	}

	@Override
	public final void onError(Exception paramException) {
	}
}
