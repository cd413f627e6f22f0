/*
 * Wraps one interstitial ad per instance, whose ad unit is picked from five ids by the current
 * time. Values in the private preferences file "AdmobAsyncTask" gate the work: an "IS_REMOVED_ADS"
 * or "IS_VN" flag makes both load and show return early. An integer mode, compared with
 * AdmobAsyncTask constants, decides whether load goes on. load builds a test-device request and
 * installs a listener that can show the ad on load, tells an optional MyListener when loading
 * succeeds, and reloads after the ad closes. show displays only an ad that has already loaded.
 * setListener returns the helper, so it can be chained before load.
 */
package com.lorrono.aesadsnetwork;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.lorrono.aesadsnetwork.tasks.AdmobAsyncTask;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstitialHelper {

    /**
     * Five ad unit ids, one for each remainder of the time modulo 5 in getAdmobId.
     */
    private static final String[] INIT_ADMOBS = {"ca-app-pub-0000000000000000/0000000001",
            "ca-app-pub-0000000000000000/0000000002",
            "ca-app-pub-0000000000000000/0000000003",
            "ca-app-pub-0000000000000000/0000000004",
            "ca-app-pub-0000000000000000/0000000005"};
    // admob full
    private final InterstitialAd mAd;
    /**
     * Optional; it is called only after a successful load, never on failure.
     */
    private MyListener listener = null;

    private boolean showAdAfterLoadDone = false;


    public static final int NUM_STOP_SHOW_ADS = 2;

    private SharedPreferences prefs = null;

    // picks one of the ad unit ids by the current time
    private static String getAdmobId() {
        String admobId = INIT_ADMOBS[0];
        try {
            long timestamp = System.currentTimeMillis();
            // The clock is non-negative, so the remainder is 0 to 4. For example, at 1234 ms, 1234
            // % 5 = 4, which falls through to the else branch and INIT_ADMOBS[4].
            if (timestamp % 5 == 0)
                admobId = INIT_ADMOBS[0];
            else if (timestamp % 5 == 1)
                admobId = INIT_ADMOBS[1];
            else if (timestamp % 5 == 2)
                admobId = INIT_ADMOBS[2];
            else if (timestamp % 5 == 3)
                admobId = INIT_ADMOBS[3];
            else admobId = INIT_ADMOBS[4];
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return admobId;
    }

    /**
     * The ad unit is chosen once here, so every load of this instance uses the same id.
     */
    public AdMobInterstitialHelper(Context context) {

        prefs = context.getSharedPreferences("AdmobAsyncTask",
                Context.MODE_PRIVATE);
        // admob
        mAd = new InterstitialAd(context);

        // A missing key reads as 1.
        int admobON = prefs.getInt("Keys.KEY_ADMOB_ENABLE", 1);
        if (admobON == AdmobAsyncTask.ADS_ID_ADMOB) {
            mAd.setAdUnitId(getAdmobId());
        } else {
            mAd.setAdUnitId(getAdmobId());
        }
    }

    public AdMobInterstitialHelper(Context context, boolean showAdmob) {

        prefs = context.getSharedPreferences("AdmobAsyncTask",
                Context.MODE_PRIVATE);
        // admob
        mAd = new InterstitialAd(context);

        int admobON = prefs.getInt("Keys.KEY_ADMOB_ENABLE", 1);
        if (admobON == AdmobAsyncTask.ADS_ID_ADMOB) {
            mAd.setAdUnitId(getAdmobId());
        } else {
            mAd.setAdUnitId(getAdmobId());
        }
        // With showAdmob true, the ad appears as soon as the first successful load completes.
        this.showAdAfterLoadDone = showAdmob;
    }

    public interface MyListener {
        void onDone();
    }
    /**
     * Returns this so a call such as setListener(l).load() can be chained.
     */
    public AdMobInterstitialHelper setListener(MyListener listener) {
        this.listener = listener;
        return this;
    }

    public void load() {
        // The preferences are read on every call, so setting the flag stops later loads without
        // building a new helper.
        boolean removeads = prefs.getBoolean("IS_REMOVED_ADS", false);
        if (removeads == true) {

            Log.i("tt", "remove ads already");
            return;
        }

        if (prefs.getBoolean("IS_VN", false)) {
            Log.i("tt", "cannot load ads");
            return;
        }

        // For ADS_ID_ADMOB the request proceeds at once. ADS_ID_STARTAPP also proceeds, but a
        // delayed task later clears the show-on-load flag. Any other value returns without
        // loading.
        int admobON = prefs.getInt("Keys.KEY_ADMOB_ENABLE", 1);
        if (admobON == AdmobAsyncTask.ADS_ID_ADMOB) {

            Log.d("www", "show admob");
        } else if (admobON == AdmobAsyncTask.ADS_ID_STARTAPP) {
            // A Handler made with no arguments binds to the calling thread's Looper, so load must
            // run on a thread that has one, such as the main thread.
            Handler mHandler = new Handler();

            // After 10 000 ms the ad is no longer shown automatically on load; if it loads later
            // it is only cached.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    Log.d("www", "show startapp");
                    showAdAfterLoadDone = false;

                }
            }, 10000L);
        } else {
            Log.d("www", "show NOthing");
            return;
        }
        // admob
        AdRequest.Builder builder = new AdRequest.Builder();
        // Requests from these devices are marked as test requests.
        builder.addTestDevice("932BC0F3A6CE1358D9188149103BBE6E")
                .addTestDevice("763FDD86ECB4C08618E736044A27EA7B")
                .addTestDevice("B53FB0A64A7E1F79B0014B6A494BF37E")
                .addTestDevice("C2BC5B3947C1F9C9F2E9A7452583C299")
                .addTestDevice("761118FD5FED942571390A8CFB409576")
                .addTestDevice("3FAE4E2976A0D9E37A6AA1DA607D9D1D")
                .addTestDevice("D00843E546ECFB688B6871EC88E40B21")
                .addTestDevice("2E326DF75AAD727026C9310CFF849395")
                .addTestDevice("7FC51DDEC19DAEA781D4E2C53347FC12")
                .addTestDevice("DBC4C6A3929266CC110D6AC957B37ED3")
                .addTestDevice("7F56C24A74D304D798BC4B26CBE48FA6")
                .addTestDevice("2E326DF75AAD727026C9310CFF849395")
                .addTestDevice("15708F0D300B92635D05A45249A33E17");

        builder.addTestDevice("E7C3E06787B388290A6C323EF2222F92");

        AdRequest request = builder.build();

        Log.d("INTERSTITIAL", "Loading...");
        mAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (showAdAfterLoadDone) {
                    show();
                    showAdAfterLoadDone = false;
                }
                // Runs after the show attempt, and again after each reload triggered by
                // onAdClosed, so onDone can fire more than once.
                if (listener != null)
                    listener.onDone();
            }

            // A failure only drops the pending show; MyListener is not notified.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (showAdAfterLoadDone) {
                    showAdAfterLoadDone = false;
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Reloading after close keeps an ad ready. The flag was cleared on the earlier
                // load, so the new ad is cached, not shown.
                AdRequest.Builder builder = new AdRequest.Builder();
                builder.addTestDevice("932BC0F3A6CE1358D9188149103BBE6E")
                        .addTestDevice("763FDD86ECB4C08618E736044A27EA7B")
                        .addTestDevice("B53FB0A64A7E1F79B0014B6A494BF37E")
                        .addTestDevice("C2BC5B3947C1F9C9F2E9A7452583C299")
                        .addTestDevice("3FAE4E2976A0D9E37A6AA1DA607D9D1D")
                        .addTestDevice("7FC51DDEC19DAEA781D4E2C53347FC12")
                        .addTestDevice("2E326DF75AAD727026C9310CFF849395")
                        .addTestDevice("DBC4C6A3929266CC110D6AC957B37ED3")

                        .addTestDevice("D00843E546ECFB688B6871EC88E40B21")
                        .addTestDevice("7F56C24A74D304D798BC4B26CBE48FA6")
                        .addTestDevice("761118FD5FED942571390A8CFB409576")
                        .addTestDevice("15708F0D300B92635D05A45249A33E17");
                builder.addTestDevice("E7C3E06787B388290A6C323EF2222F92");
                AdRequest request = builder.build();
                mAd.loadAd(request);

            }

        });
        mAd.loadAd(request);

    }

    public void show() {
        // The same gates as in load are checked again, so an ad loaded before "IS_REMOVED_ADS" was
        // set is not displayed, even from onAdLoaded.
        boolean removeads = prefs.getBoolean("IS_REMOVED_ADS", false);
        if (removeads == true) {

            Log.i("tt", "remove ads already");
            return;
        }
        if (prefs.getBoolean("IS_VN", false)) {
            return;
        }

        // If the ad hasn't finished loading, this only logs a warning.
        if (mAd.isLoaded()) {
            Log.d("INTERSTITIAL", "Done loading");
            mAd.show();
        } else {
            Log.w("INTERSTITIAL", "NOT Done loading but show() called");
        }
    }
}
