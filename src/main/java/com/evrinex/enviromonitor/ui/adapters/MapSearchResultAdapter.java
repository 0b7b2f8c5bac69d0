/*
 * Shows address search results as a list of city labels and reports the tapped address to a
 * listener given at construction. The adapter keeps its own list, which is replaced by setData or
 * emptied by clear, and rows read from it by position. When an item has a country code, the label
 * becomes "city, code" with only the code tinted in the pin color.
 */
package com.evrinex.enviromonitor.ui.adapters;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.ui.fragments.map.AddressItem;

import java.util.ArrayList;
import java.util.List;

public class MapSearchResultAdapter extends RecyclerView.Adapter<MapSearchResultAdapter.ViewHolder> {

    /**
     * Own copy of the results, so later changes to the caller's list do not affect the rows until
     * setData is called again.
     */
    private final List<AddressItem> locations = new ArrayList<>();
    private final LocationClickListener locationClickListener;

    public MapSearchResultAdapter(@NonNull LocationClickListener locationClickListener) {
        this.locationClickListener = locationClickListener;
    }

    @NonNull
    @Override
    public MapSearchResultAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_search_result_fix, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AddressItem item = locations.get(position);
        String countryCode = item.countryCode;
        CharSequence city = item.city;
        // With no country code the label is the bare city.
        if(!TextUtils.isEmpty(countryCode)) {
            SpannableString spannable = new SpannableString(item.city + ", " + countryCode);
            city = spannable;
            ForegroundColorSpan color =
                    new ForegroundColorSpan(ContextCompat.getColor(holder.itemView.getContext(),
                            R.color.map_search_results_pin));
            // The span covers only the trailing code: for city "Oslo" and code "NO" the text
            // "Oslo, NO" has length 8, so positions 6 to 8 are tinted.
            spannable.setSpan(color, spannable.length() - countryCode.length(),
                    spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.label.setText(city);
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    /**
     * A null list leaves the adapter empty, the same result as clear.
     */
    public void setData(@Nullable List<AddressItem> locations) {
        this.locations.clear();
        if (locations != null) {
            this.locations.addAll(locations);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        locations.clear();
        notifyDataSetChanged();
    }

    public interface LocationClickListener {
        void onLocationClicked(AddressItem address);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView label;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.map_location_search_item_label);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition is negative while the row is not bound to a position, for example
            // during a pending layout, so such clicks are ignored.
            if (position >= 0) {
                locationClickListener.onLocationClicked(locations.get(position));
            }
        }
    }
}
