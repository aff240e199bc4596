/*
 * After a verified purchase, reloads the parent's subscription from the same backend endpoint the
 * plan screen uses and shows the current plan. The screen shows the plan name and today's date,
 * plus the price and billing period for any SKU other than "10000". Continue hands navigation to
 * ChildMonitorUtils.routeAfterLogin.
 */
package com.norriro.parent.ui.activity.Payment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norriro.R;
import com.norriro.helpers.AppUtils;
import com.norriro.helpers.DateUtils;
import com.norriro.helpers.LoadingDialog;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.parent.models.SubsProductIdResponse;
import com.norriro.parent.models.SubscriptionPlan;
import com.norriro.rest.service.GetFailureError;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.session.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentSuccessActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_success);
        loadCurrentPlan();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set in onResume, so returning to the screen replaces the listener with an identical one.
        findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChildMonitorUtils.routeAfterLogin(PaymentSuccessActivity.this,null);
            }
        });
    }

    /**
     * Only the current plan in the response is used. The dialog is closed on success, failure and
     * exception.
     */
    private void loadCurrentPlan() {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        ApiClient
                .getInstance()
                .getApiClient()
                .getSubscriptionProductIDs(SessionManager.getInstance().getParentId())
                .enqueue(new Callback<SubsProductIdResponse>() {
                    @Override
                    public void onFailure(Call<SubsProductIdResponse> call, Throwable t) {
                        GetFailureError.getFailureError(t,PaymentSuccessActivity.this);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(Call<SubsProductIdResponse> call, Response<SubsProductIdResponse> response) {
                        try {
                            loadingDialog.dismiss();
                            if (response.body() != null) {
                                if (response.body().getStatusCode() == 200) {
                                    // Requires a non-null subscription; a null one throws inside
                                    // the try and is only printed.
                                    SubscriptionPlan  currentPlan = response.body().getSubscription().getCurrentPlan();
                                    showPlanDetails(currentPlan);
                                }
                                else {
                                    ChildMonitorUtils.showApiError(PaymentSuccessActivity.this, response.body().getError());
                                }
                            }
                        } catch (Exception e) {
                            loadingDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The date shown is the device's current date, not the purchase time from the server.
     */
    private void showPlanDetails(SubscriptionPlan currentPlan) {
        ((TextView)findViewById(R.id.tvPurchaseDate)).setText(DateUtils.todayDate());
        ((TextView)findViewById(R.id.tvCurrentPlanName)).setText(currentPlan.getTitle() + " Plan");
        // SKU "10000" hides the amount and stamp and uses the thank-you and activation-date texts.
        if(currentPlan.getSku().equalsIgnoreCase("10000")){
            findViewById(R.id.llPaymentAmount).setVisibility(View.INVISIBLE);
            findViewById(R.id.tvPaymentStamp).setVisibility(View.INVISIBLE);
            ((TextView)findViewById(R.id.tvPaymentTitle)).setText(getString(R.string.thank_you));
            ((TextView)findViewById(R.id.tvPaymentDateText)).setText(getString(R.string.activation_date));
        }
        else {
            findViewById(R.id.tvPaymentStamp).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tvPaymentTitle)).setText(getString(R.string.payment_success));
            ((TextView) findViewById(R.id.tvPaymentDateText)).setText(getString(R.string.payment_success));
            // Prices come in micros, millionths of the currency unit. "4990000" parses to 4990000,
            // divides to 4.99, and with symbol "$" shows "$ 4.99". A non-numeric string throws
            // from Long.valueOf and is caught in onResponse.
            String currencySymbol = AppUtils.getCurrencySymbol(currentPlan.getPurchaseInfo().getPriceCurrencyCode());
            String currencyMicrosString = currentPlan.getPurchaseInfo().getPriceAmountMicros();
            long currencyMicros = Long.valueOf(currencyMicrosString);
            double actualPrice = currencyMicros / 1E06;
            String priceDisplay = currencySymbol + " " + String.valueOf(actualPrice);
            ((TextView) findViewById(R.id.tvCurrentPlanPrice)).setText(priceDisplay);
            // "P1Y" is ISO 8601 for one year and shows billed yearly; any other period shows
            // billed monthly.
            if (currentPlan.getSubscriptionPeriod().equalsIgnoreCase("P1Y"))
                ((TextView) findViewById(R.id.tvSubscriptionPeriod)).setText(getString(R.string.billed_yearly));
            else
                ((TextView) findViewById(R.id.tvSubscriptionPeriod)).setText(getString(R.string.billed_monthly));
        }
    }
}
