/*
 * Shows the legal menu. Its three rows open the privacy policy, the terms and conditions, and the
 * about screen. Each row starts its activity with no extras and leaves this screen on the back
 * stack. Back closes the screen.
 */
package com.norriro.parent.ui.activity.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norriro.R;
import com.norriro.parent.ui.activity.AboutUsActivity;

public class LegalListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal);

        // A plain startActivity keeps this list under the opened screen, so back from there
        // returns here.
        findViewById(R.id.layoutPrivacyPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LegalListActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.layoutTC).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LegalListActivity.this, TermAndConditionActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.layoutAbout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LegalListActivity.this, AboutUsActivity.class);
                startActivity(intent);
            }
        });

        // The back label is built as "< " plus the screen title, the same pattern the other
        // settings screens use.
        TextView backButton = findViewById(R.id.btnBack);
        backButton.setText("< " + getString(R.string.legal));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
