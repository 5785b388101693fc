/*
 * Polls for ads while retryCount is below 5. Each pass with a network connection submits an
 * AdFetchTask and then sleeps 15 s; a pass without one sleeps 2 s. The callback changes retryCount
 * on another thread, hence volatile: each error adds one, and a success sets it to 5.
 */
package com.ad.track;

final class AdPollTask implements Runnable {
	volatile int retryCount;
	boolean waiting;
	final AdLoader loader;
	
	AdPollTask(AdLoader adLoader) {
		retryCount = 0;
		waiting = false;
		loader = adLoader;
	}

	@Override
	public void run() {
		while (retryCount < 5) {
			if (AdUtils.isNetworkConnected(loader.context)) {
				AdFetchCallback callback = new AdFetchCallback(this);
				if (!AdUtils.getExecutor().isShutdown()) {
					AdUtils.getExecutor().execute(new AdFetchTask(loader, callback));
				}
				waiting = true;
			}
			try {
				if (waiting) {
					// A fetch still running after 15 s does not block the loop, which submits
					// another on the next pass.
					Thread.sleep(15000L);
					waiting = false;
				} else {
					Thread.sleep(2000L);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
