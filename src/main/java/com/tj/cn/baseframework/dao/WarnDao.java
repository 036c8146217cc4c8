package com.tj.cn.baseframework.dao;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

/**
 * 预警联系人表（WarnModel）的数据访问，经 DB_BASE 数据库组件执行
 */
public interface WarnDao {

    /**
     * 逐行交给 callback，读到数据时返回 true
     */
    boolean query(SqlParam sqlParam, QueryCallback callback);
}
