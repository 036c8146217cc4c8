package com.fenrania.eme_drill;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrania.eme_drill.ui.activity.MainActivity;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.PlatformServer;

/**
 * The Android host's part, for the start (RunApp) and the tests that run a job from the start: it
 * starts the launcher activity, answers what a user answers (runtime permissions, install unknown
 * apps), follows the activities the app starts and turns the main looper while time passes.
 */
public final class Host {
    private static ShadowActivity.PermissionsRequest answered;
    /** The activity on screen. */
    public static Activity current;

    private Host() {
    }

    /** Paho's MqttService, bound by MqttAndroidClient: the host creates it and hands its binder. */
    public static void provideMqttService() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>)
                    Class.forName("org.eclipse.paho.android.service.MqttService");
            IBinder binder = Robolectric.buildService(cls).create().get().onBind(new Intent(app, cls));
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), binder);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the launcher activity named in the manifest. */
    public static Activity launch() {
        provideMqttService();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(app, info.activityInfo.name);
        return start(launch);
    }

    /** Starts an activity of the app as the system does for the given intent. */
    public static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            current = Robolectric.buildActivity(cls, intent).setup().get();
            turn(50);
            return current;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One host step: answers requests, starts the next activity the app asked for, turns the looper. */
    public static Intent step() {
        if (current != null) {
            answer(current);
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null && next.getComponent() != null
                && app.getPackageName().equals(next.getComponent().getPackageName())) {
            start(next);
        }
        turn(50);
        return next;
    }

    /** A user's answers: allow the runtime permissions asked for, allow installing unknown apps. */
    private static void answer(Activity activity) {
        ShadowActivity sa = shadowOf(activity);
        ShadowActivity.PermissionsRequest req = sa.getLastRequestedPermission();
        if (req != null && req != answered) {
            answered = req;
            sa.grantPermissions(req.requestedPermissions);
            activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[req.requestedPermissions.length]);
        }
        ShadowActivity.IntentForResult forResult = sa.getNextStartedActivityForResult();
        if (forResult != null && Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(forResult.intent.getAction())) {
            shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
            sa.receiveResult(forResult.intent, Activity.RESULT_OK, null);
        }
    }

    /** Turns the main looper for about ms of real time, so that the app's threads can post to it. */
    public static void turn(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Runs host steps until the condition holds; false after ms. */
    public static boolean until(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            step();
        }
        return condition.getAsBoolean();
    }

    /** Whether a live thread is inside the method of the class or of a class nested in it. */
    public static boolean running(Class<?> cls, String method) {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(cls.getName()) && frame.getMethodName().equals(method)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs host steps until an activity of the class is on screen. */
    public static <T extends Activity> T reach(Class<T> cls, long ms) {
        if (!until(() -> cls.isInstance(current), ms)) {
            throw new AssertionError("did not reach " + cls.getSimpleName() + ", on " + current);
        }
        return cls.cast(current);
    }

    /**
     * Starts the app with the upload server written by useUpload and logs in as rig01 of the
     * platform stand-in, unless a session is kept; ends on the work screen.
     */
    public static MainActivity launchAndLogin() {
        if (CanBus.Instance().getSsm() != null) {
            // the bus is still open from an earlier test in this JVM: apply the address as the upload page does
            CanBus.Instance().getSsm().initUploadServer();
        }
        launch();
        // the start has run once the host has answered the permission requests
        until(() -> RuntimeEnvironment.getApplication().checkSelfPermission(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED, 10000);
        if (current.findViewById(R.id.splash_login_ll).getVisibility() == View.VISIBLE) {
            // no session kept from an earlier test in this JVM
            type(R.id.et_username_dialog_login, "rig01");
            type(R.id.et_password_dialog_login, "rig01pass");
            click(R.id.btn_login_dialog_login);
        }
        return reach(MainActivity.class, 10000);
    }

    public static void click(int id) {
        View v = current.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + current.getResources().getResourceEntryName(id) + " on " + current);
        }
        v.performClick();
        turn(50);
    }

    public static void type(int id, String text) {
        ((TextView) current.findViewById(id)).setText(text);
    }

    public static String lastToast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    /** The platform stand-in on a free loopback port, with a copy of the data file. */
    public static PlatformServer platform() throws Exception {
        File dir = Files.createTempDirectory("platform").toFile();
        Files.copy(new File("stubs/data/platform/platform.json").toPath(), new File(dir, "platform.json").toPath());
        return new PlatformServer(0, dir).start();
    }

    /**
     * What the user sets once in Settings → Device → Upload (and the version and share server
     * setting), written before the app starts.
     */
    public static void useUpload(PlatformServer platform) {
        CanBus.Instance().getDb().open();
        ConfigUtil.init();
        ConfigUtil.getInstance().setUploadSerial("127.0.0.1", platform.getPort());
        ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.HTTP);
        ConfigUtil.getInstance().setAppServer("127.0.0.1:" + platform.getPort());
    }

    /**
     * What the user sets in Settings → Device → CAN: CAN 0 at 250 k through the CP service (its
     * stand-in); a rig records with its CAN bus open. Written before the start; a bus already open
     * starts it as the CAN page does.
     */
    public static void useCan() {
        CanBus.Instance().getDb().open();
        ConfigUtil.init();
        ConfigUtil.getInstance().setCanSerial("0", 250000);
        ConfigUtil.getInstance().setPadType(1);
        ConfigUtil.getInstance().setCanTrans(DeviceTransEnum.CAN);
        if (CanBus.Instance().getSsm() != null) {
            CanBus.Instance().getSsm().initCanInitServer();
        }
    }

    /** The shown view under v whose text is text, or null. */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
