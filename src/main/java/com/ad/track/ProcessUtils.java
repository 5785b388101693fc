/*
 * Finds the current process's name by matching its pid against the running processes that the
 * activity manager reports through the SDK's stored context.
 */
package com.ad.track;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;

import com.talnolix.cp.QMCPConnect;

import java.util.List;

public final class ProcessUtils {

	/**
	 * 当前进程名; null when the process is not listed.
	 */
	public static String getProcessName() {
		ActivityManager am = (ActivityManager) QMCPConnect.ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> list = am.getRunningAppProcesses();
		// A null list falls through to null, the same as when no entry has a matching pid.
		if (list != null) {
			for (RunningAppProcessInfo info : list) {
				if (info.pid == Process.myPid()) {
					return info.processName;
				}
			}
		}
		return null;
	}
}
