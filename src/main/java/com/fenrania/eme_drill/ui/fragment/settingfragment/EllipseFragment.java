/*
 * Lets the user pick a source ellipsoid and a local ellipsoid from the list returned by
 * Convertor.getEllipse(), and stores the chosen positions in the shared Convertor.mDatumPar.
 * onCreateView inflates the layout, and initView fills both spinners with the same list,
 * preselecting the indices currently held in mDatumPar. The save button compares each spinner
 * index with the stored value and writes back only the ones that changed. It calls
 * Convertor.saveDam() only when at least one changed, and reports the result in a toast.
 */
package com.fenrania.eme_drill.ui.fragment.settingfragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;

import java.util.Arrays;
import java.util.List;

import org.angmarch.views.NiceSpinner;

public class EllipseFragment extends BaseSettingFragment {
    private NiceSpinner sp_source;
    private NiceSpinner sp_target;
    private Button btnSaveEllipse;
    private View mView;
    private Activity mActivity;
    private final static String TAG = "EllipseFragment";
    private final static int REQUESTCODE = 1;

    @Override
    public void onAttach(Context context) {
        // The activity is kept because initView uses it as the adapter context; onAttach runs
        // before onCreateView, so it is set in time.
        mActivity = (Activity) context;
        super.onAttach(context);
    }

    public EllipseFragment() {
        // The summary text is read through the static BaseApp.activity at construction time, so
        // that field must already be set whenever this fragment is created.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.coord_ellipse_setting);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_ellipse, container, false);
        initView();
        return mView;
    }

    private void initView() {
        sp_source = (NiceSpinner) mView.findViewById(R.id.sp_source_ellipse_coord);
        sp_target = (NiceSpinner) mView.findViewById(R.id.sp_target_ellipse_coord);
        btnSaveEllipse = (Button) mView.findViewById(R.id.btn_save_ellipse);

        String[] strings = Convertor.getEllipse();
        List<String> ellipse = Arrays.asList(strings);

        ArrayAdapter<String> sourceAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, android.R.id.text1, ellipse);
        sp_source.setAdapter(sourceAdapter);
        // The stored ellipsoid value is used directly as a position in the getEllipse() list, so
        // the spinner order and the stored index share one numbering.
        sp_source.setSelectedIndex(Convertor.mDatumPar.getSouceEllips());
        ArrayAdapter<String> targetAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, android.R.id.text1, ellipse);
        sp_target.setAdapter(targetAdapter);
        sp_target.setSelectedIndex(Convertor.mDatumPar.getLocalEllips());
        btnSaveEllipse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        int source = sp_source.getSelectedIndex();
        int target = sp_target.getSelectedIndex();
        boolean isModify = false;
        // Example: if only the target moves from 2 to 3, only setLocalEllips(3) runs, and isModify
        // becomes true.
        if (source != Convertor.mDatumPar.getSouceEllips()) {
            Convertor.mDatumPar.setSouceEllips(source);
            isModify = true;
        }
        if (target != Convertor.mDatumPar.getLocalEllips()) {
            Convertor.mDatumPar.setLocalEllips(target);
            isModify = true;
        }
        // When neither index changed, nothing is persisted and no toast is shown.
        if (isModify) {
            ToastUtil.showMsg(Convertor.saveDam() ? "保存成功" : "保存失败");
        }
    }


}
