package com.tj.cn.baseframework.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.DbNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * A login saved with State 1 is found again at the next start, and logging out ends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SysOperatorTest {

    @Before
    public void emptyDatabase() {
        DbNode node = CanBus.Instance().getDb();
        node.open();
        String file = node.getDb("DB_BASE").getDb().getPath();
        node.close();
        SQLiteDatabase.deleteDatabase(new File(file));
        node.open();
    }

    @Test
    public void savedSessionIsResumedAtNextStartAndCheckOutEndsIt() {
        // as SplashScreenActivity.loginSuccess
        SysOperator.init("secret-1");
        SysOperator.setRandomCode("secret-1");
        SysOperator.setUserName("driver");
        SysOperator.setMachineId("7");
        SysOperator.setState(1);
        assertTrue(SysOperator.saveConfig());

        // next start: the database is reopened and SplashScreenActivity.initBase calls init(null)
        DbNode node = CanBus.Instance().getDb();
        node.close();
        node.open();
        SysOperator.init(null);
        assertEquals(1, SysOperator.getMode());
        assertEquals("driver", SysOperator.getUserName());
        assertEquals("7", SysOperator.getMachineId());

        // as LoginFragment.CheckOut
        SysOperator.setState(0);
        SysOperator.checkOut();
        assertEquals(0, SysOperator.getMode());
        assertNull(SysOperator.getUserName());
    }
}
