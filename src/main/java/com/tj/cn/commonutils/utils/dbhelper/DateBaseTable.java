package com.tj.cn.commonutils.utils.dbhelper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记一个类对应的数据库表
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DateBaseTable {
    /**
     * 表名
     */
    String tableName();
}
