/*
 * Asks for confirmation before removing a child, building a new dialog on each show() whose title
 * and delete button both name the child. The child passed to show() is kept in a field and handed
 * back to the listener only when the delete button is pressed; cancel just closes the dialog with
 * no callback.
 */
package com.norriro.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norriro.R;
import com.norriro.rest.service.responce.GetAllChildInfo.ChildAddedInfoResult;

public class DeleteChildDialog {

    Dialog dialog;
    ChildAddedInfoResult childInfo;
    Context context;

    public DeleteChildDialog(Context context) {
        this.context = context;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface DeleteChildListener {
        void onDelete(ChildAddedInfoResult childInfo);
    }

    public Dialog show(ChildAddedInfoResult childInfo, DeleteChildListener listener) {
        dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete_child);
        // Stored so the click handler returns the same child that was shown; a later show() call
        // overwrites it.
        this.childInfo = childInfo;
        TextView btnDeleteChild = (TextView) dialog.findViewById(R.id.btnRemoveChild);
        TextView btnCancel = (TextView) dialog.findViewById(R.id.btnCancel);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        String title = context.getString(R.string.delete_title, childInfo.getChild_name());
        tvTitle.setText(title);
        String buttonText = context.getString(R.string.delete_child_name, childInfo.getChild_name());
        btnDeleteChild.setText(buttonText);
        btnDeleteChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before onDelete runs, so the listener sees it already
                // dismissed.
                dismiss();
                listener.onDelete(DeleteChildDialog.this.childInfo);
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
