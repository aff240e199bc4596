package com.norriro.childprofile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.norriro.R;
import com.norriro.callback.ActionCallback;
import com.norriro.dialogs.ChildWarningDialog;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.session.SessionManager;

/**
 * Settings menu in which every row forwards to the host's ActionCallback method named for it.
 */
public class SettingsFragment extends Fragment {

    ActionCallback listener;

    RelativeLayout parentInformationLayout;
    RelativeLayout securityLayout;
    RelativeLayout notificationsLayout;
    RelativeLayout legalLayout;
    RelativeLayout rateAppLayout;
    RelativeLayout deactivateLayout;
    RelativeLayout faqLayout;
    RelativeLayout manageSubsLayout;

    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        parentInformationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onParentInfo();
            }
        });

        securityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSecurity();
            }
        });

        notificationsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNotificationSettings();
            }
        });

        legalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLegal();
            }
        });

        rateAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onRateApp();
            }
        });

        // While any child is monitored, deactivation shows a warning whose buttons do nothing.
        // onDeactivate runs only when no child is being monitored.
        deactivateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check for monitoring
                if (ChildMonitorUtils.getMonitoringChild() != null) {
                    ChildWarningDialog warningDialog = new ChildWarningDialog(getContext());
                    warningDialog.show(ChildMonitorUtils.getMonitoringChild(), 501, new ChildWarningDialog.ChildWarningListener() {
                        @Override
                        public void onPrimaryAction() {

                        }

                        @Override
                        public void onSecondaryAction() {

                        }
                    });
                } else {
                    listener.onDeactivate();

                }
            }
        });

        faqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFaq();
            }
        });

        manageSubsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onManageSubscription();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadSettingsBannerAd();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement ActionCallback, or this cast throws ClassCastException
        // on attach.
        listener = (ActionCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        parentInformationLayout = view.findViewById(R.id.layoutParentInformation);
        securityLayout = view.findViewById(R.id.layoutSecurity);
        notificationsLayout = view.findViewById(R.id.layoutNotifications);
        legalLayout = view.findViewById(R.id.layoutLegal);
        rateAppLayout = view.findViewById(R.id.layoutRateApp);
        deactivateLayout = view.findViewById(R.id.layoutDeactivate);
        faqLayout = view.findViewById(R.id.layoutFAQ);
        manageSubsLayout = view.findViewById(R.id.layoutManageSubs);
        return view;
    }

    private void loadSettingsBannerAd() {
        // Banner only for subscription id 10000, loaded once the view exists. Other ids keep the
        // layout's visibility.
        if (SessionManager.getInstance().getSubscriptionId().equalsIgnoreCase("10000")) {
            AdView mAdView = getView().findViewById(R.id.banner_setting_id);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }
}
