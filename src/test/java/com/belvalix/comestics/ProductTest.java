/*
 * Exercises the product screens under Robolectric on a 360×640 dp phone configuration. It checks
 * the recommendation list in both tabs and across recreation, and the detail screen with scores,
 * comments and sharing. A five rating earns one credit, after which the comment button refuses a
 * repeat and, with fifteen products in the rated set, any rating. A three rating stores per-item
 * seek bars and text that a read-only screen shows again. Screens left before their fetches finish
 * must do nothing visible.
 */
package com.belvalix.comestics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belvalix.comestics.entity.Product;
import com.belvalix.comestics.fragments.ProductListFragment;
import com.belvalix.comestics.view.ExpandableHeightGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.HashSet;
import java.util.Set;

/** On a phone screen, where the rating shows all its items at once. */
@Config(qualifiers = "w360dp-h640dp")
public class ProductTest extends AppTestBase {

    /**
     * Type is a static that the list screen uses, so it is set before setup. The method returns
     * once the list's adapter is in place.
     */
    private static ListView recommendations(int type) {
        ProductListFragment.Type = type;
        Activity a = Robolectric.buildActivity(ProductListActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Opens a product detail with id and type extras. It waits for both the comment grid's adapter
     * and the score count, since each loads in the background.
     */
    private static Activity detail(int id, String type) {
        Intent intent = new Intent(context(), ProductDetailActivity.class)
                .putExtra("criminalintent.PRODUCT_ID", id).putExtra("criminalintent.TYPE", type);
        Activity a = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        waitFor(() -> ((ExpandableHeightGridView) a.findViewById(R.id.expandgridViewcomment)).getAdapter() != null
                && !text(a, R.id.score_count).isEmpty());
        return a;
    }

    @Test
    public void recommendationsListBothTabsAndOpenAProduct() {
        // Sets Type to 1 and builds one list screen before the screen that is then turned.
        recommendations(1);
        // Turned, the kept screen shows the list it loaded.
        ActivityController<ProductListActivity> turned = Robolectric.buildActivity(ProductListActivity.class).setup();
        waitFor(() -> ((ListView) turned.get().findViewById(R.id.listView)).getAdapter() != null);
        // After recreation the adapter is checked with no wait, so the loaded list must survive
        // the configuration change.
        turned.recreate();
        ListView list = turned.get().findViewById(R.id.listView);
        assertTrue(list.getAdapter() != null);
        assertEquals(View.VISIBLE, ((View) list.getParent()).getRootView().findViewById(R.id.background_view).getVisibility());
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("水磁场保湿霜", ((Product) list.getAdapter().getItem(6)).getProductName());
        Product first = (Product) list.getAdapter().getItem(0);
        assertEquals(1, first.getProcedureId());
        // A null convertView makes the adapter inflate a fresh row, so the row's binding is
        // checked directly.
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(row.findViewById(R.id.backGroundButton).getBackground() instanceof GradientDrawable);
        assertEquals("Step1", ((TextView) row.findViewById(R.id.stepNum)).getText().toString());
        // Switching tabs reloads the list. It still holds seven items but ends with a different
        // product, and the step label restarts at Step1.
        list.getRootView().findViewById(R.id.caizhuang_button_product_list_fragment).performClick();
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("丝绒哑光口红", ((Product) list.getAdapter().getItem(6)).getProductName());
        assertEquals("Step1", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.stepNum)).getText().toString());
        // Clicking row 0 after the switch starts the detail screen with type "2" and that row's
        // product id.
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("criminalintent.TYPE"));
        assertEquals(((Product) list.getAdapter().getItem(0)).getId(), open.getIntExtra("criminalintent.PRODUCT_ID", 0));
    }

    @Test
    public void detailShowsScoresCommentsAndShares() {
        recommendations(1);
        // Uses product 2, whose seed ratings give the total of 90 shown in number1.
        Activity a = detail(2, "1");
        assertEquals("小黑瓶精华肌底液", text(a, R.id.title_header));
        assertEquals("760", text(a, R.id.price_text));
        assertEquals("30ml", text(a, R.id.volume_text));
        assertEquals("2", text(a, R.id.score_count));
        assertEquals("2", text(a, R.id.user_count));
        assertEquals("总分", text(a, R.id.circletext1));
        assertEquals("90", text(a, R.id.number1));
        assertEquals("保湿", text(a, R.id.circletext2));
        assertEquals(View.GONE, a.findViewById(R.id.layout).getVisibility());
        // The score layout stays gone until the score button is pressed.
        a.findViewById(R.id.product_detail_score_button).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout).getVisibility());
        assertEquals("用了一个月，皮肤明显细腻了",
                ((com.belvalix.comestics.entity.Comment) ((ExpandableHeightGridView) a.findViewById(R.id.expandgridViewcomment))
                        .getAdapter().getItem(0)).getDescription());

        a.findViewById(R.id.share_button).performClick();
        // One share takes the share count from absent to "1" and saves the product picture as
        // <id>.png under DIR.
        assertEquals("1", prefs().getString("BOOT_SHARE_COUNT", null));
        waitFor(() -> new File(DIR, "2.png").exists());
        // A share whose picture arrives after the screen was left shows nothing.
        List<Runnable> fetches = new ArrayList<>();
        // From here AsyncTasks are only queued. They run by hand after this second screen is
        // destroyed, and the run must stay silent.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        ActivityController<ProductDetailActivity> left = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent(context(), ProductDetailActivity.class).putExtra("criminalintent.PRODUCT_ID", 2)
                        .putExtra("criminalintent.TYPE", "1")).setup();
        left.get().findViewById(R.id.share_button).performClick();
        left.pause().stop().destroy();
        for (Runnable fetch : fetches) {
            fetch.run();
        }
        settle();
        // With the share count at 5, a further share starts the thanks screen with "share_already"
        // instead of sharing.
        prefs().edit().putString("BOOT_SHARE_COUNT", "5").commit();
        a.findViewById(R.id.share_button).performClick();
        assertEquals("share_already", shadowOf(a).getNextStartedActivity().getStringExtra(TryThankActivity.EXTRA_STRING));
    }

    /**
     * Presses the comment button and returns the intent it started, removing that intent from
     * Robolectric's record.
     */
    private static Intent commentButton(Activity detail) {
        detail.findViewById(R.id.product_comment_button).performClick();
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void ratingFiveCountsAndCreditsOnceADay() throws Exception {
        recommendations(1);
        Activity a = detail(4, "1");
        // Before login, the comment button sends the user to StartActivity.
        assertEquals(StartActivity.class.getName(), commentButton(a).getComponent().getClassName());
        int user = loggedInUser();
        // Reads the server's comment count before rating so that an increase of exactly one can be
        // checked.
        String before = post("getCommentNumber", "ProductID=4");
        Intent rate = commentButton(a);
        assertEquals(ProductCommentActivity.class.getName(), rate.getComponent().getClassName());
        Activity comment = Robolectric.buildActivity(ProductCommentActivity.class, rate).setup().get();
        // A five-star choice saves directly and leads to the thanks screen with 1 point.
        comment.findViewById(R.id.layout5).performClick();
        comment.findViewById(R.id.save_button_header).performClick();
        // Saving runs in the background. peek leaves the intent in place for the
        // getNextStartedActivity call that follows.
        waitFor(() -> shadowOf(comment).peekNextStartedActivity() != null);
        Intent thanks = shadowOf(comment).getNextStartedActivity();
        assertEquals("1", thanks.getStringExtra(CommentThanksActivity.EXTRA_POINTS));
        assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(post("getCommentNumber", "ProductID=4")));
        // The credit of 1 is on both the server and the local user_credit.
        assertEquals(1, server.user(user).credit);
        assertEquals("1", prefs().getString("user_credit", null));
        assertEquals("already", commentButton(a).getStringExtra(TryThankActivity.EXTRA_STRING));
        // Fifteen other ids, 100 through 114, replace the set, so product 4 is no longer in it.
        // The button still answers "enough" instead of offering a rating.
        Set<String> fifteen = new HashSet<>();
        for (int i = 100; i < 115; i++) {
            fifteen.add("" + i);
        }
        prefs().edit().putStringSet("BOOT_COMMENT_SET", fifteen).commit();
        assertEquals("enough", commentButton(a).getStringExtra(TryThankActivity.EXTRA_STRING));
    }

    @Test
    public void ratingThreeStoresScoresAndTextShownAgain() throws Exception {
        recommendations(1);
        int user = loggedInUser();
        Activity a = detail(6, "1");
        Activity comment = Robolectric.buildActivity(ProductCommentActivity.class, commentButton(a)).setup().get();
        // Three stars lead to the detailed rating screen, which receives 3 as the comment type.
        comment.findViewById(R.id.layout3).performClick();
        comment.findViewById(R.id.save_button_header).performClick();
        Intent toDetail = shadowOf(comment).getNextStartedActivity();
        assertEquals(DetailCommentActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals(3, toDetail.getIntExtra("DetailCommentFragment.EXTRA_COMMENT_TYPE", 0));

        Activity detailed = Robolectric.buildActivity(DetailCommentActivity.class, toDetail).setup().get();
        ListView items = detailed.findViewById(R.id.comment_list);
        // All four item rows, one seek bar each, must be laid out before progress is set.
        waitFor(() -> items.getAdapter() != null && items.getChildCount() == 4);
        int[] progress = {90, 70, 10, 50};
        for (int i = 0; i < 4; i++) {
            ((SeekBar) items.getChildAt(i).findViewById(R.id.seekBar)).setProgress(progress[i]);
        }
        // A row bound again keeps its rating.
        View first = items.getAdapter().getView(0, items.getChildAt(0), items);
        assertEquals(90, ((SeekBar) first.findViewById(R.id.seekBar)).getProgress());
        ((EditText) detailed.findViewById(R.id.t2)).setText("很清爽");
        detailed.findViewById(R.id.save_button_header).performClick();
        waitFor(() -> shadowOf(detailed).peekNextStartedActivity() != null);
        assertEquals("5", shadowOf(detailed).getNextStartedActivity().getStringExtra(CommentThanksActivity.EXTRA_POINTS));
        // A detailed rating earns 5 points, which are checked on the server and then in the local
        // user_credit.
        waitFor(() -> server.user(user).credit == 5);
        waitFor(() -> "5".equals(prefs().getString("user_credit", null)));
        // Product 6 is added to BOOT_COMMENT_SET.
        assertTrue(prefs().getStringSet("BOOT_COMMENT_SET", new HashSet<>()).contains("6"));

        // Opened again, the rating shows what was stored, though it arrives before the items.
        List<Runnable> fetches = new ArrayList<>();
        // Queues the fetches so the test chooses the order in which they finish.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        Activity again = Robolectric.buildActivity(MyDetailCommentActivity.class, new Intent()
                .putExtra("DetailCommentFragment.EXTRA_COMMENT_TYPE", 3).putExtra("DetailCommentFragment.EXTRA_PRODUCT_ID", 6)).setup().get();
        ListView shown = again.findViewById(R.id.comment_list);
        // Runs the stored rating, at index 1, ahead of the item list. After that removal the list
        // is at index 0.
        fetches.remove(1).run();
        waitFor(() -> "很清爽".equals(((EditText) again.findViewById(R.id.t2)).getText().toString()));
        fetches.remove(0).run();
        waitFor(() -> shown.getChildCount() == 4);
        // Opened this way, the screen is read-only and has no save button.
        assertEquals(View.GONE, again.findViewById(R.id.save_button_header).getVisibility());
        int[] stored = {100, 80, 0, 60};
        for (int i = 0; i < 4; i++) {
            // Each seek bar shows the stored value for its row, even though the rating arrived
            // before the rows existed.
            assertEquals(stored[i], ((SeekBar) shown.getChildAt(i).findViewById(R.id.seekBar)).getProgress());
        }
    }
}
