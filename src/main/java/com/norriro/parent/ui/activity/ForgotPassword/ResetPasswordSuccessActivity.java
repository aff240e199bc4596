package com.norriro.parent.ui.activity.ForgotPassword;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.norriro.R;
import com.norriro.helpers.AppUtils;

public class ResetPasswordSuccessActivity extends AppCompatActivity {
    Handler h;

    @Override
    public void onBackPressed() {
        AppUtils.resetAppToTutorial(ResetPasswordSuccessActivity.this, "SPLASH SCREEN");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_password);

        Runnable r = new Runnable() {
            public void run() {
                ResetPasswordSuccessActivity.this.onBackPressed();
            }
        };

        h = new Handler();
        h.postDelayed(r, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        h.removeCallbacksAndMessages(null);
    }
}
