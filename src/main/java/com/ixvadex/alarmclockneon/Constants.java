/*
 * Adds app-wide names to the library's constants: the log tag, broadcast action strings and
 * content-provider authorities, all built on the same package prefix.
 */
package com.ixvadex.alarmclockneon;

import android.net.Uri;

public class Constants extends
		com.ixvadex.alarmclocklibrary.Constants
{

	public static String LOG_TAG = "AlarmClockNeon";

	public static final Uri CONTENT_URI = Uri
			.parse("content://" + getContentProviderAuthority());

	public static final Uri CONTENT_ALARM_URI = Uri
			.parse("content://" + getAlarmProviderAuthority());

	public static String fileNameImage = "ixvadex_alarm_clock_wake_up_library_image.jpg";

	public static String getALARM_KILLED()
	{

		return "com.ixvadex.battery.widget" + ".ALARM_KILLED";
	}

	public static String getALARM_KILLED_TIMEOUT()
	{

		return "com.ixvadex.battery.widget" + ".ALARM_KILLED_TIMEOUT";
	}

	public static String getContentProviderAuthority()
	{

		return "com.ixvadex.battery.widget"
				+ ".contentprovider";
	}

	public static String getAlarmProviderAuthority()
	{

		return "com.ixvadex.battery.widget"
				+ ".alarmprovider";
	}

}
