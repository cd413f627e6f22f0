package com.lorrono.secretvideorecorder.util;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.StringRes;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lorrono.secretvideorecorder.R;
import com.lorrono.secretvideorecorder.service.RecordingService;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gc.materialdesign.views.Slider;

import java.io.File;
import java.util.Random;

public class Utils {
    /**
     * -1 means no system-stream volume has been captured yet.
     */
    public static int currentStreamVol = -1;
    private static boolean mutedManually = false;

    public static void showDialog(Context ctx, String title, String content) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(ctx);
        builder.title(title).content(content).positiveText(R.string.ok).show();
    }

    public static MaterialDialog showDialog(Context ctx, @StringRes int title, @StringRes int content) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(ctx);
        builder.title(title).content(content).positiveText(R.string.ok);
        MaterialDialog dialog = builder.build();
        dialog.show();
        return dialog;
    }

    public static void initMaxDurationSlider(Slider sDuration) {
        Context ctx = sDuration.getContext();
        sDuration.setMax(ctx.getResources().getInteger(R.integer.max_duration));
    }

    public static void sendMessage(Context ctx, int msgKey) {
        sendMessage(ctx, msgKey, null);
    }

    public static void sendMessage(Context ctx, int msgKey, String receiverFilter) {
        Intent intentService = new Intent(ctx, RecordingService.class);
        if (receiverFilter != null) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(receiverFilter);

            // Request code 0 and flags 0 mean the same action string gets back the existing
            // PendingIntent rather than a new one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, broadcastIntent, 0);

            Bundle bundle = new Bundle();
            // The service can fire this PendingIntent to reply to whoever set receiverFilter.
            bundle.putParcelable(Keys.RECEIVER_KEY, pendingIntent);
            intentService.putExtras(bundle);
        }
        intentService.putExtra("msg_key", msgKey);
        ctx.startService(intentService);
    }

    /* request APP_ACTIVITY*/

    public static void rateApp(Context ctx) {
        Uri uri = Uri.parse("market://details?id=" + ctx.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // The market scheme needs a store app. Without one, the catch opens the same page over
        // http.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            ctx.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + ctx.getPackageName())));
        }
    }

    public static void visitProApp(Context ctx) {
        Uri uri = Uri.parse("market://details?id=com.lorrono.secretvideorecorder.pro");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        try {
            ctx.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=com.lorrono.secretvideorecorder.pro")));
        }
    }

    /**
     * Unlike rateApp, there is no web fallback here, only a toast.
     */
    public static void moreApp(Context ctx) {
        try {
            Uri uri = Uri.parse("market://details?id=com.multimedia.music.mp3player");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ctx, "Not found browser to display", Toast.LENGTH_SHORT).show();
        }
    }

    /* Request END*/

    /* File Management */

    public static void mkDir(File dir) {
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Log.d("Utils", "mkDir fail at " + dir.getName());
            }
        }
    }

    /**
     * Falls back to a folder named after the app on external storage while VIDEO_PATH is unset.
     * The directory is returned even if creating it failed, since mkDir only logs.
     */
    public static File getAppDir(Context ctx) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        String videoPath = defaultSharedPreferences.getString(Keys.VIDEO_PATH, null);

        //The first time to start apps, videoPath will be null
        if (videoPath == null) {
            File path = Environment.getExternalStorageDirectory();
            File defaultImageRoot = new File(path, ctx.getString(R.string.app_name));
            videoPath = defaultImageRoot.getPath();
        }

        File appDir = new File(videoPath);
        mkDir(appDir);
        return appDir;
    }

    /**
     * Milliseconds to "m:ss", with seconds truncated. For example, 125000 gives "2:05" and 59999
     * gives "0:59". Minutes are not capped at 59, so 3600000 gives "60:00".
     */
    public static String normalizeTime(long time) {
        time /= 1000;
        long minute = time / 60;
        long second = time - minute * 60;
        String padding = "";
        if (second < 10) {
            padding = "0";
        }

        return minute + ":" + padding + second;
    }

    public static String normalizeTime(int time) {
        time /= 1000;
        long minute = time / 60;
        long second = time - minute * 60;
        String padding = "";
        if (second < 10) {
            padding = "0";
        }

        return minute + ":" + padding + second;
    }

    /**
     * Strips only the last extension. "a.b.mp4" gives "a.b", and ".mp4" gives "".
     */
    public static String normalizeFileName(String fileName) {
        int pos = fileName.lastIndexOf(".");
        if (pos != -1) {
            return fileName.substring(0, pos);
        } else {
            return fileName;
        }
    }

    /**
     * Only the MediaStore row with this _ID is updated. No file is moved here.
     */
    public static void renameVideo(String title, String newPathName, int videoId, ContentResolver cr) {
        ContentValues cv = new ContentValues(2);
        cv.put(MediaStore.MediaColumns.TITLE, title);
        cv.put(MediaStore.Video.Media.DATA, newPathName);
        cr.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cv, MediaStore.Video.Media._ID + "=" + videoId, null);
    }

    public static long getAvailableSpaceInMB() {
        final long SIZE_MB = 1024 * 1024;
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // The product is taken in long so large volumes do not overflow int.
        // The division rounds down: 1000 blocks of 4096 bytes is 4096000 / 1048576 = 3 MB.
        return ((long) stat.getAvailableBlocks()
                * stat.getBlockSize()) / SIZE_MB;
    }

    public static void openVideoPath(Context ctx) {
        File fileVideoDir = getAppDir(ctx);
        Uri selectedUri = Uri.fromFile(fileVideoDir);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(selectedUri, "resource/folder");

        // Check if any app can handle opening the Uri
        if (intent.resolveActivity(ctx.getPackageManager()) != null) {
            ctx.startActivity(intent);
        }
    }

    public static void deleteVideo(int idVideo, ContentResolver cr) {
        cr.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + " ='" + idVideo + "'", null);
    }

    /* MUTE */
    public static void setMuteAll(Context ctx, Camera camera, boolean mute) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // A manual mute is undone manually, even when the camera turns its sound back on.
                if (camera.enableShutterSound(!mute) && (mute || !mutedManually)) {
                    // nothing to do here
                } else {
                    manualMuteAll(ctx, mute);
                }
            } else {
                manualMuteAll(ctx, mute);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // something went wrong, that means method is still not available
            manualMuteAll(ctx, mute);
        }
    }

    /**
     * Only the system stream is touched. Each mute re-reads its volume before zeroing, and unmute
     * restores the last value read. Unmuting first restores the volume captured just now, which
     * leaves it unchanged.
     */
    private static void manualMuteAll(Context ctx, boolean mute) {
        Log.d("manualMute", "manualMute");
        mutedManually = mute;
        AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        if (currentStreamVol == -1) {
            currentStreamVol = audio.getStreamVolume(AudioManager.STREAM_SYSTEM);
        }
        if (mute) {
            currentStreamVol = audio.getStreamVolume(AudioManager.STREAM_SYSTEM);
            audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        } else {
            audio.setStreamVolume(AudioManager.STREAM_SYSTEM, currentStreamVol, 0);
        }
    }

    /**
     * Draws from the 15 characters shown. A length of 0 returns an empty string.
     */
    public static String getRandomCode(int length) {
        String chars = "0123456789ABCDE";
        int N = chars.length();
        Random r = new Random();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(r.nextInt(N)));
        }
        return sb.toString();
    }

    public static void showMessage(Context ctx, String message) {
        Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Creates a pulse animation on the specified view that shrinks it, enlarges it
     * and returns it to its normal scale.
     *
     */

    public static ObjectAnimator getPulseAnimator(View labelToAnimate,
                                                  float decreaseRatio, float increaseRatio,
                                                  int duration) {
        // Keyframe times are fractions of the duration. With duration 1000, the view is smallest
        // at 275 ms, largest at 690 ms and back to 1 at 1000 ms.
        Keyframe k0 = Keyframe.ofFloat(0f, 1f);
        Keyframe k1 = Keyframe.ofFloat(0.275f, decreaseRatio);
        Keyframe k2 = Keyframe.ofFloat(0.69f, increaseRatio);
        Keyframe k3 = Keyframe.ofFloat(1f, 1f);

        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe("scaleX", k0, k1, k2, k3);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe("scaleY", k0, k1, k2, k3);
        ObjectAnimator pulseAnimator =
                ObjectAnimator.ofPropertyValuesHolder(labelToAnimate, scaleX, scaleY);

        pulseAnimator.setDuration(duration);
        return pulseAnimator;
    }

    /**
     * Get the smaller screen dimension in dp
     *
     */
    public static float getSmallestWidth(Context context) {
        // Pixels divided by density give dp. For example, 1080x1920 at density 3 is 360x640 dp, so
        // the result is 360.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float screenWidth = dm.widthPixels / dm.density;
        float screenHeight = dm.heightPixels / dm.density;
        return screenWidth < screenHeight ? screenWidth : screenHeight;
    }
}
