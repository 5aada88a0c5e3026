/*
 * Shows the about and terms screen with rows for about, legal, version, privacy and GDPR. onCreate
 * inflates the layout without a title bar, picks a background from the app variant, and then runs
 * one setup method per row, each of which finds its row by id. The privacy and legal rows open
 * their own activities. The GDPR row hands off to ActivityMainAbstract to clear consent and
 * restart. The version row shows the package version, and onCreateDialog maps numeric dialog ids
 * to CommonLibrary dialogs.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvadex.battery.widget.R;
import com.ixvadex.mobilerisecommonlibrary.CommonLibrary;

public class AboutTermsActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android throws if a window
        // feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.abouttermsactivity);

        // The checks run in order, so id 2 gives plain black and id 1 gives a fixed drawable even
        // for a neon-style app. Only after those does the neon flag or id 4 pick the helper's
        // drawable. Any other id keeps the layout's own background.
        if (Constants.getApplicationWeatherClockId() == 2) {
            LinearLayout linearLayoutMainActivityContainer = findViewById(R.id.linearLayoutActivityMainContainer);
            linearLayoutMainActivityContainer.setBackgroundColor(Color.BLACK);
        } else if (Constants.getApplicationWeatherClockId() == 1) {
            LinearLayout linearLayoutMainActivityContainer = findViewById(R.id.linearLayoutActivityMainContainer);
            linearLayoutMainActivityContainer.setBackgroundResource(R.drawable.main_background_0);
        } else if (Constants.isApplicationNeonStyle() || Constants.getApplicationWeatherClockId() == 4) {
            LinearLayout linearLayoutMainActivityContainer = findViewById(R.id.linearLayoutActivityMainContainer);
            linearLayoutMainActivityContainer.setBackgroundResource(HelperWeatherClockLibrary.getBackgroundMainDrawableResId(this));
        }


        // Each setup method calls findViewById for its own row, so the layout must contain every
        // row id; a missing one yields null and the listener call throws.
        manageAbout();
        manageLegal();
        manageVersion();
        managePrivacy();
        manageGDPR();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        CommonLibrary commonLibrary = new CommonLibrary();

        // Ids 1, 2 and 48 return a dialog built by CommonLibrary, with 48 also passing 30 to the
        // buy-pro builder; any other id returns null.
        switch (id) {
            case 1:
                return commonLibrary.getDIALOG_INFO(this);

            case 2:
                return commonLibrary.getDIALOG_HELP(this);

            case 7:
                commonLibrary.getDIALOG_OTHERAPP(this);
                break;
            case 48:
                return commonLibrary.getDIALOG_BUYPRO(this, 30);

        }
        return null;
    }

    private void manageAbout() {
        // Builds without weather hide the powered-by row, but the about row below is wired either
        // way.
        if (!Constants.isApplicationContainsWeather()) {
            LinearLayout linearLayoutContainer = findViewById(R.id.linearLayoutAboutPoweredByContainer);
            linearLayoutContainer.setVisibility(View.GONE);
        }
        LinearLayout linearLayoutContainer = findViewById(R.id.linearLayoutAboutContainer);
        linearLayoutContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });
    }

    private void managePrivacy() {
        LinearLayout linearLayoutContainer = findViewById(R.id.linearLayoutPrivacyContainer);
        linearLayoutContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent i = new Intent(AboutTermsActivity.this, ActivityPrivacy.class);
                // NEW_TASK starts the privacy screen in a new task rather than on top of this
                // activity's task.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
    }

    private void manageVersion() {
        LinearLayout linearLayoutContainer = findViewById(R.id.linearLayoutVersionContainer);
        linearLayoutContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

        // If the package lookup fails, version stays empty and the text view is cleared. Otherwise
        // a versionName of "2.1" with versionCode 45 shows as "2.1 (#45)".
        String version = "";
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = pInfo.versionCode;
            version = pInfo.versionName + " (#" + versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        TextView textViewDesciptionVersion = findViewById(R.id.textViewDesciptionVersion);
        textViewDesciptionVersion.setText(version);
    }

    private void manageLegal() {
        LinearLayout linearLayoutContainer = findViewById(R.id.linearLayoutLegalContainer);
        linearLayoutContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent i = new Intent(AboutTermsActivity.this, ActivityLegal.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
    }

    private void manageGDPR() {
        LinearLayout linearLayoutContainer = findViewById(R.id.linearLayoutGDPRContainer);
        linearLayoutContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Consent clearing and the app restart are done in ActivityMainAbstract; this row
                // only triggers them with this activity as context.
                ActivityMainAbstract.clearConsentAndRestartApp(AboutTermsActivity.this);
            }
        });
    }

}
