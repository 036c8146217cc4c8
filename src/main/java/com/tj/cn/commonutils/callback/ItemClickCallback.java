/*
 * List-row listener with click, long-press and page-tip hooks, each of which receives a position.
 */
package com.tj.cn.commonutils.callback;

import android.view.View;

/**
 * 列表项回调：点击、长按，以及翻页提示（onTip 给出当前页）
 */
public interface ItemClickCallback {
    void onClick(View view, int position);

    void onLongClick(View view, int position);

    void onTip(int position);
}
