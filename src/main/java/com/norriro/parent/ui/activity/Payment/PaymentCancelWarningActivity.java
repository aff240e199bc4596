/*
 * Warns a parent before cancelling the plan passed in as the CURRENT_PLAN parcelable and, after
 * confirmation, starts the cancellation route for that plan. onCreate finishes at once when no
 * plan arrives, so later code reads plan without checking it. Cancel opens a PlanDeleteDialog
 * whose confirm callback calls openSubscriptionCancellation. For SKU 10000 that sets the shared
 * ScheduleCounter value and opens ForgotPasswordActivity with the session's email and mobile. For
 * any other SKU it opens the Play Store subscriptions page.
 */
package com.norriro.parent.ui.activity.Payment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norriro.R;
import com.norriro.dialogs.PlanDeleteDialog;
import com.norriro.helpers.DateUtils;
import com.norriro.parent.models.SubscriptionPlan;
import com.norriro.parent.ui.activity.ForgotPassword.ForgotPasswordActivity;
import com.norriro.session.SessionManager;
import com.norriro.utility.ScheduleCounter;

public class PaymentCancelWarningActivity extends AppCompatActivity {

    SubscriptionPlan plan;

    private void openSubscriptionCancellation() {
        // SKU "10000" is the free plan, which is not billed through the Play Store
        if (plan.getSku().equalsIgnoreCase("10000")) {
            ScheduleCounter.getInstance().setValue(126);
            startActivity(new Intent(this, ForgotPasswordActivity.class)
                    .putExtra("email", SessionManager.getInstance().getChildAddedInfo().getResult().getEmail())
                    .putExtra("mobile", SessionManager.getInstance().getChildAddedInfo().getResult().getMobile()));
        } else {
            // The page URL carries this plan's SKU and the app package, so the store shows this
            // particular subscription.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?sku="
                    + plan.getSku() + "&package=com.norriro")));
        }
    }

    private void showCancelConfirmation() {
        new PlanDeleteDialog(this).show(new PlanDeleteDialog.PlanDeleteListener() {
            @Override
            public void onConfirm() {
                openSubscriptionCancellation();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_cancel);

        if (getIntent().getExtras() != null) {
            plan = getIntent().getExtras().getParcelable("CURRENT_PLAN");
        }

        // Covers both a missing extras bundle and a missing parcel. Returning right after finish
        // keeps the header code below from using a null plan.
        if (plan == null) {
            finish();
            return;
        }

        TextView btnBack = findViewById(R.id.btnBack);
        btnBack.setText("< " + getString(R.string.cancel_plan));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvHeader = findViewById(R.id.tvHeader);

        if (plan.getSku().equalsIgnoreCase("10000")) {
            tvHeader.setText(getString(R.string.free_cancel_header, plan.getTitle()));
        } else {
            // Paid plans show the expiry time from their purchase info, formatted with
            // DateUtils.dateFormat. The free-plan header takes only the title.
            String expiryDate = DateUtils.formatMillis(plan.getPurchaseInfo().getExpiryTimeMillis(), DateUtils.dateFormat);
            tvHeader.setText(getString(R.string.cancel_header, plan.getTitle(), expiryDate));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelConfirmation();
            }
        });

        findViewById(R.id.btnGoBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
