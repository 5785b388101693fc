/*
 * Parses a JSON response, replaces AdStore's items with the "data" array when that array is
 * non-empty, and returns the state string. Any JSON error is logged and "error" is returned.
 */
package com.ad.track;

import com.daltarix.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdResponseParser {
    public static Object parseResponse(String jsonString)
    {    	
    	try {
    		// state
    		JSONObject dataObject = new JSONObject(jsonString);
			// A missing "state" or "data" throws before the store is touched, giving "error".
			String stateString = dataObject.getString("state");
			// Extract data
			JSONArray array = dataObject.getJSONArray("data");
			// Get array length
			int arrayLength = array.length();
			// An empty array leaves the previous items in place. A failure partway through the
			// loop leaves only the items added before it.
			if (arrayLength > 0) {
				AdStore.getInstance().reset();
			}
			for (int i=0; i<arrayLength; i++) {
				JSONObject item = array.getJSONObject(i);
				if (item != null) {
					AdItem newItem = new AdItem();
					newItem.setAdId(item.has("ad_id") ? item.getString("ad_id") : "");
					newItem.setAppName(item.has("app_name") ? item.getString("app_name") : "");
					newItem.setPackageName(item.has("package_name") ? item.getString("package_name") : "");
					newItem.setTrackId(item.has("track_id") ? item.getString("track_id") : "");
					newItem.setTargetUrl(item.has("target_url") ? item.getString("target_url") : "");
					newItem.setPictureUrl(item.has("picture_url") ? item.getString("picture_url") : "");
					if (!AdUtils.isPackageInstalled(newItem.getPackageName()))
						newItem.setState(InstallState.noInstall);
					else
						newItem.setState(InstallState.Install);
					newItem.setClickEvent(item.has("click_event") ? item.getInt("click_event") : 0);
					AdStore.getInstance().addItem(newItem);
				}
			}
			// AdLoader.handleResponse discards this value.
			return stateString != null ? stateString : "error";
		} catch (JSONException e) {
			Logger.error("CpParse", "handler error");
			return "error";
		}   	
    }
}
