/*
 * Wraps one interstitial ad with a fixed ad unit. load builds a request that marks a list of
 * devices as test devices, attaches a listener, and starts loading; show displays the ad only if
 * it has finished loading. A flag, set by load(boolean) or the two-argument constructor, makes the
 * listener show the ad as soon as it loads. The flag is cleared after that load, whether it
 * succeeds or fails. After the ad is closed the listener starts a fresh load. The constructors
 * that take a context create their own ad, while the shared instance gets its ad only through
 * initAdmob, which must run before load or show on it.
 */
package com.lorrono.aesadsnetwork;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobFull {
    // admob full
    private InterstitialAd mAd;
    /**
     * When true, the next successful load shows the ad at once; the listener resets it after that
     * load succeeds or fails.
     */
    private boolean showAdAfterLoadDone = false;

    private static final String ADMOB_TO_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final int NUM_STOP_SHOW_ADS = 2;

    private static final boolean ADS = true;

    private SharedPreferences prefs = null;

    /**
     * Guards initAdmob so the shared instance creates its ad only once.
     */
    private boolean isInit = false;
    private Context mContext = null;

    private static AdMobFull _singleton = null;

    public static void initAdmob(Context context) {

        // Only the first call takes effect; later calls keep the first context and ad, even when
        // given a different context.
        if (!(getInstance().isInit)) {
            getInstance().isInit = true;
            getInstance().mContext = context;
            getInstance().setupAdmobAds();
        }
    }

    private void setupAdmobAds() {
        mAd = new InterstitialAd(mContext);
        mAd.setAdUnitId(ADMOB_TO_ID);
    }

    /**
     * Creates the shared instance on first use and returns that same object afterwards; its ad
     * stays null until initAdmob runs.
     */
    public static AdMobFull getInstance() {
        if (_singleton == null) {
            _singleton = new AdMobFull();
        }
        return _singleton;
    }

    /**
     * Leaves mAd null, so calling load or show on an instance built this way requires
     * setupAdmobAds to have run through initAdmob.
     */
    public AdMobFull() {
        isInit = false;
        showAdAfterLoadDone = false;
    }

    public AdMobFull(Context context) {
        // admob
        mAd = new InterstitialAd(context);
        mAd.setAdUnitId(ADMOB_TO_ID);
    }

    /**
     * With showAdmob true, the ad appears as soon as the first load completes.
     */
    public AdMobFull(Context context, boolean showAdmob) {
        // admob
        mAd = new InterstitialAd(context);
        mAd.setAdUnitId(ADMOB_TO_ID);
        this.showAdAfterLoadDone = showAdmob;
    }

    /**
     * load(true) shows the ad when onAdLoaded fires; load(false) only caches it and cancels any
     * earlier pending request to show.
     */
    public void load(boolean showAdmob) {
        this.showAdAfterLoadDone = showAdmob;
        load();
    }

    public void load() {
        // admob
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("932BC0F3A6CE1358D9188149103BBE6E")
                .addTestDevice("763FDD86ECB4C08618E736044A27EA7B")
                .addTestDevice("D00843E546ECFB688B6871EC88E40B21")
                .addTestDevice("2E326DF75AAD727026C9310CFF849395")
                .addTestDevice("B53FB0A64A7E1F79B0014B6A494BF37E")
                .addTestDevice("C2BC5B3947C1F9C9F2E9A7452583C299")
                .addTestDevice("3FAE4E2976A0D9E37A6AA1DA607D9D1D")
                .addTestDevice("761118FD5FED942571390A8CFB409576")
                .addTestDevice("7FC51DDEC19DAEA781D4E2C53347FC12")
                .addTestDevice("DBC4C6A3929266CC110D6AC957B37ED3")
                .addTestDevice("7F56C24A74D304D798BC4B26CBE48FA6")
                .addTestDevice("15708F0D300B92635D05A45249A33E17");

        builder.addTestDevice("E7C3E06787B388290A6C323EF2222F92");

        AdRequest request = builder.build();

        Log.d("INTERSTITIAL", "Loading...");
        // Each load installs a new listener, so callbacks from then on go to the latest one.
        mAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (showAdAfterLoadDone) {
                    show();
                    // Cleared after showing, so the reload started in onAdClosed only caches the
                    // next ad instead of showing it straight away.
                    showAdAfterLoadDone = false;
                }

            }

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
                // Reloading right after close keeps an ad ready for the next show call without the
                // caller loading again.
                AdRequest.Builder builder = new AdRequest.Builder();
                builder.addTestDevice("932BC0F3A6CE1358D9188149103BBE6E")
                        .addTestDevice("763FDD86ECB4C08618E736044A27EA7B")
                        .addTestDevice("B53FB0A64A7E1F79B0014B6A494BF37E")
                        .addTestDevice("C2BC5B3947C1F9C9F2E9A7452583C299")
                        .addTestDevice("7FC51DDEC19DAEA781D4E2C53347FC12")
                        .addTestDevice("DBC4C6A3929266CC110D6AC957B37ED3")

                        .addTestDevice("2E326DF75AAD727026C9310CFF849395")
                        .addTestDevice("D00843E546ECFB688B6871EC88E40B21")
                        .addTestDevice("3FAE4E2976A0D9E37A6AA1DA607D9D1D")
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
        // Before the load finishes this only logs a warning, so calling show too early is harmless
        // but shows nothing.
        if (mAd.isLoaded()) {
            Log.d("INTERSTITIAL", "Done loading");
            mAd.show();
        } else {
            Log.w("INTERSTITIAL", "NOT Done loading but show() called");
        }
    }
}
