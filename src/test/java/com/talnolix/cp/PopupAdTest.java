package com.talnolix.cp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ad.track.AdClicker;
import com.ad.track.AdItem;
import com.ad.track.AdStore;
import com.cysarel.RoundedWhiteLayout;
import com.daltarix.StorageUtil;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PopupAdTest extends SdkTestBase {

	private CpDialog showPopup() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		QMCPConnect.getQumiConnectInstance().showPopUpAd(activity);
		shadowOf(Looper.getMainLooper()).idle();
		return (CpDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void popupShowsTheAdPictureInRoundedViewsAndCloses() throws Exception {
		loadAds();
		CpDialog dialog = showPopup();
		assertTrue(dialog.isShowing());
		waitForReport("displayed ad_id=101 track_id=t101");
		View content = ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(content instanceof RoundedWhiteLayout);
		// the picture arrives through ImageLoader's callback and is drawn in the rounded view
		waitFor(() -> {
			Bitmap shot = Bitmap.createBitmap(dialog.imageView.getWidth(), dialog.imageView.getHeight(),
					Bitmap.Config.ARGB_8888);
			dialog.imageView.draw(new Canvas(shot));
			return shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2) == 0xFFDC2828
					&& shot.getPixel(0, 0) == 0;
		});

		((android.view.ViewGroup) content).getChildAt(1).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(0, new com.daltarix.PrefsStore(app, "exit show location").getInt("previous"));
	}

	@Test
	public void appAdTapDownloadsTheApkAndOffersToInstallIt() throws Exception {
		loadAds();
		CpDialog dialog = showPopup();
		dialog.imageView.performClick();
		assertFalse(dialog.isShowing());
		assertEquals("应用开始下载", ShadowToast.getTextOfLatestToast());
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		assertTrue(shadowOf(nm).getNotification("101".hashCode()) != null);
		waitForReport("downloaded ad_id=101 track_id=t101");
		assertTrue(server.received.contains("clicked ad_id=101 track_id=t101"));
		File apk = new File(StorageUtil.getApkDir(app) + "Red Puzzle");
		assertEquals(new File("stubs/files/redpuzzle.apk").length(), apk.length());
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test
	public void appAdOfAnInstalledAppLaunchesIt() throws Exception {
		loadAds();
		installApp("com.example.redpuzzle");
		AdItem item = AdStore.getInstance().getItems().get(0);
		new AdClicker(app).openOrDownload(item);
		assertEquals("com.example.redpuzzle", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		waitForReport("actived ad_id=101 track_id=t101");
		assertTrue(server.received.contains("clicked ad_id=101 track_id=t101"));
		// an installed app with no launcher activity is not launched
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.greennotes";
		shadowOf(app.getPackageManager()).installPackage(info);
		new AdClicker(app).openOrDownload(AdStore.getInstance().getItems().get(1));
		assertNull(shadowOf(app).getNextStartedActivity());
		waitForReport("actived ad_id=102 track_id=t102");
	}

	@Test
	public void appAdAlreadyDownloadedOnlyOffersToInstall() throws Exception {
		loadAds();
		AdItem item = AdStore.getInstance().getItems().get(1);
		java.nio.file.Files.write(new File(StorageUtil.getApkDir(app) + "Green Notes").toPath(), new byte[] {1});
		new AdClicker(app).openOrDownload(item);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void popupWithoutAdsOrOfflineShowsNoDialog() throws Exception {
		showPopup();
		assertNull(ShadowDialog.getLatestDialog());
		loadAds();
		setNetwork(app, false);
		showPopup();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
	}
}
