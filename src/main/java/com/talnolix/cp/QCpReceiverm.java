/*
 * Listens for package add and remove broadcasts. A removal only records the package name and the
 * action. An addition also searches the stored ad items for that package. The first match launches
 * the app if it has a launcher activity and reports the install with the item's ad and track ids.
 * It then starts QActiveService with adId, adPackage and trackId extras. Every broadcast ends by
 * reporting the recorded action and package.
 */
package com.talnolix.cp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ad.track.AdItem;
import com.ad.track.AdStore;
import com.ad.track.AdTrackUtils;
import com.daltarix.Logger;

import java.util.List;

public class QCpReceiverm extends BroadcastReceiver {
    /**
     * These fields keep their values only for the life of this receiver object; any other action
     * leaves them as they were, null on a fresh receiver, and they are still reported.
     */
    String lastPackage ;
    String lastAction;
    @Override
    public void onReceive(Context context, Intent intent){
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            // The data string has the form "package:<name>", and the eight-character scheme prefix
            // is cut off to leave the package name.
            String packageName = intent.getDataString().substring(8);
            Logger.debug("1PackageReceiverTest" , "PACKAGE_REMOVED:" + packageName);
            lastPackage = packageName;
            lastAction = "remove";

        }
        else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            String packageName = intent.getDataString().substring(8);
            Logger.debug("2PackageReceiverTest" , "PACKAGE_ADDED:" + packageName);
            lastAction = "add";

            lastPackage = packageName;

            List<AdItem> items = AdStore.getInstance().getItems();
            if(items != null && items.size()>0){

                for (int i = 0; i < items.size(); i++) {
                    if(lastPackage.equals(items.get(i).getPackageName())) {
                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                        if (launchIntent != null) {
                            // A context outside an activity needs NEW_TASK to start an activity.
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(launchIntent);
                        }

                        AdTrackUtils.sendInstall(items.get(i).getAdId(),items.get(i).getTrackId());

                        Intent serviceIntent = new Intent(context, QActiveService.class);
                        serviceIntent.putExtra("adId", items.get(i).getAdId());
                        serviceIntent.putExtra("adPackage", items.get(i).getPackageName());
                        serviceIntent.putExtra("trackId",  items.get(i).getTrackId());

                        context.startService(serviceIntent);
                        // Only the first ad item with this package name is handled.
                        break;
                    }
                }
            }


        }
        //统计安装/卸载行为
        AdTrackUtils.sendPackageModify(lastAction,lastPackage);
    }

}
