/*
 * Binds a list of location logs to rows of the location_item layout, one row per log in list
 * order. Each row shows the log's address and its creation time reformatted through DateUtils. The
 * adapter keeps the list reference it was given, and getItemCount reads that list's size on each
 * call.
 */
package com.norriro.parent.ui.activity.Location;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norriro.R;
import com.norriro.helpers.DateUtils;
import com.norriro.parent.models.LocationLogs;

import java.util.ArrayList;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> {

    /**
     * Rows map to this list by index, so it must be non-null once the adapter is attached.
     */
    private ArrayList<LocationLogs> locationLogs;

    public LocationAdapter(ArrayList<LocationLogs> locationLogs, final Activity activity) {
        this.locationLogs = locationLogs;

    }

    @Override
    public int getItemCount() {
        return locationLogs.size();
    }

    @Override
    public void onBindViewHolder(final LocationViewHolder holder, final int position) {
        // If the time cannot be converted, the exception is printed. The address is already set,
        // and the time text is cleared, so a recycled row shows no earlier log's time.
        try {
            final LocationLogs locationLog = locationLogs.get(position);
            holder.addressText.setText(locationLog.getAddress());
            // The stored creation time is reformatted by DateUtils.convertDateFormat using the
            // TIME_FORMAT and DATETIME_FORMAT patterns. A value that does not fit makes it throw,
            // and the catch below handles that.
            String timeLabel = DateUtils.convertDateFormat(locationLog.getLogCreatedAt(), DateUtils.TIME_FORMAT, DateUtils.DATETIME_FORMAT);
            holder.timeText.setText(timeLabel);

        } catch (Exception ex) {
            ex.printStackTrace();
            holder.timeText.setText("");
        }

    }

    @Override
    public LocationAdapter.LocationViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the row itself. The parent is still
        // passed so the row's layout params resolve against it.
        final View view = inflater.inflate(R.layout.location_item, parent, false);
        return new LocationAdapter.LocationViewHolder(view);
    }

    /**
     * Holds the two text views of one row, so binding does not repeat the view lookups.
     */
    class LocationViewHolder extends RecyclerView.ViewHolder {

        TextView addressText;
        TextView timeText;

        LocationViewHolder(final View itemView) {
            super(itemView);
            addressText = itemView.findViewById(R.id.location_address);
            timeText = itemView.findViewById(R.id.location_time);
        }
    }
}
