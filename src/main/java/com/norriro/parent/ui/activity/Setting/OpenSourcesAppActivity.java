/*
 * Fetches the open-source software list from the server and shows it in a vertical RecyclerView.
 * setupRecyclerView binds the adapter to the openSources list, and loadOpenSources then refills
 * that same list from the response's "result" array and notifies the adapter. A failure or a
 * response without "result" leaves the list as it was.
 */
package com.norriro.parent.ui.activity.Setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.norriro.R;
import com.norriro.adapters.OpenSourceAdapter;
import com.norriro.helpers.LoadingDialog;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.responce.OpenSource;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OpenSourcesAppActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * This list object is passed to the adapter in setupRecyclerView. loadOpenSources changes it
     * in place rather than replacing it.
     */
    ArrayList<OpenSource> openSources = new ArrayList<OpenSource>();
    OpenSourceAdapter openSourceAdapter;

    private void loadOpenSources() {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        ApiClient.getInstance().getApiClient().getOpenSourceSoftware().enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failure only dismisses the dialog and logs the error. The user sees no
                // message, and the list stays empty.
                loadingDialog.dismissSilently();

                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                loadingDialog.dismissSilently();

                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }


                // The only new condition here is the "result" member. The TypeToken supplies the
                // full ArrayList<OpenSource> type, which a plain class literal can't carry because
                // of generic erasure.
                if (response.isSuccessful() && response.body() != null && response.isSuccessful() && response.body().has("result")) {
                    Gson gson = new Gson();
                    java.lang.reflect.Type type = new TypeToken<ArrayList<OpenSource>>() {
                    }.getType();
                    ArrayList<OpenSource> list = gson.fromJson(response.body().get("result").toString(), type);
                    // clear then addAll replaces the old items in place; duplicate entries from
                    // the server are kept as sent.
                    openSources.clear();
                    openSources.addAll(list);
                    openSourceAdapter.notifyDataSetChanged();
                }

            }
        });


    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // setHasFixedSize tells the RecyclerView that content changes won't alter its own size, so
        // it can skip that layout pass.
        recyclerView.setHasFixedSize(true);
        openSourceAdapter = new OpenSourceAdapter(this, openSources);
        recyclerView.setAdapter(openSourceAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_sources_activity);

        TextView backButton = findViewById(R.id.btnBack);
        recyclerView = findViewById(R.id.recyclerViewFAQQuestion);

        backButton.setText("< " + getString(R.string.legal));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // setupRecyclerView must run first, because the load callback calls notifyDataSetChanged
        // on the adapter it assigns.
        setupRecyclerView();
        loadOpenSources();


    }
}
