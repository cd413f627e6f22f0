package com.lorrono.secretvideorecorder;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.android.vending.billing.iap.IabHelper;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import standin.FileServer;
import standin.MediaProvider;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test on the app as it starts (MyApplication), with the media provider and the file
 * server stand-ins; the server serves what a test writes under serverRoot.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RobolectricBase {
    protected static File serverRoot;
    private static FileServer server;
    protected Application app;

    // Before the application starts its ads and config tasks.
    @BeforeClass
    public static void startServer() throws Exception {
        serverRoot = Files.createTempDirectory("server").toFile();
        server = FileServer.start(serverRoot);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUpProvider() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    // Static state outlives a test in Robolectric's sandbox: back to the unpaid defaults, no ad shown.
    @After
    public void resetPurchases() {
        MyApplication.ADS = true;
        MyApplication.HIDE_VIDEO = false;
        IabHelper.markBoughtForTest();
        InterstitialAd.shownCount = 0;
    }

    protected static void serve(String path, String content) throws Exception {
        File file = new File(serverRoot, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes("UTF-8"));
    }

    /** Makes an app that handles this intent known to the package manager. */
    protected void addHandler(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "handler";
        info.activityInfo.name = "Handler";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** Runs the main looper while background tasks work, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
