package com.tj.cn.baseframework.dao;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

/**
 * 工点表（SiteModel）的数据访问，经 DB_BASE 数据库组件执行
 */
public interface SiteDao {

    /**
     * 写入一行，内容由 callback.insertReal(0) 给出
     */
    void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback);
    /**
     * 逐行交给 callback，读到数据时返回 true
     */
    boolean query(SqlParam sqlParam, QueryCallback callback);
}
