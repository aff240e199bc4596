/*
 * Lets the parent toggle five notification flags and keeps each one in PrefsHelper. After every
 * accepted change it posts all five flags to the server for the session's parent id. onCreate
 * loads the switches from prefs before any listener exists. onResume then attaches the listeners,
 * so the initial setChecked calls don't trigger a sync. Sound, LED and vibration can only be
 * turned on while push is on. Sound and vibration are set to opposite states, and turning push off
 * clears all three.
 */
package com.norriro.parent.ui.activity.Setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.JsonObject;
import com.norriro.R;
import com.norriro.helpers.AppUtils;
import com.norriro.helpers.LoadingDialog;
import com.norriro.rest.service.GetFailureError;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.responce.NotificationRequest;
import com.norriro.session.SessionManager;
import com.norriro.utility.prefs.PrefsHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationSettingActivity extends AppCompatActivity {

    /**
     * Fields rather than locals, because the listeners set onResume change other switches' states.
     */
    SwitchCompat emailSwitch, pushSwitch, soundSwitch, lightSwitch, vibrationSwitch;


    /**
     * Each call shows its own loading dialog. Every flag is sent as saved in prefs.
     */
    private void syncNotificationSettings() {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        NotificationRequest notificationRequest = new NotificationRequest();
        // The request reads prefs back rather than switch states, so it reflects the value the
        // calling listener has just saved.
        notificationRequest.setMktEmailNotification(PrefsHelper.getBoolean("KEY_EMAIL_NOTIFICAIONS"));
        notificationRequest.setMktPushNotification(PrefsHelper.getBoolean("KEY_PUSH_NOTIFICAIONS"));
        notificationRequest.setSoundNotification(PrefsHelper.getBoolean("KEY_NOTIFICAIONS_SOUND"));
        notificationRequest.setLed(PrefsHelper.getBoolean("KEY_NOTIFICAIONS_LED_LIGHTS"));
        notificationRequest.setVibrate(PrefsHelper.getBoolean("KEY_NOTIFICAIONS_VIBRATION"));
        // The server result is never applied. A failure is logged and shown, and a success only
        // dismisses the dialog.
        ApiClient.getInstance().getApiClient().updateNotificationSettings(SessionManager.getInstance().getParentId(), notificationRequest).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // The dialog is dismissed before the error is logged and shown, so a failure never
                // leaves it on screen.
                loadingDialog.dismissSilently();

                t.printStackTrace();
                GetFailureError.getFailureError(t, NotificationSettingActivity.this);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                loadingDialog.dismissSilently();

                // An unsuccessful or empty response returns quietly, with no message and no change
                // to prefs or switches.
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_setting);
        TextView backButton = findViewById(R.id.btnBack);
        backButton.setText("< " + getString(R.string.notifications));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The five switches are bound here and filled from prefs below; the listeners attached in
        // onResume depend on these fields.
        emailSwitch = findViewById(R.id.switchEmailNotifications);
        pushSwitch = findViewById(R.id.switchPushNotifications);
        soundSwitch = findViewById(R.id.switchNotificationsSound);
        lightSwitch = findViewById(R.id.switchNotificationsLight);
        vibrationSwitch = findViewById(R.id.switchNotificationsVibrations);

        // No listeners are attached yet, so these calls only show the stored state and send
        // nothing to the server.
        emailSwitch.setChecked(PrefsHelper.getBoolean("KEY_EMAIL_NOTIFICAIONS"));
        pushSwitch.setChecked(PrefsHelper.getBoolean("KEY_PUSH_NOTIFICAIONS"));
        soundSwitch.setChecked(PrefsHelper.getBoolean("KEY_NOTIFICAIONS_SOUND"));
        lightSwitch.setChecked(PrefsHelper.getBoolean("KEY_NOTIFICAIONS_LED_LIGHTS"));
        vibrationSwitch.setChecked(PrefsHelper.getBoolean("KEY_NOTIFICAIONS_VIBRATION"));

    }

    @Override
    protected void onResume() {
        super.onResume();


        // Each onResume sets a new listener on each switch, which replaces the previous one.
        emailSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsHelper.putBoolean("KEY_EMAIL_NOTIFICAIONS", isChecked);
                syncNotificationSettings();
            }
        });
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsHelper.putBoolean("KEY_PUSH_NOTIFICAIONS", isChecked);
                syncNotificationSettings();

                // Each sub-switch that actually changes fires its own listener, which saves false
                // and calls syncNotificationSettings again. Turning push off can therefore send up
                // to four requests, each with its own dialog.
                if (!isChecked) {
                    //Disable Sound Switch, Light switch and Vibration Switch
                    soundSwitch.setChecked(false);
                    lightSwitch.setChecked(false);
                    vibrationSwitch.setChecked(false);
                }

            }
        });
        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // A blocked attempt still syncs. setChecked(false) fires this listener again with
                // false, which passes the guard, saves false, sets vibration to false and calls
                // syncNotificationSettings.
                if (isChecked && !PrefsHelper.getBoolean("KEY_PUSH_NOTIFICAIONS")) {
                    AppUtils.showToast(NotificationSettingActivity.this, "Please Enable Push Notificaions First");
                    soundSwitch.setChecked(false);
                    return;
                }

                PrefsHelper.putBoolean("KEY_NOTIFICAIONS_SOUND", isChecked);
                // Sound and vibration are kept in opposite states while push is on. This call fires the vibration
                // listener when that switch changes.
                vibrationSwitch.setChecked(!isChecked && PrefsHelper.getBoolean("KEY_PUSH_NOTIFICAIONS"));
                // Example with push on and vibration on: the user checks sound, so sound is saved
                // as true and vibration is set to false. The vibration listener saves false and
                // sets sound to true, which it already is, so it does not fire again. That
                // listener syncs first, and then this one syncs.
                syncNotificationSettings();

            }
        });
        lightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // LED only depends on push; it is not linked to sound or vibration.
                if (isChecked && !PrefsHelper.getBoolean("KEY_PUSH_NOTIFICAIONS")) {
                    AppUtils.showToast(NotificationSettingActivity.this, "Please Enable Push Notificaions First");
                    lightSwitch.setChecked(false);
                    return;
                }

                PrefsHelper.putBoolean("KEY_NOTIFICAIONS_LED_LIGHTS", isChecked);
                syncNotificationSettings();
            }
        });
        vibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked && !PrefsHelper.getBoolean("KEY_PUSH_NOTIFICAIONS")) {
                    AppUtils.showToast(NotificationSettingActivity.this, "Please Enable Push Notificaions First");
                    vibrationSwitch.setChecked(false);
                    return;
                }

                PrefsHelper.putBoolean("KEY_NOTIFICAIONS_VIBRATION", isChecked);
                // Mirrors the sound listener. Vibration on turns sound off, and vibration off
                // turns sound on only while push is on.
                soundSwitch.setChecked(!isChecked && PrefsHelper.getBoolean("KEY_PUSH_NOTIFICAIONS"));
                syncNotificationSettings();

            }
        });


    }
}
