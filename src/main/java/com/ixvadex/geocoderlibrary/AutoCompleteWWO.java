package com.ixvadex.geocoderlibrary;

import com.ixvadex.geocoderlibrary.pojo.GeoCoderPoint;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Suggestions for a typed name from the World Weather Online search.
 */
public class AutoCompleteWWO {

    /**
     * Never null: a failed search gives no suggestions.
     */
    public ArrayList<GeoCoderPoint> autocomplete(String input) {
        try {
            return GeoInfoWorldWeatherOnline.search(input, 10);
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
