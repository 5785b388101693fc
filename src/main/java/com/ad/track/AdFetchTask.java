/*
 * Fetches the ad list over HTTP using QuMiSdk's URL parameters. If the JSON "state" equals
 * "success" (ignoring case), it enables AdLoader, stores the items through saveAds and saves the
 * flag and the raw array to preferences; any other state disables AdLoader. The raw response then
 * goes to the callback's onSuccess. Any exception, including a rethrown JSON error, goes to
 * onError instead.
 */
package com.ad.track;

import com.talnolix.cp.QMCPConnect;
import com.talnolix.crypt.QuMiSdk;
import com.talnolix.net.HttpHelper;
import com.talnolix.inter.ResultListener;
import com.daltarix.PrefsStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AdFetchTask implements Runnable {
	final AdLoader loader;
	private final ResultListener callback;
	
	AdFetchTask(AdLoader adLoader, ResultListener callback) {
		loader = adLoader;
		this.callback = callback;
	}

	@Override
	public void run() {
		String response;
		
		try {
			response = HttpHelper.request("http://ads.example/api/sdk/intercut/get?",
					QuMiSdk.getUrlParams() + "&from=intercut&");
			JSONObject localJSONObject;
			// A null response skips parsing and is still reported through onSuccess with null.
			if (response != null) {
				try {
					localJSONObject = new JSONObject(response);
					String stateString = localJSONObject.getString("state");
					if (stateString.equalsIgnoreCase("success")) {
						AdLoader.enabled = true;
						JSONArray localJSONArray = new JSONArray(
								localJSONObject.getString("data"));
						AdLoader.saveAds(localJSONArray);
						PrefsStore locationStore = new PrefsStore(QMCPConnect.ctx, "exit show location");
						// getInt throws if "whethertrue" is missing; saveAds has already replaced
						// the store by then, yet the callback receives onError.
						locationStore.putInt("whethertrue",	localJSONObject.getInt("whethertrue"));					
						PrefsStore arrayStore = new PrefsStore(QMCPConnect.ctx, "qupoptuarray");
						arrayStore.putString("previousarr",localJSONArray.toString());
					}
					else
					{
						AdLoader.enabled = false;
					}
				} catch (JSONException localJSONException) {
					localJSONException.printStackTrace();
					// Rethrown so the outer catch sends it to onError instead of falling through
					// to onSuccess.
					throw localJSONException;
				}
			}
			if (this.callback == null) {
				return;
			}
			this.callback.onSuccess(response);
			return;
		} catch (Exception e) {
			if (this.callback != null) {
				this.callback.onError(e);
			}
		}
	}
}
