/*
 * Tests the weather library's day details: the tabbed activity with its three fragments, the same
 * fragments shown one at a time in the main screen's container, and the weather test icons screen.
 * storeSelectedPlace fetches a forecast from a local WwoServer, stores it as the place for widget
 * id -1 and selects it; it must run before an activity is built so the screens find data.
 * RecordedPicture and MainScreenTest.DescribedCanvas turn drawing into text descriptions that the
 * graph and icon checks search. setUp makes AsyncTask work run at once so hour rows exist after
 * the looper idles.
 */
package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixvadex.alarmclockneon.ActivityMainAlarm;
import com.ixvadex.alarmclockneon.MainScreenTest;
import com.ixvadex.battery.widget.R;
import com.ixvadex.stubs.wwo.WwoServer;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.WeatherApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPicture;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Day details (tabbed screen and main-screen container) with a place stored from the World
 * Weather Online stand-in data, and the weather test icons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DayDetailsTest.RecordedPicture.class, MainScreenTest.DescribedCanvas.class})
public class DayDetailsTest {

    /** Legacy graphics keep no pixels: a picture hands what was drawn into it on to the canvas it is drawn on. */
    @Implements(Picture.class)
    public static class RecordedPicture extends ShadowPicture {
        /**
         * Each picture gets its own canvas to record into, so that draw can pass its description
         * on.
         */
        private final Canvas recording = new Canvas();

        @Implementation
        protected Canvas beginRecording(int width, int height) {
            // super keeps the base shadow's recording state; the canvas handed back is this one,
            // so what is drawn is kept as a description.
            super.beginRecording(width, height);
            return recording;
        }

        @Implementation
        protected void draw(Canvas canvas) {
            // The recorded description is appended to the target canvas's description, so the
            // result reads as if the drawing went straight onto it.
            shadowOf(canvas).appendDescription(shadowOf(recording).getDescription());
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The hour rows are drawn by an AsyncTask; run its work as it starts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Paris as the stand-in server sends it, saved and selected as ActivitySearch does. */
    private void storeSelectedPlace() throws Exception {
        storeSelectedPlace(true);
    }

    private void storeSelectedPlace(boolean withForecast) throws Exception {
        // WwoServer is started with port 0 and the data file read relative to the working
        // directory, so the tests must run from the project root.
        WwoServer server = WwoServer.start(0, new String(Files.readAllBytes(Paths.get("stubs/com/ixvadex/stubs/wwo/wwo-data.txt")), "UTF-8"));
        // WeatherApi takes its base URL from this system property, so the request goes to the
        // local server.
        System.setProperty(WeatherApi.PROPERTY_BASE_URL, server.getBaseUrl());
        GeoCellWeather place = new GeoCellWeather();
        try {
            if (withForecast) {
                place.setWeatherJson(WeatherApi.httpGet("weather.ashx", "num_of_days=3&tp=3&q=48.867,2.333"));
            }
        } finally {
            // The property is cleared and the server stopped in finally, so a failed fetch leaves
            // nothing behind for later tests.
            System.clearProperty(WeatherApi.PROPERTY_BASE_URL);
            server.stop();
        }
        place.setGeoCellId("paris");
        // The same id, -1, is used to tie the place to a widget, map the widget to "paris" and
        // select it, so all three must agree.
        HelperWeatherLibrary.addAppWidgetIdToGeoCellWeather(place, -1);
        new HelperWeatherLibrary().writeGeoCellWeatherIntoSharedPreferences(app, place);
        new HelperWeatherLibrary().setGeoCellIdToAppWidgetId(app, -1, "paris");
        HelperWeatherClockLibrary.setSelectedWeatherId(app, -1);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap bitmapOf(View imageView) {
        return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
    }

    /** Tomorrow in Paris: the day's values and its eight slots. */
    private static void assertDetailsOfTomorrow(Fragment details) {
        // The adapter is expected to report 9 items for the eight slots, so one item is not a
        // slot.
        assertEquals(9, ((ListView) details.getView().findViewById(R.id.listViewHourSlices)).getAdapter().getCount());
    }

    /** Tomorrow's line runs from 12 °C at the first slot (bottom) to 19 °C at the sixth (top). */
    private void assertGraphOfTomorrow(Fragment graph) {
        Bitmap bitmap = bitmapOf(graph.getView());
        // The plot sits inside a margin of getScaledValue(8) on each side, and the point checks
        // below depend on it.
        float margin = HelperWeatherClockLibrary.getScaledValue(app, 8);
        String path = shadowOf(bitmap).getDescription();
        // The first point is at the bottom-left inside the margin, where the lowest value is
        // drawn.
        assertTrue(path, path.contains("Point(" + margin + "," + (bitmap.getHeight() - margin) + ",MOVE_TO)"));
        // Slots are spaced over the inner width in 7 steps, so the sixth (index 5) is at margin
        // plus 5/7 of it, and y equal to margin is the top. With width 400 and margin 16 that
        // gives 16 + 5*368/7, about 278.9.
        assertTrue(path, path.contains("Point(" + (margin + 5 * (bitmap.getWidth() - 2 * margin) / 7) + "," + margin + ",LINE_TO)"));
    }

    @Test
    public void dayDetailsOpensItsThreePagesAndTheTabsSwitchThem() throws Exception {
        storeSelectedPlace();
        // day_id 1 picks the second forecast day, the one the helpers check as tomorrow.
        Intent intent = new Intent(app, ActivityTabbedDayDetails.class).putExtra("day_id", 1);
        ActivityTabbedDayDetails activity = Robolectric.buildActivity(ActivityTabbedDayDetails.class, intent).setup().get();
        idle();

        assertDetailsOfTomorrow(activity.fragmentDayDetails);
        assertGraphOfTomorrow(activity.fragmentDayGraph);
        // The hourly adapter must have cached a bitmap under the key "23".
        assertNotNull(activity.fragmentHourlyDetails.adapter.getBitmapFromMemCache("23"));
        for (Bitmap header : activity.fragmentHourlyDetails.adapter.getBitmapHeaders()) {
            // No header may contain °F, so the default units here are not Fahrenheit.
            assertFalse(shadowOf(header).getDescription().contains("\u00b0F"));
        }

        ViewPager viewPager = activity.findViewById(R.id.viewPagerDayDetails);
        // Each click moves the pager and puts the selected bitmap on the new tab and the plain one
        // on the tab left; assertSame means the activity must reuse the same bitmap objects.
        activity.imageButtonTabGraph.performClick();
        assertEquals(1, viewPager.getCurrentItem());
        assertSame(activity.bitmapTabGraphSelected, bitmapOf(activity.imageButtonTabGraph));
        assertSame(activity.bitmapTabDetails, bitmapOf(activity.imageButtonTabDetails));
        activity.imageButtonTabList.performClick();
        assertEquals(2, viewPager.getCurrentItem());
        assertSame(activity.bitmapTabListSelected, bitmapOf(activity.imageButtonTabList));
        assertSame(activity.bitmapTabGraph, bitmapOf(activity.imageButtonTabGraph));
        activity.imageButtonTabDetails.performClick();
        assertEquals(0, viewPager.getCurrentItem());
        assertSame(activity.bitmapTabDetailsSelected, bitmapOf(activity.imageButtonTabDetails));
    }

    @Test
    public void dayDetailsWithoutAStoredPlaceShowsTheEmptyScreen() {
        ActivityTabbedDayDetails activity = Robolectric.buildActivity(ActivityTabbedDayDetails.class,
                new Intent(app, ActivityTabbedDayDetails.class).putExtra("day_id", 1)).setup().get();
        idle();
        // With no stored place, no adapter is set and no fragments are added.
        assertNull(((ViewPager) activity.findViewById(R.id.viewPagerDayDetails)).getAdapter());
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void hourlyDetailsOfAPlaceWithoutForecastShowNoRows() throws Exception {
        storeSelectedPlace(false);
        ActivityMainAbstract activity = Robolectric.buildActivity(ActivityMainAlarm.class).setup().get();
        // The last argument is false here; the container test passes true only for the graph tag.
        activity.showOrHideDayDetailsFragment("fragmentHourlyDetails", true, 1, false);
        idle();
        FragmentHourlyDetails hourly = (FragmentHourlyDetails) activity.getSupportFragmentManager().findFragmentByTag("fragmentHourlyDetails");
        // A place stored without forecast JSON gives an empty adapter rather than an error.
        assertEquals(0, hourly.adapter.getCount());
    }

    @Test
    public void mainScreenContainerShowsAndRemovesEachDayDetailsFragment() throws Exception {
        storeSelectedPlace();
        ActivityMainAbstract activity = Robolectric.buildActivity(ActivityMainAlarm.class).setup().get();
        ViewGroup container = activity.findViewById(R.id.linearLayoutForDayDetailsFragment);
        String[] tags = {"fragmentDayDetails", "fragmentDayGraph", "fragmentHourlyDetails"};
        Class<?>[] classes = {FragmentDayDetails.class, FragmentDayGraph.class, FragmentHourlyDetails.class};
        for (int i = 0; i < tags.length; i++) {
            // Showing a tag must fill the container with just that fragment's view; hiding it
            // removes the fragment and empties the container before the next tag.
            activity.showOrHideDayDetailsFragment(tags[i], true, 1, i == 1);
            idle();
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tags[i]);
            assertSame(classes[i], fragment.getClass());
            assertEquals(1, container.getChildCount());
            assertSame(fragment.getView(), container.getChildAt(0));
            if (i == 0) {
                assertDetailsOfTomorrow(fragment);
            } else if (i == 1) {
                assertGraphOfTomorrow(fragment);
            }

            activity.showOrHideDayDetailsFragment(tags[i], false, 1, i == 1);
            idle();
            assertNull(activity.getSupportFragmentManager().findFragmentByTag(tags[i]));
            assertEquals(0, container.getChildCount());
        }
    }

    @Test
    public void testIconsShowsEachCodeWithBothIconsAndItsText() {
        Activity activity = Robolectric.buildActivity(ActivityTestIcons.class).setup().get();
        LinearLayout columns = activity.findViewById(R.id.linearLayoutForWeatherTestgenel);
        // There is one column for each of the 48 weather codes, from 113 first to 395 last.
        assertEquals(48, columns.getChildCount());
        for (int i = 0; i < 48; i++) {
            ViewGroup column = (ViewGroup) columns.getChildAt(i);
            // Only the described canvas makes the drawn path visible in the first child's bitmap;
            // the second child only has to hold a bitmap.
            assertTrue(shadowOf(bitmapOf(column.getChildAt(0))).getDescription().contains("Path ["));
            assertNotNull(bitmapOf(column.getChildAt(1)));
        }
        // Each label joins the code and its description with a space.
        assertEquals("113 Clear/Sunny", ((TextView) ((ViewGroup) columns.getChildAt(0)).getChildAt(2)).getText().toString());
        assertEquals("395 Moderate or heavy snow in area with thunder",
                ((TextView) ((ViewGroup) columns.getChildAt(47)).getChildAt(2)).getText().toString());
    }
}
