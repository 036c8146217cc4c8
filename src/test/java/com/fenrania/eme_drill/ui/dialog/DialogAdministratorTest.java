package com.fenrania.eme_drill.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.fenrania.eme_drill.app.BaseApp;
import com.tj.cn.commonutils.callback.AdministratorCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The administrator gate opens its page only for the current administrator password.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogAdministratorTest {

    @Test
    public void onlyTheAdminPasswordOpensThePage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<Integer> opened = new ArrayList<>();
        DialogAdministrator dialog = new DialogAdministrator();
        dialog.setCallBack(new AdministratorCallBack() {
            @Override
            public void onItemClick(int type) {
                opened.add(type);
            }
        });
        dialog.thePageView(3);
        dialog.show(activity.getSupportFragmentManager(), "admin");
        shadowOf(Looper.getMainLooper()).idle();

        String password = BaseApp.getInstance().getAdminPassword();
        char last = password.charAt(password.length() - 1);
        String wrong = password.substring(0, password.length() - 1) + (last == '9' ? '0' : (char) (last + 1));
        ViewGroup root = (ViewGroup) dialog.getView();

        type(root, wrong);
        confirm(root);
        assertTrue(opened.isEmpty());
        assertTrue(dialog.isAdded());

        type(root, password);
        confirm(root);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, opened.size());
        assertEquals(3, (int) opened.get(0));
    }

    private static void type(ViewGroup root, String text) {
        find(root, EditText.class, null).setText(text);
    }

    private static void confirm(ViewGroup root) {
        find(root, Button.class, "确定").performClick();
    }

    private static <T extends View> T find(ViewGroup group, Class<T> type, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child) && (text == null || text.equals(((Button) child).getText().toString()))) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
