/*
 * Shows the password-changed screen for two seconds, then sends the app back to its start via
 * AppUtils.resetAppToTutorial, which is also what pressing back does at any time.
 */
package com.norriro.parent.ui.activity.ForgotPassword;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.norriro.R;
import com.norriro.helpers.AppUtils;

public class ResetPasswordSuccessActivity extends AppCompatActivity {
    Handler handler;

    @Override
    public void onBackPressed() {
        AppUtils.resetAppToTutorial(ResetPasswordSuccessActivity.this, "SPLASH SCREEN");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_password);

        Runnable backToStart = new Runnable() {
            public void run() {
                ResetPasswordSuccessActivity.this.onBackPressed();
            }
        };

        handler = new Handler();
        handler.postDelayed(backToStart, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed runnable so it cannot call onBackPressed after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
