/*
 * Holds one equipment record and converts it to and from a SQLite row. getContentValues produces
 * the column map for writing, and fromDdCursor refills every member from a cursor row by index.
 * There are no setters, so apart from the implicit empty constructor the cursor is the only source
 * of values, and getPipeDiameter is the only accessor. Both methods list the 21 columns in
 * declaration order, so any column change must be made in the field list and in both methods.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Column;
import com.tj.cn.commonutils.utils.dbhelper.db.FieldType;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

/**
 * 设备档案，列与 BaseDbComponent 中 PipeMachine 表一一对应，fromDdCursor 按表的列顺序读取
 */
@Table(name = "PipeMachine")
public class PipeMachine extends DatabaseModel {
    /**
     * Primary key, read from cursor index 0.
     */
    @Column(fieldName = "MachineId", type = FieldType.TEXT, primaryKey = true)
    private String MachineId;//Id（唯一标识）
    @Column(fieldName = "MachineCode", type = FieldType.TEXT)
    private String MachineCode;//业务编号
    @Column(fieldName = "MachineType", type = FieldType.INTEGER)
    private int MachineType;//类型
    @Column(fieldName = "MachineManufacturer", type = FieldType.TEXT)
    private String MachineManufacturer;//设备厂商
    /**
     * Dates are kept as raw TEXT. Nothing here parses them or checks their format.
     */
    @Column(fieldName = "MachineDate", type = FieldType.TEXT)
    private String MachineDate;//出厂日期
    @Column(fieldName = "MachineModel", type = FieldType.TEXT)
    private String MachineModel;//设备型号
    /**
     * The column is declared REAL but the field is an int. getContentValues stores the int and
     * fromDdCursor reads it back with getInt, so a fractional value written to the column
     * elsewhere, such as 127.6, is read back as 127.
     */
    @Column(fieldName = "PipeDiameter", type = FieldType.REAL)
    private int PipeDiameter;//钻杆最大外径，读出时取整
    @Column(fieldName = "ContactPerson", type = FieldType.TEXT)
    private String ContactPerson;//联系人
    @Column(fieldName = "ContactPhone", type = FieldType.TEXT)
    private String ContactPhone;//联系电话
    @Column(fieldName = "CalibrationDate", type = FieldType.TEXT)
    private String CalibrationDate;//校准日期
    @Column(fieldName = "CheckReport", type = FieldType.TEXT)
    private String CheckReport;//检验报告
    @Column(fieldName = "CheckCycle", type = FieldType.INTEGER)
    private int CheckCycle;//检测周期
    @Column(fieldName = "PumpModel", type = FieldType.TEXT)
    private String PumpModel;//灌注泵型号
    @Column(fieldName = "PumpVendor", type = FieldType.TEXT)
    private String PumpVendor;//灌注泵厂商
    @Column(fieldName = "PumpNumber", type = FieldType.TEXT)
    private String PumpNumber;//灌注泵编号
    @Column(fieldName = "DrillPower", type = FieldType.INTEGER)
    private int DrillPower;//动力头输出功率
    /**
     * Read with getFloat, so only about seven significant digits of the stored REAL survive.
     */
    @Column(fieldName = "HoldingConi", type = FieldType.REAL)
    private float HoldingConi;//持力层电流
    @Column(fieldName = "CavliftSpd", type = FieldType.REAL)
    private float CavliftSpd;//平均允许提升速度
    @Column(fieldName = "TrsyRept", type = FieldType.TEXT)
    private String TrsyRept;//检测报告
    @Column(fieldName = "Type", type = FieldType.INTEGER)
    private int Type;//数据状态标识
    @Column(fieldName = "NextCalibrationDate", type = FieldType.TEXT)
    private String NextCalibrationDate;//下次校准日期

    @Override
    public ContentValues getContentValues() {
        // Keys are the @Column fieldName strings. A null String is stored as SQL NULL.
        ContentValues cvs = new ContentValues();
        cvs.put("MachineId", MachineId);
        cvs.put("MachineCode", MachineCode);
        cvs.put("MachineType", MachineType);
        cvs.put("MachineManufacturer", MachineManufacturer);
        cvs.put("MachineDate", MachineDate);
        cvs.put("MachineModel", MachineModel);
        cvs.put("PipeDiameter", PipeDiameter);
        cvs.put("ContactPerson", ContactPerson);
        cvs.put("ContactPhone", ContactPhone);
        cvs.put("CalibrationDate", CalibrationDate);
        cvs.put("CheckReport", CheckReport);
        cvs.put("CheckCycle", CheckCycle);
        cvs.put("PumpModel", PumpModel);
        cvs.put("PumpVendor", PumpVendor);
        cvs.put("PumpNumber", PumpNumber);
        cvs.put("DrillPower", DrillPower);
        cvs.put("HoldingConi", HoldingConi);
        cvs.put("CavliftSpd", CavliftSpd);
        cvs.put("TrsyRept", TrsyRept);
        cvs.put("Type", Type);
        cvs.put("NextCalibrationDate", NextCalibrationDate);
        return cvs;
    }

    @Override
    public void fromDdCursor(Cursor cur) {
        // The cursor must be positioned on a row, and its column order must match the table. Any
        // other order assigns values to the wrong members.
        MachineId = cur.getString(0);
        MachineCode = cur.getString(1);
        MachineType = cur.getInt(2);
        MachineManufacturer = cur.getString(3);
        MachineDate = cur.getString(4);
        MachineModel = cur.getString(5);
        PipeDiameter = cur.getInt(6);
        ContactPerson = cur.getString(7);
        ContactPhone = cur.getString(8);
        CalibrationDate = cur.getString(9);
        CheckReport = cur.getString(10);
        CheckCycle = cur.getInt(11);
        PumpModel = cur.getString(12);
        PumpVendor = cur.getString(13);
        PumpNumber = cur.getString(14);
        DrillPower = cur.getInt(15);
        HoldingConi = cur.getFloat(16);
        CavliftSpd = cur.getFloat(17);
        TrsyRept = cur.getString(18);
        Type = cur.getInt(19);
        NextCalibrationDate = cur.getString(20);
    }

    public int getPipeDiameter() {
        return PipeDiameter;
    }
}
