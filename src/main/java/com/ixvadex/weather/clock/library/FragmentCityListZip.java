/*
 * Builds a single-choice list of the stored places, followed by an add-place footer row, and keeps
 * the check mark in step with the stored selection. setFragmentsLayout fills the places field and
 * the adapter from the same read, so a row position is also an index into places, and the click
 * handler relies on that. The list view is made in onCreateView, so reloading works only after
 * that has run.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixvadex.battery.widget.R;
import com.ixvadex.weather.clock.library.widget.WidgetLocationConfigureActivity;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;

import java.util.ArrayList;

/**
 * The saved places, one row each, the selected one checked. Picking a row selects that place: for
 * the widget being configured on the widget location screen, else for the app. The last row opens
 * the place search for its activity's result.
 */
public class FragmentCityListZip extends Fragment {

    private ListView listView;
    /**
     * Replaced on each reload; it starts empty so it is never null before the first read.
     */
    private ArrayList<GeoCellWeather> places = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the stored selection changes here; the single-choice list moves the check
                // mark to the tapped row itself.
                int weatherPointId = HelperWeatherLibrary.getWeatherPointId(places.get(position));
                // On the widget location screen the pick goes to that screen's static setter
                // instead, so the app-wide selection is left as it was.
                if (getActivity() instanceof WidgetLocationConfigureActivity) {
                    WidgetLocationConfigureActivity.setOrijinalGeoPointSourceId(weatherPointId);
                } else {
                    HelperWeatherClockLibrary.setSelectedWeatherId(getActivity(), weatherPointId);
                }
            }
        });
        TextView addPlace = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, listView, false);
        addPlace.setText(R.string.add_place);
        addPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivityForResult(new Intent(getActivity(), ActivitySearch.class),
                        MainFragmentActivity.PLACE_AUTOCOMPLETE_REQUEST_CODE);
            }
        });
        // Not selectable, so it is never checked and is not one of the place positions; its own
        // click listener starts the search.
        listView.addFooterView(addPlace, null, false);
        setFragmentsLayout(getActivity());
        return listView;
    }

    /**
     * Reloads the rows from the stored places.
     */
    public void setFragmentsLayout(Activity activity) {
        // Reads storage each time, so a place saved after a search appears on the next call.
        places = HelperWeatherClockLibrary.readSavedGeoCellWeathers(activity);
        ArrayList<String> names = new ArrayList<>();
        for (GeoCellWeather geoCellWeather : places) {
            names.add(geoCellWeather.getLocationName());
        }
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, names));
        int selectedWeatherId = HelperWeatherClockLibrary.getSelectedWeatherId(activity);
        // Each place with the stored id is checked and every other row is unchecked; if none
        // matches, no row is checked.
        for (int i = 0; i < places.size(); i++) {
            listView.setItemChecked(i, HelperWeatherLibrary.getWeatherPointId(places.get(i)) == selectedWeatherId);
        }
    }

    /**
     * The fragment may be null (screens that don't keep it) or not yet added; then nothing happens.
     */
    public static void refreshFragmentCityList(Activity activity, FragmentCityListZip fragmentCityListZip) {
        if (fragmentCityListZip != null && fragmentCityListZip.isAdded()) {
            fragmentCityListZip.setFragmentsLayout(activity);
        }
    }
}
