package com.talnolix.cp;

import com.ad.track.AdTrackUtils;
import com.ad.track.AdUtils;
import com.ad.track.AppStateChecker;

import java.util.TimerTask;

/**
 * Once the network is up and the ad's app runs or is among the recent tasks, reports the
 * activation, stops checking and stops the service.
 */
final class NetworkCheckTask extends TimerTask {
	private final QActiveService owner;

	NetworkCheckTask(QActiveService service) {
		owner = service;
	}

	@Override
	public void run() {
		if (!AdUtils.isNetworkConnected(owner)) {
			return;
		}
		if (AppStateChecker.isAppRunning(owner, owner.adPackage)
				|| AppStateChecker.isAppInRecentTasks(owner, owner.adPackage)) {
			AdTrackUtils.sendActive(owner.adId, owner.trackId);
			cancel();
			owner.stopSelf();
		}
	}
}
