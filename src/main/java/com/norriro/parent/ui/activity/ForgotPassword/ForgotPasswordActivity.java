/*
 * Lets the user choose whether a verification code goes to their phone or to their email, then
 * passes that choice with the email and mobile extras on to FPOTPActivity. onCreate binds the
 * views, masks the email, fills in the texts for the current flow and applies one of two colour
 * palettes. onResume wires up the two option rows; each tap flips phoneSelected and repaints both
 * rows. The flow comes from the shared ScheduleCounter value, which the launching screen sets
 * beforehand and onDestroy resets to 0.
 */
package com.norriro.parent.ui.activity.ForgotPassword;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.norriro.R;
import com.norriro.session.SessionManager;
import com.norriro.utility.ScheduleCounter;

public class ForgotPasswordActivity extends AppCompatActivity {

    private TextView emailAddressText,backText;
    LinearLayout phoneOption,emailOption;
    /**
     * Holds the chosen delivery option and starts as phone, so Continue sends the phone option if
     * the user never taps a row; only the row listeners set in onResume change it.
     */
    Boolean phoneSelected=true;
    ImageView emailIcon,emailCheck,phoneIcon,phoneCheck;
    TextView emailDetails,phoneDetails;
    TextView header,subHeader;
    ScrollView mainLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // Both extras are passed on unchanged to the OTP screen, and email is also the source of
        // the masked address shown here.
        final String email = getIntent().getStringExtra("email");
        final String mobile = getIntent().getStringExtra("mobile");
        emailAddressText = findViewById(R.id.tvEmailAddress);
        phoneOption = findViewById(R.id.rbPhone);
        emailOption=findViewById(R.id.rbEmail);
        emailIcon=findViewById(R.id.ivMessage);
        emailCheck=findViewById(R.id.ivEmailChecked);
        emailDetails=findViewById(R.id.tvEmailDetails);
        phoneIcon=findViewById(R.id.ivPhoneCall);
        phoneCheck=findViewById(R.id.ivPhoneChecked);
        phoneDetails=findViewById(R.id.tvPhoneDetails);
        backText = findViewById(R.id.tvBck);

        header=findViewById(R.id.tvHeader);
        subHeader=findViewById(R.id.tvSubHeader);
        mainLayout=findViewById(R.id.mainLayout);

        // Mask the email address, keeping only the last two characters before '@'
        if(!email.equalsIgnoreCase("")) {
            int loc = email.indexOf("@");
            StringBuilder newEmail = new StringBuilder(email);

            for (int i = 0; i < loc - 2; i++) {
                newEmail.setCharAt(i, 'x');
            }
            emailAddressText.setText(newEmail);
        }

        // Must run after the masking above, because several flows clear emailAddressText again and
        // would otherwise be overwritten by it.
        setupTexts();
        applyThemeColors();
        //Click Event to move to OTP Page
        findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen row is encoded as its layout view id, R.id.rbPhone or R.id.rbEmail,
                // and sent as the "CheckedID" extra.
                int checkID;
                if (phoneSelected){
                    checkID= R.id.rbPhone;
                }else{
                    checkID=R.id.rbEmail;
                }
                startActivity(new Intent(ForgotPasswordActivity.this, FPOTPActivity.class).putExtra("CheckedID",checkID)
                        .putExtra("email",email)
                        .putExtra("mobile",mobile));
            }
        });
        //Click Event to close ForgotPasswordActivity Dialog
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForgotPasswordActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared flow value once this screen is gone, so a later opening that does not
        // set it falls through to the default reset-password texts in setupTexts.
        ScheduleCounter.getInstance().setValue(0);
    }

    private void applyThemeColors() {
        // Picks one of two palettes: a white background with cerulean header texts when the
        // session holds child-added info, otherwise a cerulean background with white header texts.
        if (SessionManager.getInstance().getChildAddedInfo() != null) {
            mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite));
            header.setTextColor(ContextCompat.getColor(this,R.color.cerulean));
            subHeader.setTextColor(ContextCompat.getColor(this,R.color.cerulean));
        }else{
            mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.cerulean));
            header.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
            subHeader.setTextColor(ContextCompat.getColor(this,R.color.colorWhite));
        }
    }

    // Header and detail texts depend on the flow that opened this screen
    private void setupTexts() {
        // These defaults stay for any value the chain below does not match, including 0 after
        // onDestroy: the reset_password header with the generic phone and email verification-code
        // details.
        String subDetails = getString(R.string.get_verification_code_on_phone_number_to_reset_password);
        String emailSubDetails = getString(R.string.get_verification_code_on_email_to_reset_password);
        String headerText = getString(R.string.reset_password);
        String subHeaderText="You are about to " +getString(R.string.reset_password).toLowerCase()+" for ";
        // Each branch reads the shared value again and overrides the header, sub-header and the
        // phone and email detail strings. The details format source_password_phone_sub_header and
        // source_password_email_sub_header with the lower-cased action name. For example, 111
        // keeps the default header and sub-header but swaps in the formatted details built from
        // reset_password.
        if(ScheduleCounter.getInstance().getValue()==111){
            headerText = getString(R.string.reset_password);
            subHeaderText="You are about to " +getString(R.string.reset_password).toLowerCase()+" for ";
            subDetails = getString(R.string.source_password_phone_sub_header, getString(R.string.reset_password).toLowerCase());
            emailSubDetails = getString(R.string.source_password_email_sub_header, getString(R.string.reset_password).toLowerCase());
        }else if(ScheduleCounter.getInstance().getValue()==108) {
            headerText = getString(R.string.reset_pin);
            subDetails = getString(R.string.source_password_phone_sub_header, getString(R.string.reset_pin).toLowerCase());
            emailSubDetails = getString(R.string.source_password_email_sub_header, getString(R.string.reset_pin).toLowerCase());
            subHeaderText="We will send an OTP on your registered mobile no. or email address to cross verify that you are owner of the account";
        }else if(ScheduleCounter.getInstance().getValue()==112){
            headerText = getString(R.string.remove_account);
            subDetails = getString(R.string.source_password_phone_sub_header, getString(R.string.remove_account).toLowerCase());
            emailSubDetails = getString(R.string.source_password_email_sub_header, getString(R.string.remove_account).toLowerCase());
            // Like the 113, 106, 107 and 126 branches, this blanks the masked address written in
            // onCreate, so this flow shows no email address.
            emailAddressText.setText("");
            subHeaderText="We will send an OTP on your registered mobile no. or email address to cross verify that you are owner of the account";
        }else if(ScheduleCounter.getInstance().getValue()==113){
            headerText = getString(R.string.deactivate_account);
            subDetails = getString(R.string.source_password_phone_sub_header, getString(R.string.deactivate_account).toLowerCase());
            emailSubDetails = getString(R.string.source_password_email_sub_header, getString(R.string.deactivate_account).toLowerCase());
            emailAddressText.setText("");
            subHeaderText="Your account will be deactivated and in order to use the services, you will have to reactivate it. You want to continue deactivating?";
        }else if(ScheduleCounter.getInstance().getValue()==114){
            headerText = getString(R.string.reactivate_account_txt);
            subHeaderText="You are about to " +getString(R.string.reactivate_account_txt).toLowerCase()+" of ";
            subDetails = getString(R.string.source_password_phone_sub_header, getString(R.string.reactivate_account_txt).toLowerCase());
            emailSubDetails = getString(R.string.source_password_email_sub_header, getString(R.string.reactivate_account_txt).toLowerCase());
        }else if(ScheduleCounter.getInstance().getValue()==106){
            headerText = getString(R.string.reset_pin);
            subDetails = getString(R.string.source_password_phone_sub_header, getString(R.string.reset_pin).toLowerCase());
            emailSubDetails = getString(R.string.source_password_email_sub_header, getString(R.string.reset_pin).toLowerCase());
            emailAddressText.setText("");
            subHeaderText="We will send an OTP on your registered mobile no. or email address to cross verify that you are owner of the account";
        }else if(ScheduleCounter.getInstance().getValue()==116){
            headerText = getString(R.string.switch_child_device);
            subHeaderText="You are about to " +getString(R.string.switch_child_device).toLowerCase()+" of ";
            subDetails = getString(R.string.source_password_phone_sub_header, getString(R.string.switch_child_device).toLowerCase());
            emailSubDetails = getString(R.string.source_password_email_sub_header, getString(R.string.switch_child_device).toLowerCase());
        }else if(ScheduleCounter.getInstance().getValue()==117){
            headerText = getString(R.string.set_up_pin);
            subHeaderText="You are about to " +getString(R.string.set_up_pin).toLowerCase()+" of ";
            subDetails = getString(R.string.source_password_phone_sub_header, getString(R.string.set_up_pin).toLowerCase());
            emailSubDetails = getString(R.string.source_password_email_sub_header, getString(R.string.set_up_pin).toLowerCase());
        }else if(ScheduleCounter.getInstance().getValue()==107) {
            headerText = getString(R.string.set_up_new_device);
            // The header uses set_up_new_device while both detail strings are built from
            // set_up_pin.
            subDetails = getString(R.string.source_password_phone_sub_header, getString(R.string.set_up_pin).toLowerCase());
            emailSubDetails = getString(R.string.source_password_email_sub_header, getString(R.string.set_up_pin).toLowerCase());
            emailAddressText.setText("");
            subHeaderText = "We will send an OTP on your registered mobile no. or email address to cross verify that you are owner of the account";
        }else if(ScheduleCounter.getInstance().getValue()==126){
            headerText = getString(R.string.deactivate_free_plan);
            subDetails = getString(R.string.source_password_phone_sub_header, getString(R.string.deactivate_free_plan).toLowerCase());
            emailSubDetails = getString(R.string.source_password_email_sub_header, getString(R.string.deactivate_free_plan).toLowerCase());
            emailAddressText.setText("");
            subHeaderText = "We will send an OTP on your registered mobile no. or email address to cross verify that you are owner of the account";
        }
        // Applied once after the chain, so each branch only has to assign the values that differ
        // from the defaults.
        header.setText(headerText);
        subHeader.setText(subHeaderText);
        emailDetails.setText(emailSubDetails);
        phoneDetails.setText(subDetails);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting the listeners on every resume replaces the previous ones, so each row keeps a
        // single listener.
        phoneOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneSelected = true;
                updateOptionSelection();
            }
        });
        emailOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneSelected=false;
                updateOptionSelection();
            }
        });
    }

    /**
     * Repaints both rows from phoneSelected. The chosen row gets a twilight_blue background tint,
     * very_light_blue icon and text, and a visible check. The other row gets a very_light_blue
     * tint, cerulean icon and text, and its check set to GONE so it takes no space.
     */
    private void updateOptionSelection(){
        if(phoneSelected){
            phoneOption.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.twilight_blue)));
            ImageViewCompat.setImageTintList(phoneIcon,ColorStateList.valueOf(getColor(R.color.very_light_blue)));
            phoneCheck.setVisibility(View.VISIBLE);
            phoneDetails.setTextColor(ContextCompat.getColor(this, R.color.very_light_blue));

            emailOption.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.very_light_blue)));
            ImageViewCompat.setImageTintList(emailIcon,ColorStateList.valueOf(getColor(R.color.cerulean)));
            emailCheck.setVisibility(View.GONE);
            emailDetails.setTextColor(ContextCompat.getColor(this, R.color.cerulean));

        }else{
            emailOption.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.twilight_blue)));
            ImageViewCompat.setImageTintList(emailIcon,ColorStateList.valueOf(getColor(R.color.very_light_blue)));
            emailCheck.setVisibility(View.VISIBLE);
            emailDetails.setTextColor(ContextCompat.getColor(this, R.color.very_light_blue));

            phoneOption.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.very_light_blue)));
            ImageViewCompat.setImageTintList(phoneIcon,ColorStateList.valueOf(getColor(R.color.cerulean)));
            phoneCheck.setVisibility(View.GONE);
            phoneDetails.setTextColor(ContextCompat.getColor(this, R.color.cerulean));

        }
    }
}
