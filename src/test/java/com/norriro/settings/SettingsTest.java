/*
 * Drives the parent's settings tab and drawer with Robolectric against the test backend.
 * settingsTab signs a parent in, stores the id in the static parentId and calls openSettings.
 * openSettings launches SplashActivity as a launcher start, idles, takes the activity it started
 * as the home screen and taps the settings tab. Each test then opens screens through next,
 * waitStarted or started and checks both the UI and the server state through api(). The tests
 * cover notification switches, account removal, deactivation, a hidden prefs editor, the settings
 * and drawer rows, refusals while a child is monitored, and FAQ row state during scrolling.
 */
package com.norriro.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norriro.AppTest;
import com.norriro.R;
import com.norriro.parent.ui.activity.FAQActivity;
import com.norriro.parent.ui.activity.ParentHomeActivity;
import com.norriro.parent.ui.activity.ParentInfoActivity;
import com.norriro.parent.ui.activity.Payment.PaymentMenuActivity;
import com.norriro.parent.ui.activity.SendOtpActivity;
import com.norriro.parent.ui.activity.Setting.PrivacyPolicyActivity;
import com.norriro.parent.ui.activity.Setting.TermAndConditionActivity;
import com.norriro.parent.ui.activity.SignInActivity;
import com.norriro.parent.ui.activity.SplashActivity;
import com.norriro.parent.ui.activity.Tutorials.TutorialActivity;
import com.norriro.rest.service.api.ApiNorriRo;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.AddChildInfo;
import com.norriro.session.SessionManager;
import com.norriro.utility.prefs.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J36-J39: the settings tab and the drawer of the parent's home screen. */
public class SettingsTest extends AppTest {

    /**
     * Static so helpers and waitFor lambdas can read it; each test that signs in overwrites it
     * before use.
     */
    private static String parentId;

    private static ApiNorriRo api() {
        return ApiClient.getInstance().getApiClient();
    }

    /** A signed-in parent launched to the home screen, on the settings tab. */
    private static ParentHomeActivity settingsTab(String email) throws Exception {
        parentId = signedInParent(email, "secret1").getResult().getParent_id();
        return openSettings();
    }

    private static ParentHomeActivity openSettings() throws Exception {
        // A MAIN/LAUNCHER intent makes the splash route as on a normal app start; the 3-second
        // idle lets it forward to the home screen.
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        idle(3000);
        ParentHomeActivity home = next(splash);
        idle(1000);
        quiet();
        home.findViewById(R.id.layoutBottomMenuSetting).performClick();
        idle(500);
        return home;
    }

    /** The parent's notification settings on the server, or null when there is no such parent. */
    private static JsonObject notifOnServer(String id) throws Exception {
        // Used in removeAccountThroughPhoneOtp, where a null result shows the parent no longer
        // exists.
        return api().getNotificationSetting(id).execute().body().getAsJsonObject("result");
    }

    @Test
    public void notificationSwitchesAreSavedAndSent() throws Exception {
        ParentHomeActivity home = settingsTab("notif@example.com");
        home.findViewById(R.id.layoutNotifications).performClick();
        Activity screen = next(home);
        CompoundButton email = screen.findViewById(R.id.switchEmailNotifications);
        CompoundButton push = screen.findViewById(R.id.switchPushNotifications);
        CompoundButton sound = screen.findViewById(R.id.switchNotificationsSound);
        CompoundButton vibration = screen.findViewById(R.id.switchNotificationsVibrations);
        // A new parent starts with email, push and sound switched on.
        assertTrue(email.isChecked() && push.isChecked() && sound.isChecked());
        email.performClick();
        // Polls until the server's email flag is false; any exception counts as not yet saved.
        waitFor(() -> { try { return !notifOnServer(parentId).get("mktEmailNotification").getAsBoolean(); } catch (Exception e) { return false; } });
        assertFalse(PrefsHelper.getBoolean("KEY_EMAIL_NOTIFICAIONS"));
        push.performClick();
        waitFor(() -> { try { return !notifOnServer(parentId).get("mktPushNotification").getAsBoolean(); } catch (Exception e) { return false; } });
        // Switching push off also unchecks sound and vibration and clears both of their prefs.
        assertFalse(sound.isChecked() || vibration.isChecked() || PrefsHelper.getBoolean("KEY_NOTIFICAIONS_SOUND")
                || PrefsHelper.getBoolean("KEY_NOTIFICAIONS_VIBRATION"));
        // No toast has been shown yet, so the toast checked below can only come from the sound
        // tap.
        assertEquals(0, ShadowToast.shownToastCount());
        sound.performClick();
        // With push off, the sound switch refuses to turn on and explains why in a toast.
        assertFalse(sound.isChecked());
        assertEquals("Please Enable Push Notificaions First", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removeAccountThroughPhoneOtp() throws Exception {
        ParentHomeActivity home = settingsTab("remove@example.com");
        home.findViewById(R.id.layoutSecurity).performClick();
        Activity security = next(home);
        security.findViewById(R.id.layoutRemoveAccount).performClick();
        Activity forgot = next(security);
        // The forgot-password screen is reused for removal; only its header tells the flows apart.
        assertEquals(home.getString(R.string.remove_account), ((TextView) forgot.findViewById(R.id.tvHeader)).getText().toString());
        Activity removed = next(byPhoneCode(forgot));
        // The parent has been deleted on the server, so the notification lookup finds nothing.
        assertNull(notifOnServer(parentId));
        idle(2000);
        assertEquals(TutorialActivity.class.getName(), started(removed).getComponent().getClassName());
    }

    @Test
    public void hiddenEditorOpensAfterFiveTapsAndThePassword() throws Exception {
        ParentHomeActivity home = settingsTab("prefs@example.com");
        home.findViewById(R.id.layoutSecurity).performClick();
        Activity security = next(home);
        View row = security.findViewById(R.id.layoutSharedPreferences);
        // Two rounds of five taps: the first password is refused and the second is accepted. The
        // dialog closes either way, but an activity starts only in the second round.
        for (String password : new String[]{"wrong", "PASSWORD_PLACEHOLDER"}) {
            for (int i = 0; i < 5; i++) row.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((TextView) dialog.findViewById(R.id.etSharedPrefValue)).setText(password);
            dialog.findViewById(R.id.btnUpdate).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(password.equals("wrong"), started(security) == null);
        }
        Activity editor = next(security);
        RecyclerView list = editor.findViewById(R.id.recyclerSharedPref);
        // Rows are attached only after measure and layout; the 5000-pixel height lets every key
        // row exist as a child.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            // Rows are found by key text, not position, so the order of prefs does not matter.
            if (((TextView) item.findViewById(R.id.tvKey)).getText().toString().equals("app_version_code")) item.performClick();
        }
        Dialog number = ShadowDialog.getLatestDialog();
        assertEquals("app_version_code", ((TextView) number.findViewById(R.id.tvKey)).getText().toString());
        ((TextView) number.findViewById(R.id.etSharedPrefValue)).setText("12a");
        number.findViewById(R.id.btnUpdate).performClick();
        assertTrue(number.isShowing());
        // Cancel closes this dialog so the next getLatestDialog returns the parentName editor.
        number.findViewById(R.id.btnCancel).performClick();
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (((TextView) item.findViewById(R.id.tvKey)).getText().toString().equals("parentName")) item.performClick();
        }
        Dialog edit = ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(R.id.etSharedPrefValue)).setText("Sam");
        edit.findViewById(R.id.btnUpdate).performClick();
        // A text pref is saved as typed.
        assertEquals("Sam", PrefsHelper.getString("parentName"));
    }

    @Test
    public void deactivateThenReactivateOnNextSignIn() throws Exception {
        ParentHomeActivity home = settingsTab("deact@example.com");
        home.findViewById(R.id.layoutDeactivate).performClick();
        Activity forgot = next(home);
        assertEquals(home.getString(R.string.deactivate_account), ((TextView) forgot.findViewById(R.id.tvHeader)).getText().toString());
        Activity verify = byEmailCode(forgot, "deact@example.com");
        // The email code confirms deactivation and leads to the tutorial screen.
        assertEquals(TutorialActivity.class.getName(), waitStarted(verify).getComponent().getClassName());
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(signIn, R.id.etUserName, "deact@example.com");
        type(signIn, R.id.etPassword, "secret1");
        signIn.findViewById(R.id.btnSignIn).performClick();
        // Signing in again with the same email and "secret1" leads to the reactivation screen, not
        // the home screen.
        Activity reactivate = next(signIn);
        assertEquals(home.getString(R.string.reactivate_account_txt), ((TextView) reactivate.findViewById(R.id.tvHeader)).getText().toString());
        // Confirming reactivation by email code continues to SendOtpActivity.
        assertEquals(SendOtpActivity.class.getName(), waitStarted(byEmailCode(reactivate, "deact@example.com")).getComponent().getClassName());
    }

    @Test
    public void settingsRowsOpenInfoLegalFaqPaymentAndRating() throws Exception {
        ParentHomeActivity home = settingsTab("rows@example.com");
        home.findViewById(R.id.layoutParentInformation).performClick();
        // The parent information screen shows the address the parent signed in with.
        assertEquals("rows@example.com", ((TextView) next(home).findViewById(R.id.tvEmailAddress)).getText().toString());
        home.findViewById(R.id.layoutLegal).performClick();
        Activity legal = next(home);
        legal.findViewById(R.id.layoutPrivacyPolicy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), waitStarted(legal).getComponent().getClassName());
        legal.findViewById(R.id.layoutTC).performClick();
        assertEquals(TermAndConditionActivity.class.getName(), waitStarted(legal).getComponent().getClassName());
        legal.findViewById(R.id.layoutAbout).performClick();
        Activity about = next(legal);
        // About loads its page into a WebView, so the last loaded URL is compared with the
        // about_us_url string.
        assertEquals(home.getString(R.string.about_us_url), shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
        home.findViewById(R.id.layoutFAQ).performClick();
        Activity faq = next(home);
        // The FAQ list is expected to hold 10 entries.
        assertEquals(10, ((RecyclerView) faq.findViewById(R.id.rvFaqs)).getAdapter().getItemCount());
        faq.findViewById(R.id.tvAdminPermissionStep3).performClick();
        assertNotNull(((TextView) next(faq).findViewById(R.id.tvTutorialSteps)).getText());
        home.findViewById(R.id.layoutManageSubs).performClick();
        assertEquals(PaymentMenuActivity.class.getName(), waitStarted(home).getComponent().getClassName());
        home.findViewById(R.id.layoutRateApp).performClick();
        // Choosing dislike in the rating dialog opens the feedback URL.
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutDislike).performClick();
        assertEquals(home.getString(R.string.feedback_url), shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void drawerOpensHelpInfoAndReferralAndSignsOut() throws Exception {
        ParentHomeActivity home = settingsTab("drawer@example.com");
        home.findViewById(R.id.tvContactUS).performClick();
        Activity contact = next(home);
        contact.findViewById(R.id.tvHelpEmail).performClick();
        // The help email tap starts an intent that wraps the mail intent in EXTRA_INTENT; the
        // address is the scheme-specific part of its data.
        Intent mail = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(R.string.support_email), mail.getData().getSchemeSpecificPart());
        home.findViewById(R.id.tvAppInfo).performClick();
        assertFalse(((TextView) next(home).findViewById(R.id.tvAppVersion)).getText().toString().isEmpty());
        home.findViewById(R.id.tvOpenSources).performClick();
        Activity sources = next(home);
        RecyclerView list = sources.findViewById(R.id.recyclerViewFAQQuestion);
        // The open-source list fills asynchronously, so the test polls for a first item.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        home.findViewById(R.id.drawer_referral_btn).performClick();
        Activity referral = next(home);
        // The share button turns on only once the referral link has loaded.
        waitFor(() -> referral.findViewById(R.id.btnShareReferral).isEnabled());
        String link = ((TextView) referral.findViewById(R.id.tvReferralLink)).getText().toString();
        // The link shown must match the referral URL the server returns for this parent.
        waitFor(() -> { try { return link.equals(api().getTheParentReferralInfo(parentId).execute().body().getResult().getReferralUrl()); } catch (Exception e) { return false; } });
        // The two arrays are paired by index (row i opens screens[i]), so they must stay the same
        // length and order.
        int[] rows = {R.id.drawer_parentInfo_btn, R.id.tvTandC, R.id.tvFaq, R.id.layoutPayment};
        Class<?>[] screens = {ParentInfoActivity.class, TermAndConditionActivity.class, FAQActivity.class, PaymentMenuActivity.class};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), waitStarted(home).getComponent().getClassName());
        }
        home.findViewById(R.id.drawer_btnSignout).performClick();
        assertEquals(TutorialActivity.class.getName(), waitStarted(home).getComponent().getClassName());
        // Signing out leaves an empty parent id, not null.
        assertTrue(SessionManager.getInstance().getParentId().isEmpty());
    }

    @Test
    public void accountActionsAreRefusedWhileAChildIsMonitored() throws Exception {
        parentId = signedInParent("busy@example.com", "secret1").getResult().getParent_id();
        AddChildInfo kid = new AddChildInfo("Mia", "Grade 1", "Grade 1", "60", "10", 3, 4, "other_device_child", "", "", "false", 0);
        kid.setParent(parentId, "1234");
        String childId = api().addChildInfo(kid).execute().body().getChildId();
        JsonObject state = new JsonObject();
        state.addProperty("isMonitored", true);
        // Marking the child monitored on the server is what makes the account actions below
        // refuse.
        api().updateChildMonitoringStatus(childId, state).execute();
        SessionManager.getInstance().setLoggedInAs("loggedInAsBoth");
        ParentHomeActivity home = openSettings();
        home.findViewById(R.id.layoutSecurity).performClick();
        Activity security = next(home);
        // Each of the three actions must show a dialog instead of acting. Each dialog is dismissed
        // so the next getLatestDialog is the new one.
        for (View button : new View[]{home.findViewById(R.id.layoutDeactivate), security.findViewById(R.id.layoutRemoveAccount),
                home.findViewById(R.id.drawer_btnSignout)}) {
            button.performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
        }
        assertNull(started(home));
        assertNull(started(security));
        // Nothing started and the session kept its parent id, so none of the three actions went
        // through.
        assertEquals(parentId, SessionManager.getInstance().getParentId());
    }

    @Test
    public void anOpenedFaqStaysWithItsRowWhenTheListScrolls() {
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        RecyclerView list = faq.findViewById(R.id.rvFaqs);
        // An exact 1080×120 size shows only a few rows, so scrolling recycles row views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 120);
        // Opens the first row's answer.
        list.getChildAt(0).performClick();
        // 30 scrolls of 100 pixels move about 3000 pixels. Any visible row other than adapter
        // position 0 must keep its answer GONE, so the opened state does not move with a recycled
        // view.
        for (int step = 0; step < 30; step++) {
            list.scrollBy(0, 100);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (list.getChildAdapterPosition(row) != 0) assertEquals(View.GONE, row.findViewById(R.id.llAnswer).getVisibility());
            }
        }
    }
}
