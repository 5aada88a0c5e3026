package com.ixvadex.weather.clock.library;

/**
 * Hourly page of the day details: FragmentHours40's sticky-header list of the selected place's
 * next 24 hours (AdapterListViewNext24Zip). It shows the same hours for every day.
 */
public class FragmentHourlyDetails extends FragmentHours40 {
}
