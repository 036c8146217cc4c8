package com.tj.cn.commonutils.utils.dbhelper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记一个成员变量对应的表字段
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DateBaseField {
    /**
     * 字段名
     */
    String fieldName();

    /**
     * 字段类型，写入建表语句，例如 TEXT、INTEGER、REAL
     */
    String fieldType() default "TEXT";
}
