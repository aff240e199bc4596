/*
 * Warns before a move to the free plan, with a header that names the current plan and its
 * formatted expiry date. A new dialog is built on every show(), and the listener is saved in a
 * field so the click handler can reach it.
 */
package com.norriro.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norriro.R;
import com.norriro.helpers.DateUtils;
import com.norriro.parent.models.SubscriptionPlan;

public class DowngradeDialog {
    Dialog dialog;
    Context context;
    DowngradeListener listener;

    public DowngradeDialog(Context context){
        this.context = context;
    }

    public void dismiss(){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    public interface DowngradeListener{
        void onConfirm();
    }

    public Dialog show(DowngradeListener listener, SubscriptionPlan subscriptionPlan) {
        dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_downgrade_free_plan);
        this.listener = listener;
        TextView btnCancel = (TextView) dialog.findViewById(R.id.btnCancel);
        TextView header = (TextView) dialog.findViewById(R.id.tvHeader);

        // The expiry arrives as a millisecond string from the plan's purchase info;
        // DateUtils.formatMillis turns it into the text that goes into the warning resource
        // alongside the plan title.
        String expiryMillis =  subscriptionPlan.getPurchaseInfo().getExpiryTimeMillis();
        String dateStr  = DateUtils.formatMillis(expiryMillis,DateUtils.dateFormat);

        String text = context.getString(R.string.free_plan_downgrade_warning,subscriptionPlan.getTitle(),dateStr);
        header.setText(text);


        // The view with id btnCancel is the one that confirms: it calls onConfirm and then closes
        // the dialog.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DowngradeDialog.this.listener.onConfirm();
                dismiss();
            }
        });
        dialog.show();
        return dialog;
    }
}
