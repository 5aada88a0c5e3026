/*
 * Content provider that serves files from the app's assets by name. openAssetFile uses the last
 * path segment of the Uri as the asset path, while getType, insert, delete, update and the
 * five-argument query return null or 0.
 */
package com.ixvadex.weather.clock.library;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;

import com.ixvadex.mobilerisecommonlibrary.Log;

import java.io.FileNotFoundException;
import java.io.IOException;

public class AssetsProvider extends ContentProvider {

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException {

        Log.v(Constants.LOG_TAG, "AssetsGetter: Open asset file");

        AssetManager assets = getContext().getAssets();
        String filename = uri.getLastPathSegment();

        // A Uri with no path segment names no asset, so it is rejected.
        if (filename == null)
            throw new FileNotFoundException();

        AssetFileDescriptor afd = null;

        try {
            // openFd works only on assets stored uncompressed in the package; if it throws, the
            // error is printed and null is returned instead of a descriptor.
            afd = assets.openFd(filename);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return afd;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, CancellationSignal cancellationSignal) {
        return super.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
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
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Override
    public boolean onCreate() {
        // Nothing is prepared here, because each request reaches the assets through getContext.
        return false;
    }
}
