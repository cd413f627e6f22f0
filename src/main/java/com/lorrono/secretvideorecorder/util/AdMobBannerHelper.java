package com.lorrono.secretvideorecorder.util;

import android.app.Activity;
import android.view.View;

import com.lorrono.secretvideorecorder.purchase.PurchaseUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Loads the banner into adView and shows it once loaded; hides it when ads are removed.
 */
public class AdMobBannerHelper {
    private final View adView;

    public AdMobBannerHelper(Activity activity, View adView) {
        this.adView = adView;
    }

    public void loadAd() {
        if (PurchaseUtils.isRemovedAds()) {
            adView.setVisibility(View.GONE);
            return;
        }
        AdView banner = (AdView) adView;
        banner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
        banner.loadAd(new AdRequest.Builder().build());
    }
}
