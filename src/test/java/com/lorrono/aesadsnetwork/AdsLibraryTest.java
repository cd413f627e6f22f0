/*
 * Exercises the ads library's interstitial helpers and its two config tasks, with settings kept in
 * the "AdmobAsyncTask" preferences and remote data read from files placed under the server root.
 * Each test first waits for earlier tasks, then seeds preferences or served files, runs a load or
 * a config task, and checks either how many ads were shown or which keys were stored. clearServer
 * runs after every test, so files served by one test are gone in the next.
 */
package com.lorrono.aesadsnetwork;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.ads.InterstitialAd;
import com.lorrono.aesadsnetwork.tasks.AdmobAsyncTask;
import com.lorrono.aesadsnetwork.tasks.AppConfigTask;
import com.lorrono.secretvideorecorder.RobolectricBase;

import org.junit.After;
import org.junit.Test;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AdsLibraryTest extends RobolectricBase {
    /** Waits until every AsyncTask queued so far (they run one at a time) has finished. */
    static void drainTasks() throws InterruptedException {
        // An empty task queued behind all earlier ones marks the end of the queue: once it is
        // finished, everything queued before it has run.
        AsyncTask<Void, Void, Void> last = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... v) {
                return null;
            }
        }.execute();
        // FINISHED is set from a main-thread callback, so the wait goes through waitFor, which
        // idles the main looper, rather than a plain sleep.
        waitFor(() -> last.getStatus() == AsyncTask.Status.FINISHED);
    }

    static void clearServer() {
        // listFiles gives null when the bs directory does not exist, hence the check; only the
        // files are deleted and the directory stays.
        File[] files = new File(serverRoot, "bs").listFiles();
        if (files != null) for (File f : files) f.delete();
        new File(serverRoot, "json").delete();
    }

    @After
    public void resetAds() {
        clearServer();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("AdmobAsyncTask", Context.MODE_PRIVATE);
    }

    /**
     * Counts the interstitials one load produced as the change in the global counter, read after
     * idling the main looper so callbacks posted by the load have run.
     */
    private int loadAndShow() {
        int before = InterstitialAd.shownCount;
        new AdMobInterstitialHelper(app, true).load();
        shadowOf(app.getMainLooper()).idle();
        return InterstitialAd.shownCount - before;
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        drainTasks();
        assertEquals(1, loadAndShow());
        new AdMobFull(app, true).load();
        shadowOf(app.getMainLooper()).idle();
        // The absolute 2 relies on the counter starting at zero, which the base class resets after
        // each test: 1 from the helper, then 1 more from AdMobFull.
        assertEquals(2, InterstitialAd.shownCount);
    }

    @Test
    public void interstitialGates() throws Exception {
        drainTasks();
        // Each edit closes one gate and reopens the previous one, so each zero below comes from a
        // single setting: disabled config, then the VN flag, then removed ads.
        prefs().edit().putInt(AdmobAsyncTask.KEY_ADMOB_ENABLE, 0).apply();
        assertEquals(0, loadAndShow());
        prefs().edit().putInt(AdmobAsyncTask.KEY_ADMOB_ENABLE, 1).putBoolean("IS_VN", true).apply();
        assertEquals(0, loadAndShow());
        prefs().edit().putBoolean("IS_VN", false).putBoolean("IS_REMOVED_ADS", true).apply();
        assertEquals(0, loadAndShow());

        prefs().edit().putBoolean("IS_REMOVED_ADS", false).apply();
        AdMobInterstitialHelper loaded = new AdMobInterstitialHelper(app, false);
        loaded.load();
        shadowOf(app.getMainLooper()).idle();
        // Ads are removed only after loading, so this checks that show() itself reads the flag,
        // not only load().
        prefs().edit().putBoolean("IS_REMOVED_ADS", true).apply();
        loaded.show();
        assertEquals(0, InterstitialAd.shownCount);
    }

    @Test
    public void loadsAdmobConfigCountryAndPromoteCodes() throws Exception {
        drainTasks();
        prefs().edit().clear().apply();
        serve("json", "{\"city\":\"Paris\",\"country\":\"France\",\"countryCode\":\"FR\"}");
        // Only the middle line carries this app's id, so getting "P1" shows the line is chosen by
        // package name, not by position.
        serve("bs/promote_code.txt", line("other.app", "X1") + "\n" + line(app.getPackageName(), "P1") + "\n" + line("last.app", "X2"));
        AdmobAsyncTask.loadAdmobConfig(app);
        AppConfigTask.loadAppConfig(app);
        drainTasks();
        assertEquals(1, prefs().getInt(AdmobAsyncTask.KEY_ADMOB_ENABLE, -1));
        assertNotNull(prefs().getString(AdmobAsyncTask.KEY_ADMOB_ID, null));
        assertFalse(prefs().getBoolean("IS_VN", false));
        assertTrue(prefs().getBoolean(AppConfigTask.KEY_APP_CONFIG, false));
        assertEquals("P1", prefs().getString(AppConfigTask.KEY_PROMOTE_CODES, null));
        assertEquals("R-P1", prefs().getString(AppConfigTask.KEY_RECOVER_CODES, null));

        // A second lookup with a VN country code must turn IS_VN on.
        serve("json", "{\"city\":\"Hanoi\",\"country\":\"Vietnam\",\"countryCode\":\"VN\"}");
        AdmobAsyncTask.loadAdmobConfig(app);
        drainTasks();
        assertTrue(prefs().getBoolean("IS_VN", false));
    }

    /**
     * Builds one JSON line of the promote list; for code "P1" it holds promote_codes "P1" and
     * recovery_codes "R-P1".
     */
    private static String line(String id, String code) {
        return "{\"id\":\"" + id + "\",\"title\":\"T\",\"has_code\":\"1\",\"promote_codes\":\"" + code + "\",\"recovery_codes\":\"R-" + code + "\"}";
    }
}
