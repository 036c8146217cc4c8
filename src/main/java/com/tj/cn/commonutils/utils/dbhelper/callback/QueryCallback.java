/*
 * Splits query results into a per-row hook and an empty-result hook.
 */
package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.database.Cursor;

/**
 * 查询回调：每读到一行调用一次 queryReal（游标在该行上，回调返回后游标会被关闭，不可保存），
 * 没有数据时调用 queryEmptyReal。count() 为读到的行数。
 */
public abstract class QueryCallback extends DbCallback {

    @Override
    public void query(Cursor cursor) {
        // The row is counted before queryReal runs, so count() inside it already includes the
        // current row; the first row sees 1.
        addCount();
        queryReal(cursor);
    }

    @Override
    public void queryEmpty(String msg) {
        queryEmptyReal(msg);
    }

    protected abstract void queryReal(Cursor cursor);

    protected abstract void queryEmptyReal(String msg);
}
