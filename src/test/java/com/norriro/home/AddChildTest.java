/*
 * Walks the parent's add-child journey through real screens. The home add button leads to the
 * same-or-other-device choice, then a two-step profile form, the pairing key screen, the wait
 * screen and pairing success. The stored child is read back from the server to check grade,
 * timeout, bonus settings and avatar. Validation cases check that a missing name, grade, timeout
 * or answer count blocks navigation. Results between screens are routed back by hand with
 * receiveResult, because nothing passes them back on its own in the test.
 */
package com.norriro.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chaos.view.PinView;
import com.google.android.material.textfield.TextInputLayout;
import com.norriro.PermissionHelper.PermissionAccessActivity;
import com.norriro.childprofile.ChildProfileStageTwoFragment;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.utility.ScheduleCounter;
import com.norriro.R;
import com.norriro.parent.models.PaymentPlanPurchase;
import com.norriro.parent.ui.activity.AddChildActivity;
import com.norriro.parent.ui.activity.ChildPermissionWaitActivity;
import com.norriro.parent.ui.activity.ChildProfilePicSelectionActivity;
import com.norriro.parent.ui.activity.KidPairingSuccessActivity;
import com.norriro.parent.ui.activity.ParentHomeActivity;
import com.norriro.parent.ui.activity.SameDeviceActivity;
import com.norriro.parent.ui.activity.ShowChildPinActivity;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.VerifyChildCode;
import com.norriro.session.SessionManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.fcm.PushDelivery;

/** J13 add a child, J14 its pairing key and the wait for the child's device. */
public class AddChildTest extends HomeTest {

    /** Add button, then another device: the profile screen. */
    static AddChildActivity addOnAnotherDevice(ParentHomeActivity home) {
        // Each `next` call takes the screen opened from the one given, so the clicks must come
        // first.
        home.findViewById(R.id.btnAddChild).performClick();
        SameDeviceActivity same = next(home);
        same.findViewById(R.id.btnDifferentDevice).performClick();
        return next(same);
    }

    /** Step one filled in (name, the second grade): the view of step two. */
    static View stepTwo(AddChildActivity add, String name) {
        ((EditText) add.findViewById(R.id.etChildName)).setText(name);
        // The grade adapter is filled asynchronously, so selection waits for it; position 2 is the
        // entry later stored as "Grade 2".
        Spinner grades = add.findViewById(R.id.spinnerGradeList);
        waitFor(() -> grades.getAdapter() != null);
        grades.setSelection(2);
        idle(200);
        add.findViewById(R.id.btnAddChild).performClick();
        idle(200);
        // Step two is a fragment found by its tag; if validation kept it from being added,
        // `getView` throws on the null fragment.
        return add.getSupportFragmentManager().findFragmentByTag(ChildProfileStageTwoFragment.TAG).getView();
    }

    static JsonObject stored(String childId) throws Exception {
        return ApiClient.getInstance().getApiClient().getChildInfo(childId).execute().body().getAsJsonObject("result");
    }

    @Test
    public void addedChildGetsAPairingKey() throws Exception {
        parent("add1@example.com");
        AddChildActivity add = addOnAnotherDevice(home());
        add.findViewById(R.id.rlProfilePic).performClick();
        // Peeking leaves the intent queued for `next(add)` and keeps it so the avatar result can
        // later be delivered against it.
        Intent pick = shadowOf(add).peekNextStartedActivity();
        ChildProfilePicSelectionActivity avatars = next(add);
        RecyclerView grid = avatars.findViewById(R.id.rvChildProfileImage);
        waitFor(() -> grid.getAdapter() != null);
        // `shown` forces a layout so the grid has child views; item 1 is the avatar stored as
        // avatar_2.png.
        ParentHomeTest.shown(grid).getChildAt(1).performClick();
        assertTrue(avatars.isFinishing());
        // Hands the avatar screen's result code and data back to the add screen.
        shadowOf(add).receiveResult(pick, shadowOf(avatars).getResultCode(), shadowOf(avatars).getResultIntent());
        View two = stepTwo(add, "Mia");
        // A fully opaque background on step two.
        assertEquals(255, ((ColorDrawable) two.getBackground()).getAlpha()); // step two covers step one and takes its touches
        assertTrue(two.isClickable());
        // The default free time of two hours is stored as "120" minutes, as checked below.
        assertEquals("02:00", ((TextView) two.findViewById(R.id.freeHourSeekbarValue)).getText().toString());
        two.findViewById(R.id.btnAddChild).performClick();
        ShowChildPinActivity pin = next(add);
        // The key is ready once six characters are shown, after the server has answered.
        waitFor(() -> ((PinView) pin.findViewById(R.id.tvUniqueCode)).getText().length() == 6);
        JsonObject stored = stored(pin.getIntent().getStringExtra("childId"));
        assertEquals("Grade 2", stored.get("grade").getAsString());
        assertEquals("120", stored.get("timeoutDuration").getAsString());
        assertTrue(stored.get("avatarURL").getAsString().endsWith("/media/avatar_2.png"));
    }

    @Test
    public void pairedChildLandsOnHome() throws Exception {
        parent("add6@example.com");
        String childId = ParentHomeTest.child("Mia", "different_device");
        ParentHomeActivity home = home();
        ShowChildPinActivity pin = Robolectric.buildActivity(ShowChildPinActivity.class,
                new Intent(home, ShowChildPinActivity.class).putExtra("childId", childId)).setup().get();
        PinView key = pin.findViewById(R.id.tvUniqueCode);
        waitFor(() -> key.getText().length() == 6);
        // The child's device pairs with the key and, later, reports its permissions granted.
        ApiClient.getInstance().getApiClient().verifyChild(new VerifyChildCode(SessionManager.getInstance().getParentId(),
                "Mia", key.getText().toString(), "kid-device", "kid-token", null)).execute();
        pin.findViewById(R.id.btnCancel).performClick();
        // Confirming removal of an already paired child is refused with the toast checked next.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRemoveChild).performClick();
        waitFor(() -> "Child is already paired, please click on continue".equals(ShadowToast.getTextOfLatestToast()));
        // The push is handled against the screen reported in front, so the key screen is set as
        // the front task first.
        inFront(pin);
        // Exactly one push is delivered, and it moves the key screen on to the wait screen.
        assertEquals(1, PushDelivery.deliver(pin));
        ChildPermissionWaitActivity wait = next(pin);
        assertTrue(((TextView) wait.findViewById(R.id.tv_header_2)).getText().toString().contains("Mia"));
        JsonObject given = new JsonObject();
        given.addProperty("childId", childId);
        given.addProperty("notificationType", "CHILD_PERMISSION_GIVEN");
        // Sends the permission-granted notification the child device would send, so the wait
        // screen can be pushed forward.
        ApiClient.getInstance().getApiClient().sendNotification(given).execute();
        PushDelivery.deliver(wait);
        KidPairingSuccessActivity success = next(wait);
        // Lets the success screen's delayed move to home run.
        idle(2500);
        assertTrue(next(success) instanceof ParentHomeActivity);
        assertEquals("YES", SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo().getResult().get(0).getisVerified());
    }

    @Test
    public void pairingKeyScreenWaitsForPairingAndCancelDeletesTheChild() throws Exception {
        parent("add2@example.com");
        AddChildActivity add = addOnAnotherDevice(home());
        stepTwo(add, "Leo").findViewById(R.id.btnAddChild).performClick();
        // The key screen opens only after the server reply, so the intent is awaited and kept for
        // routing its result back.
        waitFor(() -> started(add) != null);
        Intent shown = started(add);
        ShowChildPinActivity pin = next(add);
        waitFor(() -> ((PinView) pin.findViewById(R.id.tvUniqueCode)).getText().length() == 6);
        // Continue before pairing only toasts and starts nothing.
        pin.findViewById(R.id.btnContinue).performClick();
        waitFor(() -> "Please pair your child device.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started(pin));
        pin.findViewById(R.id.btnCancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRemoveChild).performClick();
        waitFor(pin::isFinishing);
        // Returning the key screen's result makes the add screen finish as well; the server then
        // counts no children.
        shadowOf(add).receiveResult(shown, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
        assertTrue(add.isFinishing());
        assertEquals(0, ApiClient.getInstance().getApiClient().getAllChildAddedInfo(SessionManager.getInstance().getParentId())
                .execute().body().getChildAddedInfo().getRecordcount());
    }

    @Test
    public void pairingKeyScreenWhoseLoadFailedStaysUsable() throws Exception {
        parent("add7@example.com");
        String childId = ParentHomeTest.child("Mia", "different_device");
        quiet();
        // With the child-info endpoint answering 500, the key screen's load fails but the screen
        // stays usable.
        server.answer("GET norriro/childinfo/{childId}", 500, "{}");
        ShowChildPinActivity pin = Robolectric.buildActivity(ShowChildPinActivity.class,
                new Intent().putExtra("childId", childId)).setup().get();
        quiet();
        // Cancel then only shows the generic error toast.
        pin.findViewById(R.id.btnCancel).performClick();
        assertEquals(pin.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        server.forgetAnswers();
        ApiClient.getInstance().getApiClient().verifyChild(new VerifyChildCode(SessionManager.getInstance().getParentId(),
                "Mia", stored(childId).get("paringPIN").getAsString(), "kid-device", "kid-token", null)).execute();
        pin.findViewById(R.id.btnContinue).performClick();
        // Once the answers are restored and pairing is done, Continue starts a screen carrying the
        // child's name.
        assertEquals("Mia", waitStarted(pin).getStringExtra("childName"));
    }

    @Test
    public void profileNeedsNameAndGrade() throws Exception {
        parent("add3@example.com");
        AddChildActivity add = Robolectric.buildActivity(AddChildActivity.class,
                new Intent().putExtra("child_type", "different_device")).setup().get();
        Spinner grades = add.findViewById(R.id.spinnerGradeList);
        waitFor(() -> grades.getAdapter() != null);
        // The name is checked first; only once it is filled does the grade error show, and step
        // two is never added.
        add.findViewById(R.id.btnAddChild).performClick();
        assertEquals("Child's name is required", ((TextInputLayout) add.findViewById(R.id.input_child_name)).getError().toString());
        ((EditText) add.findViewById(R.id.etChildName)).setText("Ava");
        add.findViewById(R.id.btnAddChild).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.tvGradeError).getVisibility());
        assertNull(add.getSupportFragmentManager().findFragmentByTag(ChildProfileStageTwoFragment.TAG));
    }

    @Test
    public void childOnThisDeviceGoesOnToPermissions() throws Exception {
        parent("add4@example.com");
        ParentHomeActivity home = home();
        home.findViewById(R.id.btnAddChild).performClick();
        SameDeviceActivity same = next(home);
        same.findViewById(R.id.tvSameDevice).performClick();
        // The confirm button of the same-device dialog also uses the btnRemoveChild id.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRemoveChild).performClick();
        AddChildActivity add = next(same);
        stepTwo(add, "Zoe").findViewById(R.id.btnAddChild).performClick();
        assertEquals(PermissionAccessActivity.class.getName(), waitStarted(add).getComponent().getClassName());
        // On the same-device path the counter ends at 122 and the session is marked as both parent
        // and child.
        assertEquals(122, ScheduleCounter.getInstance().getValue());
        assertEquals("loggedInAsBoth", SessionManager.getInstance().getLoggedInAs());
        // The new child is found by this device, which shows it was bound to the phone that added
        // it.
        assertEquals("Zoe", ChildMonitorUtils.findChildByDevice(SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo(), add).getChild_name());
    }

    @Test
    public void paidPlanNeedsATimeoutAndAnswersForBonusTime() throws Exception {
        parent("add5@example.com");
        PaymentPlanPurchase duo = new PaymentPlanPurchase();
        duo.setSku("10002");
        duo.setPurchaseToken("token-add5");
        // Registering a subscription on the server makes step two ask for the timeout and bonus
        // answers.
        ApiClient.getInstance().getApiClient().verifyThePurchaseSubsPlan(SessionManager.getInstance().getParentId(), duo).execute();
        AddChildActivity add = addOnAnotherDevice(home());
        View two = stepTwo(add, "Ben");
        TextView timeoutError = two.findViewById(R.id.tvTimeoutHourError), answersError = two.findViewById(R.id.tvCorrectAnsError);
        ((SeekBar) two.findViewById(R.id.seekbarHours)).setProgress(0);
        two.findViewById(R.id.btnAddChild).performClick();
        assertEquals(View.VISIBLE, timeoutError.getVisibility());
        ((SeekBar) two.findViewById(R.id.seekbarHours)).setProgress(4);
        ((NumberPicker) two.findViewById(R.id.npBonusTime)).setValue(2);
        two.findViewById(R.id.btnAddChild).performClick();
        assertEquals(View.GONE, timeoutError.getVisibility());
        // With a bonus time chosen and no answer count, the answers error shows and nothing is
        // started.
        assertEquals(add.getString(R.string.correct_ans_blank), answersError.getText().toString());
        assertNull(started(add));
        ((NumberPicker) two.findViewById(R.id.npCorrectAnswer)).setValue(3);
        two.findViewById(R.id.btnAddChild).performClick();
        ShowChildPinActivity pin = next(add);
        JsonObject stored = stored(pin.getIntent().getStringExtra("childId"));
        // With these inputs, progress 4 is stored as "60", bonus picker value 2 as "30", and
        // answer picker value 3 as 3.
        assertEquals("60", stored.get("timeoutDuration").getAsString());
        assertEquals("30", stored.get("bonusTime").getAsString());
        assertEquals(3, stored.get("rightAnsForBonus").getAsInt());
    }
}
