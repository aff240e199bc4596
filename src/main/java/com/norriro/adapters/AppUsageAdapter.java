/*
 * Shows a list of app usage results in a RecyclerView, one inflated item_usageinfo row per entry.
 * The RecyclerView calls onCreateViewHolder to inflate a row and look up its three views once,
 * then onBindViewHolder to fill that row for a position. Only the app name from each
 * AppUsageInfoResult is written into the row.
 */
package com.norriro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norriro.R;
import com.norriro.rest.service.responce.AppUsageInfo.AppUsageInfoResult;

import java.util.List;

public class AppUsageAdapter extends RecyclerView.Adapter<AppUsageAdapter.AppUsageViewHolder> {
    /**
     * Held by reference to the caller's list, so changes to it appear only after the adapter is
     * notified; a null list throws on the first getItemCount.
     */
    private List<AppUsageInfoResult> appUsages;

    public AppUsageAdapter(List<AppUsageInfoResult> appUsages, Context context) {
        this.appUsages = appUsages;
    }

    public class AppUsageViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView appNameView;
        private CheckBox selectedView;

        public AppUsageViewHolder(View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.ivAppIcon);
            this.appNameView = itemView.findViewById(R.id.tvAppName);
            this.selectedView = itemView.findViewById(R.id.chbSelectedApp);
        }
    }

    @Override
    public int getItemCount() {
        return appUsages.size();
    }

    @Override
    public void onBindViewHolder(AppUsageViewHolder viewHolder, int position) {
        AppUsageInfoResult appUsage = appUsages.get(position);
        // A recycled row gets its name overwritten here, so no text from the previous entry stays.
        viewHolder.appNameView.setText(appUsage.getAppName());
    }

    @Override
    public AppUsageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are built for it.
        View appView = inflater.inflate(R.layout.item_usageinfo, parent, false);
        AppUsageViewHolder viewHolder = new AppUsageViewHolder(appView);
        return viewHolder;
    }
}
