/*
 * Shows the PIN-success layout, then after 2000 ms starts SplashActivity in a new task and closes
 * every activity below this one in the current task, along with this one.
 */
package com.norriro.parent.ui.activity.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.norriro.R;
import com.norriro.parent.ui.activity.SplashActivity;

public class PinSuccessActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_success);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // finishAffinity runs after the start call, so SplashActivity is already launched
                // when this task's stack is cleared.
                startActivity(new Intent(PinSuccessActivity.this, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                finishAffinity();
            }
        }, 2000);
    }
}
