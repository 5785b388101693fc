package com.talnolix.cp;

import android.os.Handler;

/**
 * QMCPConnect's handler for the UI thread; no message is sent to it.
 */
final class LoadDataHandler extends Handler {
	final QMCPConnect owner;

	LoadDataHandler(QMCPConnect owner) {
		super();
		this.owner = owner;
	}
}
