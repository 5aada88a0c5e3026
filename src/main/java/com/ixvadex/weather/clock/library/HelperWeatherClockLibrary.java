package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.ixvadex.geocoderlibrary.pojo.GeoCoderPoint;
import com.ixvadex.weatherlibrary.weatherapi.FetchWeatherTask;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.TaskFinishedListener;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.GeocellGenerator;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;

import java.util.ArrayList;

/**
 * Stored colours and places of the weather clock library, and drawing helpers its screens share.
 */
public class HelperWeatherClockLibrary {

	/**
	 * The main colour the design zips are drawn with.
	 */
	public static final int DESIGN_MAIN_COLOR = 0xFF0084D0;

	static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	}

	// colours

	public static int getIntegerPrimaryMainColor(Context context) {
		return getPrefs(context).getInt("integerPrimaryMainColor", DESIGN_MAIN_COLOR);
	}

	public static int getIntegerSecondaryMainColor(Context context) {
		return getPrefs(context).getInt("integerSecondaryMainColor", Color.WHITE);
	}

	public static int getIntegerPrimaryGlowColor(Context context) {
		return getPrefs(context).getInt("integerPrimaryGlowColor", DESIGN_MAIN_COLOR);
	}

	public static int getIntegerPrimaryStrokeColor(Context context) {
		return getPrefs(context).getInt("integerPrimaryStrokeColor", Color.BLACK);
	}

	public static void setIntegerPrimaryGlowColor(Context context, int color) {
		getPrefs(context).edit().putInt("integerPrimaryGlowColor", color).apply();
	}

	/**
	 * Hue turn, in degrees from -180 to 180, from the design colour to the glow colour.
	 */
	public static int getIntegerPrimaryHue(Context context) {
		float[] hsvGlow = new float[3];
		float[] hsvDesign = new float[3];
		Color.colorToHSV(getIntegerPrimaryGlowColor(context), hsvGlow);
		Color.colorToHSV(DESIGN_MAIN_COLOR, hsvDesign);
		int hue = Math.round(hsvGlow[0] - hsvDesign[0]);
		if (hue > 180) {
			hue -= 360;
		} else if (hue < -180) {
			hue += 360;
		}
		return hue;
	}

	public static int fetchColorPrimary(Context context) {
		return fetchThemeColor(context, android.R.attr.colorPrimary);
	}

	public static int fetchColorPrimaryAccent(Context context) {
		return fetchThemeColor(context, android.R.attr.colorAccent);
	}

	private static int fetchThemeColor(Context context, int attr) {
		TypedValue typedValue = new TypedValue();
		context.getTheme().resolveAttribute(attr, typedValue, true);
		return typedValue.data;
	}

	// backgrounds and drawing

	public static int getBackgroundMainDrawableResId(Context context) {
		return com.ixvadex.battery.widget.R.drawable.main_background_0;
	}

	public static int getBackgroundMainDrawableWithOutStarsResId(Context context) {
		return com.ixvadex.battery.widget.R.drawable.main_background_0;
	}

	public static void setBackgroundBitmap(Context context, LinearLayout linearLayout, int rawResId) {
		Bitmap bitmap = BitmapFactory.decodeStream(context.getResources().openRawResource(rawResId));
		linearLayout.setBackground(new BitmapDrawable(context.getResources(), bitmap));
	}

	/**
	 * Converts dp to pixels, rounding to the nearest pixel.
	 */
	public static int getScaledValue(Context context, int value) {
		float density = context.getResources().getDisplayMetrics().density;
		if (density == 1) {
			return value;
		}
		return (int) (value * density + 0.5f);
	}

	/**
	 * The "widget_icon_bottom_line.zip" line in the glow colour.
	 */
	public static Bitmap getBitmapBottomLine(Context context) {
		WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main",
				"widget_icon_bottom_line.zip");
		HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, ApplicationMain.getIntegerPrimaryGlowColor(context));
		return new GenerateBitmap().getBitmapByWidgetStyle(context, widgetStyle);
	}

	/**
	 * A button drawn from a "main" zip: pressed with the given glow size, normal with 16 less. A
	 * null glow colour means the app's glow colour.
	 */
	public static StateListDrawable getStateListDrawablesForButton(Context context, String zipFileName,
			Integer glowColor, int fontGlowSizePressed) {
		return getStateListDrawablesForButton(context, zipFileName, glowColor, fontGlowSizePressed, null, null);
	}

	/**
	 * As above; a text replaces the style's text, or only its last text entry when subText is set.
	 */
	public static StateListDrawable getStateListDrawablesForButton(Context context, String zipFileName,
			Integer glowColor, int fontGlowSizePressed, String text, String subText) {
		WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", zipFileName);
		if (widgetStyle == null) {
			return null;
		}
		HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle,
				glowColor != null ? glowColor : ApplicationMain.getIntegerPrimaryGlowColor(context));
		if (text != null) {
			if (subText != null) {
				HelperWidgetStyle.changeWidgetStyleFontTextOfLastIndex(widgetStyle, text);
			} else {
				HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, text);
			}
		}
		GenerateBitmap generateBitmap = new GenerateBitmap();
		HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyle, fontGlowSizePressed - 16);
		Bitmap normalBitmap = generateBitmap.getBitmapByWidgetStyle(context, widgetStyle);
		HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyle, fontGlowSizePressed);
		Bitmap pressedBitmap = generateBitmap.getBitmapByWidgetStyle(context, widgetStyle);

		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
				new BitmapDrawable(context.getResources(), pressedBitmap));
		stateListDrawable.addState(StateSet.WILD_CARD, new BitmapDrawable(context.getResources(), normalBitmap));
		return stateListDrawable;
	}

	// places: weather-point ids -1, -2, ... each map to a place stored by HelperWeatherLibrary.
	// They are negative so they never meet app widget ids (positive) in that shared id space.

	public static int getSelectedWeatherId(Context context) {
		return getPrefs(context).getInt("selectedWeatherId", 0);
	}

	public static void setSelectedWeatherId(Context context, int id) {
		getPrefs(context).edit().putInt("selectedWeatherId", id).apply();
	}

	/**
	 * 0 while no place has been saved.
	 */
	public static int getLastGeoCellWeatherId(Context context) {
		return getPrefs(context).getInt("lastGeoCellWeatherId", 0);
	}

	public static int getGeoCellWeatherIdForNewSavingGeoPoint(Context context) {
		int id = getLastGeoCellWeatherId(context) - 1;
		getPrefs(context).edit().putInt("lastGeoCellWeatherId", id).apply();
		return id;
	}

	public static GeoCellWeather getGeoCellWeatherByGeoCoderPoint(GeoCoderPoint geoCoderPoint) {
		String geoCell = GeocellGenerator.compute(geoCoderPoint.getLatitude(), geoCoderPoint.getLongitude());
		GeoCellWeather geoCellWeather = new GeoCellWeather();
		geoCellWeather.setLatitude(geoCoderPoint.getLatitude());
		geoCellWeather.setLongitude(geoCoderPoint.getLongitude());
		geoCellWeather.setLocationName(geoCoderPoint.getLocationName());
		// The search result list shows the address; a failed reverse lookup leaves only the short one
		geoCellWeather.setAddress(geoCoderPoint.getAddress() != null ? geoCoderPoint.getAddress() : geoCoderPoint.getAddressShort());
		geoCellWeather.setUseMyLocationEnabled(false);
		geoCellWeather.setGeoCell(geoCell);
		geoCellWeather.setGeoCellForLocationName(geoCell);
		geoCellWeather.setGeoCellId(geoCell);
		return geoCellWeather;
	}

	public static ArrayList<GeoCellWeather> getGeoCellWeatherArrayListFromGeoCoderPointArray(
			ArrayList<GeoCoderPoint> geoCoderPoints) {
		ArrayList<GeoCellWeather> list = new ArrayList<>();
		for (GeoCoderPoint geoCoderPoint : geoCoderPoints) {
			list.add(getGeoCellWeatherByGeoCoderPoint(geoCoderPoint));
		}
		return list;
	}

	/**
	 * Every saved place, in saving order.
	 */
	public static ArrayList<GeoCellWeather> readSavedGeoCellWeathers(Context context) {
		return HelperWeatherLibrary.readAllGeoCellWeathers(context);
	}

	/**
	 * True when a saved place has the same geocell id; false for null.
	 */
	public static boolean isLocationSettedBefore(Context context, GeoCellWeather geoCellWeather) {
		if (geoCellWeather == null || geoCellWeather.getGeoCellId() == null) {
			return false;
		}
		for (GeoCellWeather saved : readSavedGeoCellWeathers(context)) {
			if (geoCellWeather.getGeoCellId().equals(saved.getGeoCellId())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isMyLocationSettedBefore(Context context) {
		for (GeoCellWeather saved : readSavedGeoCellWeathers(context)) {
			if ("mylocation".equals(saved.getGeoCellId())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isAnyWeatherPointAdded(Context context) {
		return !readSavedGeoCellWeathers(context).isEmpty();
	}

	/**
	 * Fetches the place's weather and stores it when it arrives; either way the ACTION_REFRESH
	 * broadcast tells the screens (its "isFinishedWithError" extra says how it went).
	 */
	public static void requestWeather(final Context context, GeoCellWeather geoCellWeather, boolean isRemote) {
		new FetchWeatherTask(context.getApplicationContext(), new TaskFinishedListener() {
			@Override
			public void taskFinished(GeoCellWeather result) {
				new HelperWeatherLibrary().writeGeoCellWeatherIntoSharedPreferences(context, result);
				sendRefreshBroadcast(false);
			}

			@Override
			public void taskFinishedWithError(String errorMessage) {
				sendRefreshBroadcast(true);
			}

			private void sendRefreshBroadcast(boolean isFinishedWithError) {
				Intent intent = new Intent(Constants.getACTION_REFRESH(context));
				intent.setPackage(context.getPackageName());
				intent.putExtra("isFinishedWithError", isFinishedWithError);
				context.sendBroadcast(intent);
			}
		}, geoCellWeather, Constants.getAppVersionCode(), isRemote);
	}

	// quick settings tile

	public static void setQuickTile1Enabled(Context context, boolean isEnabled) {
		getPrefs(context).edit().putBoolean("isQuickTile1Enabled", isEnabled).apply();
	}

	/**
	 * Stores the setting, posts the status bar notification (which starts its battery listener)
	 * and arms the minute chain that keeps it current.
	 */
	public static void enableStatusBarNotifications(Context context) {
		getPrefs(context).edit().putBoolean("isNotificationEnabled", true).apply();
		NotificationRefreshManager.refreshNotificationDirectly(context);
		setNextAlarmForOneMinuteBroadcastReceiver(context);
	}

	public static boolean isNotificationEnabled(Context context) {
		return getPrefs(context).getBoolean("isNotificationEnabled", false);
	}

	/**
	 * True while the status bar notification is on or a widget is placed; only then does the
	 * minute chain run.
	 */
	public static boolean isAnyWidgetOrNotificationActiveViewsActive(Context context) {
		return isNotificationEnabled(context)
				|| com.ixvadex.weather.clock.library.widget.WidgetHelper.isAnyWidgetAdded(context);
	}

	/**
	 * Arms the minute chain's next alarm. Setting an alarm is quick, so it is done before
	 * returning: a receiver's process may end as soon as its onReceive returns.
	 */
	public static void setNextAlarmForOneMinuteBroadcastReceiver(Context context) {
		new OneMinuteBroadcastReceiver().setNextAlarm(context);
	}

	/**
	 * Redraws every widget and the notification in the calling process, without a service.
	 */
	public static void startWithOutService(Context context) {
		UpdateWidgetService.updateAllRemoteViews(context);
	}
}
