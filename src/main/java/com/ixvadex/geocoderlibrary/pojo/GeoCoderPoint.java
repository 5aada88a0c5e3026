/*
 * Holds one place's coordinates and four text fields, all changeable through setters. Only the
 * coordinates are set at construction; the strings stay null until set, so readers must expect
 * null. The World Weather Online search fills locationName with the area name, addressShort with
 * "area, country" and address with "area, region, country".
 */
package com.ixvadex.geocoderlibrary.pojo;

/**
 * A place found by a geocoder or the World Weather Online search: its coordinates and names.
 */
public class GeoCoderPoint {

    private double latitude;
    private double longitude;
    private String address;
    private String countryName;
    private String locationName;
    private String addressShort;

    public GeoCoderPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Full address text; may be null when the reverse lookup for it failed.
     */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getAddressShort() {
        return addressShort;
    }

    public void setAddressShort(String addressShort) {
        this.addressShort = addressShort;
    }

    @Override
    public String toString() {
        // Null fields print as "null"; e.g. a point at 51.5,-0.12 with no names set gives
        // "GeoCoderPoint null (null) 51.5,-0.12".
        return "GeoCoderPoint " + locationName + " (" + addressShort + ") " + latitude + "," + longitude;
    }
}
