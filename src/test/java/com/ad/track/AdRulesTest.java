/*
 * Checks the ad rules against the test base's app and ad server. It covers how a response is
 * parsed into the store and how saved ads replace the old ones with defaults for missing keys. It
 * also covers how the next-ad index skips installed apps and wraps, and how a failed fetch counts
 * toward a retry while a success ends polling and an empty list turns loading off. The last two
 * cases cover the downloader for an ad without an id and for a name that leaves the APK folder.
 */
package com.ad.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.daltarix.StorageUtil;
import com.talnolix.cp.SdkTestBase;
import com.talnolix.inter.ResultListener;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;

public class AdRulesTest extends SdkTestBase {

	private static AdItem item(int index) {
		return AdStore.getInstance().getItems().get(index);
	}

	/**
	 * Each package name becomes an ad with only package_name set, and saving the array replaces
	 * the stored ads.
	 */
	private void saveAds(String... packageNames) throws Exception {
		new AdUtils(app);
		JSONArray ads = new JSONArray();
		for (String packageName : packageNames) {
			ads.put(new org.json.JSONObject().put("package_name", packageName));
		}
		AdLoader.saveAds(ads);
	}

	@Test
	public void responseParserReadsEveryFieldAndItsState() {
		new AdUtils(app);
		// The state string is returned whatever it says, and both entries are kept, the empty
		// object too.
		assertEquals("fail", AdResponseParser.parseResponse("{\"state\":\"fail\",\"data\":[{\"ad_id\":\"7\","
				+ "\"app_name\":\"A\",\"package_name\":\"p.a\",\"track_id\":\"t7\",\"target_url\":\"u\","
				+ "\"picture_url\":\"http://h/p.png\",\"click_event\":1},{}]}"));
		assertEquals(2, AdStore.getInstance().getItems().size());
		AdItem full = item(0);
		assertEquals("7 A p.a t7 u http://h/p.png 1", full.getAdId() + " " + full.getAppName() + " "
				+ full.getPackageName() + " " + full.getTrackId() + " " + full.getTargetUrl() + " "
				+ full.getPictureUrl() + " " + full.getClickEvent());
		AdItem empty = item(1);
		// Missing string fields come back empty and a missing click_event as 0, so the joined text
		// is five spaces followed by 0.
		assertEquals("     0", empty.getAdId() + " " + empty.getAppName() + " " + empty.getPackageName() + " "
				+ empty.getTrackId() + " " + empty.getTargetUrl() + empty.getPictureUrl() + " " + empty.getClickEvent());
		// an empty list leaves the ads as they were; bad JSON answers "error"
		assertEquals("success", AdResponseParser.parseResponse("{\"state\":\"success\",\"data\":[]}"));
		assertEquals(2, AdStore.getInstance().getItems().size());
		assertEquals("error", AdResponseParser.parseResponse("{\"state\":"));
		assertEquals("error", AdResponseParser.parseResponse("{\"data\":[]}"));
	}

	@Test
	public void saveAdsReplacesTheAdsAndDefaultsMissingKeys() throws Exception {
		saveAds("p.a", "p.b");
		AdLoader.saveAds(new JSONArray("[{\"ad_id\":\"9\",\"click_event\":2}]"));
		assertEquals(1, AdStore.getInstance().getItems().size());
		assertEquals("9", item(0).getAdId());
		assertEquals("", item(0).getAppName());
		assertEquals(2, item(0).getClickEvent());
		// A click_event that is not a number leaves no ad stored.
		AdLoader.saveAds(new JSONArray("[{\"click_event\":\"two\"}]"));
		assertEquals(0, AdStore.getInstance().getItems().size());
	}

	@Test
	public void nextAdIndexSkipsInstalledAppsAndWraps() throws Exception {
		saveAds("p.a");
		assertEquals(0, AdUtils.nextAdIndex(0));
		installApp("p.b");
		saveAds("p.a", "p.b", "p.c");
		// With p.b installed: from 0 the next index is 1, which is skipped, so 2; from 2 it wraps
		// to 0; an index past the end, 5, also gives 0.
		assertEquals(2, AdUtils.nextAdIndex(0));
		assertEquals(0, AdUtils.nextAdIndex(2));
		assertEquals(0, AdUtils.nextAdIndex(5));
		// every app installed: from the last ad it comes round once, then stops skipping
		installApp("p.a");
		installApp("p.c");
		// Runs on a daemon thread with a 5 second limit, so a loop that never ends fails the test
		// instead of hanging it.
		FutureTask<Integer> next = new FutureTask<>(() -> AdUtils.nextAdIndex(2));
		Thread thread = new Thread(next);
		thread.setDaemon(true);
		thread.start();
		assertEquals(0, (int) next.get(5, TimeUnit.SECONDS));
		// The static wrapAround flag is reset by reflection so the next test starts without the
		// wrap state this call left.
		Field wrapAround = AdUtils.class.getDeclaredField("wrapAround");
		wrapAround.setAccessible(true);
		wrapAround.set(null, false);
	}

	@Test
	public void failedFetchIsCountedForARetryAndASuccessEndsThePolling() throws Exception {
		List<String> results = new ArrayList<>();
		AdLoader loader = new AdLoader(app);
		loader.listener = new ResultListener() {
			public void onSuccess(String data) {
				results.add("success");
			}

			public void onError(Exception e) {
				results.add("error");
			}
		};
		AdPollTask poller = new AdPollTask(loader);
		// A port is reserved and closed at once, so the proxy points at a port with nothing
		// listening and the first fetch fails.
		String port = System.getProperty("http.proxyPort");
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		new AdFetchTask(loader, new AdFetchCallback(poller)).run();
		System.setProperty("http.proxyPort", port);
		// One failure raises the retry count to 1; the following success sets it to 5, and the
		// listener has heard error and then success.
		assertEquals(1, poller.retryCount);
		new AdFetchTask(loader, new AdFetchCallback(poller)).run();
		assertEquals(5, poller.retryCount);
		assertEquals("[error, success]", results.toString());
		assertEquals(3, AdStore.getInstance().getItems().size());
		assertTrue(AdLoader.enabled);
		byte[] ads = Files.readAllBytes(adsFile);
		// With the server's ad file briefly an empty list, a fetch with no callback turns
		// AdLoader.enabled off; the file and the flag are restored afterwards.
		Files.write(adsFile, "[]".getBytes());
		new AdFetchTask(loader, null).run();
		Files.write(adsFile, ads);
		assertFalse(AdLoader.enabled);
		AdLoader.enabled = true;
	}

	@Test
	public void appAdWithoutAnIdIsDownloadedToo() throws Exception {
		loadAds();
		// An app ad whose id is emptied still posts notification 0, reports the download with an
		// empty ad_id and starts an activity on a file as long as the served APK.
		item(1).setAdId("");
		new AdClicker(app).openOrDownload(item(1));
		assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0) != null);
		waitForReport("downloaded ad_id= track_id=t102");
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(new File("stubs/files/greennotes.apk").length(), new File(shadowOf(app).getNextStartedActivity().getData().getPath()).length());
	}

	@Test
	public void downloaderRefusesANameOutsideTheApkFolder() throws Exception {
		// The app name holds a parent path step; neither the APK nor its .tmp file may appear one
		// folder up, and no install activity starts.
		AdLoader.saveAds(new JSONArray("[{\"ad_id\":\"5\",\"app_name\":\"../escaped\",\"target_url\":\"http://127.0.0.1:"
				+ server.getPort() + "/files/redpuzzle.apk\"}]"));
		PendingIntent intent = PendingIntent.getActivity(app, 0, new Intent(), 0);
		new ApkDownloader(app, item(0), new Notification(), intent).run();
		assertFalse(new File(StorageUtil.getApkDir(app) + "../escaped").exists());
		assertFalse(new File(StorageUtil.getApkDir(app) + "../escaped.tmp").exists());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
