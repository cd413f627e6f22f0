// Stand-in for Google Drive: a file or folder of the device folder that plays the drive.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.io.File;

public class DriveResource {

    public static class MetadataResult extends DriveResult<Metadata> {
        MetadataResult(Metadata value) {
            super(value);
        }

        public Metadata getMetadata() {
            return value;
        }
    }

    final DriveId id;

    DriveResource(DriveId id) {
        this.id = id;
    }

    public DriveId getDriveId() {
        return id;
    }

    public PendingResult<MetadataResult> getMetadata(GoogleApiClient client) {
        return new PendingResult<>(() -> {
            File file = id.file(client);
            return new MetadataResult(file.exists() ? new Metadata(id, file) : null);
        });
    }
}
