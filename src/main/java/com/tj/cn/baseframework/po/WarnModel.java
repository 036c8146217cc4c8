/*
 * Stores one warning contact as a two-column row. getContentValues writes the name and phone, and
 * fromDdCursor reads them back by index.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Column;
import com.tj.cn.commonutils.utils.dbhelper.db.FieldType;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

/**
 * 预警联系人：提钻速度超限时，每个联系人收到一条 WarnInfoModel
 */
@Table(name = "WarnModel")
public class WarnModel extends DatabaseModel {
    @Column(fieldName = "WarnName", type = FieldType.TEXT)
    private String WarnName;//联系人姓名
    /**
     * The phone number is the key and the name is not part of it, so two contacts sharing one
     * number map to the same key.
     */
    @Column(fieldName = "WarnPhone", type = FieldType.TEXT, primaryKey = true)
    private String WarnPhone;//联系人手机号（主键）

    @Override
    public ContentValues getContentValues() {
        ContentValues cvs = new ContentValues();
        cvs.put("WarnName", WarnName);
        cvs.put("WarnPhone", WarnPhone);
        return cvs;
    }

    /**
     * 按表的列顺序读取：WarnName、WarnPhone
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        // Because values are read by index, a query that returns the phone first would swap the
        // two members.
        WarnName = cur.getString(0);
        WarnPhone = cur.getString(1);
    }

    public String getWarnName() {
        return WarnName;
    }

    public String getWarnPhone() {
        return WarnPhone;
    }
}
