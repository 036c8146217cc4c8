/*
 * Picks the left stack, the right stack, or both in AbstractStack calls.
 */
package com.tj.cn.commonutils.utils.filter;

/**
 * 双栈中的哪一个：左栈、右栈或两者
 */
public enum StackOrder {
    Left,
    Right,
    All
}
