/*
 * Names the SQLite column types a Column can declare; TEXT is the default.
 */
package com.tj.cn.commonutils.utils.dbhelper.db;

/**
 * SQLite 字段类型
 */
public enum FieldType {
    INTEGER,
    REAL,
    TEXT
}
