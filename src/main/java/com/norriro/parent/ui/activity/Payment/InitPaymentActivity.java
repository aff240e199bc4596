/*
 * Shows the parent's subscription plans and runs the Google Play Billing purchase of a chosen
 * plan, handing each completed purchase to the app's server. onCreate builds a BillingClient; once
 * it connects, the server's plan list and current plan are fetched, Play prices are queried for
 * the other plans, the list is shown and the server's purchase history is loaded into the adapter.
 * Pressing Pay either opens the downgrade dialog for the free sku "10000", shows a downgrade
 * warning screen, or launches a Play billing flow. Play then reports the result to
 * onPurchasesUpdated, which acknowledges each purchase and posts it to the server, whose 200 reply
 * opens the success screen.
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
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.JsonObject;
import com.norriro.R;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.adapters.PaymentPlanAdapter;
import com.norriro.dialogs.DowngradeDialog;
import com.norriro.helpers.AppUtils;
import com.norriro.helpers.LoadingDialog;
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
import com.norriro.utility.ScheduleCounter;
import com.norriro.utility.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fields hold state shared across the asynchronous callbacks: currentPlan and availablePlans
 * are set from the server reply, selectedSku and selectedIndex from the plan list, and
 * plansAdapter is created in populatePlans and reused when purchase history arrives.
 */
public class InitPaymentActivity extends AppCompatActivity {
    /**
     * Built once in setupBillingClient and closed in onDestroy; every query, acknowledgement and
     * billing flow goes through this instance.
     */
    private BillingClient billingClient;
    PaymentPlanAdapter plansAdapter;
    /**
     * Filled in fetchSubscriptionProducts with every server plan except the current one;
     * getMaxChildsForSku and getTitleForSku search it, so those lookups only work after that reply
     * has been handled.
     */
    ArrayList<SubscriptionPlan> availablePlans = new ArrayList<>();
    RecyclerView plansRecycler;
    TextView selectionPriceView,periodView;
    /**
     * Plan whose price is shown at the bottom and that the Pay button acts on; it stays null until
     * populatePlans or a tap in the list picks one.
     */
    SkuDetails selectedSku;
    SubscriptionPlan currentPlan;
    /**
     * Row the adapter marks as selected when it is built; it is passed once to the
     * PaymentPlanAdapter constructor, so later changes do not reach the list.
     */
    int selectedIndex = 0;

    /**
     * Asks Play for price and period details of the server's sku ids; only on an OK result are the
     * plans shown and the purchase history loaded, in that order, so the adapter exists before
     * handlePurchaseHistory uses it.
     */
    private void queryProductDetails(ArrayList<String> subscriptionIds) {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(subscriptionIds);
        // "subs" is the Play Billing product type for subscriptions; querying the ids under
        // another type would not return these products.
        params.setType("subs");


        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {


                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    populatePlans(skuDetailsList);
                    fetchPurchaseHistory();
                } else {
                    AppUtils.showToast(InitPaymentActivity.this,billingResult.getDebugMessage());
                }
            }
        });
    }



    /**
     * Runs when Pay is pressed with the free sku selected; if the dialog is confirmed this screen
     * just closes, with no billing call made here.
     */
    private void showCancelPlanDialog() {



        DowngradeDialog dialog = new DowngradeDialog(this);


        dialog.show(new DowngradeDialog.DowngradeListener() {
            @Override
            public void onConfirm() {
                InitPaymentActivity.this.finish();
            }
        },currentPlan);


    }

    /**
     * Opens the connection to the Play billing service; only a successful setup starts the server
     * fetch, so on a failed setup no plans are loaded.
     */
    private void startBillingConnection(){
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {



                    // The server fetch waits for this callback because its reply ends in
                    // querySkuDetailsAsync, which needs a connected client.
                    fetchSubscriptionProducts();

                }
            }
            // A disconnect calls this method again, which starts a new connection and, once it is
            // set up, a new server fetch of the plans.
            @Override
            public void onBillingServiceDisconnected() {
                // Reconnect as soon as the billing service disconnects.

                startBillingConnection();
            }
        });
    }

    /**
     * Fills the "current plan" header from currentPlan; with no plan or an empty sku the header,
     * its separator and the toolbar are all hidden.
     */
    private void bindCurrentPlanDetails() {
        if(currentPlan!=null && !TextUtils.isEmpty(currentPlan.getSku())){
            findViewById(R.id.layoutCurrentPlanDetails).setVisibility(View.VISIBLE);
            findViewById(R.id.currentPlanSep).setVisibility(View.VISIBLE);
            findViewById(R.id.toolbarLayout).setVisibility(View.VISIBLE);
            // The sku "10000" is shown with fixed texts as the free "Uno" plan for one child,
            // without a billing period.
            if(currentPlan.getSku().equalsIgnoreCase("10000")){
                ((TextView)findViewById(R.id.tvPlanPrice)).setText("Free Plan");
                findViewById(R.id.tvPlanPeriod).setVisibility(View.GONE);
                ((TextView)findViewById(R.id.tvPlanName)).setText("Uno");
                ((TextView)findViewById(R.id.tvChildUpTo)).setText("1 child");
            } else{
                ((TextView)findViewById(R.id.tvPlanName)).setText(currentPlan.getTitle());
                ((TextView)findViewById(R.id.tvChildUpTo)).setText(currentPlan.getMaxChildsAllowed() +" children");



                if(currentPlan.getPurchaseInfo().getPriceAmountMicros()!=null){

                    // Play reports prices in micros, millionths of the currency unit: 4990000 /
                    // 1E06 gives 4.99, and 5000000 gives 5.0 because String.valueOf prints a
                    // Double with at least one decimal.
                    Double priceAmount = Long.valueOf(currentPlan.getPurchaseInfo().getPriceAmountMicros())/1E06;


                    String amount = String.valueOf(priceAmount);

                    // The currency code from the purchase info is turned into a symbol and put in
                    // front, giving for example "<symbol> 4.99".
                    amount= AppUtils.getCurrencySymbol(currentPlan.getPurchaseInfo().getPriceCurrencyCode()) +" "+amount;

                    ((TextView)findViewById(R.id.tvPlanPrice)).setText(amount);


                }


                // "P1Y" is the ISO 8601 period for one year; any other period, monthly or not, is
                // labelled as billed monthly.
                if(currentPlan.getSubscriptionPeriod().equalsIgnoreCase("P1Y")){
                    ((TextView)findViewById(R.id.tvPlanPeriod)).setText(getString(R.string.billed_yearly));
                }else{
                    ((TextView)findViewById(R.id.tvPlanPeriod)).setText(getString(R.string.billed_monthly));
                }

            }

        }else{
            // With no current plan the header block is hidden, leaving only the list of plans to
            // choose from.
            findViewById(R.id.toolbarLayout).setVisibility(View.GONE);
            findViewById(R.id.layoutCurrentPlanDetails).setVisibility(View.GONE);
            findViewById(R.id.currentPlanSep).setVisibility(View.GONE);
        }
    }

    /**
     * Stores the plan that Pay will act on and shows its price and period; it is called for the
     * default choice in populatePlans and from each tap in the adapter.
     */
    private void showSelectedPlan(SkuDetails skuDetail){
        selectedSku =skuDetail;






        // getPrice returns Play's already formatted price, currency included, so it is shown as
        // is.
        selectionPriceView.setText(String.format("%s", skuDetail.getPrice()));

        // The free plan built in populatePlans has no subscription period, so the period label is
        // hidden instead of being read from it.
        if(skuDetail.getSku().equalsIgnoreCase("10000")){
            periodView.setVisibility(View.GONE);

        }else{
            periodView.setVisibility(View.VISIBLE);
            if(skuDetail.getSubscriptionPeriod().equalsIgnoreCase("P1Y")){
                periodView.setText(getString(R.string.billed_yearly));
            }else{
                periodView.setText(getString(R.string.billed_monthly));
            }
        }

    }


    /**
     * Sends the acknowledged purchase to the server for this parent; a 200 status opens the
     * success screen, any other status is logged to the server and shown as an error.
     */
    private void verifyPurchase(Purchase purchase,LoadingDialog loadingDialog){





        PaymentPlanPurchase purchaseObj = new PaymentPlanPurchase();


        purchaseObj.setOrderId(purchase.getOrderId());
        purchaseObj.setPurchaseTime(String.valueOf(purchase.getPurchaseTime()));
        purchaseObj.setSku(purchase.getSku());
        purchaseObj.setPurchaseToken(purchase.getPurchaseToken());

        // The raw JSON from Play is sent along with the single fields copied above it.
        purchaseObj.setPaymentPlanJson(purchase.getOriginalJson());

        // The loading dialog from handlePurchase is passed through acknowledgePurchase to here and
        // closed in both callbacks, so it stays up for the whole chain.
        ApiClient.getInstance().getApiClient().verifyThePurchaseSubsPlan(SessionManager.getInstance().getParentId(),
                purchaseObj).enqueue(new Callback<BaseResponce>() {
            @Override
            public void onFailure(Call<BaseResponce> call, Throwable t) {

                loadingDialog.dismissSilently();




            }

            @Override
            public void onResponse(Call<BaseResponce> call, Response<BaseResponce> response) {


                try {
                    loadingDialog.dismissSilently();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                // Only the status code inside the body counts; the HTTP status of the response is
                // not checked on this path.
                if(response.body().getStatusCode() == 200){


                    Intent intent = new Intent(InitPaymentActivity.this, PaymentSuccessActivity.class);
                    startActivity(intent);



                }else{


                    // The log carries the server's error message when it has one, else the bare
                    // status code, plus the purchase payload so the failure can be matched to the
                    // order.
                    SystemLogs system = ChildMonitorUtils.buildSystemLogs();
                    system.setSystemLog("Payment Verify Error");
                    try {
                        if (response.body().getError() != null && !TextUtils.isEmpty(response.body().getError().getErrorMessage())) {
                            system.setSystemLogDesc(response.body().getError().getErrorMessage());
                        }else{
                            system.setSystemLogDesc(String.valueOf(response.body().getStatusCode()));
                        }
                    }catch (Exception e){}
                    system.setParentId(SessionManager.getInstance().getParentId());
                    system.setPayloads(purchaseObj.toString());
                    ChildMonitorUtils.sendSystemLogs(system);


                    // The error is still shown to the user after the log has been sent.
                    ChildMonitorUtils.showApiError(InitPaymentActivity.this,response.body().getError());
                }

            }
        });

    }

    /**
     * Play requires each subscription purchase to be acknowledged; only after an OK
     * acknowledgement is the purchase sent to the server, so a failure here stops the chain before
     * verifyPurchase.
     */
    private void acknowledgePurchase(Purchase purchase,LoadingDialog loadingDialog){

        // eventInfo is built here but not used anywhere in this method.
        JSONObject eventInfo = new JSONObject();
        try {
            eventInfo.put("parentId", SessionManager.getInstance().getParentId());
            eventInfo.put("buildType", "release");
            eventInfo.put("apiVersion", "prod-1-4");



        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Only a purchase not yet acknowledged goes on to acknowledgement and server verification.
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams.Builder paramsBuilder = AcknowledgePurchaseParams.newBuilder();

            paramsBuilder.setPurchaseToken(purchase.getPurchaseToken());


            AcknowledgePurchaseParams acknowledgePurchaseParams =paramsBuilder.build();



            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {


                    // An OK result passes the same purchase and dialog to verifyPurchase; any
                    // other code closes the dialog, sends a system log with message and code, and
                    // shows Play's debug message.
                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                        verifyPurchase(purchase,loadingDialog);
                    }else{
                        loadingDialog.dismiss();
                        SystemLogs system = ChildMonitorUtils.buildSystemLogs();
                        system.setSystemLog("Payment Acknowdege Error");
                        system.setSystemLogDesc(billingResult.getDebugMessage()+"-"+billingResult.getResponseCode());
                        system.setParentId(SessionManager.getInstance().getParentId());
                        ChildMonitorUtils.sendSystemLogs(system);

                        AppUtils.showToast(InitPaymentActivity.this,billingResult.getDebugMessage());
                    }



                }
            });
        }
    }

    /**
     * Loads the parent's purchase records from the server behind a loading dialog; a 200 reply
     * passes the records to handlePurchaseHistory, and any exception while reading the reply is
     * only printed.
     */
    private void fetchPurchaseHistory(){
        final LoadingDialog loadingDialog = new LoadingDialog(this);

        loadingDialog.show();
        ApiClient.getInstance().getApiClient().getPurchaseHistory(SessionManager.getInstance().getParentId()).enqueue(new Callback<PurchaseHistoryResponse>() {
            @Override
            public void onFailure(Call<PurchaseHistoryResponse> call, Throwable t) {
                loadingDialog.dismissSilently();

            }

            @Override
            public void onResponse(Call<PurchaseHistoryResponse> call, Response<PurchaseHistoryResponse> response) {
                // The dialog is closed before the body is read, so it is gone even when reading
                // the body throws.
                loadingDialog.dismiss();
                try {
                    if(response.isSuccessful()){


                        if(response.body()!=null){
                            if(response.body().getStatusCode() == 200){


                                handlePurchaseHistory(response.body().getPurchaseDetails());


                            }else{

                                ChildMonitorUtils.showApiError(InitPaymentActivity.this,
                                        response.body().getError());

                            }
                        }



                    }else{
                        ChildMonitorUtils.showApiError(InitPaymentActivity.this,response.body().getError());
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }

            }
        });



    }

    /**
     * Picks the purchase record whose payment state is "2"; if several match, the last one in the
     * list wins, and with no match the adapter is left unchanged.
     */
    private void handlePurchaseHistory(ArrayList<PurchaseDetails> arrPurchases){

        PurchaseDetails currentPurchase = null;

        for(PurchaseDetails pr : arrPurchases){
            if(pr.getPaymentState().equalsIgnoreCase("2")){

                currentPurchase = pr;
            }

        }

        if(currentPurchase!=null){
            plansAdapter.setPurchaseDetails(currentPurchase);
        }

    }

    /**
     * Linear search of availablePlans; an unknown sku, or one that was left out as the current
     * plan, gives 0 children, which the upgrade and downgrade checks then compare against.
     */
    private int getMaxChildsForSku(String sku){
        for(SubscriptionPlan plan :availablePlans){

            if(sku.equals(plan.getSku())){

                return plan.getMaxChildsAllowed();
            }
        }


        return 0;
    }

    /**
     * Same search as getMaxChildsForSku, but it returns an empty title when the sku is not found.
     */
    private String getTitleForSku(String sku){
        for(SubscriptionPlan plan :availablePlans){

            if(sku.equals(plan.getSku())){

                return plan.getTitle();
            }
        }


        return "";
    }

    /**
     * Entry point for each purchase that Play reports; the dialog shown here is closed either
     * right away or at the end of the acknowledgement and verification chain.
     */
    private void handlePurchase(Purchase purchase){

        LoadingDialog loadingDialog = new LoadingDialog(this);

        loadingDialog.show();
        //if item is purchased
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){


            // Only a purchase in the PURCHASED state is acknowledged and verified; pending and
            // other states end with a toast.
            acknowledgePurchase(purchase,loadingDialog);

            //if purchase is pending
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING){

            loadingDialog.dismiss();

            AppUtils.showToast(this,"purchase is in pending state");
            //any other purchase state
        }else {
            loadingDialog.dismiss();

            AppUtils.showToast(this,getString(R.string.something_went_wrong) + " Please try again");
        }
    }

    /**
     * Asks the server for the current plan and the plans that can be bought, shows the current
     * plan, and passes the remaining sku ids to Play for details.
     */
    private void fetchSubscriptionProducts(){

        final LoadingDialog loadingDialog = new LoadingDialog(this);

        loadingDialog.show();
        ApiClient.getInstance().getApiClient().getSubscriptionProductIDs(SessionManager.getInstance().getParentId()).enqueue(new Callback<SubsProductIdResponse>() {
            @Override
            public void onFailure(Call<SubsProductIdResponse> call, Throwable t) {
                loadingDialog.dismissSilently();

                GetFailureError.getFailureError(t,InitPaymentActivity.this);
            }

            @Override
            public void onResponse(Call<SubsProductIdResponse> call, Response<SubsProductIdResponse> response) {



                try {
                    loadingDialog.dismissSilently();
                    if(response.body()!=null){
                        if(response.body().getStatusCode() == 200){

                            // currentPlan must be set here before the loop below, because the loop
                            // compares each plan's sku against it.
                            currentPlan = response.body().getSubscription().getCurrentPlan();

                            bindCurrentPlanDetails();

                            // Each plan except the current one goes into both skuList and
                            // availablePlans, so the Play query and the local lookups cover the
                            // same plans.
                            if(response.body().getSubscription()!=null &&
                                    response.body().getSubscription().getAvailablePlanList()!=null) {
                                ArrayList<String> skuList = new ArrayList<>();
                                for(SubscriptionPlan plan :response.body().getSubscription().getAvailablePlanList()){



                                    // skip the plan the parent is already subscribed to
                                    if(currentPlan!=null && currentPlan.getSku()!=null  &&
                                            currentPlan.getSku().equals(plan.getSku())){


                                    }else{

                                        skuList.add(plan.getSku());
                                        availablePlans.add(plan);
                                    }


                                }

                                // The query starts only when the server sent a plan list; without
                                // one, no plans are shown and no purchase history is loaded.
                                queryProductDetails(skuList);
                            }



                        }else{

                            ChildMonitorUtils.showApiError(InitPaymentActivity.this,response.body().getError());
                        }

                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }












            }
        });


    }



    /**
     * Creates the BillingClient with pending purchases allowed and this activity's handler for
     * purchase updates, then starts the connection that drives the rest of the loading.
     */
    private void setupBillingClient(){

        BillingClient.Builder builder = BillingClient.newBuilder(this);
        // Pending purchases must be enabled before build(); with it, Play can report purchases in
        // the PENDING state, which handlePurchase answers with a toast.
        builder.enablePendingPurchases();
        builder.setListener(new PurchasesUpdatedListener(){
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                // Passes Play's result on to the private handler below.
                InitPaymentActivity.this.onPurchasesUpdated(billingResult,purchases);
            }
        });

        billingClient = builder.build();

        startBillingConnection();


    }

    /**
     * Removes sku "10001" from both lists, picks a default plan, adds the free "Uno" entry when it
     * is not the current plan, and builds the adapter over the Play details and the server plans.
     */
    private void populatePlans(List<SkuDetails> objects){


        //remove sku 10001 from the lists
        Iterator<SkuDetails> iterator = objects.iterator();
        // An Iterator is used so items can be removed while looping; calling remove on the list
        // inside a for-each would throw ConcurrentModificationException.
        while (iterator.hasNext()) {
            SkuDetails str = iterator.next();
            if (str.getSku().equalsIgnoreCase("10001")) {
                iterator.remove();
            }
        }
        // The same sku is also dropped from the server plans so the two lists the adapter gets
        // stay in step.
        Iterator<SubscriptionPlan> iteratorPlan = availablePlans.iterator();
        while (iteratorPlan.hasNext()) {
            SubscriptionPlan str = iteratorPlan.next();
            if (str.getSku().equalsIgnoreCase("10001")) {
                iteratorPlan.remove();
            }
        }

        LinearLayoutManager llm = new LinearLayoutManager(this);

        plansRecycler.setLayoutManager(llm);

        //default selection

        if (objects.size() > 0) {
            // With a current plan, the default is the last sku offering more children than it:
            // with a current limit of 2 and plans allowing 3 and 5 at indexes 0 and 1, both match
            // and index 1 ends up selected.
            if (currentPlan != null && currentPlan.getSku() != null) {

                for(SkuDetails obj : objects){


                    if(getMaxChildsForSku(obj.getSku()) > currentPlan.getMaxChildsAllowed()){

                        selectedIndex = objects.indexOf(obj);
                        showSelectedPlan(obj);
                    }


                }

                // If no plan offers more children, the first plan becomes the selection while
                // selectedIndex keeps its earlier value.
                if (selectedSku == null) {
                    showSelectedPlan(objects.get(0));
                }
            } else {
                selectedIndex = 0;

                showSelectedPlan(objects.get(0));
            }
        }


        //handle uno plan
        try {
            // With no current plan this call throws, the catch prints it, and no free entry is
            // added.
            if(!currentPlan.getSku().equalsIgnoreCase("10000")){


                JsonObject obj  = new JsonObject();

                obj.addProperty("productId", "10000");
                obj.addProperty("type", "subs");
                obj.addProperty("title", "Uno");
                obj.addProperty("original_price", "free plan");
                obj.addProperty("price", "free plan");


                // The free plan is built from JSON because Play returns no details for it; the
                // SkuDetails constructor throws JSONException on bad JSON, which the surrounding
                // catch handles.
                SkuDetails unoDetails = new SkuDetails(obj.toString());
                objects.add(unoDetails);

            }


        }catch (Exception e){
            e.printStackTrace();
        }

        // Each tap in the list calls showSelectedPlan, so selectedSku always follows the user's
        // latest choice.
        plansAdapter = new PaymentPlanAdapter(objects, this, availablePlans, new PaymentPlanAdapter.OnPlanSelectedListener() {
            @Override
            public void onPlanSelected(SkuDetails skuDetail) {

                showSelectedPlan(skuDetail);
            }
        }, selectedIndex);
        plansRecycler.setAdapter(plansAdapter);



    }

    /**
     * Checks that the device's Play client supports subscriptions before starting a billing flow
     * for the selected plan.
     */
    private void checkFeatureAndPurchase(){


        if (billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() == BillingClient.BillingResponseCode.OK) {


            launchPurchaseFlow(selectedSku);
        }else{
            AppUtils.showToast(this, "Subscriptions feature is not supported on this device");
        }
    }

    /**
     * Sets up the header, back button and price views, then starts billing, which leads into all
     * of the loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        TextView backButton = findViewById(R.id.btnBack);

        periodView =findViewById(R.id.tvSelectedPlanSubscriptionPeriod);



        backButton.setText("< "+getString(R.string.payment_info));
        backButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorWhite));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        plansRecycler = findViewById(R.id.rvSubscriptionPlans);

        selectionPriceView = findViewById(R.id.tvPlanSelectionPrice);


        // When the shared ScheduleCounter value is 125, the cancel-user header with the stored
        // parent name is shown instead of the new-user header.
        if(ScheduleCounter.getInstance().getValue() ==125){
            findViewById(R.id.layoutCancelUser).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutNewUserHeader).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.tvParentName)).setText(PrefsHelper.getString("parentName"));
        }else{
            findViewById(R.id.layoutCancelUser).setVisibility(View.GONE);
            findViewById(R.id.layoutNewUserHeader).setVisibility(View.VISIBLE);
        }

        setupBillingClient();
    }



    /**
     * Ends the billing connection when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(billingClient !=null){
            billingClient.endConnection();
        }

    }


    /**
     * The Pay handler is set again on each resume; it reads selectedSku when tapped, so a tap
     * before the plans have loaded finds it still null.
     */
    @Override
    protected void onResume() {
        super.onResume();

        findViewById(R.id.btnPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The free sku goes to the downgrade dialog; every other sku goes through the
                // subscription check into launchPurchaseFlow.
                if(selectedSku.getSku().equalsIgnoreCase("10000")){
                    showCancelPlanDialog();

                } else{
                    checkFeatureAndPurchase();

                }

            }
        });
    }

    /**
     * Chooses among three paths: a paid current plan with more children than the target opens the
     * downgrade warning, a paid current plan with the same or fewer children starts a replacement
     * billing flow, and otherwise a fresh purchase flow is started.
     */
    public void launchPurchaseFlow(SkuDetails skuDetails) {


        // The parent id and API label are packed into JSON and later passed to Play as the account
        // id, so Play returns them with the purchase.
        JSONObject eventInfo = new JSONObject();
        try {
            eventInfo.put("parentId", SessionManager.getInstance().getParentId());
            eventInfo.put("apiVersion", "prod-1-4");



        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (currentPlan !=null && !TextUtils.isEmpty(currentPlan.getSku())
                && !currentPlan.getSku().equalsIgnoreCase("10000")) {

            // Example: a current limit of 5 against a new plan allowing 3 gives 5 > 3 and a
            // downgrade; equal limits take the replacement path below.
            if(currentPlan.getMaxChildsAllowed() > getMaxChildsForSku(skuDetails.getSku())){


                Intent intent = new Intent(this, DowngradePlanWarningActivity.class);
                Bundle bundle = new Bundle();


                // The SkuDetails object is not Parcelable, so it is handed to the warning screen
                // through the static field on AppUtils while the plans go in the bundle.
                AppUtils.skuDetails = skuDetails;


                bundle.putParcelable("CURRENT_PLAN", currentPlan);

                // A SubscriptionPlan for the target is built from the Play details plus the title
                // and child limit found in availablePlans.
                SubscriptionPlan newPlan = new SubscriptionPlan();
                newPlan.setSku(skuDetails.getSku());
                newPlan.setTitle(getTitleForSku(skuDetails.getSku()));
                newPlan.setDescription(skuDetails.getDescription());
                newPlan.setMaxChildsAllowed(getMaxChildsForSku(skuDetails.getSku()));

                bundle.putParcelable("NEW_SUBSCRIPTION_PLAN", newPlan);


                intent.putExtras(bundle);
                startActivity(intent);



            }


            else {

                BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                builder.setSkuDetails(skuDetails);
                // Passing the old sku and its purchase token makes Play replace the current
                // subscription instead of adding a second one.
                builder.setOldSku(currentPlan.getSku(),  currentPlan.getPurchaseInfo().getPurchaseToken());

                // With this proration mode the change applies at once and the unused time of the
                // old plan is credited toward the new one.
                builder.setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.IMMEDIATE_WITH_TIME_PRORATION);
                builder.setObfuscatedAccountId(eventInfo.toString());
                BillingFlowParams flowParams = builder.build();

                billingClient.launchBillingFlow(this, flowParams);


            }

        }else{


            // With no paid current plan, a plain flow is started with no old sku to replace.
            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
            builder.setSkuDetails(skuDetails);

            builder.setObfuscatedAccountId(eventInfo.toString());
            BillingFlowParams flowParams = builder.build();

            billingClient.launchBillingFlow(this, flowParams);
        }
    }
    /**
     * Sorts Play's purchase results: OK with a list hands each purchase to handlePurchase, user
     * cancel does nothing, an owned item shows a toast, and anything else shows a message.
     */
    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> skuPurchases) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && skuPurchases != null) {

            boolean isUpdated=false;

            // Each reported purchase gets its own loading dialog and acknowledgement chain.
            for (Purchase purchase : skuPurchases) {

                isUpdated = true;
                handlePurchase(purchase);

            }

            // isUpdated stays false only when the OK list is empty, and that case is sent to the
            // server as a system log.
            if(!isUpdated){

                SystemLogs system = ChildMonitorUtils.buildSystemLogs();
                system.setSystemLog("PAYMENT_PURCHASE_VERIFCATION");
                system.setSystemLogDesc(skuPurchases.toString());
                system.setParentId(SessionManager.getInstance().getParentId());
                ChildMonitorUtils.sendSystemLogs(system);
            }

        } else if (billingResult.getResponseCode()  == BillingClient.BillingResponseCode.USER_CANCELED) {
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

            // Play returns ITEM_ALREADY_OWNED when the account already holds this subscription.
            AppUtils.showToast(this,"User has already subscribed to that plan.");
        } else {


            // Any other code with a non-null list shows the "Purchase is empty" toast; a null list
            // shows Play's debug message.
            if(skuPurchases!=null){
                AppUtils.showToast(this,"Purchase is empty");
            }else if(skuPurchases!=null && skuPurchases.size() ==0){
                AppUtils.showToast(this,"Purchase size is empty");

            }else{
                AppUtils.showToast(this, billingResult.getDebugMessage() + " Please try again");
            }

        }
    }
}
