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

/**
 * Warning screen before a PIN reset or setup. It shares its layout with the account-removal
 * warning.
 */
public class ResetPinWarningActivity extends AppCompatActivity {

    /**
     * The code is stored on ScheduleCounter before startActivity, so it is in place when the
     * verification screen launches.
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
                // The label text picks the action code. Text equal to set_up_pin, ignoring case,
                // sends 117; any other text sends 106.
                TextView tv = (TextView) findViewById(R.id.tvResetPin);
                String text = tv.getText().toString();
                if (text.equalsIgnoreCase(getString(R.string.set_up_pin))) {
                    openForgotPasswordVerification(SessionManager.getInstance().getLoginResponse().getResult().getEmail(),
                            SessionManager.getInstance().getLoginResponse().getResult().getMobile(), 117);
                } else {
                    openForgotPasswordVerification(SessionManager.getInstance().getLoginResponse().getResult().getEmail(),
                            SessionManager.getInstance().getLoginResponse().getResult().getMobile(), 106);
                }
            }
        });
    }
}
