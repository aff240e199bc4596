/*
 * Follows the payment menu's rows for a paid plan: the plan details screen, the purchase history
 * list and the Play subscriptions page. The menu helper here is also used by PlanCancelTest, so
 * both files open the menu the same way.
 */
package com.norriro.pay;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norriro.R;
import com.norriro.parent.ui.activity.Payment.CurrentPlanDetailsActivity;
import com.norriro.parent.ui.activity.Payment.PaymentHistoryActivity;
import com.norriro.parent.ui.activity.Payment.PaymentMenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J33: the plan, its purchase history and the Play subscriptions page, from the payment menu. */
public class PlanViewTest extends PayTest {

    /**
     * Builds the menu and waits until it shows planTitle, which the server supplies
     * asynchronously; callers get a menu whose rows act on the loaded plan.
     */
    static PaymentMenuActivity menu(String planTitle) {
        PaymentMenuActivity menu = Robolectric.buildActivity(PaymentMenuActivity.class).setup().get();
        waitFor(() -> text(menu, R.id.tvPlanName).equals(planTitle));
        return menu;
    }

    @Test
    public void paidPlanShowsDetailsHistoryAndPlayPage() throws Exception {
        parent("view@example.com");
        onPlan("10003", "tok-view");
        withChildren();
        PaymentMenuActivity menu = menu("Super");
        // The child limit of the "Super" plan as the menu shows it.
        assertEquals("5 children", text(menu, R.id.tvMaxChildCount));

        menu.findViewById(R.id.layoutCurrentPlan).performClick();
        CurrentPlanDetailsActivity details = next(menu);
        // The price arrives after the screen starts, so the exact format is checked only once it
        // begins with "$".
        waitFor(() -> text(details, R.id.tvPlanPrice).startsWith("$"));
        // This screen puts a space after "$" and adds the period, unlike the "$2.99" on the
        // purchase screen.
        assertEquals("$ 4.99 per month", text(details, R.id.tvPlanPrice));
        assertEquals("5 children", text(details, R.id.tvChildAllowedUpto));

        menu.findViewById(R.id.layoutPaymentHistory).performClick();
        PaymentHistoryActivity history = next(menu);
        RecyclerView rv = history.findViewById(R.id.rvPaymentHistory);
        waitFor(() -> rv.getAdapter() != null);
        // laidOut forces a layout so the list has child views; the single row is the purchase
        // onPlan recorded.
        View row = laidOut(rv).getChildAt(0);
        assertEquals(1, rv.getChildCount());
        assertEquals("Super", text(row, R.id.tvPlanName));
        // The order id is "GPA." followed by the purchase token given to onPlan.
        assertEquals("Order ID: GPA.tok-view", text(row, R.id.tvOrderId));
        assertEquals("New plan purchased", text(row, R.id.tvNotificationType));

        // The update-payment row leaves the app for Play's subscriptions page rather than opening
        // a screen of its own.
        menu.findViewById(R.id.layoutUpdatePayment).performClick();
        Intent play = started(menu);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions?sku=10003&package=com.norriro", play.getDataString());
    }
}
