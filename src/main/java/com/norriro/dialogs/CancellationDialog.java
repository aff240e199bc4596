/*
 * Shows a two-button prompt whose layout is inflated once in the constructor, so every call to
 * show() reuses the same Dialog and rebinds both buttons to the listener it is given. Each button
 * reports its choice to that listener and then closes the dialog through dismiss().
 */
package com.norriro.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.norriro.R;

public class CancellationDialog {

    Dialog dialog;
    Context context;

    /**
     * Builds the untitled dialog up front; show() relies on this, since it never creates one
     * itself.
     */
    public CancellationDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cancellation_init);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface CancellationListener {
        void onSwitchDevice();

        void onCancel();
    }

    public Dialog show(CancellationListener listener) {

        dialog.findViewById(R.id.btnSwitchDevice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSwitchDevice();
                dismiss();
            }
        });
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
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
