/*
 * Runs the place search, provider choice, forecast parsing and forecast expiry code under
 * Robolectric against one local weather server, which is started once for the class from a data
 * file. setUp points the WeatherApi base-URL property at that server and tearDown clears it, so
 * requests made during a test go to the server. Searches and fetches run on real background
 * threads, so tests poll with waitFor, which also drains the main looper so that results posted
 * back to it are delivered. Search tests then read the saved place back from storage through
 * selectedPlace instead of trusting the screen.
 */
package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvadex.battery.widget.R;
import com.ixvadex.stubs.wwo.WwoServer;
import com.ixvadex.weatherlibrary.weatherapi.FetchWeatherTask;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.WeatherApi;

import org.json.JSONException;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.concurrent.Callable;

/**
 * Search, autocomplete, use my location and provider choice against the World Weather Online
 * stand-in server, plus the forecast parser and expiry rules.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherSearchTest {

    /**
     * Shared by every test in the class, so its request count only grows.
     * emptyFieldOrOfflineStartsNoSearch therefore compares counts before and after, not against a
     * fixed value.
     */
    private static WwoServer server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // The data path is relative, so the tests must run with the module folder as the working
        // folder. The base URL is read from the running server in setUp, not fixed here.
        server = WwoServer.start(0, new String(Files.readAllBytes(Paths.get("stubs/com/ixvadex/stubs/wwo/wwo-data.txt")), "UTF-8"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Set before each test because tearDown clears it after each one; WidgetTest sets and
        // clears the same property around its own server.
        System.setProperty(WeatherApi.PROPERTY_BASE_URL, server.getBaseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(WeatherApi.PROPERTY_BASE_URL);
    }

    /** Runs the main looper until the condition holds; background fetches run on real threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // A ten-second wall-clock budget; when it runs out, the assertion below fails with "timed
        // out" instead of the test hanging.
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any idling, so a condition that is already true returns
        // at once without running queued main-thread work.
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs what background threads have posted to the main looper, so a condition that
            // depends on their delivered results can turn true.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private ActivitySearch search(String text) {
        // setup takes the activity through create, start and resume. The click only starts the
        // search, so callers must wait for its outcome.
        ActivitySearch activity = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        ((AutoCompleteTextView) activity.findViewById(R.id.autoCompleteTextView1)).setText(text);
        activity.findViewById(R.id.buttonSearch).performClick();
        return activity;
    }

    private GeoCellWeather selectedPlace() {
        return new HelperWeatherLibrary().readGeoCellWeatherWithWidgetIdFromMemory(app, HelperWeatherClockLibrary.getSelectedWeatherId(app));
    }

    private void assertFinishedWithSelected(final Activity activity, String name) throws Exception {
        // The activity finishes only after the picked place is stored, so this wait must come
        // before any read of storage.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(name, selectedPlace().getLocationName());
        // Index 1 is the second day. Eight slots is a three-hour step over a day, as the parser
        // test shows with slot 7 at 2100 (7 × 300).
        assertEquals(8, selectedPlace().getDays().get(1).getHourly().length);
    }

    @Test
    public void textSearchWithSeveralMatchesSavesThePickedPlace() throws Exception {
        // The geocoder is reported absent for this test; the names asserted below come from the
        // local server's data.
        ShadowGeocoder.setIsPresent(false);
        ActivitySearch activity = search("lond");
        // Several matches open a chooser, which appears only after the background search returns.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is the second match; the test checks that this one is saved, not the first.
        assertEquals("Londonderry, Northern Ireland, United Kingdom", shadowOf(dialog).getItems()[1].toString());
        shadowOf(dialog).clickOnItem(1);
        assertFinishedWithSelected(activity, "Londonderry");
        // The pick is stored under id -1, the same id that selectedPlace used just above to read
        // Londonderry back.
        assertEquals(-1, HelperWeatherClockLibrary.getSelectedWeatherId(app));
    }

    @Test
    public void textSearchWithOneMatchSavesItAtOnce() throws Exception {
        ShadowGeocoder.setIsPresent(false);
        ActivitySearch activity = search("Paris");
        assertFinishedWithSelected(activity, "Paris");
        assertFalse(selectedPlace().isUseMyLocationEnabled());
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // The instanceof test in the loop condition makes non-group views skip the loop. Children
        // are searched depth first, and the first hit ends the search.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void emptyFieldOrOfflineStartsNoSearch() throws Exception {
        // The baseline is taken first because the shared server may already have served earlier
        // tests.
        int requests = server.getRequestCount();
        ActivitySearch activity = search("");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ((AutoCompleteTextView) activity.findViewById(R.id.autoCompleteTextView1)).setText("Paris", false);
        activity.findViewById(R.id.buttonSearch).performClick();
        // Gives any background request that did start time to reach the server before the count is
        // read.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(requests, server.getRequestCount());
        assertFalse(activity.isFinishing());
        assertTrue(showsText(activity.findViewById(R.id.linearLayoutForCrouton), "Network error, please try again.."));
    }

    @Test
    public void pickingASuggestionSavesThatPlace() throws Exception {
        ActivitySearch activity = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        AutoCompleteTextView field = activity.findViewById(R.id.autoCompleteTextView1);
        field.setText("Lond");
        // Suggestions load off the main thread; the wait ends when both matches for "Lond" are in
        // the adapter.
        waitFor(() -> field.getAdapter().getCount() == 2);
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // The dropdown popup is a private field, read by reflection so that a row can be clicked
        // as a user would click it.
        ListPopupWindow popup = ReflectionHelpers.getField(field, "mPopup");
        // Row 0 is London; true means an item-click listener handled the click.
        assertTrue(popup.performItemClick(0));
        assertFinishedWithSelected(activity, "London");
    }

    @Test
    public void myLocationGetsANameAndIsSavedAsMyLocation() throws Exception {
        ActivitySearch activity = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        Location fix = new Location("fused");
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        // The fix is passed straight to the activity, not through a location provider; the
        // coordinates are in Paris.
        activity.locationReceived(fix);
        View addButton = activity.findViewById(R.id.imageButtonAddMyLocationCity);
        // The add button turns visible only once the fix has a name, which arrives asynchronously.
        waitFor(() -> addButton.getVisibility() == View.VISIBLE);
        addButton.performClick();
        assertFinishedWithSelected(activity, "Paris");
        // Unlike a typed search, this save is flagged as my location and also records that my
        // location has been set before.
        assertTrue(selectedPlace().isUseMyLocationEnabled());
        assertTrue(HelperWeatherClockLibrary.isMyLocationSettedBefore(app));
    }

    @Test
    public void providerChoicesAreShownStoredAndOkCloses() {
        ActivityProvider activity = Robolectric.buildActivity(ActivityProvider.class).setup().get();
        RadioButton accu = activity.findViewById(R.id.styleTextRadioButtonActivityProviderAccu);
        // On a fresh install, the first activity provider is the checked one.
        assertTrue(((RadioButton) activity.findViewById(R.id.styleTextRadioButtonActivityProvider1)).isChecked());
        assertTrue(accu.isShown());
        accu.performClick();
        activity.findViewById(R.id.styleTextRadioButtonWidgetProvider2).performClick();
        assertEquals(8, com.ixvadex.weatherlibrary.weatherapi.Constants.getWeatherProviderIdActivity(app));
        assertEquals(6, com.ixvadex.weatherlibrary.weatherapi.Constants.getWeatherProviderIdForRemote(app));
        assertTrue(accu.isChecked());
        activity.findViewById(R.id.imageButtonOk).performClick();
        assertTrue(activity.isFinishing());
    }

    private static String weatherJson() throws Exception {
        // Asks the local server for three days in three-hour steps at a point near Paris; both the
        // parser and expiry tests start from this answer.
        return WeatherApi.httpGet("weather.ashx", "num_of_days=3&tp=3&q=48.8,2.3");
    }

    @Test
    public void parserReadsForecastAndRejectsErrorAnswer() throws Exception {
        GeoCellWeather geoCellWeather = new GeoCellWeather();
        geoCellWeather.setWeatherJson(weatherJson());
        assertEquals(18, geoCellWeather.getCurrentCondition().getTempC());
        assertEquals(LocalDate.now().toString(), geoCellWeather.getDays().get(0).getDate());
        // Times are hhmm numbers in steps of 300: slot 7 is 7 × 300 = 2100.
        assertEquals(2100, geoCellWeather.getDays().get(1).getHourly()[7].getTime());
        assertEquals("389", geoCellWeather.getDays().get(1).getHourly()[6].getWeatherCode());
        try {
            // An unknown place yields an error answer, which must throw JSONException.
            geoCellWeather.setWeatherJson(WeatherApi.httpGet("weather.ashx", "q=nowhere"));
            fail();
        } catch (JSONException expected) {
            // After the throw, the object still holds two days, so a bad answer does not wipe the
            // forecast it had.
            assertEquals(2, geoCellWeather.getDays().size());
        }
    }

    @Test
    public void forecastExpiresAfterAnHourUnlessOffline() throws Exception {
        GeoCellWeather geoCellWeather = new GeoCellWeather();
        // A forecast that was never filled in counts as expired.
        assertTrue(FetchWeatherTask.isGeoCellWeatherExpired(app, geoCellWeather, true));
        geoCellWeather.setWeatherJson(weatherJson());
        // At 50 minutes old the forecast is still fresh and at 70 minutes it is stale, so the
        // cut-off lies between them.
        geoCellWeather.setFetchTimeMillis(System.currentTimeMillis() - 50 * 60 * 1000);
        assertFalse(FetchWeatherTask.isGeoCellWeatherExpired(app, geoCellWeather, true));
        geoCellWeather.setFetchTimeMillis(System.currentTimeMillis() - 70 * 60 * 1000);
        assertTrue(FetchWeatherTask.isGeoCellWeatherExpired(app, geoCellWeather, true));
        // With no active network, the 70-minute forecast counts as fresh when the last argument is
        // true and as expired when it is false.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(FetchWeatherTask.isGeoCellWeatherExpired(app, geoCellWeather, true));
        assertTrue(FetchWeatherTask.isGeoCellWeatherExpired(app, geoCellWeather, false));
    }

    @Test
    public void expiredSavedPlaceIsRefreshed() throws Exception {
        GeoCellWeather geoCellWeather = new GeoCellWeather();
        geoCellWeather.setLatitude(51.5);
        geoCellWeather.setLongitude(-0.1);
        geoCellWeather.setGeoCellId("london");
        // Stored with coordinates but no forecast, so the refresh task has to fetch it.
        new HelperWeatherLibrary().writeGeoCellWeatherIntoSharedPreferences(app, geoCellWeather);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AsyncTaskRefreshWeathersIfNecessary(activity).execute(0);
        // days turns non-null only once the refreshed forecast has been stored.
        waitFor(() -> HelperWeatherLibrary.readGeoCellWeather(app, "london").getDays() != null);
        // 14 is the answer for London, unlike the 18 for the Paris point in the parser test, so
        // the refresh used this place's coordinates.
        assertEquals(14, HelperWeatherLibrary.readGeoCellWeather(app, "london").getCurrentCondition().getTempC());
    }
}
