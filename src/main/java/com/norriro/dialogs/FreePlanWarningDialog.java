/*
 * Shows a non-cancellable free-plan warning with upgrade and cancel buttons, creating a new dialog
 * on each show(). Upgrading first posts a local broadcast, then calls onUpgrade, then closes;
 * cancelling calls onCancel and closes.
 */
package com.norriro.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norriro.R;

public class FreePlanWarningDialog {

    Dialog dialog;

    Context context;

    public FreePlanWarningDialog(Context context) {
        this.context = context;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface FreePlanWarningListener {
        void onUpgrade();
        void onCancel();
    }

    public Dialog show(FreePlanWarningListener listener) {
        dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_free_plan_warning);
        // Back presses and outside touches are ignored, so the user must pick one of the two
        // buttons to leave.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView btnCancel = (TextView) dialog.findViewById(R.id.btnCancel);
        TextView btnUpgradeNow = (TextView) dialog.findViewById(R.id.btnUpgradeNow);
        btnUpgradeNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LocalBroadcastManager delivers this only within the app and only to receivers
                // registered for this exact action string; delivery is queued to the main thread,
                // so receivers run after onUpgrade has returned.
                Intent intent = new Intent("REFERSH_MONITORING");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                listener.onUpgrade();
                dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
                dismiss();
            }
        });

        dialog.show();

        return dialog;
    }
}
