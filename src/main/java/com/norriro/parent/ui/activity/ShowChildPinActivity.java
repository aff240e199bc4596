/*
 * Shows the pairing key for a newly added child so it can be entered on the child's device, then
 * waits for that pairing. onCreate requires a "childId" extra and loads the child from the API
 * into childInfo, which the pin view, the message, the broadcast receiver and the removal flow all
 * read. Continue re-fetches the child and moves to ChildPermissionWaitActivity only once the child
 * is verified; a local "send_alert" broadcast moves there directly. Back and Cancel both go
 * through confirmChildRemoval, and a confirmed deletion returns RESULT_OK to the caller.
 */
package com.norriro.parent.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.chaos.view.PinView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norriro.R;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.dialogs.DeleteChildDialog;
import com.norriro.helpers.AppUtils;
import com.norriro.helpers.LoadingDialog;
import com.norriro.rest.service.GetFailureError;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.responce.BaseResponce;
import com.norriro.rest.service.responce.GetAllChildInfo.ChildAddedInfoResult;
import com.norriro.session.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShowChildPinActivity extends AppCompatActivity {

    /**
     * Null until loadChildInfo succeeds. The receiver and confirmChildRemoval check it, and
     * deleteChild is reached only after confirmChildRemoval's null check.
     */
    ChildAddedInfoResult childInfo;
    PinView pinView;
    TextView messageView;


    /**
     * Moves on only when the server reports the child as verified ("YES", case-insensitive);
     * otherwise the parent is asked to pair first. It reads the child named by the "childId"
     * extra, so it works before or without a loaded childInfo.
     */
    private void continueIfVerified() {
        // The fetch is repeated on each press, so a pairing completed after the screen opened is
        // picked up.
        ChildMonitorUtils.fetchChildInfo(getIntent().getStringExtra("childId"), new ChildMonitorUtils.ResultCallback() {
            @Override
            public void onResult(Object result) {
                ChildAddedInfoResult infoResult = (ChildAddedInfoResult) result;
                if (infoResult.getisVerified().equalsIgnoreCase("YES")) {
                    Intent intent = new Intent(ShowChildPinActivity.this, ChildPermissionWaitActivity.class);
                    intent.putExtra("childName", infoResult.getChild_name());
                    startActivity(intent);
                } else {
                    AppUtils.showToast(ShowChildPinActivity.this, "Please pair your child device.");
                }
            }
        }, ShowChildPinActivity.this);
    }

    /**
     * Registered in onStart for the "send_alert" action and removed in onDestroy, so it also fires
     * while the screen is stopped. It additionally requires the "message" extra to equal
     * send_alert before moving on.
     */
    private BroadcastReceiver alertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("message").equals("send_alert")) {
                Intent waitIntent = new Intent(ShowChildPinActivity.this, ChildPermissionWaitActivity.class);
                // Without a loaded childInfo the next screen shows its default texts.
                if (childInfo != null) waitIntent.putExtra("childName", childInfo.getChild_name());
                startActivity(waitIntent);
            }
        }
    };

    private void loadChildInfo(String childId) {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        ApiClient.getInstance().getApiClient().getChildInfo(childId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The loading dialog is dismissed first on both the response path and the failure
                // path, so it does not stay up once the call ends.
                dialog.dismissSilently();
                // An unsuccessful response, a missing body or a missing "result" key leaves
                // childInfo null and the pin view empty.
                if (null != response.body() && response.isSuccessful()) {
                    if (response.body().has("result")) {
                        JsonElement result = response.body().get("result");
                        Gson gson = new Gson();
                        // The result element is turned back into JSON text and parsed by Gson. The
                        // local variable shadows the field, hence the explicit
                        // ShowChildPinActivity.this on the next line.
                        ChildAddedInfoResult childInfo = gson.fromJson(result.toString(), ChildAddedInfoResult.class);
                        if ((null != childInfo)) {
                            ShowChildPinActivity.this.childInfo = childInfo;
                            pinView.setText(childInfo.getParent_child_unique_key());
                            String message = "Please install <font color=#ffe730> NorriRo </font>on " + childInfo.getChild_name() + "'s device and pair it by entering the following pairing key.";
                            // The fromHtml overload that takes flags exists from API 24 (N); older
                            // devices use the one-argument form. Either way the font tag is
                            // rendered, so the app name shows in its colour.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                messageView.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                messageView.setText(Html.fromHtml(message));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure is only logged; the screen stays without a key.
                dialog.dismissSilently();
                t.printStackTrace();
            }
        });
    }

    private void confirmChildRemoval(ChildAddedInfoResult result) {
        // Until the child info has loaded there is no child to confirm, so only an error shows.
        if (result == null) {
            AppUtils.showToast(this, getString(R.string.something_went_wrong));
            return;
        }
        // onDelete receives a result argument, but deleteChild reads the childInfo field instead.
        DeleteChildDialog childDeleteDialog = new DeleteChildDialog(this);
        childDeleteDialog.show(result, new DeleteChildDialog.DeleteChildListener() {
            @Override
            public void onDelete(ChildAddedInfoResult result) {
                deleteChild();
            }
        });
    }

    /**
     * Success is judged by the status code inside the body, not the HTTP status. It returns
     * RESULT_OK to the caller and closes the screen. A failed call or a reply without a body
     * shows an error and leaves the screen open.
     */
    private void deleteChild() {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        JsonObject payload = new JsonObject();
        // The parent id comes from the session, while the child id comes from childInfo as loaded
        // by loadChildInfo.
        payload.addProperty("parentId", SessionManager.getInstance().getChildAddedInfo().getResult().getParent_id());
        ApiClient.getInstance().getApiClient().permanentlyDeleteChild(childInfo.getChild_id(), payload).enqueue(new Callback<BaseResponce>() {
            @Override
            public void onResponse(Call<BaseResponce> call, Response<BaseResponce> response) {
                dialog.dismissSilently();
                if (null != response.body()) {
                    if ((response.body().getStatusCode() == 200)) {
                        setResultOk();
                        finish();
                    } else {
                        try {
                            int error = response.body().getError().getErrorCode();
                            // Error 1195 gets its own prompt to press Continue instead of the
                            // generic API error.
                            if (error == 1195) {
                                AppUtils.showToast(ShowChildPinActivity.this, "Child is already paired, please click on continue");
                            } else {
                                ChildMonitorUtils.showApiError(ShowChildPinActivity.this, response.body().getError());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ChildMonitorUtils.showApiError(ShowChildPinActivity.this, response.body().getError());
                        }
                    }
                } else {
                    ChildMonitorUtils.showApiError(ShowChildPinActivity.this, null);
                }
            }

            @Override
            public void onFailure(Call<BaseResponce> call, Throwable t) {
                dialog.dismissSilently();
                t.printStackTrace();
                GetFailureError.getFailureError(t, ShowChildPinActivity.this);
            }
        });


    }

    /**
     * The result intent carries no extras; the caller sees only RESULT_OK.
     */
    private void setResultOk() {
        Intent resultIntent = new Intent();
        setResult(RESULT_OK, resultIntent);
    }

    /**
     * super is not called, so the system back key never closes this screen by itself. It offers
     * child removal, or shows an error if the child has not loaded.
     */
    @Override
    public void onBackPressed() {
        confirmChildRemoval(childInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_child_pin);
        pinView = findViewById(R.id.tvUniqueCode);
        TextView btnCancel = findViewById(R.id.btnCancel);
        messageView = findViewById(R.id.tvMessage);
        // Without a child id nothing can be loaded, so the screen shows an error and finishes.
        if (null != getIntent() && getIntent().hasExtra("childId")) {
            loadChildInfo(getIntent().getStringExtra("childId"));
        } else {
            AppUtils.showToast(ShowChildPinActivity.this, getString(R.string.no_child_id_found));
            finish();
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmChildRemoval(childInfo);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on each resume; the new listener replaces the old one.
        findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                continueIfVerified();
            }
        });
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(alertReceiver);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Unregistering first stops a stop-and-restart from registering the receiver twice, which
        // would deliver each broadcast twice.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(alertReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(alertReceiver, new IntentFilter("send_alert"));
    }
}
