/*
 * Routes the per-position update hook to updateReal and returns its ContentValues unchanged.
 */
package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.content.ContentValues;

/**
 * 更新回调：updateReal 返回第 position 条要写入的数据
 */
public abstract class UpdateCallback extends DbCallback {

    @Override
    public ContentValues updateModel(int position) {
        return updateReal(position);
    }

    public abstract ContentValues updateReal(int position);
}
