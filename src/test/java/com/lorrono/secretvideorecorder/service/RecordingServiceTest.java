package com.lorrono.secretvideorecorder.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.lorrono.secretvideorecorder.R;
import com.lorrono.secretvideorecorder.RobolectricBase;
import com.lorrono.secretvideorecorder.util.Keys;
import com.lorrono.secretvideorecorder.util.Utils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class RecordingServiceTest extends RobolectricBase {
    private final List<Intent> replies = new ArrayList<>();

    @After
    public void resetCamera() {
        ShadowCamera.clearCameraInfo();
        ShadowCamcorderProfile.reset();
        Utils.currentStreamVol = -1;
    }

    // Starts and stops a recording as a caller does; returns the path of the stop reply.
    private String record() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, info);
        ShadowCamcorderProfile.addProfile(1, 1, ShadowCamcorderProfile.createProfile(0, 1, 2, 2, 2000000, 30, 1280, 720, 3, 96000, 44100, 2));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(Keys.SELECT_CAMERA, "1").apply();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 5, 0);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                replies.add(intent);
            }
        }, new IntentFilter("some.action"));

        Utils.sendMessage(app, Keys.MSG_START_RECORDING, "some.action");
        RecordingService service = Robolectric.buildService(RecordingService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        waitFor(() -> replies.size() == 1);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
        File video = new File(replies.get(0).getStringExtra("path"));
        assertEquals(Utils.getAppDir(app), video.getParentFile());
        assertTrue(video.createNewFile());

        Utils.sendMessage(app, Keys.MSG_STOP_RECORDING, "some.action");
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        waitFor(() -> replies.size() == 2);
        assertEquals(Keys.MSG_STOP_RECORDING, replies.get(1).getIntExtra("msg_key", 0));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
        return replies.get(1).getStringExtra("path");
    }

    private Cursor rows() {
        return app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.CATEGORY}, null, null, null);
    }

    @Test
    public void recordsIntoVideoFolderAndFilesInstantVideo() throws Exception {
        String path = record();
        Cursor c = rows();
        assertTrue(c.moveToFirst());
        assertEquals(path, c.getString(0));
        assertEquals(app.getString(R.string.instant_folder_name), c.getString(1));
    }

    @Test
    public void hiddenRecordingGetsEncodedNameAndNoRow() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(Keys.HIDE_VIDEO, true).apply();
        File video = new File(record());
        assertTrue(video.isFile());
        assertTrue(video.getName(), video.getName().matches("VID_\\d{8}_\\d{6}@secret@I\\.mp4"));
        assertEquals(0, rows().getCount());
    }
}
