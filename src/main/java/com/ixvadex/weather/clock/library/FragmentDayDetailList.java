/*
 * Lists the weather hour slices for one chosen day at the current location. The day index arrives
 * as the "dayId" argument in onCreateView. It is saved when the fragment is recreated, restored in
 * onActivityCreated and read in onResume. onResume rebuilds the list adapter from freshly fetched
 * weather every time the fragment resumes. When no weather is available for the location, the
 * container is hidden and no adapter is set.
 */
package com.ixvadex.weather.clock.library;

import androidx.fragment.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixvadex.battery.widget.R;
import com.ixvadex.mobilerisecommonlibrary.CommonLibrary;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.WeatherApi;

public class FragmentDayDetailList extends Fragment {

    boolean visible = false;
    private View rootView;

    Context activity;

    /**
     * -1 means no day was chosen. It stays -1 when the arguments lack "dayId".
     */
    int dayId = -1;

    AdapterListViewHourSlicesForDayDetailsZip adapter;

    WeatherApi weatherApi = new WeatherApi();

    WidgetHelper   widgetHelper = new WidgetHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String logTag = AppConstants.logTag;
        boolean isDebug = CommonLibrary.isDebug;

        super.onCreate(savedInstanceState);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // onActivityCreated runs after onCreateView, so a restored value overrides the one read
        // from the arguments.
        outState.putInt("dayId", dayId);
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null bundle means this is a first creation, so the value read from the arguments
        // stands.
        if (savedInstanceState != null) {
            // Restore last state
            dayId = savedInstanceState.getInt("dayId");
        }

    }



    @Override
    public void onStart() {
        String logTag = AppConstants.logTag;
        boolean isDebug = CommonLibrary.isDebug;

        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = getActivity();
        rootView = inflater
                .inflate(R.layout.fragment_daydetaillist, container,
                        false);

        Bundle arguments = this.getArguments();
        if (arguments != null) {

            // A missing key gives -1. With no arguments bundle at all, the field keeps its earlier
            // value.
            dayId = arguments.getInt("dayId", -1);
        }
        return rootView;
    }



    @Override
    public void onResume() {
        String logTag = AppConstants.logTag;
        boolean isDebug = CommonLibrary.isDebug;

        if(weatherApi==null)
        {
            weatherApi = new WeatherApi();
        }
        if(widgetHelper==null)
        {
            widgetHelper = new WidgetHelper();
        }

        // rootView comes from onCreateView, which always runs before onResume, so the inflated
        // layout is already there.
        LinearLayout linearLayoutFragmentContainer = (LinearLayout) rootView
                .findViewById(R.id.linearLayoutFragmentContainer);

        // Weather is read for whatever location WidgetHelper reports now, so a change of location
        // shows on the next resume.
        GeoCellWeather geoCellWeather = WeatherApi.getGeoCellWeather(getActivity(), WidgetHelper.getLocationId(getActivity()));

        if ( geoCellWeather== null) {
            linearLayoutFragmentContainer.setVisibility(View.GONE);
        } else {
            linearLayoutFragmentContainer.setVisibility(View.VISIBLE);
        }

        // A new adapter is built on each resume from the latest GeoCellWeather and the current
        // dayId. A dayId of -1 is passed through unchanged.
        if(geoCellWeather!=null)
        {

            ListView listViewHourSlices = (ListView) rootView.findViewById(R.id.listViewHourSlices);

            adapter = new AdapterListViewHourSlicesForDayDetailsZip(getActivity(), geoCellWeather, dayId);
            listViewHourSlices.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        super.onResume();
    }





    @Override
    public void onPause() {
        visible = false;
        super.onPause();
    }

    @Override
    public void onStop() {
        visible = false;

        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



}
