/*
 * A read-only content provider that serves files from the app's assets. The URI path without its
 * leading slash names the asset; both open methods return a descriptor from the asset manager and
 * turn any IOException into FileNotFoundException with a localized message. query returns one row
 * describing the asset as a JPEG, while insert, update and delete change nothing.
 */
package com.mivorio.dev680484.app773268;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    /**
     * Set in onCreate; every other method relies on it.
     */
    private AssetManager assetManager;

    private static String createOpenErrorMessage(Uri uri) {
        // The message comes from the application instance's resources, with the URI as its format
        // argument.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public String getType(Uri uri) {
        // Every URI reports JPEG, whatever asset it names.
        return "image/jpeg";
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String path = uri.getPath();
        // Drops the leading slash, so a path of /images/a.jpg opens the asset images/a.jpg.
        String targetPath = path.substring(1);
        if (targetPath == null) {
            throw new FileNotFoundException(createOpenErrorMessage(uri));
        }
        try {
            // openFd works only on assets stored uncompressed in the package; a compressed asset
            // throws IOException and ends as FileNotFoundException.
            return assetManager.openFd(targetPath);
        } catch (IOException e) {
            throw new FileNotFoundException(createOpenErrorMessage(uri));
        }
    }

    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    /**
     * Ignores the MIME filter and options and opens the asset the same way as openAssetFile.
     */
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String path = uri.getPath();
        String targetPath = path.substring(1);
        if (targetPath == null) {
            throw new FileNotFoundException(createOpenErrorMessage(uri));
        }
        try {
            return assetManager.openFd(targetPath);
        } catch (IOException e) {
            throw new FileNotFoundException(createOpenErrorMessage(uri));
        }
    }

    public Cursor query(Uri uri, String[] projection,
                        String selection, String[] selectionArgs,
                        String sortOrder) {
        // Stays 0 when the asset can't be opened; the descriptor is opened only to read its length
        // and is then closed.
        long fileSize = 0;
        String path = uri.getPath();
        String targetPath = path.substring(1);
        if (targetPath != null) {
            try {
                AssetFileDescriptor afd = assetManager.openFd(targetPath);
                if (afd != null) {
                    fileSize = afd.getLength();
                    try {
                        afd.close();
                    } catch (IOException e) {
                    }
                }
            } catch (IOException e) {
            }
        }
        String[] columns;
        // A zero size drops the SIZE column rather than reporting 0, so readers then see no size
        // at all.
        if (fileSize == 0) {
            columns = new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        } else {
            columns = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        Object[] values;
        if (fileSize == 0) {
            // Display name and data both hold the last path segment, such as a.jpg.
            values = new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()};
        } else {
            values = new Object[]{uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment()};
        }
        cursor.addRow(values);
        return cursor;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
