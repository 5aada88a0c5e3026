package com.ixvadex.weather.clock.library;

/**
 * Marks screens that never get an app open ad.
 */
public interface InterfaceExcludeOpenAds {
}
