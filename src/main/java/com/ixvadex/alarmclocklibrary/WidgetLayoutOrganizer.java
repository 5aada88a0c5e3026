package com.ixvadex.alarmclocklibrary;

import android.content.Context;

public class WidgetLayoutOrganizer {

	private final Context context;

	public WidgetLayoutOrganizer(Context context) {
		this.context = context;
	}
}
