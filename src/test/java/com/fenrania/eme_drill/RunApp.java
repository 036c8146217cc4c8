package com.fenrania.eme_drill;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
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

    @Test
    public void start() throws Exception {
        Activity shown = Host.launch();
        long end = System.currentTimeMillis() + Long.getLong("run.seconds", 20) * 1000;
        while (System.currentTimeMillis() < end) {
            Intent next = Host.step();
            if (next != null && next.getComponent() == null) {
                System.out.println("system activity asked: " + next);
            }
            if (Host.current != shown) {
                snapshot(shown);
                shown = Host.current;
            }
        }
        snapshot(shown);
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
