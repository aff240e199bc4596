/*
 * Offers to add a child either on this same device or on a different one, and adapts its header to
 * the current stage. The ScheduleCounter value decides whether the screen is in add-a-child mode
 * or welcomes the parent by name. The session's loggedInAs value decides whether the same-device
 * option is marked as taken. Both buttons lead to AddChildActivity with a child_type extra, and
 * the same-device path goes through a warning dialog first.
 */
package com.norriro.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.norriro.AppController;
import com.norriro.R;
import com.norriro.dialogs.ChildWarningDialog;
import com.norriro.session.SessionManager;
import com.norriro.utility.ScheduleCounter;

public class SameDeviceActivity extends AppCompatActivity {

    TextView sameDeviceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_same_device);
        sameDeviceView = findViewById(R.id.tvSameDevice);

        // Only the value 115 selects the add-a-child header; any other value shows the welcome
        // header. When the session is logged in as both, the same-device option is forced visible,
        // tinted and relabelled "Already In Use". Its click still opens a dialog.
        if (ScheduleCounter.getInstance().getValue() == 115) {
            ((TextView) findViewById(R.id.tv_header_2)).setText(getString(R.string.add_a_child));
            if (SessionManager.getInstance().getLoggedInAs().equals("loggedInAsBoth")) {
                sameDeviceView.setVisibility(View.VISIBLE);
                sameDeviceView.setBackgroundTintList(ContextCompat.getColorStateList(AppController.getAppContext(), R.color.very_light_blue));
                sameDeviceView.setText("Already In Use");
            }

        } else {
            // The name comes from the sign-up response first, then from the child list's first
            // name. Each lookup is wrapped in try/catch, so a missing session object leaves the
            // name empty and the welcome text is still set.
            String parentName = "";
            try {
                parentName = SessionManager.getInstance().getSignUpResponce().getName();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(parentName)) {
                try {
                    parentName = SessionManager.getInstance().getChildAddedInfo().getResult().getFirstname();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ((TextView) findViewById(R.id.tv_header_2)).setText(getString(R.string.welcome_parent, parentName));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are attached in onResume and replaced on each resume.
        findViewById(R.id.tvSameDevice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSameDeviceClicked();
            }
        });
        findViewById(R.id.btnDifferentDevice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SameDeviceActivity.this, AddChildActivity.class);
                intent.putExtra("child_type", "different_device");
                startActivity(intent);
            }
        });

    }

    private void onSameDeviceClicked() {
        // When the session is logged in as both, dialog 504 is shown with empty actions, so
        // neither button leads anywhere. Otherwise dialog 503's primary action continues to
        // AddChildActivity as a same-device child, and its secondary action does nothing here.
        if (SessionManager.getInstance().getLoggedInAs().equals("loggedInAsBoth")) {
            new ChildWarningDialog(this).show(null, 504, new ChildWarningDialog.ChildWarningListener() {
                @Override
                public void onPrimaryAction() {

                }

                @Override
                public void onSecondaryAction() {

                }
            });
        } else {
            new ChildWarningDialog(this).show(null, 503, new ChildWarningDialog.ChildWarningListener() {
                @Override
                public void onPrimaryAction() {
                    Intent intent = new Intent(SameDeviceActivity.this, AddChildActivity.class);
                    intent.putExtra("child_type", "same_device_child");
                    startActivity(intent);

                }

                @Override
                public void onSecondaryAction() {

                }
            });

        }

    }
}
