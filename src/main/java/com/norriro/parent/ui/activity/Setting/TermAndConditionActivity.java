/*
 * Shows the terms and conditions text from the layout and adds inter-word justification on Android
 * 8.0 or later. The back button, labelled "< " plus the title, closes the screen.
 */
package com.norriro.parent.ui.activity.Setting;

import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norriro.R;

public class TermAndConditionActivity extends AppCompatActivity {

    TextView dataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions_2);
        TextView backButton = findViewById(R.id.btnBack);

        dataView = findViewById(R.id.tvData);

        // setJustificationMode exists only from API 26 (Build.VERSION_CODES.O). Older devices skip
        // it and keep the default unjustified text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dataView.setJustificationMode(
                    Layout.JUSTIFICATION_MODE_INTER_WORD
            );
        }

        backButton.setText("< " + getString(R.string.terms_conditions_title));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
