package com.ad.track;

/**
 * Asks the download's handler for a progress notification, as ProgressTask does each second.
 */
final class ProgressUpdater implements Runnable {

	private final ApkDownloader owner;

	ProgressUpdater(ApkDownloader ad) {
		owner = ad;
	}

	@Override
	public final void run() {
		owner.progressHandler.sendEmptyMessage(0);
	}
}
