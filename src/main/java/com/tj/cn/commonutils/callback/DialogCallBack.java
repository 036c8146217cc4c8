package com.tj.cn.commonutils.callback;

/**
 * 对话框按钮回调：click 确认，cancel 取消
 */
public interface DialogCallBack {
    void click(Object object);

    void cancel();
}
