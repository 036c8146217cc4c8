/*
 * Dialog listener whose confirm hook passes a result object and a button tag.
 */
package com.tj.cn.commonutils.callback;

/**
 * 成果对话框回调：click 带上成果和按钮标记（tag），cancel 关闭
 */
public interface Result_DialogCallBack {
    void click(Object obj, int tag);

    void cancel();
}
