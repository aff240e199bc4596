package com.norriro.parent.ui.activity.ForgotPassword;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norriro.R;
import com.norriro.parent.ui.activity.SendOtpEmailActivity;
import com.norriro.parent.ui.activity.SubmitOtpActivity;

/**
 * Hands the forgot-password OTP over to the screen for the channel chosen on
 * ForgotPasswordActivity ("CheckedID"); it has no screen of its own.
 */
public class FPOTPActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String email = getIntent().getStringExtra("email");
        if (getIntent().getIntExtra("CheckedID", R.id.rbPhone) == R.id.rbEmail) {
            // Sends the code to the address and then opens VerifyOTPEmailActivity.
            startActivity(new Intent(this, SendOtpEmailActivity.class).putExtra("email", email));
        } else {
            // SubmitOtpActivity sends the SMS code itself when it opens.
            startActivity(new Intent(this, SubmitOtpActivity.class)
                    .putExtra("mobile", getIntent().getStringExtra("mobile"))
                    .putExtra("email", email));
        }
        finish();
    }
}
