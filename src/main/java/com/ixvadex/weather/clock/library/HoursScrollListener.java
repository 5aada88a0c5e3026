package com.ixvadex.weather.clock.library;

import android.widget.AbsListView;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

/**
 * Scroll listener of FragmentHours40's hour list. The list's rows are drawn ahead by its adapter
 * and its day headers stay expanded, so scrolling needs no work here.
 */
public class HoursScrollListener implements AbsListView.OnScrollListener {
    public HoursScrollListener(FragmentHours40 fragmentHours40, ExpandableStickyListHeadersListView listView) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
