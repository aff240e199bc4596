/*
 * Shows a warning before a subscription downgrade, taking the current plan and the new plan from
 * the launching intent's extras. Both plan titles are shown, along with a details line built from
 * the new plan's child limit. The back and cancel buttons just close the screen. The
 * child-selection button passes the same two plans, under the same keys, to
 * DowngradeChildSelectionActivity. Listeners for those two buttons are attached in onResume, so
 * they are set again each time the screen resumes.
 */
package com.norriro.parent.ui.activity.Payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norriro.R;
import com.norriro.parent.models.SubscriptionPlan;

public class DowngradePlanWarningActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downgrade_plan_warning);
        String downgradeDetails;
        // Without extras, the plan labels and details text keep whatever the layout defines.
        if (getIntent().getExtras() != null) {
            SubscriptionPlan currentPlan = getIntent().getExtras().getParcelable("CURRENT_PLAN");
            SubscriptionPlan newPlan = getIntent().getExtras().getParcelable("NEW_SUBSCRIPTION_PLAN");

            String currentTitle = currentPlan.getTitle();
            String newTitle = newPlan.getTitle();

            ((TextView) findViewById(R.id.btnCurrentPlan)).setText(currentTitle);
            ((TextView) findViewById(R.id.btnNewPlan)).setText(newTitle);
            // downgrade_details is a format string, and the new plan's maximum child count fills
            // its placeholder; a limit of 2 is substituted as 2.
            downgradeDetails = getString(R.string.downgrade_details, newPlan.getMaxChildsAllowed());
            ((TextView) findViewById(R.id.tvDowngradeDetails)).setText(downgradeDetails);
        }

        TextView btnBack = findViewById(R.id.btnBack);
        // The back label is the downgrade_plan string prefixed with "< ".
        btnBack.setText("< " + getString(R.string.downgrade_plan));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        findViewById(R.id.btnChildSelection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DowngradePlanWarningActivity.this, DowngradeChildSelectionActivity.class);
                Bundle bundle = new Bundle();
                // The plans are re-read from the launching intent rather than kept in fields, and
                // are forwarded under the same keys so the next screen reads them the same way.
                bundle.putParcelable("CURRENT_PLAN", getIntent().getExtras().getParcelable("CURRENT_PLAN"));
                bundle.putParcelable("NEW_SUBSCRIPTION_PLAN", getIntent().getExtras().getParcelable("NEW_SUBSCRIPTION_PLAN"));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        findViewById(R.id.btnCancelPlan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
