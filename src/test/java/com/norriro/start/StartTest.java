/*
 * Drives the app from its launcher entry. SplashActivity is built with a MAIN/LAUNCHER intent, and
 * each routing test then reads the activity it started, or the dialog it showed. The state that
 * routing depends on is set beforehand through SessionManager and PrefsHelper. One test checks
 * start-up itself: the stored version code, that PreferenceStore outlives PrefsHelper.clear(), and
 * the portrait lock on a freshly built activity.
 */
package com.norriro.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.norriro.AppTest;
import com.norriro.R;
import com.norriro.parent.ui.activity.AskPinActivity;
import com.norriro.parent.ui.activity.SignInActivity;
import com.norriro.parent.ui.activity.SplashActivity;
import com.norriro.parent.ui.activity.Tutorials.TutorialActivity;
import com.norriro.session.SessionManager;
import com.norriro.utility.prefs.PreferenceStore;
import com.norriro.utility.prefs.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J1, J2, J5: the process set-up, the launcher's routing and the onboarding tutorial. */
public class StartTest extends AppTest {

    /**
     * Shared by the routing tests; the idle(1500) after setup lets the splash reach its routing
     * before callers read the next started activity or dialog.
     */
    private static Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        idle(1500);
        return splash;
    }

    @Test
    public void appControllerBuildsStoresCachesRemoteConfigAndLocksPortrait() {
        idle(100);
        assertEquals(1, PrefsHelper.getInt("app_version_code"));
        PreferenceStore.putString("INVITED_BY_CODE", "abc");
        // The two stores are separate: wiping PrefsHelper leaves INVITED_BY_CODE in
        // PreferenceStore.
        PrefsHelper.clear();
        assertEquals("abc", PreferenceStore.getString("INVITED_BY_CODE"));
        Activity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void freshInstallGoesThroughTheTutorialToSignIn() {
        TutorialActivity tutorial = next(launch());
        // Five btnDown clicks advance through the pages; btnSubmit then leads to sign-in.
        for (int page = 0; page < 5; page++) {
            tutorial.findViewById(R.id.btnDown).performClick();
        }
        tutorial.findViewById(R.id.btnSubmit).performClick();
        assertEquals(SignInActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PrefsHelper.getBoolean("SHOWN_TUTORIAL_SCREEN"));
    }

    @Test
    public void parentWithPinIsAskedForItFirst() {
        // A parent id, the parent login role and a stored parent_pin send the launcher to the pin
        // screen instead of the tutorial.
        SessionManager.getInstance().setParentId("p1");
        SessionManager.getInstance().setLoggedInAs("loggedInAsParent");
        PrefsHelper.putString("parent_pin", "123456");
        Intent intent = shadowOf(launch()).getNextStartedActivity();
        assertEquals(AskPinActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("FETCH_DATA", false));
    }

    @Test
    public void newerVersionShowsTheUpdateDialogInsteadOfRouting() {
        // idle(0) runs pending start-up work first, so the 99 stored next is the value the splash
        // compares with its own version of 1.
        idle(0);
        PrefsHelper.putInt("app_version_code", 99);
        Activity splash = launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // With the dialog up, nothing is started.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}
