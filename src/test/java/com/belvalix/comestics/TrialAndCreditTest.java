/*
 * Exercises the trial tab of MainActivity, ConfirmActivity and MyCreditActivity. A trial or credit
 * item starts ConfirmActivity with the item id and an exchange kind. Confirming posts to the test
 * server and leads to TryThankActivity or CreditEmptyActivity. Contact details come from the prefs
 * that fillMyInfo writes. The server's recorded applications and credit balance are checked
 * afterwards.
 */
package com.belvalix.comestics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class TrialAndCreditTest extends AppTestBase {

    /**
     * Stores the name, phone and address that end up in the application; the empty-phone test
     * writes all of these but phone.
     */
    private static void fillMyInfo() {
        prefs().edit().putString("name", "张三").putString("phone", "13800000000").putString("addr", "上海").commit();
    }

    /** Confirms on ConfirmActivity as started by the intent; returns where it leads. */
    private static Intent confirm(Intent started) {
        // Each call builds a new ConfirmActivity from the same intent, so one intent can be
        // confirmed twice, as the credit test does. The wait on isFinishing comes before reading
        // the started activity, so the confirm has completed.
        ConfirmActivity c = Robolectric.buildActivity(ConfirmActivity.class, started).setup().get();
        c.findViewById(R.id.confirm_button).performClick();
        waitFor(c::isFinishing);
        return shadowOf(c).getNextStartedActivity();
    }

    @Test
    public void trialTabListsActivitiesAndApplies() throws Exception {
        int user = loggedInUser();
        fillMyInfo();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.menu_button).performClick();
        a.findViewById(R.id.tryButton).performClick();
        waitFor(() -> {
            Fragment f = a.getSupportFragmentManager().findFragmentByTag("try");
            return f != null && f.getView() != null && ((ListView) f.getView().findViewById(R.id.tip_list)).getAdapter() != null;
        });
        View tab = a.getSupportFragmentManager().findFragmentByTag("try").getView();
        assertEquals("小黑瓶精华试用装", ((TextView) tab.findViewById(R.id.name)).getText().toString());
        ListView list = tab.findViewById(R.id.tip_list);
        // A downloaded picture is kept: a row bound again shows it, not the placeholder.
        waitFor(() -> shadowOf(((ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.link_image))
                .getDrawable()).getCreatedFromResId() != R.drawable.ic);
        tab.findViewById(R.id.list_button_header).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, list.getAdapter().getCount());
        // Row 2 is the expired trial found by name below; its apply button goes to
        // TryThankActivity with expire_time rather than to ConfirmActivity.
        list.getAdapter().getView(2, null, list).performClick();
        ViewPager pager = tab.findViewById(R.id.tryviewpager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.back_button_header).getVisibility());
        waitFor(() -> pageOf(pager, "春季唇膏试用") != null);
        pageOf(pager, "春季唇膏试用").findViewById(R.id.apply_button).performClick();
        Intent expired = shadowOf(a).getNextStartedActivity();
        assertEquals("expire_time", expired.getStringExtra(TryThankActivity.EXTRA_STRING));

        tab.findViewById(R.id.back_button_header).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        // Row 0 is the open trial with id 101, whose apply button leads to ConfirmActivity with
        // kind try.
        list.getAdapter().getView(0, null, list).performClick();
        waitFor(() -> pageOf(pager, "小黑瓶精华试用装") != null);
        pageOf(pager, "小黑瓶精华试用装").findViewById(R.id.apply_button).performClick();
        Intent apply = shadowOf(a).getNextStartedActivity();
        assertEquals(ConfirmActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("101", apply.getStringExtra(ConfirmActivity.EXTRA));
        assertEquals("try", apply.getStringExtra(ConfirmActivity.EXTRA_EXCHANGE));
        Intent thanks = confirm(apply);
        assertEquals("try_ok", thanks.getStringExtra(TryThankActivity.EXTRA_STRING));
        assertEquals("101", server.user(user).applications.get(0).get("ActivityID"));
        assertEquals("13800000000", server.user(user).applications.get(0).get("phone"));
    }

    /**
     * Searches only the pager's current children for the one whose name text matches, and returns
     * null while that page is not laid out; the callers poll on that null.
     */
    private static View pageOf(ViewPager pager, String name) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView t = pager.getChildAt(i).findViewById(R.id.name);
            if (t != null && name.equals(t.getText().toString())) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void confirmingWithAnEmptyPhoneIsRefused() throws Exception {
        int user = loggedInUser();
        prefs().edit().putString("name", "张三").putString("addr", "上海").commit();
        Intent intent = new Intent(context(), ConfirmActivity.class).putExtra(ConfirmActivity.EXTRA, "101")
                .putExtra(ConfirmActivity.EXTRA_EXCHANGE, "try");
        ConfirmActivity c = Robolectric.buildActivity(ConfirmActivity.class, intent).setup().get();
        c.findViewById(R.id.confirm_button).performClick();
        // settle is used instead of waitFor because a refused confirm never finishes, so there is
        // no finish to wait for.
        settle();
        assertEquals(View.VISIBLE, c.findViewById(R.id.warn_text).getVisibility());
        assertTrue(!c.isFinishing());
        assertTrue(server.user(user).applications.isEmpty());
    }

    @Test
    public void creditShopShowsTheBalanceAndExchanges() throws Exception {
        int user = loggedInUser();
        fillMyInfo();
        // Two detailed ratings earn 5 points each.
        post("generalComment", "UserID=" + user + "&ProductID=3&GeneralID=3&Description=&Time=now");
        post("generalComment", "UserID=" + user + "&ProductID=4&GeneralID=2&Description=&Time=now");
        ActivityController<MyCreditActivity> controller = Robolectric.buildActivity(MyCreditActivity.class).setup();
        MyCreditActivity a = controller.get();
        TextView balance = a.findViewById(R.id.credit_num);
        // The 10 is checked both in credit_num and in the user_credit pref, so the screen stores
        // the balance it shows.
        waitFor(() -> balance.getText().toString().equals("10"));
        assertEquals("10", prefs().getString("user_credit", null));
        ViewPager pager = a.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null && pageOf(pager, "迷你洁面乳") != null);
        assertEquals(4, pager.getAdapter().getCount());
        // The dot row follows the item count: four items leave v_dot3 shown and v_dot4 gone.
        assertEquals(View.VISIBLE, a.findViewById(R.id.v_dot3).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.v_dot4).getVisibility());

        // Item 201 spends all 10 points, so confirming it returns ok and leaves the server balance
        // at 0.
        pageOf(pager, "迷你洁面乳").findViewById(R.id.layout).performClick();
        Intent exchange = shadowOf(a).getNextStartedActivity();
        assertEquals("201", exchange.getStringExtra(ConfirmActivity.EXTRA));
        assertEquals("yes", exchange.getStringExtra(ConfirmActivity.EXTRA_EXCHANGE));
        assertEquals("ok", confirm(exchange).getStringExtra(TryThankActivity.EXTRA_STRING));
        assertEquals(0, server.user(user).credit);
        // Confirmed again, with the credit spent, the exchange is refused.
        assertEquals(CreditEmptyActivity.class.getName(), confirm(exchange).getComponent().getClassName());
        // Pausing and resuming makes the screen fetch the balance again, now 0.
        controller.pause().resume();
        waitFor(() -> balance.getText().toString().equals("0"));

        // Waits for the pager to have a child before switching to item 1, then waits for that
        // item's page to be laid out.
        waitFor(() -> pageOf(pager, "睫毛膏小样") != null || pager.getChildCount() > 0);
        pager.setCurrentItem(1);
        waitFor(() -> pageOf(pager, "睫毛膏小样") != null);
        // With 0 points, the second item goes straight to CreditEmptyActivity without passing
        // through ConfirmActivity.
        pageOf(pager, "睫毛膏小样").findViewById(R.id.layout).performClick();
        assertEquals(CreditEmptyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.layout3).performClick();
        assertEquals("share", shadowOf(a).getNextStartedActivity().getStringExtra(TryThankActivity.EXTRA_STRING));
    }
}
