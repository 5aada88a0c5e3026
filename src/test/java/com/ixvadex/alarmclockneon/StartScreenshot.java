/*
 * Runs the launcher activity under Robolectric on the screen the qualifiers fix, after
 * MainScreenTest.drawInline and setBattery have prepared the environment, and saves the drawn
 * decor view as a PNG. The order matters: the battery state is set before the activity is built so
 * its first read sees it, and idle drains the main looper so queued layout and drawing finish
 * before the view size is taken. It then reads state shared with the library (static battery
 * level, preferences, wake lock, toast, bottom sheet) and prints it; nothing is asserted.
 */
package com.ixvadex.alarmclockneon;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ixvadex.battery.widget.R;
import com.ixvadex.weather.clock.library.ActivitySettings;
import com.ixvadex.weather.clock.library.ActivityWeatherAbstract;
import com.ixvadex.weather.clock.library.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README start command: Robolectric plays the host. It creates the app, gives it a battery
 * state (76 %, charging on AC), opens the launcher screen, writes target/start-screen.png and
 * prints what the screen shows. With -DgraphicsMode=NATIVE (x86_64 only) the PNG has real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
public class StartScreenshot {

    @Test
    public void start() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        MainScreenTest.drawInline();
        MainScreenTest.setBattery(app, 76, BatteryManager.BATTERY_PLUGGED_AC);

        // setup() takes the activity through create, start, resume and visible, so its views are
        // attached before the looper is idled.
        ActivityMainAlarm activity = Robolectric.buildActivity(ActivityMainAlarm.class).setup().get();
        MainScreenTest.idle();

        View root = activity.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so this step relies on setup and idle
        // having laid out the window first.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File png = new File("target", "start-screen.png");
        // mkdirs creates target when it is absent; an existing directory is fine, so its boolean
        // result is not checked.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // BottomSheetBehavior.from reads the behavior from the view's layout params, so the sheet
        // must keep its behavior in the layout; the cast needs that view to be a LinearLayout.
        int sheetState = BottomSheetBehavior.from((LinearLayout) activity.findViewById(R.id.linearLayoutBottomSheet)).getState();
        int minis = 0;
        // Counts the mini readout views that hold a bitmap; the printed "of 6" is a fixed number,
        // so it must match the size of MINI_IDS.
        for (int id : MainScreenTest.MINI_IDS) {
            minis += MainScreenTest.bitmapOf(activity, id) != null ? 1 : 0;
        }
        System.out.println("Start screen: " + activity.getClass().getName() + " (" + root.getWidth() + "x" + root.getHeight() + " px)");
        // batteryLevel is a static field of the library's weather activity, so it reports what the
        // screen last read, which may differ from the 76 set above.
        System.out.println("  battery given: 76 %, charging on AC; the screen read " + ActivityWeatherAbstract.batteryLevel + " %");
        System.out.println("  battery design: widget_battery_main_" + ActivitySettings.getSelectedMainClockZipFileId(app)
                + ".zip, metric units: " + Constants.isUseMetricEnabled(app));
        System.out.println("  battery main/level/plug bar drawn: "
                + (MainScreenTest.bitmapOf(activity, R.id.imageViewForBatteryMain) != null) + "/"
                + (MainScreenTest.bitmapOf(activity, R.id.imageViewForBatteryLevel) != null) + "/"
                + (MainScreenTest.bitmapOf(activity, R.id.imageViewForBatteryPlugBar) != null)
                + ", mini readouts drawn: " + minis + " of 6");
        System.out.println("  bottom sheet: " + (sheetState == BottomSheetBehavior.STATE_EXPANDED ? "expanded" : "collapsed"));
        // getLatestWakeLock returns the last wake lock made through the shadowed PowerManager; if
        // the screen made none it is null and this line fails.
        System.out.println("  screen kept on: " + ShadowPowerManager.getLatestWakeLock().isHeld()
                + ", toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("  ads removed: " + Constants.isAdsRemoved(app) + ", banner container "
                + (activity.findViewById(R.id.linearLayoutBannerContainer).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        System.out.println("  screenshot: " + png.getAbsolutePath());
    }
}
