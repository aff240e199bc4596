/*
 * Explains why a child's activity may be missing, filling a fixed layout with a title and three
 * tips chosen by a numeric code. The dialog is created once in the constructor and reused, so each
 * show() rewrites the texts and rebinds the cancel button, which closes the dialog and then calls
 * onCancel.
 */
package com.norriro.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norriro.R;

public class NoLogFoundDialog {
    Dialog dialog;
    Context context;
    TextView cancelButton;

    public NoLogFoundDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_no_log_found);
        // With cancelling off, neither the back key nor an outside touch closes the dialog, which
        // leaves the cancel button as the way out.
        dialog.setCancelable(false);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface NoLogListener {
        void onCancel();
    }

    public Dialog show(int code, String childName, NoLogListener listener) {

        TextView tvQuestionResult = (TextView) dialog.findViewById(R.id.tvQuestionResult);
        cancelButton = (TextView) dialog.findViewById(R.id.btnCancel);
        TextView tvDescription = (TextView)dialog.findViewById(R.id.tvDescription);
        TextView tvThirdDesp = (TextView) dialog.findViewById(R.id.tvThirdDesp);
        TextView tvSecondDesp = (TextView) dialog.findViewById(R.id.tvSecondDesp);
        TextView tvFirstDesp = (TextView) dialog.findViewById(R.id.tvFirstDesp);
        LinearLayout llFirstLayout = (LinearLayout)dialog.findViewById(R.id.llFirstLayout);

        // Codes 1001 and 1002 cover screen time and 1003 covers location, and each formats the
        // child's name into the title. Every branch sets the first layout's visibility explicitly,
        // which matters because the dialog is reused: a 1001 call hides it and a later 1002 call
        // must show it again. Any other code changes no text and leaves whatever the previous call
        // or the layout set.
        if (code == 1001) {
            // The curly apostrophe is part of the format text, so a child named Ana gets the title
            // "Not seeing Ana’s screen time activity ?".
            String title = String.format("Not seeing %s’s screen time activity ?",childName);
            tvDescription.setText(title);
            llFirstLayout.setVisibility(View.GONE);
            tvFirstDesp.setText("Verify if your child used the device.");
            tvSecondDesp.setText("Check if you have turned on monitoring.");
            tvThirdDesp.setText("It takes up to an hour to synch up activity. If you're still not seeing activity after an hour, please examine your child's device.");
        } else if (code == 1002) {
            llFirstLayout.setVisibility(View.VISIBLE);
            String title = String.format("Not seeing %s’s screen time activity ?",childName);
            tvDescription.setText(title);
            tvFirstDesp.setText("Check if you have turned on monitoring.");
            tvSecondDesp.setText("Wait for an hour for the screen time activity to synch up.");
            tvThirdDesp.setText("If you are still not seeing any activity, please check the device.");
        } else if (code == 1003) {
            String title = String.format("Not seeing %s’s location activity ?",childName);
            tvDescription.setText(title);
            llFirstLayout.setVisibility(View.VISIBLE);
            tvFirstDesp.setText("Check if you turned on monitoring (?)");
            tvSecondDesp.setText("Wait for an hour for the location activity to sync up.");
            tvThirdDesp.setText("If you are still not seeing any activity. Please check the location permission on child device.");
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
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
