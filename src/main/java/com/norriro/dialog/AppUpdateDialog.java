/*
 * Builds and shows a non-cancelable update prompt and wires its two buttons to a caller-supplied
 * listener. showUpdate keeps the dialog in a field so that dismiss can close it later. When an
 * update is required the cancel button is hidden, so the update button is the only way out. Cancel
 * closes the dialog before it notifies the listener; the update button notifies the listener and
 * leaves the dialog open.
 */
package com.norriro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.norriro.R;
import com.norriro.utility.AppUpdateChecker;

public class AppUpdateDialog {
    Context context;
    /**
     * Holds the dialog from the latest showUpdate call; it is null until then, so dismiss does
     * nothing before the first show.
     */
    Dialog dialog;

    public AppUpdateDialog(Context context) {
        this.context = context;
    }

    /**
     * This method is used to dismiss the update dialog
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * This method is used to show the app update dialog
     */
    public Dialog showUpdate(UpdateDialogListener listener, Boolean updateRequired, AppUpdateChecker.UpdateListener updateListener) {

        dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.app_update_dialog);
        dialog.setCancelable(false);
        dialog.show();

        // updateRequired is unboxed here, so passing null throws a NullPointerException.
        if (updateRequired){
            dialog.findViewById(R.id.btnCancel).setVisibility(View.GONE);
        } else {
            dialog.findViewById(R.id.btnCancel).setVisibility(View.VISIBLE);
        }

        dialog.findViewById(R.id.btnUpdateApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                listener.onUpdateClick();
            }
        });

        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            listener.onCancelClick();

            }
        });
        // The update listener receives the dialog only after show() has run.
        updateListener.onDialogShown(dialog);
        return dialog;
    }


    public interface UpdateDialogListener {

        void onUpdateClick();

        void onCancelClick();

    }
}
