/*
 * Holds the screen before an app-open ad: it fades in over the app's themed background, then on
 * resume either hands off to ApplicationMain.appOpenManager to show the ad or finishes itself.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.transition.Fade;
import android.view.Window;
import android.widget.RelativeLayout;

import com.ixvadex.battery.widget.R;

public class ActivityLoading extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Activity transitions must be requested before setContentView so the Fade exit set next
        // can take effect.
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        getWindow().setExitTransition(new Fade());
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setContentView(R.layout.activity_loading);

        // Same background choice as the purchase screen: id 2 black, id 1 a fixed drawable, neon
        // style or id 4 from the helper, any other id keeps the layout's own.
        if (Constants.getApplicationWeatherClockId() == 2) {
            ((RelativeLayout) findViewById(R.id.relativeLayoutMainContainer)).
                    setBackgroundColor(Color.BLACK);
        } else if (Constants.getApplicationWeatherClockId() == 1) {
            ((RelativeLayout) findViewById(R.id.relativeLayoutMainContainer)).
                    setBackgroundResource(R.drawable.main_background_0);
        } else if (Constants.isApplicationNeonStyle() ||
                Constants.getApplicationWeatherClockId() == 4) {
            ((RelativeLayout) findViewById(R.id.relativeLayoutMainContainer)).
                    setBackgroundResource(HelperWeatherClockLibrary.getBackgroundMainDrawableResId(this));
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resuming after an ad has just closed finishes this screen instead of showing another ad;
        // with no manager, or when it reports no ad to show, the screen also finishes at once.
        if(AppOpenManager.isOpenAdsJustClosed) {
            finish();
        } else {
            ApplicationMain applicationMain = (ApplicationMain)getApplication();

            if(ApplicationMain.appOpenManager != null && ApplicationMain.appOpenManager.isShowOpenAds()) {
                ApplicationMain.appOpenManager.showOpenAds();
            } else {
                finish();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

}
