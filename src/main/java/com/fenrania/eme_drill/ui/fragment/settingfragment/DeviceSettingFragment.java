/*
 * Hosts the device settings pages as tabs. It fills a CustomTabLayout with seven titles and a
 * ViewPager with seven fragments in the same order, and keeps the two in step with a listener in
 * each direction. Tab taps move the pager, and pager swipes select the matching tab.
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

public class DeviceSettingFragment extends BaseSettingFragment {
    private static final String TAG = DeviceSettingFragment.class.getSimpleName();
    private Activity mActivity;
    private CustomTabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public void onAttach(Context context) {
        this.mActivity = (Activity)context;
        super.onAttach(context);
    }

    public DeviceSettingFragment(){
        // Summary text is read in the constructor from BaseApp.activity, which must be set before
        // this fragment is created.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.device_etting);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain both customTabLayout and sensor_item_vp, since initView
        // looks up both.
        View mView = inflater.inflate(R.layout.fragment_service_setting, container, false);
        initView(mView);
        return mView;
    }

    private void initView(View view) {
        tabLayout=view.findViewById(R.id.customTabLayout);

        tabLayout.setIndicatorWidth(50);
        tabLayout.setIndicatorHeight(2);
        tabLayout.setIndicatorColor(getResources().getColor(R.color.tab_item_color));
        // Selected and normal text sizes are both 14, so only the color and indicator mark the
        // selected tab.
        tabLayout.setSelectedTextColor(getResources().getColor(R.color.tab_item_color));
        tabLayout.setNormalTextColor(getResources().getColor(R.color.black));
        tabLayout.setSelectedTextSize(14);
        tabLayout.setNormalTextSize(14);

        viewPager = (ViewPager)view.findViewById(R.id.sensor_item_vp);

        // Titles and fragments are matched by index, so a page added or moved must change both
        // lists at the same position; for example, the CAN title at index 3 pairs with
        // CanDeviceFragment at index 3.
        List<Fragment> fragments = new ArrayList<>();
        List<String> element = new ArrayList<>();
        element.add(getString(R.string.board_device_setting));
        element.add(getString(R.string.diff_device_setting));
        element.add(getString(R.string.radio_device_setting));
        element.add(getString(R.string.can_device_setting));
        element.add(getString(R.string.upload_device_setting));
        element.add(getString(R.string.iot_device_setting));
        element.add(getString(R.string.sdk_trans_device_setting));

        tabLayout.setTabs(element);

        fragments.add(new BoardDeviceFragment());
        fragments.add(new DiffDeviceFragment());
        fragments.add(new RadioDeviceFragment());
        fragments.add(new CanDeviceFragment());
        fragments.add(new UploadDeviceFragment());
        fragments.add(new IotDeviceFragment());
        fragments.add(new SdkCorsDeviceFragment());

        // getChildFragmentManager ties the page fragments to this fragment rather than to the
        // activity.
        ViewPagerFragment viewPagerFragment = new ViewPagerFragment(getChildFragmentManager(), fragments);
        viewPager.setAdapter(viewPagerFragment);

        //tablayout点击监听
        tabLayout.setOnTabSelectedListener(new CustomTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                viewPager.setCurrentItem(position);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the tab highlight in step when the page changes, whether by swipe or by
                // setCurrentItem after a tab tap.
                tabLayout.selectTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

}
