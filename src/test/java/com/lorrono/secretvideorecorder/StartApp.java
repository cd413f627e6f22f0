/*
 * Starts the app from its launcher intent under Robolectric and saves a picture of the first
 * screen. The file server is started on a fresh temporary directory before the test and stopped
 * after it, and the media provider is registered before the activity is built. The main looper is
 * then given 20 rounds of about 100 ms so background work and its callbacks can finish. After that
 * the window's view tree is laid out at 1080×1920, drawn into a bitmap and written as a PNG, and
 * the activity name and file path are printed. Native graphics mode makes the drawing produce real
 * pixels.
 */
package com.lorrono.secretvideorecorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lorrono.secretvideorecorder.activity.FunctionActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import standin.FileServer;
import standin.MediaProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): opens the app from its launcher intent under Robolectric, with the
 * media provider and file server stand-ins, and saves the screen shown as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Shared by the class-level start and stop hooks.
     */
    private static FileServer server;

    // Before the application starts its ads and config tasks.
    @BeforeClass
    public static void startServer() throws Exception {
        server = FileServer.start(Files.createTempDirectory("server").toFile());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(FunctionActivity.class, launcher).setup().get();
        // Sleeping lets background threads work, and idling runs whatever they posted to the main
        // thread; together about two seconds.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(activity.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        // Measures and lays out at exactly the bitmap's size so the whole tree fits the 1080×1920
        // drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if target does not exist, opening the
        // stream throws FileNotFoundException.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Shown: " + activity.getClass().getSimpleName() + ", screen saved to " + png.getAbsolutePath());
    }
}
