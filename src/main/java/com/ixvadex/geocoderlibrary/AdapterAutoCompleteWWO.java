/*
 * Backs an autocomplete field with place suggestions from the WWO autocomplete only. The filter
 * runs the lookup for each constraint and publishes a non-empty result by replacing resultList. An
 * empty result leaves the old list in place and invalidates the view. Rows show the location name
 * over the country name.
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

public class AdapterAutoCompleteWWO extends ArrayAdapter<GeoCoderPoint> implements Filterable {
    private class ViewHolder {

        TextView text1;
        TextView text2;
    }


    protected ArrayList<GeoCoderPoint> resultList;
    protected LayoutInflater mInflater;


    public AdapterAutoCompleteWWO(Context context, int textViewResourceId) {
        // The row layout and text1 id passed to super are fixed here. The textViewResourceId
        // argument does not change them.
        super(context, R$layout.list_item_autocomplete, R$id.text1);
        mInflater = LayoutInflater.from(context);
    }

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
        // For a 2-item list, position 2 is not greater than the size, so it reaches
        // resultList.get.
        if (position > resultList.size()) {
            return null;
        }
        return resultList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R$layout.list_item_autocomplete, null);
            holder = new ViewHolder();
            holder.text1 = (TextView) convertView.findViewById(R$id.text1);
            holder.text2 = (TextView) convertView.findViewById(R$id.text2);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // ArrayAdapter reuses the non-null convertView and sets text1 from the item. Both text
        // views are then overwritten from the same resultList entry.
        View view = super.getView(position, convertView, parent);
        TextView t1 = (TextView) view.findViewById(R$id.text1);
        TextView t2 = (TextView) view.findViewById(R$id.text2);


        GeoCoderPoint place = resultList.get(position);
        if (place != null) {
            t1.setText(place.getLocationName());
            // The second line shows the country name.
            t2.setText(place.getCountryName());

        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (constraint != null) {
                    AutoCompleteWWO autoComplete = new AutoCompleteWWO();
                    ArrayList<GeoCoderPoint> resultList = autoComplete.autocomplete(constraint.toString());

                    filterResults.values = resultList;
                    filterResults.count = resultList.size();
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // This runs on the UI thread. It is the only place resultList is replaced.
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
}
