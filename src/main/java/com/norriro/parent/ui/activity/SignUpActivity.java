/*
 * Runs a two-stage parent sign-up form. The first stage checks name, email and phone, requires the
 * eligibility box, and sends email and phone to a signup endpoint. A "valid" email status flips
 * firstStage to false and swaps in the password stage. The second stage checks the passwords and
 * the Firebase token, builds the full form with an MD5 password hash, and posts it to parent
 * sign-up. It then stores the returned token and ids in SessionManager, saves default notification
 * settings and routes on. firstStage is the shared state read by the click handler, back handling
 * and both layout methods, while a hint picker opened in onCreate may prefill phone or email.
 */
package com.norriro.parent.ui.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.JsonObject;
import com.hbb20.CountryCodePicker;
import com.norriro.R;
import com.norriro.helpers.AppUtils;
import com.norriro.helpers.LoadingDialog;
import com.norriro.helpers.ValidationUtils;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.rest.service.GetFailureError;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.SignUp;
import com.norriro.rest.service.responce.NotificationRequest;
import com.norriro.rest.service.responce.SignUpResponce;
import com.norriro.session.SessionManager;
import com.norriro.utility.DeviceIdUtil;
import com.norriro.utility.prefs.PreferenceStore;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * True while the name/email/phone stage is shown. It becomes false only after the first-stage
     * response reports a valid email, and returns to true in onBackPressed.
     */
    Boolean firstStage = true;
    /**
     * Stays empty in this class; it is sent alongside the stored INVITED_BY_CODE preference in
     * buildSignUpForm.
     */
    String invitedByCode = "";
    private TextView signUpButton;
    TextView clickHereView;
    private EditText firstNameEditText, emailEditText;
    private EditText passwordEditText, confirmPasswordEditText;
    LinearLayout loadingStageOneLayout,loadingStageTwoLayout;
    LinearLayout footerLayout;
    private CheckBox eligibleCheckBox;
    CountryCodePicker countryCodePicker;
    TextInputLayout parentNameLayout, emailLayout, phoneLayout, passwordLayout, confirmPasswordLayout;
    LinearLayout termsLayout;
    private GoogleApiClient googleApiClient;
    private EditText phoneEditText;
    /**
     * Filled asynchronously by the instance-id success listener. checkedSignUpForm refuses to
     * build a form while it is still empty.
     */
    String firebaseToken = "";
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        signUpButton = findViewById(R.id.btnSignUp);
        firstNameEditText = findViewById(R.id.etFirstName);
        emailEditText = findViewById(R.id.etEmail);
        passwordEditText = findViewById(R.id.etPassword);
        confirmPasswordEditText = findViewById(R.id.etConfirmPassword);
        phoneEditText = findViewById(R.id.etPhoneNumber);
        CheckBox rememberMeCheckBox = findViewById(R.id.cbRememberMe);
        loadingStageOneLayout = findViewById(R.id.loadingStageOne);
        loadingStageTwoLayout = findViewById(R.id.loadingStageTwo);
        parentNameLayout = findViewById(R.id.input_parent_name);
        emailLayout = findViewById(R.id.input_email);
        phoneLayout = findViewById(R.id.input_phone);
        passwordLayout = findViewById(R.id.input_password);
        confirmPasswordLayout = findViewById(R.id.input_confirm_password);
        countryCodePicker = findViewById(R.id.ccp);
        eligibleCheckBox = findViewById(R.id.cbEligible);
        clickHereView = findViewById(R.id.tvClickHere);
        footerLayout = findViewById(R.id.layoutFooter);
        termsLayout = findViewById(R.id.llTermandConditions);

        // The token arrives some time after onCreate; if the user submits stage two before then,
        // they get a "retry" toast instead of a request.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                firebaseToken = instanceIdResult.getToken();

            }
        });

        FirebaseInstanceId.getInstance().getInstanceId().addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                e.getMessage();
            }
        });

        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, getResources().getDisplayMetrics());

        // updateStageLayouts copies the progress views' current width and height into new layout
        // params, and those sizes are only known after layout. Posting it 100 ms later gives the
        // first layout pass time to run.
        Runnable r =new Runnable() {
            public void run() {
                updateStageLayouts();
            }
        };
        new Handler().postDelayed(r, 100);

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSignUpClicked();
            }
        });

        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addConnectionCallbacks(this);
        // Auto-manage ties the client's connect and disconnect to this activity's lifecycle, and
        // sends unresolved connection failures to onConnectionFailed.
        builder.enableAutoManage(this, this);
        builder.addApi(Auth.CREDENTIALS_API);

        googleApiClient = builder.build();

        // The picker opens as soon as the screen is created; if it cannot start, the exception is
        // only logged and the fields stay empty for manual entry.
        try {
            requestPhoneHint();
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        AppUtils.hideKeyboard(this);

        // Listeners are set again on every resume, each replacing the one set before.
        clickHereView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignUpActivity.this, SignInActivity.class);
                startActivity(intent);
                // Finishing here keeps the sign-up form off the back stack once the user goes to
                // sign in.
                finish();
            }
        });
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so that, on stage two, back returns to stage one
                // instead of leaving.
                onBackPressed();
            }
        });

        termsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extra holds whatever checkedSignUpForm returns, so it is null whenever a
                // stage-two check fails, and that call also shows the failing field's error.
                startActivity(new Intent(SignUpActivity.this, TermsConditionsActivity.class).putExtra("signUpForm", checkedSignUpForm()));
            }
        });
    }

    private void submitFirstStage() {

        // The phone is the picker's country code digits followed by the trimmed local number, with
        // no plus sign: code "44" and "7700900123" give "447700900123".
        String phonenumber=countryCodePicker.getSelectedCountryCode()+ getTrimmedText(phoneEditText);
        SignUp signUpData = new SignUp(getTrimmedText(emailEditText),phonenumber);

        // The dialog is dismissed in both callbacks, so it never outlives the request.
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();

        ApiClient.getInstance().getApiClient().signup(signUpData)
                .enqueue(new Callback<SignUpResponce>() {
                    @Override
                    public void onResponse(Call<SignUpResponce> call, Response<SignUpResponce> response) {
                        dialog.dismissSilently();
                        try {
                            // A null body, as Retrofit gives for non-2xx responses, shows nothing
                            // and leaves the form on stage one.
                            if (response.body() != null) {
                               if (response.body().getStatusCode() == 200) {
                                    // Only a status of "valid", in any letter case, advances to
                                    // stage two; any other status marks the email field.
                                    if (response.body().getEmailStatus().equalsIgnoreCase("valid")) {
                                        firstStage = false;
                                        updateStageViews();
                                    } else {
                                        emailLayout.requestFocus();
                                        emailLayout.setError(getString(R.string.email_not_valid));
                                    }
                                } else if (response.body().getError() != null && (response.body().getError().getErrorCode() == 1010 || response.body().getError().getErrorCode() == 1012 || response.body().getError().getErrorCode() == 1013)) {
                                    emailLayout.requestFocus();
                                    emailLayout.setError(getString(R.string.email_already_in_user));
                                } else if (response.body().getError() != null && (response.body().getError().getErrorCode() == 1025 || response.body().getError().getErrorCode() == 1026 || response.body().getError().getErrorCode() == 1028)) {
                                    phoneLayout.requestFocus();
                                    phoneLayout.setError(getString(R.string.phone_already_in_use));
                                } else {
                                    ChildMonitorUtils.showApiError(SignUpActivity.this, response.body().getError());
                                }


                            }
                        } catch (Exception e) {
                            // Any exception while reading the body is only logged, leaving the
                            // form as it was.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<SignUpResponce> call, Throwable t) {
                        dialog.dismissSilently();
                        GetFailureError.getFailureError(t, SignUpActivity.this);
                    }
                });
    }

    /**
     * Success means status 201 with a non-empty token; a 201 without a token resets the app to the
     * tutorial instead of half-creating a session.
     */
    private void submitParentSignUp(SignUp signUpData) {

        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();

        ApiClient.getInstance().getApiClient().parentSignUp(signUpData)
                .enqueue(new Callback<SignUpResponce>() {
                    @Override
                    public void onResponse(Call<SignUpResponce> call, Response<SignUpResponce> response) {
                        try {
                            dialog.dismissSilently();
                            if (response.body() != null) {
                                if (response.body().getStatusCode() == 201) {
                                    if (TextUtils.isEmpty(response.body().getToken())) {
                                        AppUtils.showToast(SignUpActivity.this, getString(R.string.something_went_wrong));
                                        AppUtils.resetAppToTutorial(SignUpActivity.this, "Sign up no token found");
                                    } else {
                                        // Order matters here. The token is stored before
                                        // PreferenceStore is cleared, which also drops the
                                        // INVITED_BY_CODE already sent. The parent id must be set
                                        // before saveDefaultNotificationSettings, which reads it
                                        // back from SessionManager.
                                        SessionManager.getInstance().setGuidToken(response.body().getToken());
                                        PreferenceStore.clear();
                                        SessionManager.getInstance().setSignUpResponce(response.body());
                                        SessionManager.getInstance().setParentId(response.body().getParent_id());
                                        saveDefaultNotificationSettings();
                                    }
                                } else {
                                    // Non-201 bodies go to the shared API error display; the user
                                    // stays on stage two.
                                    ChildMonitorUtils.showApiError(SignUpActivity.this, response.body().getError());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<SignUpResponce> call, Throwable t) {
                        dialog.dismissSilently();
                        GetFailureError.getFailureError(t, SignUpActivity.this);
                    }
                });
    }

    /**
     * Nothing is sent unless every stage-two check passed; a failed check has already shown its
     * error.
     */
    private void submitFullSignUp() {
        SignUp signUpData = checkedSignUpForm();
        if (signUpData != null) submitParentSignUp(signUpData);
    }

    /** The form when stage 2's fields pass their checks, else null (the failed check is shown). */
    private SignUp checkedSignUpForm() {


        // Blank checks come first so a missing password is reported before any other field; each
        // failure focuses its own layout and returns at once.
        if (TextUtils.isEmpty(passwordLayout.getEditText().getText().toString()) && TextUtils.isEmpty(passwordLayout.getEditText().getText().toString())) {
            passwordLayout.requestFocus();
            passwordLayout.setError(getString(R.string.password_blank));
            return null;
        } else if (TextUtils.isEmpty(passwordLayout.getEditText().getText().toString())) {
            passwordLayout.requestFocus();
            passwordLayout.setError(getString(R.string.password_blank));
            return null;
        } else if (TextUtils.isEmpty(confirmPasswordLayout.getEditText().getText().toString())) {
            confirmPasswordLayout.requestFocus();
            confirmPasswordLayout.setError(getString(R.string.confirm_password_blank));
            return null;
        }

        // The Firebase token is required in the request, so submission is blocked until the async
        // fetch in onCreate has finished.
        if(TextUtils.isEmpty(firebaseToken)){
            AppUtils.showToast(this,"Please retry after some time");
            return null;
        }

        // All five layouts are validated together, including the stage-one ones, since the user
        // may have edited them after going back.
        if (ValidationUtils.validateViews(
                new View[]{
                        parentNameLayout,
                        emailLayout,
                        passwordLayout,
                        confirmPasswordLayout,
                        phoneLayout
                })) {


            AppUtils.hideKeyboard(this);

            // Both values are trimmed before comparing, so trailing spaces alone do not make a
            // mismatch; a length difference short-circuits the equals call.
            if (getTrimmedText(passwordEditText).length() != getTrimmedText(confirmPasswordEditText).length() ||
                    !getTrimmedText(passwordEditText).equals(getTrimmedText(confirmPasswordEditText))) {

                confirmPasswordLayout.setError(getString(R.string.passwords_dont_match));
                confirmPasswordLayout.requestFocus();
            } else {
                // Both the mismatch error and the weak-password error are placed on the confirm
                // field.
                if (ValidationUtils.isStrongPassword(passwordEditText.getText().toString())) {
                    return buildSignUpForm();
                } else {
                    confirmPasswordLayout.setError(getString(R.string.password_validate));
                    confirmPasswordLayout.requestFocus();
                }
            }
        }
        return null;
    }

    /**
     * Arguments are positional and must follow the SignUp constructor order. Email is passed
     * twice, the second parameter is an empty string, and only the MD5 hash of the password is
     * sent.
     */
    private SignUp buildSignUpForm() {
        return new SignUp(

                getTrimmedText(firstNameEditText).trim(),
                "",
                getTrimmedText(emailEditText).trim(),
                getTrimmedText(emailEditText).trim(),
                AppUtils.md5Hash(getTrimmedText(passwordEditText).trim()),
                countryCodePicker.getSelectedCountryCode() + getTrimmedText(phoneEditText).trim(),
                firebaseToken,
                DeviceIdUtil.getAndroidId(this),
                invitedByCode,
                PreferenceStore.getString("INVITED_BY_CODE")
        );
    }

    /**
     * Checks only the three stage-one layouts, then requires the eligibility box; an unchecked box
     * shows a toast and returns false.
     */
    private Boolean validateFirstStage() {

        if (ValidationUtils.validateViews(
                new View[]{
                        parentNameLayout,
                        emailLayout,
                        phoneLayout
                })) {
            AppUtils.hideKeyboard(this);

            if (eligibleCheckBox.isChecked()) {
                return true;
            } else {
                AppUtils.showToast(this, "Please accept you are a parent/caregiver");
            }
        }
        return false;
    }

    private String getTrimmedText(EditText editText) {

        return editText.getText().toString().trim();
    }

    /**
     * A single button serves both stages; firstStage decides whether it runs the stage-one check
     * and request or the full sign-up.
     */
    private void onSignUpClicked() {

        if (firstStage) {
            if (validateFirstStage()) {
                submitFirstStage();
            }
        } else {
            submitFullSignUp();
        }
    }

    /**
     * Toggles the stage containers, back button and footer together, then recolours the progress
     * bar through updateStageLayouts.
     */
    private void updateStageViews() {

        if (firstStage) {
            findViewById(R.id.btnBack).setVisibility(View.GONE);
            findViewById(R.id.layoutStageTwo).setVisibility(View.GONE);
            findViewById(R.id.layoutStageFirst).setVisibility(View.VISIBLE);
            footerLayout.setVisibility(View.VISIBLE);
            updateStageLayouts();
        } else {
            findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutStageTwo).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutStageFirst).setVisibility(View.GONE);
            footerLayout.setVisibility(View.GONE);
            updateStageLayouts();
        }
    }

    // Opens the account hint picker; the result arrives in onActivityResult with request code 100.
    private void requestPhoneHint() throws IntentSender.SendIntentException {

            // Both phone and email identifiers are allowed, so the picked credential id may be
            // either; onActivityResult tells them apart.
            HintRequest hintRequest = new HintRequest.Builder()
                    .setPhoneNumberIdentifierSupported(true)
                    .setEmailAddressIdentifierSupported(true)
                    .build();
        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(googleApiClient, hintRequest);
        startIntentSenderForResult(intent.getIntentSender(), 100, null, 0, 0, 0);
    }

    /**
     * The defaults sent are marketing email, marketing push and sound on, with LED and vibrate
     * off.
     */
    private void saveDefaultNotificationSettings() {

        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();

        NotificationRequest notificationRequest = new NotificationRequest();
        notificationRequest.setMktEmailNotification(true);
        notificationRequest.setMktPushNotification(true);
        notificationRequest.setSoundNotification(true);
        notificationRequest.setLed(false);
        notificationRequest.setVibrate(false);

        // Uses the parent id stored by submitParentSignUp just before this call.
        ApiClient.getInstance().getApiClient()
                .updateNotificationSettings(SessionManager.getInstance().getParentId(), notificationRequest)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        dialog.dismissSilently();
                        // The account exists either way, so sign-up goes on; the settings can be changed later.
                        ChildMonitorUtils.routeAfterLogin(SignUpActivity.this, null);
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // A failed request is only logged and the user is still routed on, as in
                        // the success path.
                        dialog.dismissSilently();
                        t.printStackTrace();
                        ChildMonitorUtils.routeAfterLogin(SignUpActivity.this, null);
                    }
                });
    }

    /**
     * Recolours the two progress segments: stage one shows the left segment blue and the right
     * white, and stage two swaps them. Each gets new params at its current pixel size with zero
     * margins.
     */
    public void updateStageLayouts() {
        if (firstStage) {
            findViewById(R.id.btnBack).setVisibility(View.GONE);

            // getWidth and getHeight return 0 before the view has been laid out, which is why
            // onCreate delays the first call.
            LinearLayout.LayoutParams lparamsTwo = new LinearLayout.LayoutParams(loadingStageTwoLayout.getWidth(), loadingStageTwoLayout.getHeight());
            lparamsTwo.setMargins(0, 0, 0, 0);
            loadingStageTwoLayout.setLayoutParams(lparamsTwo);
            loadingStageTwoLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.loading_right_background_white));

            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(loadingStageOneLayout.getWidth(), loadingStageOneLayout.getHeight());
            lparams.setMargins(0, 0, 0, 0);
            loadingStageOneLayout.setLayoutParams(lparams);
            loadingStageOneLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.loading_left_background_blue));

        } else {
            findViewById(R.id.btnBack).setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams lparamsTwo = new LinearLayout.LayoutParams(loadingStageTwoLayout.getWidth(), loadingStageTwoLayout.getHeight());
            lparamsTwo.setMargins(0, 0, 0, 0);
            loadingStageTwoLayout.setLayoutParams(lparamsTwo);
            loadingStageTwoLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.loading_right_background_blue));

            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(loadingStageOneLayout.getWidth(), loadingStageOneLayout.getHeight());
            lparams.setMargins(0, 0, 0, 0);
            loadingStageOneLayout.setLayoutParams(lparams);
            loadingStageOneLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.loading_left_background_white));

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used in requestPhoneHint; results for other codes fall through
        // to the superclass only.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                Credential credential= data.getParcelableExtra("com.google.android.gms.credentials.Credential");
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(this);
                try {
                    // Parsing with an empty default region succeeds only for ids in international
                    // form with a leading '+'. Anything else, including an email, throws
                    // NumberParseException.
                    int countryCode =  phoneUtil.parse(credential.getId(), "").getCountryCode();
                    // Strip the leading '+' and the country code from the hinted number
                    if(PhoneNumberUtils.compare(this, credential.getId().substring(String.valueOf(countryCode).length() + 1),credential.getId())){
                        phoneEditText.setText(credential.getId().substring(String.valueOf(countryCode).length() + 1));
                        countryCodePicker.setCountryForPhoneCode(countryCode);
                    }
                } catch (NumberParseException e) {
                    // The picker can return an email id, which lands here because it fails phone
                    // parsing; an email-shaped id fills the email field, and anything else is put
                    // in the phone field unchanged.
                    Boolean isValid =  Patterns.EMAIL_ADDRESS.matcher(credential.getId()).matches();
                    if(isValid){
                        emailEditText.setText(credential.getId());
                    }else{
                        phoneEditText.setText(credential.getId());
                        System.err.println("NumberParseException was thrown: " + e.toString());
                    }
                }
            } else {
                // On cancel or any other result the phone field is made clickable and focusable
                // again for manual entry.
                phoneEditText.setClickable(true);
                phoneEditText.setFocusable(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // From stage two, back only returns to stage one, keeping the typed values; from stage one
        // it leaves the activity normally.
        if(!firstStage){
            firstStage = true;
            updateStageViews();
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Empty callbacks required by the GoogleApiClient interfaces; the hint picker does not wait
     * for onConnected.
     */
    @Override
    public void onConnectionSuspended(int cause) {}

    @Override
    public void onConnected(Bundle bundle) {}

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {}
}
