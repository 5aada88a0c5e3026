package com.ixvadex.weatherlibrary.weatherapi;

/**
 * Process-wide state of the weather library.
 */
public class SingletonGeoCellWeather {

    /**
     * Weather-point id of the place the widget configure screen started from.
     */
    public static int orijinalGeoPointSourceId;
}
