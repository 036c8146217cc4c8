/*
 * Implements DrillingToolsDao by forwarding each call to the shared BaseDbComponent registered
 * under DB_BASE, filling in fixed arguments for single-row operations.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.DrillingToolsDao;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

public class DrillingToolsDaoImpl implements DrillingToolsDao {

    public static final String TABLE = "PilePointModel";

    /**
     * Static, so all instances share one component; the first constructor call looks it up from
     * the bus and later instances reuse it.
     */
    private static BaseDbComponent db;

    public DrillingToolsDaoImpl() {
        if (db == null) {
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback) {
        // Passes 0 and 1 in the same argument slots that insertAll fills with the caller's
        // retainStartNum and retainEndNum.
        db.insert(sqlParam, 0, 1, strategy, callback);
    }

    @Override
    public void insertAll(SqlParam sqlParam, int retainStartNum, int retainEndNum, Strategy strategy, InsertAllCallback callback) {
        db.insertAll(sqlParam, retainStartNum, retainEndNum, strategy, callback);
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
        // Both hooks are empty, so no row data is read; the callback serves only for the count it
        // holds after query returns.
        QueryCallback queryCallback = new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {

            }

            @Override
            protected void queryEmptyReal(String message) {

            }
        };
        query(sqlParam, queryCallback);
        return queryCallback.count();
    }

    @Override
    public void update(SqlParam sqlParam, UpdateCallback callback) {
        // The strategy is not taken from the caller: updates always use REPLACE, with the same 0
        // and 1 as insert and delete.
        db.update(sqlParam, Strategy.REPLACE, 0, 1, callback);
    }
}
