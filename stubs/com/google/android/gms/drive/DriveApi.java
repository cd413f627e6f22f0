// Stand-in for Google Drive: the Drive calls, done on the device folder that plays the drive.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public class DriveApi {

    public static class DriveContentsResult extends DriveResult<DriveContents> {
        DriveContentsResult(DriveContents value) {
            super(value);
        }

        public DriveContents getDriveContents() {
            return value;
        }
    }

    public static class MetadataBufferResult extends DriveResult<MetadataBuffer> {
        MetadataBufferResult(MetadataBuffer value) {
            super(value);
        }

        public MetadataBuffer getMetadataBuffer() {
            return value;
        }
    }

    public static class DriveIdResult extends DriveResult<DriveId> {
        DriveIdResult(DriveId value) {
            super(value);
        }

        public DriveId getDriveId() {
            return value;
        }
    }

    DriveApi() {
    }

    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        return new PendingResult<>(() -> new DriveContentsResult(new DriveContents()));
    }

    public DriveFolder getRootFolder(GoogleApiClient client) {
        return new DriveFolder(new DriveId(""));
    }

    public PendingResult<DriveIdResult> fetchDriveId(GoogleApiClient client, String resourceId) {
        return new PendingResult<>(() -> {
            DriveId id = new DriveId(resourceId);
            return new DriveIdResult(id.file(client).exists() ? id : null);
        });
    }

    public OpenFileActivityBuilder newOpenFileActivityBuilder() {
        return new OpenFileActivityBuilder();
    }
}
