/*
 * Lets the parent pick a log window for one child and opens the details screen for it. onCreate
 * reads the "childData" parcel and shows the child's name, the circle-cropped avatar and today's
 * short date in the subheader. The window buttons are wired in onResume, and each passes its hour
 * count to openLogDetails. A banner ad is shown when the session's subscription id equals "10000",
 * and remaining free screen time is fetched for default-plan accounts.
 */
package com.norriro.parent.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.norriro.R;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.helpers.AppUtils;
import com.norriro.helpers.DateUtils;
import com.norriro.helpers.LoadingDialog;
import com.norriro.rest.service.responce.GetAllChildInfo.ChildAddedInfoResult;
import com.norriro.session.SessionManager;

public class TimeOutLogSessionListActivity extends AppCompatActivity {


    ImageView childPicture;
    ChildAddedInfoResult childInfo;
    TextView twentyFourHoursButton,sevenDaysButton, titleView,fourHoursButton, backButton,subHeader,screenTimeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeout_log_session_list);
        titleView = findViewById(R.id.tvTitle);
        fourHoursButton = findViewById(R.id.btnFourHours);
        twentyFourHoursButton = findViewById(R.id.btnTwentyFourHours);
        sevenDaysButton = findViewById(R.id.btnSevenDays);
        backButton = findViewById(R.id.btnBack);
        subHeader=findViewById(R.id.tvSubHeader);
        childPicture= findViewById(R.id.ivChildPic);
        screenTimeText=findViewById(R.id.tvScreenTimeText);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The date is formatted once at creation, so the screen keeps it if it stays open past
        // midnight.
        subHeader.setText(String.format("NorriRo logs on %s", DateUtils.todayShortDate()));
        screenTimeText.setText(String.format("Screen time available "));

        // Without the "childData" extra the screen toasts a generic error and finishes;
        // setupBannerAd and loadFreeScreenTime still run because finish() does not end onCreate.
        if (getIntent().getExtras() != null  && getIntent().getExtras().containsKey("childData")) {
            childInfo = getIntent().getExtras().getParcelable("childData");
            titleView.setText(childInfo.getChild_name());

            // Glide loads the avatar URL as a Bitmap with a circle crop into childPicture, and
            // Glide.with(this) ties the request to this activity's lifecycle.
            RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap();
            requestBuilder.load(childInfo.getAvatarURL());
            requestBuilder.apply(RequestOptions.circleCropTransform()).into(childPicture);

        } else {
            AppUtils.showToast(this,getString(R.string.something_went_wrong));
           finish();
        }
        setupBannerAd();
        loadFreeScreenTime();
    }

    /**
     * Only for AppUtils.hasDefaultPlan() accounts. The dialog is dismissed on any result, only an
     * Integer result is shown, and values of zero or below show as "00:00".
     */
    private void loadFreeScreenTime() {
        if (AppUtils.hasDefaultPlan()) {
            LoadingDialog dialog = new LoadingDialog(this);
            dialog.show();
            ChildMonitorUtils.fetchRemainingFreeTime(this, new ChildMonitorUtils.ResultCallback() {
                @Override
                public void onResult(Object result) {
                    dialog.dismiss();
                    if (result instanceof Integer) {
                        findViewById(R.id.tvFreeTimeScreenTime).setVisibility(View.VISIBLE);
                        int available = (Integer) result;
                        if (available <= 0) {
                            ((TextView) findViewById(R.id.tvFreeScreenTime)).setText("00:00");
                        } else {
                            ((TextView) findViewById(R.id.tvFreeScreenTime)).setText(AppUtils.formatMinutesAsClock(available));
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The listeners are set again on every resume; each setOnClickListener replaces the
        // previous one, so handlers never stack.
        fourHoursButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               openLogDetails(4);
            }
        });

        twentyFourHoursButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLogDetails(24);
            }
        });

        sevenDaysButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seven days expressed in hours: 24 * 7 = 168.
                openLogDetails(24 *7);
            }
        });

    }

    /**
     * The keys "childData" and "hours" must match the ones TimeOutLogDetailsActivity reads, where
     * hoursAgo becomes the number of hours before now that its log request covers.
     */
    public void openLogDetails(int hoursAgo){
        Bundle bundle = new Bundle();
        bundle.putParcelable("childData", childInfo);
        bundle.putInt("hours", hoursAgo);
        Intent i = new Intent(TimeOutLogSessionListActivity.this, TimeOutLogDetailsActivity.class);
        i.putExtras(bundle);
         startActivity(i);
    }

    private void setupBannerAd() {
        // equalsIgnoreCase is called on the stored id, so getSubscriptionId() must not return null
        // here; unlike loadFreeScreenTime, this check does not use AppUtils.hasDefaultPlan().
        if (SessionManager.getInstance().getSubscriptionId().equalsIgnoreCase("10000")) {
            AdView mAdView = findViewById(R.id.banner_viewed_app);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest mAdRequest = new AdRequest.Builder().build();
            mAdView.loadAd(mAdRequest);
        }
    }
}
