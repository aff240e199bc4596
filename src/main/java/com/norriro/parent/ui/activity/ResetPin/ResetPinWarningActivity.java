/*
 * Shows the reset-PIN warning screen on the same layout as account removal. Back and cancel close
 * it. Continue starts ForgotPasswordActivity with the parent's email and mobile as extras, after
 * storing action code 117 or 106 in ScheduleCounter according to whether a parent PIN is set.
 */
package com.norriro.parent.ui.activity.ResetPin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norriro.R;
import com.norriro.parent.ui.activity.ForgotPassword.ForgotPasswordActivity;
import com.norriro.session.SessionManager;
import com.norriro.utility.ScheduleCounter;

public class ResetPinWarningActivity extends AppCompatActivity {

    /**
     * Sets the shared ScheduleCounter value first, then starts the verification screen. A caller
     * that skips this helper would leave the previous action code in place.
     */
    private void openForgotPasswordVerification(String email, String phoneNumber, int actionType) {
        ScheduleCounter.getInstance().setValue(actionType);
        Intent intent = new Intent(ResetPinWarningActivity.this, ForgotPasswordActivity.class);
        intent.putExtra("email", email);
        intent.putExtra("mobile", phoneNumber);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_deactivate);
        TextView backButton = findViewById(R.id.btnBack);
        backButton.setText("< " + getString(R.string.reset_pin));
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
                // The stored PIN picks the action code, as on SecurityListActivity: none (empty or
                // "None") sends 117; a set PIN sends 106.
                if (SessionManager.getInstance().isParentPinNotSet()) {
                    // Email and mobile come from the session's child-added info result. If either
                    // getChildAddedInfo() or getResult() returns null, this chained call throws a
                    // NullPointerException.
                    openForgotPasswordVerification(SessionManager.getInstance().getChildAddedInfo().getResult().getEmail(),
                            SessionManager.getInstance().getChildAddedInfo().getResult().getMobile(), 117);
                } else {
                    openForgotPasswordVerification(SessionManager.getInstance().getChildAddedInfo().getResult().getEmail(),
                            SessionManager.getInstance().getChildAddedInfo().getResult().getMobile(), 106);
                }
            }
        });
    }
}
