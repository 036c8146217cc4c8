package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.PipeMachine;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;

import java.util.List;

/**
 * 设备档案表（PipeMachine）的数据访问，经 DB_BASE 数据库组件执行
 */
public interface PipeMachineDao {

    /**
     * 按 sqlParam 的条件、排序和 limit 读出全部行
     */
    List<PipeMachine> queryAll(SqlParam sqlParam);
}
