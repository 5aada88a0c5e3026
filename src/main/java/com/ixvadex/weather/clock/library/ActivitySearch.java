/*
 * Lets the user pick a city for weather in three ways: by choosing an autocomplete suggestion, by
 * pressing search to geocode free text, or by adding the device's current location. Each path
 * turns the choice into a GeoCellWeather and passes it to saveGeoCellWeatherAndFetchWeather. That
 * method assigns a new weather id, links it to the geocell, shows the shared static progress
 * dialog and builds a FetchWeatherTask with a TaskFinishedListener, which on success stores the
 * weather, selects it and finishes with RESULT_OK. In one-page builds a refresh receiver is
 * created in onStart, registered in onResume and unregistered in onPause.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvadex.geocoderlibrary.AdapterAutoCompleteWWO;
import com.ixvadex.geocoderlibrary.GeoCoderIxvaDex;
import com.ixvadex.geocoderlibrary.pojo.GeoCoderPoint;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weatherlibrary.weatherapi.FetchWeatherTask;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.TaskFinishedListener;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.GeocellGenerator;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageButton;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageView;
import com.ixvadex.widgetdesigncommonlibrary.TypefaceFactory;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Search screen built on the fused-location base class; it receives fixes through locationReceived
 * and gets permission results through the EasyPermissions callbacks.
 */
public class ActivitySearch extends ActivitySearchFusedLocation implements
        EasyPermissions.PermissionCallbacks {
    /**
     * Cached glow colour. The R.id constant is only a "not loaded yet" marker that
     * getIntegerPrimaryGlowColor compares against, and onDestroy puts it back so the next instance
     * reloads the colour.
     */
    private static int integerPrimaryGlowColor = R.id.place_autocomplete_clear_button;
    private static int integerPrimaryHue = R.id.place_autocomplete_clear_button;
    /**
     * Static, so every call to showProgressDialog overwrites it and dismissProgressDialog only
     * reaches the most recently shown dialog.
     */
    static ProgressDialog progressDialog;
    FragmentCityListZip fragmentCityListZip;
    /**
     * Labels for the multi-match dialog, index-aligned with searchResultListGeoCellWeather because
     * createSearchResultItems builds them from that list in order.
     */
    private CharSequence[] searchResultItems;
    TaskFinishedListener taskFinishedListener;
    /**
     * Only created in onStart for one-page builds; elsewhere it stays null and is never
     * registered.
     */
    BroadcastReceiverRefresh broadcastReceiverRefresh = null;
    /**
     * Guards against registering twice across onResume calls and against unregistering a receiver
     * that was never registered.
     */
    boolean isRegisteredBroadcastReceiverRefresh = false;
    AutoCompleteTextView autoCompleteTextView = null;
    HelperWeatherClockLibrary helperWeatherClockLibrary = new HelperWeatherClockLibrary();
    ArrayList<GeoCellWeather> searchResultListGeoCellWeather;
    /**
     * Handles a tap in the "Search Results" dialog. The tapped index selects the matching entry of
     * searchResultListGeoCellWeather, which is set before the dialog is built. The progress dialog
     * shown alongside the list is dismissed first, and any exception from that cleanup is
     * swallowed so the selection still goes ahead.
     */
    DialogInterface.OnClickListener mySEARCH_RESULTSOnClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int item) {
            try {
                dismissProgressDialog();
                removeDialog(6);
            } catch (Exception ex) {
            }

            hideKeyboard(ActivitySearch.this);
            GeoCellWeather geoCellWeather = searchResultListGeoCellWeather.get(item);
            Log.d(Constants.LOG_TAG,
                    "MainFragment mySEARCH_RESULTSOnClickListener saveGeoPoint");
            // A place picked from search results is a fixed city, so the my-location flag is
            // cleared before saving.
            geoCellWeather.setUseMyLocationEnabled(false);
            saveGeoCellWeatherAndFetchWeather(geoCellWeather);
        }
    };
    StateListDrawable stateListDrawableForDeleteTextButton;
    StateListDrawable stateListDrawableForSearchButton;

    /**
     * Builds the screen: picks a background, renders the title bitmaps, wires the search field,
     * and sets up the location row and button images.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout linearLayoutActivitySearchMainContainer = (LinearLayout) findViewById(R.id.linearLayoutActivitySearchMainContainer);


        // Background depends on the app id: id 1 uses a drawable, id 2 plain black, neon builds or
        // id 4 a helper-chosen drawable, and any other id keeps the layout's own background.
        if (Constants.getApplicationWeatherClockId() == 1) {
            linearLayoutActivitySearchMainContainer.setBackgroundResource(R.drawable.main_background_0);
        } else if (Constants.getApplicationWeatherClockId() == 2) {
            linearLayoutActivitySearchMainContainer.setBackgroundColor(Color.BLACK);
        } else {
            if (Constants.isApplicationNeonStyle() || Constants.getApplicationWeatherClockId() == 4) {
                linearLayoutActivitySearchMainContainer.setBackgroundResource(HelperWeatherClockLibrary.getBackgroundMainDrawableResId(this));
            }
        }


        setTitles();
        reportFirebaseEventScreen("screen_activity_search");
        initAutoCompleteTextView();

        // If a my-location city already exists, the whole row is hidden. Otherwise the row stays
        // visible but its add button is hidden until locationReceived has resolved a place name
        // and reveals it.
        if (HelperWeatherClockLibrary.isMyLocationSettedBefore(this)) {
            LinearLayout linearLayoutUseMyLocation = (LinearLayout) findViewById(R.id.linearLayoutUseMyLocation);
            linearLayoutUseMyLocation.setVisibility(View.GONE);
        } else {
            ImageButton imageButtonAddMyLocationCity = (ImageButton) findViewById(R.id.imageButtonAddMyLocationCity);
            imageButtonAddMyLocationCity.setVisibility(View.INVISIBLE);
        }


        // Shows either the live-location container or the "location disabled" button, depending on
        // the current permission and service state.
        manageLocationButtons();

        // Button images are state-list drawables built from zipped assets, so pressed and normal
        // looks come from the same zip; the last argument is a size of 25.
        stateListDrawableForDeleteTextButton = HelperWeatherClockLibrary.getStateListDrawablesForButton(this,
                "widget_icon_delete_city.zip", null, 25);
        stateListDrawableForSearchButton = HelperWeatherClockLibrary.getStateListDrawablesForButton(this,
                "widget_icon_search.zip", null, 25);
        ImageView imageViewSearch = (ImageButton) findViewById(R.id.buttonSearch);
        ImageView imageButtonClear = (ImageView) findViewById(R.id.imageButtonClear);

        imageButtonClear.setImageDrawable(stateListDrawableForDeleteTextButton);
        imageViewSearch.setImageDrawable(stateListDrawableForSearchButton);

        // The city list fragment is only looked up in these builds; elsewhere the field stays null
        // and the refresh receiver passes null on.
        if (Constants.isApplicationUnityWeather() || Constants.getApplicationWeatherClockId() == 9) {
            fragmentCityListZip = (FragmentCityListZip) getSupportFragmentManager().findFragmentById(R.id.fragmentCityListZip);
        }


    }

    @Override
    public void onDestroy() {
        // Resets the static colour caches to the sentinel so a new instance does not reuse colours
        // from this one.
        integerPrimaryGlowColor = R.id.place_autocomplete_clear_button;
        integerPrimaryHue = R.id.place_autocomplete_clear_button;
        super.onDestroy();
    }

    /**
     * Renders the header and section titles as bitmaps from zipped widget styles, taking each text
     * from the ImageView's tag and the glow from getIntegerPrimaryGlowColor.
     */
    private void setTitles() {
        ImageView textViewSettingsHeader = (ImageView) findViewById(R.id.textViewSettingsHeader);
        GenerateBitmap generateBitmap = new GenerateBitmap();
        WidgetStyle widgetStyle;
        widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(this,
                "main", "widget_text_settings_header_big.zip");
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, getIntegerPrimaryGlowColor(this));
        // The header style gets an extra "B" argument, which the two section titles below do not.
        HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, (String) textViewSettingsHeader.getTag(), "B");
        textViewSettingsHeader.setImageBitmap(generateBitmap.getBitmapByWidgetStyle(this, widgetStyle));

        ImageView textViewSearchLocation = (ImageView) findViewById(R.id.textViewSearchLocation);
        ImageView textViewCurrentLocation = (ImageView) findViewById(R.id.textViewCurrentLocation);
        WidgetStyle widgetStyleTitles;
        widgetStyleTitles = GenerateBitmap.getWidgetStyleFromZipByZipName(this,
                "main", "widget_text_settings_titles.zip");
        // One style object serves both section titles; setImageViewDigitalFontBitmap overwrites
        // its text before each render, so each title gets its own tag text.
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleTitles, getIntegerPrimaryGlowColor(this));

        setImageViewDigitalFontBitmap(textViewSearchLocation, widgetStyleTitles, generateBitmap);

        setImageViewDigitalFontBitmap(textViewCurrentLocation, widgetStyleTitles, generateBitmap);


    }

    /**
     * Changes the style's text in place to the view's tag and then draws it, so the caller's style
     * object is modified by the call.
     */
    private void setImageViewDigitalFontBitmap(ImageView imageView, WidgetStyle widgetStyle, GenerateBitmap generateBitmap) {
        HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, (String) imageView.getTag());
        imageView.setImageBitmap(generateBitmap.getBitmapByWidgetStyle(this, widgetStyle));

    }

    /**
     * Each resume focuses the search field, asks for the soft keyboard and starts
     * AsyncTaskRefreshWeathersIfNecessary with argument 0. One-page builds register the refresh
     * receiver here, before super.onResume.
     */
    @Override
    public void onResume() {
        Log.d(Constants.LOG_TAG, "ActivitySearch onResume");
        // Recreates the helper if the field has been cleared.
        if (helperWeatherClockLibrary == null) {
            helperWeatherClockLibrary = new HelperWeatherClockLibrary();
        }
        if (Constants.isApplicationOnePage()) {
            registerReceivers();
        }
        autoCompleteTextView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(autoCompleteTextView, InputMethodManager.SHOW_IMPLICIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        AsyncTaskRefreshWeathersIfNecessary asyncTaskRefreshWeathersIfNecessary = new AsyncTaskRefreshWeathersIfNecessary(this);
        asyncTaskRefreshWeathersIfNecessary.execute(0);
        super.onResume();
    }

    /**
     * A new refresh receiver is created on every start; registerReceivers in the following
     * onResume registers this instance.
     */
    @Override
    public void onStart() {
        Log.e(Constants.LOG_TAG, "ActivitySearch onStart");
        super.onStart();
        if (Constants.isApplicationOnePage()) {
            broadcastReceiverRefresh = new BroadcastReceiverRefresh();
        }

    }

    @Override
    public void onStop() {
        Log.e(Constants.LOG_TAG, "ActivitySearch onStop");
        super.onStop();
    }

    private Typeface getTypeFace(Context context, String flag) {
        return TypefaceFactory.getInstance().getFont(context, flag);
    }

    /**
     * Styles the search field by app type and wires its three behaviours: a network warning while
     * typing, suggestion picks, and the search and clear buttons.
     */
    private void initAutoCompleteTextView() {
        autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        String fontName;

        // Apps other than id 4, id 1 and Unity builds use the digital font; those three use Arial.
        // For example, id 2 gets wwDigital.ttf, and id 1 gets ARIAL.TTF.
        if (Constants.getApplicationWeatherClockId() != 4 &&
                Constants.getApplicationWeatherClockId() != 1 &&
                !Constants.isApplicationUnityWeather()) {
            fontName = "wwDigital.ttf";
        } else {
            fontName = "ARIAL.TTF";
        }

        String fontPath = "fonts/" + fontName;




        Typeface font = getTypeFace(getApplicationContext(), fontPath);
        autoCompleteTextView.setTypeface(font);
        autoCompleteTextView.setTextColor(Color.WHITE);
        autoCompleteTextView.setHintTextColor(Color.WHITE);
        // The black background is the default. Id 1 replaces it with the secondary colour and
        // Arial builds with the primary colour, while the digital-font builds keep it and add a
        // glow shadow.
        autoCompleteTextView.setBackgroundResource(R.drawable.edittext_background_black);
        if (Constants.getApplicationWeatherClockId() == 1) {
            autoCompleteTextView.setBackgroundColor(HelperWeatherClockLibrary.getIntegerSecondaryMainColor(this));
        } else
            if (Constants.getApplicationWeatherClockId() != 4 &&
                    Constants.getApplicationWeatherClockId() != 1 &&
                    !Constants.isApplicationUnityWeather()) {
            autoCompleteTextView.setShadowLayer(10, 0, 0, -16730383);
        } else {
            autoCompleteTextView.setBackgroundColor(HelperWeatherClockLibrary.getIntegerPrimaryMainColor(this));
        }

        // The adapter supplies GeoCoderPoint items, which onClickIxvaDexBackEnd casts when a
        // suggestion is picked.
        final AdapterAutoCompleteWWO adapter = new AdapterAutoCompleteWWO(this, R.layout.list_item_autocomplete);

        autoCompleteTextView.setAdapter(adapter);

        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

                // Checked before every edit while offline. It shows an alert and drops focus, but
                // does not stop the keystroke.
                if (!HelperWeatherLibrary.isNetworkAvailable(ActivitySearch.this)) {

                    Crouton
                            .makeText(ActivitySearch.this, "Network error, please try again..", Style.ALERT, R.id.linearLayoutForCrouton)
                            .show();

                    // Toggle focusability to drop the current focus while offline
                    autoCompleteTextView.setFocusableInTouchMode(false);
                    autoCompleteTextView.setFocusable(false);
                    autoCompleteTextView.setFocusableInTouchMode(true);
                    autoCompleteTextView.setFocusable(true);

                    return;
                }

            }

            public void afterTextChanged(Editable s) {
            }
        });

        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onClickIxvaDexBackEnd(parent, view, position, id);
            }
        });


        ImageView buttonSearch = (ImageButton) findViewById(R.id.buttonSearch);
        // The search button hides any open suggestions and needs a network. Empty text does
        // nothing; any other text goes to connectAndFetchListByText.
        buttonSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                autoCompleteTextView.dismissDropDown();
                if (!HelperWeatherLibrary.isNetworkAvailable(ActivitySearch.this)) {

                    Crouton
                            .makeText(ActivitySearch.this, "Network error, please try again..", Style.ALERT, R.id.linearLayoutForCrouton)
                            .show();

                    return;
                }
                String location = autoCompleteTextView.getText().toString();
                if (location == null)
                    return;
                if (location.length() < 1) {
                    return;
                }

                connectAndFetchListByText(location);
            }
        });

        final ImageButton clearImageButton = (ImageButton) findViewById(R.id.imageButtonClear);

        // Second watcher: the clear button is visible only while the field has text. Its click
        // listener is set again on every change; clicking empties the field and hides the button.
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() == 0) {
                    clearImageButton.setVisibility(View.INVISIBLE);
                } else {
                    clearImageButton.setVisibility(View.VISIBLE);
                }
                final String txt = s.toString();
                clearImageButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        autoCompleteTextView.setText(
                                "");
                        clearImageButton.setVisibility(View.INVISIBLE);

                    }
                });

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * Called for a picked suggestion. Saving clears the field first, then the chosen place name is
     * written back without filtering so the dropdown does not reopen.
     */
    public void onClickIxvaDexBackEnd(AdapterView<?> adapterView, View view, int position, long id) {
        GeoCoderPoint geoCoderPoint = (GeoCoderPoint) adapterView.getItemAtPosition(position);
        Log.d(Constants.LOG_TAG, "placesAutoCompleteResult " + geoCoderPoint);

        GeoCellWeather geoCellWeather = HelperWeatherClockLibrary.getGeoCellWeatherByGeoCoderPoint(geoCoderPoint);
        saveGeoCellWeatherAndFetchWeather(geoCellWeather);
        setTextToAutoCompleteTextView(geoCoderPoint.getLocationName());

    }

    /**
     * Geocodes free text and branches on the number of matches. With none, any progress dialog is
     * dismissed and nothing else happens. With one, it is saved at once. With two or more, a
     * progress dialog and a non-cancelable list dialog appear, and mySEARCH_RESULTSOnClickListener
     * finishes the choice.
     */
    public void connectAndFetchListByText(String address) {
        GeoCoderIxvaDex geoCoderIxvaDex = null;
        geoCoderIxvaDex = new GeoCoderIxvaDex(this, address);

        geoCoderIxvaDex.setOnResultReceivedListener(new GeoCoderIxvaDex.OnResultReceivedListener() {
            @Override
            public void onResultReceived(ArrayList<GeoCoderPoint> result) {
                if (result == null || result.size() == 0) {
                    dismissProgressDialog();
                    return;
                }
                if (result.size() == 1) {
                    GeoCoderPoint geoCoderPoint = result.get(0);
                    Log.d(Constants.LOG_TAG, "MainFragment searchGeo geoCellWeather");
                    GeoCellWeather geoCellWeather = HelperWeatherClockLibrary.getGeoCellWeatherByGeoCoderPoint(geoCoderPoint);
                    geoCellWeather.setUseMyLocationEnabled(false);
                    saveGeoCellWeatherAndFetchWeather(geoCellWeather);

                } else {

                    // The list must be stored before the dialog is shown, because the item
                    // listener indexes into this field.
                    searchResultListGeoCellWeather = HelperWeatherClockLibrary.getGeoCellWeatherArrayListFromGeoCoderPointArray(result);
                    showProgressDialog(ActivitySearch.this);
                    searchResultItems = createSearchResultItems(searchResultListGeoCellWeather);
                    // If the activity is already finishing, no list dialog is created.
                    if (ActivitySearch.this.isFinishing()) {
                        return;
                    }
                    // BadTokenException is thrown when the activity window is no longer valid; it
                    // is caught and logged so the callback does not crash.
                    try {
                        AlertDialog alert = new AlertDialog.Builder(ActivitySearch.this)
                                .setCancelable(false)
                                .setTitle("Search Results")
                                .setItems(searchResultItems,
                                        mySEARCH_RESULTSOnClickListener
                                ).create();
                        alert.show();

                    } catch (WindowManager.BadTokenException badTokenException) {
                        badTokenException.printStackTrace();
                    }

                }
            }
        });


    }

    /**
     * Builds the dialog labels from each entry's address. A null list gives the single label "No
     * Result", an empty list gives a zero-length array, and three entries give three addresses in
     * order. An exception partway through leaves the remaining slots null.
     */
    public CharSequence[] createSearchResultItems(List<GeoCellWeather> geoCellWeatherList) {
        CharSequence items[] = new CharSequence[1];
        items[0] = "No Result";
        if (geoCellWeatherList == null) {
            return items;
        }
        items = new CharSequence[geoCellWeatherList.size()];
        try {
            for (int i = 0; i < geoCellWeatherList.size(); i++) {
                items[i] = geoCellWeatherList.get(i).getAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Passing false sets the text without running the adapter's filter, so no new suggestion
     * request or dropdown is triggered.
     */
    private void setTextToAutoCompleteTextView(final String location) {

        autoCompleteTextView.setText(location, false);
    }

    /**
     * Empties the field and drops its focus. The null check covers calls made before
     * initAutoCompleteTextView has run.
     */
    private void clearFocusAndClearSearchHint() {
        TextView textViewAutoCompleteTextViewForSearch = autoCompleteTextView;
        if (textViewAutoCompleteTextViewForSearch != null) {
            textViewAutoCompleteTextViewForSearch.setText("");
            textViewAutoCompleteTextViewForSearch.clearFocus();
        }

    }

    /**
     * Shows an indeterminate progress dialog with an empty title and the loading string. Null or
     * finishing activities are skipped, and a BadTokenException leaves the previous static
     * reference in place.
     */
    public static void showProgressDialog(Activity activity) {
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        try {
            progressDialog = ProgressDialog.show(activity, "",
                    activity.getString(R.string.loading_progress_dialog), true);

        } catch (WindowManager.BadTokenException badTokenException) {
            badTokenException.printStackTrace();
        }
    }

    /**
     * A null dialog is a no-op, and exceptions are swallowed. The field is not cleared, so later
     * calls dismiss the same dialog again.
     */
    public static void dismissProgressDialog() {
        try {
            if (progressDialog == null) {
                return;
            }
            progressDialog.dismiss();
        } catch (Exception ex) {
        }
    }


    /**
     * Mirrors onResume: one-page builds unregister the refresh receiver before pausing.
     */
    @Override
    public void onPause() {
        if (Constants.isApplicationOnePage()) {
            unregisterReceivers();
        }

        super.onPause();
    }

    /**
     * The live-location container is shown only when the location permission is granted and
     * location services are on. Otherwise the disabled button is shown, styled by app type;
     * tapping it opens system location settings if services are off, or starts the permission
     * request if only the permission is missing. It is also called on every location callback, so
     * it follows changes in either setting.
     */
    public void manageLocationButtons() {
        LinearLayout linearLayoutLocationEnabledContainer = (LinearLayout) findViewById(R.id.linearLayoutLocationEnabledContainer);
        StyleTextImageButton styleTextImageButtonLocationDisabled = (StyleTextImageButton) findViewById(R.id.styleTextImageButtonLocationDisabled);
        if (isPermissionLocationEnabled() && HelperWeatherLibrary.isLocationEnabled(this)) {
            Log.e(Constants.LOG_TAG, "MainFragmentActivity isLocationEnabled enabled");
            linearLayoutLocationEnabledContainer.setVisibility(View.VISIBLE);
            styleTextImageButtonLocationDisabled.setVisibility(View.GONE);
        } else {
            linearLayoutLocationEnabledContainer.setVisibility(View.GONE);
            styleTextImageButtonLocationDisabled.setVisibility(View.VISIBLE);
            if (Constants.getApplicationWeatherClockId() != 4 &&
                    !Constants.isApplicationUnityWeather()) {
                styleTextImageButtonLocationDisabled.setIntegerPrimaryGlowColor(getIntegerPrimaryGlowColor(this));
            } else {
                styleTextImageButtonLocationDisabled.setIntegerPrimaryMainAndSecondaryColor(ApplicationMain.getIntegerPrimaryMainColor(this), ApplicationMain.getIntegerSecondaryMainColor(this));
            }
            styleTextImageButtonLocationDisabled.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    if (!HelperWeatherLibrary.isLocationEnabled(ActivitySearch.this)) {
                        Intent myIntent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(myIntent);

                    } else {

                        manageLocationPermission();
                    }

                }
            });

        }
    }

    /**
     * Refreshes the location buttons on every fix. A null fix stops there. Otherwise the
     * coordinates are reverse-geocoded to a name, which fills the current-location row, hides the
     * fetching indicator and reveals the add button.
     */
    @Override
    public void locationReceived(Location location) {
        manageLocationButtons();
        if (location == null) {
            Log.e(Constants.LOG_TAG, "MainFragmentActivity locationReceived location is null");
            return;
        }
        Log.d(Constants.LOG_TAG, "MainFragmentActivity locationReceived saveGeoPoint");
        GeoCoderIxvaDex geoCoderIxvaDex = new GeoCoderIxvaDex(this, "");
        geoCoderIxvaDex.setOnResultReceivedListenerLocationName(new GeoCoderIxvaDex.OnResultReceivedListenerLocationName() {
                                                                        @Override
                                                                        public void onResultReceived(final String locationName) {
                                                                            LinearLayout linearLayoutFetchingWeather = (LinearLayout) findViewById(R.id.linearLayoutFetchingWeather);
                                                                            StyleTextImageView textViewCityName = (StyleTextImageView) findViewById(R.id.textViewCityName);
                                                                            textViewCityName.setText(locationName);
                                                                            linearLayoutFetchingWeather.setVisibility(View.GONE);

                                                                            ImageButton imageButtonAddMyLocationCity = (ImageButton) findViewById(R.id.imageButtonAddMyLocationCity);
                                                                            imageButtonAddMyLocationCity.setVisibility(View.VISIBLE);
                                                                            StateListDrawable stateListDrawableForButtonNext = HelperWeatherClockLibrary.getStateListDrawablesForButton(ActivitySearch.this,
                                                                                    "widget_button_next_configure.zip", null, 25);
                                                                            imageButtonAddMyLocationCity.setImageDrawable(stateListDrawableForButtonNext);
                                                                            // The click captures this callback's location and
                                                                            // name. It computes a geocell from the coordinates,
                                                                            // uses it for both the weather and the name lookup,
                                                                            // gives the id "mylocation" and marks the entry as
                                                                            // my-location before saving.
                                                                            imageButtonAddMyLocationCity.setOnClickListener(new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View v) {
                                                                                    String geoCell = GeocellGenerator.compute(location.getLatitude(), location.getLongitude());
                                                                                    GeoCellWeather geoCellWeather = new GeoCellWeather();
                                                                                    geoCellWeather.setLatitude(location.getLatitude());
                                                                                    geoCellWeather.setLongitude(location.getLongitude());
                                                                                    geoCellWeather.setLocationName(locationName);
                                                                                    geoCellWeather.setUseMyLocationEnabled(true);
                                                                                    geoCellWeather.setGeoCell(geoCell);
                                                                                    geoCellWeather.setGeoCellForLocationName(geoCell);
                                                                                    geoCellWeather.setGeoCellId("mylocation");
                                                                                    saveGeoCellWeatherAndFetchWeather(geoCellWeather);
                                                                                }

                                                                            });
                                                                        }
                                                                    }
                , location);


    }

    /**
     * Shared end point of every selection path. The search field is cleared first, then the call
     * returns early when the location is already stored, the object is null, or latitude and
     * longitude are both 0, so 0.0/0.0 counts as no position.
     */
    public void saveGeoCellWeatherAndFetchWeather(GeoCellWeather geoCellWeather) {


        clearFocusAndClearSearchHint();
        if (HelperWeatherClockLibrary.isLocationSettedBefore(this, geoCellWeather)) {
            return;
        }
        if (geoCellWeather == null) {
            return;
        }
        if (geoCellWeather.getLatitude() == 0 && geoCellWeather.getLongitude() == 0) {
            return;
        }
        // Writes the metric preference back with its current value.
        Constants.setUseMetricEnabled(this, Constants.isUseMetricEnabled(this));
        HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();

        int geoCellWeatherId;
        // Takes a fresh weather id for this save, attaches it to the object and maps it to the
        // geocell id before the fetch.
        geoCellWeatherId = HelperWeatherClockLibrary.getGeoCellWeatherIdForNewSavingGeoPoint(this);

        HelperWeatherLibrary.addAppWidgetIdToGeoCellWeather(geoCellWeather, geoCellWeatherId);
        helperWeatherLibrary.setGeoCellIdToAppWidgetId(this, geoCellWeatherId, geoCellWeather.getGeoCellId());
        // On success a non-null result is written to shared preferences, the last stored weather
        // id becomes the selection, and the screen closes. On error the progress dialog is
        // dismissed and a toast shown, and the screen stays open so the user can choose again.
        taskFinishedListener = new TaskFinishedListener() {
            @Override
            public void taskFinished(GeoCellWeather geoCellWeather) {

                if (geoCellWeather != null) {
                    HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
                    helperWeatherLibrary.writeGeoCellWeatherIntoSharedPreferences(ActivitySearch.this, geoCellWeather);
                }
                HelperWeatherClockLibrary.setSelectedWeatherId(ActivitySearch.this, HelperWeatherClockLibrary.getLastGeoCellWeatherId(ActivitySearch.this));

                clearAndFinish();

            }

            @Override
            public void taskFinishedWithError(String errorMessage) {
                dismissProgressDialog();
                Log.e(Constants.LOG_TAG, "refreshUseMyLocationWeather taskFinishedListener  taskFinishedWithError errorMessage=" + errorMessage);
                Toast toast;
                toast = Toast.makeText(getApplicationContext(), "Error!", Toast.LENGTH_SHORT);
                toast.show();

            }

        };
        Log.d(Constants.LOG_TAG, "MainFragment saveGeoPoint FetchWeatherTask");
        // The progress dialog is shown before the task is built; it is closed by clearAndFinish or
        // by the error callback.
        showProgressDialog(this);
        FetchWeatherTask fetchWeatherTask = new FetchWeatherTask(getApplicationContext(), taskFinishedListener, geoCellWeather, Constants.getAppVersionCode(), false);
    }

    /**
     * Closes the progress dialog, clears the field and returns RESULT_OK with an empty "result"
     * extra.
     */
    public void clearAndFinish() {
        dismissProgressDialog();
        clearFocusAndClearSearchHint();
        Intent intent = new Intent();
        intent.putExtra("result", "");
        setResult(RESULT_OK, intent);
        finish();
    }


    private void hideKeyboard(Activity activity) {


        // The focused view supplies the window token for hiding the keyboard
        if (activity == null)
            return;
        View view = activity.getCurrentFocus();
        if (view == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Reads the glow colour once and caches it in the static field; it reads it again only while
     * the field still holds the R.id sentinel.
     */
    public static int getIntegerPrimaryGlowColor(Context activity) {
        if (integerPrimaryGlowColor == R.id.place_autocomplete_clear_button) {
            integerPrimaryGlowColor = HelperWeatherClockLibrary.getIntegerPrimaryGlowColor(activity);
        }
        return integerPrimaryGlowColor;
    }

    /**
     * On any non-null intent, refreshes the city list fragment, which may be null outside Unity
     * and id 9 builds. The error flag in the intent is only logged.
     */
    public class BroadcastReceiverRefresh extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(Constants.LOG_TAG, "BroadcastReceiverRefresh onReceive ActivitySearch");
            if (intent == null)
                return;

            FragmentCityListZip.refreshFragmentCityList(ActivitySearch.this, fragmentCityListZip);

            boolean isFinishedWithError = intent.getBooleanExtra("isFinishedWithError", false);
            if (isFinishedWithError) {
                Log.d(Constants.LOG_TAG, "BroadcastReceiverRefresh onReceive isFinishedWithError");
            }

        }
    }




    /**
     * Registers the current receiver for the app's refresh action; the flag makes repeat calls
     * no-ops until unregisterReceivers runs.
     */
    public void registerReceivers() {
        if (!isRegisteredBroadcastReceiverRefresh) {
            registerReceiverCompat(broadcastReceiverRefresh, new IntentFilter(Constants.getACTION_REFRESH(this)), RECEIVER_EXPORTED);
            isRegisteredBroadcastReceiverRefresh = true;
        }
    }

    /**
     * Exceptions are only printed; the flag is reset only after a successful unregister.
     */
    public void unregisterReceivers() {
        try {
            if (isRegisteredBroadcastReceiverRefresh) {
                unregisterReceiver(broadcastReceiverRefresh);
                isRegisteredBroadcastReceiverRefresh = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Android 13 (TIRAMISU) and later take an export flag for receivers registered at runtime;
     * older versions use the two-argument form and ignore the flag.
     */
    public void registerReceiverCompat(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int flag) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, flag);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }
    }


}
