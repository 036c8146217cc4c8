/*
 * Slides in a right-edge filter panel for querying results by start date, end date, name and
 * state. A single date picker serves both date rows. The isStartEndTime flag, set when a row is
 * tapped, decides which TextView the selected date is written to. The query button hands all four
 * current values to OnQueryListener and then closes the panel. The reset button clears the fields
 * and returns the spinner to its first entry.
 */
package com.fenrania.eme_drill.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.contrarywind.view.WheelView;
import com.fenrania.eme_drill.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.angmarch.views.NiceSpinner;

public class RightSlideDialogQueryFragment extends DialogFragment implements View.OnClickListener {

    private EditText pileSearchName;
    private FrameLayout frameFragment;
    private ImageView drawerImage;
    private LinearLayout resultQueryStartTimeLl;
    private TextView resultQueryStartTime;
    private LinearLayout resultQueryEndTimeLl;
    private TextView resultQueryEndTime;
    private NiceSpinner pileSearchStateSpinner;
    private Button btnReset;
    private Button btnQuery;

    /**
     * True routes the next picked date to the start-time text, false to the end-time text. It is
     * set in onClick just before the picker is shown.
     */
    private boolean isStartEndTime = true;
    private OnQueryListener onQueryListener;
    private TimePickerView pvTime;

    /**
     * When this no-argument constructor is used, no listener is set. The query button then only
     * dismisses the panel.
     */
    public RightSlideDialogQueryFragment() {
    }

    public RightSlideDialogQueryFragment(OnQueryListener onQueryListener) {
        this.onQueryListener = onQueryListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.result_query_time, container, false);
        initView(inflate);
        initTimePicker();
        return inflate;
    }

    private void initView(View inflate) {
        pileSearchName = inflate.findViewById(R.id.pile_seach_name);
        frameFragment = inflate.findViewById(R.id.frame_fragment);
        drawerImage = inflate.findViewById(R.id.drawer_image);
        resultQueryStartTimeLl = inflate.findViewById(R.id.result_query_start_time_ll);
        resultQueryStartTime = inflate.findViewById(R.id.result_query_start_time);
        resultQueryEndTimeLl = inflate.findViewById(R.id.result_query_end_time_ll);
        resultQueryEndTime = inflate.findViewById(R.id.result_query_end_time);
        pileSearchStateSpinner = inflate.findViewById(R.id.pile_seach_state_spinner);
        btnReset = inflate.findViewById(R.id.btn_reset);
        btnQuery = inflate.findViewById(R.id.btn_query);

        drawerImage.setOnClickListener(this);
        btnQuery.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        resultQueryStartTimeLl.setOnClickListener(this);
        resultQueryEndTimeLl.setOnClickListener(this);


    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        //设置隐藏底部导航栏
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();

            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
            window.setLayout(width, WindowManager.LayoutParams.MATCH_PARENT);

            window.setGravity(Gravity.END);
            window.setWindowAnimations(R.style.RightSlideDialogAnimation);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        }
    }

    /**
     * The picker's selectable range runs from the fixed startDate up to the current moment
     * (selectedDate), and it opens on today. endDate is built but not passed to the builder.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2013, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2019, 11, 28);

        // The picker is attached inside frameFragment rather than its own window. Outside taps and
        // the back key are both disabled, so only its confirm and cancel buttons close it.
        pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                if (isStartEndTime) {
                    resultQueryStartTime.setText(getTime(date));
                } else {
                    resultQueryEndTime.setText(getTime(date));
                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})//只显示年月日
                .setLabel("", "", "", "", "", "")
                .setDividerColor(getResources().getColor(R.color.time_select_bg_color))
                .setContentTextSize(16)
                .setDate(selectedDate)
                .setSubmitText("确定")//确认按钮文字
                .setCancelText("取消")//取消按钮文字
                .setSubCalSize(14)//确定和取消文字大小
                .setTitleSize(14)//标题文字大小
                .setTitleBgColor(getResources().getColor(R.color.time_select_bg_color))//标题背景颜色
                .setDividerType(WheelView.DividerType.FILL)//分隔线类型
                .setTitleColor(getResources().getColor(R.color.black))
                .setSubmitColor(getResources().getColor(R.color.time_select_color))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.black))//取消按钮文字颜色
                .setRangDate(startDate, selectedDate)//起始终止年月日设定
                .setDecorView(frameFragment)
                .setOutSideColor(0x00000000)//设置外部遮罩颜色
                .setTextColorCenter(getResources().getColor(R.color.black))//选中项文字颜色
                .setBgColor(getResources().getColor(R.color.time_bg_color))
                .setOutSideCancelable(false)
                .build();
        pvTime.setKeyBackCancelable(false);//系统返回键监听屏蔽掉

    }

    /**
     * Logs the chosen time in milliseconds, then formats it as a four-digit year, two-digit month
     * and two-digit day joined by hyphens, using the default locale.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        Log.d("getTime()", "choice date millis: " + date.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    public void onClick(View v) {
        // The date rows return early once the picker is shown. If pvTime were null, control falls
        // through to the chain below, which matches neither row id, so nothing happens.
        if (v.getId() == R.id.result_query_start_time_ll) {
            if (pvTime != null) {
                isStartEndTime = true;
                pvTime.setTitleText("请选择开始时间");
                pvTime.show();
                return;
            }
        }
        if (v.getId() == R.id.result_query_end_time_ll) {
            if (pvTime != null) {
                isStartEndTime = false;
                pvTime.setTitleText("请选择结束时间");
                pvTime.show();
                return;
            }
        }

        // Reset only clears the visible fields and sets spinner index 0. It does not notify the
        // listener or close the panel.
        if (v.getId() == R.id.btn_reset) {
            resultQueryStartTime.setText("");
            resultQueryEndTime.setText("");
            pileSearchName.setText("");
            pileSearchStateSpinner.setSelectedIndex(0);
        } else if (v.getId() == R.id.btn_query) {
            if (onQueryListener != null) {
                onQueryListener.onQueryParameter(resultQueryStartTime.getText().toString(), resultQueryEndTime.getText().toString(), pileSearchName.getText().toString(), pileSearchStateSpinner.getSelectedIndex());
            }
            dismiss();
        } else if (v.getId() == R.id.drawer_image) {
            dismiss();
        }
    }


    /**
     * Receives the filter values when the query button is tapped. The dates are in the
     * year-month-day text form produced by getTime, or empty.
     */
    public interface OnQueryListener {

        void onQueryParameter(String startTime, String endTime, String searchName, int state);
    }
}
