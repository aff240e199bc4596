/*
 * Shows the account-removal warning screen and routes its three buttons. Back and cancel only
 * close the screen. Continue checks for a monitored child first: if one exists it shows a blocking
 * dialog and stops; otherwise it starts ForgotPasswordActivity with action code 112. The code goes
 * through the ScheduleCounter singleton, and the parent's email and mobile go as intent extras.
 */
package com.norriro.parent.ui.activity.RemoveAccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norriro.R;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.dialogs.ChildWarningDialog;
import com.norriro.parent.ui.activity.ForgotPassword.ForgotPasswordActivity;
import com.norriro.session.SessionManager;
import com.norriro.utility.ScheduleCounter;

public class AccountRemoveWarningActivity extends AppCompatActivity {

    /**
     * The action code is written to the process-wide ScheduleCounter before the activity starts,
     * so it is not part of the intent. Only the "email" and "mobile" extras travel with it.
     */
    private void openForgotPasswordVerification(String email, String phoneNumber, int actionType) {
        ScheduleCounter.getInstance().setValue(actionType);
        Intent intent = new Intent(AccountRemoveWarningActivity.this, ForgotPasswordActivity.class);
        intent.putExtra("email", email);
        intent.putExtra("mobile", phoneNumber);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ResetPinWarningActivity uses this same layout; only the back-button label and the
        // continue action differ.
        setContentView(R.layout.activity_account_deactivate);
        TextView backButton = findViewById(R.id.btnBack);
        backButton.setText("< " + getString(R.string.remove_account));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A non-null monitored child blocks removal. The dialog gets code 501 and two
                // empty callbacks, so neither dialog choice runs code here. The return keeps the
                // verification screen from opening.
                if (ChildMonitorUtils.getMonitoringChild() != null) {
                    ChildWarningDialog dialog =
                            new ChildWarningDialog(AccountRemoveWarningActivity.this);

                    dialog.show(
                            ChildMonitorUtils.getMonitoringChild(),
                            501,
                            new ChildWarningDialog.ChildWarningListener() {

                                @Override
                                public void onPrimaryAction() {
                                }

                                @Override
                                public void onSecondaryAction() {
                                }
                            }
                    );

                    return;
                }

                // Email and mobile come from the parent data routing loaded. 112 is the same code
                // SecurityListActivity sends for removal.
                openForgotPasswordVerification(SessionManager.getInstance().getChildAddedInfo().getResult().getEmail(),
                        SessionManager.getInstance().getChildAddedInfo().getResult().getMobile(), 112);


            }
        });
    }
}
