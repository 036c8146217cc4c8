/*
 * Shows a full-screen, title-less prompt with an image, a title, a message and optional cancel and
 * confirm buttons, all set through the setters before show() is called. initView copies those
 * settings into the views once when the view is created, so setter calls made afterwards do not
 * reach the screen. Button presses go to the DialogCallBack without closing the prompt; the back
 * key closes it, but touching outside does not. A static isShow flag keeps show() from adding a
 * second tip while one is up.
 */
package com.fenrania.eme_drill.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tj.cn.commonutils.callback.DialogCallBack;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;

/**
 * TipDialog   提示
 */
public class DialogTip extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "DialogTip";
    private RelativeLayout mRelativeLayout;
    private TextView mTitle;
    private TextView mMessage;
    private Button mBtnCancel;
    private Button mBtnConfirm;
    private int titleColor;
    private ImageView tipImage;
    private int messageColor;
    private String title;
    private String message;
    private DialogCallBack callBack;
    private View view;
    /**
     * Drawable resource id shown in tip_image; it defaults to ic_dialog_tip_1.
     */
    private int isImage = R.drawable.ic_dialog_tip_1;
    /**
     * Passed straight to setVisibility, so it takes View.VISIBLE, View.INVISIBLE or View.GONE; the
     * default 0 is View.VISIBLE.
     */
    private int isShowConfirm = 0;
    private int isShowCancel = 0;

    public int getIsImage() {
        return isImage;
    }

    public void setIsImage(int isImage) {
        this.isImage = isImage;
    }

    public int getIsShowConfirm() {
        return isShowConfirm;
    }

    public void setIsShowConfirm(int isShowConfirm) {
        this.isShowConfirm = isShowConfirm;
    }

    public int getIsShowCancel() {
        return isShowCancel;
    }

    public void setIsShowCancel(int isShowCancel) {
        this.isShowCancel = isShowCancel;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setMessageColor(int messageColor) {
        this.messageColor = messageColor;
    }

    public void setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String msg) {
        this.message = msg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_tip_cfg, container);
        initView(view);
        return view;
    }

    private void initView(View inflate) {
        // Zero means no color was set and is replaced with the black color resource, so a color
        // whose int value is 0 (fully transparent) also becomes black.
        if (titleColor == 0)
            titleColor = getResources().getColor(R.color.black);
        if (messageColor == 0)
            messageColor = getResources().getColor(R.color.black);
        mRelativeLayout = (RelativeLayout) inflate.findViewById(R.id.rl_dialog_tipDialog);
        mBtnCancel = (Button) inflate.findViewById(R.id.btn_cancel_tipDialog);
        mBtnConfirm = (Button) inflate.findViewById(R.id.btn_confirm_tipDialog);
        tipImage = (ImageView) inflate.findViewById(R.id.tip_image);
        mTitle = (TextView) inflate.findViewById(R.id.tv_title_tipDialog);
        mMessage = (TextView) inflate.findViewById(R.id.tv_message_tipDialog);

        tipImage.setImageResource(isImage);
        mTitle.setTextColor(titleColor);
        mTitle.setText(title);
        mMessage.setTextColor(messageColor);
        mMessage.setText(message);
        // Clicks on the background layout reach onClick but fall to the default branch, so touches
        // there do nothing.
        mRelativeLayout.setOnClickListener(this);
        mBtnCancel.setVisibility(isShowCancel);
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setVisibility(isShowConfirm);
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_tipDialog:
                if (callBack != null)
                    callBack.cancel();
                break;
            case R.id.btn_confirm_tipDialog:
                if (callBack != null)
                    callBack.click(null);
                break;
            default:
                break;
        }
    }

    private Dialog dialog;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);

        // requestFeature must run before the window's content is set, which is why it is called
        // here, when the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Outside touches are ignored, while the back key can still cancel the dialog.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            // Dims the content behind to half and stretches the window to the activity's display
            // size in pixels. Any exception, such as a missing dialog or activity, is printed, and
            // the window keeps its earlier size.
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams windowParams = window.getAttributes();
            //set translucent of bg
            windowParams.dimAmount = 0.5f;
            windowParams.y = 0;
            window.setAttributes(windowParams);

            Dialog dialog = getDialog();
            if (dialog != null) {
                DisplayMetrics dm = new DisplayMetrics();

                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                dialog.getWindow().setLayout(dm.widthPixels, dm.heightPixels);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        dismissDialog();
    }

    public void dismissDialog() {
        // Resets isShow only when the stored dialog is still showing; onDestroy clears the flag in
        // every case.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    /**
     * Shared by all DialogTip instances: while it is true, show() does nothing.
     */
    private static boolean isShow = false;

    public void show() {
        if (!isShow) {
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        isShow = false;
        super.onDestroy();

    }
}
