/*
 * Lists which apps one child used over the last three days. onCreate sets up a vertical list with
 * dividers, reads the "childData" parcel and calls populateHeader, which fills in the name and
 * subheader, starts loadAppUsage and loads the avatar. loadAppUsage posts a JSON body with
 * fromDate and toDate. A 200 status hands the returned ScreenMonitorInfo list to a new
 * AppUsageListAdapter, while error 1102 opens a NoLogFoundDialog that finishes the screen when
 * cancelled. A banner ad is shown when the session's subscription id equals "10000".
 */
package com.norriro.parent.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;
import com.norriro.R;
import com.norriro.adapter.AppUsageListAdapter;
import com.norriro.child.service.statics.model.ScreenMonitorInfo;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.dialogs.NoLogFoundDialog;
import com.norriro.helpers.AppUtils;
import com.norriro.helpers.DateUtils;
import com.norriro.helpers.LoadingDialog;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.responce.ChildAppUsageInfo;
import com.norriro.rest.service.responce.GetAllChildInfo.ChildAddedInfoResult;
import com.norriro.session.SessionManager;

import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewedAppActivity extends AppCompatActivity {


    ImageView childPicture;
    RecyclerView appList;
    ChildAddedInfoResult childInfo;
    AppUsageListAdapter appAdapter;
    TextView titleView, backButton,subHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewed_apps);
        appList = findViewById(R.id.rv_app_list);
        titleView = findViewById(R.id.tvTitle);
        backButton = findViewById(R.id.btnBack);
        childPicture= findViewById(R.id.ivChildPic);
        subHeader=findViewById(R.id.tvSubHeader);
        // Tells RecyclerView that its own size does not depend on the adapter's contents, so
        // adapter changes need no relayout of the list itself.
        appList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        appList.setLayoutManager(layoutManager);
        appList.addItemDecoration(new DividerItemDecoration(this.getApplicationContext(), DividerItemDecoration.VERTICAL));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Both checks are needed: getExtras() is null with no extras, and the key check covers a
        // bundle without the child; on failure the toast is shown and finish() runs, but
        // setupBannerAd still follows.
        if (getIntent().getExtras() != null  && getIntent().getExtras().containsKey("childData")) {
            childInfo = getIntent().getExtras().getParcelable("childData");
            populateHeader();

        } else {
            AppUtils.showToast(this,getString(R.string.something_went_wrong) );
            finish();
        }

        setupBannerAd();
    }

    private void populateHeader() {
        titleView.setText(String.format("%s", childInfo.getChild_name()));
        subHeader.setText(String.format("Viewed Apps in the Last 3 Days"));
        // The usage request starts from here, so it runs only when childInfo was set.
        loadAppUsage();
        RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap();
        requestBuilder.load(childInfo.getAvatarURL());
        requestBuilder.apply(RequestOptions.circleCropTransform()).into(childPicture);
    }

    private void loadAppUsage() {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        // Holds the two range bounds that are sent as the request body.
        JsonObject jsonObject = new JsonObject();
        // fromDate is local midnight two days ago, so the range covers the last three days: at
        // 14:30 the call is utcTimestampAgo(14 + 48, 30). toDate is the current UTC time.
        jsonObject.addProperty("fromDate", DateUtils.utcTimestampAgo(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 48,Calendar.getInstance().get(Calendar.MINUTE)));
        jsonObject.addProperty("toDate", DateUtils.nowUtc());
        ApiClient.getInstance().getApiClient().getChildAppUsageInfo(childInfo.getChild_id(),  jsonObject).enqueue(new Callback<ChildAppUsageInfo>() {
            @Override
            public void onFailure(Call<ChildAppUsageInfo> call, Throwable t) {
                // A network failure only closes the dialog; the list keeps no adapter and no
                // message is shown.
                dialog.dismissSilently();
            }

            @Override
            public void onResponse(Call<ChildAppUsageInfo> call, Response<ChildAppUsageInfo> response) {
                dialog.dismiss();
                // Any exception thrown while handling the reply, such as a null error object on a
                // non-200 body, is caught and printed, and the list stays unchanged.
                try {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            if (response.body().getStatusCode() == 200) {
                                showAppList(response.body().getScreenMonitorInfoArrayList());
                            } else {
                                // 1102 is the only error code that opens a dialog; every non-200
                                // status still goes on to showApiError below, so the dialog and
                                // the generic error can both appear.
                                if(response.body().getError().getErrorCode() == 1102){
                                    new NoLogFoundDialog(ViewedAppActivity.this).show(1001, childInfo.getChild_name(), new NoLogFoundDialog.NoLogListener() {
                                        @Override
                                        public void onCancel() {
                                            ViewedAppActivity.this.finish();
                                        }
                                    });
                                }
                                ChildMonitorUtils.showApiError(ViewedAppActivity.this, response.body().getError());
                            }
                        }
                    } else {
                        // For non-2xx replies Retrofit puts the content in errorBody(), so body()
                        // here is null and the generic error is shown.
                        ChildMonitorUtils.showApiError(ViewedAppActivity.this, null);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
    }

    private void setupBannerAd() {
        // equalsIgnoreCase is called on the stored id, so getSubscriptionId() must not return null
        // here.
        if (SessionManager.getInstance().getSubscriptionId().equalsIgnoreCase("10000")) {
            AdView mAdView = findViewById(R.id.banner_viewed_app);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest mAdRequest = new AdRequest.Builder().build();
            mAdView.loadAd(mAdRequest);
        }
    }

    private void showAppList(List<ScreenMonitorInfo> screenMonitorInfoList){
        // Each successful reply builds a fresh adapter that replaces the previous one instead of
        // updating it in place.
        appAdapter = new AppUsageListAdapter(screenMonitorInfoList, this);
        appList.setAdapter(appAdapter);
    }
}
