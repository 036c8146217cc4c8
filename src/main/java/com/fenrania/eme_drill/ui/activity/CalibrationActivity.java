/*
 * Shows calibration settings as two panes: a list whose entries are the summaries of five setting
 * fragments, and a container that displays the fragment for the selected entry. initView builds
 * the fragment list, fills the adapter from each fragment's getSummary, and adds only the first
 * fragment; onItemClick then hides the fragment shown before and shows the chosen one, adding it
 * to the container the first time. List position and fragment index are the same, and lastIndex
 * records which one is visible.
 */
package com.fenrania.eme_drill.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.ActivityManager;
import com.fenrania.eme_drill.ui.adapter.FragmentCalibrationItemAdapter;
import com.fenrania.eme_drill.ui.fragment.CarParameterFragment;
import com.fenrania.eme_drill.ui.fragment.DragPumpFragment;
import com.fenrania.eme_drill.ui.fragment.DrillSpeedFragment;
import com.fenrania.eme_drill.ui.fragment.DropModelFragment;
import com.fenrania.eme_drill.ui.fragment.ElectricFragment;
import com.fenrania.eme_drill.ui.fragment.HallFragment;
import com.fenrania.eme_drill.ui.fragment.InclinationFragment;
import com.fenrania.eme_drill.ui.fragment.TransducerFragment;
import com.fenrania.eme_drill.ui.fragment.settingfragment.BaseSettingFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 标定设置界面：左侧列表切换各标定项
 */
public class CalibrationActivity extends MyBaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "CalibrationActivity";
    private List<Fragment> fragmentList = new ArrayList<>();
    private FragmentCalibrationItemAdapter adapter;
    private ListView listView;
    private String strs[];

    private DrillSpeedFragment drillSpeedFragment;
    private InclinationFragment inclinationFragment;
    private CarParameterFragment carParameterFragment;
    private TransducerFragment transducerFragment;
    private DropModelFragment dropModelFragment;
    private DragPumpFragment dragPumpFragment;
    private ElectricFragment electricFragment;
    private HallFragment hallFragment;
    /**
     * Index into fragmentList of the fragment now visible; starts at 0 because initView shows the
     * first fragment.
     */
    private int lastIndex = 0;//存储上次界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calibration);
        // Registers with the shared stack, which requires ActivityManager.init to have run in the
        // application.
        ActivityManager.getInstance().pushStack(this);
        initView(savedInstanceState);
        ImageView title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(getResources().getString(R.string.strcalibration_cfg));
    }

    private LinearLayout mIvBack;

    private void initView(Bundle savedInstanceState) {
        listView = (ListView) findViewById(R.id.lv_calibration_table_cfg);
        listView.setOnItemClickListener(this);

        if (dropModelFragment == null) {
            dropModelFragment = new DropModelFragment();
        }
        if (transducerFragment == null) {
            transducerFragment = new TransducerFragment();
        }
        if (inclinationFragment == null) {
            inclinationFragment = new InclinationFragment();
        }
        if (electricFragment == null) {
            electricFragment = new ElectricFragment();
        }
        if (dragPumpFragment == null) {
            dragPumpFragment = new DragPumpFragment();
        }
        if (carParameterFragment == null) {
            carParameterFragment = new CarParameterFragment();
        }

        if (drillSpeedFragment == null) {
            drillSpeedFragment = new DrillSpeedFragment();
        }

        if (hallFragment == null) {
            hallFragment = new HallFragment();
        }

        // This order fixes the list order: position 0 is inclination, 1 transducer, 2 car
        // parameter, 3 drill speed and 4 drop model.
        fragmentList.add(inclinationFragment);
        fragmentList.add(transducerFragment);
        fragmentList.add(carParameterFragment);
        fragmentList.add(drillSpeedFragment);
        fragmentList.add(dropModelFragment);
        int fsize = fragmentList.size();
        strs = new String[fsize];
        Object[] obja = fragmentList.toArray();
        for (int i = 0; i < fsize; i++) {
            // The cast requires every listed fragment to extend BaseSettingFragment, otherwise a
            // ClassCastException is thrown here.
            strs[i] = ((BaseSettingFragment) obja[i]).getSummary();
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        // 重建时移除系统恢复的旧Fragment，避免与新实例叠加
        if (savedInstanceState != null) {
            for (Fragment restored : manager.getFragments()) {
                if (restored != null && restored.getId() == R.id.frame_calibration_container_cfg) {
                    fragmentTransaction.remove(restored);
                }
            }
        }

        BaseSettingFragment baseSettingFragment = (BaseSettingFragment) obja[0];
        fragmentTransaction.add(R.id.frame_calibration_container_cfg, baseSettingFragment).show(baseSettingFragment);
        fragmentTransaction.commit();

        adapter = new FragmentCalibrationItemAdapter(this, strs);
        listView.setAdapter(adapter);
        // Highlights entry 0 to match the fragment added above.
        adapter.setDefselect(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Clicking the entry already shown does nothing, so the same fragment is never hidden
            // and shown again.
            if (position == lastIndex) {
                return;
            }
            adapter.setDefselect(position);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment lastFragment = fragmentList.get(lastIndex);
            Fragment fragment = fragmentList.get(position);
            fragmentTransaction.hide(lastFragment);
            // Fragments other than the first are added on first selection and afterwards only
            // hidden or shown, so each stays added between switches; for example, selecting
            // position 2 from 0 hides the inclination fragment, adds and shows the car parameter
            // fragment, and sets lastIndex to 2.
            if (!fragment.isAdded()) {
                fragmentTransaction.add(R.id.frame_calibration_container_cfg, fragment);
            }
            fragmentTransaction.show(fragment);
            fragmentTransaction.commit();
            adapter.notifyDataSetChanged();
            // Set only after the transaction is committed; if an exception is caught earlier,
            // lastIndex still points at the previous fragment.
            lastIndex = position;
        } catch (Exception ex) {
            Log.e(TAG, "" + ex.getMessage());
        }
    }
}
