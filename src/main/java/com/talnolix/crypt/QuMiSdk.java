package com.talnolix.crypt;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Keeps the host app's ids and builds the common parameters of every request.
 */
public final class QuMiSdk {
	private static String appId = "";
	private static String appKey = "";
	private static String censor = null;

	/**
	 * cp渠道
	 */
	public static void init(Context context, String id, String key) {
		init(context, id, key, null);
	}

	/**
	 * 联运渠道
	 */
	public static void init(Context context, String id, String key, String channel) {
		appId = id;
		appKey = key;
		censor = channel;
	}

	/**
	 * 公共参数: appid, appkey and, for a channel, censor
	 */
	public static String getUrlParams() {
		StringBuilder sb = new StringBuilder();
		sb.append("appid=").append(encode(appId)).append("&appkey=").append(encode(appKey));
		if (censor != null) {
			sb.append("&censor=").append(encode(censor));
		}
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
