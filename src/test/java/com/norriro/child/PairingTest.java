/*
 * Tests pairing a fresh phone as the child, built with ChildDeviceTest's helpers: the parent's
 * account and child(ren) are made, the phone signs in as the parent and switches to child mode,
 * and the pairing key is submitted on the PIN screen. The tests check the screen started, the
 * session's role and child id, the server's record of the child, and the pushes sent to the
 * parent's token.
 */
package com.norriro.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norriro.PermissionHelper.PermissionAccessActivity;
import com.norriro.R;
import com.norriro.child.ui.activity.ChildSelectionActivity;
import com.norriro.child.ui.activity.PinVerificationActivity;
import com.norriro.session.SessionManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J22: a fresh phone pairs as the child with the key the parent's side was given. */
public class PairingTest extends ChildDeviceTest {

    @Test
    public void pairsWithTheKeyAndOpensThePermissionSteps() throws Exception {
        parentWithChild();
        PinVerificationActivity pin = pairingScreen();
        // The right key opens the permission steps and makes this phone the child's in the
        // session.
        assertStarted(PermissionAccessActivity.class, submitKey(pin, pairingKey));
        assertEquals("loggedInAsChild", SessionManager.getInstance().getLoggedInAs());
        assertEquals(childId, SessionManager.getInstance().getChildId());
        JsonObject child = serverChild();
        // "child-phone" is the ANDROID_ID that parentWithChildren gave this phone, now stored as
        // the child's device.
        assertEquals("child-phone", child.get("deviceId").getAsString());
        assertEquals("YES", child.get("isVerified").getAsString());
        JsonArray toParent = pushes(parentToken);
        assertTrue(hasCode(toParent, 809) && hasCode(toParent, 803)); // the key shown to the parent, then "paired"
    }

    @Test
    public void withSeveralChildrenOneIsChosenAndTheServerChecksTheKey() throws Exception {
        parentWithChildren("Mia", "Leo");
        ChildSelectionActivity select = pairingScreen();
        select.findViewById(R.id.btnSignUp).performClick();
        // Submitting before a child is chosen is refused with a toast.
        assertEquals("Please Choose Child", ShadowToast.getTextOfLatestToast());
        RecyclerView list = select.findViewById(R.id.rvChildList);
        // Leo was added second, so he is at list position 1.
        assertEquals("Leo", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvLogs)).getText().toString());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        select.findViewById(R.id.btnSignUp).performClick();
        PinVerificationActivity pin = open(select);
        // The wrong key is "000000", or "111111" when the real key happens to be "000000", so it
        // always differs from the real one; no screen starts.
        assertNull(submitKey(pin, "000000".equals(pairingKey) ? "111111" : "000000"));
        assertEquals("Invalid pairing key", ShadowToast.getTextOfLatestToast());
        // pairingKey belongs to the last child added, Leo, the one chosen, so it is accepted.
        assertStarted(PermissionAccessActivity.class, submitKey(pin, pairingKey));
        assertEquals("child-phone", serverChild().get("deviceId").getAsString());
    }

    @Test
    public void aWrongKeyIsRefusedOnTheScreen() throws Exception {
        parentWithChild();
        PinVerificationActivity pin = pairingScreen();
        assertNull(submitKey(pin, "000000".equals(pairingKey) ? "111111" : "000000"));
        assertNotNull(((EditText) pin.findViewById(R.id.codeView)).getError());
        // The refused key leaves the child unverified on the server.
        assertEquals("NO", serverChild().get("isVerified").getAsString());
    }
}
