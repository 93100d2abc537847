/*
 * Exposes packaged assets through a content provider that never changes data. onCreate caches the
 * AssetManager, both open methods hand out an asset's file descriptor, and query opens the same
 * descriptor only to read its length for a one-row cursor.
 */
package com.mivorio.dev230101.app312269;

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

/**
 * Serves files from the app's assets. The URI path without its leading slash is the asset name.
 */
public class FileAssetProvider extends ContentProvider {

    /**
     * Set in onCreate and used by every open and query call to read assets by name.
     */
    private AssetManager assetManager;

    /**
     * Fills the URI into the unable_to_open_file string, read through the application-wide context
     * rather than the provider's own.
     */
    private static String buildOpenFailureMessage(Uri uri) {
        return MivorioApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
    }

    /**
     * Delete, insert and update change nothing, reporting 0 rows or a null URI.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Every asset is reported as a JPEG image.
     */
    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // The asset manager must be set here before any open or query call arrives.
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Dropping the first character turns a path such as /images/a.jpg into the asset name
        // images/a.jpg.
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                // An asset that cannot be opened as a descriptor raises IOException, which is
                // rethrown as FileNotFoundException with the URI in its message.
                return assetManager.openFd(path);
            } catch (IOException e) {
                throw new FileNotFoundException(buildOpenFailureMessage(uri));
            }
        }
        throw new FileNotFoundException(buildOpenFailureMessage(uri));
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // mimeTypeFilter and opts are not read, so any requested type gets the same descriptor
        // openAssetFile returns.
        String path = uri.getPath().substring(1);

        if (path != null) {
            try {
                return assetManager.openFd(path);
            } catch (IOException e) {
                throw new FileNotFoundException(buildOpenFailureMessage(uri));
            }
        }

        throw new FileNotFoundException(buildOpenFailureMessage(uri));
    }

    /**
     * Returns a single row describing the asset; the size column is left out when the length is unknown.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Stays 0 when the asset cannot be opened, so 0 also stands for an unknown size and
        // selects the shorter column set below.
        long length = 0;
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                AssetFileDescriptor fd = assetManager.openFd(path);
                if (fd != null) {
                    length = fd.getLength();
                    try {
                        // Only the length is needed, so the descriptor is closed at once; a failed
                        // close keeps the length already read.
                        fd.close();
                    } catch (IOException e) {
                        // Ignore close exception
                    }
                }
            } catch (IOException e) {
                // ignore error
            }
        }

        final String[] columns;
        // For example, a 2048-byte asset yields four columns with SIZE 2048, while an unopenable
        // or empty asset yields three.
        if (length == 0) {
            columns = new String[] {OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        } else {
            columns = new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        }
        MatrixCursor c = new MatrixCursor(columns);
        Object[] columnValues;
        if (length == 0) {
            // The last path segment fills both the display name and DATA, so an asset in a
            // subfolder appears by file name alone; projection, selection and sortOrder are not
            // read.
            columnValues = new Object[] {uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()};
        } else {
            columnValues = new Object[] {uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()};
        }
        c.addRow(columnValues);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
