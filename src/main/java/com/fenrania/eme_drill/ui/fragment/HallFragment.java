/*
 * Calibrates the Hall sensor: the user sets a block count and a rotation direction in a spinner,
 * and live speed and direction readings are shown. onCreateView builds the views, loads the stored
 * block count and spinner index from ConfigUtil, then binds an observer on the "SSM_HALL" server.
 * Readings go through the Handler, which fills the speed and direction fields and blinks a status
 * dot. Saving stores the block count and spinner index and calls hallThreshold on the server, and
 * onDestroy unbinds the observer.
 */
package com.fenrania.eme_drill.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallObserver;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallServer;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;
import com.fenrania.eme_drill.ui.fragment.settingfragment.BaseSettingFragment;

import org.angmarch.views.NiceSpinner;

public class HallFragment extends BaseSettingFragment {

    private static final String TAG = "HallFragment";
    private EditText etBlock, etSpeed, etDirection;
    private NiceSpinner nsHallCw;
    /**
     * Message code for Hall readings passed from the observer to the Handler.
     */
    private static final int HALL = 0;
    private Button btnSave;
    private static final String STOP = "停止";
    private static final String FORWARD = "正转";
    private static final String OPPOSITE = "反转";
    private View redPoint;

    public HallFragment() {
        _strSummary = BaseApp.activity.getResources().getString(R.string.hall_calibration);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hall, container, false);
        initView(view);
        initData();
        // Binding comes after initView, because the Handler writes to the views found there.
        bindHallComponent(true);
        return view;
    }

    private void initData() {
        int block = ConfigUtil.getInstance().getHallBlock();
        etBlock.setText(String.valueOf(block));
        int cw = ConfigUtil.getInstance().getHallCw();
        // The stored value is used directly as the spinner index.
        nsHallCw.setSelectedIndex(cw);
    }

    private void bindHallComponent(boolean bind) {
        HallServer hallServer = (HallServer) CanBus.Instance().getSsm().get("SSM_HALL");
        if (hallServer != null) {
            if (bind) {
                // TAG is the binding key, so every instance of this fragment binds and unbinds
                // under the same key.
                hallServer.bindSubject(TAG, new HallObserver() {
                    @Override
                    public void hallValue(int speed, int direction) {
                        Message message = Message.obtain();
                        message.what = HALL;
                        // Speed and direction travel as the message's int arguments, so no boxing
                        // is needed.
                        message.arg1 = speed;
                        message.arg2 = direction;
                        handler.sendMessage(message);
                    }
                });
            } else {
                hallServer.unBindSubject(TAG);
            }
        }
    }

    private void initView(View view) {
        redPoint = view.findViewById(R.id.red_point);
        nsHallCw = view.findViewById(R.id.ns_cw_hall);
        etSpeed = view.findViewById(R.id.et_speed_hall);
        etDirection = view.findViewById(R.id.et_direction_hall);
        etBlock = view.findViewById(R.id.et_block_hall);
        btnSave = view.findViewById(R.id.btn_save_hallFragment);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(etBlock.getText().toString())) {
                    ToastUtil.showMsg("请填写块数");
                } else {
                    int cw = nsHallCw.getSelectedIndex();
                    int block;
                    try {
                        // Text that is not a whole number, such as "3.5", lands in the catch and
                        // gets the same prompt as an empty field, with nothing stored.
                        block = Integer.parseInt(etBlock.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastUtil.showMsg("请填写块数");
                        return;
                    }
                    ConfigUtil.getInstance().setHallBlock(block);
                    ConfigUtil.getInstance().setHallCw(cw);
                    HallServer hallServer = (HallServer) CanBus.Instance().getSsm().get("SSM_HALL");
                    if (hallServer != null) {
                        // If the server is missing, the values are still stored and the success
                        // toast still shows.
                        hallServer.hallThreshold();
                    }
                    ToastUtil.showMsg("校准完成");
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        // Unbinding runs before super.onDestroy.
        bindHallComponent(false);
        super.onDestroy();
    }

    /**
     * Bound to the Looper of the thread that constructs the fragment; as a field initializer it
     * exists before onCreateView binds the observer.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HALL:
                    int speed = msg.arg1;
                    int direction = msg.arg2;
                    etSpeed.setText(String.valueOf(speed));
                    // Spinner index 0 maps direction 1 to forward and any other nonzero value to
                    // reverse; any other index swaps them, so direction 2 shows forward. Direction
                    // 0 is always stop.
                    if (nsHallCw.getSelectedIndex() == 0) {
                        etDirection.setText(direction == 0 ? STOP : direction == 1 ? FORWARD : OPPOSITE);
                    } else {
                        etDirection.setText(direction == 0 ? STOP : direction == 1 ? OPPOSITE : FORWARD);
                    }
                    // Turns the dot green, then back to grey after 50 ms, once per reading.
                    redPoint.setBackgroundResource(R.drawable.device_connect_state_green_point_bg);
                    redPoint.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            redPoint.setBackgroundResource(R.drawable.device_connect_state_grey_point_bg);
                        }
                    }, 50);
                    break;
            }
        }
    };
}
