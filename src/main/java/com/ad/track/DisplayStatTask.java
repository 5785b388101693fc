/*
 * Reports that one ad was displayed. AdTrackUtils.sendDisplay queues this task on a thread pool,
 * and run() sends the common parameters with the ad and track ids to the display endpoint. It logs
 * only on a JSON state of success.
 */
package com.ad.track;

import android.text.TextUtils;

import com.talnolix.net.CommonParams;
import com.talnolix.net.HttpHelper;
import com.daltarix.Logger;

import org.json.JSONException;
import org.json.JSONObject;

final class DisplayStatTask implements Runnable {
	private final String adId;
	private final String trackId;

	DisplayStatTask(String adId,String trackId) {
		this.adId = adId;
		this.trackId = trackId;
	}

	@Override
	public void run() {
		StringBuilder sb = new StringBuilder();
		sb.append(CommonParams.build()).append("&ad_id=").append(adId).append("&track_id=")
				.append(trackId).append("&from=intercut&");
		String response =HttpHelper.request("http://cut.adtrack.example/api/sdk/intercut/stat/displayed?", sb.toString());
		// A null or empty response skips parsing entirely, so nothing is logged.
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject jsonObj = new JSONObject(response);
				String result = jsonObj.getString("state");
				if ("success".equals(result)) {
					Logger.log("display", "展示成功");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
