/*
 * Prepares a signed-in parent through AppTest, writes and reads data over ApiClient's API, and
 * copies the server's child-info response into SessionManager before any screen is built.
 * eachScreenOpens then starts seven activities directly and requires each to stay open with
 * content. The two profile-editor tests press btnSignUp. They judge success by the tutorial being
 * started and by the name read back from the server, and failure by the server's toast text with
 * nothing started.
 */
package com.norriro.versions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.norriro.AppTest;
import com.norriro.R;
import com.norriro.child.ui.activity.ConnectDotAnimationActivity;
import com.norriro.parent.ui.activity.BlockAppActivity;
import com.norriro.parent.ui.activity.ChildLogDetailsActivity;
import com.norriro.parent.ui.activity.ChildLogsActivity;
import com.norriro.parent.ui.activity.EditParentProfileActivity;
import com.norriro.parent.ui.activity.KidSuccessActivity;
import com.norriro.parent.ui.activity.SampleClassActivity;
import com.norriro.parent.ui.activity.Tutorials.TutorialActivity;
import com.norriro.rest.service.api.ApiNorriRo;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.AddChildInfo;
import com.norriro.session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Screens from other versions that nothing starts: each opens when started directly; the profile editor saves. */
public class OtherVersionScreensTest extends AppTest {

    @Test
    public void eachScreenOpens() throws Exception {
        String parentId = signedInParent("kept@example.com", "Secret#123").getResult().getParent_id();
        AddChildInfo child = new AddChildInfo("Kim", "1", "1", "30", "0", 0, 50, "", "", "", "false", 0);
        child.setParent(parentId, "123456");
        ApiClient.getInstance().getApiClient().addChildInfo(child).execute();
        // The list is fetched after the add, so the session holds the child just created.
        SessionManager.getInstance().setChildAddedinfo(ApiClient.getInstance().getApiClient().getAllChildAddedInfo(parentId).execute().body());
        // Robolectric's ShadowMediaPlayer only prepares data sources registered beforehand; this
        // gives the countdown_3 resource a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.norriro/" + R.raw.countdown_3),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        Class<?>[] screens = {SampleClassActivity.class, ChildLogsActivity.class, ChildLogDetailsActivity.class,
                BlockAppActivity.class, ConnectDotAnimationActivity.class, KidSuccessActivity.class,
                EditParentProfileActivity.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
            // idle(500) after setup, so a screen that closes itself during start-up work is caught
            // by the next assert.
            idle(500);
            // The simple name is the assertion message, so a failure names the screen.
            assertFalse(screen.getSimpleName(), activity.isFinishing());
            assertNotNull(screen.getSimpleName(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        }
    }

    @Test
    public void editParentProfileSavesTheNameOnTheServer() throws Exception {
        String parentId = signedInParent("edit@example.com", "Secret#123").getResult().getParent_id();
        ApiNorriRo api = ApiClient.getInstance().getApiClient();
        // The editor is built only after the session holds this parent's info as the server
        // returned it.
        SessionManager.getInstance().setChildAddedinfo(api.getAllChildAddedInfo(parentId).execute().body());
        EditParentProfileActivity edit = Robolectric.buildActivity(EditParentProfileActivity.class).setup().get();
        type(edit, R.id.etFirstName, "Robin");
        type(edit, R.id.etPhoneNumber, "5550123456");
        edit.findViewById(R.id.btnSignUp).performClick();
        // A successful save ends on the tutorial; waitStarted is used since the start follows the
        // server reply.
        assertEquals(TutorialActivity.class.getName(), waitStarted(edit).getComponent().getClassName());
        // Read back from the server, not the screen, so the check proves the update was stored.
        assertEquals("Robin", api.getAllChildAddedInfo(parentId).execute().body().getResult().getFirstname());
    }

    @Test
    public void editParentProfileOpensWithoutCountryOrDataAndShowsTheServersError() throws Exception {
        String parentId = signedInParent("odd@example.com", "Secret#123").getResult().getParent_id();
        ApiNorriRo api = ApiClient.getInstance().getApiClient();
        String token = SessionManager.getInstance().getGuidToken();
        // A mobile of just "1" is stored before the editor is built, and the editor must still
        // open on it.
        JsonObject mobile = new JsonObject();
        mobile.addProperty("mobile", "1");
        api.updateParentInfo(mobile, token).execute();
        SessionManager.getInstance().setChildAddedinfo(api.getAllChildAddedInfo(parentId).execute().body());
        EditParentProfileActivity edit = Robolectric.buildActivity(EditParentProfileActivity.class).setup().get();
        type(edit, R.id.etPhoneNumber, "5550123456");
        // The token is swapped only after the editor opened, so loading used the valid one and
        // only the save request carries "expired".
        SessionManager.getInstance().setGuidToken("expired");
        edit.findViewById(R.id.btnSignUp).performClick();
        // Waits for a toast, since the failure arrives with the server's reply rather than at the
        // click.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Parent not found", ShadowToast.getTextOfLatestToast());
        assertNull(started(edit));
        // The valid token is restored before the second case, so only the missing data differs.
        SessionManager.getInstance().setGuidToken(token);
        // Info for the unknown id "nobody" gives a session with no profile data; the editor still
        // opens, and a save with only a first name still reaches the tutorial.
        SessionManager.getInstance().setChildAddedinfo(api.getAllChildAddedInfo("nobody").execute().body());
        EditParentProfileActivity empty = Robolectric.buildActivity(EditParentProfileActivity.class).setup().get();
        type(empty, R.id.etFirstName, "Robin");
        empty.findViewById(R.id.btnSignUp).performClick();
        assertEquals(TutorialActivity.class.getName(), waitStarted(empty).getComponent().getClassName());
    }
}
