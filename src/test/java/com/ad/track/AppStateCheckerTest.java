/*
 * Tests how the SDK reads the state of other apps through a shadowed activity manager. It checks
 * that the main process turns scanning on and that the installed and recent-task checks match a
 * package. It also checks how isAppRunning decides from the process list, asking the top task when
 * the list is short. Each case sets the shadow's processes, tasks or recent tasks before it asks.
 */
package com.ad.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

import com.talnolix.cp.QMCPConnect;
import com.talnolix.cp.SdkTestBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class AppStateCheckerTest extends SdkTestBase {

	private ActivityManager am() {
		return app.getSystemService(ActivityManager.class);
	}

	/**
	 * Makes a single running task whose top activity belongs to the given package.
	 */
	private void setTopPackage(String packageName) {
		RunningTaskInfo task = new RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		shadowOf(am()).setTasks(Collections.singletonList(task));
	}

	@Test
	public void mainProcessTurnsScanningOn() {
		QMCPConnect.ifScan = false;
		// A process named after the app's own package with this pid lets ifScanSuccess find the
		// main process.
		shadowOf(am()).setProcesses(Collections.singletonList(
				new RunningAppProcessInfo(app.getPackageName(), Process.myPid(), new String[0])));
		QMCPConnect.getQumiConnectInstance().ifScanSuccess(app);
		assertTrue(QMCPConnect.ifScan);
	}

	@Test
	public void installedAndRecentApps() {
		installApp("com.example.a");
		assertTrue(AppStateChecker.isPackageInstalled(app, "com.example.a"));
		assertFalse(AppStateChecker.isPackageInstalled(app, "com.example.b"));
		RecentTaskInfo task = new RecentTaskInfo();
		task.baseIntent = new Intent().setComponent(new ComponentName("com.example.a", "com.example.a.Main"));
		shadowOf(am()).setRecentTasks(Collections.singletonList(task));
		// The upper-case query still matches, so the recent-task check ignores case.
		assertTrue(AppStateChecker.isAppInRecentTasks(app, "COM.example.a"));
		assertFalse(AppStateChecker.isAppInRecentTasks(app, "com.example.b"));
	}

	@Test
	public void shortProcessListAsksTheTopTask() {
		// A single process makes the short list; with scanning off the answer is true without
		// looking at the tasks.
		shadowOf(am()).setProcesses(Collections.singletonList(
				new RunningAppProcessInfo("p", 100, new String[] {"com.example.a"})));
		setTopPackage("com.other");
		QMCPConnect.ifScan = false;
		assertTrue("scan off", AppStateChecker.isAppRunning(app, "com.example.a"));
		QMCPConnect.ifScan = true;
		// With scanning on, a different app on top means not running; the app itself on top (in
		// any case), a launcher package, or no task at all means running.
		assertFalse("another app on top", AppStateChecker.isAppRunning(app, "com.example.a"));
		setTopPackage("com.example.A");
		assertTrue("the app on top", AppStateChecker.isAppRunning(app, "com.example.a"));
		setTopPackage("com.android.launcher");
		assertTrue("system app on top", AppStateChecker.isAppRunning(app, "com.example.a"));
		shadowOf(am()).setTasks(Collections.<RunningTaskInfo>emptyList());
		assertTrue("no top task", AppStateChecker.isAppRunning(app, "com.example.a"));
		setTopPackage("com.other");
		String manufacturer = Build.MANUFACTURER;
		// On this manufacturer the answer is true even with another app on top; the field is
		// restored right after.
		ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "LeMobile");
		assertTrue("LeMobile", AppStateChecker.isAppRunning(app, "com.example.a"));
		ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
		// A null stored context makes reading the tasks throw, and that failure counts as running;
		// ifScan is set back off afterwards.
		QMCPConnect.ctx = null;
		assertTrue("error", AppStateChecker.isAppRunning(app, "com.example.a"));
		QMCPConnect.ifScan = false;
	}

	@Test
	public void longProcessListMatchesAnyPackageOfAProcess() {
		List<RunningAppProcessInfo> processes = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			// Each of the four processes lists the package, in other case, among its packages, so
			// the match ignores case and looks at every package of a process.
			processes.add(new RunningAppProcessInfo("p" + i, 100 + i, new String[] {"x.p" + i, "COM.Example.a"}));
		}
		shadowOf(am()).setProcesses(processes);
		assertTrue(AppStateChecker.isAppRunning(app, "com.example.a"));
		assertFalse(AppStateChecker.isAppRunning(app, "com.example.b"));
		assertEquals(4, am().getRunningAppProcesses().size());
	}
}
