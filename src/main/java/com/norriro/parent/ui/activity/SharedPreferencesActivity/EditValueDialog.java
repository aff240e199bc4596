/*
 * Shows a modal dialog for editing one preference row: the key is shown read-only, the value is
 * editable, and Save writes the text back through PrefsHelper with the setter chosen by the row's
 * data type. When a save succeeds, the same row object is updated in place and passed to the
 * caller's OnValueSavedListener before the dialog closes. Cancel only closes it. The dialog field
 * holds the most recently shown dialog, so dismiss acts on that one.
 */
package com.norriro.parent.ui.activity.SharedPreferencesActivity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.norriro.R;
import com.norriro.parent.models.SharedPreferencesLogs;
import com.norriro.utility.prefs.PrefsHelper;

public class EditValueDialog {

    Dialog dialog;
    Context context;


    public EditValueDialog(Context context) {
        this.context = context;
    }

    public void dismiss(){
        if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        };
    }
    /**
     * Each call builds a new dialog, overwrites the field and returns the dialog once it is shown.
     */
    public Dialog show(SharedPreferencesLogs logs, OnValueSavedListener listener){
        dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_shared_pref);

        TextView tvKey = dialog.findViewById(R.id.tvKey);
        EditText etValue = dialog.findViewById(R.id.etSharedPrefValue);
        TextView btnSave = dialog.findViewById(R.id.btnUpdate);
        TextView btnCancel = dialog.findViewById(R.id.btnCancel);

        tvKey.setText(logs.getKey());
        etValue.setText(logs.getValue());
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Boolean isUpdated = true;
                // The type names match those set when the rows are built ("String", "Integer",
                // "boolean") and are compared ignoring case.
                if(logs.getDataType().equalsIgnoreCase("String")){
                    PrefsHelper.saveString(logs.getKey(), etValue.getText().toString());
                }else if(logs.getDataType().equalsIgnoreCase("Integer")){
                    // Integer.parseInt throws NumberFormatException on empty or non-numeric text such
                    // as "12a". That skips the row update, the callback and the dismiss below.
                    try {
                        PrefsHelper.saveInt(logs.getKey(), Integer.parseInt(etValue.getText().toString()));
                    } catch (NumberFormatException e) {
                        return;
                    }
                }else if(logs.getDataType().equalsIgnoreCase("boolean")){
                    // parseBoolean gives true only for "true" in any letter case, so typing "yes"
                    // or "1" saves false.
                    PrefsHelper.saveBoolean(logs.getKey(), Boolean.parseBoolean(etValue.getText().toString()));
                }
                else isUpdated = false;

                if(isUpdated){
                    // This changes the same object the adapter's list holds, so the listener only
                    // has to refresh the list to show the new text.
                    logs.setValue(etValue.getText().toString());
                    listener.onSaved(logs);
                }
                dismiss();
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

    public interface OnValueSavedListener{
        public void onSaved(SharedPreferencesLogs logs);
    }
}
