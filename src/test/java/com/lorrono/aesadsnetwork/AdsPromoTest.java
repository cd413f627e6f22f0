/*
 * Tests the ads library's promo features: its own interstitial screen, the notification ad sent by
 * an alarm, and opening the store, each fed by promo lists written under bs/ on the server. Before
 * each test the package "com.installed" is made known to the package manager and an icon file is
 * served. Every test expects "com.promo", the first listed entry that is not installed and, in the
 * interstitial list, not switched off. Served files are removed after each test.
 */
package com.lorrono.aesadsnetwork;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;

import com.lorrono.aesadsnetwork.receivers.AlarmReceiver;
import com.lorrono.aesadsnetwork.utils.MyUtil;
import com.lorrono.secretvideorecorder.RobolectricBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import static com.lorrono.aesadsnetwork.AdsLibraryTest.drainTasks;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AdsPromoTest extends RobolectricBase {
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg==";

    @Before
    public void installOneApp() throws Exception {
        // Lets tasks queued earlier finish before the test changes the package manager and the
        // served files.
        drainTasks();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.installed";
        shadowOf(app.getPackageManager()).installPackage(installed);
        new File(serverRoot, "bs").mkdirs();
        // Promo lines that name "icon.png" point at this file; a test that passes "missing.png"
        // names an icon that is not served.
        Files.write(new File(serverRoot, "bs/icon.png").toPath(), Base64.getDecoder().decode(PNG));
    }

    @After
    public void clear() {
        AdsLibraryTest.clearServer();
    }

    private static void servePromos(String file, String icon) throws Exception {
        // The placeholders are the title number, the package id and the enable value; for example
        // the third line has title "Promo 3", id "com.promo" and enable 1.
        String line = "{\"prio\":1,\"title\":\"Promo %s\",\"id\":\"%s\",\"icon_url\":\"http://203.0.113.10:8080/bs/" + icon + "\",\"enable\":%d}\n";
        // Only the interstitial list has an "enable" switch.
        serve("bs/" + file, String.format(line, 1, "com.installed", 1) + (file.startsWith("my") ? String.format(line, 2, "com.off", 0) : "")
                + String.format(line, 3, "com.promo", 1) + String.format(line, 4, "com.later", 1));
    }

    private Uri nextStarted() {
        return shadowOf(app).getNextStartedActivity().getData();
    }

    @Test
    public void interstitialShowsFirstPromoNotInstalled() throws Exception {
        servePromos("my_interstitial.txt", "icon.png");
        MyInterstitialAd.showMyInterstitialAd(app);
        // The promo list is fetched in the background, so the screen start is awaited instead of
        // checked right after the call.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent shown = shadowOf(app).getNextStartedActivity();
        // "com.installed" is passed over as installed and "com.off" as switched off, which leaves
        // "com.promo" ahead of "com.later".
        assertEquals("com.promo", shown.getStringExtra(MyInterstitialActivity.APP_PCK));

        MyInterstitialActivity activity = Robolectric.buildActivity(MyInterstitialActivity.class, shown).setup().get();
        View image = activity.findViewById(R.id.my_ad_img);
        waitFor(() -> image.getVisibility() == View.VISIBLE);
        image.performClick();
        assertEquals(Uri.parse("market://details?id=com.promo"), nextStarted());
        // Without a store app, a browser opens the same page.
        shadowOf(app).checkActivities(true);
        // With activity checks on, an intent that nothing resolves is not delivered; only this web
        // page intent has a handler, so the same click now ends at the web store page.
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.promo");
        addHandler(new Intent(Intent.ACTION_VIEW, web));
        image.performClick();
        assertEquals(web, nextStarted());
        activity.findViewById(R.id.close_ad_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    private PendingIntent notificationAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Picks the alarm whose saved intent targets AlarmReceiver; null when none is
            // scheduled.
            if (AlarmReceiver.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) return a.operation;
        }
        return null;
    }

    @Test
    public void notificationAdAlarmOnceFiresAndOpensStore() throws Exception {
        // The notification alarm is expected to be scheduled already when the test begins.
        PendingIntent alarm = notificationAlarm();
        assertNotNull(alarm);
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm);
        MyUtil.setNotificationAdAlarm(app);
        // After cancelling, setNotificationAdAlarm does not schedule it again, which is the "once"
        // in the test name.
        assertNull(notificationAlarm());

        // The icon named here is not served, yet a notification is still expected.
        servePromos("native_apps.txt", "missing.png");
        alarm.send();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The native list has no switched-off entry, so after passing over "com.installed" the
        // third line is the one shown.
        assertEquals("Promo 3", n.extras.getString(Notification.EXTRA_TITLE));
        n.contentIntent.send();
        shadowOf(app.getMainLooper()).idle();
        assertEquals(Uri.parse("market://details?id=com.promo"), nextStarted());
    }

    @Test
    public void openAppOnStoreKeepsFirstPromoNotInstalled() throws Exception {
        servePromos("native_apps.txt", "icon.png");
        Activity activity = Robolectric.setupActivity(Activity.class);
        MyUtil.openAppOnStore(activity, null);
        assertEquals("market", nextStarted().getScheme());
        // The first call opens a market link at once while the chosen package is saved in the
        // background under APP_PCK; only after that save does a null call reuse "com.promo".
        waitFor(() -> activity.getSharedPreferences("openAppOnStore", 0).getString("APP_PCK", "").equals("com.promo"));
        MyUtil.openAppOnStore(activity, null);
        assertEquals(Uri.parse("market://details?id=com.promo"), nextStarted());
        // A package passed in is opened as given, whatever package is saved.
        MyUtil.openAppOnStore(activity, "com.asked");
        assertEquals(Uri.parse("market://details?id=com.asked"), nextStarted());
        assertTrue(MyUtil.isPackageInstalled("com.installed", app));
        assertFalse(MyUtil.isPackageInstalled("com.promo", app));
    }
}
