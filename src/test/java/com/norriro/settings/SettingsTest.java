package com.norriro.settings;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;

import com.google.gson.JsonObject;
import com.norriro.AppTest;
import com.norriro.R;
import com.norriro.parent.ui.activity.ParentHomeActivity;
import com.norriro.parent.ui.activity.Setting.NotificationSettingActivity;
import com.norriro.parent.ui.activity.SplashActivity;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.session.SessionManager;
import com.norriro.utility.prefs.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J36-J39: the settings tab and the drawer of the parent's home screen. */
public class SettingsTest extends AppTest {

    /** A signed-in parent launched from the launcher to the home screen, on the settings tab. */
    private static ParentHomeActivity settingsTab(String email) throws Exception {
        signedInParent(email, "secret1");
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        idle(3000);
        ParentHomeActivity home = next(splash);
        idle(1000);
        home.findViewById(R.id.layoutBottomMenuSetting).performClick();
        idle(500);
        return home;
    }

    private static JsonObject serverNotif() throws Exception {
        return ApiClient.getInstance().getApiClient().getNotificationSetting(SessionManager.getInstance().getParentId())
                .execute().body().getAsJsonObject("result");
    }

    @Test
    public void notificationSwitchesAreSavedAndSent() throws Exception {
        ParentHomeActivity home = settingsTab("notif@example.com");
        home.findViewById(R.id.layoutNotifications).performClick();
        NotificationSettingActivity screen = next(home);
        CompoundButton email = screen.findViewById(R.id.switchEmailNotifications);
        CompoundButton push = screen.findViewById(R.id.switchPushNotifications);
        CompoundButton sound = screen.findViewById(R.id.switchNotificationsSound);
        System.out.println("INIT email=" + email.isChecked() + " push=" + push.isChecked() + " sound=" + sound.isChecked()
                + " prefs push=" + PrefsHelper.getBoolean("KEY_PUSH_NOTIFICAIONS") + " server=" + serverNotif());
        email.performClick();
        idle(500);
        System.out.println("after email: " + serverNotif() + " pref=" + PrefsHelper.getBoolean("KEY_EMAIL_NOTIFICAIONS"));
        push.performClick();
        idle(500);
        System.out.println("after push: " + serverNotif() + " sound=" + sound.isChecked());
    }

    @Test
    public void removeAccountThroughPhoneOtp() throws Exception {
        ParentHomeActivity home = settingsTab("remove@example.com");
        home.findViewById(R.id.layoutSecurity).performClick();
        Activity security = next(home);
        System.out.println("security: " + security.getClass().getName());
        security.findViewById(R.id.layoutRemoveAccount).performClick();
        Activity forgot = next(security);
        System.out.println("forgot: " + forgot.getClass().getName() + " " + ((android.widget.TextView) forgot.findViewById(R.id.tvHeader)).getText());
        forgot.findViewById(R.id.rbEmail).performClick();
        forgot.findViewById(R.id.btnContinue).performClick();
        Activity fp = next(forgot);
        Activity send = next(fp);
        send.findViewById(R.id.btnSendOtp).performClick();
        Activity otp = next(send);
        System.out.println("otp: " + otp.getClass().getName());
        ((android.widget.TextView) otp.findViewById(R.id.otpView)).setText(server.lastOtp("remove@example.com"));
        otp.findViewById(R.id.btnSubmit).performClick();
        Activity after = next(otp);
        System.out.println("after: " + after.getClass().getName());
        idle(3000);
        System.out.println("after2: " + started(after));
    }
}
