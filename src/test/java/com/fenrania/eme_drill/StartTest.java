/*
 * Drives the app from its launcher activity through Host under Robolectric and checks what the
 * start sets up: the permission, the logo folder, the bus's SSM, login validation and the stored
 * session, the settings shortcut, the logo override and the crash handler. Each test either calls
 * Host.launch or relies on the Application that Robolectric has already created. While the main
 * looper turns, tests wait with Host.until, Host.turn or Host.reach. Only the login test brings up
 * a PlatformServer, and it registers it with Host.useUpload before launching; tearDown stops it.
 */
package com.fenrania.eme_drill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.widget.ImageView;

import com.fenrania.eme_drill.app.BaseApp;
import com.fenrania.eme_drill.ui.activity.MainActivity;
import com.fenrania.eme_drill.ui.activity.SettingActivity;
import com.fenrania.eme_drill.ui.activity.SplashScreenActivity;
import com.fenrania.eme_drill.util.NightModePreferenceUtils;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.utils.CrashHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.PlatformServer;

/** The app's start, permissions, login and session, from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartTest {
    /**
     * Set only by the login test and null in the others, which is why tearDown checks it first.
     */
    private PlatformServer platform;

    @After
    public void tearDown() {
        if (platform != null) {
            platform.stop();
        }
    }

    /** The application starts, permissions are granted when asked, storage and bus come up. */
    @Test
    public void startGrantsPermissionsAndBringsUpStorageAndBus() {
        // Checked before launch, because Robolectric creates the Application before the test body
        // runs; with no saved preference the default stays MODE_NIGHT_NO.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        Host.launch();
        // The logo directory and the bus's SSM appear asynchronously after launch, so both are
        // polled together for up to 10 s rather than read once.
        assertTrue(Host.until(() -> new File(AppEnvironment.getLogoDir()).isDirectory()
                && CanBus.Instance().getSsm() != null, 10000));
        // Granted because Host answers runtime permission requests the way a user would.
        assertEquals(PackageManager.PERMISSION_GRANTED,
                RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Mode 0 before any login; the login test reads 1 once a session is stored.
        assertEquals(0, SysOperator.getMode());
        // With no stored session the splash screen shows its login form.
        assertEquals(View.VISIBLE, Host.current.findViewById(R.id.splash_login_ll).getVisibility());
    }

    /** The night mode saved in the preferences is applied at the start. */
    @Test
    @Config(application = NightBaseApp.class)
    public void nightModeFromItsPreference() {
        // Needs no launch: the assertion only checks what NightBaseApp's onCreate left behind.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    /**
     * Writes the night-mode preference before BaseApp's own start runs, so that start finds it
     * already saved.
     */
    public static class NightBaseApp extends BaseApp {
        @Override
        public void onCreate() {
            NightModePreferenceUtils.setNightModeEnabled(this, true);
            // Must follow the write above; the test expects the mode applied during super.onCreate
            // to see the value just stored.
            super.onCreate();
        }
    }

    /** Login stores the session and opens the work screen; the next start finds it. */
    @Test
    public void loginStoresTheSessionAndTheNextStartResumesIt() throws Exception {
        platform = Host.platform();
        // The upload link has to be configured before launch, so that the bus creates its
        // SSM_UPLOAD entry; the wait below polls for that entry.
        Host.useUpload(platform);
        Host.launch();
        Host.until(() -> CanBus.Instance().getSsm() != null && CanBus.Instance().getSsm().get("SSM_UPLOAD") != null, 10000);

        // With both fields empty, the username check is reported first.
        Host.click(R.id.btn_login_dialog_login);
        assertEquals("请输入用户名", Host.lastToast());
        Host.turn(2100); // ToastUtil drops messages closer than 2 s
        Host.type(R.id.et_username_dialog_login, "rig01");
        Host.click(R.id.btn_login_dialog_login);
        assertEquals("请输入密码", Host.lastToast());
        Host.turn(2100);
        Host.type(R.id.et_password_dialog_login, "wrong");
        Host.click(R.id.btn_login_dialog_login);
        // The wrong password is rejected only after the request's round trip, so the toast is
        // polled for rather than read immediately.
        assertTrue(Host.until(() -> "用户名或密码错误".equals(Host.lastToast()), 5000));

        Host.type(R.id.et_password_dialog_login, "rig01pass");
        Host.click(R.id.btn_login_dialog_login);
        Host.reach(MainActivity.class, 10000);
        // Re-reads the persisted session, so the next two asserts check stored values, not what
        // the login left in memory.
        SysOperator.init(null); // what the next start reads
        assertEquals(1, SysOperator.getMode());
        assertEquals("1001", SysOperator.getMachineId());
        // The logged-in user is also written to UserModel in the DB_BASE database;
        // try-with-resources closes the cursor.
        try (android.database.Cursor c = CanBus.Instance().getDb().getDb("DB_BASE").getDb()
                .rawQuery("SELECT UserName FROM UserModel", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("rig01", c.getString(0));
        }

        // the next start: the session is found, the loading dialog shows, then the work screen
        SplashScreenActivity splash = (SplashScreenActivity) Host.launch();
        // A found session hides the login form immediately.
        assertEquals(View.GONE, splash.findViewById(R.id.splash_login_ll).getVisibility());
        // One second in, the splash screen is still current, because it waits behind its loading
        // dialog; MainActivity must then be reached within 6 s.
        Host.turn(1000);
        assertTrue(Host.current == splash);
        Host.reach(MainActivity.class, 6000);
    }

    /** With the upload link not set up, a login attempt leaves no "logging in" dialog open. */
    @Test
    public void loginWithoutUploadClosesItsProgressDialog() {
        Host.launch();
        Host.until(() -> CanBus.Instance().getSsm() != null, 10000);
        Host.type(R.id.et_username_dialog_login, "rig01");
        Host.type(R.id.et_password_dialog_login, "rig01pass");
        Host.click(R.id.btn_login_dialog_login);
        Host.turn(500);
        // With no upload link, the dialog shown by the click must already be closed 500 ms later.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The gear on the login form opens Settings, with no password asked. */
    @Test
    public void gearOpensSettings() {
        Host.launch();
        // The gear leads straight to SettingActivity; no password form comes between them.
        Host.click(R.id.tv_setting_dialog_login);
        Host.reach(SettingActivity.class, 3000);
    }

    /** A logo file under LOTEMEData/Logo replaces the welcome image. */
    @Test
    public void logoFileIsShown() throws Exception {
        // On the first launch the logo folder is empty, so the splash image has no background.
        ImageView plain = Host.launch().findViewById(R.id.iv_splash);
        Host.until(() -> new File(AppEnvironment.getLogoDir()).isDirectory(), 5000);
        assertNull(plain.getBackground());
        File logo = new File(AppEnvironment.getLogoDir(), "logo.png");
        // Any small bitmap will do, because the test only checks that some background gets set.
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(logo)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The second launch reads the folder again and picks up the file written above.
        ImageView withLogo = Host.launch().findViewById(R.id.iv_splash);
        Host.until(() -> withLogo.getBackground() != null, 5000);
        assertNotNull(withLogo.getBackground());
    }

    /** The crash handler is installed and, in this debug build, hands the crash on instead of restarting. */
    @Test
    public void crashHandlerLogsAndHandsOnInDebug() throws Exception {
        // Installed by the Application's start, before the test body runs.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        final Throwable[] handedOn = new Throwable[1];
        // A recorder replaces the default handler before CrashHandler is initialised again, and
        // the assertion expects the crash to be forwarded to it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
        // !BuildConfig.DEBUG is false in this debug build, and that is the case the test pairs
        // with handing the crash on instead of restarting SplashScreenActivity.
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication(), !BuildConfig.DEBUG, SplashScreenActivity.class);
        Thread t = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        t.start();
        // Joining ensures the worker thread's uncaught exception has been handled before handedOn
        // is read.
        t.join();
        assertEquals("boom", handedOn[0].getMessage());
        // No restart activity was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
