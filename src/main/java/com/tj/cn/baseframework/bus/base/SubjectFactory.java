package com.tj.cn.baseframework.bus.base;

/**
 * Creates the subject a node or server owns, so the base class can build it without knowing its
 * type.
 */
public interface SubjectFactory<V> {
    V create();
}
