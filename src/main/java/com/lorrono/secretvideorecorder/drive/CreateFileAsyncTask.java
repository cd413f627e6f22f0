/*
 * Uploads a local video file as a new file in a folder of the user's Drive, using the Google Play
 * services Drive API through the client from ApiClientAsyncTask. doInBackgroundConnected creates
 * empty contents and copies the file into them. It then picks a title, creates the file in the
 * given folder or the Drive root, and reads back its metadata. Each await blocks the background
 * thread, and any failure yields null. onPostExecute posts the file's MD5 to an optional queue and
 * tells an optional listener whether the upload succeeded.
 */
package com.lorrono.secretvideorecorder.drive;

import android.content.Context;

import com.lorrono.secretvideorecorder.util.HideVideoUtils;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveResource;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataChangeSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;

public class CreateFileAsyncTask extends ApiClientAsyncTask<Void, Void, Metadata> {

    /**
     * The size of the copy buffer (20 * 1024 = 20480 bytes).
     */
    public static final int BUFFER_SIZE = 20 * 1024; // byte
    private static final String TAG = CreateFileAsyncTask.class.getSimpleName();
    private Context mContext = null;
    private DriveFolder rootFolder = null;
    /**
     * Local path of the file to upload. Only the last two constructors set it, and
     * doInBackgroundConnected needs it.
     */
    private String filePath = null;
    private FileGetterDrive.MyFile myFile = null;
    /**
     * Optional queue that receives myFile's MD5 when the task finishes, whether or not the upload
     * worked.
     */
    BlockingQueue<String> blockQ = null;
    private OnExecutionFinishListener listener = null;



    public CreateFileAsyncTask(Context context) {
        super(context);
        this.mContext = context;
    }
    public CreateFileAsyncTask(Context context, DriveFolder rootFolder) {
        super(context);
        this.mContext = context;
        this.rootFolder = rootFolder;
    }

    public CreateFileAsyncTask(Context context, DriveFolder rootFolder, FileGetterDrive.MyFile myFile) {
        super(context);
        this.mContext = context;
        this.rootFolder = rootFolder;
        this.myFile  = myFile;
        filePath = myFile.getPath();
    }

    public CreateFileAsyncTask(Context context, DriveFolder rootFolder, String filePath ) {
        super(context);
        this.mContext = context;
        this.rootFolder = rootFolder;
        this.filePath = filePath;
    }

    @Override
    protected Metadata doInBackgroundConnected(Void... params) {

        DriveApi.DriveContentsResult driveContentsResult = Drive.DriveApi.newDriveContents(getGoogleApiClient()).await();
        // onPostExecute reports a null result, here and at each later failure, as a failed upload.
        if (!driveContentsResult.getStatus().isSuccess()) {
            return null;
        }
        DriveContents originalContents = driveContentsResult.getDriveContents();
        OutputStream os =originalContents.getOutputStream();

        File file = new File(filePath);

        // Both streams are closed however the copy ends.
        try (OutputStream out = os; FileInputStream fileInputStream = new FileInputStream(file)) {
            byte[] buffer = new byte[BUFFER_SIZE];

            int len = 0;
            while ((len = fileInputStream.read(buffer)) != -1) {
                os.write(buffer,0,len);
            }
            os.close();
            fileInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // Hidden videos carry an encoded name; upload them under their real name
        String fileNameStr = file.getName();
        // For an encoded name, the decoded name plus .mp4 is used. If decoding returns null, the
        // stored name is kept. Names without the marker are used as they are.
        if (fileNameStr.contains("@secret@")) {
            fileNameStr = HideVideoUtils.getRealNameFile(fileNameStr);
            if (fileNameStr == null) {
                fileNameStr = file.getName();
            } else {
                fileNameStr += ".mp4";
            }
        }

        MetadataChangeSet originalMetadata =  new MetadataChangeSet.Builder()
                .setTitle(fileNameStr)
                .setMimeType("video/mp4")
                .build();

        // With no folder given, the file goes to the Drive root, and the field keeps that folder
        // afterwards.
        if (rootFolder == null) {
            rootFolder = Drive.DriveApi.getRootFolder(getGoogleApiClient());
        }

        DriveFolder.DriveFileResult fileResult = rootFolder.createFile(getGoogleApiClient(), originalMetadata, originalContents).await();
        if (!fileResult.getStatus().isSuccess()) {
            return null;
        }

        DriveResource.MetadataResult mdResultOfOrigFile =
                fileResult.getDriveFile().getMetadata(getGoogleApiClient()).await();
        if (!mdResultOfOrigFile.getStatus().isSuccess()) {
            return null;
        }
        return mdResultOfOrigFile.getMetadata();
    }

    @Override
    protected void onPostExecute(Metadata result) {
        super.onPostExecute(result);
        try {
            if (blockQ != null && myFile != null) {
                // If the queue is bounded and full, put waits for space before the listener is
                // called.
                blockQ.put(myFile.getMd5());
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The listener only learns success or failure; the metadata itself is not passed on.
        if (result == null) {
            if (listener != null) {
                listener.onExecutionFinish(false);
            }
        } else {
            if (listener != null) {
                listener.onExecutionFinish(true);
            }

        }
    }

    public void setOnExecutionFinishListener(OnExecutionFinishListener listener) {
        this.listener = listener;
    }
    public void setBlockQ(BlockingQueue bq){
        blockQ=bq;
    }
    public interface OnExecutionFinishListener {
        void onExecutionFinish(boolean success);
    }
}
