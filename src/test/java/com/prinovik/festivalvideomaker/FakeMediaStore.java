/*
 * A ContentProvider registered under the media authority, holding images, audio and video rows in
 * an in-memory SQLite database. Tests fill it with add, and the app reads it through query, which
 * records each cursor so allCursorsClosed can check the app closed them. table() maps a content
 * URI to a table by its second path segment, and delete on the file collection clears matching
 * rows from all three tables.
 */
package com.prinovik.festivalvideomaker;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part: a MediaStore ("media" provider) for the tests, over SQLite, with a table for
 * images, audio and video; the "file" collection deletes from all of them.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * The three tables share one column set, so the same row shape works for each kind.
     */
    private static final String[] TABLES = {"images", "audio", "video"};
    private SQLiteDatabase db;
    private final List<Cursor> handedOut = new ArrayList<>();

    public static FakeMediaStore install() {
        return Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database that lasts only as long as the provider.
        db = SQLiteDatabase.create(null);
        for (String table : TABLES) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, bucket_display_name TEXT,"
                    + " duration INTEGER, date_added INTEGER, date_modified INTEGER, _size INTEGER, resolution TEXT, is_music INTEGER,"
                    + " artist TEXT, album TEXT, album_id INTEGER, year INTEGER, mime_type TEXT)");
        }
        return true;
    }

    private static String table(Uri uri) {
        // For example, external/audio/media gives audio, while external/audio/albums gives null
        // because its third segment is not media.
        String kind = uri.getPathSegments().get(1);
        return uri.getPathSegments().size() > 2 && !uri.getPathSegments().get(2).equals("media") ? null : kind;
    }

    /** Adds a row to images, audio or video, given as column, value pairs. */
    public long add(String table, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            // Every value is put as a string, null becoming "null"; SQLite's column affinity turns
            // numeric text such as "5000" back into an integer in INTEGER columns. An odd-length
            // argument list fails on the missing value.
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        return db.insert(table, null, values);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String table = table(uri);
        // An unknown collection gets an empty cursor with the requested columns, or just _id,
        // instead of an error; such cursors are not recorded.
        if (table == null || !java.util.Arrays.asList(TABLES).contains(table)) {
            return new MatrixCursor(projection == null ? new String[]{"_id"} : projection);
        }
        Cursor cursor = db.query(table, projection, selection, args, null, null, sortOrder);
        // Kept so allCursorsClosed can check later that the app closed it.
        handedOut.add(cursor);
        return cursor;
    }

    /** Whether the app has closed every cursor of a table that it was given. */
    public boolean allCursorsClosed() {
        // Also true when no cursor was handed out.
        return handedOut.stream().allMatch(Cursor::isClosed);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Only the file collection spans all three tables; any other URI deletes from its own
        // table.
        if (!uri.getPathSegments().get(1).equals("file")) {
            return db.delete(table(uri), selection, args);
        }
        int count = 0;
        for (String table : TABLES) {
            count += db.delete(table, selection, args);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
