/*
 * Shows an animated success screen, then sends the user on through the post-login routing when
 * they tap the dashboard button.
 */
package com.norriro.parent.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.norriro.R;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.utility.ScheduleCounter;

public class KidSuccessActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_kid_success);

        // Resets the shared counter to 0. The delete screen only proceeds when this counter holds
        // 110.
        ScheduleCounter.getInstance().setValue(0);
        ImageView kidSuccessImageView = findViewById(R.id.ivKidSuccess);
        // Glide plays the drawable as an animated GIF, tied to this activity's lifecycle.
        Glide.with(this).asGif().load(R.drawable.kid_success_1).
                into(kidSuccessImageView);

        findViewById(R.id.btnTakeMeDashboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChildMonitorUtils.routeAfterLogin(KidSuccessActivity.this, null);
            }
        });
    }
}
