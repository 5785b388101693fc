/*
 * Timer task run once a second for an ApkDownloader. It sends message 0 with the progress and a
 * ".." or "..." suffix that alternates through the running flag. When progress equals 100, it
 * cancels the timer and sends message 1.
 */
package com.ad.track;

import android.os.Message;

import java.util.TimerTask;

final class ProgressTask extends TimerTask {

	private final ApkDownloader owner;

	ProgressTask(ApkDownloader ad) {
		super();
		owner = ad;
	}

	public final void run() {
		Message localMessage = new Message();
		localMessage.what = 0;
		if (owner.running) {
			owner.running = false;
			localMessage.obj = (String.valueOf(owner.progress) + "..");
		} else {
			owner.running = true;
			localMessage.obj = (String.valueOf(owner.progress) + "...");
		}
		owner.progressHandler.sendMessage(localMessage);
		// Checked after message 0 is sent, so the last tick sends both a progress update and the
		// completion message.
		if (owner.progress == 100) {
			owner.timer.cancel();
			owner.progressHandler.sendEmptyMessage(1);
		}
	}
}
