/*
 * Tests the video list in FolderFragment inside FunctionActivity against the media provider. video
 * creates an empty file in the app directory, dates it in 2020 and adds it to the library under a
 * category; open builds a new activity and waits for the list. Menu items, tile clicks and dialog
 * buttons drive the fragment. Results are read in two ways: shown turns the laid-out rows into
 * short text, and rows lists one provider column in _id order, so a test can check both the screen
 * and the stored records after each action.
 */
package com.lorrono.secretvideorecorder.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore.Video.VideoColumns;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.InterstitialAd;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.TextTrackImpl;
import com.lorrono.secretvideorecorder.MyApplication;
import com.lorrono.secretvideorecorder.R;
import com.lorrono.secretvideorecorder.RobolectricBase;
import com.lorrono.secretvideorecorder.activity.FunctionActivity;
import com.lorrono.secretvideorecorder.activity.FunctionActivityTest;
import com.lorrono.secretvideorecorder.util.HideVideoUtils;
import com.lorrono.secretvideorecorder.util.Utils;

import haibison.android.lockpattern.LockPatternActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import static android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FolderFragmentTest extends RobolectricBase {
    private FunctionActivity activity;
    private RecyclerView list;
    /**
     * Day counter for video(): each test instance starts it at 0 and every call takes the next
     * day, so a.mp4 made first gets day 1 and b.mp4 day 2, newer.
     */
    private int day;

    private File video(String name, int month, int category) throws Exception {
        File f = new File(Utils.getAppDir(app), name);
        f.createNewFile();
        Calendar c = Calendar.getInstance();
        // Calendar months count from 0, so month 2 is March, matching the "#March" header; the
        // time of day is the current one.
        c.set(2020, month, ++day);
        f.setLastModified(c.getTimeInMillis());
        // category is a string resource id; its text is the category the video is filed under.
        HideVideoUtils.reAddFileToLibrary(f, app, app.getString(category));
        return f;
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(FunctionActivity.class).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.recycle_view);
        // The list loads asynchronously; an adapter on the RecyclerView marks that the load has
        // ended.
        waitFor(() -> list.getAdapter() != null);
    }

    private FolderFragment fragment() {
        return (FolderFragment) activity.getFragmentManager().findFragmentById(R.id.container);
    }

    private void menu(int id) {
        // The item comes from the activity's real options menu, so its current state, such as the
        // select-all title, is what the fragment receives; idling lets posted work and dialogs
        // appear.
        fragment().onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Headers as "#title", tiles by name, "*" after a filled star.
    private String shown() {
        // Idles first so pending adapter changes are laid out; only rows that are currently laid
        // out are listed.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            TextView header = (TextView) v.findViewById(R.id.title_header);
            if (header != null) {
                b.append(" #").append(header.getText());
            } else {
                ImageView star = (ImageView) v.findViewById(R.id.star);
                // A filled star is detected by its drawable having been created from
                // R.drawable.star.
                b.append(' ').append(((TextView) v.findViewById(R.id.video_name)).getText())
                        .append(shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.star ? "*" : "");
            }
        }
        return b.toString().trim();
    }

    private View tile(int position) {
        // Positions count headers too, so with one month header tile(1) is the first video and
        // tile(2) the second.
        return list.getChildAt(position);
    }

    private String rows(String column) {
        StringBuilder b = new StringBuilder();
        // Rows come back in _id order, which is the order the videos were added;
        // try-with-resources closes the cursor.
        try (Cursor c = app.getContentResolver().query(EXTERNAL_CONTENT_URI, new String[]{column}, null, null, "_id")) {
            while (c.moveToNext()) {
                b.append(c.getString(0)).append(';');
            }
        }
        return b.toString();
    }

    private MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void listsByMonthThenByCategory() throws Exception {
        // a is Schedule on March 1 and b is Instant on March 2; by date the newer comes first,
        // "#March b a", and the category sort puts Instant before Schedule.
        video("a.mp4", 2, R.string.schedule_folder_name);
        video("b.mp4", 2, R.string.instant_folder_name);
        open();
        assertEquals("#March b a", shown());
        menu(R.id.sort_by_category);
        // The category sort reloads in the background, so the new order is awaited.
        waitFor(() -> shown().startsWith("#Instant"));
        assertEquals("#Instant b #Schedule a", shown());
    }

    @Test
    public void selectAllDeselectAllStarAndLongPress() throws Exception {
        video("a.mp4", 2, R.string.instant_folder_name);
        video("b.mp4", 2, R.string.instant_folder_name);
        open();
        menu(R.id.action_select_all);
        // Select all checks both videos and flips the menu title; a second press unchecks both.
        assertEquals("#March b* a*", shown());
        assertEquals("Deselect all", shadowOf(activity).getOptionsMenu().findItem(R.id.action_select_all).getTitle());
        menu(R.id.action_select_all);
        assertEquals("#March b a", shown());
        // A star click on b and a long press on a each check one video; a second star click on b
        // unchecks only b.
        tile(1).findViewById(R.id.star).performClick();
        tile(2).performLongClick();
        assertEquals("#March b* a*", shown());
        tile(1).findViewById(R.id.star).performClick();
        assertEquals("#March b a*", shown());
    }

    @Test
    public void deletesCheckedVideos() throws Exception {
        File a = video("a.mp4", 2, R.string.instant_folder_name);
        File b = video("b.mp4", 2, R.string.instant_folder_name);
        open();
        // The long press checks b, the newer video in the first tile; confirming deletes its file
        // and provider row but keeps a.
        tile(1).performLongClick();
        menu(R.id.action_delete);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("#March a", shown());
        assertFalse(b.exists());
        assertTrue(a.exists());
        assertEquals(a.getPath() + ";", rows(VideoColumns.DATA));
    }

    @Test
    public void renamesCheckedVideo() throws Exception {
        File a = video("a.mp4", 2, R.string.instant_folder_name);
        open();
        tile(1).performLongClick();
        menu(R.id.action_rename);
        // Only the base name is typed; the ".mp4" extension is kept, and file, TITLE, DATA and
        // list all change.
        dialog().getInputEditText().setText("c");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        File c = new File(a.getParent(), "c.mp4");
        assertTrue(c.exists() && !a.exists());
        assertEquals("c;", rows(VideoColumns.TITLE));
        assertEquals(c.getPath() + ";", rows(VideoColumns.DATA));
        assertEquals("#March c", shown());
    }

    @Test
    public void renameAndCutNeedExactlyOneCheckedAndAFreeName() throws Exception {
        File a = video("a.mp4", 2, R.string.instant_folder_name);
        File b = video("b.mp4", 2, R.string.instant_folder_name);
        open();
        // Round 0 has nothing checked; the select-all ending it checks both for round 1, and the
        // select-all ending round 1 unchecks them again.
        for (int round = 0; round < 2; round++) { // none checked, then both
            menu(R.id.action_rename);
            // With zero or two videos checked, rename shows dialog_03 and cut shows dialog_22.
            assertEquals(app.getString(R.string.dialog_03), dialog().getContentView().getText().toString());
            menu(R.id.cut);
            assertEquals(app.getString(R.string.dialog_22), dialog().getContentView().getText().toString());
            menu(R.id.action_select_all);
        }
        tile(1).performLongClick();
        menu(R.id.action_rename);
        // Renaming b to "a" clashes with the existing a.mp4, so dialog_08 is shown and neither
        // file nor title changes.
        dialog().getInputEditText().setText("a");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(app.getString(R.string.dialog_08), dialog().getContentView().getText().toString());
        assertTrue(a.exists() && b.exists());
        assertEquals("a;b;", rows(VideoColumns.TITLE));
    }

    @Test
    public void cutsCheckedVideoIntoLibrary() throws Exception {
        File a = new File(Utils.getAppDir(app), "a.mp4");
        // Builds a real MP4 with one text track of two 1-second lines, 2000 ms in all, so the cut
        // has a file it can parse.
        Movie movie = new Movie();
        TextTrackImpl track = new TextTrackImpl();
        track.getSubs().add(new TextTrackImpl.Line(0, 1000, "x"));
        track.getSubs().add(new TextTrackImpl.Line(1000, 2000, "y"));
        movie.addTrack(track);
        try (FileOutputStream out = new FileOutputStream(a)) {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
        // The metadata retriever shadow reports 2000 ms for this path, matching the track's two
        // lines.
        ShadowMediaMetadataRetriever.addMetadata(a.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        HideVideoUtils.reAddFileToLibrary(a, app, app.getString(R.string.schedule_folder_name));
        open();
        tile(1).performLongClick();
        menu(R.id.cut);
        ((CheckBox) dialog().findViewById(R.id.check_box)).setChecked(true);
        // The dialog's check box is ticked before confirming; with it ticked the original file is
        // expected to be gone afterwards.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // The cut runs in the background; a new row whose file name holds "Video_Cut_" marks its
        // end.
        waitFor(() -> rows(VideoColumns.DATA).contains("Video_Cut_"));
        // Only one row remains, so the first DATA entry is the cut file; it must sit in the same
        // directory, be non-empty and keep the Schedule category.
        File cut = new File(rows(VideoColumns.DATA).split(";")[0]);
        assertEquals(a.getParent(), cut.getParent());
        assertTrue(cut.length() > 0);
        assertFalse(a.exists());
        assertEquals("Schedule;", rows(VideoColumns.CATEGORY));
    }

    @Test
    public void tapPlaysVideoWhenAPlayerResolvesIt() throws Exception {
        File a = video("a.mp4", 2, R.string.instant_folder_name);
        open();
        tile(1).performClick();
        // With no app able to play the file, a tap starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The handler is registered for the exact intent the tap builds: ACTION_VIEW with the file
        // URI and "video/mp4".
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(a), "video/mp4");
        addHandler(view);
        tile(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.fromFile(a), started.getData());
        assertEquals("video/mp4", started.getType());
    }

    @Test
    public void patternGateClosesScreenUnlessRight() throws Exception {
        // A stored "code_char" pattern makes the screen ask for it through LockPatternActivity,
        // passing the pattern as a char array.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("code_char", "012").commit();
        open();
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LockPatternActivity.class.getName(), ask.getComponent().getClassName());
        assertArrayEquals("012".toCharArray(), ask.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN));
        // Request code 2 answers the pattern request: RESULT_OK keeps the screen, RESULT_CANCELED
        // finishes it.
        fragment().onActivityResult(2, Activity.RESULT_OK, null);
        assertFalse(activity.isFinishing());
        fragment().onActivityResult(2, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());

        // Not asked again after a rotation, but asked after the process was killed and restored.
        ActivityController<FunctionActivity> screen = Robolectric.buildActivity(FunctionActivity.class).setup();
        assertNotNull(shadowOf(screen.get()).getNextStartedActivityForResult());
        screen.recreate();
        assertNull(shadowOf(screen.get()).getNextStartedActivityForResult());
        Bundle state = new Bundle();
        screen.saveInstanceState(state);
        FunctionActivity restored = Robolectric.buildActivity(FunctionActivity.class).setup(state).get();
        assertNotNull(shadowOf(restored).getNextStartedActivityForResult());
    }

    @Test
    public void interstitialEveryFifthVisitAndBannerAfterOneSecond() throws Exception {
        video("a.mp4", 2, R.string.instant_folder_name);
        // The folder visit counter starts at 4: the first open shows no interstitial and the
        // second shows exactly one.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("show_admob_folder", 4).commit();
        int shown = InterstitialAd.shownCount;
        open();
        assertEquals(shown, InterstitialAd.shownCount);
        open();
        assertEquals(shown + 1, InterstitialAd.shownCount);
        View banner = activity.findViewById(R.id.adView);
        assertEquals(View.GONE, banner.getVisibility());
        // The banner stays GONE until the main looper's clock moves one second; then it has a
        // height and the list still keeps more room than it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getHeight() > 0 && list.getHeight() > banner.getHeight());
        assertEquals("#March a", shown());
    }

    @Test
    public void noAdsOnceRemoveAdsIsBought() throws Exception {
        // Both the app flag and the stored removed-ads flag are set, with the counter at 5;
        // neither an interstitial nor the banner appears even after a second.
        MyApplication.ADS = false;
        app.getSharedPreferences("AdmobAsyncTask", 0).edit().putBoolean("IS_REMOVED_ADS", true).commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("show_admob_folder", 5).commit();
        int shown = InterstitialAd.shownCount;
        open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(shown, InterstitialAd.shownCount);
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void settingsOpenedWhileListLoadsSurvivesTheLoad() throws Exception {
        video("a.mp4", 2, R.string.instant_folder_name);
        open();
        FolderFragment folder = fragment();
        FunctionActivityTest.clickNavigation(activity);
        // A load result that reaches the old FolderFragment after the switch to settings must not
        // replace SettingFragment in the container.
        folder.onLoadFinish(new ArrayList<>());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof SettingFragment);
    }
}
