/*
 * Lists children, each row with a name, school or grade text, an avatar and a monitoring switch,
 * and forwards row, switch and schedule-icon taps to a ChildActionListener. Binding fills the row
 * from one ChildAddedInfoResult and attaches fresh listeners that close over that child. Flipping
 * the switch writes the new flag into the child, updates the label and only then tells the
 * listener, so the list data and the screen agree before the caller reacts. Any exception while
 * binding is printed and the row is left as far as it got.
 */
package com.norriro.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.norriro.R;
import com.norriro.rest.service.responce.GetAllChildInfo.ChildAddedInfoResult;

import java.util.List;

public class ChildAdapter extends RecyclerView.Adapter<ChildAdapter.ChildViewHolder> {
    private List<ChildAddedInfoResult> children;
    Context context;
    ChildActionListener listener;

    class ChildViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView sessionMinutesView;
        TextView monitoringText;
        SwitchCompat monitoringSwitch;
        ImageView avatarView;
        ImageView scheduleIcon;

        ChildViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvLogs);
            avatarView = itemView.findViewById(R.id.ivEye);
            monitoringText = itemView.findViewById(R.id.tvMonitoringText);
            sessionMinutesView = itemView.findViewById(R.id.tvSessionMinutes);
            monitoringSwitch = itemView.findViewById(R.id.switchMonitoring);
            scheduleIcon = itemView.findViewById(R.id.ivScheduleMonitoring);
        }
    }

    public ChildAdapter(Context context,List<ChildAddedInfoResult> children, ChildActionListener listener) {
        this.children = children;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of throwing.
        if (children != null){
            return children.size();

        }else {
            return 0;
        }
    }


    @Override
    public void onBindViewHolder(final ChildViewHolder holder, int listPosition) {

        try {
            // The listeners below capture this child; each rebind replaces them, so a recycled row
            // always reports the child it currently shows.
            ChildAddedInfoResult child = children.get(listPosition);
            holder.nameView.setText(child.getChild_name());
            // The view looked up as tvSessionMinutes holds the school or grade text.
            holder.sessionMinutesView.setText(child.getSchoolOrGrade());
            // Drop the listener of a recycled row so setChecked does not report it for the previous child
            holder.monitoringSwitch.setOnCheckedChangeListener(null);
            holder.monitoringSwitch.setChecked(child.isMonitoring());

            // The label follows the stored flag at bind time, and the switch listener below keeps
            // it in step with later flips.
            if (child.isMonitoring()){
                holder.monitoringText.setText("Monitoring on");
            }else {
                holder.monitoringText.setText("Monitoring off");

            }

            RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
            requestBuilder.load(child.getAvatarURL());
            // The avatar is cropped to a circle before it is set on the view.
            requestBuilder.apply(RequestOptions.circleCropTransform()).into(holder.avatarView);


            holder.monitoringSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Storing the flag in the child first means a later rebind of this row shows
                    // the new state rather than the old one.
                    child.setMonitoring(isChecked);
                    holder.monitoringText.setText(isChecked ? "Monitoring on" : "Monitoring off");
                    // isChecked is boxed to Boolean for the listener's parameter.
                    listener.onMonitoringChanged(child,isChecked);
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onChildClicked(child);
                }
            });

            holder.scheduleIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onScheduleClicked(child);

                }
            });

        }catch (Exception e){
            // A missing view or a failing getter ends the bind here; the exception is printed and
            // later steps, including setting listeners, are skipped.
            e.printStackTrace();
        }

    }

    @Override
    public ChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View listItem = inflater.inflate(R.layout.child_item, parent, false);
        ChildViewHolder viewHolder = new ChildViewHolder(listItem);
        return viewHolder;
    }


    /**
     * Callbacks for the three actions on a row, each given the bound child; onMonitoringChanged
     * runs after the child and label already show the new state.
     */
    public interface ChildActionListener{
        void onChildClicked(ChildAddedInfoResult child);
        void onMonitoringChanged(ChildAddedInfoResult child, Boolean isOn);
        void onScheduleClicked(ChildAddedInfoResult child);
    }
}
