/*
 * Shows one child's summed activity totals for a time window chosen by the caller. onCreate reads
 * the "childData" parcel and the "hours" extra, loads the child's avatar with Glide as a circle,
 * and starts loadChildLogs. The returned log entries are summed on a background thread, and the
 * totals are posted back to the text views on the main thread. For accounts where
 * AppUtils.hasDefaultPlan() is true, a banner ad is shown, the bonus-time section is hidden and
 * the remaining free screen time is fetched. Without "childData" the screen shows a generic error
 * toast and finishes.
 */
package com.norriro.parent.ui.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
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
import com.norriro.dialogs.NoLogFoundDialog;
import com.norriro.helpers.AppUtils;
import com.norriro.helpers.DateUtils;
import com.norriro.helpers.LoadingDialog;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.GetChildLog;
import com.norriro.rest.service.responce.ChildLogs.ChildLogDetals;
import com.norriro.rest.service.responce.ChildLogs.GetChildLogs;
import com.norriro.rest.service.responce.GetAllChildInfo.ChildAddedInfoResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TimeOutLogDetailsActivity extends AppCompatActivity {

    ImageView childPicture;
    /**
     * Set only when the intent carried "childData"; the log request and the no-log dialog both
     * read it.
     */
    ChildAddedInfoResult childInfo;
    TextView rightAnswers, wrongAnswers,bonusTimeEarned,bonusTimeUsed, titleView, backButton,totalHoursView,questionAttemptedView,subHeader,screenTimeText;
    /**
     * Window length in hours from the "hours" extra; Bundle.getInt gives 0 when that key is
     * missing.
     */
    int hours;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_out_log_details);
        totalHoursView=findViewById(R.id.tvTotalHours);
        questionAttemptedView=findViewById(R.id.tvQuestionAttempted);
        rightAnswers = findViewById(R.id.tvRightAnswers);
        wrongAnswers = findViewById(R.id.tvWrongAnswers);
        bonusTimeEarned = findViewById(R.id.tvBonusTimeEarned);
        bonusTimeUsed = findViewById(R.id.tvBonusTimeUsed);
        backButton = findViewById(R.id.btnBack);
        childPicture= findViewById(R.id.ivChildPic);
        subHeader=findViewById(R.id.tvSubHeader);
        screenTimeText=findViewById(R.id.tvScreenTimeText);
        titleView = findViewById(R.id.tvTitle);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Both checks are needed: getExtras() is null when the intent has no extras at all, and
        // the key check covers a bundle that lacks the child.
        if (getIntent().getExtras() != null  && getIntent().getExtras().containsKey("childData")) {
            childInfo = getIntent().getExtras().getParcelable("childData");
            titleView.setText(String.format("%s", childInfo.getChild_name()));

           subHeader.setText(String.format("NorriRo logs"));
           screenTimeText.setText(String.format("Screen time available "));

           RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap();
            requestBuilder.load(childInfo.getAvatarURL());
           requestBuilder.apply(RequestOptions.circleCropTransform()).into(childPicture);

             // The session list screen sends 4, 24 or 168 here.
             hours = getIntent().getExtras().getInt("hours");
            loadChildLogs(hours);

        } else {
            AppUtils.showToast(this,getString(R.string.something_went_wrong) );
            // finish() does not leave onCreate, so setupBannerAd and loadFreeScreenTime below
            // still run for this finishing screen.
            finish();
        }

        if (childInfo != null) {
            titleView.setText(String.format("%s", childInfo.getChild_name()));
        }

        setupBannerAd();
        loadFreeScreenTime();
    }

    private void loadFreeScreenTime() {
        // Skipped unless the default plan applies, so the free-time row is made visible only for
        // those accounts.
        if (AppUtils.hasDefaultPlan()) {
            LoadingDialog dialog = new LoadingDialog(this);
            dialog.show();
            ChildMonitorUtils.fetchRemainingFreeTime(this, new ChildMonitorUtils.ResultCallback() {
                @Override
                public void onResult(Object result) {
                    if (result instanceof Integer) {
                        dialog.dismiss();
                        findViewById(R.id.tvFreeTimeScreenTime).setVisibility(View.VISIBLE);
                        int available = (Integer) result;
                        // Zero or negative remaining time shows "00:00"; positive values go
                        // through AppUtils.formatMinutesAsClock.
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

    /**
     * Requests the child's logs from hoursAgo hours ago up to now, both as UTC timestamps. For
     * example, hoursAgo = 24 covers the previous day. A failed call only prints the stack trace and
     * shows nothing to the user.
     */
    private void loadChildLogs(int hoursAgo) {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        ApiClient.getInstance().getApiClient().getChildLogs(childInfo.getChild_id(), new GetChildLog(DateUtils.hoursAgoUtc(hoursAgo),DateUtils.nowUtc())).enqueue(new Callback<GetChildLogs>() {
            @Override
            public void onFailure(Call<GetChildLogs> call, Throwable t) {
                dialog.dismissSilently();
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<GetChildLogs> call, Response<GetChildLogs> response) {
                dialog.dismissSilently();
                // A non-2xx reply or a null body falls through without any message; only the
                // loading dialog is closed.
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getStatusCode() == 200) {
                        // An empty list leaves every total view with its layout text, because the
                        // summing task is never started.
                        if(response.body().getChildLogDetalsArrayList().size() > 0){
                            // The summing runs off the main thread on AsyncTask's shared executor;
                            // only the final setText calls go back to the main thread through
                            // runOnUiThread.
                            AsyncTask.execute(new Runnable() {
                                public void run() {
                                    // Plain int sums of each entry's fields. For two entries
                                    // spending 30 and 45, finalTotalHours is 75 and the view reads
                                    // "75 minutes".
                                    int totalHours=0,questionAttempted=0,rightAnswersTxt=0,wrongAnswersTxt=0,bonusTimeEarnedTxt=0,bonusTimeUsedTxt=0;

                                    for (ChildLogDetals detail : response.body().getChildLogDetalsArrayList() ){

                                        totalHours=totalHours+detail.getTotalHourSpend();
                                        questionAttempted=questionAttempted+detail.getQuestionAttempt();
                                        rightAnswersTxt=rightAnswersTxt+detail.getCorrectAnswer();
                                        wrongAnswersTxt=wrongAnswersTxt+detail.getWrongAnswer();
                                        bonusTimeEarnedTxt=bonusTimeEarnedTxt+detail.getBonusTimeInMinute();
                                        bonusTimeUsedTxt=bonusTimeUsedTxt+detail.getBonusTimeUsed();
                                    }

                                    // These copies are needed because the anonymous Runnable below
                                    // can capture only effectively final locals, and the loop
                                    // reassigns the originals.
                                    int finalTotalHours = totalHours;
                                    int finalQuestionAttempted = questionAttempted;
                                    int finalRightAnswersTxt = rightAnswersTxt;
                                    int finalWrongAnswersTxt = wrongAnswersTxt;
                                    int finalBonusTimeEarnedTxt = bonusTimeEarnedTxt;
                                    int finalBonusTimeUsedTxt = bonusTimeUsedTxt;
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            totalHoursView.setText(String.format("%s minutes", finalTotalHours));
                                            questionAttemptedView.setText(String.valueOf(finalQuestionAttempted));
                                            rightAnswers.setText(String.valueOf(finalRightAnswersTxt));
                                            wrongAnswers.setText(String.valueOf(finalWrongAnswersTxt));
                                            bonusTimeUsed.setVisibility(View.GONE);
                                            bonusTimeEarned.setText(String.format("%s minutes", String.valueOf(finalBonusTimeEarnedTxt)));
                                            bonusTimeUsed.setText(String.format("%s minutes", String.valueOf(finalBonusTimeUsedTxt)));
                                        }
                                    });
                                }
                            });
                        }
                    } else {
                        if (response.body().getError() != null) {
                            // Error code 1400 opens NoLogFoundDialog; cancelling it finishes this
                            // screen and returns to the caller.
                            if (response.body().getError().getErrorCode() == 1400) {
                               new NoLogFoundDialog(TimeOutLogDetailsActivity.this).show(1002, childInfo.getChild_name(), new NoLogFoundDialog.NoLogListener() {
                                    @Override
                                    public void onCancel() {
                                        TimeOutLogDetailsActivity.this.finish();
                                    }
                                });
                            }
                        }
                        // Runs for every non-200 status, including 1400 after the dialog is shown;
                        // whatever getError() returned, null included, is passed on.
                        ChildMonitorUtils.showApiError(TimeOutLogDetailsActivity.this, response.body().getError());
                    }
                }
            }
        });
    }

    private void setupBannerAd() {
        // For default-plan accounts the ad takes the place of the bonus-time block, because
        // clBonusTime is hidden.
        if (AppUtils.hasDefaultPlan()) {

            AdView mAdView = findViewById(R.id.banner_viewed_app);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest mAdRequest = new AdRequest.Builder().build();
            mAdView.loadAd(mAdRequest);
            findViewById(R.id.clBonusTime).setVisibility(View.GONE);
        }

    }
}
