package com.lorrono.secretvideorecorder.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.lorrono.secretvideorecorder.R;
import com.lorrono.secretvideorecorder.RobolectricBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UtilsTest extends RobolectricBase {
    @After
    public void resetStatics() {
        Utils.currentStreamVol = -1;
        ShadowStatFs.reset();
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void formatsTimesNamesAndCodes() {
        assertEquals("2:05", Utils.normalizeTime(125000));
        assertEquals("2:05", Utils.normalizeTime(125000L));
        assertEquals("0:59", Utils.normalizeTime(59999));
        assertEquals("60:00", Utils.normalizeTime(3600000L));
        assertEquals("a.b", Utils.normalizeFileName("a.b.mp4"));
        assertEquals("clip", Utils.normalizeFileName("clip"));
        assertTrue(Utils.getRandomCode(8).matches("[0-9A-E]{8}"));
    }

    @Test
    public void videoFolderRowsSpaceAndOpening() throws Exception {
        File def = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
        assertEquals(def, Utils.getAppDir(app));
        assertTrue(def.isDirectory());
        File chosen = new File(app.getFilesDir(), "chosen");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(Keys.VIDEO_PATH, chosen.getPath()).apply();
        assertEquals(chosen, Utils.getAppDir(app));
        assertTrue(chosen.isDirectory());

        File video = new File(chosen, "a.mp4");
        video.createNewFile();
        HideVideoUtils.reAddFileToLibrary(video, app, app.getString(R.string.instant_folder_name));
        ContentResolver cr = app.getContentResolver();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor c = cr.query(uri, new String[]{MediaStore.Video.Media._ID}, null, null, null);
        c.moveToFirst();
        int id = c.getInt(0);
        Utils.renameVideo("b", new File(chosen, "b.mp4").getPath(), id, cr);
        c = cr.query(ContentUris.withAppendedId(uri, id), new String[]{MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA}, null, null, null);
        c.moveToFirst();
        assertEquals("b", c.getString(0));
        assertEquals(new File(chosen, "b.mp4").getPath(), c.getString(1));
        Utils.deleteVideo(id, cr);
        assertEquals(0, cr.query(uri, null, null, null, null).getCount());

        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000, 1000, 1000);
        assertEquals(1000L * ShadowStatFs.BLOCK_SIZE / (1024 * 1024), Utils.getAvailableSpaceInMB());

        Activity activity = Robolectric.setupActivity(Activity.class);
        Utils.openVideoPath(activity);
        assertNull(shadowOf(app).getNextStartedActivity());
        Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(chosen), "resource/folder");
        addHandler(open);
        Utils.openVideoPath(activity);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.fromFile(chosen), started.getData());
        assertEquals("resource/folder", started.getType());
    }

    @Test
    public void mutesAndRestoresSound() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int[] streams = {AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_ALARM, AudioManager.STREAM_MUSIC,
                AudioManager.STREAM_RING, AudioManager.STREAM_SYSTEM, AudioManager.STREAM_DTMF};
        for (int s : streams) audio.setStreamVolume(s, 4, 0);
        // This camera can't silence its shutter: both mute by hand.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Camera camera = Camera.open(0);
        SoundManager.setMute(app, camera, true);
        for (int s : streams) assertEquals(0, audio.getStreamVolume(s));
        SoundManager.setMute(app, camera, false);
        for (int s : streams) assertEquals(4, audio.getStreamVolume(s));

        Utils.setMuteAll(app, camera, true);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
        Utils.setMuteAll(app, camera, false);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
    }

    @Test
    public void hiddenNameEncoding() {
        assertEquals("clip", HideVideoUtils.getRealNameFile("clip@secret@I.mp4"));
        assertNull(HideVideoUtils.getRealNameFile("clip.mp4"));
        assertEquals(app.getString(R.string.instant_folder_name), HideVideoUtils.getCategoryFromEncodedName(app, "clip@secret@I.mp4"));
        assertEquals(app.getString(R.string.schedule_folder_name), HideVideoUtils.getCategoryFromEncodedName(app, "clip@secret@S.mp4"));
    }
}
