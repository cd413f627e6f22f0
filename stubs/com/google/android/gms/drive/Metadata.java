// Stand-in for Google Drive: what a drive entry is, read from the device folder.
package com.google.android.gms.drive;

import java.io.File;

public class Metadata {

    private final DriveId driveId;
    private final String title;
    private final boolean folder;

    Metadata(DriveId driveId, File file) {
        this.driveId = driveId;
        this.title = file.getName();
        this.folder = file.isDirectory();
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFolder() {
        return folder;
    }
}
