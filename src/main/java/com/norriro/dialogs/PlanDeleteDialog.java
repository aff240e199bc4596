/*
 * Asks the user to confirm deleting a plan, building a new dialog from a fixed layout on each
 * show(). The confirm button closes the dialog and then calls onConfirm; cancel only closes it, so
 * the listener hears nothing when the user backs out.
 */
package com.norriro.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norriro.R;

public class PlanDeleteDialog {
    Dialog dialog;
    Context context;

    public PlanDeleteDialog(Context context){
        this.context = context;
    }

    public void dismiss(){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    public interface PlanDeleteListener{
        void onConfirm();
    }

    public Dialog show(PlanDeleteListener listener) {
        dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_plan_delete);
        // Both button lookups must find their ids in dialog_plan_delete; a missing id yields null,
        // and setting the click listeners below would then fail.
        TextView btnDeleteChild = (TextView) dialog.findViewById(R.id.btnRemoveChild);
        TextView btnCancel = (TextView) dialog.findViewById(R.id.btnCancel);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);

        btnDeleteChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onConfirm();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.show();
        return dialog;
    }
}
