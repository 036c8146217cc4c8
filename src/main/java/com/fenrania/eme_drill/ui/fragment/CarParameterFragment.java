/*
 * Settings page for four vehicle parameters and an auto on/off switch, all stored as strings
 * through ConfigUtil. onCreateView inflates the layout, initView finds the views and applies the
 * stored switch state through initAutoCar, and initThreshold then fills the four fields from
 * stored values. No field holds the switch state: the visibility of the "open" icon is the state,
 * and it is read both when toggling and when saving. Save writes the text exactly as entered and
 * does not write the parsed copies.
 */
package com.fenrania.eme_drill.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;
import com.fenrania.eme_drill.ui.fragment.settingfragment.BaseSettingFragment;

public class CarParameterFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "CarParameterFragment";
    private View view;
    private Button btnSave;
    private EditText et_carhorizontal;
    private EditText et_offsetfragment;
    private EditText et_location;
    private EditText et_distance;

    private ImageView iv_open_carautoDownload;
    private ImageView iv_close_carautoDownload;
    private RelativeLayout rl_title_carautoDownload;
    private LinearLayout llParams;

    /**
     * Parsed copies of the stored values, set only in initThreshold and echoed back into the
     * fields, so a stored "5" for a float field shows as "5.0".
     */
    private float et_carhorizontal_data = 0;
    private float et_offsetfragment_data = 0;
    private int et_location_data = 0;
    private Float et_distance_data = 0.0f;

    private Activity mActivity;

    /**
     * Reads the summary through BaseApp.activity, so that activity must already be set when this
     * fragment is constructed.
     */
    public CarParameterFragment() {

        _strSummary = BaseApp.activity.getApplication().getResources().
                getString(R.string.carparameter_calibration);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the first activity it is attached to; a later attach does not replace it.
        if (mActivity == null)
            mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_carameter,container,false);
        // initView must run before initThreshold, because initThreshold writes into the EditTexts
        // that initView finds.
        initView(view);
        initThreshold();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 初始化车辆参数
     */
    private void initThreshold() {
        // Each stored string must parse as a number; a NumberFormatException is not caught here
        // and would leave onCreateView.
        et_carhorizontal_data = Float.parseFloat(ConfigUtil.getInstance().getCarhorizontal());
        et_carhorizontal.setText(String.valueOf(et_carhorizontal_data));

        et_offsetfragment_data = Float.parseFloat(ConfigUtil.getInstance().getoffsetdata());
        et_offsetfragment.setText(String.valueOf(et_offsetfragment_data));

        // Location is parsed as an int, so a stored "3" shows as "3" while a stored "3.0" fails to
        // parse.
        et_location_data = Integer.parseInt(ConfigUtil.getInstance().getLocation());
        et_location.setText(String.valueOf(et_location_data));

        et_distance_data = Float.parseFloat(ConfigUtil.getInstance().getDistance());
        et_distance.setText(String.valueOf(et_distance_data));
    }

    private void initView(View view) {
        llParams = (LinearLayout) view.findViewById(R.id.ll_params_car_auto);

        et_carhorizontal = (EditText) view.findViewById(R.id.et_carhorizontal);
        et_offsetfragment = (EditText) view.findViewById(R.id.et_offsetfragment);
        et_location = (EditText) view.findViewById(R.id.et_location);
        et_distance = (EditText) view.findViewById(R.id.et_distance);

        btnSave = (Button) view.findViewById(R.id.btn_save_carmeterFragment);
        btnSave.setOnClickListener(this);

        rl_title_carautoDownload = (RelativeLayout) view.findViewById(R.id.rl_switch_car_auto);
        rl_title_carautoDownload.setOnClickListener(this);

        iv_open_carautoDownload = (ImageView) view.findViewById(R.id.iv_switch_open_car_auto);
        iv_close_carautoDownload = (ImageView) view.findViewById(R.id.iv_switch_close_car_auto);

        // Runs after the icons and llParams are found, because showAutoPiling changes their
        // visibility.
        initAutoCar();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_save_carmeterFragment:
                try {
                    // All four fields must be non-empty, otherwise a prompt toast is shown and
                    // nothing is written; the text is not checked as a number here.
                    if(TextUtils.isEmpty(et_carhorizontal.getText().toString()) ||
                            TextUtils.isEmpty(et_offsetfragment.getText().toString()) ||
                            TextUtils.isEmpty(et_location.getText().toString()) ||
                            TextUtils.isEmpty(et_distance.getText().toString())){
                        ToastUtil.showMsg("请填写完整");
                        return;
                    }
                    String carhorizontal = et_carhorizontal.getText().toString();
                    String offsetfragment= et_offsetfragment.getText().toString();
                    String location = et_location.getText().toString();
                    String distance = et_distance.getText().toString();

                    // Setters run in order, so an exception partway leaves the earlier values
                    // written and the catch shows the failure toast.
                    ConfigUtil.getInstance().setCarhorizontal(carhorizontal);
                    ConfigUtil.getInstance().setoffsetdata(offsetfragment);
                    ConfigUtil.getInstance().setLocation(location);
                    ConfigUtil.getInstance().setDistance(distance);

                    // The switch value comes from the open icon's visibility, as set by
                    // showAutoPiling, and is stored as the string "true" or "false".
                    boolean isAutoPiling = iv_open_carautoDownload.getVisibility() == View.VISIBLE;
                    if (isAutoPiling) {
                        ConfigUtil.getInstance().setAutoCar(Boolean.TRUE.toString());
                    }else {
                        ConfigUtil.getInstance().setAutoCar(Boolean.FALSE.toString());
                    }
                    ToastUtil.showMsg("保存完成");
                }catch (Exception ex){
                    Log.e(TAG,"Inclination Threshold Exception:"+ ex.getMessage());
                    ToastUtil.showMsg("保存失败");
                }
                break;
            case R.id.rl_switch_car_auto:
                // Toggling only flips the icons and panel; nothing is persisted until Save is
                // pressed.
                boolean isAuto = iv_open_carautoDownload.getVisibility() == View.VISIBLE;
                if (isAuto) {
                    showAutoPiling(false);
                }else {
                    showAutoPiling(true);
                }
                break;
            default:
                break;
        }
    }

    private void initAutoCar() {
        String isAutoPiling = ConfigUtil.getInstance().getAutoCar();
        // An empty stored value leaves the layout's default visibility in place.
        // Boolean.parseBoolean gives true only for "true" in any case, so any other text turns the
        // switch off and hides the parameter panel.
        if (!isAutoPiling.equals("")) {
            try {
                boolean result=  Boolean.parseBoolean(isAutoPiling);
                showAutoPiling(result);
            }catch (Exception ex){
                Log.e(TAG,"initAutoCar Exception:"+ ex.getMessage());
            }
        }
    }

    /**
     * The two icons and the llParams panel change together, so the open icon being visible always
     * means the panel is shown.
     */
    private void showAutoPiling(boolean isAutoPiling){

        if (!isAutoPiling) {
            iv_open_carautoDownload.setVisibility(View.GONE);
            iv_close_carautoDownload.setVisibility(View.VISIBLE);
            llParams.setVisibility(View.GONE);
        }else {
            iv_open_carautoDownload.setVisibility(View.VISIBLE);
            iv_close_carautoDownload.setVisibility(View.GONE);
            llParams.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
