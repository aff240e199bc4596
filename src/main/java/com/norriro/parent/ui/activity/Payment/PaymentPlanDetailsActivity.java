/*
 * Shows the subscription plan that matches the number of children passed in the intent, and lets
 * the parent buy it through the Play Billing Library before the backend verifies the purchase.
 * Building the billing client starts a chain of calls. A successful connection fetches the backend
 * plan list, the store is asked for those SKUs as subscriptions, the matching plan is picked and
 * rendered, and then purchase history is requested. Continue either sends SKU "10000" straight to
 * backend verification or opens the store flow. Store results return through the purchases
 * listener and are acknowledged, then verified, and a verified purchase opens
 * PaymentSuccessActivity. The callbacks share availablePlans, selectedPlan, selectedSkuDetails and
 * the loadingDialog field.
 */
package com.norriro.parent.ui.activity.Payment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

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
import com.norriro.helpers.AppUtils;
import com.norriro.helpers.LoadingDialog;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.parent.models.PaymentPlanPurchase;
import com.norriro.parent.models.PurchaseDetails;
import com.norriro.parent.models.PurchaseHistoryResponse;
import com.norriro.parent.models.SubsProductIdResponse;
import com.norriro.parent.models.SubscriptionPlan;
import com.norriro.parent.models.SystemLogs;
import com.norriro.rest.service.GetFailureError;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.responce.BaseResponce;
import com.norriro.session.SessionManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentPlanDetailsActivity extends AppCompatActivity {

    TextView planNameView;
    TextView subHeaderView;
    TextView detailsOneView;
    TextView detailsTwoView;
    TextView detailsThreeView;
    TextView detailsFourView;
    TextView priceView;
    TextView priceDurationView;
    TextView extraPaymentView;
    LinearLayout featureLayout;
    /**
     * Matched against each plan's getMaxChildsAllowed(); stays 0 when the intent carries no
     * NUM_CHILD_SELECTION extra.
     */
    int numChildSelection;

    private BillingClient billingClient;
    /**
     * Filled from the backend plan list in fetchSubscriptionProducts and scanned by
     * onSkuDetailsReceived to pick selectedPlan.
     */
    ArrayList<SubscriptionPlan> availablePlans = new ArrayList<>();
    /**
     * Null until onSkuDetailsReceived finds a plan whose max-children count equals
     * numChildSelection, and it stays null if none does.
     */
    SubscriptionPlan selectedPlan;
    /**
     * Store details for selectedPlan's SKU, used for the price label and as the product passed to
     * launchBillingFlow.
     */
    SkuDetails selectedSkuDetails;

    /**
     * Created by fetchSubscriptionProducts and dismissed later by onSkuDetailsReceived or the
     * failed SKU query. The purchase and verify steps use their own local dialogs instead.
     */
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_plan_details);
        if(getIntent() != null && getIntent().hasExtra("NUM_CHILD_SELECTION"))
            numChildSelection = getIntent().getIntExtra("NUM_CHILD_SELECTION",0);
        planNameView = findViewById(R.id.tvPlanName);
        subHeaderView = findViewById(R.id.tvPlanSubHeader);
        detailsOneView = findViewById(R.id.tvPlanDetailsOne);
        detailsTwoView = findViewById(R.id.tvPlanDetailsTwo);
        detailsThreeView = findViewById(R.id.tvPlanDetailsThree);
        detailsFourView = findViewById(R.id.tvPlanDetailsFour);
        featureLayout = findViewById(R.id.llFeaturePartFour);
        priceView = findViewById(R.id.tvPlanPrice);
        priceDurationView = findViewById(R.id.tvPlanPriceDuration);
        extraPaymentView = findViewById(R.id.tvExtraPaymentText);
        // Nothing else loads plans, so the whole load chain starts here once the billing service
        // connects.
        startBillingSetup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the billing service connection together with the screen.
        if(billingClient != null)
            billingClient.endConnection();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set in onResume, so each return to the foreground replaces the previous listener with an
        // identical one.
        findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onContinueClicked();
            }
        });
    }

    private void fetchSubscriptionProducts(){
        // Kept in the field, not a local, because the SKU query callbacks close it after this
        // request has finished.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        ApiClient
                .getInstance()
                .getApiClient()
                .getSubscriptionProductIDs(SessionManager.getInstance().getParentId())
                .enqueue(new Callback<SubsProductIdResponse>() {
                    @Override
                    public void onFailure(Call<SubsProductIdResponse> call, Throwable t) {
                        loadingDialog.dismissSilently();
                        GetFailureError.getFailureError(t,PaymentPlanDetailsActivity.this);
                    }

                    @Override
                    public void onResponse(Call<SubsProductIdResponse> call, Response<SubsProductIdResponse> response) {
                        try {
                            if (response.body() != null) {
                                // Only a 200 status with a non-null plan list goes on to the store
                                // query; any other status shows the server's error.
                                if (response.body().getStatusCode() == 200) {
                                    if(response.body().getSubscription() != null && response.body().getSubscription().getAvailablePlanList() != null){
                                        ArrayList<String> allProductIDs = new ArrayList<>();
                                        // Each plan's SKU is collected in server order, and the
                                        // plan is kept for matching by child count once store
                                        // details arrive.
                                        for (SubscriptionPlan aPlan:response.body().getSubscription().getAvailablePlanList()){
                                            allProductIDs.add(aPlan.getSku());
                                            availablePlans.add(aPlan);
                                        }
                                        // The store lookup is asynchronous; loading continues in
                                        // the listener inside querySkuDetails.
                                        querySkuDetails(allProductIDs);
                                    }
                                }
                                else {
                                    ChildMonitorUtils.showApiError(PaymentPlanDetailsActivity.this,response.body().getError());
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while reading the body is only printed.
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void startBillingSetup() {
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        // Lets purchases be reported in the PENDING state, which handlePurchase then reports to
        // the user.
        builder.enablePendingPurchases();
        builder.setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                // Store purchase results arrive only through this listener, never as a return
                // value of launchBillingFlow.
                PaymentPlanDetailsActivity.this.onPurchasesUpdated(billingResult, purchases);
            }
        });
        billingClient = builder.build();
        // Connecting is asynchronous; products are fetched only after setup reports OK.
        connectBillingClient();
    }

    /**
     * The loop keeps overwriting, so the last plan with a matching count wins. For plans with
     * counts 1, 2 and 5 and numChildSelection 2, the second plan is chosen. Its store details are
     * then found by case-insensitive SKU comparison. If no SKU matches, selectedSkuDetails keeps
     * its earlier value, which is null on first load.
     */
    private void onSkuDetailsReceived(@NonNull List<SkuDetails> skuDetails){
        for(SubscriptionPlan aPlan : availablePlans){
            if(aPlan.getMaxChildsAllowed() == numChildSelection)
                selectedPlan = aPlan;
        }
        for(SkuDetails dkuDetails : skuDetails){
            if(selectedPlan != null && dkuDetails.getSku().equalsIgnoreCase(selectedPlan.getSku())){
                selectedSkuDetails = dkuDetails;
            }
        }
        // The UI is filled only when a plan matched, but the loading dialog is closed either way.
        if(selectedPlan != null)
            updatePlanUi();
        loadingDialog.dismiss();

    }

    private void onContinueClicked(){
        // SKU "10000" never goes through the store. It is sent to backend verification with the
        // current time in milliseconds and empty order id, token and JSON.
        if(selectedPlan.getSku().equalsIgnoreCase("10000")){
            Calendar calendar = Calendar.getInstance();
            PaymentPlanPurchase paymentPlan =
            new PaymentPlanPurchase();
            paymentPlan.setOrderId("");
            paymentPlan.setPurchaseTime(String.valueOf(calendar.getTimeInMillis()));
            paymentPlan.setSku("10000");
            paymentPlan.setPurchaseToken("");
            paymentPlan.setPaymentPlanJson("");
            LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            verifyPurchase(paymentPlan,loadingDialog);
        }
        else
        {
            // Asks the connected store whether this device supports subscriptions before opening
            // the purchase sheet.
            int billingResponseCode = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode();
            if (billingResponseCode == BillingClient.BillingResponseCode.OK) {
                launchBillingFlow(selectedSkuDetails);
            } else {
                AppUtils.showToast(this, "Subscriptions feature is not supported on this device");
            }
        }

    }

    private void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Each purchase in an OK result goes to handlePurchase. The flag becomes true as soon as
        // the list has any element.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            boolean isPurchaseVerified = false;
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
                isPurchaseVerified = true;
            }
            // Reached only when an OK result carries an empty list; that list is sent to the
            // system log under the parent id.
            if(!isPurchaseVerified){
                SystemLogs systemLog = ChildMonitorUtils.buildSystemLogs();
                systemLog.setSystemLog("PAYMENT_PURCHASE_VERIFCATION");
                systemLog.setSystemLogDesc(purchases.toString());
                systemLog.setParentId(SessionManager.getInstance().getParentId());
                ChildMonitorUtils.sendSystemLogs(systemLog);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // The user cancelled the purchase flow; nothing to do.
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            AppUtils.showToast(this, "User has already subscribed to that plan.");
        }  else {
            if(purchases != null)
                AppUtils.showToast(this, "Purchase is empty");
            else if(purchases != null && purchases.size() == 0)
                AppUtils.showToast(this, "Purchase size is empty");
            else
                AppUtils.showToast(this, billingResult.getDebugMessage() + " " + "Please try again");

            // Handle any other error codes.
        }
    }

    /**
     * Requests store details for all plan SKUs as subscriptions in one call. On OK the plan is
     * chosen and purchase history is fetched. Any other code closes the shared dialog and shows
     * the store's debug message.
     */
    private void querySkuDetails(ArrayList<String> skuList) {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        params.setType(BillingClient.SkuType.SUBS);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            onSkuDetailsReceived(skuDetailsList);
                            // Purchase history is requested only after plan selection has run.
                            fetchPurchaseHistory();
                        }
                        else {
                            loadingDialog.dismiss();
                            AppUtils.showToast(PaymentPlanDetailsActivity.this, billingResult.getDebugMessage());
                        }
                    }
                });
    }

    /**
     * A non-OK setup result stops the chain here with nothing shown.
     */
    private void connectBillingClient() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    fetchSubscriptionProducts();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // Reconnects right away. Each successful reconnect fetches products again and
                // appends them to availablePlans.
                connectBillingClient();
                // Reconnect as soon as the billing service disconnects.
            }
        });
    }

    /**
     * Packs the parent id and a fixed API tag into one JSON string. That string is set as the
     * billing flow's account identifier so it travels with the purchase. A failed put is only
     * printed, and the string then holds whatever keys were added.
     */
    public void launchBillingFlow(SkuDetails skuDetailsObj) {
        JSONObject extraParamJson = new JSONObject();
        try {
            extraParamJson.put("parentId",SessionManager.getInstance().getParentId());
            extraParamJson.put("apiVersion","prod-1-4");
        }
        catch (Exception e){
            e.printStackTrace();
        }
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        builder.setSkuDetails(skuDetailsObj);
        builder.setObfuscatedAccountId(extraParamJson.toString());
        BillingFlowParams params = builder.build();
        // The outcome of the purchase sheet is delivered later to onPurchasesUpdated.
        billingClient.launchBillingFlow(PaymentPlanDetailsActivity.this, params);
    }

    /**
     * Shows the continue button and the four feature icons, then fills the text by max-children
     * count, with separate texts for 2, 5 and everything else. Only the 5 branch keeps
     * featureLayout and fills the fourth detail line. The other branches hide it.
     */
    private void updatePlanUi() {
        extraPaymentView.setText(" after FREE 7-day trial");
        findViewById(R.id.btnContinue).setVisibility(View.VISIBLE);
        findViewById(R.id.ivone).setVisibility(View.VISIBLE);
        findViewById(R.id.ivTwo).setVisibility(View.VISIBLE);
        findViewById(R.id.ivthree).setVisibility(View.VISIBLE);
        findViewById(R.id.ivfourth).setVisibility(View.VISIBLE);
        if(selectedPlan.getMaxChildsAllowed() == 2) {
            planNameView.setText(selectedPlan.getTitle());
            subHeaderView.setText("Unlock QuizPause Duo for up to 2 kids and take advantage of");
            detailsOneView.setText("A library of 1000's of English, Math and Science questions.");
            detailsTwoView.setText("Customizable education settings for each kid from Kindergarten to Grade 8."
            );
            detailsThreeView.setText("Screen time management for up to 5 hours a day.");
            featureLayout.setVisibility(View.GONE);
        }
        else if(selectedPlan.getMaxChildsAllowed() == 5) {
            planNameView.setText(selectedPlan.getTitle());
            subHeaderView.setText("Unlock QuizPause Super for up to 5 kids and take advantage of");
            detailsOneView.setText("A library of 1000's of English, Math, Science, Geography and Technology questions.");
            detailsTwoView.setText("Customizable education settings for each kid from Kindergarten to Grade 8.");
            detailsThreeView.setText("Screen time management for up to 5 hours a day.");
            detailsFourView.setText("Keep track of each kid's location for their safety."
            );
        }
        else {
            // Only this fallback branch appends " Plan" to the server title.
            planNameView.setText(selectedPlan.getTitle() + " Plan");
            subHeaderView.setText("Unlock QuizPause Uno for up to 1 kid and take advantage of");
            detailsOneView.setText("A library of 1000's of English, Math and Science questions.");
            detailsTwoView.setText("Customizable education settings for each kid from Kindergarten to Grade 8.");
            detailsThreeView.setText("Screen time management for up to 2 hours a day.");
            featureLayout.setVisibility(View.GONE);
        }
        // SKU "10000" hides the payment section and the trial text, so it never needs store
        // details.
        if(selectedPlan.getSku().equalsIgnoreCase("10000")){
            findViewById(R.id.llPaymentSection).setVisibility(View.GONE);
            findViewById(R.id.tvTrialExtraText).setVisibility(View.INVISIBLE);
        }
        else {
            // Requires selectedSkuDetails to be set for any SKU other than "10000".
            priceView.setText(selectedSkuDetails.getPrice());
            // "P1Y" is the ISO 8601 period for one year. Any other period, such as "P1M" or "P3M",
            // is labelled per Month.
            if(selectedSkuDetails.getSubscriptionPeriod().equalsIgnoreCase("P1Y"))
                priceDurationView.setText("per Year");
            else
                priceDurationView.setText("per Month");
        }
    }

    /**
     * Each purchase gets its own dialog. A PURCHASED purchase passes the dialog to
     * acknowledgePurchase, which closes it later. PENDING and other states close it here and show
     * a toast.
     */
    private void handlePurchase(Purchase purchase) {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            acknowledgePurchase(purchase,loadingDialog);
        }
        else if(purchase.getPurchaseState() == Purchase.PurchaseState.PENDING){
            loadingDialog.dismiss();
            AppUtils.showToast(this, "purchase is in pending state");
        }
        else {
            loadingDialog.dismiss();
            AppUtils.showToast(this, getString(R.string.something_went_wrong) + " Please try again");
        }
    }

    private void acknowledgePurchase(Purchase purchase , final LoadingDialog loadingDialog) {
        // The store refunds subscriptions that are left unacknowledged. An already acknowledged
        // purchase skips both acknowledgement and verification.
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams.Builder builder= AcknowledgePurchaseParams.newBuilder();
            builder.setPurchaseToken(purchase.getPurchaseToken());
            AcknowledgePurchaseParams params =builder.build();
            billingClient.acknowledgePurchase(params,new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult outbillingResult) {
                    if(outbillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                        // After a successful acknowledgement, the fields the backend needs are
                        // copied from the store purchase, including the original JSON.
                        PaymentPlanPurchase paymentPlan = new PaymentPlanPurchase();
                        paymentPlan.setOrderId(purchase.getOrderId());
                        paymentPlan.setPurchaseTime(String.valueOf(purchase.getPurchaseTime()));
                        paymentPlan.setSku(purchase.getSku());
                        paymentPlan.setPurchaseToken(purchase.getPurchaseToken());
                        paymentPlan.setPaymentPlanJson(purchase.getOriginalJson());
                        verifyPurchase(paymentPlan,loadingDialog);
                    }
                    else {
                        // A failed acknowledgement is logged with the debug message and code
                        // joined by "-", for example "Error-6", and is not verified.
                        loadingDialog.dismiss();
                        SystemLogs  systemLog = ChildMonitorUtils.buildSystemLogs();
                        systemLog.setSystemLog("Payment Acknowdege Error");
                        systemLog.setSystemLogDesc(outbillingResult.getDebugMessage() + "-" + outbillingResult.getResponseCode());
                        systemLog.setParentId(SessionManager.getInstance().getParentId());
                        ChildMonitorUtils.sendSystemLogs(systemLog);
                        AppUtils.showToast(PaymentPlanDetailsActivity.this,outbillingResult.getDebugMessage());
                    }
                }
            });
        }
    }

    /**
     * Posts the purchase to the backend under the parent id. A 200 status opens
     * PaymentSuccessActivity. Any other status is written to the system log with the purchase
     * payload, and the server error is shown. A network failure only closes the dialog.
     */
    private void verifyPurchase(final PaymentPlanPurchase paymentPurchase, final LoadingDialog loadingDialog) {
        ApiClient
                .getInstance()
                .getApiClient()
                .verifyThePurchaseSubsPlan(SessionManager.getInstance().getParentId(), paymentPurchase)
                .enqueue(new Callback<BaseResponce>() {
                    @Override
                    public void onFailure(Call<BaseResponce> call, Throwable t) {
                       loadingDialog.dismissSilently();
                    }

                    @Override
                    public void onResponse(Call<BaseResponce> call, Response<BaseResponce> response) {
                        try {
                            // The dialog is closed before the body is read, so it goes away
                            // whatever the outcome.
                            loadingDialog.dismissSilently();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Requires a non-null body; the server status in the body decides success,
                        // not the HTTP code.
                        if (response.body().getStatusCode() == 200) {
                            Intent intent = new Intent(PaymentPlanDetailsActivity.this,PaymentSuccessActivity.class);
                            startActivity(intent);
                        } else {
                            SystemLogs systemLog = ChildMonitorUtils.buildSystemLogs();
                            systemLog.setSystemLog("Payment Verify Error");
                            try {
                                // The server's error message is used first, with the status code
                                // as fallback. Status 400 with no message logs "400", and a
                                // failure while reading is ignored.
                                if (response.body().getError() != null && !TextUtils.isEmpty(response.body().getError().getErrorMessage()))
                                    systemLog.setSystemLogDesc(response.body().getError().getErrorMessage());
                                else
                                    systemLog.setSystemLogDesc(String.valueOf(response.body().getStatusCode()));
                            }
                            catch (Exception e){}
                            systemLog.setParentId(SessionManager.getInstance().getParentId());
                            systemLog.setPayloads(paymentPurchase.toString());
                            ChildMonitorUtils.sendSystemLogs(systemLog);
                            ChildMonitorUtils.showApiError(PaymentPlanDetailsActivity.this, response.body().getError());
                        }
                    }
                });
    }

    /**
     * Network failures here are ignored without any message.
     */
    private void fetchPurchaseHistory() {
        ApiClient
                .getInstance()
                .getApiClient()
                .getPurchaseHistory(SessionManager.getInstance().getParentId())
                .enqueue(new Callback<PurchaseHistoryResponse>() {
                    @Override
                    public void onFailure(Call<PurchaseHistoryResponse> call, Throwable t) {

                    }

                    @Override
                    public void onResponse(Call<PurchaseHistoryResponse> call, Response<PurchaseHistoryResponse> response) {
                        try {
                            // A 200 status in a successful body passes the purchase list on; other
                            // statuses show the server's error.
                            if (response.isSuccessful()) {
                                if (response.body() != null) {
                                    if (response.body().getStatusCode() == 200) {
                                        handlePurchaseHistory(response.body().getPurchaseDetails());
                                    } else {
                                        ChildMonitorUtils.showApiError(PaymentPlanDetailsActivity.this, response.body().getError());
                                    }
                                }
                            }
                            else {
                                ChildMonitorUtils.showApiError(PaymentPlanDetailsActivity.this, response.body().getError());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void handlePurchaseHistory(ArrayList<PurchaseDetails> purchaseDetailsList){
        for (PurchaseDetails aPurhchaseDetails:purchaseDetailsList){
            if(aPurhchaseDetails.getPaymentState().equalsIgnoreCase("2"))
            {

            }
        }
    }
}
