// Stands in for the device's MediaStore: an SQLite-backed provider for content://media/external/video/media.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore.Video.VideoColumns;

import java.io.File;

// openFile / openTypedAssetFile keep ContentProvider's defaults, which throw FileNotFoundException,
// so MediaStore.Video.Thumbnails.getThumbnail answers null.
public class MediaProvider extends ContentProvider {

    private static final String TABLE = "video";
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // A null name makes the database in-memory, so every row is lost with the process. No
        // media scan fills it, so rows exist only once inserted here.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Only these columns exist. Unlike MediaStore, insert fills in no column the
                // caller left out other than _ID, such as the date added or the size.
                db.execSQL("CREATE TABLE " + TABLE + " (" + VideoColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + VideoColumns.TITLE + " TEXT, " + VideoColumns.DATA + " TEXT, " + VideoColumns.ALBUM + " TEXT, "
                        + VideoColumns.CATEGORY + " TEXT, " + VideoColumns.TAGS + " TEXT, " + VideoColumns.DATE_TAKEN + " INTEGER, "
                        + VideoColumns.DURATION + " INTEGER, " + VideoColumns.MIME_TYPE + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    // content://media/external/video/media/<id> narrows the selection to that row.
    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 4) {
            return selection;
        }
        String id = VideoColumns._ID + "=" + ContentUris.parseId(uri);
        return selection == null ? id : id + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return uri.getPathSegments().size() < 4 ? "vnd.android.cursor.dir/video" : "vnd.android.cursor.item/video";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert(TABLE, null, values));
    }

    // As on a device, deleting a row also deletes the file its DATA column names.
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try (Cursor c = query(uri, new String[]{VideoColumns.DATA}, selection, selectionArgs, null)) {
            while (c.moveToNext()) {
                if (c.getString(0) != null) {
                    new File(c.getString(0)).delete();
                }
            }
        }
        return helper.getWritableDatabase().delete(TABLE, where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLE, values, where(uri, selection), selectionArgs);
    }
}
