package com.ixvadex.weather.clock.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Details page of the day details: FragmentDayDetailList's list of the day's values and hour
 * slices of the selected place.
 */
public class FragmentDayDetails extends FragmentDayDetailList {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        dayId = getDayId(this);
        return view;
    }

    /**
     * The "dayId" argument (main screen), else, for a page of ActivityTabbedDayDetails, which
     * passes only the page index "num", that activity's day; -1 when neither gives one.
     */
    static int getDayId(Fragment fragment) {
        Bundle arguments = fragment.getArguments();
        if (arguments != null && arguments.containsKey("dayId")) {
            return arguments.getInt("dayId");
        }
        if (fragment.getActivity() instanceof ActivityTabbedDayDetails) {
            return ((ActivityTabbedDayDetails) fragment.getActivity()).dayId;
        }
        return -1;
    }
}
