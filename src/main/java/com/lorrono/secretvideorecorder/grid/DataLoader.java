/*
 * Builds the video grid's sections off the UI thread and then hands them to a listener on the UI
 * thread. When hiding is enabled it scans the app directory, sorted newest first, and makes each
 * tile from the file's own metadata and a generated thumbnail. Otherwise it asks the media store
 * for videos in the app's album, newest first, and makes tiles from the row's columns. Either
 * source is grouped by month or into two recording categories. Sections go into fixed arrays
 * indexed by month or category, so the output follows that index, and empty slots are dropped.
 */
package com.lorrono.secretvideorecorder.grid;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.lorrono.secretvideorecorder.R;
import com.lorrono.secretvideorecorder.util.HideVideoUtils;
import com.lorrono.secretvideorecorder.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 *
 * Load Video list from SDCard
 *
 */
public class DataLoader extends AsyncTask<Integer, Integer, List<VideoSection>> {
    /**
     * Used to read string resources, reach the content resolver and check whether hiding is
     * enabled.
     */
    private Context mContext;

    /**
     * Receives the finished sections; it is called from onPostExecute, so it runs on the main
     * thread.
     */
    public interface OnLoadFinishListener {
        void onLoadFinish(List<VideoSection> result);
    }

    /**
     * Stays null until setOnLoadFinish is called; if it is still null when loading ends, the
     * result is dropped.
     */
    private OnLoadFinishListener onLoadFinishListener;

    private boolean isFilterByDate = true;
    /**
     * A filterByDate of true groups by month and false groups by instant or schedule category.
     * Both folder names are resolved here, once per task.
     */
    public DataLoader(Context mContext, boolean filterByDate) {
        this.mContext = mContext;
        this.isFilterByDate = filterByDate;
        instant_name = mContext.getString(R.string.instant_folder_name);
        schedule_name = mContext.getString(R.string.schedule_folder_name);
    }
    /**
     * Shared scratch calendar for both month groupings; each file or row overwrites its fields
     * before they are read.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * instant_name is matched inside file names; schedule_name is only used as a section header.
     */
    String instant_name,schedule_name;

    @Override
    protected List<VideoSection> doInBackground(Integer... integers) {
        List<VideoSection> list = null;
        if (HideVideoUtils.isHidingVideoEnabled(mContext)) {
            File dir = Utils.getAppDir(mContext);
            File list_video[] = dir.listFiles();
            // Sorting newest first puts tiles inside each section in descending order. Example:
            // modification times 100, 300, 200 become 300, 200, 100.
            Arrays.sort(list_video, new Comparator<File>() {
                //Descending sort
                private int compareLong(long l, long r){
                    if(l > r) {
                        return -1;
                    }
                    return (l == r) ? 0 : 1;
                }

                public int compare(File ob1,File ob2) {
                    return compareLong(ob1.lastModified(), ob2.lastModified());
                }
            });
            if (isFilterByDate) {
                list =filterDataByDate(list_video);

            } else {
                list =filterDataByCategory(list_video);
            }
        } else {
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.TITLE, MediaStore.Video.VideoColumns.DATE_TAKEN,
                    MediaStore.Video.VideoColumns.ALBUM, MediaStore.Video.VideoColumns.DATA,
                    MediaStore.Video.VideoColumns.CATEGORY,MediaStore.MediaColumns.DURATION,MediaStore.Video.VideoColumns.TAGS};
            String sortOrder = MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC";
            // Only rows whose album equals the app's album string are returned, and sorting by
            // date taken descending gives newest-first tiles within each section.
            String where = MediaStore.Images.ImageColumns.ALBUM + "= '" + mContext.getString(R.string.album_video) + "'";
            Cursor cursor = mContext.getContentResolver().query(uri, projection, where, null, sortOrder);
            // Without a media provider to ask there is nothing to list.
            if (cursor == null) {
                return new ArrayList<>();
            }
            if (isFilterByDate) {
                list = filterDataByDate(cursor);
            } else {
                list = filterDataByCategory(cursor);
            }
            // The cursor is closed only after grouping because the tiles are read row by row while
            // iterating.
            if (cursor != null)
                cursor.close();
        }

        return list;
    }
    public static boolean isMediaFile(File file,Context c){
      boolean  result = false;
        if(!file.getName().equals("null.mp4")){
        if(HideVideoUtils.isHidingVideoEnabled(c)){
            if(file.getName().contains("@secret@")&& file.getName().contains(".mp4")){
                result = true;
            }else{
                result=false;
            }
        }else{
            if(file.getName().contains(".mp4")){
                result = true;
            }
        }}
        return result;
    }
    /**
     * The month index 0–11 comes from the file's modification time in the default time zone. The
     * first file of a month creates its section with the localized long month name. Files from the
     * same month of different years share one section. Output runs January to December, so March
     * and January files give [January, March].
     */
    private List<VideoSection> filterDataByDate(File list_video[]) {
        VideoSection[] list = new VideoSection[12];
        for (File ele : list_video) {

            if (isMediaFile(ele,mContext)) {
                calendar.setTimeInMillis(ele.lastModified());
                int month = calendar.get(Calendar.MONTH);
                if (list[month] == null) {
                    list[month] = new VideoSection();
                    String monthName = calendar.getDisplayName(Calendar.MONTH,Calendar.LONG, Locale.getDefault());
                    list[month].setHeader(new VideoSection.Header(monthName));
                }
                list[month].getTiles().add(getTileFromFile(ele));
            }

        }

        // Compacts the twelve slots into a list, skipping months with no files and keeping
        // calendar order.
        List<VideoSection> result = new ArrayList<>();
        for (int i=0;i<list.length;i++) {
            if (list[i] != null) {
                result.add(list[i]);
            }
        }
        return result;

    }

    private List<VideoSection> filterDataByCategory(File list_video[]) {

        VideoSection[] list=new VideoSection[2];
        // Depending upon the condition 0 Or 1 will be chosen
        int section=0;
        // Cycling over all the files present
        for(File ele : list_video) {
            if (isMediaFile(ele,mContext)) {
                String name=ele.getName();
                String category = "";
                if (name.contains("@secret@"+instant_name.charAt(0))) {
                    // Instant recorded video selected
                    section=0;
                    category=instant_name;
                } else {
                    // Schedule recorded video selected
                    section=1;
                    category=schedule_name;
                }

                if (list[section]==null) {
                    // Null check for the section
                    list[section]=new VideoSection();
                    list[section].setHeader(new VideoSection.Header(category));
                }
                list[section].getTiles().add(getTileFromFile(ele));

            }
        }
        List<VideoSection> result = new ArrayList<>();
        for (int i=0;i<list.length;i++) {
            if (list[i] != null) {
                result.add(list[i]);
            }
        }
        return result;
    }

    /**
     * The month index is read as an int from the TAGS column and used directly as the array index,
     * so it must lie between 0 and 11. Moving to position -1 makes the loop start at the first row
     * wherever the cursor was left.
     */
    private List<VideoSection> filterDataByDate(Cursor cursor) {

        VideoSection[] list = new VideoSection[12];
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            // tags has month in it
            int month = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.TAGS));
            if (list[month] == null) {
                list[month] = new VideoSection();
                // Only the day and month are changed, just to get the month's display name; day 1
                // keeps a short month from rolling over into the next one.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.MONTH, month);
                String monthName = calendar.getDisplayName(Calendar.MONTH,Calendar.LONG, Locale.getDefault());
                list[month].setHeader(new VideoSection.Header(monthName));
            }
            list[month].getTiles().add(getTileFromCursor(cursor));
        }
        List<VideoSection> result = new ArrayList<>();
        for (int i=0;i<list.length;i++) {
            if (list[i] != null) {
                result.add(list[i]);
            }
        }
        return result;

    }

    /**
     * Each row's CATEGORY text picks the slot: the instant name picks 0 and the schedule name
     * picks 1. A row that matches neither keeps the slot chosen for the previous row, or 0 for the
     * first row. A section's header is the category text of the first row that created it.
     */
    private List<VideoSection> filterDataByCategory(Cursor cursor) {

        String instant = mContext.getString(R.string.instant_folder_name);
        String schedule = mContext.getString(R.string.schedule_folder_name);
        VideoSection[] list = new VideoSection[2];
        String category;
        // Depending upon the condition 0 Or 1 will be chosen
        int section=0;
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            category = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.CATEGORY));
            if (category.equals(instant)) {
                // Instant recorded video selected
                section=0;
            } else if (category.equals(schedule)) {
                // Schedule recorded video selected
                section=1;
            }
            if (list[section] == null) {
                list[section] = new VideoSection();
                list[section].setHeader(new VideoSection.Header(category));
            }
            list[section].getTiles().add(getTileFromCursor(cursor));
        }

        List<VideoSection> result = new ArrayList<>();
        for (int i=0;i<list.length;i++) {
            if (list[i] != null) {
                result.add(list[i]);
            }
        }
        return result;
    }

    /**
     * Reads every value from the cursor's current row, so it must be called while the cursor is on
     * a valid row. The micro thumbnail is fetched from the media store by the row's _ID with a
     * sample size of 1, so it is not downscaled further. Only cursor-built tiles get a category.
     */
    private VideoSection.VideoTile getTileFromCursor(Cursor cursor) {
        int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.DURATION));
        long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_TAKEN));
        String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE));
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
        String category = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.CATEGORY));
        BitmapFactory.Options bitOpt = new BitmapFactory.Options();
        bitOpt.inSampleSize = 1;
        Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(mContext.getContentResolver(), cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID)), MediaStore.Video.Thumbnails.MICRO_KIND, bitOpt);
        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
        VideoSection.VideoTile tile = new VideoSection.VideoTile(duration, date, title, bitmap, path,id);
        tile.category = category;
        return tile;
    }

    /**
     * The retriever is released in the finally block even when reading fails, and release has its
     * own catch so that a failing release cannot hide the duration already read.
     */
    public static int getDurationFromFile(File f){
        MediaMetadataRetriever m =new MediaMetadataRetriever();
        int duration = 0;
        try {
            // Duration is in milliseconds. If the file can't be read (a truncated or unfinished
            // recording), or the metadata is absent or not numeric, the exception is caught and 0
            // is returned.
            m.setDataSource(f.getPath());
            duration = Integer.valueOf(m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        }catch (Exception e){
            e.printStackTrace();

        }finally {
            try {
                m.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return duration;
    }
    /**
     * The title comes from HideVideoUtils applied to the stored file name, and the id is -1
     * because the tile has no media store row.
     */
    private VideoSection.VideoTile getTileFromFile(File file) {
        int duration = getDurationFromFile(file);
        long date = file.lastModified();
        String title= HideVideoUtils.getRealNameFile(file.getName());
        String path=file.getPath();
        Bitmap bitmap=createThumbnailFromPath(file.getPath());
        int id = -1;
        VideoSection.VideoTile tile = new VideoSection.VideoTile(duration, date, title, bitmap, path,id);
        return tile;
    }

    /**
     * Decodes a frame straight from the file; ThumbnailUtils returns null when no frame can be
     * extracted, so the tile may have no bitmap.
     */
    private static Bitmap createThumbnailFromPath(String filePath) {
        return ThumbnailUtils.createVideoThumbnail(filePath,MediaStore.Video.Thumbnails.MICRO_KIND);
    }


    @Override
    protected void onPostExecute(List<VideoSection> list) {
        if (onLoadFinishListener != null) {
            onLoadFinishListener.onLoadFinish(list);
        }
    }

    /**
     * The listener is only read when loading finishes, so it must be set before the task completes
     * or the result is lost.
     */
    public void setOnLoadFinish(OnLoadFinishListener onLoadFinishListener) {
        this.onLoadFinishListener = onLoadFinishListener;
    }
}
