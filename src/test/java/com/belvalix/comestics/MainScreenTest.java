/*
 * Drives MainActivity through Robolectric. The menu button reveals four tab buttons, and each one
 * shows its tagged fragment and hides the rest, also after the activity is recreated. Screens
 * destroyed before their background fetches finish must not record any result. The home tab shows
 * ads, a guide overlay and a like counter and starts the expected activities, and its daily
 * counters reset on a new day. A logged-in user's skin button leads to the test and then to the
 * skin result, with the user icon downloaded.
 */
package com.belvalix.comestics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.belvalix.comestics.fragments.HomeAdFragment;
import com.belvalix.comestics.fragments.MyCreditPagesFragment;
import com.belvalix.comestics.fragments.ProductListFragment;
import com.belvalix.comestics.fragments.TipFragment;
import com.belvalix.comestics.fragments.TryFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainScreenTest extends AppTestBase {

    /**
     * Waits until the tagged fragment exists and has a view, because tab switches go through
     * fragment transactions that run after the click returns.
     */
    private static Fragment shown(MainActivity a, String tag) {
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null
                && a.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void menuShowsTheFourButtonsAndEachShowsItsTab() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.homeButton, R.id.tipButton, R.id.tryButton, R.id.creditButton};
        for (int b : buttons) {
            assertEquals(View.INVISIBLE, a.findViewById(b).getVisibility());
        }
        a.findViewById(R.id.menu_button).performClick();
        for (int b : buttons) {
            assertEquals(View.VISIBLE, a.findViewById(b).getVisibility());
        }
        // A second press closes the menu again, hiding the buttons.
        a.findViewById(R.id.menu_button).performClick();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tipButton).getVisibility());
        String[] tags = {"tip", "try", "credit", "home"};
        int[] order = {R.id.tipButton, R.id.tryButton, R.id.creditButton, R.id.homeButton};
        Class<?>[] kinds = {TipFragment.class, TryFragment.class, MyCreditPagesFragment.class};
        // Each round reopens the menu first, because choosing a tab closes it, as the homeButton
        // check at the end of the round confirms.
        for (int i = 0; i < tags.length; i++) {
            a.findViewById(R.id.menu_button).performClick();
            a.findViewById(order[i]).performClick();
            Fragment f = shown(a, tags[i]);
            // kinds has one class fewer than tags, so the home fragment, which comes last, is
            // checked only for being shown.
            if (i < kinds.length) {
                assertTrue(kinds[i].isInstance(f));
            }
            // Exactly one tab is visible after each switch. Every other tab that exists must be
            // hidden, while tabs not yet created are skipped.
            assertTrue(tags[i], !f.isHidden());
            for (String other : tags) {
                Fragment o = a.getSupportFragmentManager().findFragmentByTag(other);
                if (o != null && o != f) {
                    assertTrue(other, o.isHidden());
                }
            }
            assertEquals(View.INVISIBLE, a.findViewById(R.id.homeButton).getVisibility());
        }
        // In the main screen the credit tab has no back button.
        assertEquals(View.INVISIBLE, shown(a, "credit").getView().findViewById(R.id.back_button_header).getVisibility());
    }

    @Test
    public void afterTurningTheScreenTheMenuStillHidesTheOtherTabs() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.menu_button).performClick();
        c.get().findViewById(R.id.tipButton).performClick();
        shown(c.get(), "tip");
        // recreate rebuilds the activity the way a configuration change does, and the fragment
        // manager restores the tab fragments. The new activity's menu must still hide both the
        // restored tip tab and the home tab.
        c.recreate();
        MainActivity a = c.get();
        a.findViewById(R.id.menu_button).performClick();
        a.findViewById(R.id.tryButton).performClick();
        assertTrue(!shown(a, "try").isHidden());
        assertTrue(shown(a, "tip").isHidden());
        assertTrue(shown(a, "home").isHidden());
    }

    @Test
    public void screensLeftBeforeTheirAnswersArriveStayQuiet() throws Exception {
        int user = loggedInUser();
        post("saveOrCancleTip", "userid=" + user + "&tipid=1");
        List<Runnable> fetches = new ArrayList<>();
        // From here AsyncTasks are added to fetches instead of running. This lets their answers be
        // delivered only after the screens are destroyed.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        for (int button : new int[] {R.id.tipButton, R.id.tryButton}) {
            main.get().findViewById(R.id.menu_button).performClick();
            main.get().findViewById(button).performClick();
            // Runs the tab transactions now, so the tip and try fragments are created and queue
            // their fetches before the activity is torn down.
            main.get().getSupportFragmentManager().executePendingTransactions();
        }
        ActivityController<?>[] left = {main, Robolectric.buildActivity(MyCreditActivity.class).setup(),
                Robolectric.buildActivity(MyFavoriteActivity.class).setup()};
        for (ActivityController<?> c : left) {
            // Takes each screen through pause, stop and destroy, leaving no live screen to receive
            // the answers.
            c.pause().stop().destroy();
        }
        // The answers arrive after the screens are gone.
        for (Runnable fetch : fetches) {
            fetch.run();
        }
        // Gives any callbacks posted by the runs time to reach the main thread.
        settle();
        // The icon-downloaded flag keeps its "false" default, so no answer led to a stored icon.
        assertEquals("false", prefs().getString("user_icon_downloaded", "false"));
    }

    @Test
    public void homeShowsAdsGuideCounterAndOpensItsScreens() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = shown(a, "home").getView();
        assertEquals(View.VISIBLE, home.findViewById(R.id.background_view).getVisibility());
        // The guide overlay starts visible and goes away on a single tap.
        home.findViewById(R.id.background_view).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.background_view).getVisibility());
        int likes = Integer.parseInt(((TextView) home.findViewById(R.id.number)).getText().toString());
        // The counter shown equals the stored BOOT_LIKE_NUMBER, and the first start stores
        // BOOT_TODAY.
        assertEquals(likes, prefs().getInt("BOOT_LIKE_NUMBER", 0));
        assertNotNull(prefs().getString("BOOT_TODAY", null));

        // The ad fragment is waited for on its own. Its pager adapter appears only after the ads
        // arrive, so that is waited for too.
        waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.viewpager_container_home_ad) != null);
        View ad = a.getSupportFragmentManager().findFragmentById(R.id.viewpager_container_home_ad).getView();
        waitFor(() -> ((ViewPager) ad.findViewById(R.id.vp)).getAdapter() != null);
        assertEquals(3, ((ViewPager) ad.findViewById(R.id.vp)).getAdapter().getCount());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.v_dot2).getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.v_dot3).getVisibility());
        ((ViewPager) ad.findViewById(R.id.vp)).getChildAt(0).performClick();
        // getNextStartedActivity removes the intent from Robolectric's record, so each later check
        // sees only the activity started next.
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The banner moves on by itself, so the page is that of the ad shown then.
        assertTrue(page.getStringExtra("WebViewActivity.URL").matches(".*/pages/ad[123]\\.html"));

        home.findViewById(R.id.search_home).performClick();
        assertEquals(SearchProductActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.cai_zhuang_button).performClick();
        assertEquals(ProductListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Besides starting the list, the button sets the static ProductListFragment.Type to 2.
        assertEquals(2, ProductListFragment.Type);
        home.findViewById(R.id.back_button_header_circleimageview).performClick();
        assertEquals(UserCenterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.skin_test_button_home_fragment).performClick();
        // Not logged in, the skin button sends the user to StartActivity and stores relogin as 1.
        assertEquals(StartActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, prefs().getInt("relogin", 0));

        // The cross closes the banner for good: a later home has none.
        ad.findViewById(R.id.cross).performClick();
        // Lets the fragment removal and the preference write finish before they are checked.
        settle();
        assertNull(a.getSupportFragmentManager().findFragmentById(R.id.viewpager_container_home_ad));
        // show_ad is stored as 0, which keeps the banner off on later starts.
        assertEquals(0, prefs().getInt("show_ad", 1));
        // On a new day the daily counters are cleared and the day is stored.
        prefs().edit().putString("BOOT_TODAY", "0").putString("BOOT_SHARE_COUNT", "5").commit();
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        View home2 = shown(again.get(), "home").getView();
        settle();
        assertNull(again.get().getSupportFragmentManager().findFragmentById(R.id.viewpager_container_home_ad));
        // The overlay dismissed on the first start stays gone on this one.
        assertEquals(View.GONE, home2.findViewById(R.id.background_view).getVisibility());
        assertNull(prefs().getString("BOOT_SHARE_COUNT", null));
        assertEquals("" + Calendar.getInstance().get(Calendar.DATE), prefs().getString("BOOT_TODAY", null));
        // The counter is only required not to shrink across starts.
        assertTrue(Integer.parseInt(((TextView) home2.findViewById(R.id.number)).getText().toString()) >= likes);
    }

    @Test
    public void loggedInSkinTestOpensTheTestThenMySkin() throws Exception {
        // Logging in first makes the skin button skip StartActivity and lets the home screen
        // download the user icon.
        loggedInUser();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = shown(a, "home").getView();
        home.findViewById(R.id.skin_test_button_home_fragment).performClick();
        assertEquals(SkinTestPagerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // With skin_test set to 1, the same button leads to MySkinActivity instead of the test.
        prefs().edit().putInt("skin_test", 1).commit();
        home.findViewById(R.id.skin_test_button_home_fragment).performClick();
        assertEquals(MySkinActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A logged-in user's icon is downloaded once.
        waitFor(() -> "true".equals(prefs().getString("user_icon_downloaded", "false")));
        // The download is saved under DIR as image_download, which the @Before step had cleared.
        assertNotNull(com.belvalix.comestics.entity.ImageTools.getPhotoFromSDCard(DIR, "image_download"));
    }
}
