/*
 * Plain RecyclerView adapter over a caller-owned list of SensorDeviceType, using view binding for
 * each row. The checked suite is held as a type id. Each bind compares that id to show or hide the
 * radio mark, and a row click changes it, redraws every row, then calls the listener.
 */
package com.evrinex.enviromonitor.ui.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.enviromonitor.domain.device.SensorDeviceType;

import java.util.List;

import solnero.android.altoros.solnero.databinding.ListItemSensorSuiteBinding;

/**
 * The weather station suites to choose from, one of them checked; a click checks the suite and
 * reports it.
 */
public class WWDeviceTypesAdapter extends RecyclerView.Adapter<WWDeviceTypesAdapter.ViewHolder> {

    private final OnSuiteClickListener listener;
    private final List<SensorDeviceType> deviceTypes;
    /**
     * May be null or match no suite, in which case no row is marked; TextUtils.equals treats two
     * nulls as equal, so a suite with a null id would show as checked.
     */
    private String checkedId;

    public WWDeviceTypesAdapter(OnSuiteClickListener listener, List<SensorDeviceType> deviceTypes,
                                String checkedId) {
        this.listener = listener;
        this.deviceTypes = deviceTypes;
        this.checkedId = checkedId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ListItemSensorSuiteBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SensorDeviceType type = deviceTypes.get(position);
        holder.binding.suiteName.setText(type.name);
        holder.binding.radioChecked.setVisibility(
                TextUtils.equals(type.typeId, checkedId) ? View.VISIBLE : View.INVISIBLE);
        // A new listener is set on each bind and captures this position's type, so a recycled row
        // reports the suite it now shows.
        holder.itemView.setOnClickListener(v -> {
            checkedId = type.typeId;
            notifyDataSetChanged();
            listener.onSuiteClick(type);
        });
    }

    @Override
    public int getItemCount() {
        return deviceTypes.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final ListItemSensorSuiteBinding binding;

        ViewHolder(ListItemSensorSuiteBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public interface OnSuiteClickListener {
        void onSuiteClick(SensorDeviceType type);
    }
}
