/*
 * Describes one row of the SysModel table for the dbhelper mapping: every field carries a @Column
 * annotation naming its column and its TEXT or INTEGER storage type, and RandomCode is flagged as
 * the primary key. All fields are public, and each has a matching getter and setter that only read
 * or assign it, so direct field access and the accessors behave the same. Nothing here validates,
 * converts or copies a value.
 */
package com.tj.cn.baseframework.po;

import com.tj.cn.commonutils.utils.dbhelper.db.Column;
import com.tj.cn.commonutils.utils.dbhelper.db.FieldType;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

/**
 * Binds the class to the table called SysModel; the table name comes from this string alone, not
 * from the class name.
 */
@Table(name = "SysModel")
public class SysModel {//系统配置信息表
    /**
     * Every String column starts as null on a new object and is stored as TEXT. The column names
     * repeat the field names, so renaming a field leaves its stored column unchanged unless
     * fieldName is edited too.
     */
    @Column(fieldName = "UserName", type = FieldType.TEXT)
    public String UserName;
    @Column(fieldName = "SiteId", type = FieldType.TEXT)
    public String SiteId;
    @Column(fieldName = "SectName", type = FieldType.TEXT)
    public String SectName;
    @Column(fieldName = "AreaId", type = FieldType.TEXT)
    public String AreaId;
    @Column(fieldName = "AreaName", type = FieldType.TEXT)
    public String AreaName;
    @Column(fieldName = "SiteIntervalId", type = FieldType.TEXT)
    public String SiteIntervalId; //标段工区 ID
    @Column(fieldName = "TerminalId", type = FieldType.TEXT)
    public String TerminalId;//终端ID
    @Column(fieldName = "MachineId", type = FieldType.TEXT)
    //机械设备信息ID
    public String MachineId;
    @Column(fieldName = "MachineName", type = FieldType.TEXT)
    //机械设备名称
    public String MachineName;
    /**
     * Rows are told apart by this value; none of the id fields above is flagged as a key.
     */
    @Column(primaryKey = true, fieldName = "RandomCode", type = FieldType.TEXT)
    //随机码（主键）
    public String RandomCode;
    /**
     * A Java long held in an INTEGER column; a new object has 0 here until it is set.
     */
    @Column(fieldName = "LoginTime", type = FieldType.INTEGER)
    //时间戳
    public long LoginTime;
    /**
     * Primitive int, so an unset state reads as 0 rather than null.
     */
    @Column(fieldName = "State", type = FieldType.INTEGER)
    //状态
    public int State;
    @Column(fieldName = "BidId", type = FieldType.TEXT)
    //标段ID
    public String BidId;
    @Column(fieldName = "BidName", type = FieldType.TEXT)
    //标段名称
    public String BidName;
    @Column(fieldName = "ProductKey", type = FieldType.TEXT)
    //产品ID
    public String ProductKey;
    @Column(fieldName = "DeviceName", type = FieldType.TEXT)
    //设备名
    public String DeviceName;
    /**
     * Stored as plain TEXT like the other strings; the annotation gives it no special handling.
     */
    @Column(fieldName = "DeviceSecret", type = FieldType.TEXT)
    //秘钥
    public String DeviceSecret;
    @Column(fieldName = "Category", type = FieldType.TEXT)
    //分类
    public String Category;
    @Column(fieldName = "ProjectId", type = FieldType.TEXT)
    //项目ID
    public String ProjectId;


    /**
     * The accessors below just return or assign the matching public field, with no null checks, so
     * a getter returns null for any String column that was never set.
     */
    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getSiteId() {
        return SiteId;
    }

    public void setSiteId(String siteId) {
        SiteId = siteId;
    }

    public String getSectName() {
        return SectName;
    }

    /**
     * The parameter is named siteName, yet the value is written to SectName; SiteId has its own
     * setter above.
     */
    public void setSectName(String siteName) {
        SectName = siteName;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        AreaId = areaId;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        SiteIntervalId = siteIntervalId;
    }

    public String getTerminalId() {
        return TerminalId;
    }

    public void setTerminalId(String terminalId) {
        TerminalId = terminalId;
    }

    public String getMachineId() {
        return MachineId;
    }

    public void setMachineId(String machineId) {
        MachineId = machineId;
    }

    public String getMachineName() {
        return MachineName;
    }

    public void setMachineName(String machineName) {
        MachineName = machineName;
    }

    public String getRandomCode() {
        return RandomCode;
    }

    public void setRandomCode(String randomCode) {
        RandomCode = randomCode;
    }

    public long getLoginTime() {
        return LoginTime;
    }

    /**
     * No range check is made; any long, including 0 or a negative value, is stored as given.
     */
    public void setLoginTime(long loginTime) {
        LoginTime = loginTime;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getBidId() {
        return BidId;
    }

    public void setBidId(String bidId) {
        BidId = bidId;
    }

    public String getBidName() {
        return BidName;
    }

    public void setBidName(String bidName) {
        BidName = bidName;
    }

    public String getProductKey() {
        return ProductKey;
    }

    public void setProductKey(String productKey) {
        ProductKey = productKey;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getDeviceSecret() {
        return DeviceSecret;
    }

    public void setDeviceSecret(String deviceSecret) {
        DeviceSecret = deviceSecret;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getProjectId() {
        return ProjectId;
    }

    public void setProjectId(String projectId) {
        ProjectId = projectId;
    }
}
