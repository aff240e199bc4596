/*
 * Loads the parent's referral data from the server, fills three text views with it, and shares the
 * code and link through the system chooser. onCreate wires the share button and starts
 * fetchReferral, whose callback stores referralCode and referralUrl in fields that shareReferral
 * later formats into the share text. When the server returns no link, one is built from the
 * package name and the code and sent back through saveReferralUrl. The share button is enabled
 * only in the success branch.
 */
package com.norriro.parent.ui.activity.Referral;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.norriro.R;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.helpers.AppUtils;
import com.norriro.helpers.LoadingDialog;
import com.norriro.parent.models.Referral;
import com.norriro.parent.models.ReferralResult;
import com.norriro.rest.service.GetFailureError;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.session.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the parent's referral code, invite link and how many parents joined with it, and shares
 * the invite. A parent without a link yet gets one (carrying "invitedby", read by SplashActivity),
 * which is saved on the server.
 */
public class ParentReferralPageActivity extends AppCompatActivity {
    private TextView codeView, linkView, countView;
    private View shareButton;
    /**
     * Null until a successful response; shareReferral formats them into the share text as they
     * stand.
     */
    private String referralCode, referralUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_referral_page);
        codeView = findViewById(R.id.tvReferralCode);
        linkView = findViewById(R.id.tvReferralLink);
        countView = findViewById(R.id.tvReferredCount);
        shareButton = findViewById(R.id.btnShareReferral);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareReferral();
            }
        });
        fetchReferral();
    }

    private void fetchReferral() {
        // A fresh dialog for each fetch; both callbacks close it first, before any return.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        final String parentId = SessionManager.getInstance().getParentId();
        ApiClient.getInstance().getApiClient().getTheParentReferralInfo(parentId).enqueue(new Callback<ReferralResult>() {
            @Override
            public void onResponse(Call<ReferralResult> call, Response<ReferralResult> response) {
                loadingDialog.dismissSilently();
                // A null body (which Retrofit gives for a non-2xx reply), a status code other than
                // 200, or a missing result each end in a toast, leaving the views and the share
                // button as the layout set them.
                if (response.body() == null || response.body().getStatusCode() != 200 || response.body().getResult() == null) {
                    AppUtils.showToast(ParentReferralPageActivity.this, getString(R.string.something_went_wrong));
                    return;
                }
                Referral referral = response.body().getResult();
                referralCode = referral.getReferralCode();
                referralUrl = referral.getReferralUrl();
                // isEmpty catches both null and an empty string; e.g. code AB12 with no stored
                // link gives a link ending in &invitedby=AB12.
                if (TextUtils.isEmpty(referralUrl)) {
                    referralUrl = "https://play.google.com/store/apps/details?id=" + getPackageName() + "&invitedby=" + referralCode;
                    // Must follow the assignment above, since saveReferralUrl sends the
                    // referralUrl field rather than a parameter.
                    saveReferralUrl(parentId);
                }
                codeView.setText(referralCode);
                linkView.setText(referralUrl);
                // The referred count is formatted into the referral_count string resource.
                countView.setText(getString(R.string.referral_count, referral.getTotalReferredBy()));
                shareButton.setEnabled(true);
            }

            @Override
            public void onFailure(Call<ReferralResult> call, Throwable t) {
                loadingDialog.dismissSilently();
                GetFailureError.getFailureError(t, ParentReferralPageActivity.this);
            }
        });
    }

    private void saveReferralUrl(String parentId) {
        JsonObject body = new JsonObject();
        body.addProperty("referralUrl", referralUrl);
        // The body is a JSON object with a single referralUrl property; nothing here reads the
        // call's outcome.
        ChildMonitorUtils.sendQuietly(ApiClient.getInstance().getApiClient().updateTheReferralUrl(parentId, body));
    }

    private void shareReferral() {
        // A plain-text SEND intent; the share text resource takes the code and the link as its two
        // format arguments.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.referral_share_subject))
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.referral_share_text, referralCode, referralUrl));
        // Leaving for the share target does not ask for the parent PIN on return.
        AppUtils.isBusy = true;
        startActivity(Intent.createChooser(send, getString(R.string.referral_share_chooser)));
    }
}
