/*
 * Camera settings screen: a spinner selects the camera type, whose index is read from and saved to
 * ConfigUtil. A status dot shows green when that index is 1 and red for any other value. initView
 * binds the views before initData restores the stored index. Pressing save writes the new index,
 * refreshes the dot and shows a toast.
 */
package com.fenrania.eme_drill.ui.fragment.settingfragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;

import org.angmarch.views.NiceSpinner;

public class CameraDeviceFragment extends BaseSettingFragment implements View.OnClickListener {

    private static final String TAG = "EncoderDeviceFragment";

    private View mView;
    private NiceSpinner cameraType;

    private Button saveCameraType;
    private View cameraDeviceConnectState;
    private Activity mActivity;


    /**
     * Swaps the dot's background drawable. The null check keeps it harmless if it is called before
     * initView has bound the view.
     */
    private void updateDeviceConnectionState(boolean isConnected) {
        if (cameraDeviceConnectState != null) {
            cameraDeviceConnectState.setBackgroundResource(isConnected ?
                    R.drawable.device_connect_state_green_point_bg :
                    R.drawable.device_connect_state_red_point_bg);
        }
    }

    @Override
    public void onAttach(Context context) {
        // The host context must be an Activity for this cast to succeed.
        mActivity = (Activity) context;
        super.onAttach(context);
    }

    public CameraDeviceFragment() {
        // The summary text is read through BaseApp.activity, which must be set before
        // construction.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.encoder_camera_setting);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_camera_device, container, false);

        initView();
        initData();
        return mView;
    }

    private void initData() {
        // The same stored index drives both the spinner and the dot. For example, a stored 1
        // selects the second item and shows green.
        boolean type = (ConfigUtil.getInstance().getCameraType() == 1);
        cameraType.setSelectedIndex(ConfigUtil.getInstance().getCameraType());
        updateDeviceConnectionState(type);
    }

    private void initView() {
        cameraDeviceConnectState = mView.findViewById(R.id.camera_device_connect_state);
        cameraType = mView.findViewById(R.id.camera_device_connect_type);
        saveCameraType = mView.findViewById(R.id.btn_save_camera_device);
        saveCameraType.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (R.id.btn_save_camera_device == v.getId()) {

            int selectedIndex = cameraType.getSelectedIndex();
            ConfigUtil.getInstance().setCameraType(selectedIndex);
            // The dot reflects the saved selection at once instead of waiting for initData on the
            // next view creation.
            updateDeviceConnectionState(selectedIndex == 1);
            ToastUtil.showMsg("保存成功");
        }
    }
}
