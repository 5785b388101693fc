/*
 * Reports a finished download for one ad. run() sends the common parameters with the ad and track
 * ids to the download endpoint through HttpHelper.request. It logs only when the JSON reply has
 * state equal to success.
 */
package com.ad.track;

import android.text.TextUtils;

import com.talnolix.net.CommonParams;
import com.talnolix.net.HttpHelper;
import com.daltarix.Logger;

import org.json.JSONException;
import org.json.JSONObject;

final class DownloadStatTask implements Runnable{
	private final String adId;
    private final String trackId;

	DownloadStatTask(String adId,String trackId) {
		this.adId = adId;
		this.trackId = trackId;
	}

	@Override
	public void run() {
		StringBuilder sb = new StringBuilder();
		// With ad 7 and track t1, the query ends &ad_id=7&track_id=t1&from=intercut, with no
		// trailing ampersand.
		sb.append(CommonParams.build()).append("&ad_id=").append(adId).append("&track_id=")
				.append(trackId).append("&from=intercut");
		String response =HttpHelper.request("http://cut.adtrack.example/api/sdk/intercut/stat/downloaded?", sb.toString());
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject jsonObj = new JSONObject(response);
				String result = jsonObj.getString("state");
				if ("success".equals(result)) {
					Logger.log("下载", "下载成功");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
