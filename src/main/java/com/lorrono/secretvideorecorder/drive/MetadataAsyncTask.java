package com.lorrono.secretvideorecorder.drive;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.Metadata;

public class MetadataAsyncTask extends ApiClientAsyncTask<Void, Void, Metadata> {
  private static final String TAG = MetadataAsyncTask.class.getSimpleName();
  private Context             mContext = null;

  /**
   * Takes the application's context to access shared prefs, etc.
   *
   * @param context
   */
  public MetadataAsyncTask(Context context) {
    super(context);
    mContext = context;
  }

  @Override
  protected Metadata doInBackgroundConnected(Void... args) {
    // list the children of the drive root folder
    DriveApi.MetadataBufferResult metadataBufferResult = Drive.DriveApi.getRootFolder(getGoogleApiClient())
        .listChildren(getGoogleApiClient())
        .await();

    for (Metadata metadata : metadataBufferResult.getMetadataBuffer()) {
      Log.v(TAG, "MD:" + metadata.getTitle() + " : " + metadata.getDriveId().getResourceId() + " - " + (metadata.isFolder() ? "is a folder" : "is a file"));
    }
    metadataBufferResult.getMetadataBuffer().release();

    return null;
  }

  @Override
  protected void onPostExecute(Metadata result) {
    super.onPostExecute(result);
  }
}
