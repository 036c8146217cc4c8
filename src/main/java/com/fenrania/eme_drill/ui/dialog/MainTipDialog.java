/*
 * Shows a fixed-size tip dialog that mirrors guidance readouts: a point-guide chart, an
 * angle-sensor chart, and label/arrow pairs for horizontal offset and tilt. The host shows the
 * dialog; onCreateView inflates the layout and initView caches every child view in the fields. The
 * public setters then write straight into those cached views. They must therefore only be called
 * after the view has been created, because until then the fields are null. Tapping the top slider
 * dismisses the dialog.
 */
package com.fenrania.eme_drill.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.ui.view.chart.AngleSensorView;
import com.fenrania.eme_drill.ui.view.chart.PointGuideView;

public class MainTipDialog extends DialogFragment implements View.OnClickListener {

    private ImageView mSliderTop;
    private PointGuideView mNavigationView;
    private AngleSensorView mVerticalityView;
    private ImageView mIvFront;
    private ImageView mIvLeft;
    private ImageView mIvVerticalleft;
    private ImageView mIvVerticalqian;
    private TextView mTvFront;
    private TextView mTvLeft;
    private TextView mTvVerticalleft;
    private TextView mTvVerticalqian;
    private Context context;
    public MainTipDialog() {
    }

    public MainTipDialog(Context context) {
        this.context=context;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The window is sized 600 by 330 dp, converted to pixels using the current display
        // density. At a density of 2 this gives a 1200 by 660 pixel window, drawn over the tip
        // drawable.
        if (null != dialog.getWindow()) {
            Window window = dialog.getWindow();

            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 600, getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 330, getResources().getDisplayMetrics());
            window.setLayout(width, height);
            window.setBackgroundDrawableResource(R.drawable.ic_main_dialog_tip);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The immersive-sticky flags hide both the status bar and the navigation bar while this
        // dialog has focus.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        //设置隐藏底部导航栏
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_tip_slider, container, false);
        initView(inflate);
        return inflate;
    }

    private void initView(View inflate) {
        mSliderTop = inflate.findViewById(R.id.slider_top);
        mNavigationView = inflate.findViewById(R.id.navigation_guide);
        mTvLeft = inflate.findViewById(R.id.tv_left_guide);
        mIvLeft = inflate.findViewById(R.id.iv_left_guide);

        mTvFront = inflate.findViewById(R.id.tv_front_guide);
        mIvFront = inflate.findViewById(R.id.iv_front_guide);

        mVerticalityView = inflate.findViewById(R.id.verticality_guide);
        mTvVerticalleft = inflate.findViewById(R.id.tv_vertical_left);
        mIvVerticalleft = inflate.findViewById(R.id.iv_vertical_left);

        mTvVerticalqian = inflate.findViewById(R.id.tv_vertical_qian);
        mIvVerticalqian = inflate.findViewById(R.id.iv_vertical_qian);

        // Both the slider and the navigation guide send clicks to onClick. Only the slider_top id
        // is handled there, so taps on the guide view have no effect in this class.
        mSliderTop.setOnClickListener(this);
        mNavigationView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.slider_top) {
            dismiss();
        }
    }

    /**
     * dst needs at least two elements. Index 1 is passed as the view's first argument and index 0
     * as its second, each narrowed to float.
     */
    public void setNavigationViewData(double[] dst) {
        mNavigationView.setData((float) dst[1], (float) dst[0]);
    }

    public void setVerticalityViewData(float x, float y, float z) {
        mVerticalityView.setData(x, y, z);
    }

    /**
     * Each offset is converted from metres-scale to centimetres by multiplying by 100, then
     * formatted with pattern "0" (no decimals). The sign picks the word and arrow, and zero counts
     * as right or front. For example, usx = -0.25 gives "向左25cm" with the left arrow, and dsx = 0
     * gives "向前0cm" with the front arrow.
     */
    public void judgeLeftFront(double usx, double dsx) {
        StringBuilder LeftStringBuilder = new StringBuilder();
        if (usx >= 0) {
            LeftStringBuilder.append("向右");
            LeftStringBuilder.append(DecimalConvert.numberFormat(Math.abs(usx) * 100, "0"));
            LeftStringBuilder.append("cm");
            mTvLeft.setText(LeftStringBuilder.toString());
            mIvLeft.setImageResource(R.drawable.ic_right_tip);//向右
        } else {
            LeftStringBuilder.append("向左");
            LeftStringBuilder.append(DecimalConvert.numberFormat(Math.abs(usx) * 100, "0"));
            LeftStringBuilder.append("cm");
            mTvLeft.setText(LeftStringBuilder.toString());
            mIvLeft.setImageResource(R.drawable.ic_left_tip);//向左
        }
        StringBuilder frontStringBuilder = new StringBuilder();
        if (dsx >= 0) {
            frontStringBuilder.append("向前");
            frontStringBuilder.append(DecimalConvert.numberFormat(Math.abs(dsx) * 100, "0"));
            frontStringBuilder.append("cm");
            mTvFront.setText(frontStringBuilder.toString());
            mIvFront.setImageResource(R.drawable.ic_front_tip);//向前
        }else {
            frontStringBuilder.append("向后");
            frontStringBuilder.append(DecimalConvert.numberFormat(Math.abs(dsx) * 100, "0"));
            frontStringBuilder.append("cm");
            mTvFront.setText(frontStringBuilder.toString());
            mIvFront.setImageResource(R.drawable.ic_after_tip);//向后
        }
    }
    /**
     * A zero axis only writes its number with one decimal ("0.0") and leaves the arrow image as it
     * was. A non-zero axis writes a direction prefix plus the whole-number absolute value. For
     * example, x = -3 gives "倾斜左 3" with the left arrow.
     */
    public void setVertical(float x,float y){
        if (x==0){
            mTvVerticalleft.setText( DecimalConvert.numberFormat(Math.abs(x), "0.0"));
        }
        if (y==0){
            mTvVerticalqian.setText( DecimalConvert.numberFormat(Math.abs(y), "0.0"));
        }

        if(x>0){
            mTvVerticalleft.setText("倾斜右 " + DecimalConvert.numberFormat(Math.abs(x), "0"));
            mIvVerticalleft.setImageResource(R.drawable.ic_right_tip);//倾斜右
        }
        if (x<0){
            mTvVerticalleft.setText("倾斜左 " + DecimalConvert.numberFormat(Math.abs(x), "0"));
            mIvVerticalleft.setImageResource(R.drawable.ic_left_tip);//倾斜左
        }

        // A positive y is shown as tilting back with the "after" arrow, and a negative y as
        // tilting forward with the front arrow. This is the reverse of judgeLeftFront, where a
        // positive value means front.
        if(y>0){
            mTvVerticalqian.setText("倾斜后 " + DecimalConvert.numberFormat(Math.abs(y), "0"));
            mIvVerticalqian.setImageResource(R.drawable.ic_after_tip);//倾斜后
        }
        if (y<0){
            mTvVerticalqian.setText("倾斜前 " + DecimalConvert.numberFormat(Math.abs(y), "0"));
            mIvVerticalqian.setImageResource(R.drawable.ic_front_tip);//倾斜前
        }
    }
}
