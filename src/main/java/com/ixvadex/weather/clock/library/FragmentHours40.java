/*
 * Shows the current location's hourly forecast in a list with sticky headers whose groups can be
 * expanded. The list is built once in onCreateView and is not refreshed in onResume, so it shows
 * the weather available when the view was created. When no weather exists the container is hidden.
 * appContext is static, so all instances share the activity stored by the most recent
 * onCreateView.
 */
package com.ixvadex.weather.clock.library;

import androidx.fragment.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixvadex.battery.widget.R;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.WeatherApi;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

public class FragmentHours40 extends Fragment {

	// Store instance variables
	private int pageNum;

	boolean visible = false;
	private View rootView;

	static Context  appContext;


	WeatherApi weatherApi = new WeatherApi();

	WidgetHelper widgetHelper = new WidgetHelper();

	AdapterListViewNext24Zip adapter ;

	ExpandableStickyListHeadersListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// With no arguments the page number defaults to 1. With arguments but no "num" key, getInt
		// gives 0.
		pageNum = getArguments() != null ? getArguments().getInt("num") : 1;

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {

		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		appContext = getActivity();
		rootView = inflater
				.inflate(R.layout.main_fragment_hours40, container,
						false);


		LinearLayout linearLayoutFragmentContainer = (LinearLayout) rootView
				.findViewById(R.id.linearLayoutFragmentContainer);


		GeoCellWeather geoCellWeather = WeatherApi.getGeoCellWeather(getActivity(), WidgetHelper.getLocationId(getActivity()));

		if ( geoCellWeather== null) {
			linearLayoutFragmentContainer.setVisibility(View.GONE);

		} else {


			linearLayoutFragmentContainer.setVisibility(View.VISIBLE);

			listView = (ExpandableStickyListHeadersListView)rootView.findViewById(R.id.listViewHourSlices);


			adapter = new AdapterListViewNext24Zip(getActivity(), R.layout.header_zip, geoCellWeather);
			listView.setAdapter(adapter);
			listView.setOnScrollListener(new HoursScrollListener(FragmentHours40.this, listView));
			adapter.notifyDataSetChanged();
			// Calls expand for header ids 0 up to getCount()/8 - 1. For 40 rows that is ids 0 to
			// 4. For 43 rows it is still 0 to 4, because integer division drops the remainder.
			for(int i=0; i<(adapter.getCount()/8); i++)
			{
				listView.expand(i);
			}


		}


		return rootView;
	}



	@Override
	public void onResume() {

		if(weatherApi==null)
		{
			weatherApi = new WeatherApi();
		}

		if(widgetHelper==null)
		{
			widgetHelper = new WidgetHelper();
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
