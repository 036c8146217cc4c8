/*
 * Base for database operation hooks. Every method has a do-nothing or counting default, so a
 * subclass overrides only the hook it needs, and the count field tracks successes for one
 * operation.
 */
package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

/**
 * 数据库操作回调的基类。DbComponent 在调用线程上同步调用这些方法：
 * before() 开始，逐条 insert/updateModel/query/delete/insertAll，每条结果 notifyMsg，出错 error，最后 after()。
 * 子类只实现自己那一种操作。count() 是本次操作成功的条数（查询时为读到的行数）。
 */
public abstract class DbCallback {

    private static final String TAG = "DbCallback";

    /**
     * Reset by before() and raised by notifyMsg(true) and addCount().
     */
    private int count = 0;

    public void before() {
        count = 0;
    }

    public void after() {
    }

    /**
     * 一条操作的结果，true 为成功
     */
    public void notifyMsg(boolean success) {
        if (success) {
            count++;
        }
    }

    public void error(String msg) {
        // The concatenation turns a null message into the text "null" instead of passing null.
        Log.e(TAG, "" + msg);
    }

    /**
     * 第 position 条要插入的数据
     */
    public ContentValues insert(int position) {
        // The default supplies no data; insert subclasses override this.
        return null;
    }

    /**
     * 绑定第 position 条数据到预编译语句并返回它
     */
    public SQLiteStatement insertAll(SQLiteStatement statement, int position) {
        return statement;
    }

    /**
     * 第 position 条要更新的数据
     */
    public ContentValues updateModel(int position) {
        return null;
    }

    /**
     * 第 position 次删除的结果
     */
    public void delete(boolean result, int position) {
    }

    /**
     * 游标位于读到的一行上
     */
    public void query(Cursor cursor) {
    }

    public void queryEmpty(String msg) {
    }

    public int count() {
        return count;
    }

    /**
     * For subclasses that count rows themselves, as the query callback does.
     */
    protected void addCount() {
        count++;
    }
}
