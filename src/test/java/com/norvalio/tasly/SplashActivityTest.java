/*
 * Robolectric tests of SplashActivity against a back-end started in setUp, which publishes site
 * version 1 and APK version 1 (1.0) before each test. launch grants the permissions, sets up the
 * splash and polls the main looper until it starts another activity, which the tests then inspect.
 * That activity is MainActivity with whichJump 0 for the local site or 1 for the web version, an
 * install intent for a newer APK, or the settings page for unknown sources. Other checks read the
 * unpacked site files, the versions stored in BaseConfig and the help dialog after a refused
 * permission.
 */
package com.norvalio.tasly;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import org.xutils.x;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import backend.BackEnd;
import backend.Versions;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        BackEnd.start();
        Versions.publishSite("1");
        Versions.publishApk(1, "1.0");
        app = RuntimeEnvironment.getApplication();
        // x.Ext.init and LocalBroadcastManager keep the first test's application; a device has one per process
        Field xApp = x.Ext.class.getDeclaredField("app");
        xApp.setAccessible(true);
        xApp.set(null, app);
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        // Cleared so that getInstance binds to this test's application.
        broadcasts.set(null, null);
    }

    /** Starts the splash with every permission granted and waits for the screen it hands on to. */
    private Intent launch() throws InterruptedException {
        shadowOf(app).grantPermissions(SplashActivity.PERMISSIONS);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        for (int i = 0; i < 400; i++) { // up to 20 s
            // The sleep gives background download threads time to post their results, which idle
            // then runs.
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                // The splash must finish exactly when it hands on to MainActivity, and stay alive
                // for any other screen, such as the installer or settings or an intent without a
                // component.
                assertEquals(next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity.class.getName()), splash.isFinishing());
                controller.pause().stop().destroy(); // as Android does once the user has left it
                return next;
            }
        }
        // fail throws, so the return after it is never reached.
        fail("the splash opened nothing");
        return null;
    }

    private String site() throws Exception {
        // Reads the unpacked index page as UTF-8; it throws if the page is missing.
        return new String(Files.readAllBytes(new File(app.getFilesDir(), "www/build/html/index.html").toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void downloadsUnpacksAndOpensANewSite() throws Exception {
        launch(); // the first start downloads site 1
        assertTrue(site(), site().contains("h5 1"));
        // A file outside the build folder marks the old install; it must be gone after the update,
        // so the whole www folder is replaced.
        File stale = new File(app.getFilesDir(), "www/old.html");
        assertTrue(stale.createNewFile());

        // Site 7 is newer than the stored 1, so the second launch downloads and unpacks again.
        Versions.publishSite("7");
        Intent main = launch();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(0, main.getIntExtra("whichJump", -1));
        assertTrue(site(), site().contains("h5 7"));
        assertFalse("the old site is replaced", stale.exists());
    }

    @Test
    public void opensTheLocalSiteWhenUpToDate() throws Exception {
        launch(); // the first start downloads site 1
        new File(app.getFilesDir(), "www/build/html/index.html").delete(); // a second download would bring it back
        Intent main = launch();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(0, main.getIntExtra("whichJump", -1));
        // The deleted page staying absent shows that no download ran, because the stored site
        // version already equals the published 1.
        assertFalse(new File(app.getFilesDir(), "www/build/html/index.html").exists());
        assertEquals("1", BaseConfig.getInstance().getH5_local());
    }

    @Test
    public void downloadsANewApkAndHandsItToTheInstaller() throws Exception {
        Versions.publishApk(2, "2.0");
        // Allowing installs from this app lets the splash hand the downloaded APK straight to the
        // installer.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        Intent install = launch();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK in the cache directory is passed as a FileProvider content URI rather than as a
        // file path.
        assertEquals("content://com.norvalio.tasly.fileprovider/download/mente.apk", install.getData().toString());
        assertTrue(new File(app.getCacheDir(), "mente.apk").length() > 0);
        assertEquals("2.0", BaseConfig.getInstance().getAndroid_server());

        // installs from this app not allowed: the settings page to allow them
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        Intent settings = launch();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:com.norvalio.tasly", settings.getDataString());
    }

    @Test
    public void opensTheWebVersionWhenTheServerHasNoSite() throws Exception {
        // With no site published, the splash falls back to the web version, whichJump 1.
        Versions.publishSite(null);
        Intent main = launch();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("whichJump", -1));
        // the web version MainActivity loads for whichJump 1: the page of the site the stand-in holds
        try (InputStream page = new URL("http://download.example:8080/download/mtap_test/downloadPage/index.html").openStream()) {
            // Fetches the same page the web version loads, to show it is served with the site's
            // content.
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("门特 h5 1"));
        }
    }

    @Test
    public void aRefusedPermissionShowsTheHelpDialog() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // Setup without granting makes the splash request its permissions, the camera among them.
        assertTrue(Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions).contains("android.permission.CAMERA"));
        // Results default to 0, which is PERMISSION_GRANTED, so only index 3 is refused.
        int[] results = new int[SplashActivity.PERMISSIONS.length];
        results[3] = PackageManager.PERMISSION_DENIED;
        splash.onRequestPermissionsResult(0, SplashActivity.PERMISSIONS, results);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("帮助", shadowOf(dialog).getTitle().toString());
        // The negative button of the help dialog finishes the splash once the looper has run.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        controller.pause().stop().destroy();
    }
}
