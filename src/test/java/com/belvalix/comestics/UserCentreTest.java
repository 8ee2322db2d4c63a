/*
 * Covers UserCenterActivity and the screens it leads to: the nine entry buttons before and after
 * login, editing info through InfoPickerActivity, the required fields of MyInfoActivity, the
 * six-question skin test, the comment and activity lists, settings and logout, taking an avatar,
 * and messages. Pickers and the camera run as separate Robolectric activities, and receiveResult
 * hands their results back. Each change is checked both on screen and in the test server's record
 * for the logged-in user.
 */
package com.belvalix.comestics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalix.comestics.adapter.Cache;
import com.belvalix.comestics.entity.ActivityProduct;
import com.belvalix.comestics.entity.ImageTools;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Set;

public class UserCentreTest extends AppTestBase {
    /**
     * BUTTONS and SCREENS are parallel arrays: when logged in, the button at index i must start
     * SCREENS[i]; index 8, settings, is the only one open when logged out.
     */
    private static final int[] BUTTONS = {R.id.info_button_user_center, R.id.credit_button_user_center,
            R.id.skin_button_user_center, R.id.fit_me_button_user_center, R.id.activity_button_user_center,
            R.id.my_comment_button_user_center, R.id.favorite_button_user_center, R.id.message_button_user_center,
            R.id.setting_button_user_center};
    private static final Class<?>[] SCREENS = {MyInfoActivity.class, MyCreditActivity.class, SkinTestPagerActivity.class,
            ProductListActivity.class, MyActivitiesActivity.class, MyCommentActivity.class, MyFavoriteActivity.class,
            MyMessageActivity.class, MySettingActivity.class};

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Builds the activity class named in the intent, so each screen's onCreate runs with the
     * intent it was given; the cast is unchecked because the intent class is Class<?>.
     */
    @SuppressWarnings("unchecked")
    private static void opens(Intent intent) {
        Robolectric.buildActivity((Class<Activity>) shadowOf(intent).getIntentClass(), intent).setup();
        // settle lets whatever loading the screen starts finish before the next button is tried.
        settle();
    }

    @Test
    public void nineButtonsOpenTheirScreensBehindTheLogin() throws Exception {
        // Logged out, every button except settings at index 8 leads to StartActivity instead of
        // its own screen.
        Activity out = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        for (int i = 0; i < BUTTONS.length; i++) {
            out.findViewById(BUTTONS[i]).performClick();
            Intent next = shadowOf(out).getNextStartedActivity();
            assertEquals(i == 8 ? MySettingActivity.class.getName() : StartActivity.class.getName(), next.getComponent().getClassName());
        }
        // After login, the same buttons reach their own screens, and each screen is opened to
        // check that it builds.
        loggedInUser();
        Activity in = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        for (int i = 0; i < BUTTONS.length; i++) {
            in.findViewById(BUTTONS[i]).performClick();
            Intent next = shadowOf(in).getNextStartedActivity();
            assertEquals(SCREENS[i].getName(), next.getComponent().getClassName());
            opens(next);
        }
        in.findViewById(R.id.regist_text).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(in).getNextStartedActivity().getComponent().getClassName());
    }

    /** Runs the picker that the user centre or my info started, choosing the wheel's item. */
    private static void pickFor(Activity caller, int wheelId, int item) {
        // Takes the picker intent the caller just started, sets the wheel and saves. It then hands
        // the picker's result code and intent back to the caller as if the picker had returned.
        Intent toPicker = shadowOf(caller).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(InfoPickerActivity.class, toPicker).setup().get();
        ((WheelView) picker.findViewById(wheelId)).setCurrentItem(item, true);
        picker.findViewById(R.id.save_button_header).performClick();
        shadowOf(caller).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void changedInfoIsShownAgainAndReachesTheServer() throws Exception {
        int user = loggedInUser();
        ActivityController<UserCenterActivity> c = Robolectric.buildActivity(UserCenterActivity.class).setup();
        UserCenterActivity a = c.get();
        ((EditText) a.findViewById(R.id.name)).setText("新名字");
        a.findViewById(R.id.skin_button).performClick();
        // Item 1 of the skin wheel gives the skin value checked on screen and on the server.
        pickFor(a, R.id.cosmetics_budget_wheel, 1);
        assertEquals("完美", text(a, R.id.skin_button));
        a.findViewById(R.id.age_button).performClick();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The year wheel starts at 1960, so item 1995 - 1960 = 35 selects 1995; the screen then
        // shows the age as the current year minus 1995.
        pickFor(a, R.id.cosmetics_budget_wheel, 1995 - 1960);
        assertEquals("" + (year - 1995), text(a, R.id.yearText));
        a.findViewById(R.id.gender_layout).performClick();
        // Gender uses the hour wheel; item 1 gives the female icon and the gender value posted
        // below.
        pickFor(a, R.id.hour, 1);
        assertEquals(R.drawable.femal_18dip, shadowOf(((ImageView) a.findViewById(R.id.gender)).getDrawable()).getCreatedFromResId());
        // The edits reach the server once the screen is paused and stopped, so the wait comes
        // after that.
        c.pause().stop();
        waitFor(() -> "新名字".equals(server.user(user).info.get("nickname")));
        assertEquals("女", server.user(user).info.get("gender"));
        assertEquals("1995", server.user(user).info.get("year"));
        assertEquals("完美", server.user(user).info.get("skin"));
        // A new UserCenterActivity shows the same values, so they were kept locally as well as
        // posted.
        Activity again = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        assertEquals("新名字", text(again, R.id.name));
        assertEquals("完美", text(again, R.id.skin_button));
        assertEquals("" + (year - 1995), text(again, R.id.yearText));
    }

    @Test
    public void myInfoWarnsOnAnEmptyFieldAndElseStoresAndPosts() throws Exception {
        int user = loggedInUser();
        // Every field but phone is filled in beforehand, so the first save is refused only for the
        // empty phone.
        prefs().edit().putString("gender", "女").putString("job", "学生").putString("skin", "500")
                .putString("cos", "300").putString("name", "张三").putString("addr", "上海").commit();
        Activity a = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        a.findViewById(R.id.city_text_info_fragment).performClick();
        pickFor(a, R.id.province_wheel, 3);
        assertEquals("浙江 杭州", text(a, R.id.city_value));
        a.findViewById(R.id.save_button_header).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.warn_text).getVisibility());
        assertFalse(a.isFinishing());
        assertEquals("", prefs().getString("phone", ""));
        // settle runs before the server check, so any request the refused save had sent would
        // already have arrived.
        settle();
        assertNull(server.user(user).info.get("PhoneNO"));

        ((EditText) a.findViewById(R.id.info_phone)).setText("13900000000");
        a.findViewById(R.id.save_button_header).performClick();
        // With the phone filled in, the save finishes at once. The city is stored as one
        // space-joined string but posted split into Province and City.
        assertTrue(a.isFinishing());
        assertEquals("13900000000", prefs().getString("phone", null));
        assertEquals("浙江 杭州", prefs().getString("city", null));
        waitFor(() -> "13900000000".equals(server.user(user).info.get("PhoneNO")));
        assertEquals("浙江", server.user(user).info.get("Province"));
        assertEquals("杭州", server.user(user).info.get("City"));
        assertEquals("学生", server.user(user).info.get("Profession"));
    }

    /**
     * Waits until the page for a question number is laid out, then returns it.
     */
    private static View page(ViewPager pager, int question) {
        waitFor(() -> find(pager, question) != null);
        return find(pager, question);
    }

    /**
     * Matches pager children by the question number in fenzi, because a ViewPager holds only
     * nearby pages and not in position order.
     */
    private static View find(ViewPager pager, int question) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView fenzi = pager.getChildAt(i).findViewById(R.id.fenzi);
            if (fenzi != null && fenzi.getText().toString().equals("" + question)) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Waits until row option exists as a child, so option must be a laid-out row index;
     * performItemClick passes it as both position and id.
     */
    private static void choose(View page, int option) {
        ListView list = page.findViewById(R.id.choiceListView);
        waitFor(() -> list.getChildCount() > option);
        list.performItemClick(list.getChildAt(option), option, option);
    }

    @Test
    public void skinTestAnsweredToTheEndShowsMySkin() throws Exception {
        int user = loggedInUser();
        Activity a = Robolectric.buildActivity(SkinTestPagerActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        // Six questions: question 1 gets option 3, question 2 gets options 1 and 3, and the rest
        // stay unanswered.
        assertEquals(6, pager.getAdapter().getCount());
        choose(page(pager, 1), 3);
        a.findViewById(R.id.save_button_header).performClick();
        View second = page(pager, 2);
        choose(second, 1);
        choose(second, 3);
        // Each save moves one page ahead, so before saving question q the pager sits on item q -
        // 1; the sixth save ends the test and starts MySkinActivity.
        for (int q = 2; q <= 6; q++) {
            assertEquals(q - 1, pager.getCurrentItem());
            a.findViewById(R.id.save_button_header).performClick();
            if (q < 6) {
                page(pager, q + 1);
            }
        }
        Intent mySkin = shadowOf(a).getNextStartedActivity();
        assertEquals(MySkinActivity.class.getName(), mySkin.getComponent().getClassName());
        assertEquals(Set.of("出油", "痘痘", "黑头"), prefs().getStringSet("skin_problems", null));
        assertEquals(1, prefs().getInt("skin_test", 0));
        // Chosen option indexes are stored 1-based, so index 3 becomes [4] and indexes 1 and 3
        // become [2, 4].
        waitFor(() -> "[4]".equals(server.user(user).skinTest.get("1")));
        assertEquals("[2, 4]", server.user(user).skinTest.get("2"));

        // MySkinActivity lists the three stored problems, and its retake button restarts the
        // pager.
        Activity skin = Robolectric.buildActivity(MySkinActivity.class, mySkin).setup().get();
        assertEquals(3, ((ListView) skin.findViewById(R.id.problemList)).getAdapter().getCount());
        skin.findViewById(R.id.skin_test_button).performClick();
        Intent retake = shadowOf(skin).getNextStartedActivity();
        assertEquals(SkinTestPagerActivity.class.getName(), retake.getComponent().getClassName());

        // Retaken, the result is that of the new answers alone.
        Activity again = Robolectric.buildActivity(SkinTestPagerActivity.class, retake).setup().get();
        ViewPager pager2 = again.findViewById(R.id.viewpager);
        waitFor(() -> pager2.getAdapter() != null);
        choose(page(pager2, 1), 2);
        // On the retake, only question 1 and question 5 get option 2. The stored problems are
        // replaced by that one result, not merged with the first run.
        for (int q = 1; q <= 6; q++) {
            if (q == 5) {
                choose(page(pager2, 5), 2);
            }
            again.findViewById(R.id.save_button_header).performClick();
            if (q < 6) {
                page(pager2, q + 1);
            }
        }
        assertEquals(Set.of("需要防晒"), prefs().getStringSet("skin_problems", null));
    }

    /**
     * On the 320x240 screen, question 2's list cannot show every option, so row 3 has to be
     * scrolled into view before it is chosen.
     */
    @Test
    @Config(qualifiers = "w320dp-h240dp")
    public void onAShortScreenAScrolledChoiceIsTheOneShownAndChecked() throws Exception {
        int user = loggedInUser();
        Activity a = Robolectric.buildActivity(SkinTestPagerActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        // Question 1 is left unanswered, and save still moves on to question 2.
        a.findViewById(R.id.save_button_header).performClick();
        ListView list = page(pager, 2).findViewById(R.id.choiceListView);
        list.setSelection(3);
        waitFor(() -> list.getFirstVisiblePosition() > 0 && list.getLastVisiblePosition() == 3);
        // Child views are indexed from the first visible row, so position 3 is child 3 minus the
        // first visible position.
        View last = list.getChildAt(3 - list.getFirstVisiblePosition());
        list.performItemClick(last, 3, 3);
        assertEquals("黑头", ((TextView) last.findViewById(R.id.question_description)).getText().toString());
        assertEquals(R.drawable.ic_product_comment1,
                shadowOf(last.findViewById(R.id.choice_button).getBackground()).getCreatedFromResId());
        for (int q = 2; q <= 6; q++) {
            a.findViewById(R.id.save_button_header).performClick();
            if (q < 6) {
                page(pager, q + 1);
            }
        }
        // Choosing the scrolled row records option index 3 as [4] for question 2.
        waitFor(() -> "[4]".equals(server.user(user).skinTest.get("2")));
    }

    @Test
    public void myCommentsAndMyActivitiesListWhatTheUserDid() throws Exception {
        int user = loggedInUser();
        // Two ratings and one applied activity give two commented products and one activity below.
        post("generalComment", "UserID=" + user + "&ProductID=9&GeneralID=5&Description=&Time=t");
        post("generalComment", "UserID=" + user + "&ProductID=3&GeneralID=3&Description=&Time=t");
        post("applyActivity", "UserID=" + user + "&ActivityID=102&type=try&name=a&phone=1&addr=b");
        ActivityController<MyCommentActivity> commentsController = Robolectric.buildActivity(MyCommentActivity.class).setup();
        waitFor(() -> ((PullToRefreshGridView) commentsController.get().findViewById(R.id.gridView)).getRefreshableView().getAdapter() != null);
        // Turned, the screen shows the products loaded before.
        commentsController.recreate();
        Activity comments = commentsController.get();
        PullToRefreshGridView grid = comments.findViewById(R.id.gridView);
        waitFor(() -> grid.getRefreshableView().getAdapter() != null);
        GridView products = grid.getRefreshableView();
        assertEquals(2, products.getAdapter().getCount());
        // Item 0 is product 3, carrying comment type 3, and opens the detail screen; item 1
        // instead shows a toast and starts no screen.
        products.performItemClick(null, 0, 0);
        Intent detail = shadowOf(comments).getNextStartedActivity();
        assertEquals(MyDetailCommentActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("DetailCommentFragment.EXTRA_PRODUCT_ID", 0));
        assertEquals(3, detail.getIntExtra("DetailCommentFragment.EXTRA_COMMENT_TYPE", 0));
        products.performItemClick(null, 1, 1);
        assertEquals("无详细评论！", ShadowToast.getTextOfLatestToast());

        // The header shows the first activity's picture once it is downloaded.
        Cache.getInstance().getLru().evictAll();
        ActivityController<MyActivitiesActivity> activitiesController = Robolectric.buildActivity(MyActivitiesActivity.class).setup();
        Activity activities = activitiesController.get();
        ListView list = activities.findViewById(R.id.tip_list);
        waitFor(() -> list.getAdapter() != null);
        // Only activity 102 was applied for, so the list holds one product, and its picture fills
        // the header.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("保湿霜体验装", ((ActivityProduct) list.getAdapter().getItem(0)).getProductName());
        waitFor(() -> ((ImageView) activities.findViewById(R.id.product_image)).getDrawable() instanceof BitmapDrawable);
        // Left, the screen's download thread ends.
        long running = downloaders();
        activitiesController.pause().stop().destroy();
        waitFor(() -> downloaders() < running);
    }

    @Test
    public void settingsLinksAndLogout() throws Exception {
        loggedInUser();
        // Authorising Weibo and saving an avatar file first lets the test see logout clear both.
        ShareSDK.getPlatform(context(), SinaWeibo.NAME).authorize();
        ImageTools.savePhotoToSDCard(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), DIR, "image_download");
        Activity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        ListView rows = settings.findViewById(R.id.listView);
        // Row 4 is logout; rows 0 to 3 open the four screens in the order of targets.
        assertEquals("注销登录", ((Button) rows.getAdapter().getView(4, null, rows).findViewById(R.id.button_setting_item)).getText().toString());
        // A row reused for another shows that one's label.
        View reused = rows.getAdapter().getView(0, null, rows);
        assertEquals("注销登录", ((Button) rows.getAdapter().getView(4, reused, rows).findViewById(R.id.button_setting_item)).getText().toString());
        Class<?>[] targets = {LinkListActivity.class, AboutActivity.class, LawActivity.class, ContactUsActivity.class};
        for (int i = 0; i < targets.length; i++) {
            rows.performItemClick(null, i, i);
            assertEquals(targets[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
        ActivityController<LinkListActivity> linksController = Robolectric.buildActivity(LinkListActivity.class).setup();
        waitFor(() -> ((ListView) linksController.get().findViewById(R.id.listView)).getAdapter() != null);
        // Turned, the kept screen shows its links again without a second download thread.
        long running = downloaders();
        linksController.recreate();
        Activity links = linksController.get();
        ListView linkList = links.findViewById(R.id.listView);
        waitFor(() -> linkList.getAdapter() != null);
        assertTrue(downloaders() <= running);
        assertEquals(2, linkList.getAdapter().getCount());
        linkList.getAdapter().getView(1, null, linkList).performClick();
        assertTrue(shadowOf(links).getNextStartedActivity().getStringExtra("WebViewActivity.URL").endsWith("/pages/link2.html"));

        // Logout clears every piece of login state set up above, after which the centre again
        // treats the user as logged out.
        rows.performItemClick(null, 4, 4);
        assertEquals("logout", shadowOf(settings).getNextStartedActivity().getStringExtra(TryThankActivity.EXTRA_STRING));
        assertEquals(0, prefs().getInt("interface_code", 0));
        assertNull(prefs().getString("system_id_copy", null));
        assertFalse(prefs().getBoolean("isFirstIn", true));
        assertFalse(ShareSDK.getPlatform(context(), SinaWeibo.NAME).isValid());
        assertNull(ImageTools.getPhotoFromSDCard(DIR, "image_download"));
        Activity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        centre.findViewById(R.id.info_button_user_center).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void takePictureSavesTheAvatarTheScreensShow() throws Exception {
        loggedInUser();
        Activity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        centre.findViewById(R.id.user_image_button_circleimageview).performClick();
        Intent take = shadowOf(centre).getNextStartedActivity();
        assertEquals(0, take.getIntExtra("com.cosmetics.zyd", -1));
        Activity camera = Robolectric.buildActivity(TakePictureActivity.class, take).setup().get();
        camera.findViewById(R.id.take_picture_button).performClick();
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // A solid 40x30 bitmap is returned as the camera's data extra; the saved width of 40 shows
        // it was stored at the size given.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF26BAAA);
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertTrue(camera.isFinishing());
        Bitmap saved = ImageTools.getPhotoFromSDCard(DIR, "image_download");
        assertNotNull(saved);
        assertEquals(40, saved.getWidth());
        // A new centre loads the saved file into its avatar image.
        Activity again = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        assertNotNull(((ImageView) again.findViewById(R.id.user_image_button_circleimageview)).getDrawable());
    }

    @Test
    public void myMessagesListTheMessages() {
        // Messages are opened without logging in, and they show the same ten-row list as
        // MyInfoInnerListActivity.
        Activity a = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        assertEquals(10, ((ListView) a.findViewById(R.id.listView_my_message_fragment)).getAdapter().getCount());
        assertEquals("我的消息", text(a, R.id.title_header));
    }
}
