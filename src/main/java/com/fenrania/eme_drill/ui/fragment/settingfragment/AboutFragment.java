/*
 * Shows the About settings page: a logo from a logo directory when a company image is there, the
 * app version, and product, company and address text from configuration, with resource defaults.
 * onCreateView inflates the layout, binds the views and fills them through setLogo and setInfo.
 * The update button asks the upload server for the latest version. When the reported version
 * differs, it offers a dialog whose confirm button starts an APK download. The server reply is
 * parsed on the callback's own thread, which is given a Looper while it runs.
 */
package com.fenrania.eme_drill.ui.fragment.settingfragment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.VersionResponse;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;
import com.fenrania.eme_drill.ui.dialog.DialogTip;
import com.fenrania.eme_drill.util.ApkDownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AboutFragment extends BaseSettingFragment implements View.OnClickListener{

    private static final String TAG = "AboutFragment";
    /**
     * Directory that setLogo scans, or creates if it is absent; the logo path is this value joined
     * directly with a file name.
     */
    private  final String LOGO = AppEnvironment.getLogoDir();
    private TextView tvVersion, tvName, tvCompany, tvAddress;
    private ImageView tvLogo;
    private Button tvUpdate;
    /**
     * 连续点击版本号计数
     */
    private final int MAXCLICK = 6;
    /**
     * 连续点击两次有效时间间隔
     */
    private final int INTERVAL = 1000;
    /**
     * 上次点击时间
     */
    private long lastClickTime = 0;
    /**
     * 点击次数
     */
    private int index = 0;

    /**
     * Reads the summary through BaseApp.activity, so that activity must be set before this
     * fragment is built.
     */
    public AboutFragment() {
        super();
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.about_seting);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        // tvLogo is bound before setLogo runs, since setLogo writes to it.
        tvLogo = (ImageView) view.findViewById(R.id.iv_logo);
        setLogo();
        tvVersion = (TextView) view.findViewById(R.id.about_version);
        tvName = (TextView) view.findViewById(R.id.about_name);
        tvCompany = (TextView) view.findViewById(R.id.about_company);
        tvAddress = (TextView) view.findViewById(R.id.about_address);
        tvUpdate = (Button) view.findViewById(R.id.about_update);
        tvUpdate.setOnClickListener(this);
        // Runs last, once every text view it writes to is bound.
        setInfo();
        return view;
    }

    /**
     * Picks the first .jpg or .png in the directory whose name matches the company pattern and
     * sets it as the view background; if there is none, or the directory had to be created, the
     * built-in tj_logo is set as the image instead.
     */
    private void setLogo(){
        boolean flag = false;
        File file = new File(LOGO);
        if (file.exists()){
            File[] flist = file.listFiles();
            ArrayList<File> fileArrayList = new ArrayList<>();
            for (File f : flist){
                if (f.getName().endsWith(".jpg") || f.getName().endsWith(".png")){
                    fileArrayList.add(f);
                }
            }
            // Matches "company", any one character, then jpg or png, e.g. company.png; with files
            // logo.png and company.jpg, only company.jpg matches and is loaded from LOGO +
            // "company.jpg".
            Pattern pattern = Pattern.compile("^(company.)((jpg)|(png))$");
            for (File f : fileArrayList){
                Matcher matcher = pattern.matcher(f.getName());
                if (matcher.matches()){
                    flag = true;
                    file = f;
                    break;
                }
            }
            if (flag){
                Drawable drawable = BitmapDrawable.createFromPath(LOGO + file.getName());
                tvLogo.setBackgroundDrawable(drawable);
            }
        }else {
            // mkdir creates only this last directory level; flag stays false, so the built-in
            // image is used below.
            file.mkdir();
        }
        if (!flag){
            tvLogo.setImageResource(R.drawable.tj_logo);
        }

    }
    private void setInfo() {
        // The installed versionName gets a " V" prefix, e.g. versionName 2.1 shows as " V2.1".
        tvVersion.setText(" V" + getPackageInfo(BaseApp.mContext).versionName);

        // A configured value of "0" means none is set, so the string resource is shown; company
        // name and address follow the same rule.
        String produceName = ConfigUtil.getInstance().getProduceName();
        if (!"0".equals(produceName)){
            tvName.setText(produceName);
        }else {
            tvName.setText(getResources().getString(R.string.product_name));
        }
        String companyName = ConfigUtil.getInstance().getCompanyName();
        if (!"0".equals(companyName)){
            tvCompany.setText(companyName);
        }else {
            tvCompany.setText(getResources().getString(R.string.company_name));
        }
        String commpanyAddress = ConfigUtil.getInstance().getCompanyAddress();
        if (!"0".equals(commpanyAddress)){
            tvAddress.setText(commpanyAddress);
        }else {
            tvAddress.setText(getResources().getString(R.string.company_address));
        }
    }

    /**
     * Looks up this app's own package; any exception is logged and null is returned.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            Log.e(TAG,"getPackageInfo Exception:" + e.getMessage());
        }
        return pi;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.about_update:
                // The upload service comes from the bus registry under the key SSM_UPLOAD and is
                // cast to UploadServer.
                UploadServer server = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
                // Sends the project id with fixed request values; the reply comes back through the
                // callback below.
                server.appDownload(String.valueOf(SysOperator.getProjectId()), "5.0", "com.fenrania.eme_drill", "8", "1", new HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // Looper.prepare throws if this thread already has a Looper, so this
                        // relies on the reply arriving on a thread without one.
                        Looper.prepare();
                        VersionResponse versionResponse = null;
                        Gson gson = new Gson();
                        versionResponse = gson.fromJson(data,VersionResponse.class);
                        // A reply that arrives after the user has left the page shows nothing.
                        if (isAdded() && versionResponse != null && versionResponse.getCode() == 200 && versionResponse.getData() != null){
                            VersionResponse.VersionData versionData = versionResponse.getData();
                            // Only an exact "5.0" is treated as current; any other string, such as
                            // "5.1", opens the dialog.
                            if (!versionData.getVersion().equals("5.0")){
                                DialogTip dialogTip = new DialogTip();
                                dialogTip.setTitle(getResources().getString(R.string.update_title));
                                dialogTip.setMessage(getResources().getString(R.string.check_version) + (versionData.getIsUpdate() == 0 ? getResources().getString(R.string.update_tip1) : getResources().getString(R.string.update_tip2)));
                                // An isUpdate of 0 keeps a cancel button so the user may skip; any
                                // other value hides it, leaving only confirm.
                                if (versionData.getIsUpdate() == 0){
                                    dialogTip.setIsShowCancel(View.VISIBLE);
                                }else {
                                    dialogTip.setIsShowCancel(View.GONE);
                                }
                                dialogTip.setIsShowConfirm(View.VISIBLE);
                                dialogTip.setCallBack(new DialogCallBack() {
                                    @Override
                                    public void click(Object object) {
                                        // The download task is told whether the update was
                                        // optional (isUpdate 0) and fetches the resource URL.
                                        ApkDownloadTask downloadTask = new ApkDownloadTask(getContext(), versionData.getIsUpdate() == 0);
                                        downloadTask.execute(versionData.getResourceUrl());
                                    }

                                    @Override
                                    public void cancel() {
                                        dialogTip.dismissDialog();
                                    }
                                });
                                dialogTip.show();
                            }
                        }
                        // The loop ends once the messages already posted here have run, so the
                        // thread finishes.
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }

                    @Override
                    public void onError(String msg) {
                        // Any request failure shows the same fixed toast; the error text is not
                        // shown.
                        ToastUtil.showMsg(R.string.about_update_title);
                    }
                });
                break;
        }
    }
}
