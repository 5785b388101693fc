/*
 * Receives an AdFetchTask result on behalf of one AdPollTask. On success it also starts an image
 * download for every stored item, then ends that task's polling loop.
 */
package com.ad.track;

import com.talnolix.inter.ResultListener;

import java.util.List;

final class AdFetchCallback implements ResultListener {
	
	private final AdPollTask owner;

	AdFetchCallback(AdPollTask adPollTask) {
		owner = adPollTask;
	}

	@Override
	public void onError(Exception paramException) {
		// Each failure counts as one of the five attempts that AdPollTask.run allows.
		owner.retryCount++;
		if (owner.loader.listener != null) {
			owner.loader.listener.onError(paramException);
		}
	}

	@Override
	public void onSuccess(String response) {
		AdLoader.handleResponse(response);
		if (owner.loader.listener != null) {
			// The listener gets null, not the response text.
			owner.loader.listener.onSuccess(null);
		}
		List<AdItem> items = AdStore.getInstance().getItems();
		int len = items.size();
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				AdUtils.downloadAd(items.get(i));
			}
		}
		// Setting the counter to 5 makes AdPollTask's loop condition (retryCount < 5) false, so
		// polling stops after the first success.
		owner.retryCount = 5;
	}
}
