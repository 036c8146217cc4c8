package com.fenrania.eme_drill;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: does the Android host's part under Robolectric and no more. It creates the
 * Application named in the manifest, starts the launcher activity, grants what a user grants
 * when asked (runtime permissions, install unknown apps), binds Paho's MqttService when the app
 * binds it, follows each activity the app starts, keeps the main looper turning for a while
 * (-Drun.seconds, default 20) and writes a PNG and the visible texts of each screen to
 * target/screenshots/.
 *
 *   mvn -q test -Dtest=RunApp -Drun.seconds=20
 *
 * (not run by `mvn verify`: the name matches none of surefire's default includes)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class RunApp {

    private final File outDir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
    private int shots;
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        bindMqttService(app);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(app, info.activityInfo.name);
        Activity current = startActivity(launch);
        long end = System.currentTimeMillis() + Long.getLong("run.seconds", 20) * 1000;
        while (System.currentTimeMillis() < end) {
            turn();
            if (current != null) {
                answerRequests(current);
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                if (next.getComponent() == null
                        || !app.getPackageName().equals(next.getComponent().getPackageName())) {
                    System.out.println("system activity asked: " + next);
                    continue;
                }
                snapshot(current);
                Activity started = startActivity(next);
                if (started != null) {
                    current = started;
                }
            }
            Thread.sleep(50);
        }
        snapshot(current);
    }

    /** MqttAndroidClient binds the library's MqttService: the host creates it and hands its binder. */
    private void bindMqttService(Application app) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>)
                    Class.forName("org.eclipse.paho.android.service.MqttService");
            ServiceController<? extends android.app.Service> sc = Robolectric.buildService(cls).create();
            IBinder binder = sc.get().onBind(new Intent(app, cls));
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), binder);
        } catch (ClassNotFoundException e) {
            System.out.println("no MqttService on the class path");
        }
    }

    /** A user's answers: allow the runtime permissions asked for, allow installing unknown apps. */
    private void answerRequests(Activity activity) {
        ShadowActivity sa = shadowOf(activity);
        ShadowActivity.PermissionsRequest req = sa.getLastRequestedPermission();
        if (req != null && req != answered) {
            answered = req;
            sa.grantPermissions(req.requestedPermissions);
            int[] results = new int[req.requestedPermissions.length];
            activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
        }
        ShadowActivity.IntentForResult forResult = sa.getNextStartedActivityForResult();
        if (forResult != null) {
            if (Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(forResult.intent.getAction())) {
                shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
                sa.receiveResult(forResult.intent, Activity.RESULT_OK, null);
            }
        }
    }

    private void turn() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private Activity startActivity(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            System.out.println("start: " + cls.getSimpleName());
            Activity a = Robolectric.buildActivity(cls, intent).setup().get();
            turn();
            return a;
        } catch (Throwable t) {
            System.out.println("could not start " + intent + ": " + t);
            t.printStackTrace(System.out);
            return null;
        }
    }

    private void snapshot(Activity activity) {
        if (activity == null || activity.isFinishing() && activity.isDestroyed()) {
            return;
        }
        try {
            String name = (++shots) + "-" + activity.getClass().getSimpleName();
            View root = activity.getWindow().getDecorView();
            write(root, name, "screen");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                write(dialog.getWindow().getDecorView(), name + "-dialog", "dialog");
            }
        } catch (Throwable t) {
            System.out.println("snapshot failed: " + t);
        }
    }

    private void write(View root, String name, String what) throws Exception {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        File out = new File(outDir, name + ".png");
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            out.getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
        }
        System.out.println(what + " " + name + ": " + out.getPath() + " texts: " + texts);
    }

    private static void collectTexts(View v, List<String> out) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectTexts(g.getChildAt(i), out);
            }
        }
    }
}
