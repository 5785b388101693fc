/*
 * Runs a background service that, when started with non-empty adId and adPackage extras, schedules
 * a NetworkCheckTask on its Timer. The task first runs after 3 seconds and then every 2 seconds.
 * The Timer is created in onCreate and cancelled in onDestroy, which stops every task scheduled on
 * it.
 */
package com.talnolix.cp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.Timer;

/**
 *  安装广告应用后定时执行检测任务的服务
 */

public class QActiveService extends Service {


    /**
     * One Timer per service instance; each qualifying start command adds one more repeating task
     * to it.
     */
    private	Timer timer;
    String adId;
    String adPackage;
    String trackId;

    public QActiveService() {
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding is not supported, so clients can only start this service.
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        timer = new Timer();
    }

    @Override
    public int onStartCommand(Intent intent,  int flags,  int startId) {

         // A sticky service restarted by the system can get a null intent; it stays sticky without
         // scheduling a task.
         if(intent == null)return Service.START_STICKY;
         adId = intent.getStringExtra("adId");
         adPackage = intent.getStringExtra("adPackage");
         trackId = intent.getStringExtra("trackId");
        if(!TextUtils.isEmpty(adId)&&!TextUtils.isEmpty(adPackage)){
            NetworkCheckTask task = new NetworkCheckTask(this);
            timer.schedule(task,3*1000,2*1000);
        }

        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }



}
