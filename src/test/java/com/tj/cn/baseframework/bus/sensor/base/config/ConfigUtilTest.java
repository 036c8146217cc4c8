/*
 * Checks that ConfigUtil settings persist. Each test starts from a deleted DB_BASE database and a
 * cleared ConfigUtil singleton, then writes settings. A restart is simulated by closing the
 * database, clearing the singleton, reopening it and calling init. Values are then read back, and
 * the rows for one key are counted.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.DbNode;
import com.tj.cn.baseframework.dao.impl.ConfigDaoImpl;
import com.tj.cn.baseframework.po.ConfigModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Settings written through ConfigUtil are read back after the app restarts, one row per key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigUtilTest {

    @Before
    public void emptyDatabase() throws Exception {
        DbNode node = CanBus.Instance().getDb();
        node.open();
        // The file path is read while the node is open, because it comes from the live database
        // handle.
        String file = node.getDb("DB_BASE").getDb().getPath();
        node.close();
        SQLiteDatabase.deleteDatabase(new File(file));
        // Clearing the singleton keeps settings loaded from the old file out of the next test.
        forgetLoadedSettings();
        node.open();
    }

    private static void forgetLoadedSettings() throws Exception {
        // Reflection on the private static field instance; renaming that field breaks this helper.
        Field instance = ConfigUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void settingsSurviveARestart() throws Exception {
        ConfigUtil.init();
        ConfigUtil.getInstance().setIotSerial("10.0.0.5", 1883);
        ConfigUtil.getInstance().setIotProductId("pk-old");
        // The second write to the same key must replace the first, checked below both by value and
        // by a single matching row.
        ConfigUtil.getInstance().setIotProductId("pk-new");

        // restart: CanBus.open opens the database, then ConfigUtil.init loads ConfigModel
        DbNode node = CanBus.Instance().getDb();
        node.close();
        forgetLoadedSettings();
        node.open();
        ConfigUtil.init();

        DeviceConnection iot = ConfigUtil.getInstance().getIotSerial();
        assertEquals("10.0.0.5", iot.getDevice());
        assertEquals(1883, iot.getBaudrate());
        assertEquals("pk-new", ConfigUtil.getInstance().getIotProductId());
        List<ConfigModel> rows = new ConfigDaoImpl().queryAll(new SqlParam.Builder("ConfigModel")
                .selection("Name = ?", new String[]{"iotProductId"}).build());
        assertEquals(1, rows.size());
    }
}
