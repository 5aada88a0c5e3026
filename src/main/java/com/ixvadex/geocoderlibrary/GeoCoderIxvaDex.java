/*
 * Turns a search string into a list of GeoCoderPoint and a Location into a place name, doing the
 * lookups on AsyncTasks. Each lookup reports to the listener passed in. Setting a listener starts
 * its task at once, so the query must already be set by the constructor. Search tries the Android
 * geocoder up to twice and falls back to WWO only when both attempts fail. Name lookup tries the
 * Android geocoder, then WWO, then the unknow_location string. Each search hit costs one more
 * reverse geocode to fill its address.
 */
package com.ixvadex.geocoderlibrary;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;

import com.ixvadex.geocoderlibrary.pojo.GeoCoderPoint;
import com.ixvadex.mobilerisecommonlibrary.Log;

import java.io.IOException;
import java.util.ArrayList;

public class GeoCoderIxvaDex {

    /**
     * SearchTask reads this field on a background thread. A null or empty value cancels the search
     * before it runs.
     */
    public String searchQueryString;
    Context context;
    public OnResultReceivedListener onResultReceivedListener;
    public OnResultReceivedListenerLocationName onResultReceivedListenerLocationName;


    public interface OnResultReceivedListener {
        public void onResultReceived(ArrayList<GeoCoderPoint> geoPointList);
    }

    public interface OnResultReceivedListenerLocationName {
        public void onResultReceived(String locationName);
    }

    public GeoCoderIxvaDex(Context context, String searchQueryString) {
        this.context = context;
        this.searchQueryString = searchQueryString;


    }

    public void setOnResultReceivedListener(OnResultReceivedListener onResultReceivedListener) {
        // The task starts as soon as the listener is stored, and onPostExecute calls the listener
        // without a null check.
        this.onResultReceivedListener = onResultReceivedListener;

        new SearchTask().execute(1);


    }

    public void setOnResultReceivedListenerLocationName(OnResultReceivedListenerLocationName onResultReceivedListenerLocationName, Location location) {

        this.onResultReceivedListenerLocationName = onResultReceivedListenerLocationName;

        // Only this Location's latitude and longitude are used, in doInBackground.
        new FetchLocationNameTask().execute(location);


    }

    /**
     * This returns null only when both attempts throw or return no list. An empty list comes back
     * as an empty list, so SearchTask's WWO fallback covers failures, not zero matches.
     */
    protected ArrayList<GeoCoderPoint> getSearchListFromAndroid() {

        ArrayList<GeoCoderPoint> geopoints = new ArrayList<>();
        GeoInfoAndroid h = new GeoInfoAndroid(context);

        ArrayList<Address> addressList;

        try {
            addressList = h.getAddressListByName(searchQueryString);
        } catch (IOException e) {
            addressList = null;
            e.printStackTrace();
        } catch (Exception e) {
            addressList = null;
            e.printStackTrace();
        }

        // one retry before giving up
        if (addressList == null) {

            try {
                addressList = h.getAddressListByName(searchQueryString);
            } catch (IOException e) {
                addressList   = null;
                e.printStackTrace();
            } catch (Exception e) {
                addressList  = null;
                e.printStackTrace();
            }
        }

        if (addressList == null) {
            return null;
        }

        for (int i = 0; i < addressList.size(); i++) {
            Address address = addressList.get(i);

            // Each converted point triggers its own reverse geocode in getAddressByCoordinate, so
            // n matches cost n further lookups.
            GeoCoderPoint currentGeoPoint = getGeoPointByAndroidSearchResultList(context, address);

            geopoints.add(currentGeoPoint);


        }
        return geopoints;
    }

    public GeoCoderPoint getGeoPointByAndroidSearchResultList(Context context, Address address) {

        String addressFromCoordinates = getAddressByCoordinate(context, address);


        String locationName = "";
        String countryName = address.getCountryName();
        String addressShort = "";
        // This value is -1 when the address has no lines, which leaves addressShort empty. With
        // index 1 it becomes "line0, line1".
        int maxAddressFields = address.getMaxAddressLineIndex();
        String addressUsingCoordinateContentInShortForm = getCoordinateAddress(address);


        for (int i = 0; i <= maxAddressFields; i++) {
            addressShort += address.getAddressLine(i);
            if (i < maxAddressFields)
                addressShort += ", ";
        }

        // The name falls back from locality to feature name to country name to the joined address
        // lines. For example, with no locality and feature name "Harbour Bridge", the name is
        // "Harbour Bridge".
        if (address.getLocality() != null) {
            locationName = address.getLocality();
        } else if (address.getFeatureName() != null) {
            locationName = address.getFeatureName();
        } else if (address.getCountryName() != null) {
            locationName = address.getCountryName();
        } else {
            for (int i = 0; i <= maxAddressFields; i++) {
                locationName += address.getAddressLine(i);
                if (i < maxAddressFields)
                    locationName += ", ";
            }
        }


        GeoCoderPoint geocodepoint = new GeoCoderPoint(address.getLatitude(), address.getLongitude());
        // The address is the reverse-geocoded text, which is null if that lookup threw an
        // IOException.
        geocodepoint.setAddress(addressFromCoordinates);
        geocodepoint.setCountryName(countryName);
        geocodepoint.setLocationName(locationName);
        geocodepoint.setAddressShort(addressShort);
        geocodepoint.setLatitude(address.getLatitude());
        geocodepoint.setLongitude(address.getLongitude());

        Log.d("GeoCoderLibrary", "getGeoPointByAndroidSearchResultList latitude=" + geocodepoint.getLatitude() + " longitude=" + geocodepoint.getLongitude());


        return geocodepoint;
    }

    protected String getAddressByCoordinate(Context context, Address address) {

        // Only IOException is caught, and it leaves the result null. Any other exception reaches
        // the caller.
        String addressUSingAndroidAddressContent = null;
        GeoInfoAndroid h = new GeoInfoAndroid(context);
        try {
            addressUSingAndroidAddressContent = h.geoCodeByCoordinates(address.getLatitude(), address.getLongitude());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return addressUSingAndroidAddressContent;
    }

    // Builds ",,,<lat>,<lng>" from the coordinate digits, padded and cut to a fixed length
    protected String getCoordinateAddress(Address address) {
        String lat = "" + address.getLatitude();
        String lng = "" + address.getLongitude();

        lat = lat.replace(".", "");
        lng = lng.replace(".", "");

        // Example: 48.8566 gives "488566", padded to "488566000", then cut to 7 characters,
        // "4885660". -33.8688 gives "-338688", padded to "-33868800", then cut to 8 characters,
        // "-3386880".
        for (int i = lat.length(); i < 9; i++) {
            lat = lat.concat("0");
        }

        String latShort;

        // The minus sign takes one character, so the extra character keeps 7 digits for negative
        // values too. The decimal point's position is lost, so 2.35 and 23.5 give the same digits.
        if (lat.contains("-")) {
            latShort = lat.substring(0, 8);
        } else {
            latShort = lat.substring(0, 7);
        }

        for (int i = lng.length(); i < 9; i++) {
            lng = lng.concat("0");
        }

        String lngShort;

        if (lng.contains("-")) {
            lngShort = lng.substring(0, 8);
        } else {
            lngShort = lng.substring(0, 7);
        }


        String country_languageCode_lat_lng = ",,," + latShort + "," + lngShort;

        return country_languageCode_lat_lng;
    }

    public String getCurrentLocationName(final Context context, double lat, double lng) {
        Log.d("GeoCoderLibrary", "getCurrentLocationNameByDevice  ");

        String currentLocationName = "";

        GeoInfoAndroid geoInfo = new GeoInfoAndroid(context);
        try {
            currentLocationName = geoInfo.getCurrentLocationName(context, lat, lng);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Not the final result: each fallback below runs only while the name is still null or
        // empty. When both lookups fail, the localized unknow_location string is returned.
        if (currentLocationName == null || currentLocationName.length() == 0) {
            Log.e("GeoCoderLibrary", "getCurrentLocationNameByDevice  isBackupGeoLocationNeeeded=true ");
        }

        if (currentLocationName == null || currentLocationName.length() == 0) {
            currentLocationName = getCurrentLocationName_WorldWeatherOnline(context, lat, lng);
        }

        if (currentLocationName == null || currentLocationName.length() == 0) {
            currentLocationName = context.getString(R$string.unknow_location);
        }

        return currentLocationName;
    }


    private String getCurrentLocationName_WorldWeatherOnline(Context context, double lat, double lng) {
        Log.i("GeoCoderLibrary", "getCurrentLocationName_WorldWeatherOnline  ");
        // If the WWO lookup throws an IOException, the empty string is returned.
        String currentLocationName = "";

        GeoInfoWorldWeatherOnline geoInfo = new GeoInfoWorldWeatherOnline(context);
        try {

            currentLocationName = geoInfo.getCurrentLocationName(context, lat, lng);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return currentLocationName;
    }

    public class SearchTask extends AsyncTask<Integer, Integer, ArrayList<GeoCoderPoint>> {

        @Override
        protected void onPreExecute() {

            // A null or empty query cancels the task before doInBackground runs. AsyncTask then
            // calls onCancelled instead of onPostExecute, so the listener is not called.
            if (!(searchQueryString != null && searchQueryString.length() > 0)) {

                cancel(true);
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected ArrayList<GeoCoderPoint> doInBackground(Integer... nothing) {

            ArrayList<GeoCoderPoint> geocoderPoints = getSearchListFromAndroid();

            // WWO is consulted only when the Android search failed outright, not when it found
            // nothing.
            if (geocoderPoints == null) {
                geocoderPoints = new GeoInfoWorldWeatherOnline(context).getSearchListFromWWO(searchQueryString);
            }

            return geocoderPoints;


        }

        @Override
        protected void onPostExecute(ArrayList<GeoCoderPoint> result) {

            Log.d("GeoCoderLibrary", "onPostExecute Settings");


            // This runs on the UI thread with the Android or WWO list.
            onResultReceivedListener.onResultReceived(result);

        }
    }


    public class FetchLocationNameTask extends AsyncTask<Location, Integer, String> {


        @Override
        protected void onPreExecute() {


        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected String doInBackground(Location... locationArray) {

            // Only the first Location passed to execute is used.
            Location location = locationArray[0];

            String locationName = getCurrentLocationName(context, location.getLatitude(), location.getLongitude());

            return locationName;


        }

        @Override
        protected void onPostExecute(String locationName) {


            // This runs on the UI thread. The name is never empty unless the unknow_location
            // string is.
            onResultReceivedListenerLocationName.onResultReceived(locationName);

        }
    }

}
