package com.talnolix.cp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.AdServer;

/**
 * The device with a network and the ad server stand-in, started once for the whole test JVM and
 * reached through the http proxy setting. Every test runs in one sandbox, which draws real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class SdkTestBase {
	protected static AdServer server;
	/** The stand-in's ads: a copy of stubs/ads.json that a test may change for a while. */
	protected static Path adsFile;
	protected Application app;

	@Before
	public void connect() throws Exception {
		if (server == null) {
			adsFile = Files.createTempFile("ads", ".json");
			Files.copy(Paths.get("stubs/ads.json"), adsFile, StandardCopyOption.REPLACE_EXISTING);
			server = new AdServer(0, adsFile, Paths.get("stubs/files")).start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		}
		server.received.clear();
		app = RuntimeEnvironment.getApplication();
		setNetwork(app, true);
		// the SDK keeps its singletons for the life of the process; each test is a new process
		for (String name : new String[] {"com.ad.track.AdManager", "com.ad.track.AdStore"}) {
			Field field = Class.forName(name).getDeclaredField("instance");
			field.setAccessible(true);
			field.set(null, null);
		}
		QMCPConnect.ConnectQuMi(app, "app1", "key1");
	}

	protected static void setNetwork(Context context, boolean connected) {
		ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
		shadowOf(cm).clearAllNetworks();
		NetworkInfo info = connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
		shadowOf(cm).setActiveNetworkInfo(info);
		if (connected) {
			shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
		}
	}

	/** Installs an app with a launcher activity. */
	protected void installApp(String packageName) {
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	/** Runs the main looper until the condition holds, for at most 20 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the stand-in received a line that starts with the given text. */
	protected static void waitForReport(String start) throws Exception {
		waitFor(() -> server.received.stream().anyMatch(line -> line.startsWith(start)));
	}

	/** Loads the stand-in's ads as a host app does. */
	protected void loadAds() throws Exception {
		QMCPConnect.getQumiConnectInstance().initPopAd(app);
		waitFor(() -> com.ad.track.AdStore.getInstance().getReady());
	}
}
