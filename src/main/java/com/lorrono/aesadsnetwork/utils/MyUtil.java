/*
 * Helpers for an app-promotion feature: checking whether a package is installed, scheduling a
 * daily broadcast alarm, posting a notification for a promoted app with its icon, opening a store
 * page, and a pulse animation that scales a view. The alarm and the notification both send
 * broadcasts to AlarmReceiver. The alarm helper and the store helper each keep state in their own
 * small preferences file. The notification is posted only after Glide either loads the icon or
 * fails, with a bundled default picture used on failure.
 */
package com.lorrono.aesadsnetwork.utils;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;

import com.lorrono.aesadsnetwork.R;
import com.lorrono.aesadsnetwork.models.AppModel;
import com.lorrono.aesadsnetwork.models.GetAppsTask;
import com.lorrono.aesadsnetwork.receivers.AlarmReceiver;
import com.lorrono.aesadsnetwork.services.CrashReportService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyUtil {
    private static final String TAG = MyUtil.class.getSimpleName();

    /**
     * Reports installed unless the package manager throws NameNotFoundException. The
     * GET_ACTIVITIES flag only affects what info is fetched, not the answer.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        boolean installed = true;
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public static void setNotificationAdAlarm(Context context) {
        // The isSetAlarm flag means the alarm is scheduled at most once, since nothing here ever
        // clears the flag.
        SharedPreferences prefs = context.getSharedPreferences("SetNotificationAdAlarm", Context.MODE_PRIVATE);
        boolean isSetAlarm = prefs.getBoolean("isSetAlarm", false);
        long currentTime = System.currentTimeMillis();
        // Before this fixed date the method returns without setting the flag, so each later call
        // checks again. If the parser returns null, the date check is skipped.
        Date dateShowNoti = CrashReportService.convertStringToDate("06/01/2016 13:00:30");
        if (dateShowNoti != null && currentTime < dateShowNoti.getTime()) {
            return;
        }
        if (isSetAlarm) return;

        Intent myIntent = new Intent(context, AlarmReceiver.class);
        // Request code 0 with no flags gives an equal PendingIntent on every call, so scheduling
        // with it again replaces the earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                myIntent, 0);
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Calendar firingCal = Calendar.getInstance();

        // HOUR is the 12-hour field, so HOUR 9 together with AM_PM set to PM gives 21:00:00 today.
        // If that time has already passed, the alarm manager fires the first alarm right away and
        // then once a day.
        firingCal.set(Calendar.HOUR, 9); // At the hour you wanna fire
        firingCal.set(Calendar.MINUTE, 0); // Particular minute
        firingCal.set(Calendar.SECOND, 0); // particular second
        firingCal.set(Calendar.AM_PM, Calendar.PM);

        long intendedTime = firingCal.getTimeInMillis();
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, intendedTime, AlarmManager.INTERVAL_DAY,
                pendingIntent);
        prefs.edit().putBoolean("isSetAlarm", true).apply();
        Log.d(TAG, "fireNotificationAd 111");
    }

    public static void fireNotificationAd(final Context context, final AppModel app) {
        Log.d(TAG, "fireNotificationAd 222");
        // Glide loads the icon as a Bitmap. On success the SimpleTarget below posts the
        // notification, and on failure onException posts it with the default drawable, so either
        // path ends in showNotificationWithBitmap.
        Glide.with(context).load(app.image_url).asBitmap()
                .error(R.drawable.default_app)
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target,
                                               boolean isFirstResource) {

                        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.default_app);
                        showNotificationWithBitmap(context, app, bmp);
                        // Returning false lets Glide pass the failure on to the target as well,
                        // and the SimpleTarget does not override failure handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        // Returning false lets Glide deliver the bitmap to the target below as
                        // usual.
                        return false;
                    }
                })
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource,
                                                GlideAnimation<? super Bitmap> glideAnimation) {
                        showNotificationWithBitmap(context, app, resource);
                    }
                });
    }

    private static void showNotificationWithBitmap(final Context context, final AppModel app, Bitmap resource) {
        Log.d(TAG, "fireNotificationAd showNotificationWithBitmap222");
        Intent notificationIntent = new Intent(context, AlarmReceiver.class);
        notificationIntent.setAction("com.notification.FireNotification");
        notificationIntent.putExtra("PCK_NAME", app.package_name);
        // The same fixed id serves as both the PendingIntent request code and the notification id.
        // So a new ad notification replaces the previous one, and FLAG_UPDATE_CURRENT puts the
        // newest PCK_NAME extra into the shared PendingIntent.
        int requestID = 3016;

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                requestID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // setOngoing keeps the notification from being swiped away, while setAutoCancel removes it
        // once tapped. The tap sends the FireNotification broadcast with PCK_NAME to
        // AlarmReceiver.
        Notification noti = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.default_app).setLargeIcon(resource)
                .setAutoCancel(true).setContentTitle(app.app_name)
                .setContentText(context.getResources().getText(R.string.new_app))
                .setContentIntent(pendingIntent).setOngoing(true).build();

        NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.notify(requestID, noti);
    }

    public static void openAppOnStore(Context context, String requestedPck) {
        final SharedPreferences preferences = context.getSharedPreferences("openAppOnStore", Context.MODE_PRIVATE);

        // The app list loads in the background, so its first package is saved for a later call.
        // This call uses whatever was saved before, or the built-in default package when nothing
        // has been saved yet.
        new GetAppsTask(new GetAppsTask.LoadAppCallBack() {
            @Override
            public void onAppLoaded(List<AppModel> list) {
                Log.d("tag", "list: "+list.size());
                if(list.size() > 0){
                    preferences.edit().putString("APP_PCK", list.get(0).package_name).apply();
                }
            }
        }, context).execute();
        String pck = "com.multimedia.keypad.lock.screen";
        String savedPck = preferences.getString("APP_PCK", null);
        if(savedPck!=null){
            pck = savedPck;
        }
        // The saved or default promo only stands in when the caller names no package.
        if(requestedPck!=null){
            pck = requestedPck;
        }

        // The market: scheme opens a store app. When no activity handles it, the same package
        // opens as a Play Store web page, and that second startActivity is not guarded.
        final Uri marketUri = Uri.parse("market://details?id=" + pck);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, marketUri);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + pck)));
        }
    }

    public static void animateView(View v) {
        // With these values the view shrinks to 85% and swells to 110% within 150 ms, starting
        // after a 100 ms delay.
        ObjectAnimator animator = getPulseAnimator(v, 0.85f, 1.1f, 150);
        animator.setStartDelay(100);
        animator.start();
    }

    public static ObjectAnimator getPulseAnimator(View labelToAnimate,
                                                  float decreaseRatio, float increaseRatio, int duration) {
        // Keyframe fractions are shares of the duration. With 150 ms, the scale starts at 1,
        // reaches decreaseRatio at about 41 ms (0.275), reaches increaseRatio at about 104 ms
        // (0.69) and returns to 1 at 150 ms. Both axes use the same keyframes, so the view keeps
        // its proportions.
        Keyframe k0 = Keyframe.ofFloat(0f, 1f);
        Keyframe k1 = Keyframe.ofFloat(0.275f, decreaseRatio);
        Keyframe k2 = Keyframe.ofFloat(0.69f, increaseRatio);
        Keyframe k3 = Keyframe.ofFloat(1f, 1f);

        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe("scaleX", k0, k1, k2, k3);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe("scaleY", k0, k1, k2, k3);
        ObjectAnimator pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(labelToAnimate, scaleX, scaleY);
        pulseAnimator.setDuration(duration);

        return pulseAnimator;
    }
}
