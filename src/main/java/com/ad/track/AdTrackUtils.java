package com.ad.track;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public final class AdTrackUtils {

	/**
	 * Returns null when the asset cannot be opened or its bytes are not a decodable image. The
	 * IOException is only printed and never rethrown.
	 */
	public static Bitmap loadAsset(Context context, String assetName) {
		AssetManager am = context.getAssets();
		Bitmap result = null;
		InputStream is = null;
		try {
			is = am.open(assetName);
			result = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 上报点击
	 * @param adId 广告id
	 * @param trackId 跟踪码
	 */
	public static void sendClick(String adId, String trackId) {
		// The report runs on the ThreadPools executor so the caller never waits on the HTTP
		// request. Nothing about the outcome comes back.
		com.daltarix.ThreadPools.getExecutor().execute(
				new ClickStatTask(adId, trackId));
	}

	/**
	 * 上报激活
	 * @param adId 广告id
	 * @param trackId 跟踪码
	 */
	public static void sendActive(String adId, String trackId) {
		com.daltarix.ThreadPools.getExecutor().execute(
				new ActiveStatTask(adId, trackId));
	}
	
	/**
	 * 上报展示成功
	 * @param adId 广告id
	 * @param trackId 跟踪码
	 */
	public static void sendDisplay(String adId, String trackId) {
		com.daltarix.ThreadPools.getExecutor().execute(
				new DisplayStatTask(adId, trackId));
		
	}
	
	/**
	 * 通知服务端包的变动情况
	 * @param action 动作
	 * @param packageName 应用包名
	 */
	public static void sendPackageModify(String action, String packageName){
		com.daltarix.ThreadPools.getExecutor().execute(
				new PackageModifyStatTask(action, packageName));
	}
	
	/**
	 * 上报安装成功
	 * @param adId 广告id
	 * @param trackId 跟踪码
	 */
	public static void sendInstall(String adId, String trackId) {
		com.daltarix.ThreadPools.getExecutor().execute(
				new InstallStatTask(adId, trackId));
	}
}
