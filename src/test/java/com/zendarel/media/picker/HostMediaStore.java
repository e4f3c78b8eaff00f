/*
 * Serves Robolectric's MediaStore authority from a fixed array of files. register installs one
 * instance as the provider, and query builds a MatrixCursor with one row per file, filling the
 * _ID, DATA, DISPLAY_NAME and DURATION columns from the file's array index and path. Inserts,
 * updates and deletes store nothing and report no change.
 */
package com.zendarel.media.picker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;

/**
 * The host's media library in tests (Robolectric has none): the given files, newest first, each
 * with its path, name and duration, and found by path.
 */
public class HostMediaStore extends ContentProvider {
    /**
     * Row order and ids follow this array's order.
     */
    private final File[] files;

    private HostMediaStore(File... files) {
        this.files = files;
    }

    public static void register(File... files) {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new HostMediaStore(files));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Columns follow the caller's projection; any column other than the four handled gets null
        // instead of failing.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            // Any selection is treated as a match on the path against its first argument, whatever
            // the selection text says, and sortOrder is ignored.
            if (selectionArgs != null && !file.getPath().equals(selectionArgs[0])) continue;
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                switch (projection[c]) {
                    // Ids start at 1: the first file has _ID 1 and duration 1000 ms, the third _ID
                    // 3 and 3000 ms. The index comes from the full array, so filtering by path
                    // keeps a file's id.
                    case MediaStore.MediaColumns._ID: row[c] = i + 1; break;
                    case MediaStore.MediaColumns.DATA: row[c] = file.getPath(); break;
                    case MediaStore.MediaColumns.DISPLAY_NAME: row[c] = file.getName(); break;
                    case MediaStore.MediaColumns.DURATION: row[c] = 1000L * (i + 1); break;
                    default: row[c] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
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
