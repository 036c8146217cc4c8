/*
 * Implements ConfigDao by forwarding to the DB_BASE component held in a static field: insert
 * writes a single row through the callback, and queryAll returns the selected rows as ConfigModel
 * objects.
 */
package com.tj.cn.baseframework.dao.impl;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.ConfigDao;
import com.tj.cn.baseframework.po.ConfigModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;

import java.util.List;

public class ConfigDaoImpl implements ConfigDao {

    /**
     * 所有实例共用，第一次构造时从 CanBus 的 DB 节点取 "DB_BASE"
     */
    private static BaseDbComponent db;

    /**
     * If getDb returns null, db stays null and the next construction looks it up again; a
     * component of another type fails the cast.
     */
    public ConfigDaoImpl() {
        if (db == null) {
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback) {
        // The fixed range 0 to 1 covers only row 0, the row that insertReal(0) supplies.
        db.insert(sqlParam, 0, 1, strategy, callback);
    }

    @Override
    public List<ConfigModel> queryAll(SqlParam sqlParam) {
        return db.query(sqlParam.table(), sqlParam.selection(), sqlParam.value(), sqlParam.groupBy(),
                sqlParam.having(), sqlParam.orderBy(), sqlParam.limit(), ConfigModel.class);
    }
}
