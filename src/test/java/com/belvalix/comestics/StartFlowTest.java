/*
 * Walks the first-run flow of StartActivity. A login step comes first, then a wizard of fragments
 * tagged gender, year, skin, skinBudget, cosmeticsBudget and job, which ends by starting
 * MainActivity. Each choice is then checked in the preferences that prefs() reads. step() finds a
 * step by tag once it is resumed with a view, next() saves one step and checks that back returns
 * to it, and throughTheWizard() chains them. The last tests open InfoPickerActivity alone for each
 * picker type through pick(), which returns the result code together with the result data.
 * StartActivity keeps its wizard fragments in static fields, so these are cleared before each
 * test.
 */
package com.belvalix.comestics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

public class StartFlowTest extends AppTestBase {

    @Before
    public void forgetEarlierWizards() {
        // Static fields are not reset by building a new activity, so without this a fragment held
        // from an earlier test could still be there when the next wizard starts.
        StartActivity.genderFragment = null;
        StartActivity.yearFragment = null;
        StartActivity.skinFragment = null;
        StartActivity.skinBudgetFragment = null;
        StartActivity.cosmeticsBudgetFragment = null;
    }

    private static View step(Activity a, String tag) {
        // A step counts as reached only when its fragment is found by tag, is resumed and has a
        // view, because its buttons are looked up in that view.
        waitFor(() -> {
            Fragment f = a.getFragmentManager().findFragmentByTag(tag);
            return f != null && f.isResumed() && f.getView() != null;
        });
        return a.getFragmentManager().findFragmentByTag(tag).getView();
    }

    private static void save(View step) {
        step.findViewById(R.id.save_button_header).performClick();
    }

    /** Saves the step, checks that back on the next one returns to it, and goes on again. */
    private static View next(Activity a, String from, String to) {
        // The to-step view is looked up again after back and save, because the view shown before
        // back may no longer be the current one.
        save(step(a, from));
        step(a, to).findViewById(R.id.back_button_header).performClick();
        save(step(a, from));
        return step(a, to);
    }

    /** From the gender step to MainActivity, choosing a value at each step. */
    private static void throughTheWizard(StartActivity a) {
        View gender = step(a, "gender");
        gender.findViewById(R.id.male).performClick();
        assertEquals("男", ((TextView) gender.findViewById(R.id.gender_text)).getText().toString());
        View year = next(a, "gender", "year");
        ((WheelView) year.findViewById(R.id.year)).setCurrentItem(25, true);
        View skin = next(a, "year", "skin");
        skin.findViewById(R.id.sha_mo_button).performClick();
        View skinBudget = next(a, "skin", "skinBudget");
        ((WheelView) skinBudget.findViewById(R.id.hour)).setCurrentItem(7, true);
        View cosmetics = next(a, "skinBudget", "cosmeticsBudget");
        ((WheelView) cosmetics.findViewById(R.id.hour)).setCurrentItem(16, true);
        View job = next(a, "cosmeticsBudget", "job");
        ((WheelView) job.findViewById(R.id.hour)).setCurrentItem(0, true);
        // The job step is the last one: its save starts MainActivity rather than another step, so
        // it is saved directly instead of through next().
        job.findViewById(R.id.save_button_header).performClick();
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("男", prefs().getString("gender", null));
        assertEquals("1985", prefs().getString("year", null));
        assertEquals("沙漠", prefs().getString("skin_type", null));
        assertEquals("1000", prefs().getString("skin", null));
        assertEquals("壕", prefs().getString("cos", null));
        assertEquals("学生", prefs().getString("job", null));
    }

    @Test
    public void firstRunLoggedInThroughAPlatform() {
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Logging in with weibo must store a system id and interface code 1, also kept as the
        // string "1" under BOOT_INTERFACE_TYPE.
        step(a, "login").findViewById(R.id.weibo_button).performClick();
        throughTheWizard(a);
        assertNotNull(prefs().getString("system_id_copy", null));
        assertEquals(1, prefs().getInt("interface_code", 0));
        assertEquals("1", prefs().getString("BOOT_INTERFACE_TYPE", null));
    }

    @Test
    public void firstRunWithoutLogin() {
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        step(a, "login").findViewById(R.id.skip_button).performClick();
        throughTheWizard(a);
        // Skipping login leaves interface code 0.
        assertEquals(0, prefs().getInt("interface_code", 0));
    }

    @Test
    public void gatedLoginStoresTheUserAndReturnsOne() throws Exception {
        // With relogin set to 1, StartActivity acts as a login gate. After the QQ login it
        // finishes with result 1 instead of going on to the wizard, and it resets relogin to 0.
        prefs().edit().putInt("relogin", 1).commit();
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        step(a, "login").findViewById(R.id.qq_button).performClick();
        waitFor(a::isFinishing);
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals(2, prefs().getInt("interface_code", 0));
        assertEquals("2", prefs().getString("BOOT_INTERFACE_TYPE", null));
        assertEquals("QQ用户", prefs().getString("user_name", null));
        assertEquals(0, prefs().getInt("relogin", 0));
        String id = prefs().getString("system_id_copy", null);
        // The icon path and the credit are both keyed by the stored id; the credit must equal the
        // server's answer to getUserCredit for that id.
        assertEquals("/cosmeticsandroid/images/user" + id + ".png", prefs().getString("user_icon", null));
        assertEquals(post("getUserCredit", "UserID=" + id), prefs().getString("user_credit", null));
        // The same account is the same user the next time.
        prefs().edit().putInt("relogin", 1).commit();
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        step(again, "login").findViewById(R.id.qq_button).performClick();
        waitFor(again::isFinishing);
        // A second login with the same account must keep the same id.
        assertEquals(id, prefs().getString("system_id_copy", null));
    }

    @Test
    public void theYearShownIsTheYearSaved() {
        // Saving the year step without turning the wheel stores the current year minus 20. The
        // picker opened after it, also untouched, must return that same year.
        String shown = "" + (Calendar.getInstance().get(Calendar.YEAR) - 20);
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        step(a, "login").findViewById(R.id.skip_button).performClick();
        save(step(a, "gender"));
        save(step(a, "year"));
        step(a, "skin");
        assertEquals(shown, prefs().getString("year", null));
        assertEquals(shown, pick("year", true, 0, 0).getStringExtra("YearPickerFragment"));
    }

    /**
     * A wheelId of 0 leaves the picker's wheel where it opens. The picker must finish on either
     * button. On save, the result code is added to the result data; on back, a fresh intent
     * holding only the code is returned.
     */
    private static Intent pick(String type, boolean choose, int wheelId, int item) {
        Intent intent = new Intent(context(), InfoPickerActivity.class).putExtra(InfoPickerActivity.INFO_PICKER_ACTIVITY, type);
        Activity a = Robolectric.buildActivity(InfoPickerActivity.class, intent).setup().get();
        if (wheelId != 0) {
            ((WheelView) a.findViewById(wheelId)).setCurrentItem(item, true);
        }
        a.findViewById(choose ? R.id.save_button_header : R.id.back_button_header).performClick();
        assertTrue(a.isFinishing());
        int code = shadowOf(a).getResultCode();
        Intent data = shadowOf(a).getResultIntent();
        return choose ? data.putExtra("code", code) : new Intent().putExtra("code", code);
    }

    @Test
    public void eachPickerReturnsItsValueAndBackCancels() {
        // Each picker type answers under its own extra key, but price_range shares
        // CityFragment_EXTRA with city.
        assertEquals("1500", pick("skin", true, R.id.hour, 8).getStringExtra("SkinBudgetFragment_EXTRA"));
        assertEquals("200", pick("cosmetics", true, R.id.cosmetics_budget_wheel, 1).getStringExtra("CosmeticsBudgetFragment_EXTRA"));
        // Some pickers also store their value: cosmetics under cos, city under city, and
        // choose_skin under skin_type.
        assertEquals("200", prefs().getString("cos", null));
        Intent city = pick("city", true, R.id.province_wheel, 2);
        assertEquals("广东 广州", city.getStringExtra("CityFragment_EXTRA"));
        assertEquals(1, city.getIntExtra("code", 0));
        assertEquals("广东 广州", prefs().getString("city", null));
        assertEquals("男", pick("gender", true, R.id.hour, 0).getStringExtra("GenderFragment_EXTRA"));
        assertEquals("学生", pick("job", true, R.id.hour, 0).getStringExtra("JobFragment_EXTRA"));
        assertEquals("100-300", pick("price_range", true, R.id.province_wheel, 1).getStringExtra("CityFragment_EXTRA"));
        Intent year = pick("year", true, R.id.cosmetics_budget_wheel, 40);
        assertEquals("2000", year.getStringExtra("YearPickerFragment"));
        // The year picker answers with RESULT_FIRST_USER, which is 1, the same code the city
        // picker returns.
        assertEquals(Activity.RESULT_FIRST_USER, year.getIntExtra("code", 0));
        assertEquals("混合", pick("choose_skin", true, R.id.cosmetics_budget_wheel, 3).getStringExtra("SKINTYPEPickerFragment"));
        for (String type : new String[] {"skin", "cosmetics", "city", "gender", "job", "price_range", "year", "choose_skin"}) {
            // Back on every type must answer RESULT_CANCELED; the type is used as the failure
            // message.
            assertEquals(type, Activity.RESULT_CANCELED, pick(type, false, 0, 0).getIntExtra("code", -1));
        }
        assertEquals("混合", prefs().getString("skin_type", null));
    }
}
