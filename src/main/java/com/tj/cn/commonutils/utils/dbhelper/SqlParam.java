/*
 * Immutable bundle of the parts of one database call. It is filled through a fluent Builder and
 * read through plain accessors. The constructor takes the builder's field references once, so a
 * built SqlParam does not follow later builder calls. Arrays are shared, not copied, and fields
 * never set stay null.
 */
package com.tj.cn.commonutils.utils.dbhelper;

import com.tj.cn.commonutils.utils.dbhelper.db.Table;

/**
 * 一次数据库操作的参数：表名、列、条件及条件值、分组、排序、数量限制。
 * 用 Builder 创建，表名取自模型类的 {@link Table} 注解或直接给出。
 */
public class SqlParam {

    private final String table;
    private final String[] columns;
    private final String selection;
    /**
     * Arguments bound in order to the ? marks in selection.
     */
    private final String[] value;
    private final String groupBy;
    private final String having;
    private final String orderBy;
    private final String limit;

    private SqlParam(Builder builder) {
        this.table = builder.table;
        this.columns = builder.columns;
        this.selection = builder.selection;
        this.value = builder.value;
        this.groupBy = builder.groupBy;
        this.having = builder.having;
        this.orderBy = builder.orderBy;
        this.limit = builder.limit;
    }

    public String table() {
        return table;
    }

    public String[] columns() {
        return columns;
    }

    public String selection() {
        return selection;
    }

    public String[] value() {
        return value;
    }

    public String groupBy() {
        return groupBy;
    }

    public String having() {
        return having;
    }

    public String orderBy() {
        return orderBy;
    }

    public String limit() {
        return limit;
    }

    public static class Builder {
        private String table;
        private String[] columns;
        private String selection;
        private String[] value;
        private String groupBy;
        private String having;
        private String orderBy;
        private String limit;

        /**
         * 表名取自 classz 的 {@link Table} 注解
         */
        public Builder(Class<?> classz) {
            // A class without the Table annotation is rejected at construction with an
            // IllegalStateException that names the class.
            Table t = classz.getAnnotation(Table.class);
            if (t == null) {
                throw new IllegalStateException(classz.getName() + " is not table");
            }
            this.table = t.name();
        }

        /**
         * Takes the name as given, without any check; null is kept as is.
         */
        public Builder(String table) {
            this.table = table;
        }

        /**
         * @param selection 条件，例如 "UUID = ?"
         * @param value     条件值，与 ? 一一对应
         */
        public Builder selection(String selection, String[] value) {
            // Calling this again replaces both the condition and its values.
            this.selection = selection;
            this.value = value;
            return this;
        }

        /**
         * 查询或预编译插入所用的列
         */
        public Builder columns(String[] columns) {
            // Stored by reference, so later changes to the array show through.
            this.columns = columns;
            return this;
        }

        public Builder orderBy(String orderBy) {
            this.orderBy = orderBy;
            return this;
        }

        /**
         * 例如 "10" 或 "20,10"（跳过 20 条取 10 条）
         */
        public Builder limit(String limit) {
            this.limit = limit;
            return this;
        }

        /**
         * Each call makes a new SqlParam from the builder's current values, so one builder can
         * produce several.
         */
        public SqlParam build() {
            return new SqlParam(this);
        }
    }
}
