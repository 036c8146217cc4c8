/*
 * Implements PilingZoneDao over the static DB_BASE component: single-row insert and delete, a
 * callback query and a row count, with no list query or update.
 */
package com.tj.cn.baseframework.dao.impl;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

public class PilingZoneDaoImpl implements PilingZoneDao {

    /**
     * 所有实例共用，第一次构造时从 CanBus 的 DB 节点取 "DB_BASE"
     */
    private static BaseDbComponent db;

    /**
     * If getDb returns null, db stays null and the next construction looks it up again; a
     * component of another type fails the cast.
     */
    public PilingZoneDaoImpl() {
        if (db == null) {
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback) {
        // The range 0 to 1 covers only row 0, the row that insertReal(0) supplies.
        db.insert(sqlParam, 0, 1, strategy, callback);
    }

    @Override
    public void delete(SqlParam sqlParam, DeleteCallback callback) {
        // Uses the same fixed 0-to-1 range as insert.
        db.delete(sqlParam, 0, 1, callback);
    }

    @Override
    public boolean query(SqlParam sqlParam, QueryCallback callback) {
        return db.query(sqlParam, callback);
    }

    @Override
    public int queryCount(SqlParam sqlParam) {
        // Counts rows matching the condition and ignores the limit.
        return db.queryCount(sqlParam);
    }
}
