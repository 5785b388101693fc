/*
 * Static helpers shared by the ad classes. They cover a lazily created cached thread pool, install
 * and network checks, image fetching and caching, the APK installer intent, choosing the next ad,
 * screen queries and opening an ad's page. The constructor must run first, as AdManager ensures,
 * because isPackageInstalled and saveBitmap use the static context it sets.
 */
package com.ad.track;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.talnolix.cp.QuMiActivity;
import com.daltarix.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class AdUtils {
	/**
	 * Created on the first getExecutor call. A cached pool adds threads as needed, so the
	 * long-running AdPollTask and each AdFetchTask run side by side.
	 */
	private static ExecutorService executor = null;
	/**
	 * Set by nextAdIndex after a full cycle; nothing in this class resets it.
	 */
	private static boolean wrapAround = false;
	private static Context appContext;

	public AdUtils(Context context) {
		// Each construction replaces the shared static context with the application context.
		appContext = context.getApplicationContext();
	}

	public static synchronized ExecutorService getExecutor() {
		if (executor == null) {
			executor = Executors.newCachedThreadPool();
		}
		return executor;
	}

	public static boolean isPackageInstalled(String packageName) {
        PackageInfo info = null;
		try {
			// NameNotFoundException leaves info null, giving false.
			info = appContext.getPackageManager().getPackageInfo(packageName,0);
		} catch (PackageManager.NameNotFoundException e1) {
			// null
		}        
        return info != null;
    }
	
	public static void downloadAd(AdItem paramAdItem) {
		try {
			// Below Jelly Bean, prepares a Looper on the calling thread before the AsyncTask is
			// made. Looper.prepare throws on a thread that already has one, and that exception is
			// swallowed.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
				Looper.prepare();
			}
		} catch (Exception localException) {
		}
		new ImageDownloadTask().execute(paramAdItem);
	}
	
    public static void installApk(Context context, String fileName) {
        String path = StorageUtil.getApkDir(context);  
        Intent installIntent = new Intent();  
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);  
        installIntent.setAction(Intent.ACTION_VIEW);  
        // Directory string and file name are joined directly.
        Uri uri = Uri.fromFile(new File(path + fileName));  
        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");   
        context.startActivity(installIntent);  
    }

	/**
	 * Returns null when the request fails or the body cannot be decoded.
	 */
	public static Bitmap fetchBitmap(String url) {
		Bitmap bitmap = null;
		HttpGet localHttpGet = new HttpGet(url);
		HttpClient localHttpClient = new DefaultHttpClient();
		try {
			HttpResponse localHttpResponse = localHttpClient
					.execute(localHttpGet);
			HttpEntity localHttpEntity = localHttpResponse.getEntity();
			InputStream localInputStream = localHttpEntity.getContent();
			bitmap = BitmapFactory.decodeStream(localInputStream);
			localInputStream.close();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return bitmap;
	}

	public static boolean isNetworkConnected(Context paramContext) {
		boolean retVal = false;
		ConnectivityManager manager = (ConnectivityManager) paramContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no active network, giving false.
		NetworkInfo localNetworkInfo = manager.getActiveNetworkInfo();
		if ((localNetworkInfo != null) && (localNetworkInfo.isConnected()))
			retVal = true;
		return retVal;
	}

	public static boolean saveBitmap(Bitmap paramBitmap, String url) {
		try {
			// The cache name is the last URL segment minus its final four characters; for example
			// "/img/banner.png" gives "banner". A null bitmap, or a segment shorter than four
			// characters, throws and is caught, giving false.
			String[] parts = url.split("/");
			String baseName = parts[(-1 + parts.length)].substring(0,
					-4 + parts[(-1 + parts.length)].length());
			String path = StorageUtil.getCacheDir(appContext);
			String filePath = path + baseName;
			String tmpPath = filePath + ".tmp";
			// The image is written to a ".tmp" file and renamed only after closing, so the final
			// name appears only for a complete file; ImageDownloadTask checks for that name.
			FileOutputStream localFileOutputStream = new FileOutputStream(tmpPath);
			paramBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
					localFileOutputStream);
			localFileOutputStream.close();
			File localFile = new File(tmpPath);
			if (localFile.exists())
				localFile.renameTo(new File(filePath));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static Bitmap loadAssetBitmap(Context context, String assetName) {
		Bitmap bitmap = null;
		AssetManager localAssetManager = context.getAssets();
		InputStream localInputStream;
		try {
			localInputStream = localAssetManager.open(assetName);
			bitmap = BitmapFactory.decodeStream(localInputStream);
			localInputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Picks the index after index, wrapping to 0, and skips ads whose package is installed as long
	 * as the first candidate's package name is non-empty. With three items and index 2, j is 0; if
	 * item 0 is installed and item 1 is not, the result is 1. If the scan cycles back to j, it
	 * returns j and sets wrapAround; after that, calls only return the plain next index. With
	 * fewer than two items, the result is always 0.
	 */
	public static int nextAdIndex(int index) {
		List<AdItem> items = AdStore.getInstance().getItems();
		int len = items.size();
		if (len < 2) {
			return 0;
		} else {
			int j = index + 1 >= len ? 0 : index + 1;
			int i = j;
			String startPackage = items.get(i).getPackageName();
			if (!wrapAround) {
				while (AdUtils.isPackageInstalled(items.get(i).getPackageName())
						&& !TextUtils.isEmpty(startPackage)) {
					i++;
					if(i>=len){
						i = 0;
					}
					if (j == i) {
						wrapAround = true;
						return i;
					}
				}
			}
			return i;
		}
	}

	/**
	 * Cuts at the first dot, unlike saveBitmap; "a.b.png" gives "a" here but "a.b" there.
	 */
	public static String getBaseName(String url) {
		final String[] parts = url.split("/");
		return parts[(-1 + parts.length)].split("\\.")[0];
	}

	/**
	 * Orientations other than landscape, including undefined, give false.
	 */
	public static boolean isLandscape(Context paramContext) {
		int orientation = paramContext.getResources().getConfiguration().orientation;
		boolean retVal;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			retVal = true;
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			retVal = false;
		} else {
			retVal = false;
		}
		return retVal;
	}

	public static Map<String, Integer> getScreenSize(Context paramContext) {
		DisplayMetrics localDisplayMetrics = paramContext.getResources().getDisplayMetrics();
		Map<String, Integer> screenSize = new HashMap<>();
		screenSize.put("height", localDisplayMetrics.heightPixels);
		screenSize.put("width", localDisplayMetrics.widthPixels);
		return screenSize;
	}

	/**
	 * Opens QuMiActivity with the URL in the "includeUrl" extra; a null URL does nothing.
	 */
	public static void openAdPage(Context paramContext, AdItem adItem) {
		String url = adItem.getTargetUrl();
		if (url != null) {
			Intent localIntent = new Intent(paramContext, QuMiActivity.class);
			localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			localIntent.putExtra("includeUrl", url);
			paramContext.startActivity(localIntent);
		}
	}

	public static boolean isAnyNetworkConnected(Context paramContext) {
		boolean retVal = false;
		ConnectivityManager manager = (ConnectivityManager) paramContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// True as soon as any listed network is CONNECTED; a null or empty list gives false.
		NetworkInfo[] arrayOfNetworkInfo = manager.getAllNetworkInfo();
		if ((arrayOfNetworkInfo == null) || (arrayOfNetworkInfo.length <= 0))
			return false;
		for (int i = 0;; i++) {
			if (i >= arrayOfNetworkInfo.length)
				return retVal;
			if (arrayOfNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED)
				return true;
		}
	}
}
