/*
 * Maps one drilling tool row to fields that the database helper reads and writes, and that can
 * pass between Android components as a Parcelable. getContentValues turns the fields into column
 * values for writes, and fromDdCursor fills them back from a query row by position. The Parcel
 * constructor and writeToParcel copy the same nine fields in the same order. The annotations tie
 * each field to a column name and type for the table helper.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Column;
import com.tj.cn.commonutils.utils.dbhelper.db.FieldType;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

@Table(name = "DrillingTools")
public class DrillingTools extends DatabaseModel implements Parcelable {

    /**
     * Primary key; it is filled from the cursor and the parcel but never put by getContentValues,
     * so writes built from that method carry no Id column.
     */
    @Column(fieldName = "Id",
            primaryKey = true,
            type = FieldType.INTEGER)
    private int Id;

    @Column(fieldName = "ABevelOfExpanded",
            type = FieldType.INTEGER)
    private float ABevelOfExpanded;

    @Column(fieldName = "BVerticalHeightOfExpanded",
            type = FieldType.INTEGER)
    private float BVerticalHeightOfExpanded;

    @Column(fieldName = "CAngleOfExpanded",
            type = FieldType.INTEGER)
    private float CAngleOfExpanded;

    @Column(fieldName = "ExpandedDiameter",
            type = FieldType.INTEGER)
    private float ExpandedDiameter;

    @Column(fieldName = "EqualDiameter",
            type = FieldType.INTEGER)
    private float EqualDiameter;

    @Column(fieldName = "DrillingToolName",
            type = FieldType.TEXT)
    private String DrillingToolName;

    @Column(fieldName = "Calibration",
            type = FieldType.TEXT)
    private String Calibration;

    /**
     * Starts at 1, so an object built with the no-argument constructor carries 1 in this column
     * until the setter or a loaded row changes it.
     */
    @Column(fieldName = "IsDefault",
            type = FieldType.INTEGER)
    private int IsDefault = 1;

    public DrillingTools() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a Parcel holds no field names,
     * so changing the order or a type on one side only shifts every later value.
     */
    protected DrillingTools(Parcel in) {
        Id = in.readInt();
        ABevelOfExpanded = in.readFloat();
        BVerticalHeightOfExpanded = in.readFloat();
        CAngleOfExpanded = in.readFloat();
        ExpandedDiameter = in.readFloat();
        EqualDiameter = in.readFloat();
        DrillingToolName = in.readString();
        Calibration = in.readString();
        IsDefault = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor; a null String written here comes back as
        // null from readString.
        dest.writeInt(Id);
        dest.writeFloat(ABevelOfExpanded);
        dest.writeFloat(BVerticalHeightOfExpanded);
        dest.writeFloat(CAngleOfExpanded);
        dest.writeFloat(ExpandedDiameter);
        dest.writeFloat(EqualDiameter);
        dest.writeString(DrillingToolName);
        dest.writeString(Calibration);
        dest.writeInt(IsDefault);
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    /**
     * Required by the Parcelable contract; createFromParcel delegates to the Parcel constructor,
     * and newArray lets typed arrays be rebuilt.
     */
    public static final Creator<DrillingTools> CREATOR = new Creator<DrillingTools>() {
        @Override
        public DrillingTools createFromParcel(Parcel in) {
            return new DrillingTools(in);
        }

        @Override
        public DrillingTools[] newArray(int size) {
            return new DrillingTools[size];
        }
    };

    @Override
    public ContentValues getContentValues() {
        // Every column except Id is put, including DrillingToolName and Calibration when they are
        // null.
        ContentValues cvs = new ContentValues();
        cvs.put("ABevelOfExpanded", ABevelOfExpanded);
        cvs.put("BVerticalHeightOfExpanded", BVerticalHeightOfExpanded);
        cvs.put("CAngleOfExpanded", CAngleOfExpanded);
        cvs.put("ExpandedDiameter", ExpandedDiameter);
        cvs.put("EqualDiameter", EqualDiameter);
        cvs.put("DrillingToolName", DrillingToolName);
        cvs.put("Calibration", Calibration);
        cvs.put("IsDefault", IsDefault);
        return cvs;
    }

    @Override
    public void fromDdCursor(Cursor cur) {
        // Columns are read by index, so the cursor must return them in this order, Id at 0 through
        // IsDefault at 8; a query selecting other columns or another order puts values in the
        // wrong fields.
        Id = cur.getInt(0);
        ABevelOfExpanded = cur.getFloat(1);
        BVerticalHeightOfExpanded = cur.getFloat(2);
        CAngleOfExpanded = cur.getFloat(3);
        ExpandedDiameter = cur.getFloat(4);
        EqualDiameter = cur.getFloat(5);
        DrillingToolName = cur.getString(6);
        Calibration = cur.getString(7);
        IsDefault = cur.getInt(8);
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public float getABevelOfExpanded() {
        return ABevelOfExpanded;
    }

    public void setABevelOfExpanded(float ABevelOfExpanded) {
        this.ABevelOfExpanded = ABevelOfExpanded;
    }

    public float getBVerticalHeightOfExpanded() {
        return BVerticalHeightOfExpanded;
    }

    public void setBVerticalHeightOfExpanded(float BVerticalHeightOfExpanded) {
        this.BVerticalHeightOfExpanded = BVerticalHeightOfExpanded;
    }

    public float getCAngleOfExpanded() {
        return CAngleOfExpanded;
    }

    public void setCAngleOfExpanded(float CAngleOfExpanded) {
        this.CAngleOfExpanded = CAngleOfExpanded;
    }

    public float getExpandedDiameter() {
        return ExpandedDiameter;
    }

    public void setExpandedDiameter(float expandedDiameter) {
        ExpandedDiameter = expandedDiameter;
    }

    public float getEqualDiameter() {
        return EqualDiameter;
    }

    public void setEqualDiameter(float equalDiameter) {
        EqualDiameter = equalDiameter;
    }

    public String getDrillingToolName() {
        return DrillingToolName;
    }

    public void setDrillingToolName(String drillingToolName) {
        DrillingToolName = drillingToolName;
    }

    public String getCalibration() {
        return Calibration;
    }

    public void setCalibration(String calibration) {
        Calibration = calibration;
    }

    public int getIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(int isDefault) {
        IsDefault = isDefault;
    }

    @Override
    public String toString() {
        // Text fields are wrapped in single quotes so leading or trailing spaces stay visible in
        // logs.
        return "DrillingTools{" +
                "Id=" + Id +
                ", ABevelOfExpanded=" + ABevelOfExpanded +
                ", BVerticalHeightOfExpanded=" + BVerticalHeightOfExpanded +
                ", CAngleOfExpanded=" + CAngleOfExpanded +
                ", ExpandedDiameter=" + ExpandedDiameter +
                ", EqualDiameter=" + EqualDiameter +
                ", DrillingToolName='" + DrillingToolName + '\'' +
                ", Calibration='" + Calibration + '\'' +
                ", IsDefault=" + IsDefault +
                '}';
    }
}
