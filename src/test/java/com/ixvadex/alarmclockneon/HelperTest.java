/*
 * Robolectric checks of how Helper stores battery alarms in shared preferences. A stored alarm
 * reads back with its enabled flag and maximum level. A type with nothing stored, or with a stored
 * string that cannot be turned back into an alarm, reads as a new, disabled alarm of that type.
 */
package com.ixvadex.alarmclockneon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixvadex.battery.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void storedAlarmReadsBackAndResourcesLoad() {
		// The write stores a whole alarm of type 1, taken from a read and then changed.
		Alarm alarm = Helper.readBatteryAlarmFromSharedPreferences(context, 1);
		alarm.enabled = true;
		alarm.batteryLevelMax = 90;
		Helper.writeBatteryAlarmIntoSharedPreferences(context, alarm);

		Alarm read = Helper.readBatteryAlarmFromSharedPreferences(context, 1);
		assertTrue(read.enabled);
		assertEquals(90, read.batteryLevelMax);
		assertEquals("com.ixvadex.alarmclockneon.ActivityMainAlarm",
				context.getString(R.string.notification_click_launch_activity));
	}

	@Test
	public void absentEmptyOrUndecodableStringReadsAsNewDisabledAlarm() {
		assertNewDisabled(Helper.readBatteryAlarmFromSharedPreferences(context, 2), 2);
		// The read of type 2, which has nothing written, has already been checked. These values go
		// straight into the preferences under the type 3 key, skipping the writer, and commit
		// finishes each write before the read.
		for (String stored : new String[] { "", "not base64 !!", "AAAA" }) {
			context.getSharedPreferences("basit_clock_preferences", 0).edit()
					.putString("STRING_FROM_OBJECT_BATTERYALARM3", stored).commit();
			assertNewDisabled(Helper.readBatteryAlarmFromSharedPreferences(context, 3), 3);
		}
	}

	private static void assertNewDisabled(Alarm alarm, int type) {
		assertEquals(type, alarm.alarmType);
		assertFalse(alarm.enabled);
	}
}
