package com.lorrono.secretvideorecorder.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lorrono.secretvideorecorder.R;
import com.lorrono.secretvideorecorder.customview.FanpageDialog;
import com.lorrono.secretvideorecorder.fragments.FolderFragment;
import com.lorrono.secretvideorecorder.fragments.SettingFragment;
import com.lorrono.secretvideorecorder.purchase.PurchaseHelper;
import com.lorrono.secretvideorecorder.purchase.PurchaseKeys;
import com.lorrono.secretvideorecorder.purchase.PurchaseUtils;
import com.lorrono.secretvideorecorder.util.Keys;

import java.util.Locale;

/**
 * Launcher screen: shows FolderFragment or SettingFragment (EXTRA_SCREEN, folder by default); the
 * toolbar's navigation button switches between them.
 */
public class FunctionActivity extends AppCompatActivity {
    public static final String EXTRA_SCREEN = "screen";
    public static final int SCREEN_FOLDER = 0;
    public static final int SCREEN_SETTING = 1;

    public interface FunctionInterface {
        void setupToolbar();
    }

    private Toolbar toolbar;
    private PurchaseHelper purchaseHelper;
    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyLanguage();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScreen(fragment instanceof SettingFragment ? SCREEN_FOLDER : SCREEN_SETTING);
            }
        });

        purchaseHelper = new PurchaseHelper(this);
        purchaseHelper.setOnPurchaseListener(new PurchaseHelper.PurchaseListenerAdapter() {
            @Override
            public void onPurchaseItemRemoveAdsDone() {
                super.onPurchaseItemRemoveAdsDone();
                PurchaseUtils.putBooleanValue(FunctionActivity.this, PurchaseKeys.REMOVE_ADS, true);
                PurchaseUtils.handlePurchasedAds();
                // The ads library reads its own flag.
                getSharedPreferences("AdmobAsyncTask", Context.MODE_PRIVATE).edit().putBoolean("IS_REMOVED_ADS", true).apply();
                if (fragment instanceof SettingFragment) {
                    ((SettingFragment) fragment).onPurchasedAds();
                }
            }

            @Override
            public void onPurchaseItemHideVideoDone() {
                super.onPurchaseItemHideVideoDone();
                PurchaseUtils.putBooleanValue(FunctionActivity.this, PurchaseKeys.UNLOCK_FEATURE, true);
                PurchaseUtils.handlePurchasedFeature();
                if (fragment instanceof SettingFragment) {
                    ((SettingFragment) fragment).onPurchasedHideVideo();
                }
            }
        });

        FanpageDialog.showBuyPro(this);
        if (savedInstanceState == null) {
            showScreen(getIntent().getIntExtra(EXTRA_SCREEN, SCREEN_FOLDER));
        } else {
            fragment = getFragmentManager().findFragmentById(R.id.container);
        }
    }

    private void applyLanguage() {
        String language = PreferenceManager.getDefaultSharedPreferences(this).getString(Keys.LANGUAGE_PREF, null);
        // With none stored, the device's own language.
        Locale locale = language != null ? new Locale(language) : Resources.getSystem().getConfiguration().locale;
        Locale.setDefault(locale);
        Configuration config = getResources().getConfiguration();
        config.setLocale(locale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    private void showScreen(int screen) {
        // Kept in the intent, so that a restart from getIntent() comes back to the same screen.
        getIntent().putExtra(EXTRA_SCREEN, screen);
        fragment = screen == SCREEN_SETTING ? new SettingFragment() : new FolderFragment();
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public PurchaseHelper getPurchaseHelper() {
        return purchaseHelper;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (purchaseHelper.getHelper() != null && purchaseHelper.getHelper().handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // The Drive picker and connection resolution are started on the activity.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        purchaseHelper.destroy();
        super.onDestroy();
    }
}
