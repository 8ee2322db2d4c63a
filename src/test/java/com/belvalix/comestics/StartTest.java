/*
 * Checks the launch path and its splash timer. With show_ad at 0, the first launch lands on
 * StartActivity and stores 1, so the second launch lands on MainActivity with its search title.
 * Backing out of BootActivity must leave no delayed start behind.
 */
package com.belvalix.comestics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.belvalix.comestics.entity.CosmeticsApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class StartTest extends AppTestBase {

    @Test
    public void splashLeadsToSetupFirstAndToMainAfter() {
        assertNotNull(CosmeticsApplication.sTypeface);
        assertNotNull(CosmeticsApplication.eTypeface);
        // Zero is written first so that this launch takes the first-run path, which then stores 1.
        prefs().edit().putInt("show_ad", 0).commit();
        Activity first = StartApp.launch();
        assertTrue(first instanceof StartActivity);
        assertEquals(1, prefs().getInt("show_ad", 0));
        Activity second = StartApp.launch();
        assertTrue(second instanceof MainActivity);
        assertEquals("搜索护肤品、彩妆", ((TextView) second.findViewById(R.id.title_header)).getText().toString());
    }

    @Test
    public void backOnTheSplashOpensNothingLater() {
        ActivityController<BootActivity> boot = Robolectric.buildActivity(BootActivity.class).setup();
        boot.get().onBackPressed();
        boot.pause().stop().destroy();
        // Idling the main looper for 3000 ms after destroy lets any posted delayed start run, so a
        // start recorded by then would show here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(boot.get()).getNextStartedActivity());
    }
}
