package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Serves the widget images the app writes to its files folder (res/xml/file_paths) under the
 * authority "<package>.fileprovider".
 */
public class IxvaDexFileProvider extends FileProvider {

    /**
     * As FileProvider's, and the home apps get read access to the uri: a widget host loads the
     * image in its own process, and the provider is not exported.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        Uri uri = FileProvider.getUriForFile(context, authority, file);
        Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(homeIntent,
                PackageManager.MATCH_DEFAULT_ONLY)) {
            context.grantUriPermission(resolveInfo.activityInfo.packageName, uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return uri;
    }
}
