/*
 * Answers MediaStore queries from the static rows list, newest added first, keeping only rows
 * whose mime type is among the selection args and filling each asked column from the row. Every
 * cursor it makes is recorded; thumbnail queries get an empty cursor. It accepts no inserts,
 * deletes or updates.
 */
package com.dalsafen.tuoxiangl;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The device's MediaStore for tests: the files a test put there (AppTest.addMedia), answered for
 * the mime types asked.
 */
public class TestMedia extends ContentProvider {

    /**
     * Each row is {id, data path, mime type, value for any other column}; the lists are static, so
     * their contents last across tests until emptied.
     */
    static final List<Object[]> rows = new ArrayList<>();
    /** The cursors handed out, for a test to see them closed. */
    static final List<Cursor> cursors = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // The cursor is recorded before the thumbnail branch, so empty thumbnail cursors are
        // tracked too.
        cursors.add(cursor);
        if (uri.getPath().contains("/thumbnails")) {
            return cursor; // the device keeps no stored thumbnails
        }
        // Walking backwards returns the last row added first.
        for (int i = rows.size() - 1; i >= 0; i--) {
            Object[] row = rows.get(i);
            // The selection string is ignored, and the args act as the allowed mime types; null
            // args let every row through.
            if (selectionArgs != null && !Arrays.asList(selectionArgs).contains(row[2])) {
                continue;
            }
            Object[] values = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                String column = projection[c];
                // Any column other than _ID, DATA and MIME_TYPE gets row[3].
                values[c] = column.equals(MediaStore.MediaColumns._ID) ? row[0]
                        : column.equals(MediaStore.MediaColumns.DATA) ? row[1]
                        : column.equals(MediaStore.MediaColumns.MIME_TYPE) ? row[2] : row[3];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
