package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

import java.util.List;

/**
 * 钻进过程记录表（PilingProcessModel）的数据访问，经 DB_BASE 数据库组件执行
 */
public interface PilingProcessDao {

    /**
     * 写入一行，内容由 callback.insertReal(0) 给出
     */
    void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback);
    /**
     * 以预编译语句批量写入 retainStartNum 到 retainEndNum - 1 行，列取自 sqlParam.columns()
     */
    void insertAll(SqlParam sqlParam, int retainStartNum, int retainEndNum, Strategy strategy, InsertAllCallback callback);
    /**
     * 逐行交给 callback，读到数据时返回 true
     */
    boolean query(SqlParam sqlParam, QueryCallback callback);
    /**
     * 按 sqlParam 的条件、排序和 limit 读出全部行
     */
    List<PilingProcessModel> queryAll(SqlParam sqlParam);
}
