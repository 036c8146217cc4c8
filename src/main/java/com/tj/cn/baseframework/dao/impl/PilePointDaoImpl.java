/*
 * Implements PilePointDao as thin calls on the static DB_BASE component: single-row insert, delete
 * and update, a batch insert from a model list, callback and list queries, and a row count.
 */
package com.tj.cn.baseframework.dao.impl;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.List;

public class PilePointDaoImpl implements PilePointDao {

    /**
     * 所有实例共用，第一次构造时从 CanBus 的 DB 节点取 "DB_BASE"
     */
    private static BaseDbComponent db;

    /**
     * If getDb returns null, db stays null and the next construction retries the lookup; a
     * component of another type fails the cast.
     */
    public PilePointDaoImpl() {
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
    public void insertAll(SqlParam sqlParam, Strategy strategy, List<PilePointModel> models) {
        // The model list itself is the input, with no row range or callback, unlike
        // PilingProcessDao's insertAll.
        db.insertAll(sqlParam, strategy, models);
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
    public List<PilePointModel> queryAll(SqlParam sqlParam) {
        // Unpacks sqlParam into the component's column-by-column query; PilePointModel.class sets
        // the element type of the returned list.
        return db.query(sqlParam.table(), sqlParam.selection(), sqlParam.value(), sqlParam.groupBy(),
                sqlParam.having(), sqlParam.orderBy(), sqlParam.limit(), PilePointModel.class);
    }

    @Override
    public int queryCount(SqlParam sqlParam) {
        return db.queryCount(sqlParam);
    }

    @Override
    public void update(SqlParam sqlParam, UpdateCallback callback) {
        // The strategy is fixed to REPLACE, so callers cannot choose another conflict strategy;
        // the range is 0 to 1 as in insert.
        db.update(sqlParam, Strategy.REPLACE, 0, 1, callback);
    }
}
