/*
 * AsyncTask that caches one ad's picture. It builds the cache path the same way saveBitmap does,
 * and only when that file is missing does it delete any leftover ".tmp", fetch the image and save
 * it. Only params[0] is used, and the result is a fixed string.
 */
package com.ad.track;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.talnolix.cp.QMCPConnect;
import com.daltarix.StorageUtil;

import java.io.File;

public final class ImageDownloadTask extends AsyncTask<AdItem, Void, String> {

	public ImageDownloadTask() {
	}

	@Override
	protected String doInBackground(AdItem... params) {
		Bitmap bitmap = null;		
		String cacheDir = StorageUtil.getCacheDir(QMCPConnect.ctx);
		// Same naming as saveBitmap, for example "/img/banner.png" gives cacheDir plus "banner"; a
		// last segment shorter than four characters throws.
		String path = cacheDir+params[0].getPictureUrl().split("/")[(-1 + params[0].getPictureUrl().split("/").length)].substring(0,
				-4 + params[0].getPictureUrl().split("/")[(-1 + params[0].getPictureUrl().split("/").length)]
						.length());
		File bitmapFile = new File(path);
		if (!bitmapFile.exists()) {
			String tmpPath = bitmapFile.getAbsolutePath() + ".tmp";
			bitmapFile = new File(tmpPath);
			if (bitmapFile.exists()) {
				// Clears a partial file left by an earlier save that never reached its rename.
				bitmapFile.delete();
			}
			bitmap = AdUtils.fetchBitmap(params[0].getPictureUrl());
			AdUtils.saveBitmap(bitmap, params[0].getPictureUrl());
		}			
		return "get bitmap";
	}
}
