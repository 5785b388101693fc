package com.talnolix.cp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import com.ad.track.AdTrackUtils;
import com.ad.track.AdUtils;
import com.cysarel.RoundedImageView;
import com.cysarel.RoundedLayout;
import com.cysarel.RoundedWhiteLayout;
import com.daltarix.ImageLoader;
import com.daltarix.PrefsStore;
import com.talnolix.crypt.StringCipher;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class ToolsTest extends SdkTestBase {

	@Test
	public void storedValuesReadBack() {
		QMCPConnect.savecookie("store", "key", "value");
		assertEquals("value", QMCPConnect.getcookie("store", "key"));
		assertNull(QMCPConnect.getcookie("store", "missing"));
		assertNull(QMCPConnect.getcookie("other store", "key"));
		assertEquals(-1, new PrefsStore(app, "store").getInt("missing"));
	}

	@Test
	public void imageLoaderCallsBackOnTheCallersLooperThenAnswersFromItsCache() throws Exception {
		ImageLoader loader = new ImageLoader();
		String url = "http://127.0.0.1:" + server.getPort() + "/files/ad102.png";
		List<Drawable> loaded = new ArrayList<>();
		assertNull(loader.loadDrawable(url, (drawable, from) -> {
			assertSame(Looper.getMainLooper(), Looper.myLooper());
			assertEquals(url, from);
			loaded.add(drawable);
		}));
		waitFor(() -> !loaded.isEmpty());
		assertEquals(0xFF28AA3C, ((BitmapDrawable) loaded.get(0)).getBitmap().getPixel(5, 5));
		assertSame(loaded.get(0), loader.loadDrawable(url, null));
	}

	@Test
	public void stringCipherDependsOnTextAndKey() {
		String encoded = StringCipher.encode("广告 text", "key1");
		assertEquals(encoded, StringCipher.encode("广告 text", "key1"));
		assertNotEquals(encoded, StringCipher.encode("广告 text", "key2"));
		// ten zeros and sixteen hex digits of check before the GBK text
		assertEquals(26 + 9, Base64.decode(encoded, Base64.NO_WRAP).length);
		assertEquals("", StringCipher.encode(null, "key1"));
		assertEquals("", StringCipher.encode("text", null));
	}

	private static Bitmap draw(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 100, 100);
		Bitmap shot = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		return shot;
	}

	@Test
	public void roundedViewsClearTheirCorners() {
		Bitmap picture = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		RoundedImageView imageView = new RoundedImageView(app);
		imageView.setImageBitmap(picture);
		// a picture that arrives later asks for the draw that shows it
		assertTrue(shadowOf(imageView).wasInvalidated());
		Bitmap shot = draw(imageView);
		assertEquals(0, shot.getPixel(0, 0));
		assertEquals(Color.BLUE, shot.getPixel(50, 50));
		shot = draw(new RoundedWhiteLayout(app));
		assertEquals(0, shot.getPixel(0, 0));
		assertEquals(Color.WHITE, shot.getPixel(50, 50));
		assertEquals(0, draw(new RoundedLayout(app)).getPixel(50, 50));
	}

	@Test
	public void assetsLoadAsBitmaps() throws Exception {
		// a host whose package holds assets/logo.png
		File apk = File.createTempFile("host", ".apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/logo.png"));
			zip.write(Files.readAllBytes(Paths.get("stubs/files/ad102.png")));
		}
		AssetManager assets = AssetManager.class.getConstructor().newInstance();
		AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
		Context host = new ContextWrapper(app) {
			public AssetManager getAssets() {
				return assets;
			}
		};
		assertEquals(120, AdTrackUtils.loadAsset(host, "logo.png").getWidth());
		assertEquals(0xFF28AA3C, AdUtils.loadAssetBitmap(host, "logo.png").getPixel(1, 1));
		assertNull(AdTrackUtils.loadAsset(host, "missing.png"));
		assertNull(AdUtils.loadAssetBitmap(host, "missing.png"));
	}
}
