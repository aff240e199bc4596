/*
 * Lets the parent choose which children to keep before switching to a plan with a lower child
 * limit. It then buys that plan through Play Billing and deletes every child left unselected.
 * onCreate builds and connects the billing client and fills the child list from the session. The
 * pay button checks the selection against the limit of NEW_SUBSCRIPTION_PLAN, then launches a flow
 * that replaces the CURRENT_PLAN subscription with the details in AppUtils.skuDetails. Each
 * updated purchase passes through handlePurchase, acknowledgePurchase and verifyPurchase. After
 * server verification, removeChild deletes the unselected children, and the success screen opens
 * once deletedCount reaches their number.
 */
package com.norriro.parent.ui.activity.Payment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.norriro.AppController;
import com.norriro.R;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.adapters.ChildSelectAdapter;
import com.norriro.helpers.AppUtils;
import com.norriro.helpers.LoadingDialog;
import com.norriro.parent.models.PaymentPlanPurchase;
import com.norriro.parent.models.SubscriptionPlan;
import com.norriro.parent.models.SystemLogs;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.DeleteChild;
import com.norriro.rest.service.responce.BaseResponce;
import com.norriro.rest.service.responce.GetAllChildInfo.ChildAddedInfoResult;
import com.norriro.session.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Call;

public class DowngradeChildSelectionActivity extends AppCompatActivity {

    RecyclerView childList;
    /**
     * Built once in onCreate and used by the support check, the purchase flow and acknowledgement.
     */
    BillingClient billingClient;
    /**
     * Its selected list decides whether payment may start, and its unselected list decides which
     * children are deleted after verification.
     */
    ChildSelectAdapter childAdapter;
    /**
     * Counts deletions answered with status 200. removeChild compares it with the number to delete
     * to know when to open the success screen.
     */
    int deletedCount = 0;

    private void acknowledgePurchase(final Purchase purchase, final LoadingDialog dialog) {
        JSONObject obfuscatedIds = new JSONObject();
        try {
            obfuscatedIds.put("parentId", SessionManager.getInstance().getParentId());
            obfuscatedIds.put("buildType", "release");
            obfuscatedIds.put("apiVersion", "prod-1-4");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Acknowledgement and server verification run only when isAcknowledged() is false. Otherwise this
        // method does nothing further.
        if (!purchase.isAcknowledged()) {
            // Play Billing refunds purchases that stay unacknowledged, so acknowledgement happens
            // before the server is told about the purchase.
            final AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
            builder.setPurchaseToken(purchase.getPurchaseToken());
            AcknowledgePurchaseParams acknowledgePurchaseParams = builder.build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    // Only an OK acknowledgement goes on to verification, and verifyPurchase then
                    // closes the dialog.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        verifyPurchase(purchase, dialog);
                    } else {
                        dialog.dismiss();
                        // A failed acknowledgement is logged to the server as the debug message, a
                        // dash and the response code, with the parent id attached. The debug
                        // message is also shown as a toast.
                        SystemLogs systemLogs = ChildMonitorUtils.buildSystemLogs();
                        systemLogs.setSystemLog("Payment Acknowdege Error");
                        systemLogs.setSystemLogDesc(billingResult.getDebugMessage() + "-" + billingResult.getResponseCode());
                        systemLogs.setParentId(SessionManager.getInstance().getParentId());
                        ChildMonitorUtils.sendSystemLogs(systemLogs);
                        AppUtils.showToast(DowngradeChildSelectionActivity.this, billingResult.getDebugMessage());
                    }
                }
            });
        }
    }

    private void handlePurchase(Purchase purchase) {
        // One loading dialog is created per purchase. It stays up through acknowledgement and
        // verification when the state is PURCHASED and closes at once for any other state.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Acknowledge the purchase
            acknowledgePurchase(purchase, dialog);
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            // A pending purchase is only reported to the user here and is not acknowledged.
            dialog.dismiss();
            AppUtils.showToast(this, "purchase is in pending state");

        } else {
            dialog.dismiss();
            AppUtils.showToast(this, getString(R.string.something_went_wrong) + " Please try again");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actiivty_downgrade_child_selection);
        childList = findViewById(R.id.rvChildList);
        // Billing is set up first so the connection can finish while the parent chooses children.
        setupBillingClient();
        // Without extras, the price and limit texts keep the values from the layout.
        if (getIntent().getExtras() != null) {
            ((TextView) findViewById(R.id.tvPlanSelectionPrice)).setText(String.format("%s", AppUtils.skuDetails.getPrice()));
            // The price comes from the SKU details held in AppUtils, the same details
            // launchBillingFlow buys. The details text fills pending_item with the new plan's
            // child limit.
            SubscriptionPlan subscriptionPlan = getIntent().getExtras().getParcelable("NEW_SUBSCRIPTION_PLAN");
            ((TextView) findViewById(R.id.tvDetails)).setText(getString(R.string.pending_item, subscriptionPlan.getMaxChildsAllowed()));
        }
        TextView backButton = findViewById(R.id.btnBack);
        backButton.setText(getString(R.string.downgrade_plan));
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        setupChildList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        findViewById(R.id.btnPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check number of selected children and then hit subscribe
                SubscriptionPlan subscriptionPlan = getIntent().getExtras().getParcelable("NEW_SUBSCRIPTION_PLAN");
                // With nothing selected, a toast asks for a selection; up to the limit, billing
                // starts; above it, a toast appears. For example, with a limit of 2, selecting 2
                // children checks support and launches billing, while selecting 3 asks to select
                // only 2.
                if (childAdapter.getSelectedChildren().size() == 0) {
                    AppUtils.showToast(DowngradeChildSelectionActivity.this, "Please select the child");
                    return;
                } else if (childAdapter.getSelectedChildren().size() <= subscriptionPlan.getMaxChildsAllowed()) {
                    checkSubscriptionSupport();
                } else {
                    AppUtils.showToast(DowngradeChildSelectionActivity.this, "Please select only " + subscriptionPlan.getMaxChildsAllowed() + " child");
                }
            }
        });
    }

    private void setupChildList() {
        ArrayList<ChildAddedInfoResult> childInfoList = new ArrayList<>();
        // Falls back to an empty list when the session or its child info is missing.
        if (SessionManager.getInstance() != null && SessionManager.getInstance().getChildAddedInfo() != null) {
            childInfoList = SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo().getResult();
        }
        //Set linear Layout Manager
        final LinearLayoutManager layoutManager = new LinearLayoutManager(AppController.getAppContext());
        childList.setLayoutManager(layoutManager);
        childList.setHasFixedSize(true);
        //Initialise the Adapter and pass the child list into it
        childAdapter = new ChildSelectAdapter(AppController.getAppContext(), childInfoList);
        childList.setAdapter(childAdapter);
    }

    private void checkSubscriptionSupport() {
        // The connected client is asked whether subscriptions are supported before the flow
        // launches. An unsupported device only gets a toast.
        if (billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() == BillingClient.BillingResponseCode.OK) {
            launchBillingFlow(AppUtils.skuDetails);
        } else {
            AppUtils.showToast(this, "Subscriptions feature is not supported on this device");
        }
    }

    private void setupBillingClient() {
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        // The billing library refuses to build a client unless pending purchases are enabled.
        // Pending results are then handled in handlePurchase.
        builder.enablePendingPurchases();
        // Results of the flow started in launchBillingFlow arrive here and are passed to this
        // activity's onPurchasesUpdated.
        builder.setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                DowngradeChildSelectionActivity.this.onPurchasesUpdated(billingResult, purchases);
            }
        });
        billingClient = builder.build();
        startBillingConnection();
    }

    public void launchBillingFlow(SkuDetails skuDetails) {
        JSONObject obfuscatedIds = new JSONObject();
        try {
            obfuscatedIds.put("parentId", SessionManager.getInstance().getParentId());
            obfuscatedIds.put("apiVersion", "prod-1-4");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The current plan's SKU and purchase token identify the subscription being replaced.
        SubscriptionPlan currentSubscriptionPlan = getIntent().getExtras().getParcelable("CURRENT_PLAN");
        final BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        builder.setSkuDetails(skuDetails);
        builder.setOldSku(currentSubscriptionPlan.getSku(), currentSubscriptionPlan.getPurchaseInfo().getPurchaseToken());
        // IMMEDIATE_WITH_TIME_PRORATION starts the new plan at once and credits the unused time of
        // the old plan against it.
        builder.setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.IMMEDIATE_WITH_TIME_PRORATION);
        // The JSON holding the parent id and the API version string is attached to the purchase as
        // its account identifier.
        builder.setObfuscatedAccountId(obfuscatedIds.toString());
        final BillingFlowParams billingFlowParams = builder.build();
        billingClient.launchBillingFlow(this, billingFlowParams);
    }


    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Each purchase in an OK result is handled on its own. A cancel by the user ends here
        // without a message, while ITEM_ALREADY_OWNED and any other code show a toast.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            AppUtils.showToast(this, "User has already subscribed to that plan.");
        } else {
            AppUtils.showToast(this, getString(R.string.something_went_wrong) + " Please try again");
        }
    }

    private void removeChild(ChildAddedInfoResult childInfo, final int childCount) {
        // The deletion payload pairs the child's parent id with its child id.
        DeleteChild deleteChild = new DeleteChild(childInfo.getParent_id(), childInfo.getChild_id());

        ApiClient.getInstance().getApiClient().deleteChild(deleteChild)
                .enqueue(new Callback<BaseResponce>() {
                    @Override
                    public void onFailure(Call<BaseResponce> call, Throwable e) {

                    }

                    @Override
                    public void onResponse(Call<BaseResponce> call, Response<BaseResponce> response) {
                        // Only a deletion answered with status 200 is counted, so the success
                        // screen opens only when every deletion succeeds.
                        if (response.body() != null && response.body().getStatusCode() == 200) {
                            try {
                                deletedCount = deletedCount + 1;
                                // childCount is the size of the unselected list at verification
                                // time. For example, with 3 children to delete, the third
                                // successful response opens PaymentSuccessActivity.
                                if (deletedCount == childCount) {
                                    Intent intent = new Intent(DowngradeChildSelectionActivity.this, PaymentSuccessActivity.class);
                                    startActivity(intent);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                    }
                });
    }

    private void startBillingConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                billingResult.getResponseCode();
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A dropped service connection is retried by starting a new connection with a
                // fresh listener.
                startBillingConnection();
            }
        });

    }

    private void verifyPurchase(final Purchase purchase, final LoadingDialog dialog) {
        // The server payload carries the order id, the purchase time in milliseconds as a string,
        // the SKU, the token and the purchase's original JSON.
        PaymentPlanPurchase paymentPlanPurchase = new PaymentPlanPurchase();
        paymentPlanPurchase.setOrderId(purchase.getOrderId());
        paymentPlanPurchase.setPurchaseTime(String.valueOf(purchase.getPurchaseTime()));
        paymentPlanPurchase.setSku(purchase.getSku());
        paymentPlanPurchase.setPurchaseToken(purchase.getPurchaseToken());
        paymentPlanPurchase.setPaymentPlanJson(purchase.getOriginalJson());
        ApiClient.getInstance().getApiClient().verifyThePurchaseSubsPlan(SessionManager.getInstance().getParentId(), paymentPlanPurchase)
                .enqueue(new Callback<BaseResponce>() {
                    @Override
                    public void onFailure(Call<BaseResponce> call, Throwable e) {
                        dialog.dismissSilently();
                    }

                    @Override
                    public void onResponse(Call<BaseResponce> call, Response<BaseResponce> response) {
                        dialog.dismissSilently();
                        // A status of 200 in the body means the server accepted the purchase.
                        if (response.body().getStatusCode() == 200) {
                            ArrayList<ChildAddedInfoResult> childAddedInfoResults = childAdapter.getUnselectedChildren();
                            // When no child is unselected, nothing is deleted and the success
                            // screen opens right away.
                            if (childAddedInfoResults.size() > 0) {
                                for (ChildAddedInfoResult childInfo : childAddedInfoResults) {
                                    removeChild(childInfo, childAddedInfoResults.size());
                                }
                            } else {
                                Intent intent = new Intent(DowngradeChildSelectionActivity.this, PaymentSuccessActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            SystemLogs systemLogs = ChildMonitorUtils.buildSystemLogs();
                            systemLogs.setSystemLog("Payment Verify Error");
                            // The log description uses the server's error message when one is
                            // present and otherwise the body's string form. The purchase payload
                            // is attached to the log.
                            if (response.body().getError() != null && !TextUtils.isEmpty(response.body().getError().getErrorMessage())) {
                                systemLogs.setSystemLogDesc(response.body().getError().getErrorMessage());
                            } else {
                                systemLogs.setSystemLogDesc(String.valueOf(response.body()));
                            }
                            systemLogs.setParentId(SessionManager.getInstance().getParentId());
                            systemLogs.setPayloads(paymentPlanPurchase.toString());
                            ChildMonitorUtils.sendSystemLogs(systemLogs);
                            ChildMonitorUtils.showApiError(DowngradeChildSelectionActivity.this, response.body().getError());
                        }
                    }
                });

    }
}
