/*
 * Thread that downloads an ad's APK from its target URL into the APK directory and then opens the
 * installer. The bytes go to the trimmed app name plus ".tmp", which is renamed when complete and
 * followed by a DownloadStatTask report. During the download, the progress field is written here
 * and read by ProgressTask, which runs once a second on the timer and messages DownloadHandler.
 * Both Handlers are created in the constructor, so it must run on a thread with a Looper, and
 * their messages are handled there.
 */
package com.ad.track;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.daltarix.StorageUtil;
import com.daltarix.ThreadPools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class ApkDownloader extends Thread{
		 
	 Handler handler = new Handler();
	 private Notification notification;
	 NotificationManager notificationManager;
	 private PendingIntent pendingIntent;
	 Handler progressHandler = new DownloadHandler(this);
	 /**
	  * Toggled by ProgressTask on each tick to alternate the dot suffix.
	  */
	 boolean running = true;
	 Timer timer = new Timer();
	 private String apkUrl ;
	 String notificationId;
	 /**
	  * A percentage from 0 to 100; reaching 100 ends the timer.
	  */
	 int progress;
	 Context context;
	 String fileName;
	 String downloadDir = "";

	 Notification progressNotification;
	 PendingIntent progressIntent;
	 
     final Runnable progressUpdater = new ProgressUpdater(this);
	
    private String trackId;
     
	public ApkDownloader(Context ctx, AdItem item, Notification progressNotification, PendingIntent progressIntent) {
		this.apkUrl = item.getTargetUrl();
		// The string form of the ad id, so its hashCode matches the id AdClicker used, and each
		// notify replaces the same notification.
		this.notificationId = item.getAdId() + "";
		this.progress = 0;
		this.fileName = item.getAppName();
		this.context = ctx;
	    this.trackId = item.getTrackId();
	    this.progressNotification = progressNotification;
	    this.progressIntent = progressIntent;
	    this.downloadDir = StorageUtil.getApkDir(this.context);
		notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download_done;
		notification.tickerText = "下载";
		Intent notificationIntent = new Intent();
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notification.setLatestEventInfo(context, "准备下载", "接收数据中,即将下载" + fileName, pendingIntent);
		notificationManager.notify(notificationId.hashCode(), notification);
	}
	
	@Override
	public void run() {
		handler.post(progressUpdater);
		// Ticks every 1000 ms starting now; ProgressTask cancels the timer once progress reaches
		// 100.
		timer.schedule(new ProgressTask(this), 0, 1000);
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet request = new HttpGet(apkUrl);
		HttpResponse response = null;
		try {
			response = httpclient.execute(request);
		} catch (ClientProtocolException e) {
			return;
		} catch (IOException e) {
			Log.i("IOException", "qdap IOExceptiona upgrading");
			return;
		}
		HttpEntity entity = response.getEntity();
		// getContentLength is negative when the length is unknown; progress then stays 0 until it
		// is set to 100 after the loop.
		long filesize = entity.getContentLength();
		InputStream instream = null;
		FileOutputStream outStream = null;
		try {
			instream = entity.getContent();
			File tmpFile = new File(downloadDir + fileName.trim() + ".tmp");
			// Canonical-path checks on the temporary, trimmed and untrimmed names; an app name
			// such as "../x" resolves outside the directory, so the method returns without
			// writing.
			if (!isInsideDir(new File(downloadDir), tmpFile)
					|| !isInsideDir(new File(downloadDir), new File(downloadDir + fileName.trim()))
					|| !isInsideDir(new File(downloadDir), new File(downloadDir + fileName))) {
				Log.i("IOException", "qdap IOExceptiona upgrading");
				return;
			}
			if (instream != null) {
				// Creates (appending, so existing content is kept) and closes a file of the same
				// name in the app's private files directory; the bytes themselves go to tmpFile.
				context.openFileOutput(fileName + ".tmp", Context.MODE_APPEND).close();
				outStream = new FileOutputStream(tmpFile);
				int count = 0;
				byte [] bytes = new byte[1024];
				int len = -1;
				while ((len = instream.read(bytes)) != -1) {
					outStream.write(bytes, 0, len);
					count += len;
					if (filesize > 0) {
						// For example, 512 KB read of a 2048 KB body gives 25.
						progress = (int) (100.0f * (float) count / (float) filesize);
					}
				}
			}
			outStream.flush();
			if (outStream != null) {
				outStream.close();
			}

			// Renaming only after the full write means AdClicker sees the final name only for a
			// finished file.
			tmpFile.renameTo(new File(downloadDir + fileName.trim()));
			// Lets ProgressTask cancel the timer and send the completion message.
			progress = 100;
			ThreadPools.getExecutor().execute(new DownloadStatTask(notificationId, trackId));
			AdUtils.installApk(context, fileName.trim());
		} catch (ClientProtocolException e) {
			return;
		} catch (IOException e) {
			Log.i("IOException", "qdap IOExceptiona upgrading");
			return;
		} finally {
			try {
				if (instream != null) instream.close();
				if (outStream != null) outStream.close();
			} catch (IOException e) {
				Log.i("IOException", "qdap IOExceptiona upgrading");
			}
		}
	}

	/**
	 * A separator is appended so that a base "/apk" does not match "/apkother/x"; both paths are
	 * canonicalised first, so ".." segments are resolved.
	 */
	private static boolean isInsideDir(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}

}
