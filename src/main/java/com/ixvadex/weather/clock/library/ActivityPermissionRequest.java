package com.ixvadex.weather.clock.library;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ixvadex.battery.widget.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dialog-style screen that lists the permissions passed in intent extras, each row with its own
 * request button.
 */
public class ActivityPermissionRequest extends AppCompatActivity {

    // Define a map to store the results of permissions
    private Map<String, Boolean> permissionResults = new HashMap<>();

    // Index of the permission that was requested
    private int requestedPermissionIndex = -1; // Initialize with -1 (no request)


    /**
     * These lists run in parallel, so the same index describes the same permission. Titles, and
     * descriptions when given, must be at least as long as permissions.
     */
    private List<String> permissions;
    private List<String> permissionsTitles;
    private List<String> permissionsDescriptions;

    private LinearLayout permissionsLayout;

    private ActivityResultLauncher<String> requestPermissionLauncher; // Declare the launcher

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_request); // The layout resource
        // A request still open when the screen was recreated keeps its row
        if (savedInstanceState != null) {
            requestedPermissionIndex = savedInstanceState.getInt("requestedPermissionIndex", -1);
        }

        // Dim the background behind the dialog
        Window window = getWindow();
        WindowManager.LayoutParams  layoutParams = window.getAttributes();
        // dimAmount takes effect only with FLAG_DIM_BEHIND. Assigning flags replaces all other
        // window flags.
        layoutParams.dimAmount = 0.5f;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(layoutParams);


        Intent intent = getIntent();
        String permissionsDialogTitle = intent.getStringExtra("extra_permissions_dialog_title");

        TextView permissionsDialogTextView = findViewById(R.id.dialogPermissionTitle);

        // If the extra is missing or empty, the title from the layout is kept.
        if (permissionsDialogTitle != null && !permissionsDialogTitle.isEmpty()) {
            // Dialog title is not null and not empty, use it
            permissionsDialogTextView.setText(permissionsDialogTitle);
        }

        permissions = getIntent().getStringArrayListExtra("extra_permissions");
        permissionsTitles = getIntent().getStringArrayListExtra("extra_permissions_titles");
        permissionsDescriptions = getIntent().getStringArrayListExtra("extra_permissions_descriptions");

        // The screen closes if permissions or titles are missing; descriptions are not checked.
        if(permissions == null || permissionsTitles == null) {
            finish();
        } else {
            permissionsLayout = findViewById(R.id.permissionsLayout);

            // The launcher must be registered here in onCreate, because registering after the
            // activity is STARTED throws.
            createActivityResultLauncher();

            createPermissionViews();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // After setIntent, getIntent returns this new intent, so reading from either gives the
        // same extras.
        setIntent(intent); // Update the activity's intent with the new one

        permissions = intent.getStringArrayListExtra("extra_permissions");
        permissionsTitles = intent.getStringArrayListExtra("extra_permissions_titles");
        permissionsDescriptions = getIntent().getStringArrayListExtra("extra_permissions_descriptions");

        // Handle the new request logic here
        createPermissionViews();
    }
    
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("requestedPermissionIndex", requestedPermissionIndex);
    }

    // Create the ActivityResultLauncher
    private void createActivityResultLauncher() {
        requestPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                isGranted -> {
                    if(isGranted) {
                        // Child positions match list indexes because the rows are rebuilt in order
                        // after removeAllViews. On denial the row is left unchanged.
                        ImageView permissionStatusImageView = (ImageView) permissionsLayout.getChildAt(requestedPermissionIndex).findViewById(R.id.permissionStatus);

                        permissionStatusImageView.setImageResource(R.drawable.ic_check_circle_green);

                        Button button = (Button) permissionsLayout.getChildAt(requestedPermissionIndex).findViewById(R.id.permissionButton);
                        button.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Needs permissionsLayout, which is set only when onCreate finds both required extras. A new
     * intent without permissions or titles keeps the rows shown; rows without a description show
     * none.
     */
    private void createPermissionViews() {

        if(permissions == null || permissionsTitles == null) {
            return;
        }



        // Loop through permissions and add views for each
        permissionsLayout.removeAllViews();

        for (int i = 0; i < permissions.size(); i++) {
            String permission = permissions.get(i);

            String permissionTitle = permissionsTitles.get(i);
            String permissionDescription = permissionsDescriptions != null ? permissionsDescriptions.get(i) : null;

            View permissionView = getLayoutInflater().inflate(R.layout.permission_item, permissionsLayout, false);
            TextView permissionTitleTextView = permissionView.findViewById(R.id.permissionTitle);
            TextView permissionDescriptionTextView = permissionView.findViewById(R.id.permissionDescription);
            ImageView permissionStatusImageView = permissionView.findViewById(R.id.permissionStatus);
            Button permissionButton = permissionView.findViewById(R.id.permissionButton);

            // Set permission title and description
            permissionTitleTextView.setText(permissionTitle);
            permissionDescriptionTextView.setText(permissionDescription);

            // Rows for permissions already granted show the check mark and hide the button, so
            // only rows still needing a grant can be tapped.
            int permissionStatus = ContextCompat.checkSelfPermission(this, getManifestPermission(permission));
            if(permissionStatus == PackageManager.PERMISSION_GRANTED) {
                permissionStatusImageView.setImageResource(R.drawable.ic_check_circle_green);
                permissionButton.setVisibility(View.GONE);
            }

            // Set a click listener for the permission button
            final int index = i;
            // The result arrives asynchronously after this handler returns, so setting the index
            // after launch still comes before the callback reads it.
            permissionButton.setOnClickListener(view -> {

                // Launch the permission request using the ActivityResultLauncher
                requestPermissionLauncher.launch(getManifestPermission(permission));

                // Update the requested permission index
                requestedPermissionIndex = index;
            });

            // Add the created permission view to the layout
            permissionsLayout.addView(permissionView);
        }
    }

    // Maps a localized permission name to its manifest permission
    private String getManifestPermission(String permission) {
        // Only the one listed name is mapped, to fine location. Any other value is passed through,
        // so callers may send manifest permission names directly.
        switch (permission) {
            case "Konum izni":
                return android.Manifest.permission.ACCESS_FINE_LOCATION;
            default:
                return permission;
        }
    }
}
