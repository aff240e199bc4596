package com.norriro.parent.ui.activity.Payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.norriro.R;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.dialogs.ChildWarningDialog;
import com.norriro.rest.service.responce.GetAllChildInfo.ChildAddedInfoResult;

public class PaymentPlanUpgradeActivity extends AppCompatActivity {

    private void openInitPayment() {
        startActivity(new Intent(this, InitPaymentActivity.class));
    }

    /**
     * Logs the btn_upgrade analytics event first. While a child is being monitored it shows the
     * warning dialog with code 505; otherwise it opens InitPaymentActivity.
     */
    private void onUpgradeClicked() {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(PaymentPlanUpgradeActivity.this);
        Bundle bundle = new Bundle();
        bundle.putString("upgrade", "true");
        mFirebaseAnalytics.logEvent("btn_upgrade", bundle);


        ChildAddedInfoResult mChildAddedInfoResult = ChildMonitorUtils.getMonitoringChild();
        // The check uses a second getMonitoringChild call while the dialog uses the first result.
        // The two agree only if getMonitoringChild returns the same value each time.
        if (ChildMonitorUtils.getMonitoringChild() != null) {

            ChildWarningDialog childWarningDialog = new ChildWarningDialog(PaymentPlanUpgradeActivity.this);
            childWarningDialog.show(mChildAddedInfoResult, 505, new ChildWarningDialog.ChildWarningListener() {
                // Both callbacks are empty, so after the dialog closes this screen stays open
                // whichever way it ends.
                @Override
                public void onPrimaryAction() {

                }

                @Override
                public void onSecondaryAction() {

                }
            });
        } else {
            openInitPayment();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plan_upgrade_activity);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The free plan only closes this screen, with no analytics event.
        findViewById(R.id.btn_free_plan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // This is set again on every resume, and each set replaces the previous listener.
        findViewById(R.id.btnUpgradeNow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onUpgradeClicked();
            }
        });

    }
}
