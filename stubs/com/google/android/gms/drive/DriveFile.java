// Stand-in for Google Drive: a file of the device folder that plays the drive.
package com.google.android.gms.drive;

public class DriveFile extends DriveResource {

    DriveFile(DriveId id) {
        super(id);
    }
}
