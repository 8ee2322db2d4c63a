/*
 * Base for the Robolectric tests. Before each test it starts a local CosmeticsServer once per
 * process, publishes its address in the cosmetics.server system property, deletes the pictures
 * under DIR and nulls static fragment state by reflection. Helpers pump the main looper until a
 * condition holds, register and log in a fresh server user, count picture download threads, post
 * forms straight to the server and click views by id.
 */
package com.belvalix.comestics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.belvalix.comestics.entity.ImageTools;
import com.belvalix.comestics.fragments.BrandListFragment;
import com.belvalix.comestics.fragments.EffectFragment;
import com.belvalix.comestics.fragments.HomeAdFragment;

import cosmeticsserver.CosmeticsServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the server stand-in, started once in this process; the
 * app reaches it through the "cosmetics.server" setting that ServerEntity.IP reads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static CosmeticsServer server;
    protected static final String DIR = "/sdcard/妆众点/";
    /**
     * Forms part of each login account name, together with System.nanoTime, so that every
     * loggedInUser call registers a different user.
     */
    private static int accounts;

    @Before
    public void startServerAndClearPictures() throws IOException {
        if (server == null) {
            server = CosmeticsServer.start(0, Paths.get(CosmeticsServer.DEFAULT_SEED));
            // Runs only on the first test because server is static. Later tests in the same
            // process reuse the server, and the property set here stays valid.
            System.setProperty("cosmetics.server", "http://127.0.0.1:" + server.getPort());
        }
        ImageTools.deleteAllPhoto(DIR);
        // Each test is a new process for the app: its single fragments and their lists start anew.
        Object[][] statics = {{HomeAdFragment.class, "fragment"}, {BrandListFragment.class, "fragment"},
                {EffectFragment.class, "fragment"}, {BrandListFragment.class, "mItems"}, {EffectFragment.class, "mItems"}};
        for (Object[] s : statics) {
            try {
                Field f = ((Class<?>) s[0]).getDeclaredField((String) s[1]);
                f.setAccessible(true);
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                // A missing field fails the test at once instead of being skipped silently.
                throw new AssertionError(e);
            }
        }
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return context().getSharedPreferences("first_pref", Context.MODE_PRIVATE);
    }

    /** Idles the main looper until the condition holds, while background work goes on. */
    protected static void waitFor(BooleanSupplier condition) {
        // Allows 15 seconds in total. The condition is checked right after each idle, so a
        // condition that already holds returns without sleeping.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs whatever is queued on the main looper, so callbacks posted from background
            // threads are delivered before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                // The short sleep gives background threads time to progress between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets queued work and answers already on their way arrive. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 700;
        // The condition turns true only after 700 ms, so the looper keeps being idled for that
        // whole time.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** A new user of the server, logged in as the login step leaves it; returns the user id. */
    protected static int loggedInUser() throws IOException {
        String answer = post("login", "type=1&account=test-" + (++accounts) + "-" + System.nanoTime() + "&name=tester");
        // Pulls the digits of the "id" field out of the answer, so …"id":"17"… gives 17. If
        // nothing matches, the whole answer is left and parseInt throws NumberFormatException.
        String id = answer.replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
        // Writes the preferences the app reads for a logged-in user. commit writes them
        // synchronously, so the screens built next already see them.
        prefs().edit().putString("system_id_copy", id).putInt("interface_code", 1)
                .putString("user_icon", "/cosmeticsandroid/images/user" + id + ".png")
                .putString("BOOT_INTERFACE_TYPE", "1").putString("user_credit", "0").commit();
        return Integer.parseInt(id);
    }

    /** The picture download threads that are running. */
    protected static long downloaders() {
        // Counts threads by name, so any live thread called ThumbnailDownloader is included.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getName().equals("ThumbnailDownloader")).count();
    }

    protected static String post(String servlet, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
                + "/cosmeticsandroid/servlet/" + servlet).openConnection();
        // setDoOutput makes the request a POST, and the form goes as UTF-8 bytes to the servlet
        // path on the same port.
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // Reading the response completes the request. An error status of 400 or above makes
        // getInputStream throw IOException.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    protected static void click(View root, int id) {
        View v = root.findViewById(id);
        // Fails with the missing id in the message instead of a NullPointerException.
        assertTrue("no view " + id, v != null);
        v.performClick();
    }
}
