/*
 * Handles a tap on the exit dialog's confirm button. It first dismisses the dialog, then calls the
 * caller's QMExitListener if one was passed, and finally reports a close event with the shown ad's
 * app name to the SDK event listener, if one is set.
 */
package com.cysarel;

import android.view.View;
import android.view.View.OnClickListener;

import com.talnolix.cp.QMCPConnect;
import com.talnolix.inter.QMExitListener;

final class ExitClickListener implements OnClickListener {
	final ExitDialog owner;
	private final QMExitListener listener;

	ExitClickListener(ExitDialog owner, QMExitListener exitListener) {
		this.owner = owner;
		this.listener = exitListener;
	}

	public final void onClick(View view) {
		QMCPConnect.canceldialog();
		if (listener != null)
		    listener.onExit();
		if (QMCPConnect.getQumiConnectInstance().getQMEventListener() != null)
			QMCPConnect.getQumiConnectInstance().getQMEventListener()
					.onClose(owner.item.getAppName());
	}
}
