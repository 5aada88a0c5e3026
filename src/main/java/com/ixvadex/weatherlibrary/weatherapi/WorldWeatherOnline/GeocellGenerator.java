package com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline;

/**
 * Geocell of a coordinate (the geomodel scheme): the world is split into a 4x4 grid, each cell
 * again into 4x4, and so on; each level adds one hex digit. Points in the same cell of
 * RESOLUTION levels (about 300 m of latitude) get the same geocell.
 */
public class GeocellGenerator {

    public static final int RESOLUTION = 8;
    private static final String ALPHABET = "0123456789abcdef";

    public static String compute(double lat, double lng) {
        double north = 90, south = -90, east = 180, west = -180;
        StringBuilder cell = new StringBuilder();
        while (cell.length() < RESOLUTION) {
            double lngSpan = (east - west) / 4;
            double latSpan = (north - south) / 4;
            int x = Math.min((int) (4 * (lng - west) / (east - west)), 3);
            int y = Math.min((int) (4 * (lat - south) / (north - south)), 3);
            cell.append(ALPHABET.charAt((y & 2) << 2 | (x & 2) << 1 | (y & 1) << 1 | (x & 1)));
            south += latSpan * y;
            north = south + latSpan;
            west += lngSpan * x;
            east = west + lngSpan;
        }
        return cell.toString();
    }
}
