package com.tj.cn.baseframework.bus.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a BusNode for CanBus: value is the name it is kept under (a NodeType), use says whether it
 * is kept at all. Read at run time through reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Node {
    String value();

    boolean use() default true;
}
