/*
 * Checks a plan downgrade that leaves fewer places than the parent has children. Using PayTest
 * helpers, it seeds a parent on plan "10003" with three children, picks the "Duo" plan, goes
 * through the warning and child-selection screens, and selects children by tapping rows. Children
 * are compared by their server names before and after the purchase from BillingClient's test
 * purchases is completed.
 */
package com.norriro.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.norriro.R;
import com.norriro.parent.ui.activity.Payment.DowngradeChildSelectionActivity;
import com.norriro.parent.ui.activity.Payment.DowngradePlanWarningActivity;
import com.norriro.parent.ui.activity.Payment.InitPaymentActivity;
import com.norriro.rest.service.responce.GetAllChildInfo.ChildAddedInfoResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J32: a downgrade below the child count keeps the children chosen and deletes the others. */
public class DowngradeTest extends PayTest {

    /**
     * Lists the children's names in server order, formatted like "[Ann, Ben, Cat]".
     */
    static String children() throws Exception {
        List<String> names = new ArrayList<>();
        for (ChildAddedInfoResult c : api().getAllChildAddedInfo(parentId()).execute().body().getChildAddedInfo().getResult()) names.add(c.getChild_name());
        return names.toString();
    }

    @Test
    public void downgradeKeepsTheChosenChildren() throws Exception {
        parent("down@example.com");
        onPlan("10003", "tok-super");
        withChildren("Ann", "Ben", "Cat");
        // Choosing the smaller plan while three children exist leads to the downgrade warning.
        InitPaymentActivity plans = PlanPurchaseTest.choose("Duo");
        plans.findViewById(R.id.btnPay).performClick();
        DowngradePlanWarningActivity warning = next(plans);
        assertEquals("Duo", text(warning, R.id.btnNewPlan));
        warning.findViewById(R.id.btnChildSelection).performClick();
        DowngradeChildSelectionActivity selection = next(warning);
        RecyclerView rv = selection.findViewById(R.id.rvChildList);
        // Selecting all three exceeds the new limit, so paying only toasts.
        tapRows(rv, R.id.tvLogs, "Ann", "Ben", "Cat");
        selection.findViewById(R.id.btnPay).performClick();
        assertEquals("Please select only 2 child", ShadowToast.getTextOfLatestToast());

        // Tapping Ben again deselects him, which leaves Ann and Cat selected.
        tapRows(rv, R.id.tvLogs, "Ben");
        selection.findViewById(R.id.btnPay).performClick();
        // No test purchase is set yet, so paying starts nothing and deletes no child.
        idle(100);
        assertNull(started(selection));
        assertEquals("[Ann, Ben, Cat]", children());

        // With a purchase of "10002" available, paying completes; only then are the unselected
        // children removed.
        BillingClient.setTestPurchases(purchase("10002", "tok-duo"));
        selection.findViewById(R.id.btnPay).performClick();
        next(selection);
        assertEquals("10002", currentSku());
        assertEquals("[Ann, Cat]", children());
    }
}
