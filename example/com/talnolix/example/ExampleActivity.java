/*
 * Wires a host activity to the SDK. onCreate connects with the app id and key, registers an event
 * listener that only logs show, close and click, prepares the popup ad, and sets one button that
 * opens the popup as the whole screen. Pressing back hands the exit to the SDK's exit ad, and both
 * of its listener callbacks finish the activity.
 */
package com.talnolix.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.talnolix.cp.QMCPConnect;
import com.talnolix.inter.QMEventListener;
import com.talnolix.inter.QMExitListener;

/**
 * The host's part: an app's activity that uses the SDK.
 */
public class ExampleActivity extends Activity {
	static final String TAG = "ExampleHost";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs first, so the listener, popup set-up and button below all act on the shared
		// instance after the connect.
		QMCPConnect.ConnectQuMi(this, "example-app", "example-key");
		QMCPConnect.getQumiConnectInstance().setQMEventListener(new QMEventListener() {
			public void onShow(String appName) {
				Log.i(TAG, "onShow " + appName);
			}

			public void onClose(String appName) {
				Log.i(TAG, "onClose " + appName);
			}

			public void onClicked(String appName) {
				Log.i(TAG, "onClicked " + appName);
			}
		});
		QMCPConnect.getQumiConnectInstance().initPopAd(this);

		Button popupButton = new Button(this);
		popupButton.setText("Popup ad");
		popupButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				QMCPConnect.getQumiConnectInstance().showPopUpAd(ExampleActivity.this);
			}
		});
		setContentView(popupButton);
	}

	@Override
	public void onBackPressed() {
		// Back does not finish on its own here: the activity finishes only when the exit ad calls
		// onExit or onCompleted.
		QMCPConnect.getQumiConnectInstance().showQuMiExitAd(this, new QMExitListener() {
			public void onExit() {
				finish();
			}

			public void onCompleted() {
				finish();
			}
		});
	}
}
