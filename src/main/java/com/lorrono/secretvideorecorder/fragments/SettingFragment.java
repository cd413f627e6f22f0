/*
 * Settings screen that inflates the preference XML, handles taps on its action entries (rating,
 * more apps, save folder, passcode pattern, fanpage, contributors, hidden videos, purchases) and
 * keeps summaries in line with the default SharedPreferences. onCreate wires click listeners and
 * sets up the purchase category, the language list and a visit counter. onStart refreshes the
 * passcode and SMS summaries, and onViewCreated binds list summaries and loads an interstitial ad.
 * Between onResume and onPause a change listener rebinds summaries, shows the interstitial for
 * camera or silent-record changes, and restarts the activity on a language change. Pattern
 * creation and verification go through LockPatternActivity, and onActivityResult stores the
 * pattern under code_char.
 */
package com.lorrono.secretvideorecorder.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrono.secretvideorecorder.MyApplication;
import com.lorrono.secretvideorecorder.R;
import com.lorrono.secretvideorecorder.activity.FunctionActivity;
import com.lorrono.secretvideorecorder.customview.FanpageDialog;
import com.lorrono.secretvideorecorder.purchase.PurchaseUtils;
import com.lorrono.secretvideorecorder.util.ContributorFetcher;
import com.lorrono.secretvideorecorder.util.HideVideoUtils;
import com.lorrono.secretvideorecorder.util.Keys;
import com.lorrono.secretvideorecorder.util.Utils;
import com.lorrono.aesadsnetwork.AdMobInterstitialHelper;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.gms.drive.DriveId;

import haibison.android.lockpattern.LockPatternActivity;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import net.rdrei.android.dirchooser.DirectoryChooserConfig;
import net.rdrei.android.dirchooser.DirectoryChooserFragment;

public class SettingFragment extends PreferenceFragment
        implements FunctionActivity.FunctionInterface
        , SharedPreferences.OnSharedPreferenceChangeListener
        , Preference.OnPreferenceClickListener
        , DirectoryChooserFragment.OnFragmentInteractionListener
{
    // request code, user must greater than this to not duplicate
    protected static final int NEXT_AVAILABLE_REQUEST_CODE = 2;
    public static final String TAG = SettingFragment.class.getSimpleName();

    /**
     * Null until onCreate assigns it after the preferences are inflated, so anything called
     * earlier in onCreate must not read it.
     */
    SharedPreferences sharedPreferences;
    /**
     * Created in onViewCreated; onSharedPreferenceChanged calls show() on it, which is safe
     * because the change listener is only registered in onResume, after the view exists.
     */
    AdMobInterstitialHelper adMobInterstitialHelper = null;
    /**
     * Request codes given to LockPatternActivity.startForResult and matched in onActivityResult: 1
     * for creating a pattern, 2 for checking the stored one.
     */
    private static final int REQ_CREATE_PATTERN = 1;
    private static final int REQ_ENTER_PATTERN = 2;

    /**
     * Replaced on each tap of video_path; onSelectDirectory and onCancelChooser dismiss whichever
     * instance is current.
     */
    private DirectoryChooserFragment mDialog;

    private static final DriveId sFolderId = DriveId.decodeFromString("DriveId:CAESABjaASDmtOCFgVQoAQ==");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // The settings screen is locked to portrait while this fragment is created.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setHasOptionsMenu(true);
        setupToolbar();
        addPreferencesFromResource(R.xml.settings);

        Preference page_rate_app = findPreference(Keys.FEEDBACK);
        Preference more_apps = findPreference(Keys.MORE_APPS);
        Preference passcode = findPreference("PASSCODE");
        Preference fanpage = findPreference("fanpage");
        Preference contributor = findPreference("contributor");
        Preference hidePref = findPreference("hide_video");
        Preference removeAds = findPreference("remove_ads");

        // All seven entries share one listener; onPreferenceClick picks the action from the
        // preference key.
        page_rate_app.setOnPreferenceClickListener(this);
        more_apps.setOnPreferenceClickListener(this);
        passcode.setOnPreferenceClickListener(this);
        fanpage.setOnPreferenceClickListener(this);
        contributor.setOnPreferenceClickListener(this);
        hidePref.setOnPreferenceClickListener(this);
        removeAds.setOnPreferenceClickListener(this);

        Preference videoPathPref = findPreference("video_path");
        videoPathPref.setOnPreferenceClickListener(this);
        // Starts with the directory from Utils.getAppDir; onSelectDirectory later overwrites it
        // with the chosen path.
        videoPathPref.setSummary(Utils.getAppDir(getActivity()).getPath());

        // Must come before setUpVisitPro, setupLanguage and initNumGoSetting, which read this
        // field; placed below them, initNumGoSetting would throw a NullPointerException.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        setUpVisitPro();
        setupLanguage();
        initNumGoSetting();
    }

    /**
     * Counts how many times the settings screen was created. A missing key reads as 0, so the
     * first visit stores 1, and FanpageDialog.shouldShowFanpage receives the new count rather than
     * the old one.
     */
    private void initNumGoSetting() {
        int numLaunch = sharedPreferences.getInt("num_go_setting", 0);
        numLaunch = numLaunch + 1;
        sharedPreferences
                .edit()
                .putInt("num_go_setting", numLaunch)
                .apply();

        FanpageDialog.shouldShowFanpage(getActivity(), numLaunch);
    }

    private void setUpVisitPro() {
        Preference visitPro = findPreference("visit_pro");
        PreferenceCategory purchaseCategory = (PreferenceCategory) findPreference("purchase_category");

        visitPro.setOnPreferenceClickListener(this);
        // Without ads the remove_ads entry is taken out of the purchase category;
        // onPreferenceClick also ignores remove_ads in that case.
        if (!MyApplication.ADS) {
            Preference preference = findPreference("remove_ads");
            purchaseCategory.removePreference(preference);
        }

    }

    /**
     * Drops the remove_ads entry once ads have been bought, so the screen matches the case where
     * ads are turned off.
     */
    public void onPurchasedAds() {
        PreferenceCategory purchaseCategory = (PreferenceCategory) findPreference("purchase_category");
        purchaseCategory.removePreference(findPreference("remove_ads"));
    }

    /**
     * Ticks the box and replays the click handler, so the hide_video branch runs again: it hides
     * videos if PurchaseUtils reports the feature unlocked, and otherwise shows the unlock dialog
     * and unticks the box.
     */
    public void onPurchasedHideVideo() {
        CheckBoxPreference checkBoxPreference = (CheckBoxPreference) findPreference("hide_video");
        checkBoxPreference.setChecked(true);
        onPreferenceClick(checkBoxPreference);
    }

    /**
     * Entries are readable language names and entry values are the raw codes from the array. The
     * stored choice falls back to the device language, then to index 0 if that code is not in the
     * list. Any exception is only logged, leaving the preference as the XML defines it.
     */
    private void setupLanguage() {
        try {
            //get language settings, specifed by user
            String selectedLang = sharedPreferences.getString("LANGUAGE", null);

            //read list language supported from array.xml
            String[] listLanguage = getResources().getStringArray(R.array.entries_list_language);

            //init listLanguaged to be displayed
            String[] listDisplayLanguage = new String[listLanguage.length];
            //from listLanguage, convert to listDisplayLanguagen
            for (int i = 0; i < listLanguage.length; i++) {
                // Each array item is used as a language code, and getDisplayLanguage names it in
                // the device's current language.
                Locale locale = new Locale(listLanguage[i]);
                listDisplayLanguage[i] = locale.getDisplayLanguage();
            }

            ListPreference listPreference = (ListPreference) findPreference("LANGUAGE");

            listPreference.setEntries(listDisplayLanguage);
            listPreference.setEntryValues(listLanguage);

            if (selectedLang == null) {
                //detect default language
                selectedLang = Locale.getDefault().getLanguage();
            }
            // findIndexOfValue returns -1 when the code is not one of the entry values, as with a
            // device language the app does not list.
            int valueIndex = listPreference.findIndexOfValue(selectedLang);
            if (valueIndex == -1) {
                valueIndex = 0;
            }
            Locale currentLocale = new Locale(listLanguage[valueIndex]);
            // setValueIndex goes through setValue, which persists LANGUAGE; this runs in onCreate
            // before onResume registers the change listener, so it does not trigger the restart
            // branch.
            listPreference.setValueIndex(valueIndex);
            // The summary is two lines: the chosen language's name, then the explanation string.
            listPreference.setSummary(currentLocale.getDisplayLanguage() + "\n" +
                    getString(R.string.language_explaination));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        // Runs on every return to the screen, so both summaries reflect changes made elsewhere
        // since the last visit.
        super.onStart();
        initPasscodeView();
        initSmsView();
    }

    /**
     * init ui to show whether a passcode pattern is set
     */
    private void initPasscodeView() {
        // An empty string means no pattern is set; the click handler and the restore action use
        // the same convention.
        String passcode = sharedPreferences.getString("code_char", "");
        Log.d(TAG, "passcode set = " + !TextUtils.isEmpty(passcode));

        Preference passPref = findPreference("PASSCODE");
        if (TextUtils.isEmpty(passcode)) {
            passPref.setSummary(R.string.not_set);
        } else {
            passPref.setSummary(R.string._protected);
        }
    }

    /**
     * Without telephony the entry is disabled with a fixed message. With telephony the summary
     * changes only when a code is stored, and each "code" in the summary text is replaced by it: a
     * stored 1234 turns "code" into "1234".
     */
    private void initSmsView() {
        Preference smsPref = findPreference("SMS_PREF");
        String smsCode = sharedPreferences.getString("SMS_CODE_KEY", "");
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            if (!smsCode.isEmpty()) {
                smsPref.setSummary(getString(R.string.summary_sms_pref).replace("code", smsCode));
            }
        } else {
            smsPref.setSummary("Sorry system has no feature SMS");
            smsPref.setEnabled(false);
        }

    }

    /**
     * Dispatches on the key. Every branch falls through to return false, so the framework's
     * default click handling still runs.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        if (key.equals(Keys.FEEDBACK)) {
            //page_rate_app
            Utils.rateApp(getActivity());
        } else if (key.equals(Keys.MORE_APPS)) {
            // page_more_apps
            Utils.moreApp(getActivity());
        } else if (key.equals("video_path")) {
            // The chooser offers the app name as the new folder name, and the user may edit it;
            // the choice arrives in onSelectDirectory or onCancelChooser through the listener set
            // below.
            final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                    .newDirectoryName(getActivity().getString(R.string.app_name))
                    .allowNewDirectoryNameModification(true)
                    .build();

            mDialog = DirectoryChooserFragment.newInstance(config);
            mDialog.setDirectoryChooserListener(this);
            mDialog.show(getFragmentManager(), null);
        } else if (key.equals("PASSCODE")) {
            Log.d(TAG, "click passcode");
            // An empty stored pattern starts the create flow; otherwise the user must first draw
            // the stored pattern, and success leads to the remove or modify dialog in
            // onActivityResult.
            String passcode = sharedPreferences.getString("code_char", "");
            char[] charCode = passcode.toCharArray();
            if (charCode.length == 0) {
                Log.d(TAG, "charCode is empty, create pattern");
                LockPatternActivity.IntentBuilder.newPatternCreator(getActivity()).startForResult(this, REQ_CREATE_PATTERN);
            } else {
                Log.d(TAG, "charCode is not empty, verify user");
                LockPatternActivity.IntentBuilder.newPatternComparator(getActivity(), charCode).startForResult(this, REQ_ENTER_PATTERN);
            }

        } else if (key.equals("visit_pro")) {
            Utils.visitProApp(getActivity());
        } else if (key.equals("fanpage")) {
            Intent intent = FanpageDialog.getOpenFacebookIntent(getActivity());
            // If no activity can open the intent, startActivity throws; the error is only logged
            // and the tap does nothing.
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (key.equals("contributor")) {
            // The dialog cannot be cancelled and shows an indeterminate spinner; once the fetcher
            // reports, its text is added under the dialog_11 text after a blank line and the
            // spinner is hidden. If it never reports, the spinner stays until OK is pressed.
            final MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.title(R.string.contributor)
                    .content(R.string.dialog_11)
                    .progress(true, 100)
                    .theme(Theme.DARK)
                    .widgetColor(getResources().getColor(R.color.iris_blue))
                    .positiveText(R.string.ok)
                    .cancelable(false)
                    .progressIndeterminateStyle(true);
            final MaterialDialog dialog = builder.build();

            dialog.show();

            final ContributorFetcher fetcher = new ContributorFetcher();
            fetcher.setListener(new ContributorFetcher.OnLoadFinishListener() {
                @Override
                public void onLoadFinish(String content) {
                    TextView contentView = dialog.getContentView();
                    String old = contentView.getText().toString();
                    content = old + "\n \n" + content;
                    contentView.setText(content);
                    dialog.getProgressBar().setVisibility(View.GONE);
                }
            });

            // The address comes from the link_contributor string resource; the listener above
            // updates the dialog when the fetcher finishes.
            fetcher.execute(getString(R.string.link_contributor));

        } else if (key.equals("hide_video")) {
            //if user want to hide video from gallery
            final CheckBoxPreference checkBoxPreference = (CheckBoxPreference) preference;
            // A CheckBoxPreference toggles itself before calling the click listener, so this is
            // the state the user just picked.
            boolean checked = checkBoxPreference.isChecked();
            if (checked) {
                //if go here, checked is true
                Log.d(TAG, "checked");
                if (PurchaseUtils.isFeatureUnlocked()) {
                    //unlocked feature by user
                    Log.d(TAG, "unlocked feature");
                    HideVideoUtils.hide(getActivity());
                } else {
                    Log.d(TAG, "not have hide video feature");
                    //not unlock this feature
                    //turn preference to off and show dialog
                    new MaterialDialog.Builder(getActivity())
                            .title(R.string.unlock_feature)
                            .content(R.string.hide_video_require_explanation)
                            .positiveText(R.string.unlock_now)
                            .negativeText(R.string.cancel)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    FunctionActivity functionActivity = ((FunctionActivity) getActivity());
                                    functionActivity.getPurchaseHelper().purchaseItemBySku("com.lorrono.secretvideorecorder.iap.item.unlock_hide_video");
                                }
                            })
                            .show();
                    // The box is unticked at once, whatever the dialog choice;
                    // onPurchasedHideVideo is the path that ticks it again and reruns this branch.
                    checkBoxPreference.setChecked(false);
                }
            } else {
                //user want to show video on gallery
                HideVideoUtils.unHideVideoFromGallery(getActivity());
            }

        } else if (key.equals("remove_ads") && MyApplication.ADS) {
            // Assumes the host is FunctionActivity, which owns the purchase helper; the SKU string
            // names the ad-removal item.
            FunctionActivity functionActivity = (FunctionActivity) getActivity();
            functionActivity.getPurchaseHelper().purchaseItemBySku("com.lorrono.secretvideorecorder.iap.item.remove_ads");
        }

        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CREATE_PATTERN:
                // A cancelled or failed pattern creation stores nothing and leaves the summary
                // unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    // store the newly created pattern
                    char[] pattern = data.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN);
                    // The pattern is stored as a String and turned back into a char array when the
                    // comparator is started in onPreferenceClick.
                    String patternString = new String(pattern);

                    sharedPreferences.edit().putString("code_char", patternString).commit();
                    initPasscodeView();
                }
                break;

            case REQ_ENTER_PATTERN:
                // Only a verified pattern opens the remove or modify dialog; any other result
                // leaves the stored pattern as it is.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        final MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                        builder
                                .title(R.string.passcode)
                                .content(R.string.lock_dialog_content)
                                .positiveText(R.string.remove_passcode)
                                .negativeText(R.string.modify_passcode)
                                .cancelable(true)
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        super.onPositive(dialog);
                                        // An empty string is what initPasscodeView and the click
                                        // handler treat as no pattern set.
                                        sharedPreferences
                                                .edit()
                                                .putString("code_char", "")
                                                .apply();

                                        initPasscodeView();
                                    }

                                    @Override
                                    public void onNegative(MaterialDialog dialog) {
                                        super.onNegative(dialog);
                                        // Modifying reuses the create flow; its result goes to the
                                        // REQ_CREATE_PATTERN case, which overwrites code_char.
                                        LockPatternActivity
                                                .IntentBuilder
                                                .newPatternCreator(getActivity())
                                                .startForResult(SettingFragment.this, REQ_CREATE_PATTERN);
                                    }
                                });
                        builder.show();
                        break;
                    default:
                        break;
                }
                break;
        }
    }


    @Override
    public void setupToolbar() {
        // Any failure, including a host that is not FunctionActivity, is logged and the toolbar is
        // left as it was; a null toolbar or action bar is skipped.
        try {
            FunctionActivity activity = (FunctionActivity) getActivity();
            Toolbar toolbar = activity.getToolbar();
            if (toolbar != null) {
                toolbar.setNavigationIcon(R.drawable.gear_icon);
            }

            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.setting);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_setting, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_restore:
                // Restore asks for confirmation, then wipes every stored setting except the
                // pattern and SMS code and relaunches the activity so all screens reread the
                // defaults.
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                builder.theme(Theme.LIGHT)
                        .title(R.string.confirm)
                        .content(R.string.question_01)
                        .positiveText(R.string.yes)
                        .negativeText(R.string.no)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                // Only the pattern (code_char) and SMS_CODE_KEY are read before
                                // the clear and written back afterwards. Every other key is
                                // removed, including num_go_setting.
                                String password = sharedPreferences.getString("code_char", "");
                                String smsCode = sharedPreferences.getString("SMS_CODE_KEY", "");
                                editor.clear();
                                // The first commit empties the file; the second writes only the
                                // two saved values back onto it.
                                editor.commit();
                                editor.putString("code_char", password);
                                editor.putString("SMS_CODE_KEY", smsCode);
                                editor.commit();
                                // Finishing and restarting with the same intent rebuilds the
                                // activity and this fragment from the cleared settings.
                                getActivity().finish();
                                startActivity(getActivity().getIntent());
                            }
                        })
                        .show();
                break;
            default:
                break;
        }

        // Every item, handled or not, returns the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Summaries must be bound after onCreate has inflated the preferences, or findPreference
        // would find nothing.
        populateData();
        View list = view.findViewById(android.R.id.list);
        // The list is only restyled when the view found under the list id really is a ListView.
        if (list instanceof ListView) {
            Log.d(TAG, "cast successfully");
            ((ListView) list).setSelector(R.drawable.listview_selector);
        }

        // Loaded here so that show() in onSharedPreferenceChanged has an ad ready by the time the
        // user changes a setting.
        adMobInterstitialHelper = new AdMobInterstitialHelper(getActivity(), false);
        adMobInterstitialHelper.load();
    }

    private void populateData() {
        //bind summaries of all stored preferences
        Map<String, ?> allProp = getPreferenceScreen().getSharedPreferences().getAll();
        Iterator<? extends Entry<String, ?>> it = allProp.entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, ?> entry = it.next();
            String key = entry.getKey();
            bindView(key);
        }
    }

    /**
     * LANGUAGE is skipped because setupLanguage gives it its own two-line summary. For any other
     * ListPreference the summary becomes the label at the index of its current value: a value at
     * index 1 shows entries[1]. Other preference types and unknown keys are left alone.
     */
    private void bindView(String key) {
        if (!key.equals("LANGUAGE")) {
            Preference obj = findPreference(key);
            if (obj != null) {
                if (obj instanceof ListPreference) {
                    ListPreference pre = ((ListPreference) obj);
                    Log.d(TAG, pre.getTitle().toString());
                    Log.d(TAG,pre.getValue());
                    pre.setSummary(pre.getEntries()[pre.findIndexOfValue(pre.getValue())]);
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Paired with onPause, so only writes made while the screen is in the foreground reach
        // onSharedPreferenceChanged; the write from setupLanguage in onCreate is not seen.
        super.onResume();
        // ensure if we want to change summaries, etc.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // ensure if we want to change summaries, etc.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Each stored change first rebinds that key's summary, then a few keys trigger extra work
        // below.
        Log.d(TAG, "preferences has change with key = " + key);
        // clear() reports a null key (Android 11+ behaviour, and this host's).
        if (key == null) {
            return;
        }
        //bind view to new value
        //ui will be alter here
        bindView(key);


        // Changing the camera or silent recording shows an interstitial ad.
        if (key.equals(Keys.SELECT_CAMERA)) {
            //if change camera
            ListPreference pref = (ListPreference) findPreference(key);
            // The interstitial loaded in onViewCreated is shown after the camera changes.
            Log.d(TAG, "pref value = " + pref.getValue());
            adMobInterstitialHelper.show();
        } else if (key.equals("PASSCODE")) {
            // Rebuilds the passcode summary from code_char.
            initPasscodeView();
        } else if (key.equals(Keys.NO_SOUND_RECORD)) {
            Log.d(TAG, "change silent record pref");
            adMobInterstitialHelper.show();
        } else if (key.equals("LANGUAGE")) {
            //restart activity
            getActivity().finish();
            // The language is applied only by restarting the activity with its own intent, so
            // resources are reloaded.
            startActivity(getActivity().getIntent());
        }

    }

    /**
     * The chosen folder is stored under video_path and shown as the summary at once, before the
     * chooser is dismissed.
     */
    @Override
    public void onSelectDirectory(@NonNull String path) {
        Log.d(TAG, "onSelectDirectory");
        sharedPreferences
                .edit()
                .putString("video_path", path)
                .apply();
        findPreference("video_path").setSummary(path);

        mDialog.dismiss();
    }

    @Override
    public void onCancelChooser() {
        // Cancelling only closes the chooser; the stored path and summary stay unchanged.
        Log.d(TAG, "onCancelDirectory");
        mDialog.dismiss();
    }

}
