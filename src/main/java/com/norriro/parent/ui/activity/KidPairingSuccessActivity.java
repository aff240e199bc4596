/*
 * Confirmation screen shown after pairing: it names the child from the optional "childName" extra,
 * then hands over to the post-login routing after two seconds.
 */
package com.norriro.parent.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norriro.R;
import com.norriro.core.ChildMonitorUtils;

public class KidPairingSuccessActivity extends AppCompatActivity {
    /**
     * Built on the main thread, so the delayed routing runs on the UI thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_successfully_paired);

        TextView successHeader = findViewById(R.id.tv_header_2);

        // Without the extra, the header keeps its layout text.
        if (getIntent().hasExtra("childName")) {
            successHeader.setText(String.format("You are all set to monitor %s.",
                    getIntent().getStringExtra("childName")));
        }
        // Move on after showing this screen for two seconds, unless it was left before then
        handler.postDelayed(new Runnable(){
            @Override
            public void run(){
                ChildMonitorUtils.routeAfterLogin(KidPairingSuccessActivity.this, null);
            }
        },2000);
    }

    @Override
    protected void onDestroy() {
        // Dropping every pending callback keeps routing from starting after this screen is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
