/*
 * Builds and shows the popup ad dialog entirely in its constructor. It picks the ad after the
 * index saved under "previous" and saves the new index. It then lays out a square rounded picture
 * sized to three quarters of the shorter screen side, with a close label in the top right, and
 * loads the picture through a loader shared by every instance. After that it shows the dialog,
 * reports the display and tells the event listener. A tap on the picture or on the close label is
 * passed to the ExitCallback as TAG_IMAGE or TAG_CLOSE.
 */
package com.talnolix.cp;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ad.track.AdClicker;
import com.ad.track.AdItem;
import com.ad.track.AdStore;
import com.ad.track.AdTrackUtils;
import com.ad.track.AdUtils;
import com.cysarel.RoundedImageView;
import com.cysarel.RoundedWhiteLayout;
import com.daltarix.DensityUtil;
import com.daltarix.ImageCallback;
import com.daltarix.ImageLoader;
import com.daltarix.PrefsStore;
import com.talnolix.inter.QMEventListener;

import java.util.Map;

/**
 * 插屏广告: shows the ad after the one shown last, as soon as it is made.
 */
public class CpDialog extends Dialog {
	public static final int TAG_IMAGE = 0;
	public static final int TAG_CLOSE = 1;
	// one cache for every popup, so a picture already fetched shows at once
	private static final ImageLoader imageLoader = new ImageLoader();
	private final ExitCallback callback;
	/**
	 * The ad this dialog shows, fixed once at construction.
	 */
	AdItem item;
	RoundedImageView imageView;

	public CpDialog(Context context, ExitCallback exitCallback) {
		super(context);
		callback = exitCallback;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// the index of the popup's last ad, beside the exit dialog's in the same store
		PrefsStore store = new PrefsStore(context, "exit show location");
		// Worked example: if "previous" holds 0 and nextAdIndex(0) gives 2, item 2 is shown and 2
		// is saved, so the next popup starts from 2.
		int showLocation = AdUtils.nextAdIndex(store.getInt("previous"));
		item = AdStore.getInstance().getItems().get(showLocation);
		store.putInt("previous", showLocation);

		RoundedWhiteLayout layout = new RoundedWhiteLayout(context);
		int padding = DensityUtil.dpToPx(context, 10f);
		layout.setPadding(padding, padding, padding, padding);

		Map<String, Integer> screenSize = AdUtils.getScreenSize(context);
		// For a 1080 by 1920 screen the side is 0.75 × 1080 = 810 pixels, truncated to an int.
		int side = (int) (0.75 * Math.min(screenSize.get("width"), screenSize.get("height")));
		imageView = new RoundedImageView(context);
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(side, side);
		imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageView.setLayoutParams(imageParams);
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onImageClick();
			}
		});
		layout.addView(imageView);

		TextView closeView = new TextView(context);
		closeView.setText("关闭");
		closeView.setTextSize(14);
		closeView.setTextColor(Color.WHITE);
		closeView.setBackgroundColor(0xFF6F6F6F);
		// Half padding above and below: with 10 dp at density 2, the sides get 20 px and the top
		// and bottom 10 px.
		closeView.setPadding(padding, padding / 2, padding, padding / 2);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeView.setLayoutParams(closeParams);
		closeView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The dialog is dismissed before the callback runs, so the callback sees it
				// already closed.
				dismiss();
				callback.btnOnclick(TAG_CLOSE);
			}
		});
		layout.addView(closeView);
		setContentView(layout);

		// loadDrawable may return a drawable at once, which is set below, or null; the callback
		// sets a fetched drawable later, and a null result leaves the view empty.
		Drawable drawable = imageLoader.loadDrawable(item.getPictureUrl(), new ImageCallback() {
			public void imageLoaded(Drawable loaded, String url) {
				if (loaded != null) {
					imageView.setImageDrawable(loaded);
				}
			}
		});
		if (drawable != null) {
			imageView.setImageDrawable(drawable);
		}

		// The dialog is shown only after its content and any picture returned at once are set; the
		// display report and onShow follow the show.
		show();
		AdTrackUtils.sendDisplay(item.getAdId(), item.getTrackId());
		QMEventListener listener = QMCPConnect.getQumiConnectInstance().getQMEventListener();
		if (listener != null) {
			listener.onShow(item.getAppName());
		}
	}

	/**
	 * As the exit dialog's picture: click event 2 opens or downloads the app, 1 reports the click and
	 * opens the ad page.
	 */
	void onImageClick() {
		// The listener hears the click before any action, whatever the click event; for a value
		// other than 1 or 2, the method only closes and calls back.
		QMEventListener listener = QMCPConnect.getQumiConnectInstance().getQMEventListener();
		if (listener != null) {
			listener.onClicked(item.getAppName());
		}
		if (item.getClickEvent() == 2) {
			new AdClicker(getContext()).openOrDownload(item);
		} else if (item.getClickEvent() == 1) {
			AdTrackUtils.sendClick(item.getAdId(), item.getTrackId());
			AdUtils.openAdPage(getContext(), item);
		}
		// Closes through QMCPConnect rather than dismiss(), then tells the callback TAG_IMAGE.
		QMCPConnect.cancelCPDialog();
		callback.btnOnclick(TAG_IMAGE);
	}
}
