package com.talnolix.cp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class PackageChangeTest extends SdkTestBase {

	/** Robolectric gives manifest receivers their actions only, so a package broadcast names the receiver. */
	private void sendPackageBroadcast(String action, String packageName) {
		app.sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)).setClass(app, QCpReceiverm.class));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void addedAdAppIsLaunchedReportedAndWatched() throws Exception {
		loadAds();
		installApp("com.example.greennotes");
		sendPackageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.greennotes");
		assertEquals("com.example.greennotes", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(QActiveService.class.getName(), service.getComponent().getClassName());
		assertEquals("102", service.getStringExtra("adId"));
		assertEquals("com.example.greennotes", service.getStringExtra("adPackage"));
		assertEquals("t102", service.getStringExtra("trackId"));
		waitForReport("installed ad_id=102 track_id=t102");
		waitForReport("pakagemodify action=add packagename=com.example.greennotes");
	}

	@Test
	public void removedPackageIsOnlyReported() throws Exception {
		loadAds();
		sendPackageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.redpuzzle");
		waitForReport("pakagemodify action=remove packagename=com.example.redpuzzle");
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void activeServiceReportsTheActivationOnceTheAppRuns() throws Exception {
		List<RunningAppProcessInfo> processes = new ArrayList<>();
		for (String name : new String[] {"a.one", "a.two", "a.three", "com.example.greennotes"}) {
			processes.add(new RunningAppProcessInfo(name, processes.size() + 100, new String[] {name}));
		}
		shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(processes);
		Intent intent = new Intent(app, QActiveService.class).putExtra("adId", "102")
				.putExtra("adPackage", "com.example.greennotes").putExtra("trackId", "t102");
		ServiceController<QActiveService> controller = Robolectric.buildService(QActiveService.class, intent).create()
				.startCommand(0, 1);
		QActiveService service = controller.get();
		waitForReport("actived ad_id=102 track_id=t102");
		assertTrue(shadowOf(service).isStoppedBySelf());
		Thread.sleep(2500);
		assertEquals(1, server.received.stream().filter(line -> line.startsWith("actived")).count());
		// its timer ends with the service
		controller.destroy();
		Field timer = QActiveService.class.getDeclaredField("timer");
		timer.setAccessible(true);
		assertThrows(IllegalStateException.class, () -> ((Timer) timer.get(service)).schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}
}
