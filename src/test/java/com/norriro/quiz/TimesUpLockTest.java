/*
 * Checks the times-up lock on the child device and how it ends. timesUp sets up 15 minutes of
 * monitoring, answers one question correctly, idles, and returns the dialog that holds the unblock
 * button. The first test shows that a wrong PIN keeps the lock open. The right PIN closes it,
 * restarts SplashActivity without a PIN requirement, switches monitoring off on the server and
 * leaves one log. The second test deletes the child first, so the server refuses the release and a
 * toast reports it. The third test closes the lock through a monitoring-off update that reaches
 * the device as a push.
 */
package com.norriro.quiz;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norriro.R;
import com.norriro.helpers.AppUtils;
import com.norriro.parent.ui.activity.SplashActivity;
import com.norriro.rest.service.payload.DeleteChild;
import com.norriro.rest.service.payload.GetChildLog;
import com.norriro.rest.service.responce.ChildLogs.ChildLogDetals;
import com.norriro.session.SessionManager;
import com.norriro.utility.prefs.PrefsHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.fcm.PushDelivery;

/** J26: the times-up lock on the child device and the parent's PIN. */
public class TimesUpLockTest extends QuizBase {

    @Test
    public void onlyTheParentPinOpensTheTimesUpLock() throws Exception {
        String childId = pairedChild("quiz2@example.com");
        Activity home = childHome();
        Dialog lock = timesUp(childId);
        assertNotNull(lock);
        // The times-up state is written to prefs, which is what lets the lock return on the next
        // app start.
        assertEquals("kept for the next app start", "CHILD_MONITORING_TIMES_UP", PrefsHelper.getString("CHILD_MONITORING_STATE"));

        // Opening the forgotten-PIN panel and going back before typing checks that PIN entry still
        // works after that round trip.
        lock.findViewById(R.id.ivMonitoringOff).performClick();
        lock.findViewById(R.id.tvClickHere).performClick();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.llForgetPINLayout).getVisibility());
        lock.findViewById(R.id.tvGoBack).performClick();
        // Four nines is a wrong PIN: the error is set on appPINView and the dialog stays open.
        for (int key : new int[]{R.id.tvNine, R.id.tvNine, R.id.tvNine, R.id.tvNine}) lock.findViewById(key).performClick();
        lock.findViewById(R.id.btnUnblock).performClick();
        assertEquals("Wrong PIN. Please try again.", ((TextView) lock.findViewById(R.id.appPINView)).getError().toString());
        assertTrue(lock.isShowing());

        // Four back presses clear the wrong digits before 1234, the PIN this lock accepts, is
        // typed.
        for (int key : new int[]{R.id.tvBack, R.id.tvBack, R.id.tvBack, R.id.tvBack, R.id.tvOne, R.id.tvTwo, R.id.tvThree, R.id.tvFour})
            lock.findViewById(key).performClick();
        lock.findViewById(R.id.btnUnblock).performClick();
        assertFalse(lock.isShowing());
        // SplashActivity is started asynchronously, so the test polls until the started intent
        // names it.
        waitFor(() -> started(home) != null && started(home).getComponent().getClassName().equals(SplashActivity.class.getName()));
        // The default here is true, so false proves the release set REQUIRE_PIN to false
        // explicitly.
        assertFalse(started(home).getBooleanExtra("REQUIRE_PIN", true));
        assertFalse(api().getChildInfo(childId).execute().body().getAsJsonObject("result").get("isMonitored").getAsBoolean());
        // The log arrives asynchronously; its counts match timesUp, which answers one question
        // correctly.
        waitFor(() -> logs(childId) != null && logs(childId).size() == 1);
        ChildLogDetals log = logs(childId).get(0);
        assertEquals(1, log.getQuestionAttempt());
        assertEquals(1, log.getCorrectAnswer());
        assertEquals(0, log.getWrongAnswer());
    }

    @Test
    public void aReleaseTheServerRefusesIsReported() throws Exception {
        String childId = pairedChild("quiz3@example.com");
        Activity home = childHome();
        Dialog lock = timesUp(childId);
        // Meanwhile the parent removed the child on the parent's phone: the server refuses the release.
        api().deleteChild(new DeleteChild(SessionManager.getInstance().getParentId(), childId)).execute();
        lock.findViewById(R.id.ivMonitoringOff).performClick();
        for (int key : new int[]{R.id.tvOne, R.id.tvTwo, R.id.tvThree, R.id.tvFour}) lock.findViewById(key).performClick();
        lock.findViewById(R.id.btnUnblock).performClick();
        // The refusal is shown as a toast with the server's message; the test polls until it
        // appears.
        waitFor(() -> "Child not found".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("leaving the app asks for the PIN again", AppUtils.isLoading);
        // A refused release starts no activity, unlike the successful release that starts
        // SplashActivity.
        assertNull(started(home));
    }

    @Test
    public void theParentSwitchingMonitoringOffClosesTheLock() throws Exception {
        String childId = pairedChild("quiz4@example.com");
        childHome();
        Dialog lock = timesUp(childId);
        assertNotNull(lock);
        JsonObject off = new JsonObject();
        off.addProperty("isMonitored", false);
        off.addProperty("childMonitoringTime", "-1");
        // Only the parent's server-side update is sent here; the lock must close through the push
        // that follows.
        api().updateChildMonitoringStatus(childId, off).execute();
        // Exactly one pending push is expected to be delivered to the app: the monitoring change.
        assertEquals(1, PushDelivery.deliver(RuntimeEnvironment.getApplication()));
        // Idles briefly so the app handles the delivered push before the dialog is checked.
        idle(100);
        assertFalse(lock.isShowing());
    }

    /** Monitoring for 15 minutes with one question answered runs out: the lock that then shows. */
    private Dialog timesUp(String childId) throws Exception {
        monitor(childId, "15");
        startedQuestionnaire(false);
        tick();
        answer(true);
        idle(3500);
        // Returns null when no unblock button is showing, which is why callers assert non-null.
        return showing(R.id.btnUnblock);
    }

    /** The time-out logs the server holds for the child. */
    private static java.util.List<ChildLogDetals> logs(String childId) {
        try {
            // Any IOException becomes an AssertionError so waitFor lambdas can call this helper.
            return api().getChildLogs(childId, new GetChildLog(null, null)).execute().body().getChildLogDetalsArrayList();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
