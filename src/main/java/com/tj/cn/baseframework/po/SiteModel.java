/*
 * Holds one work-site record and converts it to and from a SQLite row with getContentValues and
 * fromDdCursor. Both methods cover the nine TEXT columns in declaration order. AreaId and SiteId
 * together form the key, so the same SiteId can appear under different AreaIds. Mileage values are
 * kept as the text received, and nothing here parses them.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Column;
import com.tj.cn.commonutils.utils.dbhelper.db.FieldType;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

/**
 * 工点数据，主键为 (AreaId, SiteId)
 */
@Table(name = "SiteModel")
public class SiteModel extends DatabaseModel {
    @Column(fieldName = "DbName", type = FieldType.TEXT)
    private String DbName;//编码（标段名称）
    @Column(fieldName = "ZoneCode", type = FieldType.TEXT)
    private String ZoneCode;//分区编码
    @Column(fieldName = "AreaName", type = FieldType.TEXT)
    private String AreaName;//分区名称
    @Column(fieldName = "SiteCode", type = FieldType.TEXT)
    private String SiteCode;//工点编码
    /**
     * Mileage is stored as TEXT, so any numeric use requires the caller to parse it.
     */
    @Column(fieldName = "SiteStartMile", type = FieldType.TEXT)
    private String SiteStartMile;//起始里程
    @Column(fieldName = "SiteEndMile", type = FieldType.TEXT)
    private String SiteEndMile;//截止里程
    @Column(fieldName = "SiteCenterMile", type = FieldType.TEXT)
    private String SiteCenterMile;//中心里程
    /**
     * Key member together with SiteId. Two objects with equal AreaId and SiteId target the same
     * key.
     */
    @Column(fieldName = "AreaId", type = FieldType.TEXT, primaryKey = true)
    private String AreaId;//工区Id
    @Column(fieldName = "SiteId", type = FieldType.TEXT, primaryKey = true)
    private String SiteId;//工点Id

    /**
     * Members stay null until they are set or read from a cursor.
     */
    public SiteModel() {
    }

    @Override
    public ContentValues getContentValues() {
        // Builds a new map keyed by the @Column names. Null members are stored as SQL NULL.
        ContentValues cvs = new ContentValues();
        cvs.put("DbName", DbName);
        cvs.put("ZoneCode", ZoneCode);
        cvs.put("AreaName", AreaName);
        cvs.put("SiteCode", SiteCode);
        cvs.put("SiteStartMile", SiteStartMile);
        cvs.put("SiteEndMile", SiteEndMile);
        cvs.put("SiteCenterMile", SiteCenterMile);
        cvs.put("AreaId", AreaId);
        cvs.put("SiteId", SiteId);
        return cvs;
    }

    /**
     * 按表的列顺序读取（DbName 在 0，SiteId 在 8）
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        // Every column is TEXT, so each member is read with getString, and a NULL column comes
        // back as null.
        DbName = cur.getString(0);
        ZoneCode = cur.getString(1);
        AreaName = cur.getString(2);
        SiteCode = cur.getString(3);
        SiteStartMile = cur.getString(4);
        SiteEndMile = cur.getString(5);
        SiteCenterMile = cur.getString(6);
        AreaId = cur.getString(7);
        SiteId = cur.getString(8);
    }

    public String getDbName() {
        return DbName;
    }

    public void setDbName(String dbName) {
        DbName = dbName;
    }

    public void setZoneCode(String zoneCode) {
        ZoneCode = zoneCode;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getSiteCode() {
        return SiteCode;
    }

    public void setSiteCode(String siteCode) {
        SiteCode = siteCode;
    }

    public String getSiteStartMile() {
        return SiteStartMile;
    }

    public void setSiteStartMile(String siteStartMile) {
        SiteStartMile = siteStartMile;
    }

    public String getSiteEndMile() {
        return SiteEndMile;
    }

    public void setSiteEndMile(String siteEndMile) {
        SiteEndMile = siteEndMile;
    }

    public void setSiteCenterMile(String siteCenterMile) {
        SiteCenterMile = siteCenterMile;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        AreaId = areaId;
    }

    public String getSiteId() {
        return SiteId;
    }

    public void setSiteId(String siteId) {
        SiteId = siteId;
    }
}
