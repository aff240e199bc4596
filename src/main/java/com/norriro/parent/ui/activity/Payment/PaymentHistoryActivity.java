/*
 * Shows the parent's purchase history as a vertical list with dividers. onCreate sets up the
 * RecyclerView and the back button, then calls loadPurchaseHistory. That method shows a
 * LoadingDialog and requests the history from the API using the session's parent id. A body with
 * status code 200 goes to showPurchaseHistory, which attaches a new PaymentAdapter. Any other
 * status code has its error shown through ChildMonitorUtils.showApiError.
 */
package com.norriro.parent.ui.activity.Payment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norriro.R;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.adapters.PaymentAdapter;
import com.norriro.helpers.LoadingDialog;
import com.norriro.parent.models.PurchaseDetails;
import com.norriro.parent.models.PurchaseHistoryResponse;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.session.SessionManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentHistoryActivity extends AppCompatActivity {

    RecyclerView historyList;
    PaymentAdapter historyAdapter;

    /**
     * The request is asynchronous, so the list stays empty until onResponse attaches an adapter.
     * Both callbacks dismiss the dialog.
     */
    private void loadPurchaseHistory() {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        ApiClient.getInstance().getApiClient()
                .getPurchaseHistory(SessionManager.getInstance().getParentId())
                .enqueue(new Callback<PurchaseHistoryResponse>() {
                    @Override
                    public void onResponse(Call<PurchaseHistoryResponse> call, Response<PurchaseHistoryResponse> response) {
                        loadingDialog.dismiss();
                        // Any exception while reading the response, such as from a null field in
                        // the body, is only printed and leaves the list empty.
                        try {
                            if (response.isSuccessful()) {
                                // A successful response with no body just closes the dialog and
                                // shows nothing.
                                if (response.body() != null) {
                                    if (response.body().getStatusCode() == 200) {
                                        showPurchaseHistory(response.body().getPurchaseDetails());
                                    } else {
                                        ChildMonitorUtils.showApiError(PaymentHistoryActivity.this, response.body().getError());
                                    }
                                }
                            } else {
                                ChildMonitorUtils.showApiError(PaymentHistoryActivity.this, response.body().getError());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<PurchaseHistoryResponse> call, Throwable t) {
                        // On a network or conversion failure the dialog closes quietly and no
                        // message is shown.
                        loadingDialog.dismissSilently();
                    }
                });
    }

    private void showPurchaseHistory(ArrayList<PurchaseDetails> purchaseHistory) {
        // Replaces any earlier adapter, passing the received list directly to PaymentAdapter.
        historyAdapter = new PaymentAdapter(this,purchaseHistory);
        historyList.setAdapter(historyAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_history);

        historyList = findViewById(R.id.rvPaymentHistory);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        historyList.setLayoutManager(manager);
        historyList.addItemDecoration(new DividerItemDecoration(historyList.getContext(), manager.getOrientation()));

        TextView btnBack = findViewById(R.id.btnBack);
        btnBack.setText("< " + getString(R.string.payment_history));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadPurchaseHistory();
    }

}
