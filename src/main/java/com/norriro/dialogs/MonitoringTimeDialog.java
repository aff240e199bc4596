/*
 * Shows how much free monitoring time is left before a child's monitoring starts, reusing the
 * delete-child layout with its own title and button text. A new dialog is built on each show().
 * The start button returns the shown child to the listener and the cancel button calls onCancel,
 * and both close the dialog before calling back.
 */
package com.norriro.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norriro.R;
import com.norriro.rest.service.responce.GetAllChildInfo.ChildAddedInfoResult;

public class MonitoringTimeDialog {
    Dialog dialog;
    ChildAddedInfoResult childInfo;
    Context context;

    public MonitoringTimeDialog(Context context) {
        this.context = context;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface MonitoringTimeListener {
        void onStartMonitoring(ChildAddedInfoResult childInfo);
        void onCancel();
    }

    public Dialog show(ChildAddedInfoResult childInfo, MonitoringTimeListener listener, int timeLeft) {
        dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete_child);
        // Kept so the click handler hands back the child passed to the latest show().
        this.childInfo = childInfo;
        TextView button = (TextView) dialog.findViewById(R.id.btnRemoveChild);
        TextView btnCancel = (TextView) dialog.findViewById(R.id.btnCancel);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        String message;
        // Zero or a negative value selects the fixed quota-exhausted text; a positive value goes
        // into the warning resource, so a timeLeft of 15 fills it with 15. The start button is
        // offered in both cases.
        if(timeLeft <= 0){
            message  = "You have exhausted your daily screen time quota";
            tvTitle.setText(message);
        }
        else{
            message = context.getString(R.string.free_monitoring_time_warning_text,timeLeft);
            tvTitle.setText(message);
        }
        String buttonText = "Start Monitoring";
        button.setText(buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onStartMonitoring(MonitoringTimeDialog.this.childInfo);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onCancel();
            }
        });
        dialog.show();
        return dialog;
    }
}
