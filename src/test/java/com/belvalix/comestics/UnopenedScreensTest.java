/*
 * Opens screens that are each built directly from an intent: ProductActivity and
 * ShareProductActivity after products are loaded into ProductLab, MyProductsListActivity with its
 * skincare and makeup tabs, MyFitMeActivity and MyInfoInnerListActivity. The product screens find
 * their product by id in ProductLab, so searched must run first. The static
 * MyProductsListFragment.Type picks the tab that a newly built list screen opens on.
 */
package com.belvalix.comestics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalix.comestics.adapter.FlickrFetchr;
import com.belvalix.comestics.entity.Product;
import com.belvalix.comestics.entity.ProductLab;
import com.belvalix.comestics.fragments.MyProductsListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UnopenedScreensTest extends AppTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The products the app has met, as a search leaves them in ProductLab. */
    private static void searched() {
        // Adds every product the search returns to the shared ProductLab, where the product
        // screens look up their ids.
        for (Product p : new FlickrFetchr().searchItems("", 1, 0, "null")) {
            ProductLab.get(context()).addProduct(p);
        }
    }

    @Test
    public void productAndShareProductShowTheProduct() {
        searched();
        Activity product = Robolectric.buildActivity(ProductActivity.class,
                new Intent().putExtra("criminalintent.CRIME_ID", Integer.valueOf(3))).setup().get();
        assertEquals("特润修护精华露", text(product, R.id.title_header));
        // The score count fills in after loading, so it is awaited rather than read at once.
        waitFor(() -> text(product, R.id.score_count).length() > 0);
        Activity share = Robolectric.buildActivity(ShareProductActivity.class,
                new Intent().putExtra("cosmetics.PRODUCT_ID", Integer.valueOf(2))).setup().get();
        assertEquals("小黑瓶精华肌底液", text(share, R.id.title_header));
        // One share raises BOOT_SHARE_COUNT from unset to "1"; this is the same counter the tips
        // tab caps at five.
        share.findViewById(R.id.share_button).performClick();
        assertEquals("1", prefs().getString("BOOT_SHARE_COUNT", null));
    }

    @Test
    public void myProductsListShowsTheRatedProductsOfEachTab() throws Exception {
        int user = loggedInUser();
        // One rated product per tab: product 1 lands in the skincare grid and product 12 in the
        // makeup grid.
        post("generalComment", "UserID=" + user + "&ProductID=1&GeneralID=5&Description=&Time=t");
        post("generalComment", "UserID=" + user + "&ProductID=12&GeneralID=1&Description=&Time=t");
        // Type 1 makes the screen built next open on the skincare tab.
        MyProductsListFragment.Type = 1;
        Activity a = Robolectric.buildActivity(MyProductsListActivity.class).setup().get();
        GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.gridView)).getRefreshableView();
        waitFor(() -> grid.getAdapter() != null);
        settle();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("灵芝生机焕活洁面乳", ((Product) grid.getAdapter().getItem(0)).getProductName());
        // Switching tabs swaps the items of the same grid, so the grid reference read above stays
        // valid.
        a.findViewById(R.id.caizhuang_button_product_list_fragment).performClick();
        assertEquals("纤长卷翘睫毛膏", ((Product) grid.getAdapter().getItem(0)).getProductName());
        grid.performItemClick(null, 0, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The makeup tab passes its type as the string "2", while the product id is an int extra.
        assertEquals(12, detail.getIntExtra("criminalintent.PRODUCT_ID", 0));
        assertEquals("2", detail.getStringExtra("criminalintent.TYPE"));
        a.findViewById(R.id.hufu_button_product_list_fragment).performClick();
        assertEquals("灵芝生机焕活洁面乳", ((Product) grid.getAdapter().getItem(0)).getProductName());
        // Opened with the makeup tab chosen before, it shows the makeup list.
        MyProductsListFragment.Type = 2;
        Activity makeup = Robolectric.buildActivity(MyProductsListActivity.class).setup().get();
        GridView shown = ((PullToRefreshGridView) makeup.findViewById(R.id.gridView)).getRefreshableView();
        waitFor(() -> shown.getAdapter() != null && shown.getAdapter().getCount() > 0);
        settle();
        assertEquals("纤长卷翘睫毛膏", ((Product) shown.getAdapter().getItem(0)).getProductName());
    }

    @Test
    public void fitMeAndInnerListOpen() {
        assertEquals("适合我的", text(Robolectric.buildActivity(MyFitMeActivity.class).setup().get(), R.id.title_header));
        Activity inner = Robolectric.buildActivity(MyInfoInnerListActivity.class).setup().get();
        // The inner list shows ten rows, the same count as MyMessageActivity in UserCentreTest.
        assertEquals(10, ((ListView) inner.findViewById(R.id.listView_my_message_fragment)).getAdapter().getCount());
    }
}
