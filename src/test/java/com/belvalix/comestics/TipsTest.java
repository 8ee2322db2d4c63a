/*
 * Drives the tips tab of MainActivity. It opens the tab from the menu, picks a tip from the list
 * to show its page in the pager, and saves and unsaves that tip with both the save button and the
 * heart. After each change it checks the count in MyFavoriteActivity. It also caps shares at five
 * a day. TipFragment.mItems and MyTipFragment.mItems are static, so the test reads save states
 * from them. It clears TipFragment.mItems so that favourites must work without a loaded tips list.
 */
package com.belvalix.comestics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.belvalix.comestics.fragments.MyTipFragment;
import com.belvalix.comestics.fragments.TipFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TipsTest extends AppTestBase {

    /**
     * Clicks the menu and then the tips entry, and returns only once the fragment tagged tip has a
     * view whose tip_list has an adapter, because the list fills in after the clicks.
     */
    private static View tipsTab(MainActivity a) {
        a.findViewById(R.id.menu_button).performClick();
        a.findViewById(R.id.tipButton).performClick();
        waitFor(() -> {
            Fragment f = a.getSupportFragmentManager().findFragmentByTag("tip");
            return f != null && f.getView() != null
                    && ((ListView) f.getView().findViewById(R.id.tip_list)).getAdapter() != null;
        });
        return a.getSupportFragmentManager().findFragmentByTag("tip").getView();
    }

    /**
     * Builds a fresh MyFavoriteActivity on each call so the count is read anew after every save or
     * unsave; a pager with no adapter counts as 0.
     */
    private static int favourites(int user) {
        MyFavoriteActivity fav = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        settle();
        ViewPager pager = fav.findViewById(R.id.tipviewpager);
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    @Test
    public void tipsListPagesSaveAndFavourites() throws Exception {
        int user = loggedInUser();
        assertEquals(0, favourites(user));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = tipsTab(a);
        ListView list = tab.findViewById(R.id.tip_list);
        assertEquals(3, list.getAdapter().getCount());
        tab.findViewById(R.id.list_button_header).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        // Row 1 is the second tip, so the pager must move to item 1 and that page must load
        // /tips/2.html.
        View row = list.getAdapter().getView(1, null, list);
        row.performClick();
        assertEquals(View.INVISIBLE, list.getVisibility());
        ViewPager pager = tab.findViewById(R.id.tipviewpager);
        assertEquals(1, pager.getCurrentItem());
        WebView page = findPage(pager, 1);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/tips/2.html"));

        tab.findViewById(R.id.save_button).performClick();
        waitFor(() -> TipFragment.mItems.get(1).getSave().equals("1"));
        assertEquals(1, favourites(user));
        // The heart saves and unsaves too, and turns red and dark.
        ImageButton heart = ((View) page.getParent()).findViewById(R.id.like_button);
        heart.performClick();
        waitFor(() -> TipFragment.mItems.get(1).getSave().equals("0"));
        assertEquals(R.drawable.dark_heart_16dip, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertEquals(0, favourites(user));

        // In favourites, opened before the tips tab, the heart unsaves the tip its page shows.
        post("saveOrCancleTip", "userid=" + user + "&tipid=2");
        // With the static tips list nulled, the heart in favourites has only MyTipFragment's own
        // items to act on.
        TipFragment.mItems = null;
        MyFavoriteActivity fav = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        ViewPager favPager = fav.findViewById(R.id.tipviewpager);
        waitFor(() -> favPager.getChildCount() > 0);
        favPager.getChildAt(0).findViewById(R.id.like_button).performClick();
        waitFor(() -> MyTipFragment.mItems.get(0).getSave().equals("0"));
        assertEquals(0, favourites(user));
    }

    /**
     * Pages are matched by their loaded URL rather than by child index, because a ViewPager's
     * children need not follow adapter order. Position p maps to /tips/(p+1).html, so position 1
     * finds 2.html; when no child matches, the method throws.
     */
    private static WebView findPage(ViewPager pager, int position) {
        waitFor(() -> pager.getChildCount() > 1);
        for (int i = 0; i < pager.getChildCount(); i++) {
            WebView w = pager.getChildAt(i).findViewById(R.id.tip_web_view);
            if (shadowOf(w).getLastLoadedUrl().endsWith("/tips/" + (position + 1) + ".html")) {
                return w;
            }
        }
        throw new AssertionError("no page " + position);
    }

    @Test
    public void theSixthShareOfADayIsRefused() throws Exception {
        loggedInUser();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = tipsTab(a);
        // Each of the first five shares starts no activity, leaving BOOT_SHARE_COUNT at "5".
        for (int i = 0; i < 5; i++) {
            tab.findViewById(R.id.share_button).performClick();
            assertNull(shadowOf(a).getNextStartedActivity());
        }
        assertEquals("5", prefs().getString("BOOT_SHARE_COUNT", null));
        // The sixth click is refused by starting TryThankActivity with share_already instead of
        // sharing.
        tab.findViewById(R.id.share_button).performClick();
        Intent refused = shadowOf(a).getNextStartedActivity();
        assertEquals(TryThankActivity.class.getName(), refused.getComponent().getClassName());
        assertEquals("share_already", refused.getStringExtra(TryThankActivity.EXTRA_STRING));
    }
}
