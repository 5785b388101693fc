/*
 * Handles a tap on an ad. It reports the click first, then takes one of three paths. If the ad's
 * package is installed, it launches the app and reports activation. If a non-empty APK named by
 * the trimmed app name is already in the APK directory, it opens the installer. Otherwise it shows
 * a toast and a notification and starts an ApkDownloader thread. Launching and downloading go
 * through QMCPConnect.ctx rather than the constructor's context, so that field must be set before
 * openOrDownload runs.
 */
package com.ad.track;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.talnolix.cp.QMCPConnect;
import com.daltarix.StorageUtil;

import java.io.File;

public final class AdClicker {
	/**
	 * Static, so every instance shares it; each constructor call and each download path overwrite
	 * it.
	 */
	private static NotificationManager notificationManager;
	Context context;

	public AdClicker(Context paramContext) {
		context = paramContext;
		notificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	public final void openOrDownload(AdItem adItem) {
		boolean installed = AppStateChecker.isPackageInstalled(context,
						adItem.getPackageName());
		// Sent before the branch, so each call reports exactly one click whatever the install
		// state.
		AdTrackUtils.sendClick(adItem.getAdId(), adItem.getTrackId());

		if (installed) {	//已安装			
	      	// getLaunchIntentForPackage returns null for a package with no launchable activity;
	      	// then nothing starts, but activation is still reported below.
	      	Intent intent = QMCPConnect.ctx.getPackageManager().getLaunchIntentForPackage(adItem.getPackageName());
            if (intent != null) {
                // Required because the start comes from a Context that may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                QMCPConnect.ctx.startActivity(intent);
            }
			AdTrackUtils.sendActive(adItem.getAdId(), adItem.getTrackId());
		} else {	//未安装
			// No separator is inserted, so the path is exactly getApkDir's string followed by the
			// trimmed name. A zero-length file counts as not downloaded.
			boolean exists = (new File(StorageUtil.getApkDir(context)
					+ adItem.getAppName().trim())).exists()
					&& (new File(StorageUtil.getApkDir(context)
							+ adItem.getAppName().trim())).length() > 0L;
			if (exists) { //已下载
				AdUtils.installApk(context, adItem.getAppName().trim());
			} else {		//未下载
				Toast.makeText(context, "应用开始下载", Toast.LENGTH_SHORT ).show();
				Notification notification = new Notification();
				notification.icon = android.R.drawable.stat_sys_download_done;
				notification.tickerText = "下载";
				Intent notificationIntent = new Intent();
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

				PendingIntent pendingIntent = PendingIntent.getActivity(QMCPConnect.ctx, 0, notificationIntent, 0);

				notification.setLatestEventInfo(QMCPConnect.ctx, "准备下载", "接收数据中,即将下载" + adItem.getAppName(), pendingIntent);

				notificationManager = (NotificationManager) QMCPConnect.ctx.getSystemService(Context.NOTIFICATION_SERVICE);
				// The id is the ad id's hashCode, the same id ApkDownloader uses, so its
				// notifications replace this one.
				notificationManager.notify(adItem.getAdId().hashCode(), notification);
				// start() runs the download on a new thread, so this method returns at once.
				new ApkDownloader(QMCPConnect.ctx, adItem, notification, pendingIntent).start();
			}
		}
	}
}
