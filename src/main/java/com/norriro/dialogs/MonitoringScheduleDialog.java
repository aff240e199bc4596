/*
 * Lets a parent turn a child's daily monitoring schedule on or off and pick its time, building a
 * new non-cancellable dialog on each show(). show() seeds the scheduled flag from the child, and
 * refreshViews() makes the switch, time views and save label match that flag; the switch listener
 * flips the flag and refreshes again. saveSchedule() then either reports minutes after midnight or
 * asks to stop monitoring, and closes the dialog.
 */
package com.norriro.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.norriro.R;
import com.norriro.helpers.AppUtils;
import com.norriro.helpers.DateUtils;
import com.norriro.rest.service.responce.GetAllChildInfo.ChildAddedInfoResult;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MonitoringScheduleDialog {

    Switch scheduleSwitch;
    TimePicker timePicker;
    TextView timeText;
    boolean scheduled = false;
    /**
     * Minutes after midnight of the last saved time; only saveSchedule() writes it.
     */
    int savedMinutes = 0;
    ScheduleListener listener;
    Context context;
    ChildAddedInfoResult childInfo;
    Dialog dialog;
    TextView saveButton;


    public MonitoringScheduleDialog(Context context) {
        this.context = context;
    }

    private void refreshViews() {
        if (scheduled) {
            scheduleSwitch.setChecked(true);
            timeText.setVisibility(View.VISIBLE);
            timePicker.setVisibility(View.VISIBLE);
            // The child's schedule time is minutes after midnight, split into hour and minute for
            // the picker: 570 gives 9 and 30. Each refresh reloads the child's stored time, so
            // turning the switch off and on again discards an unsaved change in the picker.
            String mTime = AppUtils.formatTime12Hour(childInfo.getMonitoringScheduleTime());
            timePicker.setHour(childInfo.getMonitoringScheduleTime() / 60);
            timePicker.setMinute(childInfo.getMonitoringScheduleTime() % 60);
            timeText.setText(mTime);
            saveButton.setText("Schedule Monitoring");
        } else {
            scheduleSwitch.setChecked(false);
            timeText.setVisibility(View.GONE);
            timePicker.setVisibility(View.GONE);
            saveButton.setText("Un Schedule Monitoring");
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void saveSchedule() {
        if (scheduled) {
            // Converts the picker back to minutes after midnight: 14:45 becomes 14 * 60 + 45 =
            // 885.
            savedMinutes = (timePicker.getHour() * 60) + timePicker.getMinute();
            listener.onScheduleMonitoring(savedMinutes, childInfo.getChild_id());
            dismiss();
        } else {
            listener.onStopMonitoring(childInfo.getChild_id());
            dismiss();
        }
    }

    public Dialog show(ChildAddedInfoResult childInfo, ScheduleListener listener) {
        this.listener = listener;
        dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_monitoring_schedule);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        this.childInfo = childInfo;
        scheduled = childInfo.isMonitoringScheduled();

        scheduleSwitch = (Switch) dialog.findViewById(R.id.switchMonitoringScheduleStatus);
        timeText = (TextView) dialog.findViewById(R.id.tvMonitoringTime);
        timePicker = (TimePicker) dialog.findViewById(R.id.tpTimer);
        TextView btnCancel = (TextView) dialog.findViewById(R.id.btnCancel);
        saveButton = (TextView) dialog.findViewById(R.id.btnSaveMonitoringStatus);

        // Called before the switch listener is attached, so setChecked here sets the starting
        // state without toggling the flag.
        refreshViews();
        scheduleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The flag is flipped rather than taken from the new checked value. It stays in
                // step with the switch because refreshViews() then calls setChecked with the state
                // already set, which does not fire the listener again.
                scheduled = !scheduled;
                refreshViews();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Builds a Calendar for today at the chosen hour and minute only to format it with
                // DateUtils.timeFormat in the US locale; a formatting exception is swallowed and
                // the label keeps its previous text.
                final Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                c.set(Calendar.MINUTE, minute);

                try {
                    SimpleDateFormat sdf = new SimpleDateFormat(DateUtils.timeFormat, Locale.US);
                    Date date = new Date();
                    date.setTime(c.getTimeInMillis());
                    timeText.setText(sdf.format(date));
                } catch (Exception ignored) {
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSchedule();
            }
        });
        dialog.show();
        return dialog;
    }

    public interface ScheduleListener {
        void onScheduleMonitoring(int savedMinutes, String childId);

        void onStopMonitoring(String childId);
    }
}
