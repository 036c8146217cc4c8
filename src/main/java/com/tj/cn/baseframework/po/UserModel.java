/*
 * Describes a logged-in user as a table keyed by UserId. Unlike the other table classes, it does
 * not extend DatabaseModel and has no row conversion methods. Its public fields are read and
 * written directly.
 */
package com.tj.cn.baseframework.po;

import com.tj.cn.commonutils.utils.dbhelper.db.Column;
import com.tj.cn.commonutils.utils.dbhelper.db.FieldType;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

@Table(name = "UserModel")
public class UserModel {//登录过的用户
    @Column(primaryKey = true, fieldName = "UserId", type = FieldType.TEXT)
    //用户Id（主键）
    public String UserId;
    @Column(fieldName = "UserName", type = FieldType.TEXT)
    //用户名称
    public String UserName;
    @Column(fieldName = "UserPhone", type = FieldType.TEXT)
    //用户手机号码
    public String UserPhone;

    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
