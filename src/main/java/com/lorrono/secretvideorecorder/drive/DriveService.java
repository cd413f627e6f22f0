package com.lorrono.secretvideorecorder.drive;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataChangeSet;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class DriveService extends Service implements
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

  private static final String      TAG             = DriveService.class.getSimpleName();

  private static final long        TIME_INTERVAL_ALARM = 5 * 60 * 1000;

  private static final String      ACTION_STOP         = "com.lorrono.svr.start_drive_service";
  private static final String      ACTION_START        = "com.lorrono.svr.stop_drive_service";
  private static final String      ACTION_RESTART      = "com.lorrono.svr.restart_drive_service";
  private static final int         REQUEST_CODE        = 1193135;

  private SharedPreferences        preferences         = null;

  // Google Drive
  private GoogleApiClient          mGoogleApiClient    = null;

  private static PendingIntent     running_intent;
  MetadataAsyncTask task;

  public DriveService() {
  }

  @Override
  @Nullable
  public IBinder onBind(Intent intent) {
    return new LocalBinder();
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null && !ACTION_START.equals(intent.getAction())) {
      if (ACTION_RESTART.equals(intent.getAction())) {
        Log.d(TAG, "ACTION_RESTART");
        doRestartSelf();
      } else if (ACTION_STOP.equals(intent.getAction())) {
        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;
      }
    }

    Log.d(TAG, "DriveService started.");

    preferences = PreferenceManager.getDefaultSharedPreferences(this);

    if (mGoogleApiClient == null) {
      mGoogleApiClient = new GoogleApiClient.Builder(this)
          .addApi(Drive.API)
          .addScope(Drive.SCOPE_FILE)
          .addScope(Drive.SCOPE_APPFOLDER)
          .addConnectionCallbacks(this)
          .addOnConnectionFailedListener(this)
          .build();
    }

    mGoogleApiClient.connect();

    return START_STICKY;
  }

  @Override
  public void onDestroy() {
    if (getGoogleApiClient() != null && getGoogleApiClient().isConnected()) {
      getGoogleApiClient().disconnect();
    }

    super.onDestroy();
  }

  public static void restart(Context c) {
    Intent it = new Intent(c, DriveService.class);
    it.setAction(ACTION_RESTART);
    c.startService(it);
  }

  public static void start(Context c) {
    if (isRunning(c)) {
      restart(c);
    } else {
      startAlarm(c);
    }
  }

  public static boolean isRunning(Context c) {
    ActivityManager manager = (ActivityManager) c.getSystemService(ACTIVITY_SERVICE);
    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
      if ((DriveService.class.getName().equals(service.service.getClassName()))) {
        return true;
      }
    }
    return false;
  }

  private static PendingIntent getRunIntent(Context c) {
    if (running_intent == null) {
      Intent i = new Intent(c, DriveService.class);
      i.setAction(ACTION_START);
      running_intent = PendingIntent.getService(c, REQUEST_CODE, i, 0);
    }

    return running_intent;
  }

  public static void stop(Context c) {
    stopAlarm(c);

    Intent i = new Intent(c, DriveService.class);
    i.setAction(ACTION_STOP);
    c.startService(i);

    Log.d(TAG, "stopped DriveService.");
  }

  private void doUploadFile() {

    Log.d(TAG, "uploading file now...");
    FileGetterDrive fileGetter = new FileGetterDrive(this);
    fileGetter.setListener(new FileGetterDrive.OnGetFileFinishListener() {
      @Override
      public void onGetFileFinish(FileGetterDrive.MyFile[] listFile) {
        startSyncThread(listFile);
      }
    });
    fileGetter.execute();

  }

  private void startSyncThread(FileGetterDrive.MyFile[] listFile) {
    String driveResId = preferences.getString("DRIVE_FOLDER_ENCODE_ID", null);
    final SharedPreferences md5SharedPreferences = getSharedPreferences("MD5_KEY", Context.MODE_PRIVATE);

    if (driveResId != null) {
      final DriveId driveId = DriveId.decodeFromString(driveResId);

      new Thread(new Runnable() {
        BlockingQueue<String> blockQ = new ArrayBlockingQueue<>(10);

        @Override
        public void run() {
          for (int i = 0; i < listFile.length; i++) {
            final FileGetterDrive.MyFile myFile = listFile[i];
            Log.d(TAG, "upload file: " + myFile.getMd5());
            Log.d(TAG, "upload file path: " + myFile.getPath());
            CreateFileAsyncTask task = new CreateFileAsyncTask(DriveService.this, driveId.asDriveFolder(), listFile[i]);
            task.setOnExecutionFinishListener(new CreateFileAsyncTask.OnExecutionFinishListener() {
              @Override
              public void onExecutionFinish(boolean isDone) {
                if (isDone) {
                  md5SharedPreferences.edit().putBoolean(myFile.getMd5(), true).apply();
                  Log.d(TAG, "upload file done: " + myFile.getName());
                }
              }
            });
            task.setBlockQ(blockQ);
            task.execute();

            // wait until the upload task reports back before starting the next one
            Log.d(TAG, "peeking...");
            try {
              String fileCheckSum = blockQ.take();
              Log.d(TAG, "peeked: " + fileCheckSum);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }

          }

          Log.d(TAG, "sync DONE, kill service now");
          stopForeground(true);
          stopSelf();
        }
      }).start();

    }
  }

  @Override
  public void onConnected(Bundle bundle) {
    Log.d(TAG, "onConnected111");
    Log.d(TAG, "resID: " + preferences.getString("DRIVE_FOLDER_RES_ID", null));
    Log.d(TAG, "encodeID: " + preferences.getString("DRIVE_FOLDER_ENCODE_ID", null));

    String driveResId = preferences.getString("DRIVE_FOLDER_RES_ID", null);
    if (driveResId != null) {
      Drive.DriveApi.fetchDriveId(getGoogleApiClient(), driveResId)
          .setResultCallback(idCallback);
    } else {
      // No folder kept yet: create it, as for a kept folder that is gone.
      Drive.DriveApi.getRootFolder(getGoogleApiClient())
          .createFolder(getGoogleApiClient(), new MetadataChangeSet.Builder().setTitle("SecretVideoRecorder").build())
          .setResultCallback(callback);
    }
  }

  private final ResultCallback<DriveApi.MetadataBufferResult> metadataResult =
      new ResultCallback<DriveApi.MetadataBufferResult>() {
        @Override
        public void onResult(DriveApi.MetadataBufferResult result) {
          if (!result.getStatus().isSuccess()) {
            Log.d(TAG, "Problem while retrieving files");
          } else {
            for (Metadata metadata : result.getMetadataBuffer()) {
              Log.d(TAG, "MD:" + metadata.getTitle() + " : " + metadata.getDriveId().getResourceId() + " - " + (metadata.isFolder() ? "is a folder" : "is a file"));
            }
            result.getMetadataBuffer().release();
            Log.d(TAG, "Successfully listed files.");
          }
        }
      };

  private final ResultCallback<DriveApi.DriveIdResult> idCallback = new ResultCallback<DriveApi.DriveIdResult>() {
    @Override
    public void onResult(DriveApi.DriveIdResult result) {
      Log.d(TAG, "idCallback111");
      if (!result.getStatus().isSuccess()) {
        Log.d(TAG, "idCallback111: failed");
        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
            .setTitle("SecretVideoRecorder").build();

        Drive.DriveApi.getRootFolder(getGoogleApiClient())
            .createFolder(getGoogleApiClient(), changeSet)
            .setResultCallback(callback);
      } else {
        doUploadFile();
      }
    }
  };

  final ResultCallback<DriveFolder.DriveFolderResult> callback = new ResultCallback<DriveFolder.DriveFolderResult>() {
    @Override
    public void onResult(DriveFolder.DriveFolderResult result) {
      if (result.getStatus().isSuccess()) {
        DriveId driveId = result.getDriveFolder().getDriveId();
        preferences.edit().putString("DRIVE_FOLDER_ENCODE_ID", driveId.encodeToString()).apply();
        preferences.edit().putString("DRIVE_FOLDER_RES_ID", driveId.getResourceId()).apply();

        doUploadFile();
      }
    }
  };

  @Override
  public void onConnectionSuspended(int cause) {
    Log.i(TAG, "GoogleApiClient connection suspended");
  }

  @Override
  public void onConnectionFailed(ConnectionResult result) {
    Log.i(TAG, "GoogleApiClient connection onConnectionFailed");
  }

  public GoogleApiClient getGoogleApiClient() {
    return mGoogleApiClient;
  }

  private static void startAlarm(Context c) {
    AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
    PendingIntent pi = getRunIntent(c);

    am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, TIME_INTERVAL_ALARM,
        TIME_INTERVAL_ALARM, pi);
  }

  private static void stopAlarm(Context c) {
    AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
    am.cancel(getRunIntent(c));
  }

  public class LocalBinder extends Binder {

    public DriveService getInstance() {
      return DriveService.this;
    }
  }

  // Drops the connection, so that the connect that follows in onStartCommand runs the sync again.
  private void doRestartSelf() {
    if (mGoogleApiClient != null) {
      mGoogleApiClient.disconnect();
    }
  }

}
