/*
 * Stores Alarm objects in a private preferences file, one entry per alarm type under
 * "STRING_FROM_OBJECT_BATTERYALARM" plus the type number. Writing serializes the alarm and
 * Base64-encodes the bytes; reading reverses this. A missing or empty entry, or one whose reading
 * throws IOException or ClassNotFoundException, yields a new disabled alarm of the requested type,
 * so callers get a non-null alarm.
 */
package com.ixvadex.alarmclockneon;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvadex.mobilerisecommonlibrary.Base64Coder;
import com.ixvadex.mobilerisecommonlibrary.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Helper {

	public static Alarm readBatteryAlarmFromSharedPreferences(Context context,
			int alarmType) {

		Alarm alarm = null;

		SharedPreferences sp = context.getSharedPreferences(
				"basit_clock_preferences", Context.MODE_PRIVATE);
		// E.g. type 2 reads "STRING_FROM_OBJECT_BATTERYALARM2"; the empty default means the key
		// was never written.
		String alarmStringFromPreference = sp.getString(
				"STRING_FROM_OBJECT_BATTERYALARM" + alarmType, "");

		if (alarmStringFromPreference == null) {

			Log.e(Constants.LOG_TAG,
					"Helper readWidgetStyleStringFromSharedPreferences STRING_FROM_OBJECT_BATTERYALARM is null");
			return getBatteryAlarm(alarmType);
		}

		else if (alarmStringFromPreference.length() == 0) {

			Log.e(Constants.LOG_TAG,
					"Helper readWidgetStyleStringFromSharedPreferences STRING_FROM_OBJECT_BATTERYALARM length is 0");
			return getBatteryAlarm(alarmType);
		} else {

			try {
				alarm = (Alarm) ObjectFromString(alarmStringFromPreference);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

		// Still null here only when deserialization threw.
		if (alarm == null) {

			alarm = getBatteryAlarm(alarmType);
		}

		return alarm;
	}

	public static void writeBatteryAlarmIntoSharedPreferences(Context context,
			Alarm alarm) {

		String alarmString = null;

		try {
			alarmString = ObjectToString(alarm);
		} catch (IOException e) {
			e.printStackTrace();
		}

		SharedPreferences.Editor edit = context.getSharedPreferences("basit_clock_preferences",
				Context.MODE_PRIVATE).edit();
		// The key comes from the alarm's own alarmType, so an alarm read as type 3 is written back
		// to the type-3 entry; apply updates memory at once and writes to disk later.
		edit.putString(
				"STRING_FROM_OBJECT_BATTERYALARM" + alarm.alarmType,
				alarmString);
		edit.apply();

	}

	/**
	 * Object to String
	 */

	public static String ObjectToString(Serializable object)
			throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(
				byteArrayOutputStream);
		objectOutputStream.writeObject(object);
		// Closing flushes buffered object data into the byte array before toByteArray reads it.
		objectOutputStream.close();
		return new String(Base64Coder.encode(byteArrayOutputStream
				.toByteArray()));
	}

	/**
	 * String to Object
	 */

	public static Object ObjectFromString(String string) throws IOException,
			ClassNotFoundException {
		byte[] bytes = Base64Coder.decode(string);
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(
				bytes));
		Object object = ois.readObject();
		ois.close();
		return object;
	}

	/**
	 * Other fields keep Alarm's initial values, such as batteryLevelMin 20 and batteryLevelMax
	 * 100.
	 */
	static Alarm getBatteryAlarm(int alarmType) {

		Alarm alarm = new Alarm();
		alarm.alarmType = alarmType;
		alarm.enabled = false;

		return alarm;
	}
	
	boolean isGPSEnabled = false;

	// flag for network status
	boolean isNetworkEnabled = false;

	// flag for location availability
	boolean canGetLocation = false;

}
