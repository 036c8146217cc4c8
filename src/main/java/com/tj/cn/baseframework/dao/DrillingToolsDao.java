/*
 * Contract for reading and writing drilling tool rows through database calls that report their
 * outcome to callbacks, except queryCount, which returns a plain number.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

public interface DrillingToolsDao {

    void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback);
    /**
     * retainStartNum and retainEndNum are handed on unchanged to the database component, whereas
     * the single-row insert in the implementation fixes those slots at 0 and 1.
     */
    void insertAll(SqlParam sqlParam, int retainStartNum, int retainEndNum, Strategy strategy, InsertAllCallback callback);
    void delete(SqlParam sqlParam, DeleteCallback callback);
    boolean query(SqlParam sqlParam, QueryCallback callback);
    int queryCount(SqlParam sqlParam);
    void update(SqlParam sqlParam, UpdateCallback callback);
}
