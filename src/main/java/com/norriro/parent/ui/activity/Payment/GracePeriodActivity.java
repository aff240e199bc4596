/*
 * Shows the grace-period payment warning and opens Google Play subscription management for the
 * current plan. onCreate starts an asynchronous fetch of the parent's subscription data and stores
 * the current plan in subscriptionPlan. The update-payment button, wired in onResume, reads that
 * field, so a tap before a successful response only shows a retry toast. The warning wording
 * depends on whether the session is a child or a parent login. While the screen is started, a
 * local UPDATE_PAYMENT_PAGE broadcast re-runs the post-login routing.
 */
package com.norriro.parent.ui.activity.Payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norriro.R;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.helpers.AppUtils;
import com.norriro.parent.models.SubsProductIdResponse;
import com.norriro.parent.models.SubscriptionPlan;
import com.norriro.rest.service.GetFailureError;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.session.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GracePeriodActivity extends AppCompatActivity {

    /**
     * Stays null until loadSubscriptionPlan receives a 200 status; openSubscriptionManagement
     * checks for that before building its intent.
     */
    SubscriptionPlan subscriptionPlan;
    // Re-routes the user once the payment state has been updated elsewhere
    private BroadcastReceiver updatePaymentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter registered in onStart admits only this action, so other actions are not
            // delivered here.
            if (action.equals("UPDATE_PAYMENT_PAGE")){
                ChildMonitorUtils.routeAfterLogin(GracePeriodActivity.this, null);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grace_period);

        loadSubscriptionPlan();

        // Sessions marked loggedInAsChild, compared case-insensitively, get the child wording; any
        // other login value gets the parent wording.
        if (SessionManager.getInstance().getLoggedInAs().equalsIgnoreCase("loggedInAsChild")){
            TextView tvWarningDetail = findViewById(R.id.tvWarningDetails);
            tvWarningDetail.setText(getString(R.string.child_grace_payment_warning));
        } else {
            TextView tvWarningDetail = findViewById(R.id.tvWarningDetails);
            tvWarningDetail.setText(getString(R.string.grace_payment_warning));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        findViewById(R.id.btnUpdatePaymentInfo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openSubscriptionManagement();
            }
        });
    }

    private void loadSubscriptionPlan() {
        // The lookup is keyed by the session's parent id. A failed call goes to the shared error
        // handler and leaves subscriptionPlan unset.
        ApiClient.getInstance().getApiClient().getSubscriptionProductIDs(SessionManager.getInstance()
                .getParentId()).enqueue(new Callback<SubsProductIdResponse>() {

            @Override
            public void onFailure(Call<SubsProductIdResponse> call, Throwable t) {
                GetFailureError.getFailureError(t, GracePeriodActivity.this);
            }

            @Override
            public void onResponse(Call<SubsProductIdResponse> call,
                                   Response<SubsProductIdResponse> response) {
                try {
                    // A null body is ignored with no message, and a non-200 status shows the API's
                    // error instead of storing a plan.
                    if (response.body() != null) {
                        int status = response.body().getStatusCode();
                        if (status == 200) {
                            GracePeriodActivity.this.subscriptionPlan = response.body().getSubscription().getCurrentPlan();
                        } else {
                            ChildMonitorUtils.showApiError(GracePeriodActivity.this, response
                                    .body().getError());
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading the body, such as a missing subscription object,
                    // is only logged, and the plan stays unset.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updatePaymentReceiver);
    }

    private void openSubscriptionManagement() {
        // A missing plan or an empty SKU both mean there is nothing to open yet, so the user is
        // asked to try again.
        if (subscriptionPlan == null || TextUtils.isEmpty(subscriptionPlan.getSku())) {
            AppUtils.showToast(this, "Please try again");
        } else {
            // The Play Store subscriptions page is opened with the plan's SKU and the app package
            // as query parameters.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?sku=" + subscriptionPlan.getSku() + "&package=" + "com.norriro"));
            startActivity(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATE_PAYMENT_PAGE");
        // Unregistering first means repeated onStart calls leave a single registration, so each
        // broadcast triggers routing once.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updatePaymentReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(updatePaymentReceiver, intentFilter);
    }

}
