/*
 * Shows a splash screen that collects runtime permissions and, on Android O and later, the right
 * to install packages. Once these are held it sets up storage folders, logging, the CAN bus and
 * other platform services. Startup always ends in initStorage followed by Init, reached from
 * onCreate, requestPermissions, onPermissionsGranted or onActivityResult depending on which grants
 * are still missing. Init reads the stored operator mode and either forwards to the main screen
 * after a loading delay or leaves the login form for the user. A successful login stores the user
 * and device credentials through SysOperator and ConfigUtil. Both paths end by sending a
 * GUIDE_RESULT message to mHandler, which starts MainActivity and ends this activity.
 */
package com.fenrania.eme_drill.ui.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespLotLoginBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.platfrom.PlatfromDataManager;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.dao.UserDao;
import com.tj.cn.baseframework.dao.impl.UserDaoImpl;
import com.tj.cn.baseframework.po.UserModel;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.BaseDBHelper;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.ActivityManager;
import com.fenrania.eme_drill.app.BaseApp;
import com.fenrania.eme_drill.ui.view.DialogUtils;
import com.fenrania.eme_drill.ui.view.kprogresshud.KProgressHUD;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.EasyPermissions;

public class SplashScreenActivity extends MyBaseActivity implements EasyPermissions.PermissionCallbacks, View.OnClickListener {

    private static String TAG = "SplashScreenActivity";
    /**
     * Captured when the activity is constructed; setLogo appends a file name straight onto this
     * string, with no separator added.
     */
    private final String LOGO = AppEnvironment.getLogoDir();
    /**
     * Passed to EasyPermissions as the request code; it shares the value 1 with GUIDE_RESULT, but
     * the two travel on different channels and never meet.
     */
    private final int RC_WRITE_AND_READ_STORAGE = 1;

    private static final int REQUEST_INSTALL_UNKNOWN_APK = 1001;
    /**
     * Must equal the what value 1 that handleMessage checks, or neither the login path nor the
     * timer path will reach MainActivity.
     */
    private static final int GUIDE_RESULT = 1;

    private ImageView ivSplash;

    private Handler mHandler;

    /**
     * Intent extra key; when its value equals RESTART_OK, onCreate pops earlier
     * SplashScreenActivity instances from ActivityManager before registering this one.
     */
    public static final String RESTART = "RESTART";
    public static final int RESTART_OK = 1;

    private LinearLayout llSplashLogin;
    private EditText etUserName;
    private EditText etPassword;
    private Button btnLogin;
    private ImageView tvSetting;

    {
        // Built in an instance initializer, so it binds to the looper of the thread constructing
        // the activity; the Timer thread in gotoMain and loginSuccess post here to navigate on
        // that thread.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                try {
                    if (msg.what == 1) {
                        startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
                        // Ending the splash after starting MainActivity keeps it out of the back
                        // stack.
                        ActivityManager.getInstance().endActivity(SplashScreenActivity.this);
                    }
                } catch (Exception ex) {
                    LogToFile.e(TAG, "启动失败:" + ex.getMessage());
                    // Even when starting MainActivity throws, the error goes to the log file and
                    // the splash is still ended.
                    ActivityManager.getInstance().endActivity(SplashScreenActivity.this);
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);

        // getIntExtra defaults to 0, so an ordinary launch skips the pop.
        if (getIntent().getIntExtra(RESTART, 0) == RESTART_OK) {
            ActivityManager.getInstance().popClsActivity(SplashScreenActivity.class);
        }

        ActivityManager.getInstance().pushStack(this);

        ivSplash = findViewById(R.id.iv_splash);
        llSplashLogin = findViewById(R.id.splash_login_ll);
        etUserName = findViewById(R.id.et_username_dialog_login);
        etPassword = findViewById(R.id.et_password_dialog_login);
        btnLogin = findViewById(R.id.btn_login_dialog_login);
        tvSetting = findViewById(R.id.tv_setting_dialog_login);

        btnLogin.setOnClickListener(this);
        tvSetting.setOnClickListener(this);

        // Below M, permissions are granted at install time, so startup runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions();
        } else {
            initStorage();
            Init();
        }
    }

    private void initStorage() {
        // The context comes from BaseApp.mContext, not from this activity.
        Context mContext = BaseApp.mContext;

        initBase(mContext);

        setLogo();
    }

    private void initBase(Context mContext) {
        // One try covers every step, so a throw skips all later steps and only writes a Log.e
        // line; for example, if CanBus.open throws, Convertor and SysOperator stay uninitialised.
        // SysOperator gets null here and is initialised again with the device secret in
        // loginSuccess.
        try {
            createSDCardDefaultDir();
            ToastUtil.init(mContext);
            LogToFile.init(mContext, AppEnvironment.getLogDir());
            PlatfromDataManager.init();
            CanBus.Instance().open();
            Convertor.init(mContext);
            SysOperator.init(null);
        } catch (Exception ex) {
            Log.e(TAG, "initBase:" + ex.getMessage());
        }
    }

    private void createSDCardDefaultDir() {
        //创建运行APP必须的文件夹
        String state = Environment.getExternalStorageState();
        // When external storage is not mounted, no folders are created here; setLogo later creates
        // the logo folder itself if it is missing.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File path = new File(AppEnvironment.getDefaultPath());
            if (!path.exists()) {
                path.mkdirs();
            }
            if (!(path = new File(AppEnvironment.getLogoDir())).exists()) {
                // mkdir creates only the last level, unlike mkdirs above.
                path.mkdir();
            }
        }
    }

    private void requestPermissions() {

        String[] perms = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        // Returns true only when all four permissions are held.
        boolean hasStoragePermission = EasyPermissions.hasPermissions(this, perms);

        if (hasStoragePermission) {

            // Even with the storage permissions held, O and later also need the
            // install-unknown-apps right. If it is missing, the user is sent to system settings
            // and startup waits for onActivityResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean canInstall = getPackageManager().canRequestPackageInstalls();
                if (!canInstall) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, REQUEST_INSTALL_UNKNOWN_APK);
                    Toast.makeText(this, "请允许权限以更新app", Toast.LENGTH_LONG).show();
                } else {
                    initStorage();
                    Init();
                }
            } else {
                initStorage();
                Init();
            }
        } else {
            // EasyPermissions shows the rationale and asks; the answer comes back through
            // onRequestPermissionsResult to onPermissionsGranted or onPermissionsDenied.
            EasyPermissions.requestPermissions(this, "请给予权限，否则程序无法运行", RC_WRITE_AND_READ_STORAGE, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions call back the PermissionCallbacks methods on
        // this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // EasyPermissions passes whatever subset was granted, so the startup steps below can run
        // even when only some of the four were granted.
        for (String per : perms) {
            LogToFile.d(TAG, "权限获取成功:" + per);
        }

        // Repeats the install-source check from requestPermissions, because this path is reached
        // after the system permission dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean canInstall = getPackageManager().canRequestPackageInstalls();
            if (!canInstall) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_INSTALL_UNKNOWN_APK);
                Toast.makeText(this, "请允许权限以更新app", Toast.LENGTH_LONG).show();
            } else {
                initStorage();
                Init();
            }
        } else {
            initStorage();
            Init();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 判断是安装应用未知来源的权限

        if (requestCode == REQUEST_INSTALL_UNKNOWN_APK) {
            // Below O the check is skipped and startup proceeds. On O and later a refusal only
            // shows a toast, and the splash stays without any startup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !getPackageManager().canRequestPackageInstalls()) {
                Toast.makeText(this, "未授予安装权限，无法继续安装", Toast.LENGTH_SHORT).show();
            } else {
                initStorage();
                Init();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        for (String per : perms) {
            LogToFile.d(TAG, "权限获取被拒:" + per);
        }

        // Nothing is retried and startup does not run from this path.
        ToastUtil.showMsg("权限被拒绝将无法正常运行");
    }

    /**
     * Shows a custom logo image from the logo folder if one is found, and otherwise falls back to
     * the animated welcome resource.
     */
    private void setLogo() {

        boolean isLoaded = false;

        String path = LOGO;

        File dir = new File(path);

        if (dir.exists()) {

            File[] files = dir.listFiles();
            List<File> logos = new ArrayList<>();
            for (File file : files) {
                if (file.getName().endsWith(".jpg") || file.getName().endsWith(".png")) {
                    logos.add(file);
                }
            }

            // Anchored at both ends, so "logo.png" matches but "mylogo.png" does not. The first
            // match in listFiles order wins when both a jpg and a png exist.
            String regx = "^(logo.)((jpg)|(png))$";

            for (File logo : logos) {
                if (logo.getName().matches(regx)) {
                    isLoaded = true;
                    // Concatenated onto LOGO, so the file resolves only if LOGO already ends with
                    // a separator.
                    path += logo.getName();

                    break;
                }
            }

        } else {
            isLoaded = false;
            // A missing folder is created for next time, and the default image is shown now.
            dir.mkdir();
        }

        if (!isLoaded) {
            Glide.with(this)
                    .load(R.drawable.welcome)
                    .asGif()
                    .into(ivSplash);
        } else {

            // Decodes the file from path.
            Drawable logo = BitmapDrawable.createFromPath(path);

            ivSplash.setBackgroundDrawable(logo);
        }

    }

    /**
     * Only mode 1 acts: it hides the login form and starts the delayed jump to MainActivity. Mode
     * 0 and any other value leave the login form showing, and exceptions are only logged.
     */
    private synchronized void Init() {

        try {
            int mode = SysOperator.getMode();

            Log.d(TAG, "用户状态:" + mode);

            switch (mode) {

                case 0:
                    break;
                case 1:
                    llSplashLogin.setVisibility(View.GONE);
                    gotoMain();
                    break;
            }
        } catch (Exception ex) {
            Log.e(TAG, "Init:" + ex.getMessage());
        }
    }

    /**
     * Order matters: the user row is stored, SysOperator and ConfigUtil are filled, the login time
     * and state are set and saved with saveConfig, and only then is navigation posted.
     */
    private void loginSuccess(final RespLotLoginBean respLotLoginBean) {
        //将随机码存入缓存
        String RandomCode = respLotLoginBean.getData().getDeviceSecret();

        String userId = respLotLoginBean.getData().getUserId() + "";
        String userName = respLotLoginBean.getData().getAccount();


        //将用户信息存入数据库
        final UserModel userModel = new UserModel();
        userModel.setUserName(userName);
        userModel.setUserId(userId);

        UserDao userDao = new UserDaoImpl();
        SqlParam sqlParam = new SqlParam.Builder(UserModel.class).build();

        // insertReal returns the same converted userModel for any index it is asked for.
        InsertCallback callback = new InsertCallback() {
            @Override
            public ContentValues insertReal(int index) {
                return BaseDBHelper.getIntance().translateContentValues(userModel);
            }
        };
        userDao.insert(sqlParam, Strategy.REPLACE, callback);



        // Re-initialises SysOperator with the device secret, replacing the null used in initBase.
        SysOperator.init(RandomCode);

        SysOperator.setRandomCode(RandomCode);

        SysOperator.setUserName(userName);

        SysOperator.setBidId(String.valueOf(respLotLoginBean.getData().getBidId()));
        SysOperator.setBidName(respLotLoginBean.getData().getBidName());

        SysOperator.setDeviceName(respLotLoginBean.getData().getDeviceName());
        SysOperator.setAreaId(String.valueOf(respLotLoginBean.getData().getWorkzoneId()));
        SysOperator.setAreaName(String.valueOf(respLotLoginBean.getData().getWorkzoneName()));
        SysOperator.setMachineId(String.valueOf(respLotLoginBean.getData().getMachineId()));
        SysOperator.setMachineName(String.valueOf(respLotLoginBean.getData().getMachineName()));

        SysOperator.setCategory(respLotLoginBean.getData().getCategory());
        SysOperator.setProductKey(respLotLoginBean.getData().getProductKey());
        SysOperator.setDeviceName(respLotLoginBean.getData().getDeviceName());
        SysOperator.setDeviceSecret(respLotLoginBean.getData().getDeviceSecret());

        SysOperator.setProjectId(String.valueOf(respLotLoginBean.getData().getFreedom2()));

        ConfigUtil.getInstance().setIotProductId(respLotLoginBean.getData().getProductKey());
        ConfigUtil.getInstance().setIotDeviceName(respLotLoginBean.getData().getDeviceName());
        ConfigUtil.getInstance().setIotDevicePsk(respLotLoginBean.getData().getDeviceSecret());
        // Integer.parseInt throws on a non-numeric port. The exception reaches the catch in
        // onSuccess, which shows a login-failed toast; by then the earlier SysOperator fields are
        // set, but setState and saveConfig have not run.
        ConfigUtil.getInstance().setIotSerial(respLotLoginBean.getData().getIOTAddress(), Integer.parseInt(respLotLoginBean.getData().getIOTPort()));

        SysOperator.setLoginTime(new Date().getTime());

        SysOperator.setState(1);

        SysOperator.saveConfig();


        // Unlike gotoMain, this navigates at once without the three-second loading dialog.
        Message message = new Message();
        message.what = GUIDE_RESULT;
        mHandler.sendMessage(message);


    }

    private void IOTLogin(final String user, final String pwd, final KProgressHUD hud) {

        hud.show();
        // The upload service is looked up in the CAN bus service map under "SSM_UPLOAD". When it
        // is absent, the dialog is closed with only a log line and no toast.
        UploadServer uploadServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
        if (uploadServer != null) {
            uploadServer.Login(user, pwd, new HttpCallback() {
                @Override
                public void onSuccess(String data) {
                    try {

                        Gson gson = new Gson();
                        // Gson returns null for an empty body, which makes getMsg throw; the catch
                        // below turns that into a login-failed toast.
                        RespLotLoginBean loginBean = gson.fromJson(data, RespLotLoginBean.class);

                        String resultMsg = loginBean.getMsg();

                        // Success needs both a non-empty message and code 200. A reply with code
                        // 200 but an empty message still shows a failure toast.
                        if (!CharUtils.isEmpty(resultMsg)) {

                            if (loginBean.getCode() == 200) {
                                Log.i(TAG, loginBean.getMsg());
                                loginSuccess(loginBean);
                            } else {
                                ToastUtil.showMsg(loginBean.getMsg());
                            }

                        } else {
                            ToastUtil.showMsg("登录失败");
                        }

                        // the raw response carries the device secret, so only the code is logged
                        Log.d(TAG, "login response code:" + loginBean.getCode());
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage() + "");
                        ToastUtil.showMsg("登录失败");
                    } finally {
                        // Closes the dialog on every outcome of the reply handling, including
                        // parse failures.
                        DialogUtils.dimissDialog(hud);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    // A timeout is recognised only by the exception class name appearing in the
                    // error text.
                    if (errorMsg.contains("SocketTimeoutException")) {
                        ToastUtil.showMsg("请求超时请重试");
                    } else {
                        ToastUtil.showMsg("请求失败请重试");
                    }

                    DialogUtils.dimissDialog(hud);

                }
            });
        } else {
            Log.i(TAG, "上传未开启");
            DialogUtils.dimissDialog(hud);
        }
    }
    /**
     * Shows a loading dialog, then a Timer task fires after 3 * 1000 = 3000 ms on the Timer's own
     * thread. The task closes the dialog and posts GUIDE_RESULT to mHandler.
     */
    private void gotoMain() {

        KProgressHUD hud = new KProgressHUD(this);
        hud.setLabel("加载中...");
        DialogUtils.showDialog(hud);

        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                DialogUtils.dimissDialog(hud);

                Message message = new Message();
                message.what = GUIDE_RESULT;
                mHandler.sendMessage(message);

            }
        };
        timer.schedule(task, 3 * 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_dialog_login:
                String username = etUserName.getText().toString();
                String password = etPassword.getText().toString();
                KProgressHUD hud;
                // The username is checked first, so when both fields are empty only the username
                // prompt is shown.
                if (CharUtils.isEmpty(username)) {
                    ToastUtil.showMsg("请输入用户名");
                } else if (CharUtils.isEmpty(password)) {
                    ToastUtil.showMsg("请输入密码");
                } else {
                    hud = new KProgressHUD(this);
                    hud.setLabel("登录中...");
                    // Below N no login call is made and the dialog is never shown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        IOTLogin(username, password, hud);
                    }
                }
                break;
            case R.id.tv_setting_dialog_login:
                // Opens the settings screen on top, and the splash stays beneath it.
                Intent intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                break;
        }
    }
}
