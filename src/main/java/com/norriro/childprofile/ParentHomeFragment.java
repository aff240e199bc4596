/*
 * Shows the parent's list of children and routes each row action: opening a child's details,
 * switching monitoring on or off, and scheduling monitoring. Switching on under the default plan
 * asks ChildMonitorUtils for the remaining free time first. It may then show a confirmation dialog
 * and an interstitial ad, and only after those does proceedWithMonitoring apply the state and
 * refresh the adapter. childList comes from the session's child info and is shared by the adapter
 * and the public toggle methods, which change its entries in place. A payment warning banner
 * follows the session's subscription status, and its text is completed once loadSubscriptionPlan
 * returns the current plan. Views are bound in onCreateView, filled in onViewCreated, and given
 * click listeners in onResume.
 */
package com.norriro.childprofile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.norriro.R;
import com.norriro.helpers.AppUtils;
import com.norriro.helpers.DateUtils;
import com.norriro.helpers.LoadingDialog;
import com.norriro.adapters.ChildAdapter;
import com.norriro.dialogs.MonitoringScheduleDialog;
import com.norriro.dialogs.MonitoringTimeDialog;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.parent.models.SubsProductIdResponse;
import com.norriro.parent.models.SubscriptionPlan;
import com.norriro.parent.models.SystemLogs;
import com.norriro.parent.ui.activity.ChildDetailsActivity;
import com.norriro.parent.ui.activity.NoMoreChildActivity;
import com.norriro.parent.ui.activity.ParentHomeActivity;
import com.norriro.parent.ui.activity.Referral.ParentReferralPageActivity;
import com.norriro.parent.ui.activity.SameDeviceActivity;
import com.norriro.rest.service.GetFailureError;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.UpdateChildInfo;
import com.norriro.rest.service.responce.GetAllChildInfo.ChildAddedInfoResult;
import com.norriro.rest.service.responce.UpdateChildDetailResponse;
import com.norriro.session.SessionManager;
import com.norriro.utility.ScheduleCounter;
import com.norriro.utility.prefs.PrefsHelper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Created through newInstance with no arguments, so all of its data comes from SessionManager and
 * PrefsHelper rather than from the fragment's bundle.
 */
public class ParentHomeFragment extends Fragment {

    View rootView;

    RecyclerView childListView;
    TextView addChildButton;
    TextView myKidsText;
    RelativeLayout paymentWarningLayout;
    TextView paymentWarningDetails;

    /**
     * The same list object the adapter displays, so an in-place change to an entry shows after a
     * notify or an adapter reset. It stays null when the session holds no child info.
     */
    ArrayList<ChildAddedInfoResult> childList;
    ChildAdapter childAdapter;
    /**
     * Null until loadSubscriptionPlan succeeds, and openSubscriptionManagement does nothing while
     * it is null.
     */
    SubscriptionPlan subscriptionPlan;
    /**
     * Reset to true by every onCreateView. Once toggleFirstChildMonitoring sets it to false, a
     * switch-off under the default plan skips showInterstitialAd and so never reaches
     * proceedWithMonitoring.
     */
    Boolean interstitialEnabled = true;

    public static ParentHomeFragment newInstance() {
        return new ParentHomeFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only for these three subscription ids is the add button hidden, and only when the
        // recorded child count equals the stored maxChildAllowed. Any exception from the session
        // chain, such as a null from getChildAddedInfo, is printed and leaves the button as it
        // was.
        if (SessionManager.getInstance().getSubscriptionId().equalsIgnoreCase("10003")
                || SessionManager.getInstance().getSubscriptionId().equalsIgnoreCase("100055")
                || SessionManager.getInstance().getSubscriptionId().equalsIgnoreCase("10006")) {
            try {
                int countChildNumber = SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo().getRecordcount();
                if (countChildNumber == PrefsHelper.getInt("maxChildAllowed")) {
                    addChildButton.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The listeners are attached again on each resume. Setting a click listener replaces the
        // previous one, so the handlers do not stack.
        addChildButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read again on every click, since children can be added after the
                // listener was set. Without child info in the session it counts as no children.
                int countChildNumber = SessionManager.getInstance().getChildAddedInfo() == null ? 0 : SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo().getRecordcount();
                // When the count equals the limit, the tap leads to NoMoreChildActivity. Any other
                // count, higher ones included, goes to the same-device flow.
                if (countChildNumber == PrefsHelper.getInt("maxChildAllowed")) {
                    Intent childLimitIntent = new Intent(getContext(), NoMoreChildActivity.class);
                    startActivity(childLimitIntent);
                } else {
                    ScheduleCounter.getInstance().setValue(115);
                    Intent sameDeviceIntent = new Intent(getContext(), SameDeviceActivity.class);
                    startActivity(sameDeviceIntent);
                }
            }
        });
        paymentWarningLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag set in onViewCreated picks the branch. Both known statuses open the same
                // subscription page, and any other tag makes the tap do nothing.
                String status = (String) paymentWarningDetails.getTag();
                if (status.equalsIgnoreCase("SUBSCRIPTION_IN_GRACE_PERIOD")) {
                    openSubscriptionManagement();
                } else if (status.equalsIgnoreCase("SUBSCRIPTION_CANCELLED")) {
                    openSubscriptionManagement();
                }
            }
        });
        rootView.findViewById(R.id.llGetRewards).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ParentReferralPageActivity.class));
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only counts of one and two change the heading. With zero, or with three or more
        // children, the layout's own text stays.
        if (SessionManager.getInstance().getChildAddedInfo() != null) {
            childList = SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo().getResult();
            if (childList.size() == 1) {
                myKidsText.setText(getString(R.string.my_kid));
            } else if (childList.size() == 2) {
                myKidsText.setText(getString(R.string.my_kids));
            }
        }

        // The status string also becomes the warning's tag, which the click listener and
        // updatePaymentWarning read back. The grace text is set at once, but the cancelled text
        // needs the plan's expiry date, so it waits for loadSubscriptionPlan.
        if (SessionManager.getInstance().getSubscriptionStatus() != null
                && SessionManager.getInstance().getSubscriptionStatus().equalsIgnoreCase("SUBSCRIPTION_IN_GRACE_PERIOD")) {
            paymentWarningLayout.setVisibility(View.VISIBLE);
            paymentWarningDetails.setText(getString(R.string.grace_payment_warning));
            paymentWarningDetails.setTag("SUBSCRIPTION_IN_GRACE_PERIOD");
            loadSubscriptionPlan();
        } else if (SessionManager.getInstance().getSubscriptionStatus() != null
                && SessionManager.getInstance().getSubscriptionStatus().equalsIgnoreCase("SUBSCRIPTION_CANCELLED")) {
            paymentWarningLayout.setVisibility(View.VISIBLE);
            paymentWarningDetails.setTag("SUBSCRIPTION_CANCELLED");
            loadSubscriptionPlan();
        } else {
            paymentWarningLayout.setVisibility(View.GONE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        childListView.setLayoutManager(layoutManager);
        childListView.setHasFixedSize(true);


        // With no children and ParentHomeActivity as host, a CHILD_ZERO log is sent with
        // preference values. For example, pending 30, attempted 4, correct 3 and duration 60 give
        // totalMonitoringPendingTime_30/totalQuestionAttemped_4/RightAnswer_3/totalMonitoringTime60,
        // with no underscore before the last value.
        if (childList == null || childList.size() == 0) {
            Activity activity = getActivity();
            if (activity instanceof ParentHomeActivity) {
                SystemLogs systemLog = ChildMonitorUtils.buildSystemLogs();
                systemLog.setSystemLog("CHILD_ZERO");
                int totalQuestionAttemptedIn15MinCycle = PrefsHelper.getInt("totalAttemptedQuestionIn15MinCycle");
                int totalCorrectAnswerIn15MinCycle = PrefsHelper.getInt("totalCorrectAnswerIn15MinCycle");
                systemLog.setSystemLogDesc("totalMonitoringPendingTime_" + PrefsHelper.getInt("totalPendingMonitoringTime") + "/totalQuestionAttemped_" + totalQuestionAttemptedIn15MinCycle + "/RightAnswer_" + totalCorrectAnswerIn15MinCycle + "/totalMonitoringTime" + PrefsHelper.getInt("timeDuration"));
                ChildMonitorUtils.sendSystemLogs(systemLog);
            }
        }
        // The adapter receives childList as it is, and that includes null when the session has no
        // child info.
        childAdapter = new ChildAdapter(getContext(), childList, new ChildAdapter.ChildActionListener() {
            @Override
            public void onChildClicked(ChildAddedInfoResult childInfo) {
                Activity activity = getActivity();
                // The details screen opens only when hosted by ParentHomeActivity. The child
                // travels as a Parcelable under the key childData.
                if (activity instanceof ParentHomeActivity) {
                    Intent goChildProfile = new Intent(getActivity(), ChildDetailsActivity.class);
                    Bundle b = new Bundle();
                    b.putParcelable("childData", childInfo);
                    goChildProfile.putExtras(b);
                    startActivity(goChildProfile);
                }

            }

            @Override
            public void onMonitoringChanged(ChildAddedInfoResult childInfo, Boolean isMonitor) {
                // Without the default plan the change is applied at once. With it, a switch-off
                // while interstitialEnabled is false is not applied here.
                if (AppUtils.hasDefaultPlan()) {
                    if (isMonitor) {
                        // Turning ON - check remaining pending time
                        checkPendingMonitoring(childInfo, isMonitor);
                    } else {
                        // Turning OFF - show an interstitial ad first
                        if (interstitialEnabled) {
                            showInterstitialAd(childInfo, isMonitor);
                        }
                    }
                } else {
                    proceedWithMonitoring(childInfo, isMonitor);
                }
            }

            @Override
            public void onScheduleClicked(ChildAddedInfoResult childInfo) {
                // Both outcomes of the dialog reach the server through updateChildMonitoring.
                // Stopping sends scheduling off with zero minutes.
                MonitoringScheduleDialog scheduler = new MonitoringScheduleDialog(getContext());
                scheduler.show(childInfo, new MonitoringScheduleDialog.ScheduleListener() {
                    @Override
                    public void onStopMonitoring(String childId) {
                        updateChildMonitoring(false, 0, childInfo);
                    }

                    @Override
                    public void onScheduleMonitoring(int savedMinutes, String childId) {
                        // savedMinutes is sent to the server as the schedule time.
                        updateChildMonitoring(true, savedMinutes, childInfo);

                    }
                });
            }
        });

        childListView.setAdapter(childAdapter);
        // loadBannerAd reads getView(), which returns the view only once onCreateView has
        // returned, so the call belongs here rather than in onCreateView.
        loadBannerAd();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each new view starts with interstitials enabled again, which undoes an earlier
        // toggleFirstChildMonitoring.
        interstitialEnabled = true;
        rootView = inflater.inflate(R.layout.fragment_parent_home, container, false);
        childListView = rootView.findViewById(R.id.rvChildList);
        addChildButton = rootView.findViewById(R.id.btnAddChild);
        myKidsText = rootView.findViewById(R.id.tvMyKidsText);
        paymentWarningLayout = rootView.findViewById(R.id.layoutPaymentWarning);
        paymentWarningDetails = rootView.findViewById(R.id.tvPaymentWarningDetails);
        return rootView;
    }

    /**
     * Flips the first child's flag in place and redraws the list, with no server call and no ad.
     * It also disables the interstitial, so later switch-offs in this view are left unapplied.
     */
    public void toggleFirstChildMonitoring() {
        interstitialEnabled = false;
        if (childList != null && childList.size() > 0) {
            childList.get(0).setMonitoring(!childList.get(0).isMonitoring());
        }
        childAdapter.notifyDataSetChanged();
    }

    /* ==========================================================
     * ADMOB INTERSTITIAL BEFORE MONITORING CHANGE
     * ========================================================== */
    private void showInterstitialAd(ChildAddedInfoResult childInfo, boolean isMonitor) {
        // Reached for switching off and after confirming a switch-on. Every listener path closes
        // the loader. The change is applied both from onAdClosed() and when the ad fails to load, so a
        // missing ad never blocks it.
        LoadingDialog loader = new LoadingDialog(getContext());
        // The loader stays up until the ad opens, is clicked, closes or fails to load.
        loader.show();
        InterstitialAd ad = new InterstitialAd(getContext());
        ad.setAdUnitId(getString(R.string.interstitial_monitoring));
        ad.loadAd(new AdRequest.Builder().build());
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad is shown as soon as it loads. The monitoring change waits for onAdClosed,
                // so it lands after the user dismisses the ad.
                ad.show();
            }

            @Override
            public void onAdClicked() {

                // Clicking or opening only closes the loader and applies nothing, so onAdClosed
                // remains the path that applies the change.
                loader.dismiss();
            }

            @Override
            public void onAdClosed() {
                loader.dismiss();
                proceedWithMonitoring(childInfo, isMonitor);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                loader.dismiss();
                proceedWithMonitoring(childInfo, isMonitor);
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {
                loader.dismiss();
            }
        });
    }

    private void proceedWithMonitoring(ChildAddedInfoResult childInfo, boolean isMonitor) {
        // setChildMonitoringState runs only under ParentHomeActivity. The adapter is refreshed for
        // any host, so the row redraws from childInfo's current fields either way.
        Activity activity = getActivity();
        if (activity instanceof ParentHomeActivity) {
            ChildMonitorUtils.setChildMonitoringState(getContext(), childInfo, isMonitor, false, true);
        }
        childAdapter.notifyDataSetChanged();
    }

    /**
     * Hands routing to ChildMonitorUtils.routeAfterLogin with the current activity and a null
     * second argument.
     */
    public void openMonitorSettings() {
        ChildMonitorUtils.routeAfterLogin(getActivity(), null);
    }

    /**
     * Every entry whose id matches, ignoring case, is updated. Setting the same adapter again
     * makes the RecyclerView rebind its rows. A list without a match is left unchanged.
     */
    public void setChildMonitoringById(String childId, boolean status) {
        for (ChildAddedInfoResult childInfo : childList) {
            if (childInfo.getChild_id().equalsIgnoreCase(childId)) {
                childInfo.setMonitoring(status);
                childListView.setAdapter(childAdapter);
            }
        }
    }

    /* ==========================================================
     * CHECK REMAINING FREE TIME BEFORE MONITORING
     * ========================================================== */
    private void checkPendingMonitoring(ChildAddedInfoResult childInfo, Boolean isMonitor) {
        // The loader closes on any result. Only an Integer is acted on, so any other result leaves
        // the change unapplied.
        LoadingDialog loader = new LoadingDialog(getContext());
        loader.show();
        ChildMonitorUtils.fetchRemainingFreeTime(getContext(), new ChildMonitorUtils.ResultCallback() {
            @Override
            public void onResult(Object result) {
                loader.dismiss();
                if (result instanceof Integer) {
                    // A remaining value of 0 or less applies the change directly. For example, 20
                    // opens the confirmation dialog with 20 as its remaining time.
                    int remaining = (int) result;
                    if (remaining <= 0) {
                        // No free time left: proceed directly
                        proceedWithMonitoring(childInfo, isMonitor);
                    } else {
                        // Free time available
                        confirmMonitoringChange(childInfo, isMonitor, remaining);
                    }
                }
            }
        });
    }

    /**
     * Confirming still passes through the interstitial, and it uses the child object the dialog
     * returns.
     */
    private void confirmMonitoringChange(ChildAddedInfoResult childInfo, Boolean isMonitor, int remainingTime) {
        MonitoringTimeDialog monitoringDialog = new MonitoringTimeDialog(getContext());
        monitoringDialog.show(childInfo, new MonitoringTimeDialog.MonitoringTimeListener() {
            @Override
            public void onStartMonitoring(ChildAddedInfoResult confirmedChild) {
                showInterstitialAd(confirmedChild, isMonitor);
            }

            @Override
            public void onCancel() {
                // Cancelling sets the flag to the opposite of the requested state, so a cancelled
                // switch-on leaves the child unmonitored, and the list redraws to match.
                childInfo.setMonitoring(!isMonitor);
                childAdapter.notifyDataSetChanged();

            }
        }, remainingTime);
    }

    /**
     * The payload is filled from the child's current fields, and only the schedule flag and
     * schedule minutes come from the caller.
     */
    private void updateChildMonitoring(boolean isSchedule, int monitorMinutes, ChildAddedInfoResult childInfo) {
        LoadingDialog mProgressDialog = new LoadingDialog(getActivity());
        mProgressDialog.show();
        UpdateChildInfo updateChildInfo = new UpdateChildInfo();
        updateChildInfo.setAvatarURL(childInfo.getAvatarURL());
        updateChildInfo.setChild_name(childInfo.getChild_name());
        updateChildInfo.setgrade(childInfo.getSchoolOrGrade());
        updateChildInfo.setQuestionnaire_level(childInfo.getQuestionnaireLevel());
        updateChildInfo.settimeoutDuration(childInfo.getTimeoutDuration());
        updateChildInfo.setbonusTime(childInfo.getBonusTime());
        updateChildInfo.setRightAnsForBonusTime(childInfo.getRightAnsForBonusTime());
        updateChildInfo.setQuestionsPerHour(childInfo.getQuestionsPerHour());
        updateChildInfo.setMonitoringScheduled(isSchedule);
        updateChildInfo.setMonitoringScheduleTime(monitorMinutes);
        // The call is enqueued, so both callbacks run after this method has returned, with the
        // dialog still showing.
        ApiClient.getInstance().getApiClient().updateChildInfo(updateChildInfo, childInfo.getChild_id()).enqueue(new Callback<UpdateChildDetailResponse>() {
            @Override
            public void onFailure(Call<UpdateChildDetailResponse> call, Throwable t) {
                // A failed call closes the dialog and shows the failure.
                mProgressDialog.dismissSilently();
                GetFailureError.getFailureError(t, getContext());
            }

            @Override
            public void onResponse(Call<UpdateChildDetailResponse> call, Response<UpdateChildDetailResponse> response) {
                mProgressDialog.dismissSilently();
                // A non-2xx HTTP response only closes the dialog. A 2xx response with no body, or
                // with a status code other than 200, shows the API error, and null is passed when
                // the body is missing.
                if (response.isSuccessful()) {
                    if ((response.body() != null) && (response.body().getStatusCode() == 200)) {
                        if (isSchedule) {
                            Toast.makeText(getActivity(), "Child Monitoring Scheduled Successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "Child Monitoring Scheduled Stop Successfully", Toast.LENGTH_SHORT).show();
                        }
                        // After the success toast, routing goes through routeAfterLogin, the same
                        // way as openMonitorSettings.
                        ChildMonitorUtils.routeAfterLogin(getActivity(), null);
                    } else {
                        ChildMonitorUtils.showApiError(getContext(), response.body() == null ? null : response.body().getError());
                    }
                }
            }
        });
    }

    /**
     * The text is rewritten from the tag once the plan is known. The cancelled text formats the
     * plan's purchase expiry in milliseconds with DateUtils.dateFormat.
     */
    private void updatePaymentWarning() {
        String warningState = (String) paymentWarningDetails.getTag();
        if (warningState.equalsIgnoreCase("SUBSCRIPTION_IN_GRACE_PERIOD")) {
            paymentWarningDetails.setText(getString(R.string.grace_payment_warning));
        } else if (warningState.equalsIgnoreCase("SUBSCRIPTION_CANCELLED")) {
            paymentWarningDetails.setText(getString(R.string.cancel_payment_warning, DateUtils.formatMillis(subscriptionPlan.getPurchaseInfo().getExpiryTimeMillis(), DateUtils.dateFormat)));
        }

    }

    /**
     * Opens the store's subscription page for the plan's SKU and this app's package. Nothing
     * happens while the plan is not loaded or its SKU is empty.
     */
    private void openSubscriptionManagement() {
        if (subscriptionPlan != null) {
            if (!TextUtils.isEmpty(subscriptionPlan.getSku())) {
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/account/subscriptions?sku=" + subscriptionPlan.getSku() + "&package=com.norriro"));
                startActivity(i);
            }
        }
    }

    private void loadSubscriptionPlan() {
        // Requests the product ids for the session's parent. On status 200 the current plan is
        // stored and the warning text is completed.
        ApiClient.getInstance().getApiClient().getSubscriptionProductIDs(SessionManager.getInstance().getParentId()).enqueue(new Callback<SubsProductIdResponse>() {
            @Override
            public void onFailure(Call<SubsProductIdResponse> call, Throwable t) {
                GetFailureError.getFailureError(t, getContext());
            }

            @Override
            public void onResponse(Call<SubsProductIdResponse> call, Response<SubsProductIdResponse> response) {
                // Any exception from the response chain, such as a null subscription, is printed,
                // and the plan and the text stay as they were.
                try {
                    if (response.body() != null) {
                        if (response.body().getStatusCode() == 200) {
                            subscriptionPlan = response.body().getSubscription().getCurrentPlan();
                            updatePaymentWarning();
                        } else {
                            ChildMonitorUtils.showApiError(getContext(), response.body().getError());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadBannerAd() {
        // The banner is made visible and requested only for subscription id 10000. For any other
        // id it keeps the visibility set in the layout.
        if (SessionManager.getInstance().getSubscriptionId().equalsIgnoreCase("10000")) {
            AdView mAdView = getView().findViewById(R.id.dashboard_banner_ad);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // Every ad callback is left empty, so a failed load changes nothing on screen.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdOpened() {


                }

                @Override
                public void onAdClosed() {


                }

                @Override
                public void onAdClicked() {

                }
            });
        }
    }
}
