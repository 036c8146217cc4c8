/*
 * Edits two on/off work-mode switches, auto-piling and auto-download, each drawn as a pair of
 * images where the visible open image means on. When the view is created the stored values are
 * read from ConfigUtil and shown. Tapping a switch row flips which image is visible without
 * writing anything. The save button opens a confirmation dialog whose confirm path reads both
 * states back from image visibility, writes them to ConfigUtil and exits the app through
 * ActivityManager.
 */
package com.fenrania.eme_drill.ui.fragment.settingfragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.ActivityManager;
import com.fenrania.eme_drill.app.BaseApp;
import com.fenrania.eme_drill.ui.dialog.DialogTip;

public class WorkModeFragment extends BaseSettingFragment implements View.OnClickListener {
    private final static String TAG = "WorkModeFragment";
    private Button btn_save;
    private View _view;

    /**
     * Tapping this row flips the auto-piling switch; the two images below are its on and off
     * faces, and showAutoPiling keeps exactly one of them visible.
     */
    private RelativeLayout rl_title_gnss_autopiling;
    private ImageView iv_open_gnss_autopiling;
    private ImageView iv_close_gnss_autopiling;

    /**
     * Row and on/off image pair for the auto-download switch, handled like the auto-piling set
     * above.
     */
    private RelativeLayout rl_title_gnss_autoDownload;
    private ImageView iv_open_gnss_autoDownload;
    private ImageView iv_close_gnss_autoDownload;

    public WorkModeFragment() {
        // Reads the label through the static BaseApp.activity, so that field must be set before
        // construction.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.mode_setting);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        _view = inflater.inflate(R.layout.fragment_mode_setting, container, false);

        btn_save = (Button) _view.findViewById(R.id.btn_save_gnss);
        btn_save.setOnClickListener(this);


        //region 自动下钻
        rl_title_gnss_autopiling = (RelativeLayout) _view.findViewById(R.id.rl_switch_gnss_autopiling);
        rl_title_gnss_autopiling.setOnClickListener(this);
        iv_open_gnss_autopiling = (ImageView) _view.findViewById(R.id.iv_switch_open_gnss_autopiling);
        iv_close_gnss_autopiling = (ImageView) _view.findViewById(R.id.iv_switch_close_gnss_autopiling);
        //endregion

        //region 自动下载桩点
        rl_title_gnss_autoDownload = (RelativeLayout) _view.findViewById(R.id.rl_switch_gnss_autodownload);
        rl_title_gnss_autoDownload.setOnClickListener(this);
        iv_open_gnss_autoDownload = (ImageView) _view.findViewById(R.id.iv_switch_open_gnss_autodownload);
        iv_close_gnss_autoDownload = (ImageView) _view.findViewById(R.id.iv_switch_close_gnss_autodownload);

        //endregion

        initdata();

        return _view;
    }

    private void initdata() {
        initAutoPiling();
        initAutoDownload();
    }

    private void initAutoPiling() {
        boolean isAutoPiling = ConfigUtil.getInstance().getAutoStrategy();
        // showAutoPiling takes the state being left, so the stored value is negated: a stored true
        // passes false, which shows the open image.
        showAutoPiling(!isAutoPiling);//取反
    }

    private void initAutoDownload() {
        String isAutoDownload = ConfigUtil.getInstance().getAutoDownload();

        // An empty stored value returns early, leaving both download images as the layout declares
        // them.
        if (isAutoDownload.equals("")) {
            return;
        }

        try {
            // parseBoolean gives true only for "true" in any letter case; any other text shows the
            // switch as off.
            boolean result = Boolean.parseBoolean(isAutoDownload);
            showAutoDownload(!result);//取反
        } catch (Exception ex) {
            showAutoPiling(true);
            Log.e(TAG, "initAutoDownload Exception:" + ex.getMessage());
        }

    }

    /**
     * 自动下钻
     */
    private void showAutoPiling(boolean isAutoPiling) {
        // The argument is the current state: true (on now) shows the closed image and false shows
        // the open one, so passing the current state toggles the switch.
        if (!isAutoPiling) {
            iv_open_gnss_autopiling.setVisibility(View.VISIBLE);
            iv_close_gnss_autopiling.setVisibility(View.GONE);
        } else {
            iv_open_gnss_autopiling.setVisibility(View.GONE);
            iv_close_gnss_autopiling.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_gnss:
                final DialogTip dialogTip = new DialogTip();

                String modeTitle = "模式切换";
                dialogTip.setTitle(modeTitle);
                String stringBuffer = "是否修改" +
                        "   " + "自动开始开关" + "   " +
                        "自动下载桩点开关" +
                        "," +
                        "确认后您将重启";

                dialogTip.setMessage(stringBuffer);
                // Only the confirm button is shown in this dialog.
                dialogTip.setIsShowCancel(View.GONE);
                dialogTip.setIsShowConfirm(View.VISIBLE);

                dialogTip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object object) {
                        // Switch states are not kept in fields; they are read back from which
                        // image is visible.
                        boolean isAutoPiling = iv_open_gnss_autopiling.getVisibility() == View.VISIBLE ? true : false;
                        if (isAutoPiling) {
                            ConfigUtil.getInstance().setAutoStrategy(true);
                        } else {
                            ConfigUtil.getInstance().setAutoStrategy(false);
                        }

                        boolean isAutoDownload = iv_open_gnss_autoDownload.getVisibility() == View.VISIBLE ? true : false;
                        if (isAutoDownload) {
                            // Auto-download is stored as the text "true" or "false", while
                            // auto-piling is stored as a boolean.
                            ConfigUtil.getInstance().setAutoDownload(Boolean.TRUE.toString());
                        } else {
                            ConfigUtil.getInstance().setAutoDownload(Boolean.FALSE.toString());
                        }


                        dialogTip.dismissDialog();
                        // The app exits right after the write, matching the restart warned of in
                        // the dialog text.
                        ActivityManager.getInstance().AppExit(getContext());
                    }

                    @Override
                    public void cancel() {
                        // This path writes no settings; it only shows a message and closes the
                        // dialog.
                        ToastUtil.showMsg("保存成功");
                        dialogTip.dismissDialog();
                    }
                });
                dialogTip.show();
                break;

            /**
             * 自动下钻
             */
            case R.id.rl_switch_gnss_autopiling:
                // Passing the current state flips the switch, e.g. open visible gives true, which
                // makes showAutoPiling show the closed image.
                boolean isAutoPiling = iv_open_gnss_autopiling.getVisibility() == View.VISIBLE ? true : false;
                showAutoPiling(isAutoPiling);
                break;

            /**
             * 自动下载桩点
             */
            case R.id.rl_switch_gnss_autodownload:
                // Same toggle for the download switch; nothing is stored until the dialog is
                // confirmed.
                boolean isAutoDownload = iv_open_gnss_autoDownload.getVisibility() == View.VISIBLE ? true : false;
                showAutoDownload(isAutoDownload);
                break;


            default:
                break;
        }
    }

    /**
     * 自动下载桩点
     */
    private void showAutoDownload(boolean b) {
        if (!b) {
            iv_open_gnss_autoDownload.setVisibility(View.VISIBLE);
            iv_close_gnss_autoDownload.setVisibility(View.GONE);
        } else {
            iv_open_gnss_autoDownload.setVisibility(View.GONE);
            iv_close_gnss_autoDownload.setVisibility(View.VISIBLE);
        }
    }
}
