/*
 * Answers three independent questions about another app, given its package name: is it installed,
 * does it appear to be running, and is it in the recent task list. Each static method takes a
 * Context and keeps no state between calls. The running check also reads the QMCPConnect.ifScan
 * flag and TopAppReader when the process list is short.
 */
package com.ad.track;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.talnolix.cp.QMCPConnect;

import java.util.Iterator;
import java.util.List;

/**
 * 查询程序当前运行状态的工具类
 */
public final class AppStateChecker {

	/**
	 * 检测APP是否安装
	 */
	 public static boolean isPackageInstalled(Context context,String packageName){
		 PackageInfo packageInfo;
		    try {
		        // An unknown package throws NameNotFoundException, which is turned into a false
		        // result below.
		        packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		    } catch (PackageManager.NameNotFoundException e) {
		        packageInfo = null;
		    }
		    if(packageInfo == null){
		        return false;
		    }else{
		        return true;
		    }
	    }
	
	/**
	 * 程序是否在运行
	 */
	public static boolean isAppRunning(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am
				.getRunningAppProcesses();
		
		// With three or fewer visible processes the list is not searched and the top package
		// decides instead. Every uncertain case counts as running: the LeMobile maker, scanning
		// turned off, a read error or an empty top name.
		if (list.size() <= 3) {
			// 进程列表过短时改用前台应用判断
			 if(Build.MANUFACTURER.equals("LeMobile")){
				 return true;
			 }
			 if(!QMCPConnect.ifScan){//配置项为false则不扫描
				 return true;
			 }
			 String topPackageName="";
			try {
				topPackageName = TopAppReader.getTopPackageName();
			} catch (Exception e) {
				return true;//出错时默认视为在运行
			}
			 if(TextUtils.isEmpty(topPackageName)){
				 return true;
			 }else if(topPackageName.equalsIgnoreCase(packageName) ||  topPackageName.contains("com.android")){
				 return true;
			 }else{
				 return false;
			 }
		}
		for (RunningAppProcessInfo info : list) {
			String[] pkgList = info.pkgList;
			// Matching is case-insensitive over every package listed for each process.
			for (int i = 0; i < pkgList.length; i++) {
				if (pkgList[i].equalsIgnoreCase(packageName))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * 程序是否在最近任务中
	 */
	public static boolean isAppInRecentTasks(Context context, String packageName){
		boolean found = false;
		ActivityManager am = (ActivityManager)context.getSystemService (Context.ACTIVITY_SERVICE);
		try {
			PackageManager pm = context.getPackageManager();
			// At most 64 recent tasks are requested. A SecurityException from a missing task
			// permission is caught below and leaves found false.
			List<ActivityManager.RecentTaskInfo> tasks = am.getRecentTasks(64,0);    //get任务列表
			for (Iterator<ActivityManager.RecentTaskInfo> iterator = tasks.iterator(); iterator.hasNext();)      
			{
				ActivityManager.RecentTaskInfo task = iterator.next();
				ResolveInfo resInfo = pm.resolveActivity(task.baseIntent, 0); //从任务信息里复原主界面类

				if (resInfo == null)          //没任务信息
					continue;                  //下一次循环

				final String itemPackageName = resInfo.activityInfo.packageName; // 获取主界面类的包名

				if (itemPackageName.equalsIgnoreCase(packageName)) {
					found = true;
					break;
				}
			}
			
		}catch (java.lang.SecurityException e) {
			Log.e("dg", "权限缺失，请在AndroidManifest.xml中添加：android.permission.GET_TASKS");
			Log.e("dg", "权限缺失，请在AndroidManifest.xml中添加：android.permission.GET_TASKS");
			Log.e("dg", "权限缺失，请在AndroidManifest.xml中添加：android.permission.GET_TASKS");
		}
		return found;
	}
	
	
}
