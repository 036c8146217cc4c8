/*
 * Base class for settings fragments, holding a summary that stays empty unless a subclass sets it.
 */
package com.fenrania.eme_drill.ui.fragment.settingfragment;

import android.support.v4.app.Fragment;

/**
 * 设置Fragment的基类，任何设置Fragment都应该继承自该类
 */
public class BaseSettingFragment extends Fragment{
    protected String _strSummary ="";

    public String getSummary() {
        return _strSummary;
    }
}
