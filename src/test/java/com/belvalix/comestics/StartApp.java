package com.belvalix.comestics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import cosmeticsserver.CosmeticsServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The README's start command: the server stand-in, then the app as Android starts it
 * (CosmeticsApplication, then the launcher BootActivity) under Robolectric. Prints the screen the
 * splash leads to and draws it to target/start-screen.png. With "again", launches a second time.
 */
public class StartApp {
    public static void main(String[] args) throws IOException {
        // The launch runs in Robolectric's own class loader: it reads the setting, not a field.
        System.setProperty("start.again", "" + (args.length > 0 && args[0].equals("again")));
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        CosmeticsServer server = CosmeticsServer.start(0, Paths.get(CosmeticsServer.DEFAULT_SEED));
        System.setProperty("cosmetics.server", "http://127.0.0.1:" + server.getPort());
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Launches BootActivity, lets the splash run and returns the screen it opened. */
    static Activity launch() {
        Activity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent next = shadowOf(boot).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<Activity> screen = (Class<Activity>) shadowOf(next).getIntentClass();
        Activity reached = Robolectric.buildActivity(screen, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        System.out.println("Splash finished: " + boot.isFinishing() + "; screen reached: " + screen.getName());
        return reached;
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {
        @Test
        public void start() throws IOException {
            Activity reached = launch();
            if (Boolean.getBoolean("start.again")) {
                reached = launch();
            }
            View window = reached.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture of the screen: target/start-screen.png");
        }
    }
}
