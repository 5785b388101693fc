/*
 * Handles a tap on the exit dialog's cancel button by dismissing the dialog through
 * QMCPConnect.canceldialog(), with nothing else reported.
 */
package com.cysarel;

import android.view.View;
import android.view.View.OnClickListener;

import com.talnolix.cp.QMCPConnect;

final class CancelClickListener implements OnClickListener {
	final ExitDialog owner;

	CancelClickListener(ExitDialog owner) {
		this.owner = owner;
	}

	public final void onClick(View view) {
		QMCPConnect.canceldialog();
	}
}
