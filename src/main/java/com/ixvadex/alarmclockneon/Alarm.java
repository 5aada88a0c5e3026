/*
 * Holds one alarm's settings, written whole with Java serialization by Helper. The ringtone is
 * kept as a string for serialization and as a transient Uri cache.
 */
package com.ixvadex.alarmclockneon;

import android.media.RingtoneManager;
import android.net.Uri;

import java.io.Serializable;

/**
 * Serializable settings of a single alarm.
 */
public final class Alarm implements Serializable {

	private static final long serialVersionUID = 1L;

	public long time;

	public int id;;
	public boolean enabled;;
	public int hour;;
	public int minutes;;
	public boolean vibrate;;
	public String label;;

	public int delay_time;

	public boolean gentleWakeUp;
	public boolean none;
	public boolean silent;
	public String side_button_behavior;
	public boolean use_device_volume;

	public int volume_level = -1;

	public boolean intentWakeUpBoolean;
	public String intentWakeUpStringPackageName;

	public int alarmType;

	public boolean isBatteryLevelMaxAlerted;
	public int batteryLevelMin = 20;

	public int batteryLevelMax = 100;

	public int maxNumberSnoozes;
	public int snoozeDuration;

	public int batteryTemperature;

	private String uriRingToneString;

	/**
	 * Transient, so null after deserialization, which does not run this class's constructor;
	 * getUriRingTone rebuilds it.
	 */
	private transient Uri uriRingTone;

	public Alarm() {

		if (uriRingTone == null) {
			uriRingTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);

		}
	}

	/**
	 * uri must be non-null, because its string form is taken at once.
	 */
	public void setUriRingTone(Uri uri) {

		uriRingTone = uri;
		uriRingToneString = uriRingTone.toString();
	}

	/**
	 * Returns the cached Uri, else the parsed stored string, else the default alarm ringtone,
	 * caching whichever it found.
	 */
	public Uri getUriRingTone() {

		if (uriRingTone != null) {
			return uriRingTone;
		}
		if (uriRingToneString != null) {
			return uriRingTone = Uri.parse(uriRingToneString);
		}
		return uriRingTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);

	}

}
