package com.fenrania.eme_drill.ui.dialog;

import android.content.Context;

import com.fenrania.eme_drill.R;

import java.util.Arrays;

/**
 * Help slides of the work screen, shown one page at a time like the calibration step images.
 */
public class HelpSliderDialog extends ImageSliderDialog {

    public HelpSliderDialog() {
        this(null);
    }

    public HelpSliderDialog(Context context) {
        super(context, Arrays.asList(
                R.drawable.ic_help_step_1,
                R.drawable.ic_help_step_2,
                R.drawable.ic_help_step_3));
    }
}
