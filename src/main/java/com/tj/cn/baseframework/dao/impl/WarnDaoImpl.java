/*
 * Read-only access to the warning contacts: query hands each row to the callback through the
 * static DB_BASE component.
 */
package com.tj.cn.baseframework.dao.impl;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.WarnDao;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

public class WarnDaoImpl implements WarnDao {

    /**
     * 所有实例共用，第一次构造时从 CanBus 的 DB 节点取 "DB_BASE"
     */
    private static BaseDbComponent db;

    /**
     * If getDb returns null, db stays null and the next construction retries; a component of
     * another type fails the cast.
     */
    public WarnDaoImpl() {
        if (db == null) {
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public boolean query(SqlParam sqlParam, QueryCallback callback) {
        return db.query(sqlParam, callback);
    }
}
