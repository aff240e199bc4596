/*
 * Lets a signed-in user choose whether this phone continues as the parent's device or as a
 * child's, then routes to the matching flow. onCreate reads the account's child list from
 * SessionManager to decide whether the child option is offered. It also wires two switches that
 * mirror each other, and on submit it opens openParentSwitchFlow or openChildSwitchFlow. Each flow
 * starts with a dialog. A cancel or secondary action, or a missing child list in the session,
 * resets the app to its tutorial through AppUtils.resetAppToTutorial, and so does the back button.
 */
package com.norriro.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.norriro.R;
import com.norriro.child.ui.activity.ChildSelectionActivity;
import com.norriro.child.ui.activity.PinVerificationActivity;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.dialogs.ChildWarningDialog;
import com.norriro.helpers.AppUtils;
import com.norriro.parent.ui.activity.ForgotPassword.ForgotPasswordActivity;
import com.norriro.session.SessionManager;
import com.norriro.switchdevice.SwitchDeviceDialog;
import com.norriro.utility.ScheduleCounter;
import com.norriro.utility.UsageMonitor;

public class RegisterPhoneActivity extends AppCompatActivity {
    private SwitchCompat parentSwitch;
    private SwitchCompat childSwitch;
    /**
     * Becomes true in onCreate only when the session holds a child list whose record count is 0;
     * submit then refuses anything but the parent switch.
     */
    Boolean hasNoChildren = false;

    /**
     * Runs for the child choice. The session's child list picks the route: exactly one child sends
     * a SWITCH_SAME_DEVICE_CHILD notification for that child and opens PinVerificationActivity
     * with the child as the "childData" parcel and SWITCH_CHILD set to true. Any other count opens
     * ChildSelectionActivity so the user picks a child.
     */
    private void openChildSwitchFlow() {
        SwitchDeviceDialog dialog = new SwitchDeviceDialog(this);
        dialog.showDialog(new SwitchDeviceDialog.SwitchDeviceCallback() {
            @Override
            public void onCancel() {
                // Cancelling does not bring the user back to this screen's choice; it resets the
                // app to the tutorial.
                AppUtils.resetAppToTutorial(RegisterPhoneActivity.this,"switch child warning cancel btn");
            }

            @Override
            public void onSwitchDevice() {
                // Without the account's data in the session there is nothing to switch to: the user signs in again.
                if (SessionManager.getInstance().getChildAddedInfo() == null) {
                    AppUtils.resetAppToTutorial(RegisterPhoneActivity.this, "switch child no child info");
                    return;
                }

                // The record count, not the size of the result list, picks the route; with a count
                // of 1 the code reads the first result entry.
                if (SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo().getRecordcount() == 1) {
                    ChildMonitorUtils.sendNotificationRequest(SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo().getResult().get(0).getChild_id(), RegisterPhoneActivity.this, "SWITCH_SAME_DEVICE_CHILD");
                    Intent intent = new Intent(RegisterPhoneActivity.this, PinVerificationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("childData", SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo().getResult().get(0));
                    bundle.putBoolean("SWITCH_CHILD", true);
                    intent.putExtras(bundle);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(RegisterPhoneActivity.this, ChildSelectionActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Runs for the parent choice, through ChildWarningDialog with code 502. The primary action
     * records how the session is logged in and continues to ForgotPasswordActivity with the phone
     * option preselected and the account's email and mobile. The secondary action resets the app.
     */
    private void openParentSwitchFlow() {
        ChildWarningDialog childWarningDialog = new ChildWarningDialog(this);
        childWarningDialog.show(null, 502, new ChildWarningDialog.ChildWarningListener() {
            @Override
            public void onPrimaryAction() {
                if (SessionManager.getInstance().getChildAddedInfo() == null) {
                    AppUtils.resetAppToTutorial(RegisterPhoneActivity.this, "switch parent no child info");
                    return;
                }
                // The shared ScheduleCounter is set to 107 before the next screen opens; other
                // screens read this value to pick their behaviour, as SameDeviceActivity does with
                // 115.
                ScheduleCounter.getInstance().setValue(107);
                // When findChildByDeviceToken returns a child from the account's list, the session
                // is marked "loggedInAsBoth", otherwise "loggedInAsParent"; SameDeviceActivity
                // later reads this value.
                if (null!=ChildMonitorUtils.findChildByDeviceToken(SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo())) {
                    SessionManager.getInstance().setLoggedInAs("loggedInAsBoth");
                }else {
                    SessionManager.getInstance().setLoggedInAs("loggedInAsParent");
                }
                startActivity(new Intent(RegisterPhoneActivity.this, ForgotPasswordActivity.class)
                        .putExtra("CheckedID", R.id.rbPhone)
                        .putExtra("email", SessionManager.getInstance().getChildAddedInfo().getResult().getEmail())
                        .putExtra("mobile", SessionManager.getInstance().getChildAddedInfo().getResult().getMobile()));
            }

            @Override
            public void onSecondaryAction() {
                AppUtils.resetAppToTutorial(RegisterPhoneActivity.this,"Constants.NO_CHILD+fail+286");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_phone);
        childSwitch = findViewById(R.id.switchChild);
        parentSwitch = findViewById(R.id.switchParent);
        LinearLayout btnSwitchSameDevice = findViewById(R.id.btnSwitchSameDeviceChild);
        TextView tvChildDetails = findViewById(R.id.tvChildDetails);
        LinearLayout layoutChildDevice = findViewById(R.id.layoutChildDevice);
        // A missing child list in the session does not count as having no children: the child
        // layout stays visible and hasNoChildren stays false.
        if ((null != SessionManager.getInstance().getChildAddedInfo()) && (SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo().getRecordcount() == 0)) {
            hasNoChildren = true;
            layoutChildDevice.setVisibility(View.GONE);
        }
        // The two switches are kept mutually exclusive
        parentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked only calls a listener when the state actually changes, so each toggle
                // causes a single hop. For example, checking parent unchecks child, whose listener
                // then calls parentSwitch.setChecked(true), which changes nothing. Unchecking one
                // switch checks the other, so after the first toggle exactly one switch is on.
                if (isChecked) {
                    childSwitch.setChecked(false);
                } else {
                    childSwitch.setChecked(true);
                }
            }
        });
        childSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    parentSwitch.setChecked(false);
                } else {
                    parentSwitch.setChecked(true);
                }
            }
        });
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no children only the parent choice is allowed; this check comes first so
                // the user sees the parent_switch message rather than select_option.
                if (hasNoChildren && !parentSwitch.isChecked()) {
                    Toast.makeText(RegisterPhoneActivity.this, getString(R.string.parent_switch), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reached when neither switch is on, for example before the user has toggled
                // either.
                if (!parentSwitch.isChecked() && !childSwitch.isChecked()) {
                    Toast.makeText(RegisterPhoneActivity.this, getString(R.string.select_option), Toast.LENGTH_SHORT).show();
                } else {
                    if (parentSwitch.isChecked()) {
                        openParentSwitchFlow();
                    } else if (childSwitch.isChecked()) {
                        openChildSwitchFlow();
                    }
                }
            }
        });

        UsageMonitor.initMonitoring(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set again on every resume; setOnClickListener replaces the previous one,
        // so only one stays attached.
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.resetAppToTutorial(RegisterPhoneActivity.this,"logout button clicked");
            }
        });
    }
}
