/*
 * Lets the user choose which saved weather location a home-screen widget shows, then hands off to
 * the advanced widget configuration screen and completes widget setup. The widget id comes from
 * the launch intent. The "widgetId" extra is read during creation, and the standard app-widget id
 * extra is read on each resume, which closes the screen if that id is missing. Tapping next binds
 * the current static location id to the widget and starts the advanced screen for a result. When
 * that screen returns OK, this activity returns the widget id as its own OK result, redraws the
 * widget and schedules the per-minute alarm.
 */
package com.ixvadex.weather.clock.library.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.graphics.ColorUtils;

import com.ixvadex.battery.widget.R;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.clock.library.ActivityAbstractIxvadex;
import com.ixvadex.weather.clock.library.ApplicationMain;
import com.ixvadex.weather.clock.library.ColorFilterGenerator;
import com.ixvadex.weather.clock.library.Constants;
import com.ixvadex.weather.clock.library.FragmentCityListZip;
import com.ixvadex.weather.clock.library.HelperWeatherClockLibrary;
import com.ixvadex.weather.clock.library.InterfaceExcludeOpenAds;
import com.ixvadex.weather.clock.library.MainFragmentActivity;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.SingletonGeoCellWeather;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;

public class WidgetLocationConfigureActivity extends ActivityAbstractIxvadex 
implements InterfaceExcludeOpenAds {

	/**
	 * Request code for the advanced configure screen; onActivityResult uses it to tell that result
	 * apart from the place autocomplete result.
	 */
	private static final int REQUEST_CODE_WIDGET_CONFIGURE = 156;

	/**
	 * Widget being configured. processIntent sets it from the "widgetId" extra, and onResume then
	 * replaces it with the standard app-widget id extra whenever the launch intent has extras,
	 * using -1 when that key is absent.
	 */
	private int mAppWidgetId;

	SharedPreferences sharedPreferences;
	SharedPreferences.Editor sharedPreferencesEditor;

    HelperWeatherClockLibrary helperWeatherClockLibrary = new HelperWeatherClockLibrary();

    /**
     * Static, so all instances and other classes share one value; onCreate seeds it from the
     * selected weather id.
     */
    public static int selectedWeatherForWidget;

    /**
     * Location id that the next button binds to the widget. It is static and shared, and is set in
     * onCreate, by setOrijinalGeoPointSourceId and after an autocomplete place pick.
     */
    private static int orijinalGeoPointSourceId;

    FragmentCityListZip fragmentCityListZip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(Constants.LOG_TAG, "WidgetAlarmClockConfigure onCreate");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_location_configure_activity);

		// Kept so a returned place selection can redraw the city list; onActivityResult checks it
		// for null and for being attached before use.
		fragmentCityListZip = (FragmentCityListZip) getSupportFragmentManager()
				.findFragmentById(R.id.fragmentCityList);

		// Must run before the screen report below, which looks up the widget type from
		// mAppWidgetId; at this point only the "widgetId" extra has been read.
		processIntent(getIntent());

        // The background depends on the app variant: variant 2 gets plain black, variant 1 a fixed
        // drawable, and neon or variant 4 a drawable chosen by the helper. Any other variant keeps
        // the layout's own background.
        if (Constants.getApplicationWeatherClockId() == 2)
        {
            RelativeLayout relativeLayoutWidgetLocationBackground = findViewById(R.id.relativeLayoutWidgetLocationBackground);
            relativeLayoutWidgetLocationBackground.setBackgroundColor(Color.BLACK);
        }
        else if (Constants.getApplicationWeatherClockId() == 1)
        {
            RelativeLayout relativeLayoutWidgetLocationBackground = findViewById(R.id.relativeLayoutWidgetLocationBackground);
            relativeLayoutWidgetLocationBackground.setBackgroundResource
                    (R.drawable.main_background_0);
        }
        else if (Constants.isApplicationNeonStyle() || Constants.getApplicationWeatherClockId() ==
                4)
        {
            RelativeLayout relativeLayoutWidgetLocationBackground = findViewById(R.id.relativeLayoutWidgetLocationBackground);
            relativeLayoutWidgetLocationBackground.setBackgroundResource
                    (HelperWeatherClockLibrary.getBackgroundMainDrawableResId(this));
        }

        reportFirebaseEventScreen("screen_WidgetLocation_type_"
                +  WidgetAdvancedConfigureFragmentActivity.getAppWidgetTypeByAppWidgetId
                (getApplicationContext(), mAppWidgetId));

		sharedPreferences = getSharedPreferences(Constants.SHARED_PREFS_NAME,
				Context.MODE_PRIVATE);
		sharedPreferencesEditor = sharedPreferences.edit();

		// Starts from the globally selected weather id, so the widget defaults to the location
		// currently chosen in the app.
		orijinalGeoPointSourceId = HelperWeatherClockLibrary.getSelectedWeatherId(getApplicationContext());
        Log.d(Constants.LOG_TAG, "WidgetLocationConfigureActivity onCreate orijinalGeoPointSourceId=" +
                orijinalGeoPointSourceId);

        selectedWeatherForWidget = orijinalGeoPointSourceId;

        ImageButton buttonWidgetToNextConfigureActivity = (ImageButton) findViewById(R.id
                .buttonWidgetToNextConfigureActivity);
        // The button image is built from a zipped state-list asset; it must be set before
        // changeThemeColor, which tints whatever drawable the button holds at that moment.
        buttonWidgetToNextConfigureActivity.setImageDrawable(HelperWeatherClockLibrary
                .getStateListDrawablesForButton(this, "widget_button_next_configure.zip",
                        null, 25));

        buttonWidgetToNextConfigureActivity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openWidgetConfigureActivity();
			}
		});

        setTitles();

        ImageView imageViewWeatherProvider = findViewById(R.id.imageViewWeatherProvider);
        Bitmap bitmapLastRefreshMinuteAndProvider = getBitmapLastRefreshMinuteAndProvider(this,
                Constants.isUseMetricEnabled(this));
        imageViewWeatherProvider.setImageBitmap(bitmapLastRefreshMinuteAndProvider);

        changeThemeColor();
    }

    @Override
    public void reportFirebaseEventScreen(String screenName) {

    }

    public void changeThemeColor()
    {
		ImageButton buttonWidgetToNextConfigureActivity =  findViewById(R.id
				.buttonWidgetToNextConfigureActivity);
		// The theme's primary hue is turned into a color filter on the next-button drawable, so
		// the button follows the app's color theme.
		int primaryHue = HelperWeatherClockLibrary.getIntegerPrimaryHue(this);
		buttonWidgetToNextConfigureActivity.getDrawable().setColorFilter(ColorFilterGenerator
				.adjustColor(0, 0, 0, primaryHue));

	}

    @Override
    public void onStart() {
        Log.e(Constants.LOG_TAG, "WidgetLocationConfigureActivity onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        Log.e(Constants.LOG_TAG, "WidgetLocationConfigureActivity onStop");
        super.onStop();
    }

    private void openWidgetConfigureActivity()
	{

		// With no saved location there is nothing to bind to the widget, so the tap does nothing.
		if (!isAnyWeatherAdded(getApplicationContext())) return;

        // Binding happens before the next screen starts, using the static id, which reflects any
        // place picked since onCreate.
        saveGeoCellWeatherWithAppWidgetId(getApplicationContext(),
                orijinalGeoPointSourceId);

		Intent intentWidgetConfigure = new Intent(WidgetLocationConfigureActivity.this,
				WidgetAdvancedConfigureFragmentActivity.class);

		// The id is sent under both the custom key and the standard key; the result handler later
		// reads it from the "widgetId" key of the intent the advanced screen returns.
		intentWidgetConfigure.putExtra("widgetId", mAppWidgetId);
		intentWidgetConfigure.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				mAppWidgetId);

		Log.d(Constants.LOG_TAG, "WidgetLocationConfigureActivity buttonWidgetToNextConfigureActivity appWidgetId=" +
				mAppWidgetId);

		startActivityForResult(intentWidgetConfigure, REQUEST_CODE_WIDGET_CONFIGURE);
	}

	private void setTitles()
	{
		// Renders the provider header title as a bitmap from a zipped text style, with its glow
		// recolored to the theme's primary glow color.
		int glowColor = HelperWeatherClockLibrary.getIntegerPrimaryGlowColor(this);

		ImageView mImageViewProviderHeader = (ImageView) findViewById(R.id.imageViewProviderHeader);

		GenerateBitmap generateBitmap = new GenerateBitmap();

		WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName
				(this,
						"main", "widget_text_settings_titles.zip");
		HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, glowColor);
		setImageViewDigitalFontBitmap(this, mImageViewProviderHeader, widgetStyle, generateBitmap);
	}

	public static void setImageViewDigitalFontBitmap(Activity activity, ImageView imageView,
													 WidgetStyle widgetStyle,
													 GenerateBitmap generateBitmap) {
		// The view's tag supplies the text, so it must be a String or null, or the cast throws.
		HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, (String) imageView.getTag());
		imageView.setImageBitmap(generateBitmap.getBitmapByWidgetStyle(activity, widgetStyle));
	}

	private boolean isAnyWeatherAdded(Context context) {

		int lastGeoCellWeatherId = HelperWeatherClockLibrary.getLastGeoCellWeatherId(context);

		// A last saved id of 0 means no location has been added yet.
		return lastGeoCellWeatherId != 0;

	}

	/**
	 * Renders the provider label from a zipped style and recolors it by app variant. Variant 2
	 * gets a replaced stroke color and a black main color, and variant 4 gets the primary main
	 * color. The unity style gets the primary main color with the app opacity as alpha and no
	 * glow, and any other variant gets the primary glow color.
	 */
	private Bitmap getBitmapLastRefreshMinuteAndProvider(Activity activity, boolean isCentigrade) {

		GenerateBitmap generateBitmap = new GenerateBitmap();

		WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName
				(activity,
						"main", "widget_text_provider_for_remote.zip");

		// Only the last two branches assign this value; otherwise it stays 0 and is not used.
		int intColor = 0;
		if (Constants.getApplicationWeatherClockId() == 2) {

			// The negative number is an ARGB colour int used alongside the replacement
			// colour.
			HelperWidgetStyle.changeWidgetStyleFontStrokeColor
					(widgetStyle,
							-16777215,
							ApplicationMain.getIntegerPrimaryStrokeColor(activity));

			HelperWidgetStyle.changeWidgetStyleFontMainColor
					(widgetStyle,
							HelperWeatherClockLibrary.DESIGN_MAIN_COLOR,
							Color.BLACK);
		}else if (Constants.getApplicationWeatherClockId() == 4) {

			HelperWidgetStyle.changeWidgetStyleFontMainColor
					(widgetStyle,
							HelperWeatherClockLibrary.DESIGN_MAIN_COLOR,
							ApplicationMain.getIntegerPrimaryMainColor(activity));

		}else if (Constants.isApplicationUnityWeather()) {
			// setAlphaComponent keeps the RGB bits and replaces alpha, so a primary color
			// 0xFF2196F3 with opacity 128 becomes 0x802196F3; an opacity outside 0 to 255 makes it
			// throw.
			intColor = ColorUtils.setAlphaComponent(ApplicationMain.getIntegerPrimaryMainColor
							(activity),
					ApplicationMain.getIntegerOpacity());

			HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, Color.TRANSPARENT);

			HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, HelperWeatherClockLibrary.DESIGN_MAIN_COLOR, intColor);

		} else {
			intColor = ApplicationMain.getIntegerPrimaryGlowColor(activity);

			HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, intColor);
		}

		return generateBitmap.getBitmapByWidgetStyle(activity, widgetStyle);
	}

	/**
	 * Links a stored location to this widget. The location is read by id and gets the widget id
	 * added, then the widget-to-location mapping is saved and the updated location is written
	 * back. An id with no stored location returns without changing anything.
	 */
	public void saveGeoCellWeatherWithAppWidgetId(Context context,
												  int geoCellWeatherId) {

		HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();

		GeoCellWeather geoCellWeatherForWidget = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory
                (context, geoCellWeatherId);
		if (geoCellWeatherForWidget == null) return;

        HelperWeatherLibrary.addAppWidgetIdToGeoCellWeather(geoCellWeatherForWidget,
                mAppWidgetId);

        helperWeatherLibrary.setGeoCellIdToAppWidgetId
				(context, mAppWidgetId, geoCellWeatherForWidget.getGeoCellId());

        // Written back last so the stored location includes the widget id added above.
        helperWeatherLibrary.writeGeoCellWeatherIntoSharedPreferences(context,
                geoCellWeatherForWidget);

    }

	@Override
	protected void onResume() {

		// Get the widget ID from the Intent that launched the activity
		Intent launchIntent = getIntent();
		// This runs after onCreate and on every return to the screen, so the id is re-read each
		// time and overrides the value processIntent took from the "widgetId" extra.
		Bundle extras = launchIntent.getExtras();
		if (extras != null) {
			// If extras exist but lack the standard key, the id becomes -1 and the screen closes
			// below even when "widgetId" held a valid id.
			mAppWidgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					-1);

			Log.d(Constants.LOG_TAG, "WidgetLocationConfigureActivity onResume extras != null " +
					"appWidgetId= " + mAppWidgetId);
		}

		// If they gave us an intent without the widget id (the -1 fallbacks) or an invalid one,
		// just bail.
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID || mAppWidgetId == -1) {
			// finish only schedules closing; super.onResume still runs afterwards.
			finish();
		}

		super.onResume();
	}

	/**
	 * Called once from onCreate; it reads the custom key, not the standard app-widget id extra.
	 */
	public void processIntent(Intent intent) {
		Log.d(Constants.LOG_TAG, "WidgetLocationConfigureActivity processIntent");

		mAppWidgetId = intent.getIntExtra("widgetId",
				-1);
	}

	/**
	 * The OK result carries the id under the standard key, which tells the widget host that
	 * configuration succeeded; the widget is then redrawn and the per-minute alarm scheduled
	 * before the screen closes.
	 */
	public void finishWithSuitableWidget(Context context, int appWidgetId) {

		Log.d(Constants.LOG_TAG, "WidgetLocationConfigureActivity finishWithSuitableWidget");

		// Make sure we pass back the original appWidgetId
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

		Log.d(Constants.LOG_TAG, "WidgetLocationConfigureActivity finishWithSuitableWidget mAppWidgetId= " +
				appWidgetId);

		setResult(RESULT_OK, resultValue);

		WidgetAbstract.refreshAppWidget(context, appWidgetId);

		HelperWeatherClockLibrary.setNextAlarmForOneMinuteBroadcastReceiver(context);

		finish();
	}

	/**
	 * Lets other code change the location before next is tapped; the value is copied into the
	 * weather singleton so both hold the same id.
	 */
	public static void setOrijinalGeoPointSourceId(int orijinalGeoPointSourceIdNew) {
		orijinalGeoPointSourceId = orijinalGeoPointSourceIdNew;
		SingletonGeoCellWeather.orijinalGeoPointSourceId = orijinalGeoPointSourceId;
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        Log.d(Constants.LOG_TAG, "WidgetLocationConfigureActivity onActivityResult requestCode=" +
                requestCode + " resultCode=" + resultCode);

        // Any result other than OK gets no handling here beyond the superclass call.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                // Fires after the user selected a place
                case MainFragmentActivity.PLACE_AUTOCOMPLETE_REQUEST_CODE:
                    // Re-reads the globally selected id so the next tap binds the newly chosen
                    // place, then redraws the list only while the fragment is attached.
                    orijinalGeoPointSourceId = HelperWeatherClockLibrary.getSelectedWeatherId
							(getApplicationContext());

                    if (fragmentCityListZip != null && fragmentCityListZip.isAdded()) {
						fragmentCityListZip.setFragmentsLayout(WidgetLocationConfigureActivity
								.this);
					}
                    break;

				case REQUEST_CODE_WIDGET_CONFIGURE:

                    Log.d(Constants.LOG_TAG, "WidgetLocationConfigureActivity onActivityResult " +
                            "REQUEST_CODE_WIDGET_CONFIGURE");

					// The id comes from the advanced screen's returned intent rather than
					// mAppWidgetId; if the key is missing, getInt returns 0.
					int appWidgetId = intent.getExtras().getInt("widgetId");
					finishWithSuitableWidget(getApplicationContext(), appWidgetId);
					break;
            }
        }

        // The superclass is called for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
