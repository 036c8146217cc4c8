/*
 * Hosts the coordinate settings as a tab strip over a ViewPager of seven child pages: ellipse,
 * projection, ellipse transform, plane, elevation, parameter calculation and point correction. A
 * tab tap moves the pager and a page change selects the matching tab, so the two stay in step. The
 * pages are owned by this fragment's child fragment manager.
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

public class NewCoordSettingFragment extends BaseSettingFragment {

    private static final String TAG = "NewCoordSettingFragment";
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

    public NewCoordSettingFragment() {
        // Reads the summary text through BaseApp.activity, so that static must already be set when
        // the fragment is constructed.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.newcoord_setting);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_new_coord_setting,container,false);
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

        viewPager = view.findViewById(R.id.coordinate_item_vp);
        List<Fragment> fragments = new ArrayList<>();
        List<String> element = new ArrayList<>();
        element.add(getString(R.string.coord_ellipse_setting));
        element.add(getString(R.string.coord_projection_setting));
        element.add(getString(R.string.coord_ellipseTrans_setting));
        element.add(getString(R.string.coord_plane_setting));
        element.add(getString(R.string.coord_elevation_setting));
        element.add(getString(R.string.coord_paramCalculate_setting));
        element.add(getString(R.string.coord_correction_setting));
        tabLayout.setTabs(element);

        fragments.add(new EllipseFragment());
        fragments.add(new ProjectionFragment());
        fragments.add(new EllipseTransFragment());
        fragments.add(new PlaneFragment());
        fragments.add(new ElevationFragment());
        fragments.add(new ParamCalculateFragment());
        fragments.add(new PointCorrectionFragment());
        // getChildFragmentManager ties the seven pages to this fragment rather than to the host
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
