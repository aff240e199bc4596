/*
 * Lists a child's app usage in a vertical list with dividers. onCreate sets up the RecyclerView
 * and then calls loadAppUsage. That method requests usage for the first child in the session's
 * child list and, on a usable reply, sets a new AppUsageAdapter holding the result.
 */
package com.norriro.parent.ui.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norriro.R;
import com.norriro.adapters.AppUsageAdapter;
import com.norriro.helpers.LoadingDialog;
import com.norriro.rest.service.GetFailureError;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.responce.AppUsageInfo.AppUsageInfoResponce;
import com.norriro.session.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChildLogsActivity extends AppCompatActivity {
    private RecyclerView logsRecycler;

    public void loadAppUsage() {
            LoadingDialog loadingDialog = new LoadingDialog(ChildLogsActivity.this);
            loadingDialog.show();
            // Always uses the child at index 0 of the session's result list, whatever child the
            // user came from. This lookup sits outside the try block below.
            String childId = SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo().getResult().get(0).getChild_id();
            Call<AppUsageInfoResponce> call = ApiClient.getInstance().getApiClient().getAppUsageInfo(childId);
            call.enqueue(new Callback<AppUsageInfoResponce>() {
                @Override
                public void onFailure(Call<AppUsageInfoResponce> call, Throwable t) {
                    loadingDialog.dismissSilently();
                    GetFailureError.getFailureError(t, ChildLogsActivity.this);
                }

                @Override
                public void onResponse(Call<AppUsageInfoResponce> call, Response<AppUsageInfoResponce> response) {
                    try {
                        loadingDialog.dismissSilently();
                        // A non-2xx reply or a null body only closes the loading dialog, so the
                        // list stays empty.
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                // A 404 status inside the body shows the server's message as a
                                // toast. Any other status in a successful reply fills the list.
                                if (response.body().getStatusCode() == 404) {
                                    Toast.makeText(ChildLogsActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    AppUsageAdapter adapter = new AppUsageAdapter(response.body().getResult(), ChildLogsActivity.this);
                                    logsRecycler.setAdapter(adapter);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_logs);
        logsRecycler = findViewById(R.id.rvChildLogs);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        logsRecycler.setLayoutManager(linearLayoutManager);
        // Adds a divider between rows. It uses the application context, so the divider takes the
        // app theme rather than the activity theme.
        logsRecycler.addItemDecoration(new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL));
        loadAppUsage();
    }
}
