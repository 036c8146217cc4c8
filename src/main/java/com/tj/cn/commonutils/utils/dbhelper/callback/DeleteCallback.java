/*
 * Forwards each delete outcome and its position to the subclass's deleteReal.
 */
package com.tj.cn.commonutils.utils.dbhelper.callback;

/**
 * 删除回调：deleteReal 得到第 position 次删除是否删掉了行
 */
public abstract class DeleteCallback extends DbCallback {

    @Override
    public void delete(boolean result, int position) {
        deleteReal(result, position);
    }

    public abstract void deleteReal(boolean result, int position);
}
