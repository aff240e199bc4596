/*
 * Shows a two-card subscription picker for the parent account and starts a new Play subscription
 * or replaces the current one. onCreate builds the BillingClient. Once it connects, the server's
 * plan list is loaded, the current plan's SKU is filtered out, store SKU details are queried,
 * bindPlans fills both cards and selects the first, and then purchase history is fetched. The pay
 * button, wired in onResume, either opens a confirmation dialog or launches billing. Results
 * return through handlePurchasesUpdated, which acknowledges each purchase and then has the server
 * verify it before the success screen opens.
 */
package com.norriro.parent.ui.activity.Payment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.norriro.R;
import com.norriro.helpers.LoadingDialog;
import com.norriro.helpers.AppUtils;
import com.norriro.session.SessionManager;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.dialogs.DowngradeDialog;
import com.norriro.adapters.PaymentPlanAdapter;
import com.norriro.parent.models.PaymentPlanPurchase;
import com.norriro.parent.models.PurchaseDetails;
import com.norriro.parent.models.PurchaseHistoryResponse;
import com.norriro.parent.models.SubsProductIdResponse;
import com.norriro.parent.models.SubscriptionPlan;
import com.norriro.parent.models.SystemLogs;
import com.norriro.rest.service.GetFailureError;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.responce.BaseResponce;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlanFirstTimeUnoUserActivity extends AppCompatActivity {

    /**
     * Created once in setupBillingClient and ended in onDestroy. Every store call goes through it:
     * connection, SKU query, feature check, billing flow and acknowledgement.
     */
    private BillingClient billingClient;
    /**
     * Written only by selectPlan, so it stays null until bindPlans has bound two cards. The pay
     * click, launchPurchase and verifyPurchase read it. The SKU sent to the server comes from
     * here, not from the Purchase object.
     */
    SkuDetails selectedSkuDetails;
    /**
     * Holds the list object from querySkuDetails. bindPlans prunes that same object in place, so
     * indices 0 and 1 here match the first and second cards the click handlers in onResume refer
     * to.
     */
    List<SkuDetails> skuDetailsList = new ArrayList<>();
    /**
     * Server plans minus the current plan, used as a lookup by SKU for child limits and titles.
     * Each response appends to it; nothing here clears it.
     */
    ArrayList<SubscriptionPlan> availablePlans = new ArrayList<>();
    /**
     * Never assigned on this screen (its plans are shown in two fixed cards). When
     * savePurchaseDetails finds a purchase in state "2", the call on it throws, and the catch in
     * fetchPurchaseHistory swallows that.
     */
    PaymentPlanAdapter plansAdapter;
    /**
     * Found in onCreate and rewritten by selectPlan; SKU "10000" hides it.
     */
    TextView subscriptionPeriodView;
    TextView priceView;
    /**
     * Comes from the server. A null plan or an empty SKU means no existing subscription: the
     * header views are hidden and launchPurchaseFlow takes the plain new-purchase path instead of
     * a replacement.
     */
    SubscriptionPlan currentPlan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uno_first_time_user);

        // Both views are looked up before billing starts, because selectPlan writes into them once
        // the asynchronous chain reaches bindPlans.
        subscriptionPeriodView = findViewById(R.id.tvSelectedPlanSubscriptionPeriod);
        priceView = findViewById(R.id.tvPlanSelectionPrice);

        setupBillingClient();
    }

    /**
     * Every purchase result, whether from a new or a replacement flow, reaches
     * handlePurchasesUpdated through the listener set on this builder.
     */
    private void setupBillingClient() {
        com.android.billingclient.api.BillingClient.Builder builder = BillingClient.newBuilder(this)
                .enablePendingPurchases().setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        PlanFirstTimeUnoUserActivity.this.handlePurchasesUpdated(billingResult, purchases);
                    }
                });
        billingClient = builder.build();
        startBillingConnection();
    }


    private void startBillingConnection() {
        // The connection is asynchronous, so the whole load chain starts from
        // onBillingSetupFinished rather than from onCreate.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // A result code other than OK does nothing: no retry and no message, and the
                    // cards stay empty.
                    fetchSubscriptionProductIds();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Reconnects immediately. A later successful setup runs
                // fetchSubscriptionProductIds again, which re-runs the whole load chain.
                startBillingConnection();
            }
        });
    }

    private void fetchSubscriptionProductIds() {
        // The loader is dismissed on both the response and the failure path before anything else
        // happens.
        LoadingDialog progressDialog = new LoadingDialog(this);
        progressDialog.show();
        ApiClient.getInstance().getApiClient().getSubscriptionProductIDs(SessionManager.getInstance().getParentId()).enqueue(new Callback<SubsProductIdResponse>() {
            @Override
            public void onResponse(Call<SubsProductIdResponse> call, Response<SubsProductIdResponse> response) {
                try {
                    progressDialog.dismiss();
                    if (response.body() != null) {
                        if (response.body().getStatusCode() == 200) {
                            // currentPlan must be set before hidePlanViews and the filter loop
                            // below, because both read it.
                            currentPlan = response.body().getSubscription().getCurrentPlan();
                            hidePlanViews();
                            if (response.body().getSubscription() != null && response.body().getSubscription().getAvailablePlanList() != null) {
                                ArrayList<String> skuList = new ArrayList<>();
                                for (SubscriptionPlan subscription_product : response.body().getSubscription().getAvailablePlanList()) {
                                    // With a current SKU, that plan is left out of both lists so
                                    // the cards show only other plans. Example: available A, B, C
                                    // with current B gives skuList [A, C]. With no current SKU,
                                    // every plan is kept.
                                    if (currentPlan != null && currentPlan.getSku() != null) {
                                        if (!currentPlan.getSku().equals(subscription_product.getSku())) {
                                            skuList.add(subscription_product.getSku());
                                            availablePlans.add(subscription_product);
                                        }
                                    } else {
                                        skuList.add(subscription_product.getSku());
                                        availablePlans.add(subscription_product);
                                    }

                                }
                                // Runs only when the subscription and its plan list are present.
                                // Otherwise no SKU query, card binding or history fetch follows.
                                querySkuDetails(skuList);
                            }
                        } else {
                            // A body with a status other than 200 is treated as an API error. A
                            // null body is ignored with no message.
                            ChildMonitorUtils.showApiError(PlanFirstTimeUnoUserActivity.this, response.body().getError());
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<SubsProductIdResponse> call, Throwable t) {
                progressDialog.dismiss();
                GetFailureError.getFailureError(t, PlanFirstTimeUnoUserActivity.this);
            }
        });
    }

    /**
     * Linear search by exact SKU. It returns 0 for a SKU missing from availablePlans, such as
     * "10001" after bindPlans prunes it. A 0 makes the downgrade test in launchPurchaseFlow true
     * for any current plan with a positive limit, and getPlanIconRes picks its default drawable.
     */
    private int getMaxChildsForSku(String sku) {
        for (SubscriptionPlan subscriptionPlan : availablePlans) {
            if (sku.equals(subscriptionPlan.getSku())) {
                return subscriptionPlan.getMaxChildsAllowed();
            }
        }
        return 0;
    }

    /**
     * Same lookup as getMaxChildsForSku; it returns an empty title when the SKU is not found.
     */
    private String getPlanTitle(String sku) {
        for (SubscriptionPlan subscriptionPlan : availablePlans) {
            if (sku.equals(subscriptionPlan.getSku())) {
                return subscriptionPlan.getTitle();
            }
        }
        return "";
    }

    private void querySkuDetails(ArrayList<String> skuList) {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        params.setType(BillingClient.SkuType.SUBS);
        // Asks the store for subscription-type details of the filtered SKUs. The answer arrives
        // asynchronously in the listener below.
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // Stored before the result code is checked, so the field holds whatever list came
                // back even on failure.
                skuDetailsList = list;
                // Process the result.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Cards are bound before the purchase history is fetched; the history step
                    // runs only after a successful query.
                    bindPlans(list);
                    fetchPurchaseHistory();
                } else {
                    AppUtils.showToast(PlanFirstTimeUnoUserActivity.this, billingResult.getDebugMessage());
                }
            }
        });
    }

    /**
     * Only hides the toolbar and current-plan views when there is no current SKU; nothing here
     * makes them visible again.
     */
    private void hidePlanViews() {
        if (currentPlan == null || TextUtils.isEmpty(currentPlan.getSku())) {
            findViewById(R.id.toolbarLayout).setVisibility(View.GONE);
            findViewById(R.id.layoutCurrentPlanDetails).setVisibility(View.GONE);
            findViewById(R.id.currentPlanSep).setVisibility(View.GONE);
        }
    }

    private void bindPlans(List<SkuDetails> list) {
        // Iterator.remove is used because removing inside a for-each over a list throws
        // ConcurrentModificationException. SKU "10001" is dropped from the store list,
        // case-insensitively.
        Iterator<SkuDetails> itr = list.iterator();
        while (itr.hasNext()) {
            SkuDetails sku = itr.next();
            if (sku.getSku().equalsIgnoreCase("10001")) {
                itr.remove();
            }
        }

        // Drops the same SKU from availablePlans, so lookups for it return 0 and an empty title.
        Iterator<SubscriptionPlan> itr2 = availablePlans.iterator();
        while (itr2.hasNext()) {
            SubscriptionPlan plan = itr2.next();
            if (plan.getSku().equalsIgnoreCase("10001")) {
                itr2.remove();
            }
        }

        // Needs at least two details after pruning. With fewer, nothing is bound, no plan is
        // selected and selectedSkuDetails stays null. Entries past index 1 are ignored.
        if (list.size() > 0 && list.size() >= 2) {
            // The first card starts selected, which sets selectedSkuDetails and highlights it.
            selectPlan(list.get(0), 0);
            // Keeps the text before the first "(". Example: "Basic (Yearly)" splits to ["Basic ",
            // "Yearly)"], and trimming gives "Basic" for both the name and the "Why Basic?" link.
            String title[] = list.get(0).getTitle().split("\\(");
            if (title != null && title.length > 0) {
                ((TextView) findViewById(R.id.tvTwoKidsPlanName)).setText(title[0].trim());
                ((TextView) findViewById(R.id.tvFirstPlanBenefit)).setText("Why " + title[0].trim() + "?");
            }
            ((TextView) findViewById(R.id.tvTwoChildText)).setText(getMaxChildsForSku(list.get(0).getSku()) + " Kids");
            ((TextView) findViewById(R.id.tvTwoKidsPlanPrice)).setText(list.get(0).getPrice());
            ((ImageView) findViewById(R.id.ivFirstPlanImage)).setImageDrawable(ContextCompat.getDrawable(this, getPlanIconRes(getMaxChildsForSku(list.get(0).getSku()))));
            // "P1Y" is the ISO 8601 period for one year. Any other period, such as "P1M" or "P6M",
            // is labelled monthly.
            if (list.get(0).getSubscriptionPeriod().equalsIgnoreCase("P1Y")) {
                ((TextView) findViewById(R.id.tvBilled)).setText(getString(R.string.billed_yearly));
            } else {
                ((TextView) findViewById(R.id.tvBilled)).setText(getString(R.string.billed_monthly));
            }

            // Repeats the first card's binding for index 1 into the second card's views.
            title = list.get(1).getTitle().split("\\(");
            if (title != null && title.length > 0) {
                ((TextView) findViewById(R.id.tvFivePlanName)).setText(title[0].trim());
                ((TextView) findViewById(R.id.tvSecondPlanBenefit)).setText("Why " + title[0].trim() + "?");
            }
            ((TextView) findViewById(R.id.tvFiveKidText)).setText(getMaxChildsForSku(list.get(1).getSku()) + " Kids");
            ((TextView) findViewById(R.id.tvFivePlanPrice)).setText(list.get(1).getPrice());
            ((ImageView) findViewById(R.id.ivSecondPlanImage)).setImageDrawable(ContextCompat.getDrawable(this, getPlanIconRes(getMaxChildsForSku(list.get(1).getSku()))));
            if (list.get(1).getSubscriptionPeriod().equalsIgnoreCase("P1Y")) {
                ((TextView) findViewById(R.id.tvFiveBilled)).setText(getString(R.string.billed_yearly));
            } else {
                ((TextView) findViewById(R.id.tvFiveBilled)).setText(getString(R.string.billed_monthly));
            }
        }
    }

    /**
     * Sets the shared selection, price and period label, then moves the highlight. Position 0
     * highlights the first card; any other value highlights the second.
     */
    private void selectPlan(SkuDetails skuDetails, int position) {
        this.selectedSkuDetails = skuDetails;
        priceView.setText(String.format("%s", skuDetails.getPrice()));
        // SKU "10000" hides the period label, matching the pay button, which sends this SKU to the
        // confirmation dialog instead of billing.
        if (skuDetails.getSku().equalsIgnoreCase("10000")) {
            subscriptionPeriodView.setVisibility(View.GONE);
        } else {
            subscriptionPeriodView.setVisibility(View.VISIBLE);
            if (skuDetails.getSubscriptionPeriod().equalsIgnoreCase("P1Y")) {
                subscriptionPeriodView.setText(getString(R.string.billed_yearly));
            } else {
                subscriptionPeriodView.setText(getString(R.string.billed_monthly));
            }
        }

        if (position == 0) {
            findViewById(R.id.clFirstPlanDetails).setBackground(ContextCompat.getDrawable(this, R.drawable.recentage_stoke));
            findViewById(R.id.ivFirstPlanChecked).setVisibility(View.VISIBLE);

            findViewById(R.id.clSecondPlanLayout).setBackground(ContextCompat.getDrawable(this, R.drawable.empty_recentage_stoke));
            findViewById(R.id.ivSecondPlanChecked).setVisibility(View.GONE);
        } else {
            findViewById(R.id.clSecondPlanLayout).setBackground(ContextCompat.getDrawable(this, R.drawable.recentage_stoke));
            findViewById(R.id.ivSecondPlanChecked).setVisibility(View.VISIBLE);

            findViewById(R.id.clFirstPlanDetails).setBackground(ContextCompat.getDrawable(this, R.drawable.empty_recentage_stoke));
            findViewById(R.id.ivFirstPlanChecked).setVisibility(View.GONE);

        }
    }

    /**
     * A limit of exactly 2 picks the two-child drawable. Any other count, including 0 from a
     * failed lookup, falls to the default.
     */
    private int getPlanIconRes(int numberOfChilds) {
        switch (numberOfChilds) {
            case 2:
                // image for the two-child plan
                return R.drawable.plan_two_women;
            default:
                return R.drawable.plan_five_women;

        }
    }

    private void launchPurchase() {

        // Checks synchronously whether the device's store supports subscriptions before any flow
        // is started.
        BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            launchPurchaseFlow(selectedSkuDetails);
        } else {
            AppUtils.showToast(PlanFirstTimeUnoUserActivity.this, "Subscriptions feature is not supported on this device");
        }
    }

    public void launchPurchaseFlow(final SkuDetails currentSkuDetails) {
        JSONObject obfuscatedid = new JSONObject();
        try {
            obfuscatedid.put("parentId", SessionManager.getInstance().getParentId());
            obfuscatedid.put("apiVersion", "prod-1-6");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The replacement path runs only when a current plan exists with a non-empty SKU other
        // than "10000". Otherwise the else branch starts a plain new subscription.
        if (currentPlan != null && !TextUtils.isEmpty(currentPlan.getSku()) && !currentPlan.getSku().equalsIgnoreCase("10000")) {
            // Downgrade rule: if the new plan allows fewer children than the current one, Play
            // Billing is not started here. DowngradePlanWarningActivity is opened instead. The
            // chosen details go through AppUtils.skuDetails, and both plans go in the
            // bundle as "CURRENT_PLAN" and "NEW_SUBSCRIPTION_PLAN". Example: current allows 5, new
            // allows 2, so the warning screen opens; a new plan allowing 5 or more goes to the
            // replace flow below.
            if (currentPlan.getMaxChildsAllowed() > getMaxChildsForSku(currentSkuDetails.getSku())) {
                Intent intent = new Intent(PlanFirstTimeUnoUserActivity.this, DowngradePlanWarningActivity.class);
                Bundle bundle = new Bundle();
                AppUtils.skuDetails = currentSkuDetails;
                bundle.putParcelable("CURRENT_PLAN", currentPlan);
                SubscriptionPlan newPlan = new SubscriptionPlan();
                newPlan.setSku(currentSkuDetails.getSku());
                newPlan.setTitle(getPlanTitle(currentSkuDetails.getSku()));
                newPlan.setDescription(currentSkuDetails.getDescription());
                newPlan.setMaxChildsAllowed(getMaxChildsForSku(currentSkuDetails.getSku()));
                bundle.putParcelable("NEW_SUBSCRIPTION_PLAN", newPlan);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                // Upgrade or equal-limit path. The old purchase token comes from currentPlan's
                // purchase info, and IMMEDIATE_WITH_TIME_PRORATION switches the plan at once,
                // crediting the unused time of the old one.
                BillingFlowParams.Builder billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(currentSkuDetails);
                BillingFlowParams.SubscriptionUpdateParams.Builder builder = BillingFlowParams.SubscriptionUpdateParams.newBuilder();
                builder.setOldSkuPurchaseToken(currentPlan.getPurchaseInfo().getPurchaseToken());
                builder.setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.IMMEDIATE_WITH_TIME_PRORATION);
                billingFlowParams.setSubscriptionUpdateParams(builder.build());
                billingFlowParams.setObfuscatedAccountId(obfuscatedid.toString());
                BillingFlowParams billingParams = billingFlowParams.build();
                billingClient.launchBillingFlow(PlanFirstTimeUnoUserActivity.this, billingParams);
            }

        } else {
            // New subscription with no update parameters, used when there is no replaceable
            // current plan.
            BillingFlowParams.Builder billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(currentSkuDetails);
            billingFlowParams.setObfuscatedAccountId(obfuscatedid.toString());
            BillingFlowParams billingParams = billingFlowParams.build();
            billingClient.launchBillingFlow(PlanFirstTimeUnoUserActivity.this, billingParams);
        }

    }

    private void handlePurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        boolean hasPurchase = false;
        // On OK with a non-null list, each purchase goes to handlePurchase. hasPurchase stays
        // false only for an empty list, which is then logged to the server with the list's text,
        // for example "[]".
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
                hasPurchase = true;
            }
            if (!hasPurchase) {
                SystemLogs systemLogs = ChildMonitorUtils.buildSystemLogs();
                systemLogs.setSystemLog("PAYMENT_PURCHASE_VERIFCATION");
                systemLogs.setSystemLogDesc(purchases.toString());
                systemLogs.setParentId(SessionManager.getInstance().getParentId());
                ChildMonitorUtils.sendSystemLogs(systemLogs);
            }
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Cancelled by the user: nothing to show.
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // ITEM_ALREADY_OWNED only shows a message; no acknowledgement or verification is
            // attempted.
            AppUtils.showToast(PlanFirstTimeUnoUserActivity.this, "User has already subscribed to that plan.");
        } else {
            // For other error codes, a non-null list shows "Purchase is empty" and a null list
            // shows the store's debug message.
            if (purchases != null) {
                AppUtils.showToast(PlanFirstTimeUnoUserActivity.this, "Purchase is empty");
            } else if (purchases != null && purchases.size() == 0) {
                AppUtils.showToast(PlanFirstTimeUnoUserActivity.this, "Purchase size is empty");
            } else {
                AppUtils.showToast(PlanFirstTimeUnoUserActivity.this, result.getDebugMessage() + " Please try again");
            }
        }
    }

    private void handlePurchase(Purchase purchase) {
        // Each purchase gets its own loader. For PURCHASED it is handed on and dismissed later by
        // acknowledgePurchase's failure branch or by verifyPurchase.
        LoadingDialog progressDialog = new LoadingDialog(this);
        progressDialog.show();
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            acknowledgePurchase(purchase, progressDialog);

        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            // Pending and unknown states close the loader at once and only show a message; nothing
            // is acknowledged or sent to the server.
            progressDialog.dismissSilently();
            AppUtils.showToast(PlanFirstTimeUnoUserActivity.this, "purchase is in pending state");
        } else {
            progressDialog.dismissSilently();
            AppUtils.showToast(PlanFirstTimeUnoUserActivity.this, getString(R.string.something_went_wrong) + " Please try again");
        }
    }

    private void acknowledgePurchase(Purchase purchase, LoadingDialog progressDialog) {
        JSONObject obfuscatedid = new JSONObject();
        try {
            obfuscatedid.put("parentId", SessionManager.getInstance().getParentId());
            obfuscatedid.put("buildType", "release");
            obfuscatedid.put("apiVersion", "prod-1-6");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Server verification is reached only through a successful acknowledgement of a purchase
        // not yet acknowledged.
        if (!purchase.isAcknowledged()) {

            // getPurchaseToken() is passed as the purchase token, both here and in verifyPurchase.
            AcknowledgePurchaseParams.Builder acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken());
            AcknowledgePurchaseParams acknowledgePurchaseParamsobj = acknowledgePurchaseParams.build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParamsobj, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    // Only an OK acknowledgement leads to server verification. Any other code logs
                    // the debug message and response code and shows the message.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        verifyPurchase(purchase, progressDialog);
                    } else {
                        progressDialog.dismissSilently();
                        SystemLogs systemLogs = ChildMonitorUtils.buildSystemLogs();
                        systemLogs.setSystemLog("Payment Acknowdege Error");
                        systemLogs.setSystemLogDesc(billingResult.getDebugMessage() + "-" + billingResult.getResponseCode());
                        systemLogs.setParentId(SessionManager.getInstance().getParentId());
                        ChildMonitorUtils.sendSystemLogs(systemLogs);
                        AppUtils.showToast(PlanFirstTimeUnoUserActivity.this, billingResult.getDebugMessage());
                    }
                }
            });
        }
    }

    private void verifyPurchase(Purchase purchase, LoadingDialog progressDialog) {
        // Bundles order id, purchase time as a string of epoch milliseconds, the selected SKU, the
        // token and the raw purchase JSON for the server.
        PaymentPlanPurchase paymentPlanPurchase = new PaymentPlanPurchase();
        paymentPlanPurchase.setOrderId(purchase.getOrderId());
        paymentPlanPurchase.setPurchaseTime(String.valueOf(purchase.getPurchaseTime()));
        paymentPlanPurchase.setSku(selectedSkuDetails.getSku());
        paymentPlanPurchase.setPurchaseToken(purchase.getPurchaseToken());
        paymentPlanPurchase.setPaymentPlanJson(purchase.getOriginalJson());

        // Posted under the session's parent id; the server's status code decides success.
        Call<BaseResponce> call = ApiClient.getInstance().getApiClient().verifyThePurchaseSubsPlan(SessionManager.getInstance().getParentId(), paymentPlanPurchase);
        call.enqueue(new Callback<BaseResponce>() {
            @Override
            public void onResponse(Call<BaseResponce> call, Response<BaseResponce> response) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Status 200 opens PaymentSuccessActivity; this activity is left running.
                if (response.body().getStatusCode() == 200) {
                    Intent intent = new Intent(PlanFirstTimeUnoUserActivity.this, PaymentSuccessActivity.class);
                    startActivity(intent);

                } else {
                    SystemLogs systemLogs = ChildMonitorUtils.buildSystemLogs();
                    systemLogs.setSystemLog("Payment Verify Error");
                    try {
                        // The log description prefers the server's error message and falls back to
                        // the status code, for example "500". Any exception here leaves the
                        // description unset.
                        if (response.body().getError() != null && !TextUtils.isEmpty(response.body().getError().getErrorMessage())) {
                            systemLogs.setSystemLogDesc(response.body().getError().getErrorMessage());

                        } else {
                            systemLogs.setSystemLogDesc(String.valueOf(response.body().getStatusCode()));
                        }

                    } catch (Exception ex) {
                        // the description is optional
                    }

                    systemLogs.setParentId(SessionManager.getInstance().getParentId());
                    // The purchase payload is logged with the error, and the API error is then
                    // shown to the user.
                    systemLogs.setPayloads(paymentPlanPurchase.toString());
                    ChildMonitorUtils.sendSystemLogs(systemLogs);
                    ChildMonitorUtils.showApiError(PlanFirstTimeUnoUserActivity.this, response.body().getError());
                }

            }

            @Override
            public void onFailure(Call<BaseResponce> call, Throwable t) {
                // A network failure only closes the loader, with no message and no log.
                progressDialog.dismiss();

            }
        });

    }

    /**
     * Called only after the cards are bound; its result goes to savePurchaseDetails.
     */
    private void fetchPurchaseHistory() {
        LoadingDialog progressDialog = new LoadingDialog(this);
        progressDialog.show();
        Call<PurchaseHistoryResponse> fetchPurchaseHistoryCall = ApiClient.getInstance().getApiClient().getPurchaseHistory(SessionManager.getInstance().getParentId());
        fetchPurchaseHistoryCall.enqueue(new Callback<PurchaseHistoryResponse>() {
            @Override
            public void onResponse(Call<PurchaseHistoryResponse> call, Response<PurchaseHistoryResponse> response) {
                progressDialog.dismissSilently();
                try {
                    // A 200 status hands the details on. Any other status, or an unsuccessful HTTP
                    // response, shows the body's error; exceptions are printed.
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            if (response.body().getStatusCode() == 200) {
                                savePurchaseDetails(response.body().getPurchaseDetails());

                            } else {
                                ChildMonitorUtils.showApiError(PlanFirstTimeUnoUserActivity.this, response.body().getError());
                            }
                        }
                    } else {
                        ChildMonitorUtils.showApiError(PlanFirstTimeUnoUserActivity.this, response.body().getError());
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<PurchaseHistoryResponse> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Keeps the last entry whose payment state is "2", ignoring case, because later matches
     * overwrite earlier ones. Example: states "2", "1", "2" select the third entry. With no match,
     * nothing happens.
     */
    private void savePurchaseDetails(ArrayList<PurchaseDetails> purchaseDetailsArrayList) {
        PurchaseDetails prevPurchaseDetails = null;
        for (PurchaseDetails purchaseDetail : purchaseDetailsArrayList) {
            if (purchaseDetail.getPaymentState().equalsIgnoreCase("2")) {
                prevPurchaseDetails = purchaseDetail;
            }
        }
        if (prevPurchaseDetails != null) {
            plansAdapter.setPurchaseDetails(prevPurchaseDetails);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billingClient != null) {
            // Releases the store connection when the activity is destroyed.
            billingClient.endConnection();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are re-set on every resume. setOnClickListener replaces the previous one, so
        // repeated resumes do not stack handlers.
        findViewById(R.id.btnPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SKU "10000" opens the confirmation dialog instead of any billing flow; every
                // other SKU goes through the feature check.
                if (selectedSkuDetails.getSku().equalsIgnoreCase("10000")) {
                    showFreePlanConfirm();
                } else {
                    launchPurchase();
                }
            }
        });
        findViewById(R.id.llFirstPlan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Indexes skuDetailsList, which bindPlans pruned in place, so index 0 is the first
                // card's details.
                selectPlan(skuDetailsList.get(0), 0);
            }
        });
        findViewById(R.id.llSecondPlan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPlan(skuDetailsList.get(1), 1);
            }
        });

        findViewById(R.id.tvFirstPlanBenefit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PlanFirstTimeUnoUserActivity.this, PaymentPlanDetailsActivity.class);
                // NUM_CHILD_SELECTION carries the card's child limit, or 0 when its SKU is not in
                // availablePlans.
                intent.putExtra("NUM_CHILD_SELECTION", getMaxChildsForSku(skuDetailsList.get(0).getSku()));
                startActivity(intent);
            }
        });
        findViewById(R.id.tvSecondPlanBenefit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PlanFirstTimeUnoUserActivity.this, PaymentPlanDetailsActivity.class);
                intent.putExtra("NUM_CHILD_SELECTION", getMaxChildsForSku(skuDetailsList.get(1).getSku()));
                startActivity(intent);
            }
        });
        findViewById(R.id.btnDoItLater).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens PaymentSuccessActivity directly, with no purchase or server call.
                Intent intent = new Intent(PlanFirstTimeUnoUserActivity.this, PaymentSuccessActivity.class);
                startActivity(intent);
            }
        });
    }

    private void showFreePlanConfirm() {
        // The dialog gets currentPlan. Confirming finishes this activity without any billing or
        // server request.
        DowngradeDialog freePlanConfirmDialog = new DowngradeDialog(this);
        freePlanConfirmDialog.show(new DowngradeDialog.DowngradeListener() {
            @Override
            public void onConfirm() {
                finish();
            }
        }, currentPlan);
    }

}
