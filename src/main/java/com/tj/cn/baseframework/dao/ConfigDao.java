package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.ConfigModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;

import java.util.List;

/**
 * 参数配置表（ConfigModel）的数据访问，经 DB_BASE 数据库组件执行
 */
public interface ConfigDao {

    /**
     * 写入一行，内容由 callback.insertReal(0) 给出
     */
    void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback);
    /**
     * 按 sqlParam 的条件、排序和 limit 读出全部行
     */
    List<ConfigModel> queryAll(SqlParam sqlParam);
}
