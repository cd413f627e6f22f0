/*
 * Shows two promotional dialogs, using the default shared preferences and the launch count the
 * caller passes in. showBuyPro keeps a counter under "show_pro_cnt" that goes up on each call, and
 * shows the pro-version dialog when the counter reaches 5. shouldShowFanpage shows the follow-page
 * dialog built by show on every fourth launch until the user follows. getOpenFacebookIntent picks
 * the intent the follow button starts. All state lives in preferences, so the counter and the
 * "ask_fanpage" flag persist across launches.
 */
package com.lorrono.secretvideorecorder.customview;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.lorrono.secretvideorecorder.R;
import com.lorrono.secretvideorecorder.util.Utils;
import com.afollestad.materialdialogs.MaterialDialog;

public class FanpageDialog {
    public static final int NUM_SHOULD_SHOW = 4;
    public static void showBuyPro(final Context context) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The counter starts at 1, so with no stored value the calls go 1→2, 2→3, 3→4, 4→5, and
        // the fifth call shows the dialog.
        int cnt = preferences.getInt("show_pro_cnt",1);
        if (cnt == 5) {
            // Storing 6 before showing keeps the next call from showing it again. Later calls
            // count 6 up to 10 and then leave the value alone, so after a confirm the dialog stays
            // away unless a cancel resets the counter.
            cnt++;
            preferences.edit().putInt("show_pro_cnt", cnt).apply();
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            String content = context.getString(R.string.app_pro_summary);
            builder.title(R.string.app_name_pro)
                    .iconRes(R.drawable.logo_pro)
                    .content(content)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .autoDismiss(true)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            try {
                                Utils.visitProApp(context);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            // Cancelling stores 3, so the counter goes 3→4, then 4→5, and the
                            // dialog comes back on the third call after the cancel.
                            preferences.edit().putInt("show_pro_cnt",3).apply();
                        }
                    });
            builder.show();
        } else if (cnt < 10) {
            cnt++;
            preferences.edit().putInt("show_pro_cnt",cnt).apply();
        }
    }

    /**
     * Shows the dialog as a side effect when it returns true. For a launch count of 8 with
     * "ask_fanpage" unset, it shows the dialog and returns true; for 6 it returns false without
     * reading preferences.
     */
    public static boolean shouldShowFanpage(final Context context, int numberLaunch) {
        boolean should = false;
        if (numberLaunch % FanpageDialog.NUM_SHOULD_SHOW != 0) {
            should = false;
        } else if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ask_fanpage", true)) {
            should = true;
            FanpageDialog.show(context);
        }
        return should;

    }
    public static void show(final Context context) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        String content = context.getString(R.string.dialog_10) + "\n" + context.getString(R.string.fanpage_sumary);
        builder.title(R.string.title_fanpage)
                .iconRes(R.drawable.find_us_fb)
                .content(content)
                .positiveText(R.string.follow)
                .neutralText(R.string.later)
                .autoDismiss(true)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        try {
                            // A failed launch is only logged. The flag below is cleared either
                            // way, so tapping follow stops further prompts even if nothing opened.
                            // The later button has no handler, so it leaves the flag set.
                            context.startActivity(FanpageDialog.getOpenFacebookIntent(context));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                        preferences.edit().putBoolean("ask_fanpage",false).apply();
                    }
                });
        builder.show();


    }
    public static Intent getOpenFacebookIntent(Context context) {

        Intent intent;
        try {
            // getPackageInfo throws when the app package is not installed. The catch then builds
            // the web page address instead of the app-scheme profile link.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/1000000000000000"));
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage"));
        }
        return intent;
    }
}
