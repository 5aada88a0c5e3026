/*
 * Backs an autocomplete field with place predictions from AutoCompleteGoogle, plus one footer row
 * after the results. The filter fetches predictions for each constraint and replaces resultList on
 * the UI thread when the result is non-empty. An empty result keeps the old list and invalidates
 * the view. getCount, getItem and getView agree that positions below the list size are results and
 * the position equal to the size is the footer.
 */
package com.ixvadex.geocoderlibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvadex.geocoderlibrary.pojo.PlacesAutoCompleteResult;

import java.util.ArrayList;

public class PlacesAutoCompleteAdapter
        extends ArrayAdapter<PlacesAutoCompleteResult>
        implements Filterable {
    private class ViewHolder {
        ImageView image1;
        TextView text1;
    }

    /**
     * Null until the first non-empty result. While it is null, the adapter reports zero rows, so
     * no footer shows either.
     */
    private ArrayList<PlacesAutoCompleteResult> resultList;
    private LayoutInflater mInflater;

    @Override
    public int getCount() {
        if (resultList == null) {
            return 0;
        }

        // one extra row at the end for the footer image
        return resultList.size() + 1;
    }

    @Override
    public PlacesAutoCompleteResult getItem(int position) {

        if (resultList == null) {
            return null;
        }
        // The footer position has no item. With 3 results, the count is 4 and position 3 returns
        // null.
        if (position > resultList.size() - 1) {
            return null;
        }
        return resultList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R$layout.list_item_autocomplete,
                    null);
            holder = new ViewHolder();
            // Only text1 is looked up, so image1 stays null in every holder created here.
            holder.text1 = (TextView) convertView.findViewById(R$id.text1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // On the footer position the text is hidden. The image is shown only when the holder has
        // one.
        if (position >= resultList.size()) {
            if (holder.image1 != null) {
                holder.image1.setVisibility(View.VISIBLE);
            }
            holder.text1.setVisibility(View.GONE);
        } else {
            if (holder.image1 != null) {
                holder.image1.setVisibility(View.GONE);
            }
            holder.text1.setVisibility(View.VISIBLE);
            PlacesAutoCompleteResult placesAutoCompleteResult = resultList
                    .get(position);
            if (placesAutoCompleteResult != null) {
                // The row text is the prediction's description.
                holder.text1.setText(placesAutoCompleteResult
                        .getDescription());
            }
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
                    AutoCompleteGoogle autoCompletePlacesJSON = new AutoCompleteGoogle();
                    // performFiltering runs on the Filter's worker thread, so the autocomplete
                    // network call blocks there. The result stays local; resultList is replaced
                    // only in publishResults, on the UI thread.
                    ArrayList<PlacesAutoCompleteResult> resultList = autoCompletePlacesJSON
                            .autocomplete(constraint.toString());

                    filterResults.values = resultList;
                    // The count decides in publishResults whether the list is replaced.
                    filterResults.count = resultList.size();
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Runs on the UI thread. An empty result keeps the previous list but invalidates
                // the view.
                if (results != null && results.count > 0) {
                    resultList = (ArrayList<PlacesAutoCompleteResult>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }

    protected PlacesAutoCompleteAdapter(Context context) {
        // The resource id is 0 because getView is fully overridden and inflates its own layout.
        super(context, 0);
        mInflater = LayoutInflater.from(context);
    }


}
