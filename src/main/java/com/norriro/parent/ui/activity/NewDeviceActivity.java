/*
 * Screen that asks the user to switch to this device or cancel. Both click listeners are set in
 * onResume, so they are attached again on each resume. Switching takes one of two paths depending
 * on the session's recorded child count.
 */
package com.norriro.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norriro.Base.BaseActivity;
import com.norriro.R;
import com.norriro.helpers.AppUtils;
import com.norriro.parent.ui.activity.ForgotPassword.ForgotPasswordActivity;
import com.norriro.session.SessionManager;
import com.norriro.utility.ScheduleCounter;

public class NewDeviceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_device_found);
    }

    @Override
    protected void onResume() {
        super.onResume();

        findViewById(R.id.btnSwitchDevice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchDevice();
            }
        });

        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.resetAppToTutorial(NewDeviceActivity.this,"btn cancel,new device");
            }
        });
    }


    /**
     * With a record count of 0, this sets the schedule counter to 107, marks the session as
     * "loggedInAsBoth" and opens ForgotPasswordActivity with the session's email and mobile as
     * extras. Any other count starts RegisterPhoneActivity in a new task, and finishAffinity then
     * closes this activity and those below it in its task.
     */
    private void switchDevice() {
        if (SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo().getRecordcount() == 0) {
            ScheduleCounter.getInstance().setValue(107);
            SessionManager.getInstance().setLoggedInAs("loggedInAsBoth");
            startActivity(new Intent(NewDeviceActivity.this, ForgotPasswordActivity.class).putExtra("email",SessionManager.getInstance().getChildAddedInfo().getResult().getEmail())
                    .putExtra("mobile",SessionManager.getInstance().getChildAddedInfo().getResult().getMobile()));
        } else {
            startActivity(new Intent(NewDeviceActivity.this, RegisterPhoneActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finishAffinity();
        }
    }
}
