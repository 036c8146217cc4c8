/*
 * Shows or dismisses a progress HUD only when it is non-null and not already in the requested
 * state.
 */
package com.fenrania.eme_drill.ui.view;

import com.fenrania.eme_drill.ui.view.kprogresshud.KProgressHUD;

public class DialogUtils {

    public static void showDialog(KProgressHUD mDialog) {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }


    public static void dimissDialog(KProgressHUD mDialog) {
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }


}
