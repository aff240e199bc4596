/*
 * Shows the contact screen, where tapping the help-email text opens an email chooser. The draft
 * goes to R.string.support_email with subject "Support" and a body listing the device's API level,
 * device, model, manufacturer and brand. Back closes the screen.
 */
package com.norriro.parent.ui.activity.Setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norriro.R;

public class ContactUSActivity extends AppCompatActivity {

    TextView backButton;
    TextView helpEmailView;

    /**
     * Builds the body as five "Label:- value" lines, each ending in "\n".
     */
    private void sendSupportEmail() {
        // Concatenating with "" turns the int SDK level and the Build strings into String values.
        String versionSDK = Build.VERSION.SDK_INT + "";
        String device = Build.DEVICE + "";
        String model = Build.MODEL + "";

        String deviceData = "API LEVEL:- " + versionSDK + "\n";
        deviceData += "Device:- " + device + "\n";
        deviceData += "Model:- " + model + "\n";
        deviceData += "Manufacturer:- " + Build.MANUFACTURER + "\n";
        deviceData += "Brand:- " + Build.BRAND + "\n";

        // ACTION_SENDTO with a mailto URI limits the handlers to apps that take mailto links. The
        // recipient comes from the string resource.
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", getString(R.string.support_email), null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Support");
        intent.putExtra(Intent.EXTRA_TEXT, deviceData);
        // createChooser makes the user pick an app each time instead of a default handler opening
        // directly.
        startActivity(Intent.createChooser(intent, "Send email..."));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        backButton = findViewById(R.id.btnBack);
        backButton.setText("< " + getString(R.string.contact_us));
        helpEmailView = findViewById(R.id.tvHelpEmail);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        helpEmailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSupportEmail();
            }
        });

    }
}
