/*
 * Read-only access to the machine records: queryAll forwards sqlParam to the static DB_BASE
 * component and returns PipeMachine rows.
 */
package com.tj.cn.baseframework.dao.impl;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.PipeMachineDao;
import com.tj.cn.baseframework.po.PipeMachine;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;

import java.util.List;

public class PipeMachineDaoImpl implements PipeMachineDao {

    /**
     * 所有实例共用，第一次构造时从 CanBus 的 DB 节点取 "DB_BASE"
     */
    private static BaseDbComponent db;

    /**
     * If getDb returns null, db stays null and the next construction retries; a component of
     * another type fails the cast.
     */
    public PipeMachineDaoImpl() {
        if (db == null) {
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public List<PipeMachine> queryAll(SqlParam sqlParam) {
        // PipeMachine.class sets the element type of the returned list.
        return db.query(sqlParam.table(), sqlParam.selection(), sqlParam.value(), sqlParam.groupBy(),
                sqlParam.having(), sqlParam.orderBy(), sqlParam.limit(), PipeMachine.class);
    }
}
