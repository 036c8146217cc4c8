/*
 * Lists the stored ConfigModel rows, reloading them from the database on a background AsyncTask
 * when the view is created and each time the query button is pressed. The adapter is built over
 * configResult, and each task refreshes that one list in place and then calls
 * notifyDataSetChanged. sysConfig instead reads the properties file at the config path, writes
 * each key into the database, replaces the list and reloads ConfigUtil's config. Each task shows a
 * progress HUD in onPreExecute and dismisses it in onPostExecute on both success and failure.
 */
package com.fenrania.eme_drill.ui.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.dao.ConfigDao;
import com.tj.cn.baseframework.dao.impl.ConfigDaoImpl;
import com.tj.cn.baseframework.po.ConfigModel;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.ui.adapter.ConfigAdapter;
import com.fenrania.eme_drill.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.eme_drill.ui.view.DialogUtils;
import com.fenrania.eme_drill.ui.view.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ConfigFragment extends BaseSettingFragment implements View.OnClickListener {

    private static final String TAG = "ConfigFragment";

    private View view;
    private ListView lvConfig;
    private ConfigAdapter configAdapter;
    /**
     * Handed to the ConfigAdapter and afterwards only cleared and refilled, never reassigned,
     * before each notifyDataSetChanged.
     */
    private List<ConfigModel> configResult = new ArrayList<>();   //动态绑定数据
    private Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mActivity == null)
            mActivity = (Activity)context;
    }

    @Override
    public String getSummary() {
        // The summary is a fixed literal here, not read from resources in the constructor.
        return "参数配置";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_config, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        try {
            lvConfig = (ListView) view.findViewById(R.id.lv_config_fragment);
            // Uses mActivity, set in onAttach, which the fragment lifecycle runs before
            // onCreateView.
            configAdapter = new ConfigAdapter(mActivity, configResult);
            lvConfig.setAdapter(configAdapter);
            // The first load starts at once; the list stays empty until the task's onPostExecute
            // fills it.
            dailyConfig();
            Button btn_query = (Button) view.findViewById(R.id.btn_query_config_fragment);
            btn_query.setOnClickListener(this);
        } catch (Exception e) {
            Log.e(TAG, "initViews Exception:" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case  R.id.btn_query_config_fragment:
                dailyConfig();
                break;
            default:
                break;
        }
    }

    private void dailyConfig() {
        try {
            // A new HUD and task are made per request, so repeated presses start separate queries.
            KProgressHUD hud = new KProgressHUD(mActivity);
            hud.setLabel("查询中...");
            //实例化耗时操作并执行
            dailyConfig dailyConfig = new dailyConfig(hud);
            dailyConfig.execute();
        } catch (Exception ex) {
            Log.e(TAG, "dailyConfig Exception:" + ex.getMessage());
        }
    }

    /**
     * 获取数据库数据
     */
    class dailyConfig extends AsyncTask<String, Integer, Boolean> {

        private KProgressHUD hud;
        /**
         * Stays null when the query returns no rows, so onPostExecute then keeps whatever the list
         * already showed.
         */
        private List<ConfigModel> loaded;

        dailyConfig(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Queries every ConfigModel row with no selection after a fixed 500 ms pause; any
            // exception, interruption of the sleep included, makes the result false.
            try {
                //默认查询
                Thread.sleep(500);
                ConfigDao configDao = new ConfigDaoImpl();
                SqlParam sqlParam = new SqlParam.Builder("ConfigModel").build();
                List<ConfigModel> values = configDao.queryAll(sqlParam);
                if (values.size() != 0) {
                    // The rows are kept here and copied into the list in onPostExecute on the UI
                    // thread, where the adapter is notified.
                    loaded = values;
                }
                return true;
            } catch (Exception e) {
                Log.e(TAG, "dailyConfig Exception:" + e.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On true the adapter is notified even when no rows were loaded; on false a failure
            // toast is shown, and the HUD is dismissed either way.
            if (result) {
                if (loaded != null) {
                    configResult.clear();
                    configResult.addAll(loaded);
                }
                configAdapter.notifyDataSetChanged();
            } else
                ToastUtil.showMsg("查询失败");
            DialogUtils.dimissDialog(hud);

        }
    }

    /**
     * 重新加载配置文件
     */
    class sysConfig extends AsyncTask<String, Integer, Boolean> {

        private KProgressHUD hud;
        /**
         * Toast text for onPostExecute; it stays null when the missing-file branch returns early.
         */
        private String msg;

        sysConfig(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                Thread.sleep(500);
                String path = AppEnvironment.getConfigFilePath();
                Properties properties = new Properties();
                File file = new File(path);
                // A missing file returns true without touching the database or the list.
                if (file.exists() == false) {
                    ToastUtil.showMsg("文件不存在");
                    return true;
                }
                FileInputStream fis = new FileInputStream(path);
                properties.load(fis);
                List<ConfigModel> values = new ArrayList<>();
                // Each key/value pair becomes a ConfigModel stamped with NTP time; entries come
                // out in the Properties hash order, not file order.
                for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    System.out.println(key + ":" + value);
                    ConfigModel cm = new ConfigModel();
                    cm.setName(key);
                    cm.setValue(value);
                    cm.setUpdateTime(NTP.currentTimeMillis());
                    values.add(cm);
                }
                if (values.size() > 0) {
                    for (final ConfigModel model : values) {
                        ConfigDao configDao = new ConfigDaoImpl();
                        SqlParam sqlParam = new SqlParam.Builder("ConfigModel")
                                .selection("Name = ?", new String[]{model.getName()})
                                .build();

                        // Each model is inserted with the REPLACE strategy and a Name = ?
                        // selection on its key, and the callback returns that model's
                        // ContentValues for any entity index.
                        configDao.insert(sqlParam, Strategy.REPLACE, new InsertCallback() {

                            @Override
                            public ContentValues insertReal(int entityIndex) {
                                return model.getContentValues();
                            }
                        });
                    }
                    // The list is replaced here on the background thread; the adapter is notified
                    // later in onPostExecute.
                    configResult.clear();
                    configResult.addAll(values);
                    // ConfigUtil's config is reloaded only after all rows have been written.
                    ConfigUtil.getInstance().config.load();
                    msg = "加载完成";
                } else {
                    msg = "加载失败，内容为空";
                }
                return true;
            } catch (Exception e) {
                Log.e(TAG, "sysConfig Exception:" + e.getMessage());
                msg = e.getMessage();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            //可以在此处进行UI的更新
            ToastUtil.showMsg(msg);
            // The message toast is shown in every case, but the adapter is notified only on
            // success.
            if (result)
                configAdapter.notifyDataSetChanged();
            DialogUtils.dimissDialog(hud);
        }
    }
}
