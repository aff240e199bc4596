/*
 * Lists the children held in SessionManager's child info in a RecyclerView and shows a device
 * model from the same session data, with a banner ad for one subscription id. onCreateView binds
 * the views. onViewCreated then fills the model name, builds the list through refreshDevices and
 * loads the ad. refreshDevices rebuilds the adapter from the session each time it is called.
 */
package com.norriro.childprofile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.norriro.R;
import com.norriro.adapters.ChildNameAdapter;
import com.norriro.rest.service.responce.SignIn.SignInResult;
import com.norriro.session.SessionManager;

import java.util.ArrayList;

public class DeviceFragment extends Fragment {
    TextView deviceNameText;
    RecyclerView devicesRecyclerView;
    TextView backButton;
    ChildNameAdapter devicesAdapter;

    /**
     * Falls back to an empty list when the session has no child info, so the adapter is never
     * built from null; each call creates a new adapter.
     */
    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        devicesRecyclerView.setLayoutManager(layoutManager);
        devicesRecyclerView.setHasFixedSize(true);
        if (SessionManager.getInstance().getChildAddedInfo() != null && SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo() != null) {
            devicesAdapter = new ChildNameAdapter(SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo().getResult(), getContext());
        } else {
            devicesAdapter = new ChildNameAdapter(new ArrayList<>(), getContext());
        }
        devicesRecyclerView.setAdapter(devicesAdapter);
    }

    /**
     * Ads load only when the subscription id equals "10000"; this is called only from
     * onViewCreated, after the fragment's view exists.
     */
    private void loadBannerAd(){
        if(SessionManager.getInstance().getSubscriptionId().equalsIgnoreCase("10000")){
            AdView mAdView = getView().findViewById(R.id.banner_device_id);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }

    public static DeviceFragment newInstance() {
        DeviceFragment fragment = new DeviceFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void refreshDevices() {
        setupRecyclerView();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device, container, false);
        deviceNameText = rootView.findViewById(R.id.tvParentDeviceName);
        devicesRecyclerView = rootView.findViewById(R.id.rvChildDevice);
        backButton = rootView.findViewById(R.id.btnBack);
        backButton.setText(getString(R.string.devices));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The model name is filled only when the session's sign-in result exists; otherwise the
        // layout's own text remains.
        if (SessionManager.getInstance().getChildAddedInfo() != null && SessionManager.getInstance().getChildAddedInfo().getResult() != null) {
            SignInResult child = SessionManager.getInstance().getChildAddedInfo().getResult();
            deviceNameText.setText(child.getDeviceModel());
        }
        refreshDevices();
        loadBannerAd();
    }
}
