/*
 * Reports an activation for one ad. AdTrackUtils.sendActive queues this task on a thread pool, and
 * run() sends CommonParams plus the ad and track ids to the activation endpoint through
 * HttpHelper.request. It logs only when the JSON reply has state equal to success.
 */
package com.ad.track;

import android.text.TextUtils;

import com.talnolix.net.CommonParams;
import com.talnolix.net.HttpHelper;
import com.daltarix.Logger;

import org.json.JSONException;
import org.json.JSONObject;

final class ActiveStatTask implements Runnable {
	private final String adId;
	private final String trackId;

	ActiveStatTask(String adId,String trackId) {
		this.adId = adId;
		this.trackId = trackId;
	}

	@Override
	public void run() {
		StringBuilder sb = new StringBuilder();
		sb.append(CommonParams.build()).append("&ad_id=").append(adId).append("&track_id=")
				.append(trackId).append("&from=intercut&");
		String response =HttpHelper.request("http://cut.adtrack.example/api/sdk/intercut/stat/actived?", sb.toString());
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject jsonObj = new JSONObject(response);
				// A reply without a state key throws JSONException, which is only printed, so
				// nothing is logged.
				String result = jsonObj.getString("state");
				if ("success".equals(result)) {
					Logger.log("active", "激活成功");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
