/*
 * Hosts the sensor settings as a tab strip over a ViewPager of five child pages: angle, encoder,
 * flow meter, water pressure and camera. A tab tap moves the pager and a page change selects the
 * matching tab, so the two stay in step. The pages are owned by this fragment's child fragment
 * manager.
 */
package com.fenrania.eme_drill.ui.fragment.settingfragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;
import com.fenrania.eme_drill.ui.adapter.ViewPagerFragment;
import com.fenrania.eme_drill.ui.view.CustomTabLayout;

import java.util.ArrayList;
import java.util.List;

public class NewSensorSettingFragment extends BaseSettingFragment {

    private static final String TAG = "NewSensorSettingFragment";
    private CustomTabLayout tabLayout;
    private Activity mActivity;
    private ViewPager viewPager;

    @Override
    public void onAttach(Context context) {
        // The cast assumes the fragment is attached to an Activity; any other Context throws
        // ClassCastException here.
        mActivity = (Activity) context;
        super.onAttach(context);
    }

    public NewSensorSettingFragment() {
        // Reads the summary text through BaseApp.activity, so that static must already be set when
        // the fragment is constructed.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.newsensor_setting);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The fragment_service_setting layout must contain the customTabLayout and sensor_item_vp
        // views that initView looks up.
        View mView = inflater.inflate(R.layout.fragment_service_setting,container,false);

        initView(mView);
        return mView;
    }

    /**
     * Titles and pages are built as two parallel lists, and tab i opens page i, so a page that is
     * added or moved needs its title at the same index.
     */
    private void initView(View view) {
        tabLayout = view.findViewById(R.id.customTabLayout);
        tabLayout.setIndicatorWidth(50);
        tabLayout.setIndicatorHeight(2);
        tabLayout.setIndicatorColor(getResources().getColor(R.color.tab_item_color));
        tabLayout.setSelectedTextColor(getResources().getColor(R.color.tab_item_color));
        tabLayout.setNormalTextColor(getResources().getColor(R.color.black));
        tabLayout.setSelectedTextSize(14);
        tabLayout.setNormalTextSize(14);

        viewPager = view.findViewById(R.id.sensor_item_vp);
        List<Fragment> fragments = new ArrayList<>();
        List<String> element = new ArrayList<>();
        element.add(getString(R.string.angle_sensor_setting));
        element.add(getString(R.string.encoder_sensor_setting));
        element.add(getString(R.string.flow_meter_sensor_setting));
        element.add(getString(R.string.water_pressure_sensor_setting));
        element.add(getString(R.string.encoder_camera_setting));
        tabLayout.setTabs(element);

        fragments.add(new AngleDeviceFragment());
        fragments.add(new EncoderDeviceFragment());
        fragments.add(new FlowMeterDeviceFragment());
        fragments.add(new WaterPressureDeviceFragment());
        fragments.add(new CameraDeviceFragment());
        // getChildFragmentManager ties the five pages to this fragment rather than to the host
        // activity.
        ViewPagerFragment viewPagerFragment = new ViewPagerFragment(
                getChildFragmentManager(),
                fragments);
        viewPager.setAdapter(viewPagerFragment);
        // Tab to page: a tap on tab position moves the pager to the page with the same index.
        tabLayout.setOnTabSelectedListener(new CustomTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                viewPager.setCurrentItem(position);
            }
        });

        // Page to tab: only onPageSelected acts, highlighting the tab at the new position; the
        // scroll callbacks are left empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
