package com.lorrono.secretvideorecorder;

import android.app.Application;

import com.lorrono.aesadsnetwork.tasks.AdmobAsyncTask;
import com.lorrono.aesadsnetwork.tasks.AppConfigTask;
import com.lorrono.aesadsnetwork.utils.MyUtil;
import com.lorrono.secretvideorecorder.purchase.PurchaseUtils;

public class MyApplication extends Application {
    // Unpaid defaults; PurchaseUtils.validatePurchaseStatus loads the stored purchases over them.
    public static boolean ADS = true;
    public static boolean HIDE_VIDEO = false;

    @Override
    public void onCreate() {
        super.onCreate();
        PurchaseUtils.validatePurchaseStatus(this);
        AdmobAsyncTask.loadAdmobConfig(this);
        AppConfigTask.loadAppConfig(this);
        MyUtil.setNotificationAdAlarm(this);
    }
}
