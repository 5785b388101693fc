/*
 * Acts as the static entry point for the ad features. ConnectQuMi must run first: it prepares
 * storage directories, clears myappkey and builds the shared instance, whose constructor
 * initialises QuMiSdk. Until then getQumiConnectInstance returns null. The static ctx is
 * overwritten by most calls, and getcookie and savecookie read preferences through whichever
 * context was set last. The exit ad shows a CpDialogFragment, or a plain confirm dialog when no
 * network is connected. The popup ad builds a CpDialog that is kept statically so it can be
 * dismissed later.
 */
package com.talnolix.cp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.ad.track.AdItem;
import com.ad.track.AdManager;
import com.ad.track.AdStore;
import com.ad.track.AdUtils;
import com.ad.track.ProcessUtils;
import com.talnolix.crypt.QuMiSdk;
import com.talnolix.inter.QMEventListener;
import com.talnolix.inter.QMExitListener;
import com.daltarix.Logger;
import com.daltarix.PrefsStore;
import com.daltarix.StorageUtil;

import java.util.List;

public class QMCPConnect {
	public static Context ctx;
	//抽屉广告dialog
	private static CpDialogFragment exitDialog;
	//插屏广告dialog
	static CpDialog popupDialog;

	public static boolean ifScan = false;
	public static int myirtime = 0;
	public static String myappkey = "";
	private static QMCPConnect instance = null;

	/**
	 * Updates the shared context but does not create an instance; the result stays null before
	 * ConnectQuMi.
	 */
	public static QMCPConnect getQumiConnectInstance(Context context) {
		ctx =context;
		return instance;
	}

	public static QMCPConnect getQumiConnectInstance() {

		return instance;
	}

	private QMEventListener eventListener;

	/**
	 * 实例化广告连接器
	 * （cp渠道）
	 */
	public QMCPConnect(Context context, String appId, String appKey) {
		ctx = context;

		Logger.debug("adsdk","appid:" +appId);
		QuMiSdk.init(context, appId, appKey);
	}
	/**
	 * 实例化广告连接器
	 * （联运渠道）
	 */
	public QMCPConnect(Context context, String appId, String appKey,
					   String censor) {
		ctx = context;
		Logger.debug("adsdk","appid:" +appId);
		QuMiSdk.init(context, appId, appKey, censor);
	}
	/**
	 * 实例化广告连接器
	 * （cp渠道）
	 */
	public static void ConnectQuMi(Context context, String appId, String appKey) {


		ctx = context;
		StorageUtil.ensureDirectories(context);
		myappkey ="";
		instance = new QMCPConnect(context, appId, appKey);
	}
	/**
	 * 初始化
	 *
	 * （联运渠道）
	 */
	public static void ConnectQuMi(Context context, String appId, String appKey,
								   String censor) {

		ctx = context;
		StorageUtil.ensureDirectories(context);
		myappkey ="";
		instance = new QMCPConnect(context, appId, appKey, censor);
	}

	/**
	 * Dismisses the exit dialog only when one exists and is currently visible.
	 */
	public static void canceldialog(){
		if (exitDialog != null) {
			if(exitDialog.isVisible()){
				exitDialog.dismiss();
			}
		}

	}
	public static void cancelCPDialog(){
		if (popupDialog != null) {
			if(popupDialog.isShowing()){
				popupDialog.dismiss();
			}
		}
	}
	/**
	 * Opens a preference store named storeName through the static ctx, so a context must have been
	 * set by an earlier call.
	 */
	public static String getcookie(String storeName,String key){
		PrefsStore store = new PrefsStore(ctx,storeName);
		return store.getString(key);
	}
	public static void savecookie(String storeName,String key,String value){
		PrefsStore store = new PrefsStore(ctx,storeName);

		store.putString(key, value);

	}
	/**
	 * 抽屉广告
	 *
	 * @param activity
	 * @param exitListener
	 */
	public void showQuMiExitAd(Activity activity, final QMExitListener exitListener) {
		ctx = activity.getApplicationContext();


		List<AdItem> items = AdStore.getInstance().getItems();
		// With no ads loaded, the caller is told to finish at once without any dialog.
		if(items.size()==0){
			exitListener.onCompleted();
			return;
		}

		// When offline, a confirm dialog replaces the ad: the positive button completes the exit,
		// while the negative one only closes the dialog and the caller stays open.
		if (!AdUtils.isAnyNetworkConnected(activity.getApplicationContext())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("确认退出吗？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int which) {
							dialog.dismiss();
							exitListener.onCompleted();
						}
					});

			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int which) {
							dialog.dismiss();
						}
					});

			builder.create().show();
			return;
		}
		exitDialog = new CpDialogFragment();
		//传递监听函数
		exitDialog.exitListener = exitListener;
		exitDialog.show(activity.getFragmentManager(), "showDialog");

	}

	/**
	 * Holds the currentTimeMillis value of the last popup created by this instance; zero means
	 * none yet, so the first request always passes.
	 */
	private long lastPopupTime = 0;
	/**
	 * 插屏广告
	 */
	public void showPopUpAd(Context context) {
			List<AdItem> items = AdStore.getInstance().getItems();
			if(items.size()==0){
				Log.e("cp","没有广告");
				return;
			}
		if (!AdUtils.isAnyNetworkConnected(context)) {
			Toast.makeText(context,"网络不可用",Toast.LENGTH_SHORT).show();
			return;
		}
		long nowTime = System.currentTimeMillis();

		// A new popup is built only when at least 5 units of currentTimeMillis have passed since
		// the previous one; otherwise the request is logged and dropped.
		if(nowTime-lastPopupTime>=5){
			// The callback ignores button taps; keeping the dialog in popupDialog lets
			// cancelCPDialog dismiss it.
			popupDialog = new CpDialog(context,new ExitCallback(){
				@Override
				public void btnOnclick(int tag) {
				}
			});
			lastPopupTime = System.currentTimeMillis();
		}else{
			Log.e("cp","插屏请求太频繁");
			return;
		}


	}

	/**
	 * 通知UI线程的消息处理
	 */
	Handler handler = new LoadDataHandler(this);

	/**
	 * 初始化弹出插屏广告
	 */
	public void initPopAd(Context context) {
		ctx = context;
		// Ads are loaded only while the store is not ready, so repeated calls do not trigger
		// reloads.
		if(!AdStore.getInstance().getReady()){
			AdManager.getInstance(ctx).loadAds();
		}
	}

	/**
	 * 设置事件监听函数
	 *
	 * @param eventListener
	 */
	public void setQMEventListener(QMEventListener eventListener) {
		this.eventListener = eventListener;
	}

	/**
	 * 获取事件监听函数
	 */
	public QMEventListener getQMEventListener() {
		return eventListener;
	}

	/**
	 * 判断是不是CP的主进程
	 * @param ctx
	 */
	public void ifScanSuccess(Context ctx){

		// The check runs only above KITKAT_WATCH (API 20). It sets ifScan when the current process
		// name equals the package name, which holds in the app's main process. Nothing here resets
		// the flag to false.
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT_WATCH){
			String packageName = ctx.getPackageName();
			String scanProcessName = ProcessUtils.getProcessName();
			Logger.info("cp","packageName="+packageName+"-----scanProcessName:"+scanProcessName);
			if(packageName.equals(scanProcessName)){
				ifScan = true;
			}
		}
	}
}
