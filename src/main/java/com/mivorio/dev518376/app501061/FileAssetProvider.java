/*
 * Serves files bundled in the app's assets through a content provider, where the URI path, minus
 * its leading slash, names the asset. openAssetFile and openTypedAssetFile both return a
 * descriptor from AssetManager.openFd, and query opens the same asset only to read its length for
 * a one-row metadata cursor. Every file is reported as image/jpeg whatever its content, and
 * insert, update, delete and openFile do nothing. The AssetManager is fetched once in onCreate,
 * which the platform calls before the other methods.
 */
package com.mivorio.dev518376.app501061;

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

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate and shared by the opening and querying methods.
     */
    private AssetManager assets;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;

    }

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
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // For a URI path of /images/a.jpg the asset opened is images/a.jpg, and any IOException
        // from openFd is rethrown as FileNotFoundException with a localized message.
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                return assets.openFd(path);
            } catch (IOException e) {
                throw new FileNotFoundException(getErrorMessage(uri));
            }
        } else {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter,
                                                  Bundle opts) throws FileNotFoundException {
        // Ignores mimeTypeFilter and opts, opening the asset exactly as openAssetFile does.
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                return assets.openFd(path);
            } catch (IOException e) {
                throw new FileNotFoundException(getErrorMessage(uri));
            }
        } else {
            throw new FileNotFoundException(getErrorMessage(uri));
        }

    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sort) {

        String path = uri.getPath().substring(1);
        // Stays 0 when the asset can't be opened, which also picks the column set without SIZE
        // below.
        long length = 0;
        if (path != null) {
            AssetFileDescriptor afd = null;
            try {
                afd = assets.openFd(path);
                if (null != afd)
                    length = afd.getLength();
            } catch (IOException ignored) {
            }
            // The descriptor is needed only for its length, so it is closed at once and close
            // failures are ignored.
            if (null != afd)
                try {
                    afd.close();
                } catch (IOException ignored) {
                }
        }

        // The size column is only reported when the asset length is known
        String[] columns = length == 0 ? new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA}
                : new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        // Display name and DATA both hold the last path segment, so /images/a.jpg gives a.jpg
        // rather than a filesystem path.
        cursor.addRow(length == 0 ? new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} :
                new Object[]{uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()}
        );

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;

    }

    private static String getErrorMessage(Uri uri) {
        // Because the method is static, it formats the message through the application singleton
        // instead of the provider's context.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }
}
