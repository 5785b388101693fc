/*
 * Reads the package of the top activity of the most recent running task, through the SDK's stored
 * context.
 */
package com.ad.track;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;

import com.talnolix.cp.QMCPConnect;

import java.util.List;

final class TopAppReader {

	/**
	 * 前台任务的包名; "" when there is none. Throws when the tasks cannot be read.
	 */
	static String getTopPackageName() {
		ActivityManager am = (ActivityManager) QMCPConnect.ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> tasks = am.getRunningTasks(1);
		// No task, or a first task with no top activity, gives the empty string rather than null.
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return "";
		}
		return tasks.get(0).topActivity.getPackageName();
	}
}
