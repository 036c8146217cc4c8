/*
 * Forwards system-table operations to the shared BaseDbComponent registered under DB_BASE, using
 * fixed 0 and 1 arguments for single-row insert and delete.
 */
package com.tj.cn.baseframework.dao.impl;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.SysDao;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

public class SysDaoImpl implements SysDao {

    public static final String TABLE = "Sys";

    /**
     * Shared across instances; only the constructor call that performs the lookup writes the log
     * line, so it normally appears once while the class stays loaded.
     */
    private static BaseDbComponent db;

    public SysDaoImpl() {
        if(db == null) {
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
            Log.i(TABLE, "db");
        }
    }

    @Override
    public void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback) {
        db.insert(sqlParam, 0, 1, strategy, callback);
    }

    @Override
    public void delete(SqlParam sqlParam, DeleteCallback callback) {
        db.delete(sqlParam, 0, 1, callback);
    }

    @Override
    public boolean query(SqlParam sqlParam, QueryCallback callback) {
        return db.query(sqlParam, callback);
    }

    @Override
    public int queryCount(SqlParam sqlParam) {
        // Counts through the component's own queryCount rather than reading the count from a query
        // callback.
        return db.queryCount(sqlParam);
    }
}
