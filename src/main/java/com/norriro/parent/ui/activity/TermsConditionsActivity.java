/*
 * Shows the terms and privacy text and, when the user agrees, submits the sign-up form passed in
 * the intent. submitSignUp stores a session token derived from the email, code and device id, then
 * posts the form. A 201 reply with a token replaces that token, saves the response and parent id,
 * and calls enableDefaultNotifications. That method posts default notification settings and, on
 * success or failure alike, stores 117 in ScheduleCounter and opens ParentPinActivity in a new
 * task. The screen can also open without the agree button, only for reading.
 */
package com.norriro.parent.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.norriro.R;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.helper.CustomView.InteractiveScrollView;
import com.norriro.helpers.AppUtils;
import com.norriro.helpers.LoadingDialog;
import com.norriro.rest.service.GetFailureError;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.SignUp;
import com.norriro.rest.service.responce.NotificationRequest;
import com.norriro.rest.service.responce.SignUpResponce;
import com.norriro.session.SessionManager;
import com.norriro.utility.DeviceIdUtil;
import com.norriro.utility.ScheduleCounter;
import com.norriro.utility.prefs.PrefsHelper;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TermsConditionsActivity extends AppCompatActivity {

	InteractiveScrollView scrollView;
	RelativeLayout privacyPolicyLayout;
	TextView privacyDetailsText;
	TextView privacyPartTwoText;
	TextView termsTitleView;
	/**
	 * Read from the intent in onCreate. If the intent carries no form it is null, and submitSignUp
	 * then returns at once.
	 */
	private SignUp signUpForm;

	private void submitSignUp() {
		if (signUpForm == null) return;
		final LoadingDialog loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		try {
			// Interim token built from the sign-up details until the server issues one
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("email", signUpForm.getEmail());
			jsonObject.put("otpCode", signUpForm.getOtp());
			jsonObject.put("deviceId", DeviceIdUtil.getAndroidId(this));
			// AppUtils.resolveValue turns the JSON text into the stored token. If building it
			// throws, the error text is shown, the dialog is closed and no request is sent.
			SessionManager.getInstance().setGuidToken(AppUtils.resolveValue(jsonObject.toString()));
		} catch (Exception e) {
			AppUtils.showToast(this, e.getLocalizedMessage());
			loadingDialog.dismissSilently();
			return;
		}

		ApiClient.getInstance().getApiClient().parentSignUp(signUpForm).enqueue(new Callback<SignUpResponce>() {
			@Override
			public void onResponse(Call<SignUpResponce> call, Response<SignUpResponce> response) {
				try {
					loadingDialog.dismissSilently();
					if (response.body() != null) {
						// Only 201 counts as success. Any other code in a body goes to
						// showApiError, and a null body is dropped with the dialog already closed.
						if (response.body().getStatusCode() == 201) {
							// A 201 with no token resets the app to the tutorial instead of
							// continuing without a session.
							if (TextUtils.isEmpty(response.body().getToken())) {
								AppUtils.showToast(TermsConditionsActivity.this, getString(R.string.something_went_wrong));
								AppUtils.resetAppToTutorial(TermsConditionsActivity.this, "Sign up no token found");
								return;
							}
							// The server token replaces the derived one, and the parent id is
							// saved before enableDefaultNotifications reads it.
							SessionManager.getInstance().setGuidToken(response.body().getToken());
							SessionManager.getInstance().setSignUpResponce(response.body());
							SessionManager.getInstance().setParentId(response.body().getParent_id());
							enableDefaultNotifications();
						} else {
							ChildMonitorUtils.showApiError(TermsConditionsActivity.this, response.body().getError());
						}
					}
				} catch (Exception e) {
					// Any exception while handling the reply is only printed; the dialog was
					// already closed at the start of the try.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Call<SignUpResponce> call, Throwable t) {
				loadingDialog.dismissSilently();
				GetFailureError.getFailureError(t, TermsConditionsActivity.this);
			}
		});
	}

	/**
	 * Marketing email, marketing push and sound start on, while LED and vibrate start off, for the
	 * parent id saved by submitSignUp.
	 */
	private void enableDefaultNotifications() {
		final LoadingDialog loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		NotificationRequest notificationRequest = new NotificationRequest();
		notificationRequest.setMktEmailNotification(Boolean.TRUE);
		notificationRequest.setMktPushNotification(Boolean.TRUE);
		notificationRequest.setSoundNotification(Boolean.TRUE);
		notificationRequest.setLed(Boolean.FALSE);
		notificationRequest.setVibrate(Boolean.FALSE);

		// The reply body is not read. Any completed response leads to the PIN screen below.
		ApiClient.getInstance().getApiClient().updateNotificationSettings(SessionManager.getInstance().getParentId(), notificationRequest).enqueue(new Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				loadingDialog.dismissSilently();
				// The account exists either way, so sign-up goes on; the settings can be changed later.
				ScheduleCounter.getInstance().setValue(117);
				Intent intent = new Intent(TermsConditionsActivity.this, ParentPinActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				// finishAffinity closes this task's activities, so back does not return to the
				// sign-up screens.
				finishAffinity();
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				loadingDialog.dismissSilently();
				t.printStackTrace();
				// Failure only prints the error and goes on to the same PIN screen with the same
				// counter value.
				ScheduleCounter.getInstance().setValue(117);
				startActivity(new Intent(TermsConditionsActivity.this, ParentPinActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				finishAffinity();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_conditions);
		signUpForm = (SignUp) getIntent().getSerializableExtra("signUpForm");
		TextView agreeButton = findViewById(R.id.btnAgree);
		TextView cancelButton = findViewById(R.id.btnCancel);
		RelativeLayout goDownLayout = findViewById(R.id.btnGoDownLayout);
		scrollView = findViewById(R.id.pageScrollView);
		privacyDetailsText = findViewById(R.id.tvPrivacyTextDetails);
		privacyPartTwoText = findViewById(R.id.tvPrivacyTextDetailsPart2);
		termsTitleView = findViewById(R.id.tvTermAndConditions);
		privacyPolicyLayout = findViewById(R.id.layoutPrivacyPolicy);
		// setJustificationMode exists only from API 26, so older devices keep the default
		// alignment.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			termsTitleView.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
			privacyDetailsText.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
			privacyPartTwoText.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
		}
		findViewById(R.id.btnfooterAction).setVisibility(View.GONE);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A true KEY_SHOW_AGREE_BUTTON hides the agree button and shows the up arrow, which
		// onOptionsItemSelected handles by finishing.
		if (getIntent().getBooleanExtra("KEY_SHOW_AGREE_BUTTON", false)) {
			agreeButton.setVisibility(View.GONE);
			if (getSupportActionBar() != null) {
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			}
		} else {
			agreeButton.setVisibility(View.VISIBLE);
		}
		setTitle(R.string.terms_conditions_title);

		findViewById(R.id.btnAgree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submitSignUp();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears all stored preferences before going back to sign-in.
				PrefsHelper.clear();
				startActivity(new Intent(TermsConditionsActivity.this, SignInActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		});
		goDownLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posted so the scroll runs after the current layout pass, when the full content
				// height is known.
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						scrollView.fullScroll(View.FOCUS_DOWN);
					}
				});
			}
		});
		privacyPolicyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Toggles both privacy text parts together so they are always shown or hidden as a
				// pair.
				if (privacyDetailsText.getVisibility() == View.VISIBLE) {
					privacyDetailsText.setVisibility(View.GONE);
					privacyPartTwoText.setVisibility(View.GONE);
				} else {
					privacyDetailsText.setVisibility(View.VISIBLE);
					privacyPartTwoText.setVisibility(View.VISIBLE);
					scrollView.post(new Runnable() {
						@Override
						public void run() {
							// Once the parts are made visible, scrolls 500 pixels on each axis
							// after layout to bring the new text into view.
							scrollView.scrollBy(500, 500);
						}
					});
				}

			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The go-down button is hidden once the bottom is reached and shown again when scrolling
		// back up; the listener is set again on each resume.
		scrollView.setOnBottomReachedListener(new InteractiveScrollView.OnBottomReachedListener() {
			@Override
			public void onBottomReached(Boolean bottomReached) {
				if (bottomReached) {
					findViewById(R.id.btnGoDownLayout).setVisibility(View.GONE);
				} else {
					findViewById(R.id.btnGoDownLayout).setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
