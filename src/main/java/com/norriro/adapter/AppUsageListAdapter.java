/*
 * Binds app usage records into RecyclerView rows, each showing the app name, the watch time in
 * seconds, minutes or hours, an app icon decoded from Base64 text and a date taken from the latest
 * start. Each bind first resets the icon and the time and date fields, then fills them from the
 * record. An exception at any step is printed and leaves the remaining fields of the row blank.
 */
package com.norriro.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norriro.R;
import com.norriro.child.service.statics.model.ScreenMonitorInfo;
import com.norriro.helpers.AppUtils;
import com.norriro.helpers.DateUtils;

import java.util.List;

public class AppUsageListAdapter extends RecyclerView.Adapter<AppUsageListAdapter.AppUsageViewHolder> {

    private List<ScreenMonitorInfo> items;
    /**
     * Scopes Glide requests to this activity's lifecycle and receives the message shown when an
     * icon fails to load.
     */
    private Activity activity;

    public AppUsageListAdapter(List<ScreenMonitorInfo> dataList, Activity context) {
        this.items = dataList;
        this.activity = context;
    }

    @Override
    public AppUsageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_list, parent, false);
        return new AppUsageViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(AppUsageViewHolder holder, int position) {
        try {
            ScreenMonitorInfo item = items.get(holder.getAdapterPosition());
            holder.nameText.setText(item.getAppName());
            // A recycled row drops the icon, time and date of the record it showed before.
            Glide.with(activity).clear(holder.appIcon);
            holder.appIcon.setImageResource(R.drawable.ic_app);
            holder.timeText.setText("");
            holder.endTimeText.setText("");
            // Each unit is truncated by integer division: 59 shows "59 seconds", 3599 "59
            // minutes", 7300 "2 hours". A non-numeric value throws NumberFormatException, caught
            // below, leaving the time and date blank.
            if (Integer.parseInt(item.getWatchTime()) < 60) {

                int seconds = (Integer.parseInt(item.getWatchTime()));
                holder.timeText.setText(String.format("%s seconds", seconds));
            } else if ( Integer.parseInt(item.getWatchTime()) < 3600) {
                int minutes = (Integer.parseInt(item.getWatchTime()) / 60);
                holder.timeText.setText(String.format("%s minutes", minutes));
            }else{
                int hours = (Integer.parseInt(item.getWatchTime()) / 3600);
                holder.timeText.setText(String.format("%s hours", hours));
            }

            // An empty icon skips the load and a null one throws into the catch below. The decoded
            // bytes go to Glide as the model.
            if (!item.getApp_icon().isEmpty()) {
                // Base64.decode throws IllegalArgumentException on malformed text, which the catch
                // takes, leaving the default icon and a blank date.
                RequestBuilder<Bitmap> requestBuilder = Glide.with(activity).asBitmap().load(Base64.decode(item.getApp_icon(), Base64.DEFAULT));
                requestBuilder.addListener(new RequestListener<Bitmap>() {
                    // Shows the failure message to the user and returns false, so Glide still runs
                    // its normal failure handling on the target.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        AppUtils.showMessage(activity, e.getMessage());
                        return false;
                    }

                    // Returning false lets Glide set the bitmap into appIcon as usual.
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                });
                requestBuilder.into(holder.appIcon);
            }


            // The date text is the record's latest app start time passed through
            // DateUtils.convertUtcToFormat and prefixed with "Viewed On: "; it is set last, so any
            // earlier exception leaves it blank.
            String endTime = DateUtils.convertUtcToFormat(item.getMaxAppStartTime(), DateUtils.dateTimeFormat, DateUtils.dateTimeFormat, DateUtils.dateFormat);
            holder.endTimeText.setText("Viewed On: " + endTime);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Finds the icon and the three text views of item_app_list once, so each bind reuses them.
     */
    static class AppUsageViewHolder extends RecyclerView.ViewHolder {
        ImageView appIcon;
        TextView nameText, timeText, endTimeText;

        AppUsageViewHolder(View itemView) {
            super(itemView);
            appIcon = itemView.findViewById(R.id.app_icon);
            nameText = itemView.findViewById(R.id.location_address);
            timeText = itemView.findViewById(R.id.location_time);
            endTimeText = itemView.findViewById(R.id.app_end_time);

        }
    }
}
