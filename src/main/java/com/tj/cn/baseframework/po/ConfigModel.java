/*
 * Row type of the configuration table: getContentValues turns the three fields into column values
 * for writing, and fromDdCursor fills them back from a query cursor. Name is the primary key, so
 * the table holds at most one row per configuration item.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Column;
import com.tj.cn.commonutils.utils.dbhelper.db.FieldType;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

/**
 * 参数配置表，一个配置项一行（ConfigUtil 经 CustomProperties 读写）
 */
@Table(name = "ConfigModel")
public class ConfigModel extends DatabaseModel {
    @Column(fieldName = "Name", type = FieldType.TEXT, primaryKey = true)
    private String Name;//配置项名称（主键）
    @Column(fieldName = "Value", type = FieldType.TEXT)
    private String Value;//配置值
    @Column(fieldName = "UpdateTime", type = FieldType.INTEGER)
    private long UpdateTime;//更新时间戳

    public ConfigModel() {
    }

    @Override
    public ContentValues getContentValues() {
        // Keys must equal the @Column fieldName values, because they name the table's columns when
        // the row is written.
        ContentValues cvs = new ContentValues();
        cvs.put("Name", Name);
        cvs.put("Value", Value);
        cvs.put("UpdateTime", UpdateTime);
        return cvs;
    }

    /**
     * 按表的列顺序读取：Name、Value、UpdateTime
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        // Reads by position, so a cursor whose columns come in another order or are fewer than
        // three would fill the wrong fields or fail.
        Name = cur.getString(0);
        Value = cur.getString(1);
        UpdateTime = cur.getLong(2);
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public long getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(long updateTime) {
        UpdateTime = updateTime;
    }
}
