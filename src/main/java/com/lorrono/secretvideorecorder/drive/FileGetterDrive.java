package com.lorrono.secretvideorecorder.drive;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import com.lorrono.secretvideorecorder.R;
import com.lorrono.secretvideorecorder.util.HideVideoUtils;
import com.lorrono.secretvideorecorder.util.MD5Checksum;
import com.lorrono.secretvideorecorder.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileGetterDrive extends AsyncTask<Void, Void, Void> {
  private final static int MAX_FILE_SIZE     = 100;      // MB
  private final static int MAX_FILE_SIZE_PRO = 10_000;   // 10 GB
  private Context          mContext;
  private SharedPreferences sharedPreferences;

  private MyFile[] listFile;

  public FileGetterDrive(Context context) {
    mContext = context;
    sharedPreferences = context.getSharedPreferences("MD5_KEY", Context.MODE_PRIVATE);
  }

  private boolean shouldUpload(MyFile file) {
    boolean result = false;
    try {
      String checksum = MD5Checksum.getMD5Checksum(file.getPath());
      Log.d("FileGetter", "checksum: " + checksum);
      result= !sharedPreferences.contains(checksum);
      if (result) {
        file.setMd5(checksum);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }

  @Override
  protected Void doInBackground(Void... params) {

    List<MyFile> result = new ArrayList<>();

    if (HideVideoUtils.isHidingVideoEnabled(mContext)) {
      File appDir = Utils.getAppDir(mContext);
      File[] videoFileList = appDir.listFiles();
      for (File f : videoFileList) {
        MyFile file = new MyFile(f.getPath());
        if (file.exists() && file.isFile()) {
          int size = (int) (file.length() / 1048576L);
          if (size <= MAX_FILE_SIZE && shouldUpload(file)) {
            Log.d("FileGetter", file.getPath());
            result.add(file);
          }
        }
      }

      listFile = new MyFile[result.size()];
      result.toArray(listFile);
    } else {
      Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

      String[] projection = { MediaStore.Video.VideoColumns._ID,
                              MediaStore.Video.VideoColumns.TITLE,
                              MediaStore.Video.VideoColumns.DATE_TAKEN,
                              MediaStore.Video.VideoColumns.ALBUM,
                              MediaStore.Video.VideoColumns.DATA,
                              MediaStore.Video.VideoColumns.CATEGORY,
                              MediaStore.Video.VideoColumns.DURATION,
                              MediaStore.Video.VideoColumns.TAGS };
      String order = MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC";
      String selection = MediaStore.Video.VideoColumns.ALBUM + "= '" +
              mContext.getString(R.string.album_video) + "'";

      Cursor cur = mContext.getContentResolver().query(uri, projection, selection, null, order);
      try {
        cur.moveToPosition(-1);
        while (cur.moveToNext()) {
          String urlPath = cur.getString(cur.getColumnIndex(MediaStore.Video.VideoColumns.DATA));

          MyFile file = new MyFile(urlPath);

          if (file.exists() && file.isFile()) {
            int size = (int) (file.length() / 1048576L);
            if (size <= MAX_FILE_SIZE && shouldUpload(file)) {
              Log.d("FileGetter", file.getPath());
              result.add(file);
            }

          }
        }

        listFile = new MyFile[result.size()];
        result.toArray(listFile);

        cur.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return null;
  }

  @Override
  protected void onPostExecute(Void aVoid) {
    if (listener != null) {
      listener.onGetFileFinish(listFile);
    }

  }

  public static class MyFile extends File{

    private String md5;

    public MyFile(String path) {
      super(path);
    }

    public String getMd5() {
      return md5;
    }

    public void setMd5(String md5) {
      this.md5 = md5;
    }


  }

  private OnGetFileFinishListener listener;

  public void setListener(OnGetFileFinishListener listener) {
    this.listener = listener;
  }

  public interface OnGetFileFinishListener {
    void onGetFileFinish(MyFile[] listFile);
  }

}
