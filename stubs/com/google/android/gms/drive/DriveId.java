// Stand-in for Google Drive: the id of a drive entry, its path relative to the drive folder.
package com.google.android.gms.drive;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;
import java.nio.charset.StandardCharsets;

public class DriveId implements Parcelable {

    private static final String PREFIX = "DriveId:";

    final String path;

    DriveId(String path) {
        this.path = path;
    }

    static File root(Context context) {
        File root = new File(context.getFilesDir(), "drive");
        root.mkdirs();
        return root;
    }

    File file(GoogleApiClient client) {
        return new File(root(client.getContext()), path);
    }

    DriveId child(String name) {
        return new DriveId(path.isEmpty() ? name : path + "/" + name);
    }

    public String getResourceId() {
        // Here this is always the relative path, whereas Drive returns null for a resource not yet
        // committed to the server.
        return path;
    }

    public String encodeToString() {
        return PREFIX + Base64.encodeToString(path.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static DriveId decodeFromString(String encoded) {
        byte[] bytes = Base64.decode(encoded.substring(PREFIX.length()), Base64.DEFAULT);
        return new DriveId(new String(bytes, StandardCharsets.UTF_8));
    }

    public DriveFolder asDriveFolder() {
        return new DriveFolder(this);
    }

    @Override
    public String toString() {
        return encodeToString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<DriveId> CREATOR = new Creator<DriveId>() {
        @Override
        public DriveId createFromParcel(Parcel in) {
            return new DriveId(in.readString());
        }

        @Override
        public DriveId[] newArray(int size) {
            return new DriveId[size];
        }
    };
}
