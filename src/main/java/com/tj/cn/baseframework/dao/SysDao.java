package com.tj.cn.baseframework.dao;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

/**
 * 登录信息表（SysModel）的数据访问，经 DB_BASE 数据库组件执行
 */
public interface SysDao {

    /**
     * 写入一行，内容由 callback.insertReal(0) 给出
     */
    void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback);
    /**
     * 删除 sqlParam 条件选中的行
     */
    void delete(SqlParam sqlParam, DeleteCallback callback);
    /**
     * 逐行交给 callback，读到数据时返回 true
     */
    boolean query(SqlParam sqlParam, QueryCallback callback);
    /**
     * sqlParam 条件下的行数（不受 limit 影响）
     */
    int queryCount(SqlParam sqlParam);
}
