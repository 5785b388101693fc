/*
 * Handles a tap on the ad picture. It reports the click with the app name to the SDK event
 * listener, then acts on the ad's click event. With 2, AdClicker opens or downloads the ad; with
 * 1, a click is tracked and the ad page opens. Either case then dismisses the dialog.
 */
package com.cysarel;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.ad.track.AdClicker;
import com.ad.track.AdTrackUtils;
import com.ad.track.AdUtils;
import com.talnolix.cp.QMCPConnect;

final class ImageClickListener implements OnClickListener {
	private final Context context;
	final ExitDialog owner;

	ImageClickListener(ExitDialog owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	public final void onClick(View view) {
		if (QMCPConnect.getQumiConnectInstance().getQMEventListener() != null)
			QMCPConnect.getQumiConnectInstance().getQMEventListener()
					.onClicked(owner.item.getAppName());
		// For any other click-event value, only the click report above happens and the dialog
		// stays open.
		if (owner.item.getClickEvent() == 2) {
			(new AdClicker(context)).openOrDownload(owner.item);
			QMCPConnect.canceldialog();
		} else {
			if (owner.item.getClickEvent() == 1) {
				AdTrackUtils.sendClick(owner.item.getAdId(),
						owner.item.getTrackId());
				AdUtils.openAdPage(context, owner.item);
				QMCPConnect.canceldialog();
			}
		}
	}
}
