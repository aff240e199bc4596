package com.norriro.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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

    /** Add button, another device, name and grade, default times: the pairing key screen. */
    static ShowChildPinActivity addChild(ParentHomeActivity home, String name) {
        home.findViewById(R.id.btnAddChild).performClick();
        SameDeviceActivity same = next(home);
        same.findViewById(R.id.btnDifferentDevice).performClick();
        AddChildActivity add = next(same);
        add.findViewById(R.id.rlProfilePic).performClick();
        Intent pick = shadowOf(add).peekNextStartedActivity();
        ChildProfilePicSelectionActivity avatars = next(add);
        RecyclerView grid = avatars.findViewById(R.id.rvChildProfileImage);
        waitFor(() -> grid.getAdapter() != null);
        ParentHomeTest.shown(grid).getChildAt(1).performClick();
        assertTrue(avatars.isFinishing());
        shadowOf(add).receiveResult(pick, shadowOf(avatars).getResultCode(), shadowOf(avatars).getResultIntent());
        ((EditText) add.findViewById(R.id.etChildName)).setText(name);
        Spinner grades = add.findViewById(R.id.spinnerGradeList);
        waitFor(() -> grades.getAdapter() != null);
        grades.setSelection(2);
        idle(200);
        add.findViewById(R.id.btnAddChild).performClick();
        idle(200);
        add.getSupportFragmentManager().findFragmentByTag(ChildProfileStageTwoFragment.TAG).getView()
                .findViewById(R.id.btnAddChild).performClick();
        return next(add);
    }

    @Test
    public void addedChildPairsAndLandsOnHome() throws Exception {
        parent("add1@example.com");
        ShowChildPinActivity pin = addChild(home(), "Mia");
        PinView key = pin.findViewById(R.id.tvUniqueCode);
        waitFor(() -> key.getText().length() == 6);
        String childId = pin.getIntent().getStringExtra("childId");
        JsonObject stored = ApiClient.getInstance().getApiClient().getChildInfo(childId).execute().body().getAsJsonObject("result");
        assertEquals("Grade 2", stored.get("grade").getAsString());
        assertEquals("120", stored.get("timeoutDuration").getAsString());
        assertTrue(stored.get("avatarURL").getAsString().endsWith("/media/avatar_2.png"));
        // The child's device pairs with the key and, later, reports its permissions granted.
        ApiClient.getInstance().getApiClient().verifyChild(new VerifyChildCode(SessionManager.getInstance().getParentId(),
                "Mia", key.getText().toString(), "kid-device", "kid-token", null)).execute();
        inFront(pin);
        assertEquals(1, PushDelivery.deliver(pin));
        ChildPermissionWaitActivity wait = next(pin);
        assertTrue(((TextView) wait.findViewById(R.id.tv_header_2)).getText().toString().contains("Mia"));
        JsonObject given = new JsonObject();
        given.addProperty("childId", childId);
        given.addProperty("notificationType", "CHILD_PERMISSION_GIVEN");
        ApiClient.getInstance().getApiClient().sendNotification(given).execute();
        PushDelivery.deliver(wait);
        KidPairingSuccessActivity success = next(wait);
        idle(2500);
        ParentHomeActivity home = next(success);
        idle(500);
        RecyclerView list = home.findViewById(R.id.rvChildList);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void pairingKeyScreenWaitsForPairingAndCancelDeletesTheChild() throws Exception {
        parent("add2@example.com");
        ShowChildPinActivity pin = addChild(home(), "Leo");
        waitFor(() -> ((PinView) pin.findViewById(R.id.tvUniqueCode)).getText().length() == 6);
        pin.findViewById(R.id.btnContinue).performClick();
        waitFor(() -> "Please pair your child device.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started(pin));
        pin.findViewById(R.id.btnCancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRemoveChild).performClick();
        waitFor(pin::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
        assertEquals(0, ApiClient.getInstance().getApiClient().getAllChildAddedInfo(SessionManager.getInstance().getParentId())
                .execute().body().getChildAddedInfo().getRecordcount());
    }

    @Test
    public void profileNeedsNameAndGrade() throws Exception {
        parent("add3@example.com");
        AddChildActivity add = Robolectric.buildActivity(AddChildActivity.class,
                new Intent().putExtra("child_type", "different_device")).setup().get();
        Spinner grades = add.findViewById(R.id.spinnerGradeList);
        waitFor(() -> grades.getAdapter() != null);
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
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRemoveChild).performClick();
        AddChildActivity add = next(same);
        ((EditText) add.findViewById(R.id.etChildName)).setText("Zoe");
        Spinner grades = add.findViewById(R.id.spinnerGradeList);
        waitFor(() -> grades.getAdapter() != null);
        grades.setSelection(1);
        add.findViewById(R.id.btnAddChild).performClick();
        idle(200);
        add.getSupportFragmentManager().findFragmentByTag(ChildProfileStageTwoFragment.TAG).getView()
                .findViewById(R.id.btnAddChild).performClick();
        waitFor(() -> started(add) != null);
        assertEquals(PermissionAccessActivity.class.getName(), started(add).getComponent().getClassName());
        assertEquals(122, ScheduleCounter.getInstance().getValue());
        assertEquals("loggedInAsBoth", SessionManager.getInstance().getLoggedInAs());
        assertEquals("Zoe", ChildMonitorUtils.findChildByDevice(SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo(), add).getChild_name());
    }
}
