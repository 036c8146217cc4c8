package com.tj.cn.commonutils.utils.dbhelper.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 模型成员对应的表字段
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /**
     * 字段名
     */
    String fieldName();

    /**
     * 字段类型，未写时为 TEXT
     */
    FieldType type() default FieldType.TEXT;

    /**
     * 是否主键
     */
    boolean primaryKey() default false;
}
