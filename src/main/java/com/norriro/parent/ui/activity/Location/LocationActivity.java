/*
 * Shows where one child was tracked during the current day. onCreate finds the views and sets up
 * the list, then reads the child passed under the childData extra; if that extra is missing, it
 * shows a toast and closes. bindChildInfo fills the header, loads the avatar and starts
 * loadChildLocations. That method posts a date window to the child-location endpoint. It hands a
 * non-empty result to showLocationList, or shows a no-log dialog whose cancel closes the screen.
 * childInfo must be set before bindChildInfo runs, because the request and the dialogs read its id
 * and name.
 */
package com.norriro.parent.ui.activity.Location;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.JsonObject;
import com.norriro.R;
import com.norriro.Base.BaseActivity;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.dialogs.NoLogFoundDialog;
import com.norriro.helpers.AppUtils;
import com.norriro.helpers.DateUtils;
import com.norriro.helpers.LoadingDialog;
import com.norriro.parent.models.ChildLocationActivityInfo;
import com.norriro.parent.models.LocationLogs;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.responce.GetAllChildInfo.ChildAddedInfoResult;
import com.norriro.session.SessionManager;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationActivity extends BaseActivity {

    RecyclerView locationList;
    TextView titleText;
    ImageView childPicture;
    TextView subHeaderText;
    TextView backButton;

    /**
     * Child whose logs are shown. It is set from the intent extra in onCreate and read by the
     * request and the no-log dialogs.
     */
    ChildAddedInfoResult childInfo;
    LocationAdapter locationAdapter;

    /**
     * The loading dialog covers the whole request, and each callback closes it as its first step.
     */
    private void loadChildLocations() {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        JsonObject requestBody = new JsonObject();
        // The window start is built from the current hour of day and minute; for example, at 14:30
        // the helper receives 14 and 30. The window ends at the current UTC time, and the
        // subheader labels it with today's date.
        requestBody.addProperty("fromDate", DateUtils.utcTimestampAgo(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE)));
        requestBody.addProperty("toDate", DateUtils.nowUtc());
        // Retrofit delivers both callbacks on the main thread, so the dialogs and the list are
        // touched directly inside them.
        ApiClient.getInstance().getApiClient().getChildLocation(childInfo.getChild_id(), requestBody)
                .enqueue(new Callback<ChildLocationActivityInfo>() {
                    @Override
                    public void onFailure(Call<ChildLocationActivityInfo> call, Throwable e) {
                        // A network failure only closes the loading dialog. No message is shown
                        // and the list stays empty.
                        dialog.dismissSilently();
                    }

                    @Override
                    public void onResponse(Call<ChildLocationActivityInfo> call, Response<ChildLocationActivityInfo> response) {
                        dialog.dismiss();
                        try {
                            if (response.isSuccessful()) {
                                if (response.body() != null) {
                                    // Success needs both a 2xx reply and a status code of 200
                                    // inside the body. A 2xx reply with a null body shows nothing.
                                    if (response.body().getStatusCode() == 200) {
                                        if (response.body().getLocationLogsArrayList().size() > 0) {
                                            showLocationList(response.body().getLocationLogsArrayList());
                                        } else {
                                            // An empty log list shows the no-log dialog instead of
                                            // an error. Cancelling that dialog finishes this
                                            // activity.
                                            new NoLogFoundDialog(LocationActivity.this).show(1003, childInfo.getChild_name(), new NoLogFoundDialog.NoLogListener() {
                                                @Override
                                                public void onCancel() {
                                                    finish();
                                                }
                                            });
                                        }
                                    } else {
                                        new NoLogFoundDialog(LocationActivity.this).show(1003, childInfo.getChild_name(), new NoLogFoundDialog.NoLogListener() {
                                            @Override
                                            public void onCancel() {
                                                finish();
                                            }
                                        });
                                        // A non-200 status in the body shows the no-log dialog
                                        // first and then the server's error.
                                        ChildMonitorUtils.showApiError(LocationActivity.this, response.body().getError());
                                    }
                                }
                            } else {
                                // A non-2xx reply has no body, so the generic error is shown.
                                ChildMonitorUtils.showApiError(LocationActivity.this, null);
                            }
                        } catch (Exception e) {
                            // Any exception while handling the reply, such as a null log list, is
                            // printed and leaves the screen as it is.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Replaces any earlier adapter with one over the new logs. It is only reached with a non-empty
     * list.
     */
    private void showLocationList(final ArrayList<LocationLogs> locationLogs) {
        locationAdapter = new LocationAdapter(locationLogs, this);
        locationList.setAdapter(locationAdapter);
    }

    private void loadBannerAd() {
        // Banner ads are shown only on the free plan
        if (SessionManager.getInstance().getSubscriptionId().equalsIgnoreCase("10000")) {
            AdView view = findViewById(R.id.banner_viewed_app);
            view.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            view.loadAd(adRequest);
        }
    }

    private void bindChildInfo() {
        // The header shows the child's name, and the subheader shows today's short date to match
        // the window requested by loadChildLocations.
        titleText.setText(String.format("%s", childInfo.getChild_name()));
        subHeaderText.setText(String.format("Tracked location(s) on %s", DateUtils.todayShortDate()));
        loadChildLocations();
        // Glide decodes the avatar as a bitmap and crops it to a circle before setting it into
        // childPicture.
        RequestBuilder<Bitmap> requestBuilder = Glide.with(this)
                .asBitmap();
        requestBuilder.load(childInfo.getAvatarURL());
        requestBuilder.apply(RequestOptions.circleCropTransform()).into(childPicture);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        // Views are looked up before the intent is read, because bindChildInfo writes into them.
        locationList = findViewById(R.id.rv_location_list);
        titleText = findViewById(R.id.tvTitle);
        backButton = findViewById(R.id.btnBack);
        childPicture = findViewById(R.id.ivChildPic);
        subHeaderText = findViewById(R.id.tvSubHeader);

        locationList.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Reverse layout together with stack-from-end draws the last log of the list at the top
        // and keeps a short list pinned to the top.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        locationList.setLayoutManager(layoutManager);
        locationList.addItemDecoration(new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back button behaves the same as the system back key.
                onBackPressed();
            }
        });

        // Without the childData extra there is no child to query, so the screen shows a toast and
        // finishes instead of binding.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("childData")) {
            this.childInfo = getIntent().getExtras().getParcelable("childData");
            bindChildInfo();
        } else {
            AppUtils.showToast(LocationActivity.this, getString(R.string.something_went_wrong));
            finish();
        }

        loadBannerAd();
    }
}
