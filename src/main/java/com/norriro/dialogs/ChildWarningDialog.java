/*
 * Builds a fresh, non-cancellable warning dialog on each show() call and picks its message and
 * button labels from a numeric code. The primary button and the optional cancel button both report
 * to a ChildWarningListener and then close the dialog. Back presses and outside touches are
 * disabled, so those buttons are the only way a user can leave it.
 */
package com.norriro.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norriro.R;
import com.norriro.rest.service.responce.GetAllChildInfo.ChildAddedInfoResult;

public class ChildWarningDialog {

    Dialog dialog;
    Context context;

    public ChildWarningDialog(Context context) {
        this.context = context;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public Dialog show(ChildAddedInfoResult childInfo, int code, ChildWarningListener listener) {

        dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete_child);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView btnCancel = (TextView) dialog.findViewById(R.id.btnCancel);
        // The secondary button starts hidden, and only codes 502, 503 and 506 make it visible; for
        // every other code only the primary action can be taken.
        btnCancel.setVisibility(View.GONE);

        TextView btnAction = (TextView) dialog.findViewById(R.id.btnRemoveChild);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvTitle2 = (TextView) dialog.findViewById(R.id.tvTitle1);


        // Each handled code from 501 to 508 sets the title and primary label, and any other code
        // falls through every branch and leaves the layout's own texts. Only 501 reads childInfo,
        // whose name fills the format string. For example, code 503 shows the same-device
        // selection text with Continue and Back buttons.
        if (code == 501) {
            String message = context.getString(R.string.monitoring_child_warning, childInfo.getChild_name());
            tvTitle.setText(message);
            btnAction.setText(context.getString(R.string.okay));
        } else if (code == 502) {
            tvTitle.setText(context.getString(R.string.no_child_found_switch));
            btnAction.setText(context.getString(R.string.set_up_new_device_caps));
            // The second title line is shown only for 502, where it asks for confirmation under
            // the no-child message.
            tvTitle2.setText(context.getString(R.string.are_you_sure));
            tvTitle2.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
        } else if (code == 503) {
            tvTitle.setText(context.getString(R.string.same_device_child_selection_warning));
            btnAction.setText(context.getString(R.string.string_continue));
            btnCancel.setText(context.getString(R.string.back));
            btnCancel.setVisibility(View.VISIBLE);
        } else if (code == 505) {
            tvTitle.setText(context.getString(R.string.monitoring_child_warning_all));
            btnAction.setText(context.getString(R.string.okay));
        } else if (code == 504) {
            tvTitle.setText(context.getString(R.string.same_device_warning));
            btnAction.setText(context.getString(R.string.okay));
        } else if (code == 506) {
            // Codes 506 and 507 share this title; 506 offers payment plus a Cancel button, while
            // 507 only acknowledges.
            tvTitle.setText(context.getString(R.string.yearly_purchase_plan_warning));
            btnAction.setText(context.getString(R.string.pay_and_subscribe));
            btnCancel.setText(context.getString(R.string.cancel));
            btnCancel.setVisibility(View.VISIBLE);
        }else if (code == 507) {
            tvTitle.setText(context.getString(R.string.yearly_purchase_plan_warning));
            btnAction.setText(context.getString(R.string.okay));
        }else if (code == 508) {
            tvTitle.setText(context.getString(R.string.free_plan_warning));
            btnAction.setText(context.getString(R.string.okay));
        }

        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs first and dismiss() second, so the dialog is still showing
                // while the listener handles the choice.
                listener.onPrimaryAction();
                dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSecondaryAction();
                dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    public interface ChildWarningListener {
        void onPrimaryAction();
        void onSecondaryAction();
    }
}
