/*
 * Shows the parent's current subscription plan and offers one button that either cancels or
 * restores it. onCreate picks the button's label and a string tag from the stored subscription
 * status. fetchCurrentPlan then loads the plan from the server into currentPlan, and
 * showPlanDetails fills in the name, price, renewal date and child limit. The tag is the state
 * these steps share. The click handler set in onResume reads it to choose between the Play Store
 * subscription page and onCancelPlanClick, and showPlanDetails reads it to relabel the button for
 * the free plan.
 */
package com.norriro.parent.ui.activity.Payment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norriro.R;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.dialogs.ChildWarningDialog;
import com.norriro.helpers.AppUtils;
import com.norriro.helpers.DateUtils;
import com.norriro.helpers.LoadingDialog;
import com.norriro.parent.models.SubsProductIdResponse;
import com.norriro.parent.models.SubscriptionPlan;
import com.norriro.parent.ui.activity.ForgotPassword.ForgotPasswordActivity;
import com.norriro.rest.service.GetFailureError;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.session.SessionManager;
import com.norriro.utility.ScheduleCounter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CurrentPlanDetailsActivity extends AppCompatActivity {

    /**
     * Holds the plan only after fetchCurrentPlan succeeds; it is null until then.
     */
    SubscriptionPlan currentPlan;
    /**
     * Its tag holds the action the next tap performs: SUBSCRIPTION_RESTORED or
     * SUBSCRIPTION_CANCELLED.
     */
    TextView cancelPlanButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_plan);
        TextView backButton = findViewById(R.id.btnBack);
        cancelPlanButton = findViewById(R.id.btnCancelPlan);
        cancelPlanButton.setVisibility(View.GONE);
        backButton.setText("< " + getString(R.string.current_plan));
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // The null check comes first because the status may be unset. A status of
        // SUBSCRIPTION_CANCELLED makes the button offer a restore instead of a cancel.
        if (SessionManager.getInstance().getSubscriptionStatus() != null && SessionManager.getInstance().getSubscriptionStatus().equalsIgnoreCase("SUBSCRIPTION_CANCELLED")) {
            cancelPlanButton.setText(getString(R.string.restore_plan));
            cancelPlanButton.setTag("SUBSCRIPTION_RESTORED");
        } else {
            //Set cancel plan text and tag
            cancelPlanButton.setText(getString(R.string.cancel_plan));
            cancelPlanButton.setTag("SUBSCRIPTION_CANCELLED");
        }
        fetchCurrentPlan();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set again on every resume. The cast relies on onCreate having stored a
        // String tag.
        cancelPlanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((String) cancelPlanButton.getTag()).equalsIgnoreCase("SUBSCRIPTION_RESTORED")) {
                    openPlayStoreSubscriptions();
                } else {
                    onCancelPlanClick();
                }
            }
        });
    }

    private void fetchCurrentPlan() {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // The plan is requested by parent id, and the current plan is read from the response's
        // subscription object.
        ApiClient.getInstance().getApiClient().getSubscriptionProductIDs(SessionManager.getInstance().getParentId())
                .enqueue(new Callback<SubsProductIdResponse>() {
                    @Override
                    public void onFailure(Call<SubsProductIdResponse> call, Throwable e) {
                        loadingDialog.dismissSilently();
                        // The dialog is closed before the shared failure handler reports the
                        // network or conversion error.
                        GetFailureError.getFailureError(e, CurrentPlanDetailsActivity.this);
                    }

                    @Override
                    public void onResponse(Call<SubsProductIdResponse> call, Response<SubsProductIdResponse> response) {
                        try {
                            loadingDialog.dismissSilently();
                            // Retrofit gives a null body for non-2xx replies, so those replies,
                            // like an empty body, leave the plan details blank.
                            if (response.body() != null) {
                                if (response.body().getStatusCode() == 200) {
                                    currentPlan = response.body().getSubscription().getCurrentPlan();
                                    showPlanDetails(currentPlan);
                                } else {
                                    ChildMonitorUtils.showApiError(CurrentPlanDetailsActivity.this, response.body().getError());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void onCancelPlanClick() {
        // SKU 10000, which showPlanDetails labels Free Plan, goes to deactivation. Any other SKU
        // opens the cancel warning screen with the plan passed as CURRENT_PLAN.
        if (currentPlan.getSku().equalsIgnoreCase("10000")) {
            handleDeactivation();
        } else {
            Intent intent = new Intent(this, PaymentCancelWarningActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("CURRENT_PLAN", currentPlan);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void handleDeactivation() {
        // When a child is being monitored, a warning dialog for that child is shown with code 501
        // instead of leaving the screen.
        if (ChildMonitorUtils.getMonitoringChild() != null) {
            ChildWarningDialog dialog = new ChildWarningDialog(this);
            dialog.show(ChildMonitorUtils.getMonitoringChild(), 501, new ChildWarningDialog.ChildWarningListener() {
                @Override
                public void onPrimaryAction() {

                }

                @Override
                public void onSecondaryAction() {

                }
            });
        } else {
            // Otherwise the counter is set to 126, and the forgot-password screen opens with the
            // email and mobile stored in the session.
            ScheduleCounter.getInstance().setValue(126);
            startActivity(new Intent(this, ForgotPasswordActivity.class).putExtra("email", SessionManager.getInstance().getChildAddedInfo().getResult().getEmail()).putExtra("mobile", SessionManager.getInstance().getChildAddedInfo().getResult().getMobile()));
        }
    }

    private void openPlayStoreSubscriptions() {
        // Does nothing until a plan with a SKU has been fetched. The store page receives the
        // plan's SKU and this app's package as query parameters.
        if (currentPlan != null && !TextUtils.isEmpty(currentPlan.getSku())) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?sku=" + currentPlan.getSku() + "&package=com.norriro")));
        }
    }

    private void showPlanDetails(SubscriptionPlan currentPlan) {
        ((TextView) findViewById(R.id.tvPlanName)).setText(currentPlan.getTitle());
        try {
            // The price arrives in micros. For example, 4990000 becomes 4.99, and 1000000 becomes
            // 1.0 because String.valueOf prints the double.
            String priceText = String.valueOf(Long.valueOf(currentPlan.getPurchaseInfo().getPriceAmountMicros()) / 1000000.0);
            // The currency symbol and the amount are joined by a space, and the period label is
            // added after them.
            priceText = AppUtils.getCurrencySymbol(currentPlan.getPurchaseInfo().getPriceCurrencyCode()) + " " + priceText;
            String renewPriceTimeLabel = getString(R.string.monthly);
            // Only P1Y, the ISO 8601 one-year period, gets the yearly label; every other period
            // value keeps the monthly label.
            if (currentPlan.getSubscriptionPeriod().equalsIgnoreCase("P1Y")) {
                renewPriceTimeLabel = getString(R.string.yearly);
            }
            ((TextView) findViewById(R.id.tvPlanPrice)).setText(priceText + " " + renewPriceTimeLabel);
        } catch (Exception ex) {
            // An exception here leaves the price text unchanged, and the rest of the method still
            // runs.
            ex.printStackTrace();
        }

        // For the free plan, the price text set above is replaced by Free Plan and both renewal
        // views are hidden.
        if (currentPlan.getSku().equalsIgnoreCase("10000")) {
            //handle free plan SKU
            findViewById(R.id.tvSubUptoText).setVisibility(View.GONE);
            findViewById(R.id.tvRenewDate).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tvPlanPrice)).setText("Free Plan");
            // The button is relabelled as deactivate only when its tag says it will cancel; a
            // restore button keeps its text.
            if (cancelPlanButton.getTag().equals("SUBSCRIPTION_CANCELLED")) {
                cancelPlanButton.setText(getString(R.string.deactivate_subs));
            }
        } else {
            // For paid plans, the renewal views are shown again and filled with the purchase's
            // expiry time, formatted with DateUtils.dateFormat.
            findViewById(R.id.tvSubUptoText).setVisibility(View.VISIBLE);
            findViewById(R.id.tvRenewDate).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tvRenewDate)).setText(DateUtils.formatMillis(currentPlan.getPurchaseInfo().getExpiryTimeMillis(), DateUtils.dateFormat));
        }
        int childLimit = currentPlan.getMaxChildsAllowed();
        // Values below 2 use the singular, so 1 gives 1 child and 3 gives 3 children.
        if (childLimit < 2) {
            ((TextView) findViewById(R.id.tvChildAllowedUpto)).setText(childLimit + " child");
        } else {
            ((TextView) findViewById(R.id.tvChildAllowedUpto)).setText(childLimit + " children");
        }
    }

}
