package com.norriro.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norriro.AppTest;
import com.norriro.R;
import com.norriro.parent.ui.activity.ChildDetailsActivity;
import com.norriro.rest.service.api.ApiNorriRo;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.AddChildInfo;
import com.norriro.rest.service.responce.GetAllChildInfo.ChildAddedInfoResult;
import com.norriro.rest.service.responce.GetAllChildInfo.GetAllChildAddedInfo;
import com.norriro.session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A child's details on the parent side (jobs J17-J21). */
public class ChildDetailsTest extends AppTest {
    private final ApiNorriRo api = ApiClient.getInstance().getApiClient();

    /** A signed-in parent with one child added through the app's client, loaded into the session as the app does. */
    private ChildAddedInfoResult parentWithChild(String email) throws Exception {
        signedInParent(email, "Secret1!");
        AddChildInfo info = new AddChildInfo("Kim", "Grade 3", "Grade 3", "60", "15", 2, 50, "different_device", "", "", "false", 0);
        info.setParent(SessionManager.getInstance().getParentId(), "");
        api.addChildInfo(info).execute();
        GetAllChildAddedInfo all = api.getAllChildAddedInfo(SessionManager.getInstance().getParentId()).execute().body();
        SessionManager.getInstance().setChildAddedinfo(all);
        SessionManager.getInstance().setSubscriptionId(all.getResult().getSubscriptionId());
        return all.getChildAddedInfo().getResult().get(0);
    }

    private JsonObject serverChild(String childId) throws Exception {
        return api.getChildInfo(childId).execute().body().getAsJsonObject("result");
    }

    private static ChildDetailsActivity details(ChildAddedInfoResult kid) {
        return Robolectric.buildActivity(ChildDetailsActivity.class, new Intent().putExtra("childData", kid)).setup().get();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void switchingMonitoringOnFromDetailsOnFreePlanStartsItOnServer() throws Exception {
        ChildAddedInfoResult kid = parentWithChild("j17@example.com");
        ChildDetailsActivity screen = details(kid);
        screen.findViewById(R.id.switchMonitoring).performClick();
        waitFor(() -> dialog() != null && dialog().findViewById(R.id.tvTitle) != null);
        assertTrue(((TextView) dialog().findViewById(R.id.tvTitle)).getText().toString().contains("120"));
        dialog().findViewById(R.id.btnRemoveChild).performClick();
        waitFor(() -> {
            try {
                return serverChild(kid.getChild_id()).get("isMonitored").getAsBoolean();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("60", serverChild(kid.getChild_id()).get("childMonitoringTime").getAsString());
    }
}
