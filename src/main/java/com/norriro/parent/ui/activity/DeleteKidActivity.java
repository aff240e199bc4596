/*
 * Shows a confirmation screen for removing one child profile, which arrives as the parcelable
 * "childData" extra, and deletes it on the server once the typed PIN matches the app PIN stored in
 * the session. onCreate reads the extra and fills the labels, and onResume attaches the button
 * handlers. deleteChild sends the parent and child ids. On a 200 status it clears the local
 * session for that child and hands over to the post-login routing.
 */
package com.norriro.parent.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.chaos.view.PinView;
import com.norriro.R;
import com.norriro.helpers.AppUtils;
import com.norriro.helpers.LoadingDialog;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.DeleteChild;
import com.norriro.rest.service.responce.BaseResponce;
import com.norriro.rest.service.responce.GetAllChildInfo.ChildAddedInfoResult;
import com.norriro.session.SessionManager;
import com.norriro.utility.ScheduleCounter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeleteKidActivity extends AppCompatActivity {
    PinView pinView;
    TextView cancelButton, positiveButton, subHeaderView, titleView;
    /**
     * Set in onCreate from the intent extra. deleteChild later reads the parent and child ids from
     * it.
     */
    ChildAddedInfoResult childInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_delete_kids);
        titleView = findViewById(R.id.tvTitle);
        subHeaderView = findViewById(R.id.tvSubHeader);
        positiveButton = findViewById(R.id.btnPositive);
        cancelButton = findViewById(R.id.btnCancel);
        pinView = findViewById(R.id.otpView);

        // Unless the shared ScheduleCounter holds 110, setup stops here: the labels keep their
        // layout text and childInfo stays null. The click handlers are still attached in onResume.
        if (ScheduleCounter.getInstance().getValue() != 110) return;

        // A missing "childData" extra, or one that is present but null, shows an error and closes
        // the screen.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("childData")) {
            childInfo = getIntent().getExtras().getParcelable("childData");
            if (childInfo != null) {
                titleView.setText(getString(R.string.delete_child_name, childInfo.getChild_name()));
                subHeaderView.setText(getString(R.string.please_enter_pin_to_confirm_delete_your_kid_s_profile, childInfo.getChild_name()));
                positiveButton.setText(getString(R.string.delete_child_name, childInfo.getChild_name()));
            } else {
                AppUtils.showToast(this, getString(R.string.something_went_wrong));
                finish();
            }
        } else {
            AppUtils.showToast(this, getString(R.string.something_went_wrong));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The listeners are set again on every resume, and setting one replaces the previous one,
        // so repeated resumes do not stack handlers.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeleteKidActivity.this.finish();
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the app PIN from the session's cached child info. A null info or result at
                // this point would throw.
                String pin = SessionManager.getInstance().getChildAddedInfo().
                        getResult().getappPIN();

                // The PIN is compared only when the stored value is non-empty; when it is null or
                // empty the check is skipped and deletion goes ahead. For example, stored "1234"
                // with typed "1243" shows the mismatch toast and stops.
                if (pin != null && !pinView.getText().toString().equals(pin)
                        && !TextUtils.isEmpty(pin)) {
                    Toast.makeText(DeleteKidActivity.this, getString(R.string.pin_didnt_match), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Repeats the counter check from onCreate before any request is sent.
                if (ScheduleCounter.getInstance().getValue() == 110){
                    deleteChild();
                }
            }
        });
    }

    private void deleteChild() {
        // Both callbacks dismiss the dialog, so it closes whether the request succeeds, returns an
        // error status or fails outright.
        LoadingDialog mProgressDialog = new LoadingDialog(DeleteKidActivity.this);
        mProgressDialog.show();

        DeleteChild payload = new DeleteChild(childInfo.getParent_id(), childInfo.getChild_id());

        ApiClient.getInstance().getApiClient().deleteChild(payload).enqueue(new Callback<BaseResponce>() {
            @Override
            public void onResponse(Call<BaseResponce> call, Response<BaseResponce> response) {
                mProgressDialog.dismissSilently();
                // Retrofit leaves the body null for a non-2xx HTTP reply; in that case only the
                // dialog closes and the screen stays open.
                if(response.body() != null){
                    // Success is judged by the statusCode inside the body, not by the HTTP code.
                    // Any other value shows the server's error.
                    if(response.body().getStatusCode() == 200) {
                        try {
                            // Clears the deleted child's local session, then routes on with no
                            // extra data. An exception from either step is only printed, which
                            // leaves this screen open.
                            ChildMonitorUtils.clearChildSession(childInfo.getChild_id());
                            ChildMonitorUtils.routeAfterLogin(DeleteKidActivity.this, null);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        ChildMonitorUtils.showApiError(DeleteKidActivity.this, response.body().getError());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponce> call, Throwable t) {
                // A network or conversion failure shows nothing, so the user stays here and can
                // tap delete again.
                mProgressDialog.dismissSilently();
            }
        });
    }
}
