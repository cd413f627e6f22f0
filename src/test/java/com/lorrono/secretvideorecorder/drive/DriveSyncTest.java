/*
 * Tests syncing library videos to Drive. A folder is chosen from FolderFragment's sync menu, which
 * schedules a service alarm, and each DriveService run copies videos into that folder; the copies
 * are read back here from the files/drive directory. video adds a file to the library under the
 * instant category, driveAlarm finds the scheduled service alarm, and run performs one service
 * start and waits until the service stops itself. Logout and DriveService.stop both leave no alarm
 * scheduled.
 */
package com.lorrono.secretvideorecorder.drive;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.FolderPickerActivity;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.OpenFileActivityBuilder;
import com.lorrono.secretvideorecorder.R;
import com.lorrono.secretvideorecorder.RobolectricBase;
import com.lorrono.secretvideorecorder.activity.FunctionActivity;
import com.lorrono.secretvideorecorder.fragments.FolderFragment;
import com.lorrono.secretvideorecorder.util.HideVideoUtils;
import com.lorrono.secretvideorecorder.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DriveSyncTest extends RobolectricBase {
    private File video(String name, String content) throws Exception {
        File f = new File(Utils.getAppDir(app), name);
        Files.write(f.toPath(), content.getBytes());
        HideVideoUtils.reAddFileToLibrary(f, app, app.getString(R.string.instant_folder_name));
        return f;
    }

    private PendingIntent driveAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Returns the first scheduled alarm that starts a service, or null; it is recognised
            // only by that, not by the service class.
            if (a.operation != null && shadowOf(a.operation).isServiceIntent()) return a.operation;
        }
        return null;
    }

    private DriveService run(Intent intent) throws Exception {
        // Passes flags 0 and start id 1; the work is not done when startCommand returns, so the
        // method waits for stopSelf.
        DriveService s = Robolectric.buildService(DriveService.class, intent).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(s).isStoppedBySelf());
        return s;
    }

    private File drive(String path) {
        // Uploaded copies appear under files/drive/<folder>/<name> in this environment.
        return new File(app.getFilesDir(), "drive/" + path);
    }

    @Test
    public void syncPicksFolderUploadsNewVideosOnceAndLogoutStops() throws Exception {
        video("a.mp4", "first");
        video("b.mp4", "second");
        FunctionActivity activity = Robolectric.buildActivity(FunctionActivity.class).setup().get();
        FolderFragment folder = (FolderFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycle_view);
        // The list is filled asynchronously; an adapter being set marks that loading has ended.
        waitFor(() -> list.getAdapter() != null);

        folder.onOptionsItemSelected(new RoboMenuItem(R.id.action_sync));
        // Sync first asks for a folder through an intent sender, which appears only after some
        // background work, hence the wait.
        waitFor(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        ShadowActivity.IntentSenderRequest picker = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(FolderFragment.REQUEST_CODE_OPENER, picker.requestCode);
        picker.send();
        assertEquals(FolderPickerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        GoogleApiClient client = new GoogleApiClient.Builder(app).build();
        // The folder "Videos" is created through the Drive API and its id is handed back as the
        // picker's result.
        DriveId id = Drive.DriveApi.getRootFolder(client).createFolder(client,
                new MetadataChangeSet.Builder().setTitle("Videos").build()).await().getDriveFolder().getDriveId();
        shadowOf(activity).callOnActivityResult(FolderFragment.REQUEST_CODE_OPENER, Activity.RESULT_OK,
                new Intent().putExtra(OpenFileActivityBuilder.EXTRA_RESPONSE_DRIVE_ID, id));
        // The stored value equals "Videos", and choosing the folder must also schedule the service
        // alarm.
        assertEquals("Videos", PreferenceManager.getDefaultSharedPreferences(app).getString("DRIVE_FOLDER_RES_ID", null));
        PendingIntent alarm = driveAlarm();
        assertNotNull(alarm);

        run(shadowOf(alarm).getSavedIntent());
        // The first run copies both videos with their contents.
        assertEquals("first", new String(Files.readAllBytes(drive("Videos/a.mp4").toPath())));
        assertEquals("second", new String(Files.readAllBytes(drive("Videos/b.mp4").toPath())));
        drive("Videos/a.mp4").delete();
        // After the remote a.mp4 is deleted, a second run does not put it back, so each video is
        // uploaded only once.
        run(shadowOf(alarm).getSavedIntent());
        assertFalse(drive("Videos/a.mp4").exists());

        // Logout must cancel the alarm and disconnect the fragment's client.
        folder.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
        shadowOf(activity.getMainLooper()).idle();
        assertNull(driveAlarm());
        assertFalse(folder.getGoogleApiClient().isConnected());
    }

    @Test
    public void serviceStartStopAndMissingFolderCreated() throws Exception {
        video("c.mp4", "third");
        DriveService.start(app);
        PendingIntent alarm = driveAlarm();
        assertNotNull(alarm);

        // With no folder stored, the run creates "SecretVideoRecorder" and uploads into it.
        run(shadowOf(alarm).getSavedIntent()); // no folder kept yet
        assertTrue(drive("SecretVideoRecorder/c.mp4").isFile());
        video("d.mp4", "fourth");
        // The && skips removing the folder if deleting c.mp4 fails; a directory can be deleted
        // only when empty.
        assertTrue(drive("SecretVideoRecorder/c.mp4").delete() && drive("SecretVideoRecorder").delete());
        // A stored id that names no folder; the next run must create the folder again, upload
        // d.mp4 and store the new id.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("DRIVE_FOLDER_RES_ID", "gone").apply();
        run(shadowOf(alarm).getSavedIntent());
        assertTrue(drive("SecretVideoRecorder/d.mp4").isFile());
        assertEquals("SecretVideoRecorder", PreferenceManager.getDefaultSharedPreferences(app).getString("DRIVE_FOLDER_RES_ID", null));

        DriveService.restart(app);
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(DriveService.class.getName(), restart.getComponent().getClassName());
        // restart starts the service directly with an action that differs from the alarm intent's.
        assertNotEquals(shadowOf(alarm).getSavedIntent().getAction(), restart.getAction());

        // stop cancels the alarm and starts the service once more; that start must still end with
        // the service stopping itself.
        DriveService.stop(app);
        assertNull(driveAlarm());
        run(shadowOf(app).getNextStartedService());
    }
}
