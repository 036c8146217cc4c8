/*
 * Routes the per-position insert hook to insertReal and returns its ContentValues unchanged.
 */
package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.content.ContentValues;

/**
 * 插入回调：insertReal 返回第 position 条要插入的数据
 */
public abstract class InsertCallback extends DbCallback {

    @Override
    public ContentValues insert(int position) {
        return insertReal(position);
    }

    public abstract ContentValues insertReal(int position);
}
