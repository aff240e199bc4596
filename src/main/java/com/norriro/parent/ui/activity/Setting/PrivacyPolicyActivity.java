/*
 * Shows the privacy policy layout with a back button, labelled "< " plus the policy title, that
 * closes the screen.
 */
package com.norriro.parent.ui.activity.Setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norriro.R;

public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        TextView backButton = findViewById(R.id.btnBack);
        // The text itself comes from the layout; this screen only sets the back label and its
        // click action.
        backButton.setText("< " + getString(R.string.privacy_policy_txt));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
