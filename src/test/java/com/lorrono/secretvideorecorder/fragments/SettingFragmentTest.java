package com.lorrono.secretvideorecorder.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.vending.billing.iap.IabHelper;
import com.android.vending.billing.iap.PurchaseActivity;
import com.gc.materialdesign.views.Slider;
import com.lorrono.secretvideorecorder.MyApplication;
import com.lorrono.secretvideorecorder.R;
import com.lorrono.secretvideorecorder.RobolectricBase;
import com.lorrono.secretvideorecorder.activity.FunctionActivity;
import com.lorrono.secretvideorecorder.purchase.PurchaseKeys;
import com.lorrono.secretvideorecorder.util.HideVideoUtils;
import com.lorrono.secretvideorecorder.util.Utils;

import net.rdrei.android.dirchooser.DirectoryChooserFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import haibison.android.lockpattern.LockPatternActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingFragmentTest extends RobolectricBase {
    private FunctionActivity activity;
    private SettingFragment fragment;

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(FunctionActivity.class, intent).setup().get();
        fragment = (SettingFragment) activity.getFragmentManager().findFragmentById(R.id.container);
    }

    private void open() {
        open(new Intent(app, FunctionActivity.class).putExtra(FunctionActivity.EXTRA_SCREEN, FunctionActivity.SCREEN_SETTING));
    }

    private Preference pref(String key) {
        return fragment.findPreference(key);
    }

    private String summary(String key) {
        return String.valueOf(pref(key).getSummary());
    }

    private void click(String key) {
        pref(key).performClick(fragment.getPreferenceScreen());
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(DialogAction action) {
        dialog().getActionButton(action).performClick();
        idle();
    }

    private Intent startedForResult() {
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    // Runs the billing stand-in's screen on the started flow and hands its answer back.
    private void purchaseFlow() {
        Intent flow = startedForResult();
        Activity store = Robolectric.buildActivity(PurchaseActivity.class, flow).setup().get();
        shadowOf(activity).receiveResult(flow, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        idle();
    }

    private SharedPreferences purchases() {
        return app.getSharedPreferences(PurchaseKeys.PREF_NAME, 0);
    }

    private int galleryRows() {
        Cursor c = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void settingsShowEveryPreferenceAndStoreValues() {
        prefs().edit().putString("3", "0").commit();
        open();
        for (String key : "0 1 2 3 11 PASSCODE hide_video video_path icon_notification SMS_PREF LANGUAGE remove_ads visit_pro 9 10 fanpage contributor".split(" ")) {
            assertNotNull(key, pref(key));
        }
        assertEquals("Landscape", summary("3"));

        click("1");
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
        idle();
        assertEquals("5", prefs().getString("1", null));
        assertEquals("720p", summary("1"));

        click("2");
        Slider slider = (Slider) dialog().getCustomView().findViewById(R.id.slider);
        slider.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        press(DialogAction.POSITIVE);
        assertEquals(1, prefs().getInt("2", 0));
        assertEquals("1 min", summary("2"));

        click("icon_notification");
        ((GridView) dialog().getCustomView().findViewById(R.id.grid_view)).performItemClick(null, 3, 3);
        idle();
        assertEquals(3, prefs().getInt("icon_notification", -1));
        assertEquals(app.getString(R.string.changed), summary("icon_notification"));
    }

    @Test
    public void passcodeCreatedVerifiedModifiedAndRemoved() {
        open();
        click("PASSCODE");
        Intent creator = startedForResult();
        assertEquals(LockPatternActivity.class.getName(), creator.getComponent().getClassName());
        assertNull(creator.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN));
        fragment.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra(LockPatternActivity.EXTRA_PATTERN, "0148".toCharArray()));
        assertEquals("0148", prefs().getString("code_char", ""));
        assertEquals(app.getString(R.string._protected), summary("PASSCODE"));

        click("PASSCODE");
        assertArrayEquals("0148".toCharArray(), startedForResult().getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN));
        fragment.onActivityResult(2, Activity.RESULT_OK, null);
        press(DialogAction.NEGATIVE);
        assertNull(startedForResult().getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN));
        fragment.onActivityResult(2, Activity.RESULT_OK, null);
        press(DialogAction.POSITIVE);
        assertEquals("", prefs().getString("code_char", null));
        assertEquals(app.getString(R.string.not_set), summary("PASSCODE"));
    }

    @Test
    public void videoFolderChooserStoresPickedFolder() {
        open();
        click("video_path");
        DirectoryChooserFragment chooser = null;
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof DirectoryChooserFragment) chooser = (DirectoryChooserFragment) f;
        }
        chooser.getView().findViewById(net.rdrei.android.dirchooser.R.id.btnConfirm).performClick();
        idle();
        String path = Environment.getExternalStorageDirectory().getPath();
        assertEquals(path, prefs().getString("video_path", null));
        assertEquals(path, summary("video_path"));
        assertFalse(chooser.isAdded());
    }

    @Test
    public void hideVideosLockedUntilBoughtThenHiddenAndShownAgain() throws Exception {
        File dir = Utils.getAppDir(app);
        File video = new File(dir, "a.mp4");
        video.createNewFile();
        HideVideoUtils.reAddFileToLibrary(video, app, app.getString(R.string.instant_folder_name));
        open();
        CheckBoxPreference box = (CheckBoxPreference) pref("hide_video");
        click("hide_video");
        assertFalse(box.isChecked());
        press(DialogAction.POSITIVE);
        purchaseFlow();
        assertFalse(box.isChecked() || MyApplication.HIDE_VIDEO);
        assertEquals(1, galleryRows());

        IabHelper.markBoughtForTest(PurchaseKeys.IAP_ITEM_HIDE_VIDEO);
        click("hide_video");
        press(DialogAction.POSITIVE);
        purchaseFlow();
        assertTrue(purchases().getBoolean(PurchaseKeys.UNLOCK_FEATURE, false));
        assertTrue(MyApplication.HIDE_VIDEO && box.isChecked());
        assertEquals(0, galleryRows());
        assertEquals("[a@secret@I.mp4]", Arrays.toString(dir.list()));

        click("hide_video");
        assertEquals("[a.mp4]", Arrays.toString(dir.list()));
        assertEquals(1, galleryRows());
    }

    @Test
    public void removeAdsPurchaseUpdatesFlagsAndScreen() {
        IabHelper.markBoughtForTest(PurchaseKeys.IAP_ITEM_REMOVE_ADS);
        open();
        click("remove_ads");
        purchaseFlow();
        assertTrue(purchases().getBoolean(PurchaseKeys.REMOVE_ADS, false));
        assertFalse(MyApplication.ADS);
        assertTrue(app.getSharedPreferences("AdmobAsyncTask", 0).getBoolean("IS_REMOVED_ADS", false));
        assertNull(pref("remove_ads"));
    }

    @Test
    public void purchaseAnsweredUnpaidChangesNothing() {
        open();
        click("remove_ads");
        purchaseFlow();
        assertTrue(MyApplication.ADS);
        assertTrue(purchases().getAll().isEmpty());
        assertFalse(app.getSharedPreferences("AdmobAsyncTask", 0).contains("IS_REMOVED_ADS"));
        assertNotNull(pref("remove_ads"));
    }

    @Test
    public void contributorTextIsAppendedToDialog() throws Exception {
        serve("bs/contributor.txt", "Ann\nBo");
        open();
        click("contributor");
        TextView content = dialog().getContentView();
        waitFor(() -> content.getText().toString().equals(app.getString(R.string.dialog_11) + "\n \nAnn\nBo"));
    }

    @Test
    public void languageRestartsScreenInItAndRestoreKeepsLockAndSmsCode() {
        open();
        prefs().edit().putString("LANGUAGE", "fr").commit();
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(FunctionActivity.SCREEN_SETTING, restart.getIntExtra(FunctionActivity.EXTRA_SCREEN, -1));
        open(restart);
        assertEquals("fr", Locale.getDefault().getLanguage());
        assertEquals("fr", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(summary("LANGUAGE").startsWith("français"));

        prefs().edit().putString("1", "0").putString("code_char", "012").putString("SMS_CODE_KEY", "77").commit();
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_restore));
        press(DialogAction.POSITIVE);
        assertEquals(2, prefs().getAll().size());
        assertEquals("012", prefs().getString("code_char", null));
        assertEquals("77", prefs().getString("SMS_CODE_KEY", null));
        assertTrue(activity.isFinishing());
        open(shadowOf(activity).getNextStartedActivity());
        assertEquals("en", Locale.getDefault().getLanguage());
        assertEquals("en", prefs().getString("LANGUAGE", null));
        assertTrue(summary("LANGUAGE").startsWith("English"));
    }

    @Test
    public void linksOpenStorePagesAndSmsSummaryShowsCode() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        prefs().edit().putString("SMS_CODE_KEY", "4321").commit();
        open();
        assertEquals("Send an SMS with 4321 to this phone to start recording.", summary("SMS_PREF"));
        String[][] links = {{"9", "market://details?id=" + app.getPackageName()},
                {"10", "market://details?id=com.multimedia.music.mp3player"},
                {"visit_pro", "market://details?id=com.lorrono.secretvideorecorder.pro"},
                {"fanpage", "https://www.facebook.com/examplepage"}};
        for (String[] link : links) {
            click(link[0]);
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link[1], view.getDataString());
        }
    }

    @Test
    public void fanpageDialogOnEveryFourthVisitUntilFollowed() {
        prefs().edit().putInt("num_go_setting", 2).commit();
        open();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        open();
        assertEquals(app.getString(R.string.title_fanpage), dialog().getTitleView().getText().toString());
        press(DialogAction.NEUTRAL);
        prefs().edit().putInt("num_go_setting", 7).commit();
        open();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        press(DialogAction.POSITIVE);
        assertEquals("https://www.facebook.com/examplepage", shadowOf(activity).getNextStartedActivity().getDataString());
        prefs().edit().putInt("num_go_setting", 11).commit();
        open();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
