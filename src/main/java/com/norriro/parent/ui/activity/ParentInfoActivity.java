/*
 * Read-only screen that shows the parent's first name, email and mobile from the session's
 * child-added info and loads a banner ad for one subscription ID. The back label finishes the
 * activity.
 */
package com.norriro.parent.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.norriro.R;
import com.norriro.rest.service.responce.SignIn.SignInResult;
import com.norriro.session.SessionManager;

public class ParentInfoActivity extends AppCompatActivity {
    TextView parentNameText, emailText, phoneText, backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiy_parent_info);
        parentNameText = findViewById(R.id.tvParentName);
        emailText = findViewById(R.id.tvEmailAddress);
        phoneText = findViewById(R.id.tvPhoneNumber);
        backButton = findViewById(R.id.btnBack);
        backButton.setText("< Parent Information");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // When the session has no result object, the three fields keep their layout text.
        if (SessionManager.getInstance().getChildAddedInfo().getResult() != null) {
            SignInResult currentInfo = SessionManager.getInstance().getChildAddedInfo().getResult();
            emailText.setText(currentInfo.getEmail());
            phoneText.setText(currentInfo.getMobile());
            parentNameText.setText(currentInfo.getFirstname());
        }
        loadBannerAd();
    }


    private void loadBannerAd() {
        // The ad view is made visible and loaded only when the subscription ID equals "10000",
        // ignoring case; for any other ID it keeps the visibility set in the layout.
        if (SessionManager.getInstance().getSubscriptionId().equalsIgnoreCase("10000")) {
            AdView mAdView = findViewById(R.id.banner_parent_info);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequestLead = new AdRequest.Builder().build();
            mAdView.loadAd(adRequestLead);
        }
    }


}
