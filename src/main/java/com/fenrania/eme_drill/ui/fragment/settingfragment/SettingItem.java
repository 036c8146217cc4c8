package com.fenrania.eme_drill.ui.fragment.settingfragment;

/**
 * One row of a setting list: its title and the class it opens.
 */
public class SettingItem {
    private String title;
    private Class<?> clz;

    public SettingItem(String title, Class<?> clz) {
        this.title = title;
        this.clz = clz;
    }

    public String getTitle() {
        return title;
    }

    public Class<?> getClz() {
        return clz;
    }
}
