/*
 * Checks the library's about, privacy, tutorial and permission-request screens and its asset
 * content provider under Robolectric, each test building its own activity or provider on the
 * shared application. Outcomes are read through shadows: started intents, the WebView's last URL,
 * requested permissions and the resource a drawable came from. The permission tests pass parallel
 * lists as intent extras to ActivityPermissionRequest and use assertChecked, which counts a row as
 * granted only when both its status icon and its button agree.
 */
package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvadex.alarmclockneon.ActivityMainAlarm;
import com.ixvadex.battery.widget.R;
import com.ixvadex.remoteconfig.firebase.FirebaseRemoteConfigMR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AboutScreensTest {

    /**
     * The authority the provider must be registered under; the manifest resolve check and the
     * content URIs both use it.
     */
    private static final String AUTHORITY = "com.ixvadex.battery.widget.contentprovider";

    /**
     * The field is initialised per test instance inside the Robolectric environment, so it gives
     * that test's application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aboutShowsVersionOpensRowsResetsConsentAndMakesDialogs() {
        AboutTermsActivity activity = Robolectric.setupActivity(AboutTermsActivity.class);
        ShadowActivity shadow = shadowOf(activity);

        // The manifest says versionName 1.0, versionCode 1.
        TextView version = activity.findViewById(R.id.textViewDesciptionVersion);
        // The label joins versionName and versionCode as "name (#code)", so 1.0 and 1 give "1.0
        // (#1)".
        assertEquals("1.0 (#1)", version.getText().toString());

        activity.findViewById(R.id.linearLayoutPrivacyContainer).performClick();
        // getNextStartedActivity takes intents off a queue in order, so each click is checked
        // against the one intent it started.
        assertEquals(ActivityPrivacy.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.linearLayoutLegalContainer).performClick();
        assertEquals(ActivityLegal.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // Consent is set to true first so that the click can be seen resetting it to false.
        Constants.setConsentGDPRTaken(activity, true);
        activity.findViewById(R.id.linearLayoutGDPRContainer).performClick();
        assertFalse(Constants.isConsentGDPRTaken(activity));
        Intent restart = shadow.getNextStartedActivity();
        assertEquals(ActivityMainAlarm.class.getName(), restart.getComponent().getClassName());
        // The restart must clear the task so the main screen starts over, and the about screen
        // finishes itself as well.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());

        // Ids 1, 2 and 48 each build an AlertDialog; an id the screen does not handle, such as 7,
        // gives null.
        for (int id : new int[]{1, 2, 48}) {
            assertTrue(activity.onCreateDialog(id) instanceof AlertDialog);
        }
        assertNull(activity.onCreateDialog(7));
    }

    @Test
    public void privacyLoadsConfiguredAddress() {
        // The main screen sets the remote-config defaults when the app starts.
        FirebaseRemoteConfigMR.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);

        // The privacy address comes from the remote-config defaults set above, so setDefaultsAsync
        // has to run before the activity is created.
        ActivityPrivacy activity = Robolectric.setupActivity(ActivityPrivacy.class);

        WebView webView = activity.findViewById(R.id.webView);
        // The URL is compared exactly, so a change to the default in remote_config_defaults must
        // be made here too.
        assertEquals("http://www.app-publisher.example/apps/privacypolicy/privacy_ads_location_firebase_places_weather.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void tutorialShowsBackgroundAndTwoTextBitmaps() {
        ActivityTutorial activity = Robolectric.setupActivity(ActivityTutorial.class);

        // The reference is decoded straight from the raw resource so that the background bitmap
        // can be checked against its own size.
        Bitmap image = BitmapFactory.decodeResource(activity.getResources(), R.raw.thermometer_help_screen);
        Bitmap background = ((BitmapDrawable) activity.findViewById(R.id.linearLayoutHelpScreenImage).getBackground()).getBitmap();
        assertEquals(image.getWidth(), background.getWidth());
        assertEquals(image.getHeight(), background.getHeight());

        // Only the size of the text bitmaps is checked: the drawn glyphs are not visible without native graphics.
        for (int id : new int[]{R.id.imageViewTutorialText1, R.id.imageViewTutorialText2}) {
            Bitmap text = ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
            // Each tutorial text bitmap is a fixed 900 by 100 pixels.
            assertEquals(900, text.getWidth());
            assertEquals(100, text.getHeight());
        }
    }

    @Test
    public void permissionRequestListsRowsAndRequestsTheMissingOne() {
        // Fine location is granted before the screen opens, so its row must start out checked.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The four list extras are parallel and indexed by row; the first entry is a label rather
        // than a permission constant, and its row is still expected to read as granted while fine
        // location is granted.
        Intent intent = new Intent(app, ActivityPermissionRequest.class)
                .putExtra("extra_permissions_dialog_title", "Needed")
                .putStringArrayListExtra("extra_permissions", new ArrayList<>(Arrays.asList("Konum izni", Manifest.permission.CAMERA)))
                .putStringArrayListExtra("extra_permissions_titles", new ArrayList<>(Arrays.asList("Location", "Camera")))
                .putStringArrayListExtra("extra_permissions_descriptions", new ArrayList<>(Arrays.asList("For the weather", "For photos")));
        ActivityPermissionRequest activity = Robolectric.buildActivity(ActivityPermissionRequest.class, intent).setup().get();

        assertEquals("Needed", ((TextView) activity.findViewById(R.id.dialogPermissionTitle)).getText().toString());
        ViewGroup rows = activity.findViewById(R.id.permissionsLayout);
        // One row is made for each entry in extra_permissions, here two.
        assertEquals(2, rows.getChildCount());
        assertChecked(rows.getChildAt(0), true);
        assertChecked(rows.getChildAt(1), false);

        // Clicking the camera row's button asks only for the permission that is still missing, not
        // the one already granted.
        rows.getChildAt(1).findViewById(R.id.permissionButton).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));

        // The shadow's grant is applied before the result is delivered, because the row re-checks
        // the permission rather than trusting the result array alone.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertChecked(rows.getChildAt(1), true);

        // Started with no extras, the screen finishes during create.
        assertTrue(Robolectric.buildActivity(ActivityPermissionRequest.class).create().get().isFinishing());
    }

    @Test
    public void permissionRequestWithoutDescriptionsOrTitlesAndAcrossARecreation() {
        ArrayList<String> camera = new ArrayList<>(Arrays.asList(Manifest.permission.CAMERA));
        // Only permissions and titles are given, so the screen must cope with having no dialog
        // title and no descriptions.
        Intent intent = new Intent(app, ActivityPermissionRequest.class).putStringArrayListExtra("extra_permissions", camera)
                .putStringArrayListExtra("extra_permissions_titles", new ArrayList<>(Arrays.asList("Camera")));
        ActivityController<ActivityPermissionRequest> controller = Robolectric.buildActivity(ActivityPermissionRequest.class, intent).setup();
        ViewGroup rows = controller.get().findViewById(R.id.permissionsLayout);
        assertEquals(1, rows.getChildCount());
        // A new intent with the same permission and no titles leaves one row, so rows are not
        // added a second time.
        controller.newIntent(new Intent(app, ActivityPermissionRequest.class).putStringArrayListExtra("extra_permissions", camera));
        assertEquals(1, rows.getChildCount());

        // The screen is recreated while the system asks; the grant then checks the row.
        rows.getChildAt(0).findViewById(R.id.permissionButton).performClick();
        // The request is taken before recreate, since the recreated activity is a new instance
        // whose shadow has no request recorded.
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        controller.recreate();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The old request code is delivered to the recreated instance and must still lead to its
        // row.
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The layout is looked up again because the recreated activity has new views.
        assertChecked(((ViewGroup) controller.get().findViewById(R.id.permissionsLayout)).getChildAt(0), true);
    }

    /**
     * Checked means the status icon was created from ic_check_circle_green and the request button
     * is gone; unchecked means any other icon or none, with the button visible.
     */
    private static void assertChecked(View row, boolean checked) {
        ImageView status = row.findViewById(R.id.permissionStatus);
        assertEquals(checked, status.getDrawable() != null
                && shadowOf(status.getDrawable()).getCreatedFromResId() == R.drawable.ic_check_circle_green);
        assertEquals(checked ? View.GONE : View.VISIBLE, row.findViewById(R.id.permissionButton).getVisibility());
    }

    @Test
    public void assetsProviderOpensExistingAssetAndNotMissingOne() throws Exception {
        // Resolving the authority to this class shows the provider is declared in the manifest
        // before it is set up directly.
        assertEquals(AssetsProvider.class.getName(), app.getPackageManager().resolveContentProvider(AUTHORITY, 0).name);
        AssetsProvider provider = Robolectric.setupContentProvider(AssetsProvider.class, AUTHORITY);

        // The last segment names the asset at the assets root and the descriptor carries its bytes. Robolectric's
        // openFd does not show whether the asset is stored uncompressed: the build's aapt -0 ttf/zip does that.
        AssetFileDescriptor descriptor = provider.openAssetFile(Uri.parse("content://" + AUTHORITY + "/fonts/ARIAL.TTF"), "r");
        assertNotNull(descriptor);
        // The expected bytes and length are read straight from the asset manager.
        byte[] asset = app.getAssets().open("ARIAL.TTF").readAllBytes();
        assertEquals(asset.length, descriptor.getLength());
        assertTrue(Arrays.equals(asset, descriptor.createInputStream().readAllBytes()));

        // A name with no matching asset gives null instead of throwing.
        assertNull(provider.openAssetFile(Uri.parse("content://" + AUTHORITY + "/missing.ttf"), "r"));
    }
}
