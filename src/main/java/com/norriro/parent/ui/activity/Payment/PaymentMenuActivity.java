/*
 * Payment settings hub that loads the parent's current subscription plan from the API and wires
 * menu rows to view, change, update, deactivate or cancel it. loadSubscriptionPlan stores the plan
 * in currentPlan and calls showPlanDetails, which fills in the name and child count. For one-child
 * plans, showPlanDetails also hides the update-payment and history rows. The change, deactivate
 * and cancel actions first call ChildMonitorUtils.getMonitoringChild(); when it returns a child
 * they show a ChildWarningDialog instead of going on. Update-payment and cancel read currentPlan,
 * so they depend on the load having finished.
 */
package com.norriro.parent.ui.activity.Payment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norriro.R;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.dialogs.ChildWarningDialog;
import com.norriro.helpers.LoadingDialog;
import com.norriro.parent.models.SubsProductIdResponse;
import com.norriro.parent.models.SubscriptionPlan;
import com.norriro.parent.ui.activity.ForgotPassword.ForgotPasswordActivity;
import com.norriro.rest.service.GetFailureError;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.responce.GetAllChildInfo.ChildAddedInfoResult;
import com.norriro.session.SessionManager;
import com.norriro.utility.ScheduleCounter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentMenuActivity extends AppCompatActivity {

    /**
     * Set only by a status-200 response in loadSubscriptionPlan, and null until then.
     */
    SubscriptionPlan currentPlan;

    private void openCurrentPlanDetails() {
        startActivity(new Intent(this, CurrentPlanDetailsActivity.class));
    }

    /**
     * The dialog is dismissed before the body is inspected. Transport failures are reported
     * through GetFailureError.
     */
    private void loadSubscriptionPlan() {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        ApiClient.getInstance().getApiClient()
                .getSubscriptionProductIDs(SessionManager.getInstance().getParentId())
                .enqueue(new Callback<SubsProductIdResponse>() {
                    @Override
                    public void onResponse(Call<SubsProductIdResponse> call, Response<SubsProductIdResponse> response) {
                        try {
                            loadingDialog.dismissSilently();
                            // Retrofit gives unsuccessful responses a null body, so they close the
                            // dialog without any message.
                            if (response.body() != null) {
                                if (response.body().getStatusCode() == 200) {
                                    // Stored before showPlanDetails so the click handlers later
                                    // act on the same plan that is on screen.
                                    currentPlan = response.body().getSubscription().getCurrentPlan();
                                    showPlanDetails(currentPlan);
                                } else {
                                    ChildMonitorUtils.showApiError(PaymentMenuActivity.this, response.body().getError());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<SubsProductIdResponse> call, Throwable t) {
                        loadingDialog.dismissSilently();
                        GetFailureError.getFailureError(t, PaymentMenuActivity.this);
                    }
                });
    }

    private void openInitPayment() {
        startActivity(new Intent(PaymentMenuActivity.this, InitPaymentActivity.class));
    }

    /**
     * If a child is being monitored, shows the warning dialog with code 501 and does nothing more.
     * Otherwise it sets the shared ScheduleCounter value and opens ForgotPasswordActivity with the
     * session's email and mobile, the same route PaymentCancelWarningActivity takes for SKU 10000.
     */
    private void deactivatePlan() {
        if (ChildMonitorUtils.getMonitoringChild() != null) {
            ChildWarningDialog childWarningDialog = new ChildWarningDialog(this);
            childWarningDialog.show(ChildMonitorUtils.getMonitoringChild(), 501, new ChildWarningDialog.ChildWarningListener() {
                @Override
                public void onPrimaryAction() {
                }

                @Override
                public void onSecondaryAction() {
                }
            });
        } else {
            ScheduleCounter.getInstance().setValue(126);
            startActivity(new Intent(this, ForgotPasswordActivity.class)
                    .putExtra("email", SessionManager.getInstance().getChildAddedInfo().getResult().getEmail())
                    .putExtra("mobile", SessionManager.getInstance().getChildAddedInfo().getResult().getMobile()));
        }
    }

    private void openUpdatePayment() {
        // Opens the Play Store subscriptions page for the current plan's SKU and this package.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?sku="
                + currentPlan.getSku() + "&package=com.norriro")));
    }

    private void showPlanDetails(SubscriptionPlan currentPlan) {
        ((TextView) findViewById(R.id.tvPlanName)).setText(currentPlan.getTitle());
        // A plan allowing exactly one child hides update-payment and history. Any other count
        // shows both rows.
        int childCount = currentPlan.getMaxChildsAllowed();
        if (childCount == 1) {
            findViewById(R.id.layoutUpdatePayment).setVisibility(View.GONE);
            findViewById(R.id.layoutPaymentHistory).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layoutUpdatePayment).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutPaymentHistory).setVisibility(View.VISIBLE);
        }
        // Picks the noun from the count: 1 gives "1 child" and 3 gives "3 children".
        if (childCount < 2) {
            ((TextView) findViewById(R.id.tvMaxChildCount)).setText(childCount + " child");
        } else {
            ((TextView) findViewById(R.id.tvMaxChildCount)).setText(childCount + " children");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_menu);

        TextView btnBack = findViewById(R.id.btnBack);
        btnBack.setText("< "+getString(R.string.payment_info));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Called only on create, so returning from another screen does not reload the plan.
        loadSubscriptionPlan();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // All row listeners are set again on each resume, replacing the earlier handlers.
        findViewById(R.id.layoutCurrentPlan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCurrentPlanDetails();
            }
        });

        // Replaces the back listener set in onCreate with one that also calls finish.
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.layoutPaymentHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PaymentMenuActivity.this,PaymentHistoryActivity.class);
                startActivity(intent);
            }
        });

        // Change plan opens InitPaymentActivity only when no child is being monitored. Otherwise
        // it shows the warning dialog with code 505.
        findViewById(R.id.layoutChangePlan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChildAddedInfoResult monitoringChild = ChildMonitorUtils.getMonitoringChild();

                if (ChildMonitorUtils.getMonitoringChild() != null) {
                    ChildWarningDialog childWarningDialog = new ChildWarningDialog(PaymentMenuActivity.this);
                    childWarningDialog.show(monitoringChild, 505, new ChildWarningDialog.ChildWarningListener() {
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
        });

        findViewById(R.id.layoutUpdatePayment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUpdatePayment();
            }
        });

        findViewById(R.id.layoutDeactivatePlan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deactivatePlan();
            }
        });

        // Cancel uses the same guard as change plan and then passes currentPlan as CURRENT_PLAN.
        // PaymentCancelWarningActivity finishes immediately if that parcelable is missing.
        findViewById(R.id.layoutCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChildAddedInfoResult monitoringChild = ChildMonitorUtils.getMonitoringChild();

                if (ChildMonitorUtils.getMonitoringChild() != null) {
                    ChildWarningDialog childWarningDialog = new ChildWarningDialog(PaymentMenuActivity.this);
                    childWarningDialog.show(monitoringChild, 505, new ChildWarningDialog.ChildWarningListener() {
                        @Override
                        public void onPrimaryAction() {
                        }

                        @Override
                        public void onSecondaryAction() {
                        }
                    });
                } else {
                    Intent intent = new Intent(PaymentMenuActivity.this, PaymentCancelWarningActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("CURRENT_PLAN", currentPlan);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }
}
