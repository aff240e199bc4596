/*
 * Lets the user choose how to invite a contact, with one row for email, one for messaging and a
 * close row. Each show() builds a new dialog titled with the contact's name. The email and message
 * rows pass the same ContactInfo to the listener and then close, while the close row only
 * dismisses.
 */
package com.norriro.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norriro.R;
import com.norriro.parent.models.ContactInfo;

public class InviteChooserDialog {
    Dialog dialog;
    Context context;

    public InviteChooserDialog(Context context){
        this.context = context;
    }

    public void dismiss(){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    public interface InviteListener{
        void onEmail(ContactInfo contactInfo);
        void onMessage(ContactInfo contactInfo);
    }

    public Dialog show(ContactInfo contactInfo, InviteListener listener){
        dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_invite_chooser);
        LinearLayout cross = (LinearLayout) dialog.findViewById(R.id.layoutcross);
        LinearLayout email = (LinearLayout) dialog.findViewById(R.id.layoutEmail);
        LinearLayout message = (LinearLayout) dialog.findViewById(R.id.layoutMessage);
        TextView title = (TextView) dialog.findViewById(R.id.tvTitle1);

        // String.format uses the default locale; a contact named Ana yields the title "Invite
        // Ana", and a null name would read "Invite null".
        String titleText = String.format("Invite %s",contactInfo.getName());
        title.setText(titleText);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing through the cross sends no callback to the listener.
                dismiss();
            }
        });

        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEmail(contactInfo);
                dismiss();
            }
        });

        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMessage(contactInfo);
                dismiss();
            }
        });

        dialog.show();
        return dialog;
    }
}
