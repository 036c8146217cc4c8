/*
 * Slides in a 300 dp wide, full-height panel from the right edge that displays terminal text. The
 * button in the panel only dismisses it. setData replaces the displayed text, but only once the
 * view exists. Calls made before onCreateView are silently ignored because contentTerminal is
 * still null.
 */
package com.fenrania.eme_drill.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fenrania.eme_drill.R;

public class RightSlideDialogDataFragment extends DialogFragment implements View.OnClickListener {

    private Button btnClearTerminal;

    private TextView contentTerminal;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.result_data_time, container, false);
        initView(inflate);
        return inflate;
    }

    private void initView(View inflate) {
        contentTerminal = inflate.findViewById(R.id.tv_content_terminal);

        btnClearTerminal = inflate.findViewById(R.id.btn_clearrecv_terminal);
        btnClearTerminal.setOnClickListener(this);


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
        // Width is 300 dp converted to pixels, and height fills the screen. END gravity pins the
        // panel to the right. The transparent background lets the layout's own drawing show
        // instead of the default dialog frame.
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();

            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
            window.setLayout(width, WindowManager.LayoutParams.MATCH_PARENT);

            window.setGravity(Gravity.END);
            window.setWindowAnimations(R.style.RightSlideDialogAnimation);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_clearrecv_terminal){
            dismiss();
        }
    }
    /**
     * The TextView is cleared first, then the styled builder is appended, then the plain string.
     * The spans in data are kept and sData follows directly after it with no separator.
     */
    public void setData(SpannableStringBuilder data,String sData) {
        if (contentTerminal!=null){
            contentTerminal.setText("");
            contentTerminal.append(data);
            contentTerminal.append(sData);
        }
    }
}
