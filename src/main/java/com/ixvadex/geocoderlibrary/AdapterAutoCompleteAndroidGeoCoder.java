/*
 * Backs an autocomplete field with place suggestions drawn from two geocoders. For each typed
 * constraint, the filter queries the Android geocoder and then the WWO autocomplete on a worker
 * thread. It joins both result lists and swaps the merged list into resultList on the UI thread.
 * getCount, getItem and getView all read resultList, which stays null until the first non-empty
 * result. Each row shows the place's location name and its address.
 */
package com.ixvadex.geocoderlibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ixvadex.geocoderlibrary.pojo.GeoCoderPoint;

import java.util.ArrayList;

public class AdapterAutoCompleteAndroidGeoCoder extends ArrayAdapter<GeoCoderPoint> implements Filterable {
    private class ViewHolder {

        TextView text1;
        TextView text2;
    }


    /**
     * Replaced as a whole by publishResults and never changed in place. While it is null the
     * adapter reports zero rows.
     */
    protected ArrayList<GeoCoderPoint> resultList;
    Context context;
    protected LayoutInflater mInflater;

    @Override
    public int getCount() {
        if (resultList == null) {
            return 0;
        }


        return resultList.size();
    }

    @Override
    public GeoCoderPoint getItem(int position) {
        if (resultList == null) {
            return null;
        }
        if (position > resultList.size()) {
            return null;
        }
        return resultList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // The row layout is inflated only when no recycled view is offered. The ViewHolder is
        // stored in the view's tag for reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R$layout.list_item_autocomplete, null);
            holder = new ViewHolder();
            holder.text1 = (TextView) convertView.findViewById(R$id.text1);
            holder.text2 = (TextView) convertView.findViewById(R$id.text2);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // convertView is non-null at this point, so ArrayAdapter reuses it and fills text1 from
        // the item. Both text views are then overwritten from the same resultList entry, and the
        // returned convertView is that same view.
        View view = super.getView(position, convertView, parent);
        TextView t1 = (TextView) view.findViewById(R$id.text1);
        TextView t2 = (TextView) view.findViewById(R$id.text2);


        GeoCoderPoint place = resultList.get(position);
        if (place != null) {
            t1.setText(place.getLocationName());
            t2.setText(place.getAddress());

        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        // performFiltering runs on the Filter's worker thread, so the blocking geocoder and
        // network lookups happen there. A null constraint leaves resultList unchanged and reports
        // zero results. resultList is replaced only in publishResults, on the UI thread.
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (constraint != null) {
                    AutoCompleteAndroidGeoCoder autoComplete = new AutoCompleteAndroidGeoCoder();
                    ArrayList<GeoCoderPoint> resultListAndroid = autoComplete.autocomplete(context, constraint.toString());

                    AutoCompleteWWO autoCompleteWWO = new AutoCompleteWWO();
                    ArrayList<GeoCoderPoint> resultListWWO = autoCompleteWWO.autocomplete(constraint.toString());

                    ArrayList<GeoCoderPoint> resultList = new ArrayList<GeoCoderPoint>();

                    // In the merged list, Android geocoder results come first and WWO results
                    // follow in their own order.
                    resultList.addAll(resultListAndroid);
                    resultList.addAll(resultListWWO);

                    filterResults.values = resultList;
                    filterResults.count = resultList.size();
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread. An empty or missing result keeps the previous list and
                // invalidates it instead of refreshing it.
                if (results != null && results.count > 0) {
                    resultList = (ArrayList<GeoCoderPoint>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }

    /**
     * The context is kept because the filter passes it to the Android geocoder on the worker
     * thread.
     */
    protected AdapterAutoCompleteAndroidGeoCoder(Context context) {
        // The layout and text1 id let ArrayAdapter's base getView bind the row that this getView
        // then refines.
        super(context, R$layout.list_item_autocomplete, R$id.text1);
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }
}
