/*
 * Shows a modal dialog with a child's pairing key in a PinView and one button that closes it.
 * showPairingPin builds and shows a new Dialog on each call and stores it in the dialog field;
 * dismissDialog closes whichever dialog was stored last and does nothing when none is showing.
 */
package com.norriro.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.chaos.view.PinView;
import com.norriro.R;
import com.norriro.rest.service.responce.GetAllChildInfo.ChildAddedInfoResult;

public class PairingDialog {
    Context context;
    Dialog dialog;

    public PairingDialog(Context context) {
        this.context = context;
    }

    public void dismissDialog(){
        // Checking isShowing lets this be called more than once, or before any dialog exists,
        // without error.
        if (dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    public Dialog showPairingPin(ChildAddedInfoResult child) {
        dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_show_child_pairing_pin);
        // Back presses and outside taps do not close it, so it closes through the button or
        // dismissDialog.
        dialog.setCancelable(false);

        TextView btnRemoveChild = dialog.findViewById(R.id.btnRemoveChild);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        PinView pinView = dialog.findViewById(R.id.tvUniqueCode);
        // The button found as btnRemoveChild is relabelled OKAY here and only dismisses the
        // dialog.
        btnRemoveChild.setText("OKAY");
        tvTitle.setText(context.getString(R.string.show_child_pin_message));
        pinView.setText(child.getParent_child_unique_key());

        btnRemoveChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        dialog.show();
        // Returned already showing, so a caller can keep it or dismiss it directly.
        return dialog;
    }
}
