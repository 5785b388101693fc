/*
 * Drives the exit ad through QMCPConnect.showQuMiExitAd on a bare activity and records every exit
 * and event callback in one list. The first case shows the first ad and confirms, and the second
 * shows the following ad and cancels, which only dismisses. Further cases cover a page ad that
 * opens QuMiActivity with a click report, a plain confirm dialog when offline, and nothing shown
 * when no ads are loaded.
 */
package com.talnolix.cp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cysarel.ExitDialog;
import com.daltarix.PrefsStore;
import com.talnolix.inter.QMEventListener;
import com.talnolix.inter.QMExitListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ExitAdTest extends SdkTestBase {
	/**
	 * Callbacks from both listeners append here in the order they arrive, and the assertions
	 * compare the list as text.
	 */
	final List<String> events = new ArrayList<>();

	final QMExitListener exitListener = new QMExitListener() {
		public void onExit() {
			events.add("exit");
		}

		public void onCompleted() {
			events.add("completed");
		}
	};

	private Activity showExitAd() {
		QMCPConnect.getQumiConnectInstance().setQMEventListener(new QMEventListener() {
			public void onShow(String s) {
				events.add("show " + s);
			}

			public void onClose(String s) {
				events.add("close " + s);
			}

			public void onClicked(String s) {
				events.add("clicked " + s);
			}
		});
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		QMCPConnect.getQumiConnectInstance().showQuMiExitAd(activity, exitListener);
		// Idling runs the pending fragment work, so the dialog exists before the test looks it up.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static ExitDialog exitDialog(Activity activity) {
		// The fragment is found by the tag "showDialog", and the lookup asserts that its dialog is
		// on screen before returning the ExitDialog view.
		DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag("showDialog");
		assertTrue(fragment.getDialog().isShowing());
		return (ExitDialog) fragment.getView();
	}

	@Test
	public void exitDialogShowsTheNextAdAndConfirmExits() throws Exception {
		loadAds();
		// Waits until the first ad's picture is cached, so the dialog can show it at once.
		waitFor(() -> new java.io.File(com.daltarix.StorageUtil.getCacheDir(app) + "ad101").length() > 0);
		Activity activity = showExitAd();
		ExitDialog view = exitDialog(activity);
		waitForReport("displayed ad_id=101 track_id=t101");
		// The first show saves index 0 under "location", a different key from the popup's
		// "previous" in the same store.
		assertEquals(0, new PrefsStore(app, "exit show location").getInt("location"));
		assertEquals("[show Red Puzzle]", events.toString());
		// Child 1 of the dialog view is the picture and child 2 is a row whose first button
		// confirms and whose second cancels.
		View image = view.getChildAt(1);
		assertTrue(image.getClass().getSimpleName(), image instanceof android.widget.ImageView);
		assertTrue(((android.widget.ImageView) image).getDrawable() != null);

		((ViewGroup) view.getChildAt(2)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirm calls onExit, then the close event, and removes the fragment.
		assertEquals("[show Red Puzzle, exit, close Red Puzzle]", events.toString());
		assertNull(activity.getFragmentManager().findFragmentByTag("showDialog"));
	}

	@Test
	public void nextExitDialogShowsTheFollowingAdAndCancelOnlyDismisses() throws Exception {
		loadAds();
		// Starting from saved location 0, the next ad is Green Notes; cancel removes the fragment
		// without any exit or close event.
		new PrefsStore(app, "exit show location").putInt("location", 0);
		Activity activity = showExitAd();
		ExitDialog view = exitDialog(activity);
		((ViewGroup) view.getChildAt(2)).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(activity.getFragmentManager().findFragmentByTag("showDialog"));
		assertEquals("[show Green Notes]", events.toString());
	}

	@Test
	public void pageAdTapOpensItsPageWithTheClickReport() throws Exception {
		loadAds();
		// From location 1 the next ad is Blue Page, a page ad: the tap sends the click report and
		// starts QuMiActivity, which loads the page URL.
		new PrefsStore(app, "exit show location").putInt("location", 1);
		Activity activity = showExitAd();
		exitDialog(activity).getChildAt(1).performClick();
		waitForReport("clicked ad_id=103 track_id=t103");
		assertTrue(events.contains("clicked Blue Page"));
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(QuMiActivity.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildActivity(QuMiActivity.class, intent).setup();
		String url = "http://127.0.0.1:" + server.getPort() + "/files/page.html";
		assertEquals(url, shadowOf(QuMiActivity.webView).getLastLoadedUrl());
		// opened with no page, as on its first use in a process: an empty page
		Field includeUrl = QuMiActivity.class.getDeclaredField("includeUrl");
		includeUrl.setAccessible(true);
		includeUrl.set(null, null);
		Robolectric.buildActivity(QuMiActivity.class).setup();
		assertEquals("", shadowOf(QuMiActivity.webView).getLastLoadedUrl());
	}

	@Test
	public void offlineExitAsksForAPlainConfirm() throws Exception {
		loadAds();
		// Offline, an AlertDialog takes the ad's place; its positive button calls onCompleted and
		// closes it.
		setNetwork(app, false);
		showExitAd();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[completed]", events.toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void noAdsShowNothing() {
		// With no ads loaded, neither the fragment nor any dialog appears.
		Activity activity = showExitAd();
		assertNull(activity.getFragmentManager().findFragmentByTag("showDialog"));
		assertNull(ShadowDialog.getLatestDialog());
		// the host's exit goes on without the ad
		assertEquals("[completed]", events.toString());
	}
}
