/*
 * Keeps string configuration values in a process-wide singleton map backed by the ConfigModel
 * database table. load() copies every stored row into the map, setProperty() writes a row with the
 * REPLACE strategy and updates the map, and getProperty() reads only the map, so values stored in
 * earlier runs are visible only after load() has run.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

import android.content.ContentValues;

import com.tj.cn.baseframework.dao.ConfigDao;
import com.tj.cn.baseframework.dao.impl.ConfigDaoImpl;
import com.tj.cn.baseframework.po.ConfigModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CustomProperties {
    private static final String TAG = "CustomProperties";
    private static CustomProperties customProperties = null;
    private ConcurrentHashMap<String, String> properties = new ConcurrentHashMap<>();

    /**
     * Synchronized lazy creation gives concurrent callers one shared instance.
     */
    public static synchronized CustomProperties getInstance() {
        if (customProperties == null) {
            customProperties = new CustomProperties();
        }
        return customProperties;
    }


    public synchronized boolean setProperty(String key, String value) {
        ConfigDao dao = new ConfigDaoImpl();
        final ConfigModel model = new ConfigModel();
        model.setName(key);
        model.setValue(value);
        model.setUpdateTime(new Date().getTime());

        SqlParam sqlParam = new SqlParam.Builder("ConfigModel")
                .build();
        dao.insert(sqlParam, Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int position) {
                ContentValues contentValues = model.getContentValues();
                return contentValues;
            }
        });
        // ConcurrentHashMap rejects null, so a null key or value throws NullPointerException here,
        // after the first row has already been inserted.
        properties.put(key, value);
        // The result reflects only the save() write; an exception from the first insert above is
        // not caught here and reaches the caller.
        return save(key, value);
    }


    public String getProperty(String key, String defaultValue) {
        // Checking containsKey first lets a missing key fall back to defaultValue, and since the
        // map holds no nulls, a present key returns its stored value.
        boolean isContains = properties.containsKey(key);
        if (!isContains) {
            return defaultValue;
        }
        return properties.get(key);
    }


    public synchronized void load() {
        ConfigDao dao = new ConfigDaoImpl();
        SqlParam sqlParam = new SqlParam.Builder("ConfigModel")
                .build();
        List<ConfigModel> values = dao.queryAll(sqlParam);
        for(ConfigModel model : values) {
            String key = model.getName();
            String value = model.getValue();
            System.out.println(key + ":"+ value);
            System.out.println(key + ":"+ value);
            // Rows are applied in query order, so a later row with the same name overwrites an
            // earlier one in the map.
            properties.put(key, value);
        }
    }

    private synchronized boolean save(final String key, final String value){
        try {

            final ConfigModel model = new ConfigModel();
            model.setName(key);
            model.setValue(value);
            model.setUpdateTime(new Date().getTime());

            ConfigDao dao = new ConfigDaoImpl();

            SqlParam sqlParam = new SqlParam.Builder("ConfigModel")
                    .selection("Name = ?", new String[]{key})
                    .build();
            dao.insert(sqlParam, Strategy.REPLACE, new InsertCallback() {
                @Override
                public ContentValues insertReal(int position) {
                    ContentValues contentValues = model.getContentValues();
                    return contentValues;
                }
            });
        } catch (Exception e) {
            // Any exception from building or inserting the row is swallowed and reported as false.
            return false;
        }

        return true;
    }

}
