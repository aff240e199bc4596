/*
 * Shows the screen for switching to a parent on the same device. The continue button stores 107 in
 * ScheduleCounter, marks the session as a parent login and opens ForgotPasswordActivity with the
 * phone option checked, along with the email and mobile from the session's child-added info.
 */
package com.norriro.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norriro.R;
import com.norriro.parent.ui.activity.ForgotPassword.ForgotPasswordActivity;
import com.norriro.session.SessionManager;
import com.norriro.utility.ScheduleCounter;

public class SwitchDeviceSameDeviceActivity extends AppCompatActivity {
	TextView continueButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switch_same_device);
		continueButton = findViewById(R.id.btnContinue);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set in onResume, so the listener is replaced each time the screen comes back to the
		// foreground.
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ScheduleCounter.getInstance().setValue(107);
				SessionManager.getInstance().setLoggedInAs("loggedInAsParent");
				// Reads getResult() straight from the child-added info, so that info must be in
				// the session before the button is tapped.
				startActivity(new Intent(SwitchDeviceSameDeviceActivity.this, ForgotPasswordActivity.class)
						.putExtra("CheckedID", R.id.rbPhone)
						.putExtra("email", SessionManager.getInstance().getChildAddedInfo().getResult().getEmail())
						.putExtra("mobile", SessionManager.getInstance().getChildAddedInfo().getResult().getMobile()));
			}
		});
	}
}
