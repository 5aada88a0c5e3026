package com.ixvadex.geocoderlibrary;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lookups through the device geocoder (android.location.Geocoder). A device without one gives
 * null, as a failed lookup does.
 */
public class GeoInfoAndroid {

    private static final int MAX_RESULTS = 5;
    private final Context context;

    public GeoInfoAndroid(Context context) {
        this.context = context;
    }

    public ArrayList<Address> getAddressListByName(String locationName) throws IOException {
        if (!Geocoder.isPresent()) {
            return null;
        }
        List<Address> addressList = new Geocoder(context, Locale.getDefault()).getFromLocationName(locationName, MAX_RESULTS);
        return addressList == null ? null : new ArrayList<>(addressList);
    }

    private Address getFirstAddress(double lat, double lng) throws IOException {
        if (!Geocoder.isPresent()) {
            return null;
        }
        List<Address> addressList = new Geocoder(context, Locale.getDefault()).getFromLocation(lat, lng, 1);
        return addressList == null || addressList.isEmpty() ? null : addressList.get(0);
    }

    /**
     * The address lines of the place at the coordinates, joined with ", ", or null.
     */
    public String geoCodeByCoordinates(double lat, double lng) throws IOException {
        Address address = getFirstAddress(lat, lng);
        if (address == null || address.getMaxAddressLineIndex() < 0) {
            return null;
        }
        StringBuilder text = new StringBuilder(address.getAddressLine(0));
        for (int i = 1; i <= address.getMaxAddressLineIndex(); i++) {
            text.append(", ").append(address.getAddressLine(i));
        }
        return text.toString();
    }

    /**
     * The town at the coordinates (locality, else the sub-admin area, else the admin area), or null.
     */
    public String getCurrentLocationName(Context context, double lat, double lng) throws IOException {
        Address address = getFirstAddress(lat, lng);
        if (address == null) {
            return null;
        }
        if (address.getLocality() != null) {
            return address.getLocality();
        }
        return address.getSubAdminArea() != null ? address.getSubAdminArea() : address.getAdminArea();
    }
}
