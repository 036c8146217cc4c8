/*
 * Declares a two-stack container whose per-stack operations take a StackOrder to pick left, right
 * or both, while clear and isFull take no order.
 */
package com.tj.cn.commonutils.utils.filter;

/**
 * 栈的基类，order 指定操作哪一个栈
 */
public abstract class AbstractStack {

    public abstract void push(Object obj, StackOrder order);

    public abstract Object pop(StackOrder order);

    public abstract Object peek(StackOrder order);

    public abstract void clear();

    public abstract int count(StackOrder order);

    public abstract Object[] toArray(StackOrder order);

    public abstract boolean isFull();

    public abstract boolean isEmpty(StackOrder order);
}
