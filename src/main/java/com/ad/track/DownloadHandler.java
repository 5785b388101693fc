/*
 * Runs on the Looper of the thread that built the ApkDownloader and updates its notification.
 * Message 0 rewrites the progress text. Message 1 points the notification at an installer intent
 * for the finished file and shows completion. Both reuse the ad id's hash, so they replace the
 * earlier notification.
 */
package com.ad.track;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;

final class DownloadHandler extends Handler {

	private final ApkDownloader owner;
	
	DownloadHandler(ApkDownloader ad) {
		owner = ad;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Intent intent;
		switch (msg.what) {
		case 0:
			// Reads progress directly from the downloader; the text in the message's obj is not
			// used.
			owner.progressNotification.setLatestEventInfo(owner.context,
					"正在下载 " + owner.fileName + ".apk",
					"下载已经完成:" + owner.progress + "%", owner.progressIntent);
			owner.notificationManager.notify(
					owner.notificationId.hashCode(),
					owner.progressNotification);
			break;
		case 1:
			intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.setAction(Intent.ACTION_VIEW);
			
			// Joins with File.separator, while ApkDownloader joins directory and name without one.
			File file = new File(owner.downloadDir + File.separator + owner.fileName.trim());
			Uri uri = Uri.fromFile(file);
			intent.setDataAndType(uri,
					"application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// Replacing progressIntent means tapping the notification opens the installer.
			owner.progressIntent = PendingIntent.getActivity(owner.context, 0,
					intent, 0);
			owner.progressNotification.setLatestEventInfo(owner.context,
					"下载完成 " + owner.fileName + ".apk",
					"下载已经完成:" + owner.progress + "%", owner.progressIntent);
			owner.notificationManager.notify(
					owner.notificationId.hashCode(),
					owner.progressNotification);
		default:
			
		}
	}
}
