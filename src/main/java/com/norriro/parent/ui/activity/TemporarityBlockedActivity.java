/*
 * Shows the temporarily-blocked screen. Its reset-password button reads the email and mobile from
 * the session's sign-in response, stores 111 in ScheduleCounter and opens ForgotPasswordActivity
 * with both values.
 */
package com.norriro.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.norriro.R;
import com.norriro.parent.ui.activity.ForgotPassword.ForgotPasswordActivity;
import com.norriro.session.SessionManager;
import com.norriro.utility.ScheduleCounter;

public class TemporarityBlockedActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temp_account_blocked);
		findViewById(R.id.btnResetPassword).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String email = SessionManager.getInstance().getSignInResponse().getEmail();
				String mobile = SessionManager.getInstance().getSignInResponse().getMobile();
				// SubmitOtpActivity reads this shared value after a verified code, and 111 sends
				// it to ResetPasswordActivity. It therefore has to be stored before the next
				// screen starts.
				ScheduleCounter.getInstance().setValue(111);
				startActivity(new Intent(TemporarityBlockedActivity.this, ForgotPasswordActivity.class).putExtra("email", email).putExtra("mobile", mobile));
			}
		});
	}
}
