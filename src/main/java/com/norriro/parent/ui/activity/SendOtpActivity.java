/*
 * Shows the account's mobile number with all but its last four characters masked, and moves on to
 * the one-time code entry screen when the button is pressed. The number is read from the session's
 * child list result, which is dereferenced directly when the screen opens.
 */
package com.norriro.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norriro.R;
import com.norriro.session.SessionManager;
import com.norriro.utility.ScheduleCounter;

public class SendOtpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_otp);
        TextView tvMobile = findViewById(R.id.tvMobileNumber);
        String msisdn = SessionManager.getInstance().getChildAddedInfo().getResult().getMobile();
        StringBuilder mobileNumberSb = new StringBuilder(msisdn);
        // An empty number leaves the text view with its layout default.
        if (!msisdn.equalsIgnoreCase("")) {
            // Every character except the last four becomes 'x': the 10-character 9876543210
            // becomes xxxxxx3210. A number of four characters or fewer stays unmasked.
            for (int i = 0; i < mobileNumberSb.length() - 4; i++) { // 4 -> number of digits to skip at the end
                mobileNumberSb.setCharAt(i, 'x');
            }
            tvMobile.setText(mobileNumberSb);
        }
        findViewById(R.id.btnSendOtp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The counter is set to 103 before SubmitOtpActivity opens, and that screen
                // receives the unmasked mobile and email.
                ScheduleCounter.getInstance().setValue(103);
                startActivity(new Intent(SendOtpActivity.this, SubmitOtpActivity.class)
                        .putExtra("mobile", SessionManager.getInstance().getChildAddedInfo().getResult().getMobile())
                        .putExtra("email", SessionManager.getInstance().getChildAddedInfo().getResult().getEmail()));
            }
        });
    }
}
