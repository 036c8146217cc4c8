/*
 * Pairs each SQLite conflict algorithm code with the SQL clause text for the same behavior;
 * getType and getValue read them.
 */
package com.tj.cn.commonutils.utils.dbhelper;

import android.database.sqlite.SQLiteDatabase;

/**
 * 插入/更新时的冲突策略。
 * 常量的顺序与 SQLiteDatabase.CONFLICT_NONE .. CONFLICT_REPLACE (0..5) 一致，
 * DbComponent 以 ordinal() 作为下标取冲突子句，顺序不能改。
 */
public enum Strategy {
    /**
     * The clause is empty, so the statement stays a plain INSERT.
     */
    NULL(SQLiteDatabase.CONFLICT_NONE, ""),
    /**
     * Spaces on both sides let the clause sit between words: "INSERT" + value + "INTO" reads
     * INSERT OR ROLLBACK INTO.
     */
    ROLLBACK(SQLiteDatabase.CONFLICT_ROLLBACK, " OR ROLLBACK "),
    ABORT(SQLiteDatabase.CONFLICT_ABORT, " OR ABORT "),
    FAIL(SQLiteDatabase.CONFLICT_FAIL, " OR FAIL "),
    IGNORE(SQLiteDatabase.CONFLICT_IGNORE, " OR IGNORE "),
    REPLACE(SQLiteDatabase.CONFLICT_REPLACE, " OR REPLACE ");

    // SQLiteDatabase 的冲突算法常量
    private final int type;
    // 拼到 INSERT 之后的冲突子句
    private final String value;

    Strategy(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
