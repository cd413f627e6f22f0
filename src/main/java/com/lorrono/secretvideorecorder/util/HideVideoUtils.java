package com.lorrono.secretvideorecorder.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.lorrono.secretvideorecorder.R;
import com.lorrono.secretvideorecorder.grid.DataLoader;

import java.io.File;
import java.util.Calendar;

/**
 * Hidden videos live in the video folder as "<name>@secret@<first char of category>.mp4" and have
 * no MediaStore row.
 */
public class HideVideoUtils {
    private static final String MARKER = "@secret@";

    public static boolean isHidingVideoEnabled(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(Keys.HIDE_VIDEO, false);
    }

    public static String getHiddenName(String name, String category) {
        return name + MARKER + category.charAt(0) + ".mp4";
    }

    public static String getRealNameFile(String fileName) {
        int pos = fileName.indexOf(MARKER);
        return pos == -1 ? null : fileName.substring(0, pos);
    }

    public static String getCategoryFromEncodedName(Context ctx, String fileName) {
        String instant = ctx.getString(R.string.instant_folder_name);
        if (fileName.contains(MARKER + instant.charAt(0))) {
            return instant;
        }
        return ctx.getString(R.string.schedule_folder_name);
    }

    /**
     * Moves every video of the app's album out of the gallery into the video folder.
     */
    public static void hide(Context ctx) {
        ContentResolver cr = ctx.getContentResolver();
        String[] projection = {MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.TITLE,
                MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.CATEGORY};
        Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Video.VideoColumns.ALBUM + " = ?", new String[]{ctx.getString(R.string.album_video)}, null);
        if (cursor == null) {
            return;
        }
        File dir = Utils.getAppDir(ctx);
        while (cursor.moveToNext()) {
            File file = new File(cursor.getString(2));
            String title = cursor.getString(1);
            if (title == null) {
                title = Utils.normalizeFileName(file.getName());
            }
            File destination = new File(dir, getHiddenName(title, cursor.getString(3)));
            if (!destination.exists() && file.renameTo(destination)) {
                Utils.deleteVideo(cursor.getInt(0), cr);
            }
        }
        cursor.close();
    }

    /**
     * Gives every hidden file of the video folder its real name back and lists it in the gallery.
     */
    public static void unHideVideoFromGallery(Context ctx) {
        File[] files = Utils.getAppDir(ctx).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String realName = getRealNameFile(file.getName());
            if (realName == null) {
                continue;
            }
            File destination = new File(file.getParent(), realName + ".mp4");
            if (!destination.exists() && file.renameTo(destination)) {
                reAddFileToLibrary(destination, ctx, getCategoryFromEncodedName(ctx, file.getName()));
            }
        }
    }

    /**
     * Inserts the MediaStore row DataLoader lists. A null category is decoded from the file name.
     */
    public static void reAddFileToLibrary(File file, Context ctx, String category) {
        if (category == null) {
            category = getCategoryFromEncodedName(ctx, file.getName());
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(file.lastModified());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.VideoColumns.TITLE, Utils.normalizeFileName(file.getName()));
        values.put(MediaStore.Video.VideoColumns.DATA, file.getPath());
        values.put(MediaStore.Video.VideoColumns.ALBUM, ctx.getString(R.string.album_video));
        values.put(MediaStore.Video.VideoColumns.CATEGORY, category);
        values.put(MediaStore.Video.VideoColumns.TAGS, calendar.get(Calendar.MONTH));
        values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, file.lastModified());
        values.put(MediaStore.Video.VideoColumns.DURATION, DataLoader.getDurationFromFile(file));
        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
        ctx.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }
}
