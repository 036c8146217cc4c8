/*
 * Modal progress box built in code. The setters store the label texts and return the instance for
 * chaining, and show() builds the dialog on first use and reuses it afterwards. createDialog lays
 * out a rounded, translucent box holding an indeterminate wheel and two text views. After that,
 * setLabel and setDetailsLabel also write straight into those views through showText, which hides
 * a view whose text is empty and re-posts itself to the view when called off the main thread. The
 * dialog ignores back and outside touches, so only dismiss() closes it.
 */
package com.fenrania.eme_drill.ui.view.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Progress HUD: a small dark box in the middle of the screen with a spinning wheel, a label and
 * an optional details label. Built with the builder-style setters, shown with show() and closed
 * with dismiss(). The label can be changed while the HUD is shown (updateLabel).
 */
public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Context context;
    private Style style = Style.SPIN_INDETERMINATE;
    private String label;
    private String detailsLabel;
    private Dialog dialog;
    private TextView labelText;
    private TextView detailsText;

    public KProgressHUD(Context context) {
        this.context = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        this.style = style;
        return this;
    }

    public KProgressHUD setLabel(String label) {
        this.label = label;
        // Before the first show() labelText is null and showText does nothing; createDialog
        // applies the stored label when it builds the views.
        showText(labelText, label);
        return this;
    }

    public KProgressHUD setDetailsLabel(String detailsLabel) {
        this.detailsLabel = detailsLabel;
        showText(detailsText, detailsLabel);
        return this;
    }

    /**
     * Changes the label of the HUD, also while it is shown.
     */
    public void updateLabel(String label) {
        setLabel(label);
    }

    public KProgressHUD show() {
        // Calling show() while the HUD is showing does nothing; after dismiss() the same dialog
        // and views are shown again.
        if (!isShowing()) {
            if (dialog == null) {
                dialog = createDialog();
            }
            dialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        // Does nothing when the HUD was never shown or is already dismissed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private Dialog createDialog() {
        int pad = dp(16);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        box.setMinimumWidth(dp(100));
        box.setMinimumHeight(dp(100));
        GradientDrawable background = new GradientDrawable();
        // The colour is in #AARRGGBB form: a partly transparent black behind the wheel.
        background.setColor(Color.parseColor("#B0000000"));
        background.setCornerRadius(dp(10));
        box.setBackgroundDrawable(background);

        ProgressBar wheel = new ProgressBar(context);
        wheel.setIndeterminate(true);
        box.addView(wheel, new LinearLayout.LayoutParams(dp(48), dp(48)));

        labelText = newText(16);
        box.addView(labelText);
        detailsText = newText(12);
        box.addView(detailsText);
        // Applies labels set before the views existed; a null or empty label leaves its view
        // hidden.
        showText(labelText, label);
        showText(detailsText, detailsLabel);

        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(box);
        // Neither back nor a touch outside the box closes the HUD, so callers must call dismiss().
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);
        Window window = d.getWindow();
        if (window != null) {
            // The transparent window shows only the rounded box, not the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
        }
        return d;
    }

    private TextView newText(int sp) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setGravity(Gravity.CENTER);
        // The top padding spaces each text below the view above it.
        tv.setPadding(0, dp(8), 0, 0);
        return tv;
    }

    private static void showText(final TextView tv, final String text) {
        if (tv == null) {
            return;
        }
        // Labels may be changed from a worker thread; the view is only touched on its own thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The posted runnable calls showText again on the main thread, where it passes the
            // check and sets the text.
            tv.post(new Runnable() {
                @Override
                public void run() {
                    showText(tv, text);
                }
            });
            return;
        }
        tv.setText(text);
        // GONE hides a null or empty text entirely, so it takes no space in the box.
        tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private int dp(int value) {
        // Converts dp to pixels with the screen density and truncates the result; for example, 16
        // dp at density 2.0 gives 32 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
