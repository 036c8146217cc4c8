/*
 * Single-method listener that receives an int selecting which page to open.
 */
package com.tj.cn.commonutils.callback;

/**
 * 管理员验证通过后的回调，type 为要打开的页面
 */
public interface AdministratorCallBack {
    void onItemClick(int type);
}
