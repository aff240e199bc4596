/*
 * Reuses the preference-edit dialog layout as a password prompt by changing the key label, the
 * button text and the input hint. Continue compares the typed text, ignoring case, with a fixed
 * string. Only a match calls OnPasswordCorrectListener. A mismatch or Cancel just closes the
 * dialog without any message.
 */
package com.norriro.parent.ui.activity.SharedPreferencesActivity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.norriro.R;

public class PasswordDialog {
    Dialog dialog;
    Context context;
    public PasswordDialog(Context context) {
        this.context = context;
    }

    public void dismiss(){
        if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        };
    }

    public Dialog show(OnPasswordCorrectListener listener){
        dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_shared_pref);

        TextView tvKey = dialog.findViewById(R.id.tvKey);
        EditText passwordInput = dialog.findViewById(R.id.etSharedPrefValue);
        TextView btnSave = dialog.findViewById(R.id.btnUpdate);
        TextView btnCancel = dialog.findViewById(R.id.btnCancel);

        // The reused ids from dialog_shared_pref take new roles: tvKey becomes the prompt,
        // etSharedPrefValue the password field and btnUpdate the continue button.
        tvKey.setText("Enter Password");
        btnSave.setText("Countinue");
        passwordInput.setHint("password");

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the check, so it is gone whether or not the listener
                // runs, and before any screen the listener opens.
                dismiss();
                if(passwordInput.getText().toString().equalsIgnoreCase("PASSWORD_PLACEHOLDER")){
                    listener.onPasswordCorrect();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        dialog.show();
        return dialog;
    }

    public interface OnPasswordCorrectListener{
        public void onPasswordCorrect();
    }
}
