/*
 * Displays the address from the "email" extra with most of its local part masked, and requests an
 * email one-time code for that address when the button is pressed.
 */
package com.norriro.parent.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norriro.R;
import com.norriro.core.ChildMonitorUtils;

public class SendOtpEmailActivity extends AppCompatActivity {

    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendotp_email);
        TextView tvEmail = findViewById(R.id.tvEmailAddress);
        email = getIntent().getStringExtra("email");
        int index = email.indexOf("@");
        if (!email.equalsIgnoreCase("")) {
            // Mask the local part, leaving its last two characters visible
            StringBuilder maskedEmail = new StringBuilder(email);
            for (int i = 0; i < index - 2; i++) {
                maskedEmail.setCharAt(i, 'x');
            }
            tvEmail.setText(maskedEmail);
        }

        findViewById(R.id.btnSendOtp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The unmasked address from the extra is sent, not the text shown.
                ChildMonitorUtils.sendEmailOtp(SendOtpEmailActivity.this, email, true);
            }
        });
    }
}
