/*
 * Routes the statement-binding hook for each position to insertAllReal and returns its statement
 * unchanged.
 */
package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.database.sqlite.SQLiteStatement;

/**
 * 预编译批量插入回调：insertAllReal 按 SqlParam.columns() 的顺序绑定第 position 条数据（下标从 1 开始）
 */
public abstract class InsertAllCallback extends DbCallback {

    @Override
    public SQLiteStatement insertAll(SQLiteStatement statement, int position) {
        return insertAllReal(statement, position);
    }

    public abstract SQLiteStatement insertAllReal(SQLiteStatement statement, int position);
}
