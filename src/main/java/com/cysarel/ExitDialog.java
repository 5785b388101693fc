/*
 * Builds the exit-confirmation view: a title, one ad picture and confirm/cancel buttons, laid out
 * in a row in landscape and in a column in portrait. The constructor picks the ad after the one
 * shown last time, using the index kept in the "exit show location" preferences. It loads the
 * picture from the cache file or starts ImageLoadTask, which downloads it and has ImageHandler set
 * it later. The click listeners read the package-visible item, and the image workers read bitmap,
 * handler and imageView.
 */
package com.cysarel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ad.track.AdItem;
import com.ad.track.AdStore;
import com.ad.track.AdTrackUtils;
import com.ad.track.AdUtils;
import com.talnolix.cp.QMCPConnect;
import com.talnolix.inter.QMExitListener;
import com.daltarix.DensityUtil;
import com.daltarix.Logger;
import com.daltarix.PrefsStore;
import com.daltarix.StorageUtil;
import com.daltarix.ThreadPools;

import java.io.File;
import java.util.Map;

public class ExitDialog extends LinearLayout {
	private final String tag = ExitDialog.class.getSimpleName();
	/**
	 * Ad chosen in the constructor; the click listeners read its app name, click event and ids.
	 */
	AdItem item;
	private TextView titleView;
	/**
	 * Set here from the cache file, or later by ImageLoadTask on a worker thread.
	 */
	Bitmap bitmap = null;
	Handler handler = new ImageHandler(this);
	private int location;
	private int showLocation;
	ImageView imageView;

	private TextView okButton, cancelButton;

	public ExitDialog(final Context activity, final QMExitListener exitListener) {
		super(activity);

		// pick the ad after the one shown last time
		location = (new PrefsStore(activity, "exit show location"))
				.getInt("location");
		// PrefsStore.getInt returns -1 for a missing key, so the first showing uses index 0; after
		// that the index comes from the one saved last time.
		showLocation = location == -1 ? 0 : AdUtils.nextAdIndex(location);
		Logger.log(tag, "showLocation=" + showLocation);
		// The shared ad list must already hold an entry at showLocation.
		item = AdStore.getInstance().getItems().get(showLocation);
		Logger.log(tag, "list size=" + AdStore.getInstance().getItems().size());
		// The cache directory path ends in a slash, so the picture URL's base name is appended
		// directly; an empty file counts as not cached.
		File file = new File(
				StorageUtil.getCacheDir(activity) + AdUtils.getBaseName(item.getPictureUrl()));
		if (file.exists() && file.length() > 0) {
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		} else {
			ThreadPools.getExecutor()
			.execute(new ImageLoadTask(this));
		}

		// Horizontal puts title, picture and buttons side by side; vertical stacks them.
		if (AdUtils.isLandscape(activity)) {
			setOrientation(LinearLayout.HORIZONTAL);
		} else {
			setOrientation(LinearLayout.VERTICAL);
		}

		setBackgroundColor(Color.WHITE);
		int padding = DensityUtil.dpToPx(activity, 10f);
		setPadding(padding, padding, padding, padding);

		titleView = new TextView(activity);
		titleView.setTextSize(18);
		titleView.setTextColor(0xFF6F6F6F);
		titleView.setText("确定退出吗?");

		LinearLayout.LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (AdUtils.isLandscape(activity)) {
			// One em wide makes the title wrap one character per line, so it reads top to bottom
			// beside the picture.
			titleView.setEms(1);
		}

		titleView.setLayoutParams(layoutParams);
		this.addView(titleView);

		imageView = new ImageView(activity);
		Map<String, Integer> screenSize = AdUtils.getScreenSize(activity);
		int w = screenSize.get("width");
		int h = screenSize.get("height");
		LinearLayout.LayoutParams imageParams;
		if (AdUtils.isLandscape(activity)) {
			// The picture is a square sized from the shorter side, e.g. 0.7 × 720 = 504 px in
			// landscape, or 0.75 × 1080 = 810 px in portrait.
			imageParams = new LayoutParams(
					(int) (0.7 * h), (int) (0.7 * h));
			imageParams.rightMargin = DensityUtil.dpToPx(activity, 10f);
			imageParams.leftMargin = DensityUtil.dpToPx(activity, 10f);
		} else {
			imageParams = new LayoutParams(
					(int) (0.75 * w), (int) (0.75 * w));
			imageParams.topMargin = DensityUtil.dpToPx(activity, 10f);
			imageParams.bottomMargin = DensityUtil.dpToPx(activity, 10f);
		}
		// Display tracking and saving showLocation happen only when the picture came from the
		// cache; a picture downloaded later is shown by ImageHandler without either step.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			if (QMCPConnect.getQumiConnectInstance().getQMEventListener() != null)
				QMCPConnect.getQumiConnectInstance().getQMEventListener()
						.onShow(item.getAppName());
			AdTrackUtils.sendDisplay(item.getAdId(), item.getTrackId());
			new PrefsStore(activity, "exit show location").putInt("location",
					showLocation);
		}
		imageView.setLayoutParams(imageParams);
		imageView.setOnClickListener(new ImageClickListener(this, activity));
		this.addView(imageView);

		RelativeLayout buttonViewLayout = new RelativeLayout(activity);
		LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonViewLayout.setLayoutParams(buttonsParams);
		this.addView(buttonViewLayout);

		okButton = new TextView(activity);
		okButton.setText("确定");
		okButton.setTextSize(16);
		okButton.setTextColor(0xFF00C0FF);
		okButton.setBackgroundDrawable(null);
		// An id lets the cancel button's RelativeLayout rules point at this button.
		okButton.setId(83);
		RelativeLayout.LayoutParams okParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (AdUtils.isLandscape(activity)) {
			// In landscape the confirm text is one em wide, so it stacks vertically like the
			// title.
			okButton.setMaxEms(1);
		} else {
			okParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			okParams.rightMargin = DensityUtil.dpToPx(activity, 25f);
			okParams.bottomMargin = DensityUtil.dpToPx(activity, 15f);
		}
		okButton.setLayoutParams(okParams);
		okButton.setOnClickListener(new ExitClickListener(this, exitListener));
		buttonViewLayout.addView(okButton);

		cancelButton = new TextView(activity);
		cancelButton.setText("取消");
		cancelButton.setTextSize(16);
		cancelButton.setTextColor(0xFF00C0FF);
		cancelButton.setBackgroundDrawable(null);
		RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (AdUtils.isLandscape(activity)) {
			cancelButton.setEms(1);
			// Landscape puts cancel under confirm; portrait puts it left of confirm, sharing its
			// bottom edge.
			cancelParams.addRule(RelativeLayout.BELOW,
					okButton.getId());
			cancelParams.topMargin = DensityUtil.dpToPx(activity, 15f);
		} else {
			cancelParams.addRule(RelativeLayout.ALIGN_BOTTOM, okButton
					.getId());
			cancelParams.addRule(RelativeLayout.LEFT_OF, okButton.getId());
			cancelParams.rightMargin = DensityUtil.dpToPx(activity, 15f);
		}

		cancelButton.setLayoutParams(cancelParams);
		cancelButton.setOnClickListener(new CancelClickListener(this));
		buttonViewLayout.addView(cancelButton);

	}
}
