/*
 * Starts ad loading and holds the shared state that the fetch classes read. load keeps the
 * listener and submits an AdPollTask to the shared executor. The static enabled flag is set by
 * AdFetchTask. The two static methods fill AdStore, one through AdResponseParser and one from a
 * JSON array.
 */
package com.ad.track;

import android.content.Context;

import com.talnolix.inter.ResultListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdLoader {
	public static boolean enabled = true;
	public Context context;
	/**
	 * Package-private because AdFetchCallback reads it; each load call replaces it, so running
	 * poll tasks report to the latest listener.
	 */
	ResultListener listener;

	public AdLoader(Context paramContext) {
		context = paramContext;
	}

	public final void load(ResultListener aListener) {
		listener = aListener;
		// If the executor has been shut down, nothing is submitted and the listener is never
		// called.
		if(!AdUtils.getExecutor().isShutdown())
			AdUtils.getExecutor().execute(new AdPollTask(this));
	}

	public static void handleResponse(String response) {
		AdResponseParser.parseResponse(response);
	}

	public static void saveAds(JSONArray paramJSONArray) {
		try {
			// Clears the items and the ready flag even for an empty array, unlike
			// AdResponseParser, which keeps old items when "data" is empty.
			AdStore.getInstance().reset();
			int i = 0;
			while (i < paramJSONArray.length()) {
				JSONObject localJSONObject = paramJSONArray.getJSONObject(i);
				// getJSONObject throws for an entry that is not an object; the catch then ends the
				// loop and keeps the items added so far.
				if (localJSONObject != null) {					
					AdItem item = new AdItem();
					item.setAdId(localJSONObject.has("ad_id") ? localJSONObject
							.getString("ad_id") : "");
					item.setAppName(localJSONObject.has("app_name") ? localJSONObject
							.getString("app_name") : "");
					item.setPackageName(localJSONObject.has("package_name") ? localJSONObject
							.getString("package_name") : "");
					item.setTrackId(localJSONObject.has("track_id") ? localJSONObject
							.getString("track_id") : "");
					item.setTargetUrl(localJSONObject.has("target_url") ? localJSONObject
							.getString("target_url") : "");
					item.setPictureUrl(localJSONObject.has("picture_url") ? localJSONObject
							.getString("picture_url") : "");
					// Relies on AdUtils' static context, which AdManager's constructor sets.
					if (!AdUtils.isPackageInstalled(item.getPackageName())){
						item.setState(InstallState.noInstall);
					}else{
						item.setState(InstallState.Install);
					}
					item.setClickEvent(localJSONObject.has("click_event") ? localJSONObject
							.getInt("click_event") : 0);
					AdStore.getInstance().addItem(item);
					i++;
					continue;
				}
				i++;
				continue;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
