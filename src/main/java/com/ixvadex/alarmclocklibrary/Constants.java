package com.ixvadex.alarmclocklibrary;

/**
 * Constants of the alarm clock library; the app's alarmclockneon.Constants extends it.
 */
public class Constants {

	public static int PERMISSION_REQUEST_CODE_READ_EXTERNAL_STORAGE = 1001;
}
