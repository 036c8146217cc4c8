package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.List;

/**
 * 成桩成果表（ResultModel）的数据访问，经 DB_BASE 数据库组件执行
 */
public interface ResultDao {

    /**
     * 写入一行，内容由 callback.insertReal(0) 给出
     */
    void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback);
    /**
     * 逐行交给 callback，读到数据时返回 true
     */
    boolean query(SqlParam sqlParam, QueryCallback callback);
    /**
     * 按 sqlParam 的条件、排序和 limit 读出全部行
     */
    List<ResultModel> queryAll(SqlParam sqlParam);
    /**
     * sqlParam 条件下的行数（不受 limit 影响）
     */
    int queryCount(SqlParam sqlParam);
    /**
     * 以 callback.updateReal(0) 的内容更新 sqlParam 条件选中的行
     */
    void update(SqlParam sqlParam, UpdateCallback callback);
}
