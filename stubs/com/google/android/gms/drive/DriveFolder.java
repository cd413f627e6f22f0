// Stand-in for Google Drive: a folder of the device folder that plays the drive; creates and lists real entries.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DriveFolder extends DriveResource {

    public static final String MIME_TYPE = "application/vnd.google-apps.folder";

    public static class DriveFileResult extends DriveResult<DriveFile> {
        DriveFileResult(DriveFile value) {
            super(value);
        }

        public DriveFile getDriveFile() {
            return value;
        }
    }

    public static class DriveFolderResult extends DriveResult<DriveFolder> {
        DriveFolderResult(DriveFolder value) {
            super(value);
        }

        public DriveFolder getDriveFolder() {
            return value;
        }
    }

    DriveFolder(DriveId id) {
        super(id);
    }

    public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet, DriveContents contents) {
        return new PendingResult<>(() -> {
            DriveId child = id.child(changeSet.title);
            // A second file with the same title overwrites the first here, whereas Drive keeps
            // both as separate files.
            try (FileOutputStream out = new FileOutputStream(child.file(client))) {
                contents.bytes.writeTo(out);
                return new DriveFileResult(new DriveFile(child));
            } catch (IOException e) {
                return new DriveFileResult(null);
            }
        });
    }

    public PendingResult<DriveFolderResult> createFolder(GoogleApiClient client, MetadataChangeSet changeSet) {
        return new PendingResult<>(() -> {
            DriveId child = id.child(changeSet.title);
            File dir = child.file(client);
            // An existing folder of that title is reused here, whereas Drive would create a second
            // one.
            return new DriveFolderResult(dir.mkdir() || dir.isDirectory() ? new DriveFolder(child) : null);
        });
    }

    public PendingResult<DriveApi.MetadataBufferResult> listChildren(GoogleApiClient client) {
        return new PendingResult<>(() -> {
            File[] files = id.file(client).listFiles();
            if (files == null) {
                return new DriveApi.MetadataBufferResult(null);
            }
            Arrays.sort(files);
            List<Metadata> children = new ArrayList<>();
            for (File file : files) {
                children.add(new Metadata(id.child(file.getName()), file));
            }
            return new DriveApi.MetadataBufferResult(new MetadataBuffer(children));
        });
    }
}
