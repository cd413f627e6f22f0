/*
 * Tests how FunctionActivity starts. From the launcher intent it shows FolderFragment in the
 * container, and the toolbar's navigation button switches to SettingFragment and back. The
 * "show_pro_cnt" count in the default preferences decides when a buy-pro dialog appears. start
 * builds and sets up a fresh activity on each call, and each such start moves the counter in the
 * traced cases.
 */
package com.lorrono.secretvideorecorder.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrono.aesadsnetwork.tasks.AdmobAsyncTask;
import com.lorrono.secretvideorecorder.MyApplication;
import com.lorrono.secretvideorecorder.R;
import com.lorrono.secretvideorecorder.RobolectricBase;
import com.lorrono.secretvideorecorder.fragments.FolderFragment;
import com.lorrono.secretvideorecorder.fragments.SettingFragment;
import com.lorrono.secretvideorecorder.purchase.PurchaseKeys;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FunctionActivityTest extends RobolectricBase {
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private FunctionActivity start() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(FunctionActivity.class, launcher).setup().get();
    }

    private static Object shown(FunctionActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Clicks every ImageButton in the toolbar, which includes the navigation button, then idles
     * the main looper so the fragment switch is done before the caller checks it.
     */
    public static void clickNavigation(FunctionActivity activity) {
        Toolbar toolbar = activity.getToolbar();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherOpensFolderWithStoredPurchaseAndAdsConfig() throws Exception {
        app.getSharedPreferences(PurchaseKeys.PREF_NAME, 0).edit().putBoolean(PurchaseKeys.REMOVE_ADS, true).commit();
        // onCreate runs again so the application reads the purchase just stored; ADS turning false
        // shows it did, while the ads config is still loaded and enabled.
        app.onCreate();
        assertFalse(MyApplication.ADS);
        SharedPreferences ads = app.getSharedPreferences("AdmobAsyncTask", 0);
        waitFor(() -> ads.getInt(AdmobAsyncTask.KEY_ADMOB_ENABLE, 0) == 1);

        FunctionActivity activity = start();
        assertTrue(shown(activity) instanceof FolderFragment);
        assertEquals(2, prefs().getInt("show_pro_cnt", 0));
        clickNavigation(activity);
        assertTrue(shown(activity) instanceof SettingFragment);
        clickNavigation(activity);
        assertTrue(shown(activity) instanceof FolderFragment);
    }

    @Test
    public void buyProDialogOnlyOnFifthStartAndCancelSetsCounterToThree() {
        prefs().edit().putInt("show_pro_cnt", 4).commit();
        start();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertEquals(5, prefs().getInt("show_pro_cnt", 0));
        start();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog is recognised by its title, the pro app name.
        assertEquals(app.getString(R.string.app_name_pro), dialog.getTitleView().getText().toString());
        assertEquals(6, prefs().getInt("show_pro_cnt", 0));
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(3, prefs().getInt("show_pro_cnt", 0));
        prefs().edit().putInt("show_pro_cnt", 10).commit();
        start();
        assertEquals(10, prefs().getInt("show_pro_cnt", 0));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
