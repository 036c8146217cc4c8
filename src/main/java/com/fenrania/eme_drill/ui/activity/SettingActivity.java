/*
 * Settings screen that pairs a list of rows with a fragment container. Each row's text is the
 * getSummary of the fragment at the same index in fragmentList. Clicking row i highlights it in
 * the adapter and swaps fragmentList.get(i) into frame_container.
 */
package com.fenrania.eme_drill.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.ActivityManager;
import com.fenrania.eme_drill.ui.adapter.FragmentSettingItemAdapter;
import com.fenrania.eme_drill.ui.fragment.settingfragment.AboutFragment;
import com.fenrania.eme_drill.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.eme_drill.ui.fragment.settingfragment.DeviceConversionFragment;
import com.fenrania.eme_drill.ui.fragment.settingfragment.DeviceSettingFragment;
import com.fenrania.eme_drill.ui.fragment.settingfragment.NewCoordSettingFragment;
import com.fenrania.eme_drill.ui.fragment.settingfragment.NewSensorSettingFragment;
import com.fenrania.eme_drill.ui.fragment.settingfragment.TerminalFragment;
import com.fenrania.eme_drill.ui.fragment.settingfragment.WorkModeFragment;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends MyBaseActivity implements AdapterView.OnItemClickListener {


    private final static String TAG = "SettingActivity";
    private ImageView titleBack;
    private TextView titleName;
    private ListView listView;
    /**
     * The order of this list sets both the row order and the fragment each row opens, so entries
     * and rows must stay index-aligned.
     */
    private List<BaseSettingFragment> fragmentList = new ArrayList<>();
    private FragmentSettingItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ActivityManager.getInstance().pushStack(this);
        initView();


    }

    private void initView() {
        //设置TitleName
        titleBack = (ImageView) findViewById(R.id.title_back);//返回
        titleName = (TextView) findViewById(R.id.title_name);//标题
        listView = (ListView) findViewById(R.id.lv_setting_listView);//设置列表View

        // The back arrow ends the activity through ActivityManager, which also holds the stack
        // this activity was pushed onto in onCreate.
        titleBack.setOnClickListener(view -> ActivityManager.getInstance().endActivity(this));
        titleName.setText("设置");
        listView.setOnItemClickListener(this);

        // Cleared before filling, so calling initView again does not duplicate rows or fragments.
        fragmentList.clear();
        fragmentList.add(new DeviceSettingFragment());
        fragmentList.add(new WorkModeFragment());
        fragmentList.add(new NewCoordSettingFragment());
        fragmentList.add(new NewSensorSettingFragment());
        fragmentList.add(new TerminalFragment());
        fragmentList.add(new DeviceConversionFragment());
        fragmentList.add(new AboutFragment());

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The first fragment shown is a separate DeviceSettingFragment instance, not
        // fragmentList.get(0); clicking row 0 replaces it with the list's instance.
        fragmentTransaction.replace(R.id.frame_container, new DeviceSettingFragment());
        fragmentTransaction.commit();

        int size = fragmentList.size();
        String[] strs = new String[size];
        for (int i = 0; i < size; i++) {
            strs[i] = fragmentList.get(i).getSummary();
        }
        adapter = new FragmentSettingItemAdapter(this, strs);
        listView.setAdapter(adapter);
        // Highlights row 0 to match the device settings fragment shown at start.
        adapter.setDefselect(0);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // The same fragment instances from fragmentList are reused on every click, so each row
            // always opens the same object.
            adapter.setDefselect(position);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            //把选中的fragment替换到frame_container中
            fragmentTransaction.replace(R.id.frame_container, fragmentList.get(position));
            //提交事务
            fragmentTransaction.commit();
            //通知adapter适配器数据有变化
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // A failed switch is only logged to file through LogToFile, and the screen stays as it
            // was.
            LogToFile.d(TAG, "列表点击出错:" + e.getMessage());
        }
    }


}
