/*
 * Shows the logged-in user's name and login time, and logs the user out after confirmation. The
 * exit row opens a DialogTip, and cancelling only closes that dialog. Confirming runs the CheckOut
 * task, which shows a progress HUD, sets the operator state to 0 in the background and waits one
 * second. Then, on the main thread, it calls SysOperator.checkOut, starts SplashScreenActivity
 * with RESTART set to 1 and ends the host activity.
 */
package com.fenrania.eme_drill.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.ActivityManager;
import com.fenrania.eme_drill.app.BaseApp;
import com.fenrania.eme_drill.ui.activity.SplashScreenActivity;
import com.fenrania.eme_drill.ui.dialog.DialogTip;
import com.fenrania.eme_drill.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.eme_drill.ui.view.CircleTextView;
import com.fenrania.eme_drill.ui.view.DialogUtils;
import com.fenrania.eme_drill.ui.view.kprogresshud.KProgressHUD;

public class LoginFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "LoginFragment";
    private Activity mActivity;
    private View view;
    private CircleTextView mEtUserImage;
    private TextView mEtUserName, mEtTimeCfg;
    private LinearLayout mBtnLoginExit;
    private KProgressHUD hud;

    @Override
    public void onAttach(Context c){
        super.onAttach(c);
        // Only the first context is kept. mActivity is needed later by the HUD and by CheckOut to
        // launch the splash screen.
        if (mActivity == null){
            mActivity = (Activity) c;
        }
    }

    public String getSummary(){
        // The summary is read from string resources on each call through the app-wide
        // BaseApp.activity, not from this fragment's own context.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.logininfo);
        return _strSummary;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_login_cfg, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        /*圆形view*/
        mEtUserImage.setCircleColor(getResources().getColor(R.color.circle_color));
        mEtUserImage.setTextColor(getResources().getColor(R.color.text_circle_color));
        String userName = SysOperator.getUserName();
        // With an empty user name, both the name text and the circle keep their layout defaults.
        if(!CharUtils.isEmpty(userName)) {
            mEtUserName.setText(userName);
            mEtUserImage.setText(userName);
        }
        long logintime= SysOperator.getLoginTime();
        // The login time from SysOperator is converted to a date string for display.
        String dateStr = TimeConvert.getDateToString(logintime);
        mEtTimeCfg.setText(dateStr);
    }

    private void initView(View view) {
        /*圆形view*/
        mEtUserImage = (CircleTextView) view.findViewById(R.id.user_image);
        mEtUserName = (TextView) view.findViewById(R.id.userName_cfg);
        mEtTimeCfg = (TextView) view.findViewById(R.id.et_time_fragment_cfglogin);

        mBtnLoginExit = (LinearLayout) view.findViewById(R.id.btn_loginExit_fragment_cfgLogin);
        mBtnLoginExit.setOnClickListener(this);
        // The HUD is built from mActivity here, so onAttach must already have run; the fragment
        // lifecycle ensures that before onCreateView.
        hud = new KProgressHUD(mActivity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_loginExit_fragment_cfgLogin:
                final DialogTip tipCFG = new DialogTip();
                tipCFG.setTitle("警告");
                tipCFG.setIsImage(R.drawable.ic_dialog_tip_2);
                tipCFG.setTitleColor(Color.RED);
                tipCFG.setMessage("是否退出当前账户?");
                tipCFG.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object pars) {
                        hud.setLabel("退出中....");
                        // A new task is created for each confirmation, because an AsyncTask
                        // instance can run only once.
                        CheckOut checkOut = new CheckOut(hud);
                        checkOut.execute();
                        tipCFG.dismissDialog();
                    }

                    @Override
                    public void cancel() {
                        tipCFG.dismissDialog();
                    }
                });
                tipCFG.show(getChildFragmentManager(), "DialogTip");
                break;
        }
    }


    /**
     * This is an inner, non-static class, so onPostExecute can reach the enclosing fragment's
     * mActivity.
     */
    private class CheckOut extends AsyncTask<Void, Void, Boolean>{
        private KProgressHUD hud;
        public CheckOut(KProgressHUD kProgressHUD){
            hud = kProgressHUD;
        }
        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                SysOperator.setState(0);
                // The one-second pause runs off the main thread while the HUD stays visible. An
                // interruption makes the task return false.
                Thread.sleep(1000);
                return true;
            } catch (InterruptedException e){
                Log.e(TAG, "CheckOut Exception:" + e.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The HUD is dismissed before either branch. On false, only a failure toast is shown
            // and no navigation happens.
            DialogUtils.dimissDialog(hud);
            if(aBoolean) {
                SysOperator.checkOut();
                Intent intent = new Intent(mActivity, SplashScreenActivity.class);
                intent.putExtra("RESTART", 1);
                mActivity.startActivity(intent);
                // The current activity is ended through ActivityManager after the splash screen
                // has been started.
                ActivityManager.getInstance().endActivity(mActivity);
            } else {
                ToastUtil.showMsg("登出失败");
            }
        }
    }
}
