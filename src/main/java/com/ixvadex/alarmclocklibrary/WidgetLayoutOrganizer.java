/*
 * Takes a Context but keeps nothing and does no work.
 */
package com.ixvadex.alarmclocklibrary;

import android.content.Context;

public class WidgetLayoutOrganizer {

	public WidgetLayoutOrganizer(Context context) {
	}
}
