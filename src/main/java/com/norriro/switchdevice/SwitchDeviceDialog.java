/*
 * Shows a title-less dialog that offers to switch device or cancel, and reports the choice through
 * a callback supplied by the caller. The context is fixed at construction; each showDialog call
 * builds a new dialog and keeps it in a field so dismiss() can close it.
 */
package com.norriro.switchdevice;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norriro.R;

public class SwitchDeviceDialog {
    Context context;
    Dialog dialog;

    public SwitchDeviceDialog(Context context) {
        this.context = context;
    }

    /**
     * Does nothing if no dialog has been built or the dialog is already closed.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Receives the user's choice: each button tap calls one of these two methods, after the dialog
     * has been closed.
     */
    public interface SwitchDeviceCallback {
        void onSwitchDevice();

        void onCancel();
    }

    /**
     * Creates, shows and returns the dialog; each button dismisses first and then calls its
     * callback method, so the dialog is already closed when the callback runs.
     */
    public Dialog showDialog(final SwitchDeviceCallback callback) {
        dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_warning_switch_child);

        TextView switchDeviceButton = dialog.findViewById(R.id.btnSwitchDevice);
        TextView cancelButton = dialog.findViewById(R.id.btnCancel);

        switchDeviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                callback.onSwitchDevice();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                callback.onCancel();
            }
        });

        dialog.show();
        return dialog;
    }
}
