package com.lorrono.aesadsnetwork.receivers;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorrono.aesadsnetwork.models.AppModel;
import com.lorrono.aesadsnetwork.tasks.MyNativeAdsTask;
import com.lorrono.aesadsnetwork.utils.MyUtil;

/**
 * The daily alarm fires a notification ad; a tap on that notification opens the app's store page.
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String ACTION_FIRE_NOTIFICATION = "com.notification.FireNotification";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_FIRE_NOTIFICATION.equals(intent.getAction())) {
            String pck = intent.getStringExtra("PCK_NAME");
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pck))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + pck))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } else {
            final Context appContext = context.getApplicationContext();
            new MyNativeAdsTask(appContext).setOnNativeAdListener(new MyNativeAdsTask.OnNativeAdListener() {
                @Override
                public void onNativeAdLoaded(AppModel appModel) {
                    MyUtil.fireNotificationAd(appContext, appModel);
                }
            }).execute();
        }
    }
}
