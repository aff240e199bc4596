/*
 * Screen that fetches the parent's subscription data when it opens and decides from that data what
 * its single button does. onCreate attaches the button listener and then starts
 * fetchSubscriptionPlans. A 200 response sets the plan description and stores either
 * "UPGRADE_PLAN" or "MOVE_TO_DASHBOARD" as the button's tag. The click handler reads that tag: an
 * upgrade leads to the payment screen, or to a ChildWarningDialog while a child is being
 * monitored, and any other tag finishes the activity.
 */
package com.norriro.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norriro.R;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.dialogs.ChildWarningDialog;
import com.norriro.helpers.LoadingDialog;
import com.norriro.parent.models.SubsProductIdResponse;
import com.norriro.parent.models.SubscriptionPlan;
import com.norriro.parent.ui.activity.Payment.InitPaymentActivity;
import com.norriro.rest.service.GetFailureError;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.responce.GetAllChildInfo.ChildAddedInfoResult;
import com.norriro.session.SessionManager;
import com.norriro.utility.prefs.PrefsHelper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoMoreChildActivity extends AppCompatActivity {
    TextView kidUsingText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_more_child);
        kidUsingText = findViewById(R.id.tvKidUsing);
        findViewById(R.id.btnChangePlan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action comes from the tag that updateChangePlanButton stores; the comparison
                // ignores case.
                if (((String) findViewById(R.id.btnChangePlan).getTag()).equalsIgnoreCase("UPGRADE_PLAN")) {
                    ChildAddedInfoResult childAddedInfoResult = ChildMonitorUtils.getMonitoringChild();
                    // While a child is being monitored, upgrading shows a ChildWarningDialog for
                    // that child with code 505 instead of opening payment.
                    if (ChildMonitorUtils.getMonitoringChild() != null) {
                        ChildWarningDialog dialog = new ChildWarningDialog(NoMoreChildActivity.this);
                        dialog.show(childAddedInfoResult, 505, new ChildWarningDialog.ChildWarningListener() {
                            @Override
                            public void onPrimaryAction() {

                            }

                            @Override
                            public void onSecondaryAction() {

                            }
                        });
                    } else {
                        openPaymentScreen();
                    }
                } else {
                    finish();
                }
            }
        });
        // Called after the listener is attached, so the button already responds while the request
        // is still pending.
        fetchSubscriptionPlans();
    }

    private void openPaymentScreen() {

        startActivity(new Intent(NoMoreChildActivity.this, InitPaymentActivity.class));
    }

    /**
     * Shows a loading dialog, then asynchronously requests subscription product IDs for the
     * session's parent ID; both callbacks dismiss the dialog, and failures are passed to
     * GetFailureError.
     */
    private void fetchSubscriptionPlans() {
        LoadingDialog loadingDialog = new LoadingDialog(NoMoreChildActivity.this);
        loadingDialog.show();
        ApiClient.getInstance().getApiClient().getSubscriptionProductIDs(SessionManager.getInstance().getParentId()).enqueue(new Callback<SubsProductIdResponse>() {
            @Override
            public void onFailure(Call<SubsProductIdResponse> call, Throwable t) {
                GetFailureError.getFailureError(t, NoMoreChildActivity.this);
                loadingDialog.dismiss();

            }

            @Override
            public void onResponse(Call<SubsProductIdResponse> call, Response<SubsProductIdResponse> response) {
                try {
                    loadingDialog.dismiss();
                    // A null body is ignored. Status 200 updates the description and the button,
                    // and any other status shows the API's error. Exceptions thrown here, such as
                    // from a null subscription object, are printed and swallowed, leaving the
                    // screen unchanged.
                    if (response.body() != null) {
                        if (response.body().getStatusCode() == 200) {
                            // The description changes only when there is a current plan with a
                            // non-empty SKU, while the button is updated either way.
                            if (response.body().getSubscription().getCurrentPlan() != null && !TextUtils.isEmpty(response.body().getSubscription().getCurrentPlan().getSku())) {
                                setPlanDescription(response.body().getSubscription().getCurrentPlan().getSku());
                            }
                            updateChangePlanButton(response.body().getSubscription().getAvailablePlanList());
                        } else {
                            ChildMonitorUtils.showApiError(NoMoreChildActivity.this, response.body().getError());
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Maps four SKU strings to description resources; "10000" and "10001" share the same text, and
     * any other SKU leaves the view unchanged.
     */
    private void setPlanDescription(String sku) {
        if (sku.equalsIgnoreCase("10001"))
            kidUsingText.setText(getString(R.string.first_plan_description_new));
        else if (sku.equalsIgnoreCase("10002"))
            kidUsingText.setText(getString(R.string.second_plan_description));
        else if (sku.equalsIgnoreCase("10007"))
            kidUsingText.setText(getString(R.string.duo_plan_warning));
        else if (sku.equalsIgnoreCase("10000"))
            kidUsingText.setText(getString(R.string.first_plan_description_new));
    }

    /**
     * Offers an upgrade only when some available plan allows more children than the stored
     * "maxChildAllowed" preference. For example, plans allowing 1 and 3 against a stored 2 give 3
     * > 2, so the button reads upgrade, while a stored 3 makes it continue to the dashboard.
     */
    private void updateChangePlanButton(ArrayList<SubscriptionPlan> availablePlanList) {
        int maxPossibleChilds = getMaxChildsAllowed(availablePlanList);
        if (maxPossibleChilds > PrefsHelper.getInt("maxChildAllowed")) {
            findViewById(R.id.btnChangePlan).setTag("UPGRADE_PLAN");
            ((TextView) findViewById(R.id.btnChangePlan)).setText(getString(R.string.upgrade_plan));
        } else {
            findViewById(R.id.btnChangePlan).setTag("MOVE_TO_DASHBOARD");
            ((TextView) findViewById(R.id.btnChangePlan)).setText(getString(R.string.countinue_to_dashboard));

        }

    }

    /**
     * Linear scan for the largest getMaxChildsAllowed value; an empty list returns 0, which never
     * exceeds a stored limit of 0 or more.
     */
    private int getMaxChildsAllowed(ArrayList<SubscriptionPlan> availablePlans) {

        int maxChildAllowed = 0;
        for (SubscriptionPlan currentPlan : availablePlans) {
            if (maxChildAllowed < currentPlan.getMaxChildsAllowed()) {
                maxChildAllowed = currentPlan.getMaxChildsAllowed();
            }
        }
        return maxChildAllowed;
    }


}
