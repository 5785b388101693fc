package com.talnolix.cp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ad.track.AdItem;
import com.ad.track.AdStore;
import com.ad.track.AdUtils;
import com.daltarix.PrefsStore;
import com.daltarix.StorageUtil;

import java.io.File;
import java.util.List;

import org.junit.Test;

public class LoadAdsTest extends SdkTestBase {

	@Test
	public void connectAndLoadAds() throws Exception {
		assertTrue(new File(StorageUtil.getApkDir(app)).isDirectory());
		loadAds();
		List<AdItem> items = AdStore.getInstance().getItems();
		assertEquals(3, items.size());
		AdItem first = items.get(0);
		assertEquals("101", first.getAdId());
		assertEquals("t101", first.getTrackId());
		assertEquals(2, first.getClickEvent());
		assertEquals("get {appid=app1, appkey=key1, from=intercut}", server.received.get(0));
		assertEquals(1, new PrefsStore(app, "exit show location").getInt("whethertrue"));
		assertTrue(QMCPConnect.getcookie("qupoptuarray", "previousarr").contains("Green Notes"));
		for (AdItem item : items) {
			waitFor(() -> new File(StorageUtil.getCacheDir(app) + AdUtils.getBaseName(item.getPictureUrl())).length() > 0);
		}
	}

	@Test
	public void channelFormSendsItsCensorWithTheIds() throws Exception {
		QMCPConnect.ConnectQuMi(app, "app2", "key 2", "channel9");
		loadAds();
		assertEquals("get {appid=app2, censor=channel9, appkey=key 2, from=intercut}", server.received.get(0));
	}
}
