/*
 * Tells the server about a package change. run() appends the action and package name to the
 * CommonParams string and sends it with HttpHelper.request. The reply is not read.
 */
package com.ad.track;

import com.talnolix.net.CommonParams;
import com.talnolix.net.HttpHelper;

final class PackageModifyStatTask implements Runnable {
	private final String actionName;
	private final String packageName;
	PackageModifyStatTask(String action, String packageName){
		this.actionName = action;
		this.packageName = packageName;
	}

	@Override
	public void run() {
		StringBuilder sb = new StringBuilder();
		sb.append(CommonParams.build()).append("&action=").append(actionName).append("&packagename=").append(packageName);
		HttpHelper.request("http://wx.mob.adtrack.example/index.php/api/sdk/clickedandroid/pakagemodify?", sb.toString());
	}
}
