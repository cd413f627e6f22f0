package com.lorrono.secretvideorecorder.util;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class SoundManager {

    /**
     * These streams are all silenced and later restored together, in this order.
     */
    private static int[] streams = {AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_ALARM,
            AudioManager.STREAM_MUSIC, AudioManager.STREAM_RING,
            AudioManager.STREAM_SYSTEM, AudioManager.STREAM_DTMF};

    /**
     * Holds each stream's volume from the most recent mute. The unmute path reads it back.
     */
    private static Map<Integer, Integer> data = new HashMap<Integer, Integer>();
    private static boolean mutedManually = false;

    public static void setMute(Context context, Camera camera, boolean mute) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // A false result means the camera cannot turn the shutter sound off, so the
                // streams are silenced instead. A manual mute is undone manually.
                if (camera.enableShutterSound(!mute) && (mute || !mutedManually)) {
                    // nothing to do here
                } else {
                    // method returned false
                    manuallyMute(context, mute);
                }
            } else {
                manuallyMute(context, mute);
            }
        } catch (Exception e) {
            // something went wrong, that means method is still not available
            manuallyMute(context, mute);
        }
    }

    /**
     * All failures are swallowed. For example, unmuting before any mute finds no saved volume, and
     * the unboxing exception is ignored.
     */
    public static void manuallyMute(Context context, boolean mute) {
        mutedManually = mute;
        try {
            AudioManager amanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (mute) {
                saveStateAndMute(amanager);
            } else {
                restoreState(amanager);
            }
        } catch (Exception ignored) {
        }
    }

    private static void saveStateAndMute(AudioManager audioManager) {
        for (int stream : streams) {
            int volume = audioManager.getStreamVolume(stream);
            data.put(stream, volume);
            audioManager.setStreamVolume(stream, 0, 0);
        }
    }

    private static void restoreState(AudioManager audioManager) {
        for (int stream : streams) {
            // Gets null if this stream was never saved, and unboxing it throws.
            int volume = data.get(stream);
            audioManager.setStreamVolume(stream, volume, 0);
        }
    }
}
