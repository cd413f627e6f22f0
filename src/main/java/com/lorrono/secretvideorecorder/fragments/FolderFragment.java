/*
 * Lists video sections from DataLoader as a sectioned thumbnail grid, with menu actions on the
 * checked items and a path for uploading to Google Drive. Each onStart sets up the toolbar, a
 * delayed banner ad and the grid, then runs a DataLoader whose sections arrive in onLoadFinish as
 * a fresh adapter. The mode field picks grouping by date or by category, and it survives rotation
 * because the instance is retained. Sync and logout share one GoogleApiClient: doSync or doLogout
 * sets syncType and connects, and onConnected branches on syncType to open the Drive folder picker
 * or clear the account. A stored lock pattern, if there is one, gates the screen, and any result
 * but OK finishes the host activity.
 */
package com.lorrono.secretvideorecorder.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lorrono.secretvideorecorder.R;
import com.lorrono.secretvideorecorder.activity.FunctionActivity;
import com.lorrono.secretvideorecorder.drive.CreateFileAsyncTask;
import com.lorrono.secretvideorecorder.drive.DriveService;
import com.lorrono.secretvideorecorder.grid.DataLoader;
import com.lorrono.secretvideorecorder.grid.VideoSection;
import com.lorrono.secretvideorecorder.grid.VideoThumbnailAdapter;
import com.lorrono.secretvideorecorder.util.AdMobBannerHelper;
import com.lorrono.secretvideorecorder.util.Keys;
import com.lorrono.secretvideorecorder.util.Utils;
import com.lorrono.secretvideorecorder.util.VideoTrimmer;
import com.lorrono.aesadsnetwork.AdMobInterstitialHelper;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.OpenFileActivityBuilder;
import com.tonicartos.superslim.LayoutManager;

import haibison.android.lockpattern.LockPatternActivity;

import java.util.List;

/**
 * Also acts as the Runnable that adsHandler posts, so run loads the banner ad.
 */
public class FolderFragment extends Fragment implements FunctionActivity.FunctionInterface, DataLoader.OnLoadFinishListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, Runnable {
    /**
     * Title of the Drive folder that callback creates when idCallback's lookup fails; it is also
     * appended to the success and error messages.
     */
    public static final String FOLDER_NAME = "Secret Video Recorder";
    public static final String TAG = FolderFragment.class.getSimpleName();
    /**
     * Sort modes: changeMode passes true to DataLoader for MODE_DATE and false for any other
     * value.
     */
    public static final int MODE_CATEGORY = 0;
    public static final int MODE_DATE = 1;
    /**
     * Set only when showAdmobInterByTimes reads a counter that is a multiple of five; until then
     * it stays null.
     */
    AdMobInterstitialHelper adMobInterstitialHelper = null;
    /**
     * Request code for auto Google Play Services error resolution.
     */
    public static final int REQUEST_CODE_RESOLUTION = 199;
    /**
     * Request code for the Drive folder picker; onActivityResult stores the picked folder and
     * starts DriveService.
     */
    public static final int REQUEST_CODE_OPENER = 198;
    Handler adsHandler;
    private static final int REQ_ENTER_PATTERN = 2;
    /**
     * Values of syncType, which startSyncDrive reads once the client connects, so the action
     * chosen before connect() decides what happens after it.
     */
    public static final int DRIVE_SYNC_TYPE = 1;
    public static final int DRIVE_LOGOUT_TYPE = 2;
    RecyclerView recyclerView;
    MenuItem itemCategory, itemDate, itemSelect;
    MaterialDialog progressDialog;
    private ProgressBarCircularIndeterminate progressBar;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Written by idCallback or callback before driveContentsCallback runs, and
     * driveContentsCallback dereferences it, so that order must hold.
     */
    private DriveId mFolderDriveId = null;
    private int syncType = DRIVE_SYNC_TYPE;
    private int mode = MODE_DATE;
    /**
     * Tracks whether the select-all item currently reads deselect; onLoadFinish resets it to false
     * with each new adapter.
     */
    private boolean isSelectAll = false;
    private boolean isPatternAsked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setHasOptionsMenu(true);
        // Retaining keeps mode, isPatternAsked and the Drive client across configuration changes,
        // while the views are rebuilt, so onViewCreated and onStart run again.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d(TAG, "onAttach activity");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        return inflater.inflate(R.layout.folder_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        initProgessBar(getView());
        // The fragment is retained, so the pattern is asked once per instance: on first creation
        // and after the process was killed and the screen restored, not again after a rotation.
        if (!isPatternAsked) {
            isPatternAsked = true;
            // An empty default means no pattern is stored, so the check is skipped and the grid
            // shows directly.
            String charCode = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("code_char", "");
            if (!TextUtils.isEmpty(charCode)) {
                Log.d(TAG, "charCode is not empty, verify user");
                LockPatternActivity.IntentBuilder.newPatternComparator(getActivity(), charCode.toCharArray()).startForResult(this, REQ_ENTER_PATTERN);
            }
        }
        // Runs on every onViewCreated, so a rotation also advances the ad counter.
        showAdmobInterByTimes();
    }

    private void showAdmobInterByTimes() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The counter starts at 1 when unset: the first call reads 1, loads nothing and stores 2;
        // the call that reads 5 loads the interstitial and stores 6, and the next load comes at
        // 10.
        int cnt = pref.getInt("show_admob_folder", 1);
        if (cnt % 5 == 0) {
            adMobInterstitialHelper = new AdMobInterstitialHelper(getActivity(), true);
            adMobInterstitialHelper.load();
        }
        cnt++;
        pref.edit().putInt("show_admob_folder", cnt).apply();
    }

    @Override
    public void onStart() {
        super.onStart();
        setupToolbar();
        initVideoTrimer();
        initAds();
        // The grid is set up before the load starts because onLoadFinish puts its adapter on
        // recyclerView; reloading on each start also refreshes the list after returning from
        // another screen.
        setupGridView();
        changeMode(mode);

    }

    private void initVideoTrimer() {
    }

    private void initProgessBar(View root) {
        progressBar = (ProgressBarCircularIndeterminate) root.findViewById(R.id.progress_bar);
    }

    private void initAds() {
        if (adsHandler == null) {
            adsHandler = new Handler();
        }
        // Posted with a 1000 ms delay; onStop removes the post, so a stop within that second skips
        // the banner load.
        adsHandler.postDelayed(this, 1000);
    }

    @Override
    public void run() {
        // Runs on the main thread through adsHandler and builds a new banner helper each time it
        // fires.
        AdMobBannerHelper adMobBannerHelper = new AdMobBannerHelper(getActivity(), getView().findViewById(R.id.adView));
        adMobBannerHelper.loadAd();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        if (adsHandler != null) {
            adsHandler.removeCallbacks(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The user resolved the connection problem, so the client reconnects and onConnected
        // resumes with whatever syncType was set before.
        if (requestCode == REQUEST_CODE_RESOLUTION && resultCode == Activity.RESULT_OK) {

            if (mGoogleApiClient != null) {
                mGoogleApiClient.connect();
            }
        } else if (requestCode == REQUEST_CODE_OPENER && resultCode == Activity.RESULT_OK) {
            // Keeps the picked folder where DriveService reads it, and hands the upload on to it.
            DriveId driveId = data.getParcelableExtra(OpenFileActivityBuilder.EXTRA_RESPONSE_DRIVE_ID);
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                    .putString(Keys.DRIVE_FOLDER_ENCODE_ID, driveId.encodeToString())
                    .putString(Keys.DRIVE_FOLDER_RES_ID, driveId.getResourceId()).apply();
            DriveService.start(getActivity());
        } else if (requestCode == REQ_ENTER_PATTERN) {
            View root = getView();
            // Any result other than RESULT_OK, including a cancel, hides the content and finishes
            // the host activity, so the grid is never left visible without a matching pattern.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    if (root != null) {
                        root.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    if (root != null) {
                        root.setVisibility(View.GONE);
                    }
                    getActivity().finish();
                    break;
            }
        }
    }

    private void setupGridView() {
        View root = getView();
        // With no view yet, recyclerView keeps its previous value.
        if (root != null) {
            recyclerView = (RecyclerView) root.findViewById(R.id.recycle_view);
            recyclerView.setLayoutManager(new LayoutManager(getActivity()));
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

        }

    }

    /**
     * The parameter shadows the field: this only starts a load for the given mode, and the menu
     * handlers update the field themselves.
     */
    private void changeMode(int mode) {
        DataLoader loader;
        if (mode == MODE_DATE) {
            loader = new DataLoader(getActivity(), true);
        } else {
            loader = new DataLoader(getActivity(), false);
        }
        loader.setOnLoadFinish(this);
        loader.execute();
    }

    @Override
    public void onLoadFinish(List<VideoSection> data) {
        Log.d(TAG, "onLoadFinish");
        // A new adapter replaces the old one on every load, so any checked items are dropped and
        // the select-all toggle starts over.
        VideoThumbnailAdapter mAdapter = new VideoThumbnailAdapter(data, getActivity());
        // The load also ends the initial spinner, which is hidden below and never shown again
        // here.
        recyclerView.setAdapter(mAdapter);
        isSelectAll = false;
        if (itemSelect != null) {
            itemSelect.setTitle(R.string.select_all);
        }
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_folder, menu);
        // The sort group is made non-checkable and exclusive; the chosen sort is marked by
        // check_icon rather than a check box.
        menu.setGroupCheckable(R.id.group_sort, false, true);
        itemCategory = menu.findItem(R.id.sort_by_category);
        itemDate = menu.findItem(R.id.sort_by_date);
        itemSelect = menu.findItem(R.id.action_select_all);
        // The retained mode decides which sort is marked, so a rotation keeps the mark right.
        itemDate.setChecked(mode == MODE_DATE);
        // An icon resource of 0 means no icon, so only the active sort shows the check.
        itemDate.setIcon(mode == MODE_DATE ? R.drawable.check_icon : 0);
        itemCategory.setIcon(mode == MODE_CATEGORY ? R.drawable.check_icon : 0);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // Until the first load finishes there is no adapter, so every item, sort and sync
        // included, does nothing and the method returns false.
        VideoThumbnailAdapter mAdapter = (VideoThumbnailAdapter) recyclerView.getAdapter();
        if (mAdapter != null) {
            result = true;
            switch (item.getItemId()) {
                case R.id.action_delete:

                    MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                    // Deletion happens only on the positive button; cancelable(false) stops the
                    // dialog from closing by back or by a tap outside it.
                    builder.title(getString(R.string.confirm)).content(R.string.dialog_07).positiveText(R.string.ok).negativeText(R.string.cancel).cancelable(false).callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            mAdapter.deleteItemsChecked();
                        }
                    }).show();
                    break;
                case R.id.action_sync:
                    // doSync starts the connect before the wait dialog shows; onConnected,
                    // onConnectionSuspended and onConnectionFailed each dismiss it.
                    doSync();
                    MaterialDialog.Builder progressBuilder = new MaterialDialog.Builder(getActivity());
                    progressBuilder.progress(true, 0);
                    progressBuilder.title("Please wait");
                    progressDialog = progressBuilder.build();
                    progressDialog.show();
                    break;
                case R.id.action_logout:
                    // Stops the upload service before doLogout clears the account through the
                    // logout branch of startSyncDrive.
                    DriveService.stop(getActivity());
                    doLogout();
                    break;
                case R.id.cut:
                    mAdapter.cutVideo(new VideoTrimmer.OnTrimmerListener() {
                        @Override
                        public void onVideoTrimFailed() {
                        }

                        @Override
                        public void onVideoTrimCompleted() {
                            // Reloads with the current mode so the trimmed result appears; a
                            // failed trim leaves the grid as it was.
                            changeMode(mode);
                        }
                    });
                    break;

                case R.id.sort_by_category:
                    item.setIcon(R.drawable.check_icon);
                    item.setChecked(true);
                    itemDate.setChecked(false);
                    itemDate.setIcon(null);
                    // The data reloads only when the mode actually changes; tapping the sort
                    // already in use just refreshes the marks. changeMode gets the new value as an
                    // argument, so setting the field afterwards is enough.
                    if (mode != MODE_CATEGORY) {
                        changeMode(MODE_CATEGORY);
                        mode = MODE_CATEGORY;
                    }
                    break;
                case R.id.sort_by_date:
                    item.setIcon(R.drawable.check_icon);
                    item.setChecked(true);
                    itemCategory.setChecked(false);
                    itemCategory.setIcon(null);
                    if (mode != MODE_DATE) {
                        changeMode(MODE_DATE);
                        mode = MODE_DATE;
                    }
                    break;

                case R.id.action_select_all:
                    // Example: first tap, with isSelectAll false, checks all items and retitles
                    // the item to deselect, then the flag becomes true; the second tap clears the
                    // checks and restores the title.
                    if (!isSelectAll) {
                        System.out.println("Change to select all");
                        itemSelect.setTitle(getString(R.string.deselect_all));
                        mAdapter.checkAll();
                    } else {
                        mAdapter.deSelectAll();
                        System.out.println("Change to deselect all");
                        itemSelect.setTitle(getString(R.string.select_all));
                    }
                    isSelectAll = !isSelectAll;
                    break;
                case R.id.action_rename:
                    mAdapter.renameCheckedItem();
                    break;

                default:
                    break;
            }
        }
        return result;
    }

    @Override
    public void setupToolbar() {
        try {
            // If the host is not a FunctionActivity, the cast throws and the catch below prints
            // the trace, leaving the toolbar unchanged.
            FunctionActivity activity = (FunctionActivity) getActivity();
            Toolbar toolbar = activity.getToolbar();
            if (toolbar != null) {
                toolbar.setNavigationIcon(R.drawable.folder_icon);
            }
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null)
                actionBar.setTitle(getString(R.string.folder));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Called after every successful connect, including the retry after a resolution, and acts
        // on the current syncType.
        startSyncDrive();
    }

    private void startSyncDrive() {
        if (syncType == DRIVE_SYNC_TYPE) {
            try {
                // The picker is limited to folders; its result returns with REQUEST_CODE_OPENER.
                IntentSender intentSender = Drive.DriveApi.newOpenFileActivityBuilder().setMimeType(new String[]{DriveFolder.MIME_TYPE}).build(getGoogleApiClient());
                getActivity().startIntentSenderForResult(intentSender, REQUEST_CODE_OPENER, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                Log.w(TAG, "Unable to send intent", e);
            }
        } else {
            // Logout branch: the default account is cleared so a later connect does not reuse it,
            // and the client is then disconnected.
            mGoogleApiClient.clearDefaultAccountAndReconnect();
            mGoogleApiClient.disconnect();
        }


    }

    private void doLogout() {
        syncType = DRIVE_LOGOUT_TYPE;
        connectDrive();
    }

    private void doSync() {
        syncType = DRIVE_SYNC_TYPE;
        connectDrive();
    }

    private void connectDrive() {
        // The client is built once and reused for both sync and logout, with this fragment as its
        // callbacks.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity()).addApi(Drive.API).addScope(Drive.SCOPE_FILE).addScope(Drive.SCOPE_APPFOLDER)
                    .addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
        }
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // With no resolution available, the standard error dialog for the code is shown and the
        // attempt ends; otherwise the user is sent to resolve it, and success comes back under
        // REQUEST_CODE_RESOLUTION.
        if (!result.hasResolution()) {
            // show the localized error dialog.
            GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), result.getErrorCode(), 0).show();
            return;
        }
        try {
            result.startResolutionForResult(getActivity(), REQUEST_CODE_RESOLUTION);
            Log.i(TAG, "GoogleApiClient connection failed: " + "REQUEST_CODE_RESOLUTION" + result.toString());
        } catch (IntentSender.SendIntentException e) {
            Log.e(TAG, "Exception while starting resolution activity", e);
        }
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Disconnects on every pause, and opening the folder picker also pauses this screen; the
        // upload itself is then left to DriveService, started from onActivityResult.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onPause();
    }

    /**
     * On a failed lookup, creates the folder in the Drive root and continues in callback; on
     * success, stores the id and asks for new contents, continuing in driveContentsCallback.
     */
    private final ResultCallback<DriveApi.DriveIdResult> idCallback = new ResultCallback<DriveApi.DriveIdResult>() {
        @Override
        public void onResult(DriveApi.DriveIdResult result) {
            if (!result.getStatus().isSuccess()) {
                final MetadataChangeSet changeSet = new MetadataChangeSet.Builder().setTitle(FOLDER_NAME).build();
                Drive.DriveApi.getRootFolder(getGoogleApiClient()).createFolder(getGoogleApiClient(), changeSet).setResultCallback(callback);
            } else {
                mFolderDriveId = result.getDriveId();
                Drive.DriveApi.newDriveContents(getGoogleApiClient()).setResultCallback(driveContentsCallback);
            }
        }
    };
    /**
     * Only the status of the new contents is checked; on success the upload goes to
     * CreateFileAsyncTask with the folder built from mFolderDriveId.
     */
    private final ResultCallback<DriveApi.DriveContentsResult> driveContentsCallback = new ResultCallback<DriveApi.DriveContentsResult>() {

        @Override
        public void onResult(DriveApi.DriveContentsResult result) {

            if (!result.getStatus().isSuccess()) {
                Utils.showMessage(getActivity(), getActivity().getString(R.string.gdrive_error_creation));
                return;
            } else {
                final DriveFolder folder = mFolderDriveId.asDriveFolder();
                Log.d(TAG, "resID: " + mFolderDriveId.getResourceId());
                new CreateFileAsyncTask(getActivity(), folder).execute();
            }
        }
    };

    /**
     * After a folder is created, reports it, stores its id and chains to driveContentsCallback,
     * the same way idCallback does on success; on failure it only shows the error message.
     */
    final ResultCallback<DriveFolder.DriveFolderResult> callback = new ResultCallback<DriveFolder.DriveFolderResult>() {
        @Override
        public void onResult(DriveFolder.DriveFolderResult result) {
            if (!result.getStatus().isSuccess()) {
                String message = String.format("%s %s", getActivity().getString(R.string.gdrive_folder_error_creation), FOLDER_NAME);
                Utils.showMessage(getActivity(), message);
                return;
            }
            String message = String.format("%s %s", getActivity().getString(R.string.gdrive_folder_success_creation), FOLDER_NAME);
            Utils.showMessage(getActivity(), message);
            mFolderDriveId = result.getDriveFolder().getDriveId();
            Log.d(TAG, "Created a folder: " + mFolderDriveId);
            Log.d(TAG, "ResId: " + mFolderDriveId.getResourceId());
            Drive.DriveApi.newDriveContents(getGoogleApiClient()).setResultCallback(driveContentsCallback);
        }
    };


}
