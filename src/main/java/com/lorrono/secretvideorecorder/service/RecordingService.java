package com.lorrono.secretvideorecorder.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lorrono.secretvideorecorder.R;
import com.lorrono.secretvideorecorder.util.HideVideoUtils;
import com.lorrono.secretvideorecorder.util.Keys;
import com.lorrono.secretvideorecorder.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records video in the background on Keys.MSG_START_RECORDING and files it on
 * Keys.MSG_STOP_RECORDING. Replies through the PendingIntent under Keys.RECEIVER_KEY with
 * "msg_key" and the video's "path".
 */
public class RecordingService extends Service {
    private static final String TAG = "RecordingService";

    private Camera camera;
    private MediaRecorder recorder;
    private SurfaceTexture surfaceTexture;
    private File videoFile;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        int msg = intent.getIntExtra("msg_key", -1);
        if (msg == Keys.MSG_START_RECORDING) {
            startRecording();
        } else if (msg == Keys.MSG_STOP_RECORDING) {
            stopRecording();
        }
        PendingIntent pendingIntent = intent.getParcelableExtra(Keys.RECEIVER_KEY);
        if (pendingIntent != null) {
            Intent reply = new Intent();
            reply.putExtra("msg_key", msg);
            reply.putExtra("path", videoFile == null ? null : videoFile.getPath());
            try {
                pendingIntent.send(this, 0, reply);
            } catch (PendingIntent.CanceledException e) {
                Log.e(TAG, "reply canceled", e);
            }
        }
        if (msg == Keys.MSG_STOP_RECORDING) {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    private void startRecording() {
        if (recorder != null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int cameraId = Integer.parseInt(prefs.getString(Keys.SELECT_CAMERA, "0"));
        int quality = Integer.parseInt(prefs.getString(Keys.SELECT_VIDEO_QUALITY, "1"));
        int minutes = prefs.getInt(Keys.SELECT_VIDEO_DURATION, getResources().getInteger(R.integer.default_duration));
        int orientation = Integer.parseInt(prefs.getString(Keys.SELECT_VIDEO_ORIENTATION, "90"));
        boolean noSound = prefs.getBoolean(Keys.NO_SOUND_RECORD, false);
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(Utils.getAppDir(this), "VID_" + timeStamp + ".mp4");
        try {
            CamcorderProfile profile = CamcorderProfile.get(cameraId, quality);
            camera = Camera.open(cameraId);
            Utils.setMuteAll(this, camera, true);
            surfaceTexture = new SurfaceTexture(0);
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
            camera.unlock();

            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            if (!noSound) {
                recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            }
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            if (noSound) {
                recorder.setOutputFormat(profile.fileFormat);
                recorder.setVideoEncoder(profile.videoCodec);
                recorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
                recorder.setVideoFrameRate(profile.videoFrameRate);
                recorder.setVideoEncodingBitRate(profile.videoBitRate);
            } else {
                recorder.setProfile(profile);
            }
            recorder.setMaxDuration(minutes * 60000);
            recorder.setOrientationHint(orientation);
            recorder.setOutputFile(file.getPath());
            recorder.prepare();
            recorder.start();
            videoFile = file;
        } catch (Exception e) {
            Log.e(TAG, "can't start recording", e);
            if (camera != null) {
                Utils.setMuteAll(this, camera, false);
            }
            release();
            file.delete();
        }
    }

    private void stopRecording() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Also thrown when the recorder already stopped at the maximum duration.
            Log.e(TAG, "stop failed", e);
        }
        recorder.release();
        recorder = null;
        Utils.setMuteAll(this, camera, false);
        release();

        String instant = getString(R.string.instant_folder_name);
        if (HideVideoUtils.isHidingVideoEnabled(this)) {
            File hidden = new File(videoFile.getParent(),
                    HideVideoUtils.getHiddenName(Utils.normalizeFileName(videoFile.getName()), instant));
            if (videoFile.renameTo(hidden)) {
                videoFile = hidden;
            }
        } else {
            HideVideoUtils.reAddFileToLibrary(videoFile, this, instant);
        }
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.release();
            camera = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }
}
