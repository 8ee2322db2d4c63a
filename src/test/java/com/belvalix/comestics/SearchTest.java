/*
 * Drives the product search screens end to end under Robolectric, using the server field from
 * AppTestBase. The tests cover typing a query and reading it back from the saved history, listing
 * results for a key and a type, and sorting and opening those results. They also cover filtering
 * by brand or by checked parts, and adding a product the search did not find. The helpers
 * results() and shown() build a result activity from the two extras and read the product names out
 * of its grid adapter. Each test goes on from there by clicking views and reading the intents the
 * shadows record. The file searchHistory.json in DIR is the state shared across tests, so it is
 * deleted before each one.
 */
package com.belvalix.comestics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvalix.comestics.entity.Product;
import com.belvalix.comestics.fragments.ProductSearchResultListFragment;
import com.belvalix.comestics.fragments.SearchHistoryListFragment;
import com.belvalix.comestics.quickscroll.QuickScroll;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchTest extends AppTestBase {

    @Before
    public void forgetTheHistory() {
        // The history file outlives a test, so without this delete the history count of 1 checked
        // below would depend on which tests ran earlier.
        new File(DIR, "searchHistory.json").delete();
    }

    /**
     * Builds a result screen for a key and type as the search screen sends them, as strings in two
     * extras. It returns the screen only once the condition given to waitFor holds: the
     * pull-to-refresh grid's inner GridView has an adapter. shown() reads that adapter with no
     * null check, so callers rely on this.
     */
    private static Activity results(String key, String type) {
        Intent intent = new Intent(context(), ProductSearchResualtActivity.class)
                .putExtra(ProductSearchResualtActivity.EXTRA_SEARCH_KEY, key)
                .putExtra(ProductSearchResualtActivity.EXTRA_SEARCH_TYPE, type);
        Activity a = Robolectric.buildActivity(ProductSearchResualtActivity.class, intent).setup().get();
        waitFor(() -> ((PullToRefreshGridView) a.findViewById(R.id.gridView)).getRefreshableView().getAdapter() != null);
        return a;
    }

    /**
     * Reads the product name of each adapter row in order, so a test can compare the whole result
     * list, order included, with List.of(...); an empty result gives an empty list.
     */
    private static List<String> shown(Activity a) {
        ListAdapter adapter = ((PullToRefreshGridView) a.findViewById(R.id.gridView)).getRefreshableView().getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((Product) adapter.getItem(i)).getProductName());
        }
        return names;
    }

    @Test
    public void searchKeepsHistoryAndSearchesAgain() {
        // The search screen starts with the extra "criminalintent.SearchTypeId" at 0, and its
        // controller is kept so the screen can be paused and resumed later.
        ActivityController<SearchProductActivity> c = Robolectric.buildActivity(SearchProductActivity.class,
                new Intent().putExtra("criminalintent.SearchTypeId", 0)).setup();
        SearchProductActivity a = c.get();
        ((EditText) a.findViewById(R.id.search_text)).setText("粉底");
        ((Spinner) a.findViewById(R.id.search_spinner)).setSelection(1);
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // later call reads the next screen started.
        a.findViewById(R.id.search_button).performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals("粉底", search.getStringExtra(ProductSearchResualtActivity.EXTRA_SEARCH_KEY));
        // Spinner position 1 goes out as the type string "2", not as the position itself.
        assertEquals("2", search.getStringExtra(ProductSearchResualtActivity.EXTRA_SEARCH_TYPE));
        // The history file is looked for only after the pause and resume, so the history must be
        // on disk by then.
        c.pause().resume();
        assertTrue(new File(DIR, "searchHistory.json").exists());

        // A new search screen reads the history back; its row searches again.
        SearchProductActivity again = Robolectric.buildActivity(SearchProductActivity.class).setup().get();
        ListView history = ((SearchHistoryListFragment) again.getFragmentManager().findFragmentById(R.id.history_container)).getListView();
        assertEquals(1, history.getAdapter().getCount());
        // The single history row joins a label and the key with one space; clicking it must send
        // the same key "粉底" and type "2" as the typed search.
        assertEquals("彩妆 粉底", history.getAdapter().getItem(0));
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        Intent fromHistory = shadowOf(again).getNextStartedActivity();
        assertEquals("粉底", fromHistory.getStringExtra(ProductSearchResualtActivity.EXTRA_SEARCH_KEY));
        assertEquals("2", fromHistory.getStringExtra(ProductSearchResualtActivity.EXTRA_SEARCH_TYPE));
        // The clear button must empty the very adapter already held in history, which is not
        // looked up again.
        again.findViewById(R.id.clear_button).performClick();
        assertEquals(0, history.getAdapter().getCount());
    }

    @Test
    public void resultsHoldTheKeyWithinTheTypeAndSort() {
        // Key "粉底" within type "2" gives exactly these two products, in this order.
        Activity a = results("粉底", "2");
        assertEquals(List.of("轻透粉底液", "恒久完美粉底液"), shown(a));
        // An empty key keeps every product of type "1", seven with the server's data.
        assertEquals(7, shown(results("", "1")).size());

        Activity all = results("", "1");
        // The first search, still open below the later ones, opens its own products.
        ((GridView) ((PullToRefreshGridView) a.findViewById(R.id.gridView)).getRefreshableView())
                .performItemClick(null, 1, 1);
        // Position 1 of the first screen's grid must open product id 10, even though two newer
        // result screens were built after it.
        assertEquals(10, shadowOf(a).getNextStartedActivity().getIntExtra("criminalintent.PRODUCT_ID", -1));
        // items is taken before any sort and read after it, so the sort must reorder this same
        // mItems list in place; if the fragment assigned a new list, these checks would read the
        // old order.
        List<Product> items = ((ProductSearchResultListFragment) all.getFragmentManager().findFragmentByTag("product_list")).mItems;
        all.findViewById(R.id.price_button).performClick();
        ListView sort = all.findViewById(R.id.listView);
        assertEquals(View.VISIBLE, sort.getVisibility());
        // With the price button, sort row 1 orders prices from highest to lowest; each adjacent
        // pair is checked, and a failure message shows the whole price list.
        sort.performItemClick(null, 1, 1);
        List<Integer> prices = new ArrayList<>();
        for (Product p : items) {
            prices.add(p.getPrice());
        }
        for (int i = 1; i < prices.size(); i++) {
            assertTrue(prices.toString(), prices.get(i - 1) >= prices.get(i));
        }
        all.findViewById(R.id.people_button).performClick();
        // With the people button, sort row 0 orders by like count from lowest to highest.
        sort.performItemClick(null, 0, 0);
        for (int i = 1; i < items.size(); i++) {
            assertTrue(items.get(i - 1).getLike() <= items.get(i).getLike());
        }
        ((GridView) ((PullToRefreshGridView) all.findViewById(R.id.gridView)).getRefreshableView())
                .performItemClick(null, 0, 0);
        Intent detail = shadowOf(all).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first grid position after sorting opens the first item of the sorted list, matched
        // by its id.
        assertEquals(items.get(0).getId(), detail.getIntExtra("criminalintent.PRODUCT_ID", -1));
    }

    @Test
    public void aBrandFilterKeepsThatBrandsProducts() {
        Activity a = results("", "1");
        a.findViewById(R.id.filter_button).performClick();
        Intent toFilter = shadowOf(a).getNextStartedActivity();
        // The filter is started with the same type string the results screen was given.
        assertEquals("1", toFilter.getStringExtra(FilterActivity.EXTRA_TYPE));
        Activity filter = Robolectric.buildActivity(FilterActivity.class, toFilter).setup().get();
        waitFor(() -> ((ListView) filter.findViewById(R.id.listView)).getAdapter() != null);
        ListView brands = filter.findViewById(R.id.listView);
        // Type "1" lists eight brands.
        assertEquals(8, brands.getAdapter().getCount());
        // The letter column shows every brand's letter; touching the strip at a row shows its letter.
        ViewGroup root = (ViewGroup) brands.getParent();
        // The letter column is the last child of the brand list's parent; its height is waited for
        // because the letters can only be checked once it has been laid out.
        ViewGroup letters = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
        waitFor(() -> letters.getHeight() > 0);
        // Seven letters for eight brands, and each letter must have a height and end inside the
        // column.
        assertEquals(7, letters.getChildCount());
        for (int i = 0; i < letters.getChildCount(); i++) {
            View letter = letters.getChildAt(i);
            assertTrue(letter.getHeight() > 0 && letter.getBottom() <= letters.getHeight());
        }
        QuickScroll strip = filter.findViewById(R.id.quickscroll);
        // A down event at x 1, one pixel above the strip's bottom, lands on the last letter; after
        // settle() the strip's first child shows "Y".
        strip.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, strip.getHeight() - 1, 0));
        settle();
        assertEquals("Y", ((TextView) strip.getChildAt(0)).getText().toString());
        // Clicking brand row 0 checks it, which assertRowsShowTheirOwnCheck then reads back.
        brands.performItemClick(brands.getAdapter().getView(0, null, brands), 0, 0);
        assertRowsShowTheirOwnCheck(brands, R.id.chinese_name);
        // The other tabs show the server's procedures and effects.
        filter.findViewById(R.id.filter_procedure).performClick();
        // Opening the procedure tab fills its list with six rows.
        waitFor(() -> ((ListView) filter.findViewById(R.id.skin_list)).getAdapter() != null
                && ((ListView) filter.findViewById(R.id.skin_list)).getAdapter().getCount() == 6);
        ListView procedures = filter.findViewById(R.id.skin_list);
        procedures.performItemClick(procedures.getAdapter().getView(0, null, procedures), 0, 0);
        assertRowsShowTheirOwnCheck(procedures, R.id.list_item_text_view);
        // Row 0 is clicked a second time before leaving the tab; only the brand list is checked in
        // the result below.
        procedures.performItemClick(procedures.getAdapter().getView(0, null, procedures), 0, 0);
        filter.findViewById(R.id.filter_effect).performClick();
        // The effect grid exists only after its tab is opened, hence the null check before its
        // five rows are counted.
        waitFor(() -> filter.findViewById(R.id.effect_gridView) != null
                && ((GridView) filter.findViewById(R.id.effect_gridView)).getAdapter().getCount() == 5);
        filter.findViewById(R.id.save_button_header).performClick();
        // Save answers with result code 1 and puts the checked brand row's value "6" under
        // "brand".
        assertEquals(1, shadowOf(filter).getResultCode());
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals(List.of("6"), result.getStringArrayListExtra("brand"));
        // Handing that result to the results screen under the same request intent must narrow its
        // grid to the one product kept by the brand filter.
        shadowOf(a).receiveResult(toFilter, 1, result);
        assertEquals(List.of("水磁场保湿霜"), shown(a));
    }

    /** Row 0 is checked: bound again it shows so, and reused for row 1 it shows row 1's state. */
    private static void assertRowsShowTheirOwnCheck(ListView list, int textId) {
        // Binding with no view to reuse gives a fresh row; the text color marks the state, #26BAAA
        // when checked and #B3B3B3 when not.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(Color.parseColor("#26BAAA"), ((TextView) row.findViewById(textId)).getCurrentTextColor());
        // Passing the checked row back as the view to reuse makes the adapter set the color for
        // row 1 anew instead of leaving row 0's.
        row = list.getAdapter().getView(1, row, list);
        assertEquals(Color.parseColor("#B3B3B3"), ((TextView) row.findViewById(textId)).getCurrentTextColor());
    }

    @Test
    public void makeupFilterReturnsThePartsCheckedBeforeAnyAnswer() {
        // Every AsyncTask is queued in fetches and none of them is run, so no server answer
        // reaches the filter during this test.
        List<Runnable> fetches = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        Activity filter = Robolectric.buildActivity(FilterActivity.class,
                new Intent(context(), FilterActivity.class).putExtra(FilterActivity.EXTRA_TYPE, "2")).setup().get();
        filter.findViewById(R.id.filter_effect).performClick();
        waitFor(() -> filter.findViewById(R.id.effect_gridView) != null);
        GridView parts = filter.findViewById(R.id.effect_gridView);
        // Type "2" shows three parts in the effect grid even with no server answer.
        assertEquals(3, parts.getAdapter().getCount());
        CheckBox eyes = parts.getAdapter().getView(1, null, parts).findViewById(R.id.effect_item);
        assertEquals("眼部彩妆", eyes.getText().toString());
        // Checking the part at position 1 must put "2" under "effect" in the result.
        eyes.performClick();
        filter.findViewById(R.id.save_button_header).performClick();
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals(List.of("2"), result.getStringArrayListExtra("effect"));
        // With the brand fetch never run, "brand" is still an empty list rather than absent.
        assertEquals(List.of(), result.getStringArrayListExtra("brand"));
    }

    @Test
    public void anAddedProductReachesTheServer() throws Exception {
        // A key no product matches gives an empty grid, the case this test adds a product from.
        Activity a = results("没有的东西", "1");
        assertEquals(0, shown(a).size());
        // With no user yet, the click starts StartActivity; only after loggedInUser() and a result
        // of 1 from it does the screen start AddProductActivity.
        a.findViewById(R.id.l1).performClick();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), login.getComponent().getClassName());
        loggedInUser();
        shadowOf(a).receiveResult(login, 1, null);
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(AddProductActivity.class.getName(), add.getComponent().getClassName());

        ActivityController<AddProductActivity> formController = Robolectric.buildActivity(AddProductActivity.class, add).setup();
        Activity form = formController.get();
        // The product's picture, picked from the gallery.
        form.findViewById(R.id.upload_picture_layout).performClick();
        Intent take = shadowOf(form).getNextStartedActivity();
        // The picture screen is asked for with "com.cosmetics.zyd" set to 1.
        assertEquals(1, take.getIntExtra("com.cosmetics.zyd", -1));
        // The form is paused while the picture screen runs and resumed after that screen finishes,
        // the lifecycle order Android gives, so the form shows the picture on resume.
        formController.pause();
        Activity picture = Robolectric.buildActivity(TakePictureActivity.class, take).setup().get();
        picture.findViewById(R.id.choose_picture_button).performClick();
        Intent pick = shadowOf(picture).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 30 by 20 PNG written to a temp file is handed back as the picked image's Uri.
        File picked = File.createTempFile("picked", ".png");
        Bitmap photo = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(picture.isFinishing());
        // After resume the form's image holds a bitmap 500 wide, so the 30 by 20 picture is scaled
        // rather than kept at its size.
        formController.resume();
        // It is shown cropped round.
        assertEquals(500, ((BitmapDrawable) ((ImageView) form.findViewById(R.id.upload_image)).getDrawable()).getBitmap().getWidth());

        // Field ids are looked up by name. The server receives two of them under other keys,
        // descri as description and volume as volum, as the checks below show.
        String[][] fields = {{"brandEn", "Fresh"}, {"brandCh", "馥蕾诗"}, {"prodName", "红茶面膜"}, {"price", "420"},
                {"descri", "紧致"}, {"volume", "100ml"}};
        for (String[] f : fields) {
            ((EditText) form.findViewById(form.getResources().getIdentifier(f[0], "id", form.getPackageName()))).setText(f[1]);
        }
        form.findViewById(R.id.save_button_header).performClick();
        waitFor(() -> !server.addedProducts.isEmpty());
        // The last added product is read, so earlier additions in server.addedProducts do not
        // affect the checks.
        Map<String, String> added = server.addedProducts.get(server.addedProducts.size() - 1);
        assertEquals("Fresh", added.get("englishName"));
        assertEquals("馥蕾诗", added.get("chineseName"));
        assertEquals("红茶面膜", added.get("productName"));
        assertEquals("420", added.get("price"));
        assertEquals("紧致", added.get("description"));
        assertEquals("100ml", added.get("volum"));
        Intent thanks = shadowOf(form).getNextStartedActivity();
        assertEquals(AddProductResultActivity.class.getName(), thanks.getComponent().getClassName());
        // Result 1 from the thanks screen keeps the form open; result 0 finishes it.
        shadowOf(form).receiveResult(thanks, 1, null);
        assertTrue(!form.isFinishing());
        shadowOf(form).receiveResult(thanks, 0, null);
        assertTrue(form.isFinishing());
    }
}
