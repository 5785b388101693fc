/*
 * Drives the example host end to end under Robolectric with native graphics. It fakes a connected
 * Wi-Fi network and launches ExampleActivity. It then pumps the main looper until the ad store is
 * ready and every ad picture is in the cache directory, failing after 60 seconds. Last it presses
 * back to capture the exit dialog, cancels that dialog, taps the popup button and captures the
 * popup, writing each screen as a PNG under target/example.
 */
package com.talnolix.example;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.ad.track.AdItem;
import com.ad.track.AdStore;
import com.ad.track.AdUtils;
import com.daltarix.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Runs the example host on Robolectric as the device: loads the ads from the server that the
 * http.proxyHost/http.proxyPort setting names, then shows the exit dialog and the popup and writes
 * a PNG of the screen for each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRun {

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		// Both the active network and the Wi-Fi slot are set, so a connectivity check by either
		// route sees a connected network.
		ConnectivityManager cm = org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(ConnectivityManager.class);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);

		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		System.out.println("example: launched the host activity, loading ads");
		long end = System.currentTimeMillis() + 60000;
		// Idling the main looper lets posted work and callbacks run, and the 100 ms sleep leaves
		// background downloads time between checks.
		while (!adsReady(activity)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no ads loaded: is the ad server stand-in running?");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		for (AdItem ad : AdStore.getInstance().getItems()) {
			System.out.println("example: ad loaded " + ad.getAdId() + " " + ad.getAppName() + " " + ad.getPictureUrl());
		}

		activity.onBackPressed();
		System.out.println("example: pressed back, exit dialog: " + screenshot("exit-dialog.png"));
		// The exit dialog is cancelled so it is off screen when the popup is captured.
		com.talnolix.cp.QMCPConnect.canceldialog();
		shadowOf(Looper.getMainLooper()).idle();

		// The content root's first child is the single button that ExampleActivity set as its
		// content view.
		View content = activity.findViewById(android.R.id.content);
		((android.view.ViewGroup) content).getChildAt(0).performClick();
		Thread.sleep(1000);
		System.out.println("example: tapped the popup button, popup: " + screenshot("popup.png"));
	}

	/**
	 * Ready means the store reports ready and, for each ad, a file named by the picture URL's base
	 * name exists in the cache directory; one missing picture keeps the wait going.
	 */
	private static boolean adsReady(ExampleActivity activity) {
		if (!AdStore.getInstance().getReady()) {
			return false;
		}
		for (AdItem item : AdStore.getInstance().getItems()) {
			String picture = item.getPictureUrl();
			if (!new File(StorageUtil.getCacheDir(activity) + AdUtils.getBaseName(picture)).exists()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Idles the looper first so pending drawing runs, then writes the whole screen as a
	 * quality-100 PNG and returns the absolute path, creating target/example when needed.
	 */
	private static String screenshot(String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap screen = ShadowInstrumentation.getInstrumentation().getUiAutomation().takeScreenshot();
		File file = new File("target/example/" + name).getAbsoluteFile();
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}
}
