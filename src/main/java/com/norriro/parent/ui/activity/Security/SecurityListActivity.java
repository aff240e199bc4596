/*
 * Builds the security menu: reset password, reset or set up PIN, remove account, and a hidden
 * entry to a preferences screen. Most rows start ForgotPasswordActivity through
 * openForgotPasswordVerification, each with its own action code in ScheduleCounter. Those codes
 * are 111 for password, 117 or 106 for the PIN, and 112 for removal. The PIN row's label is chosen
 * once in onCreate from the stored "parent_pin". The click handler later reads that label back to
 * choose the code.
 */
package com.norriro.parent.ui.activity.Security;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norriro.R;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.dialogs.ChildWarningDialog;
import com.norriro.parent.ui.activity.ForgotPassword.ForgotPasswordActivity;
import com.norriro.parent.ui.activity.SharedPreferencesActivity.PasswordDialog;
import com.norriro.parent.ui.activity.SharedPreferencesActivity.SharedPreferencesActivity;
import com.norriro.session.SessionManager;
import com.norriro.utility.ScheduleCounter;
import com.norriro.utility.prefs.PrefsHelper;

public class SecurityListActivity extends AppCompatActivity {

    /**
     * Counts taps on the shared-preferences row. It goes back to 0 in onCreate and each time it
     * reaches 5, so it never passes 5.
     */
    int sharedPrefsTapCount=0;

    private void openForgotPasswordVerification(String email, String phoneNumber, int actionType) {
        ScheduleCounter.getInstance().setValue(actionType);
        Intent intent = new Intent(SecurityListActivity.this, ForgotPasswordActivity.class);
        intent.putExtra("email", email);
        intent.putExtra("mobile", phoneNumber);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_activity);
        // Resetting here means a recreated screen starts the hidden five-tap sequence from zero.
        this.sharedPrefsTapCount=0;
        final TextView resetPinTextView = findViewById(R.id.tvResetPin);
        // TextUtils.isEmpty treats both null and "" as not set, so a missing pref gets the set-up
        // label.
        if (TextUtils.isEmpty(PrefsHelper.getString("parent_pin"))) {
            // Not set yet
            resetPinTextView.setText(getString(R.string.set_up_pin));

        } else {
            // A stored "None", in any case, also counts as no PIN. Any other value gets the reset
            // label.
            if(PrefsHelper.getString("parent_pin").equalsIgnoreCase("None")){
                resetPinTextView.setText(getString(R.string.set_up_pin));
            }else {
                resetPinTextView.setText(getString(R.string.reset_pin));
            }
        }

        findViewById(R.id.layoutResetPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 111 is the action code for a password reset.
                openForgotPasswordVerification(SessionManager.getInstance().getChildAddedInfo().getResult().getEmail(),
                        SessionManager.getInstance().getChildAddedInfo().getResult().getMobile(), 111);
            }
        });

        findViewById(R.id.layoutResetPin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The choice reads the label text set in onCreate rather than the pref, so it
                // follows the PIN state seen when the screen was created.
                TextView tv = findViewById(R.id.tvResetPin);
                String text = tv.getText().toString();

                // Example: a label equal to R.string.set_up_pin, ignoring case, sends 117; any
                // other text sends 106.
                if (text.equalsIgnoreCase(getString(R.string.set_up_pin))) {
                    openForgotPasswordVerification(SessionManager.getInstance().getChildAddedInfo().getResult().getEmail(),
                            SessionManager.getInstance().getChildAddedInfo().getResult().getMobile(), 117);
                } else {
                    openForgotPasswordVerification(SessionManager.getInstance().getChildAddedInfo().getResult().getEmail(),
                            SessionManager.getInstance().getChildAddedInfo().getResult().getMobile(), 106);
                }


            }
        });


        findViewById(R.id.layoutRemoveAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same guard as AccountRemoveWarningActivity. A monitored child shows
                // the 501 dialog with empty callbacks, and return stops the 112 flow.
                if (ChildMonitorUtils.getMonitoringChild() != null) {
                    ChildWarningDialog dialog =
                            new ChildWarningDialog(SecurityListActivity.this);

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

                openForgotPasswordVerification(SessionManager.getInstance().getChildAddedInfo().getResult().getEmail(),
                        SessionManager.getInstance().getChildAddedInfo().getResult().getMobile(), 112);
            }
        });


        findViewById(R.id.layoutSharedPreferences).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: taps one to four only raise the count. Tap five resets it and shows the
                // dialog, and tap ten shows it again.
                sharedPrefsTapCount++;

                // Five taps open the password-protected preferences screen
                if (sharedPrefsTapCount == 5) {
                    // The count resets before the dialog shows, so dismissing the dialog still
                    // needs five fresh taps to bring it back.
                    sharedPrefsTapCount=0;
                    PasswordDialog passwordDialog = new PasswordDialog(SecurityListActivity.this);
                    // Only a correct password is handled, and it opens SharedPreferencesActivity.
                    // No other outcome has a callback here.
                    passwordDialog.show(new PasswordDialog.OnPasswordCorrectListener() {
                        @Override
                        public void onPasswordCorrect() {
                            Intent intent = new Intent(SecurityListActivity.this,
                                    SharedPreferencesActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            }
        });



        TextView backButton = findViewById(R.id.btnBack);
        backButton.setText("< " + getString(R.string.security_and_pin));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
