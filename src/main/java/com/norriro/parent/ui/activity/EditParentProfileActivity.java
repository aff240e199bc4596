/*
 * Lets the parent edit a name and mobile number and sends both to the server. onCreate fills the
 * form from the session, splitting the stored mobile into a country code for the picker and the
 * remaining digits. onResume binds the save button to updateProfile, which rebuilds the full
 * number and posts it with the session token. On a 200 status it calls
 * AppUtils.resetAppToTutorial.
 */
package com.norriro.parent.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.hbb20.CountryCodePicker;
import com.norriro.R;
import com.norriro.helpers.LoadingDialog;
import com.norriro.helpers.AppUtils;
import com.norriro.session.SessionManager;
import com.norriro.rest.service.GetFailureError;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.responce.BaseResponce;
import com.norriro.rest.service.responce.SignIn.SignInResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditParentProfileActivity extends AppCompatActivity {

    TextView backButton;
    TextView signUpButton;
    CountryCodePicker countryCodePicker;
    EditText firstNameEdit;
    EditText phoneEdit;

    /**
     * The phone is the picker's code followed by the trimmed digits, with no plus sign. For
     * example, code 44 and "  7700900123 " give "447700900123". A blank field leaves phone empty.
     */
    private void updateProfile(){
        String phone="";
        if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim())){
            phone = countryCodePicker.getSelectedCountryCode()  + phoneEdit.getText().toString().trim();
        }
        // An empty number is refused only when a mobile is already stored. A parent with none can
        // save a name alone, but a parent with one can't clear it.
        if (SessionManager.getInstance().getChildAddedInfo().getResult() != null
                && !TextUtils.isEmpty(SessionManager.getInstance().getChildAddedInfo().getResult().getMobile())){
            if (TextUtils.isEmpty(phone)){
                Toast.makeText(this,"Mobile Number Can't be empty",Toast.LENGTH_SHORT).show();
                return;
            }
        }
        JsonObject jsonObject = new JsonObject();
        // The name is sent untrimmed, unlike the phone.
        jsonObject.addProperty("name",firstNameEdit.getText().toString());
        jsonObject.addProperty("mobile",phone);

        // The dialog is dismissed in both callbacks, so a finished call always closes it.
        LoadingDialog mProgressDialogHelper= new LoadingDialog(this);
        mProgressDialogHelper.show();


        Call<BaseResponce> mCall = ApiClient.getInstance().getApiClient().updateParentInfo(jsonObject, SessionManager.getInstance().getGuidToken());
        // enqueue runs the call asynchronously, so updateProfile returns before either callback
        // runs.
        mCall.enqueue(new Callback<BaseResponce>() {
            @Override
            public void onResponse(Call<BaseResponce> call, Response<BaseResponce> response) {
                mProgressDialogHelper.dismiss();
                // Any exception while handling the body is printed and dropped, so the user sees
                // only the closed dialog.
                try {
                    // A body with status 200 logs the parent out; another shows its message. A
                    // response with no body only closes the dialog.
                    if (response.body() != null) {
                        if (response.body().getStatusCode() != 200) {
                            Toast.makeText(EditParentProfileActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        AppUtils.resetAppToTutorial(EditParentProfileActivity.this,null);
                    }
                }catch (Exception e){e.printStackTrace();}
            }

            @Override
            public void onFailure(Call<BaseResponce> call, Throwable t) {
                mProgressDialogHelper.dismiss();
                // Failures such as no network are handed to GetFailureError with this activity as
                // the context.
                GetFailureError.getFailureError(t,EditParentProfileActivity.this);

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_parent_profile);

        backButton = findViewById(R.id.btnBack);
        firstNameEdit = findViewById(R.id.etFirstName);
        signUpButton = findViewById(R.id.btnSignUp);
        countryCodePicker = findViewById(R.id.ccp);
        phoneEdit = findViewById(R.id.etPhoneNumber);

        backButton.setText("< Parent Information");
        // The fields are filled only when the parent data is loaded; otherwise the form opens empty.
        if (SessionManager.getInstance().getChildAddedInfo().getResult() != null){
            SignInResult result = SessionManager.getInstance().getChildAddedInfo().getResult();
            firstNameEdit.setText(SessionManager.getInstance().getParentName());
            if (!TextUtils.isEmpty(result.getMobile())){
               // The result may be null. In that case the picker keeps its default country.
               Integer  countryCode = AppUtils.getCountryCode(result.getMobile(),this);
                if (countryCode != null)
                    countryCodePicker.setCountryForPhoneCode(countryCode);
                // substring drops as many leading characters as the code has digits:
                // "447700900123" with code 44 leaves "7700900123". A null code throws on toString,
                // and the empty catch then leaves the phone field blank.
                try {
                    // Stored number starts with the country code; show only the rest
                    String phone = result.getMobile().substring(countryCode.toString().length());
                    phoneEdit.setText(phone);
                }catch (Exception e){
                }
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A listener is set on every resume. Each call replaces the previous one, so handlers
        // don't pile up.
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateProfile();
            }
        });

    }
}
