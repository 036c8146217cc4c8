/*
 * Describes one piling zone: its site, the mileage range, length, pile type and size limits,
 * spacing, drilling type, design counts, boundary and design cement volume. @Column annotations
 * declare the table columns, with SiteIntervalId as primary key. getContentValues writes the
 * columns by name, fromDdCursor reads them back by position, and the Parcel constructor mirrors
 * writeToParcel's order. clone produces an independent object by copying every field through the
 * setters.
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

/**
 * 桩区数据
 */
@Table(name = "PilingZoneModel")
public class PilingZoneModel extends DatabaseModel implements Parcelable {
    @Column(fieldName = "SiteId",type= FieldType.TEXT)
    private String SiteId;///工点id
    /**
     * Primary key of the table, so stored zones are told apart by this string, not by SiteId.
     */
    @Column(fieldName = "SiteIntervalId",type= FieldType.TEXT,primaryKey = true)
    private String SiteIntervalId;
    @Column(fieldName = "StartMile")
    private String StartMile;
    @Column(fieldName = "EndMile")
    private String EndMile;// 终点里程编号
    @Column(fieldName = "Length",type= FieldType.REAL)
    private float Length;// 区间长度
    @Column(fieldName = "PileType",type= FieldType.INTEGER)
    private int PileType;// 桩类型：0、业务桩；1、统计桩；2、试验桩
    @Column(fieldName = "MinLength",type= FieldType.REAL)
    private float MinLength;//最小桩长
    @Column(fieldName = "MaxLength",type= FieldType.REAL)
    private float MaxLength;//最大桩长
    @Column(fieldName = "VSpacing",type= FieldType.REAL)
    private float VSpacing;//桩间距
    @Column(fieldName = "HSpacing",type= FieldType.REAL)
    private float HSpacing;//桩排距
    @Column(fieldName = "MakeType",type= FieldType.INTEGER)
    private int MakeType;//成孔类型 0-钻孔灌注桩，1-冲孔灌注桩，2-长螺旋钻孔压灌桩
    @Column(fieldName = "PileDiameter",type= FieldType.INTEGER)
    private int PileDiameter;//桩径
    @Column(fieldName = "DesignNum",type= FieldType.INTEGER)
    private int DesignNum;//设计桩数
    @Column(fieldName = "Type",type= FieldType.INTEGER)
    private int Type;//桩区类型   0-直线;1-曲线;2-圆形
    @Column(fieldName = "PilingZoneName")
    private String PilingZoneName;//桩区Name
    @Column(fieldName = "Boundary")
    private String Boundary;//桩区边界
    @Column(fieldName = "DesignCementVolume",type=FieldType.REAL)
    private float DesignCementVolume;//设计灰量

    /**
     * Leaves numbers at 0 and strings null until fromDdCursor or the setters fill them in.
     */
    public PilingZoneModel(){}

    /**
     * Reads in exactly the order writeToParcel wrote. That order is neither the declaration order
     * nor the cursor order; it starts with the two ids, then the numeric fields, with the mileage
     * strings in the middle. Any field added to one side must be added at the same place on the
     * other.
     */
    protected PilingZoneModel(Parcel in) {
        SiteId = in.readString();
        SiteIntervalId = in.readString();
        PileType = in.readInt();
        VSpacing = in.readFloat();
        HSpacing = in.readFloat();
        MakeType = in.readInt();
        PileDiameter = in.readInt();
        DesignNum = in.readInt();
        Type = in.readInt();
        MinLength=in.readFloat();
        MaxLength=in.readFloat();
        StartMile=in.readString();
        EndMile=in.readString();
        Length=in.readFloat();
        PilingZoneName=in.readString();
        Boundary=in.readString();
        DesignCementVolume=in.readFloat();
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cvs = new ContentValues();
        cvs.put("SiteId", SiteId);
        cvs.put("SiteIntervalId", SiteIntervalId);
        cvs.put("StartMile", StartMile);
        cvs.put("EndMile", EndMile);
        cvs.put("Length", Length);
        cvs.put("PileType", PileType);
        cvs.put("MinLength", MinLength);
        cvs.put("MaxLength", MaxLength);
        cvs.put("VSpacing", VSpacing);
        cvs.put("HSpacing", HSpacing);
        cvs.put("MakeType", MakeType);
        cvs.put("PileDiameter", PileDiameter);
        cvs.put("DesignNum", DesignNum);
        cvs.put("Type", Type);
        cvs.put("PilingZoneName", PilingZoneName);
        cvs.put("Boundary", Boundary);
        cvs.put("DesignCementVolume",DesignCementVolume);
        return cvs;
    }

    /**
     * Reads by fixed position, so the cursor must sit on a row whose column 0 is SiteIntervalId
     * and column 1 is SiteId. This is the reverse of the order in which the fields are declared
     * and put into ContentValues. Positions 2 to 16 then follow the put order, ending with
     * DesignCementVolume at 16.
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        SiteIntervalId=cur.getString(0);
        SiteId = cur.getString(1);
        StartMile=cur.getString(2);
        EndMile=cur.getString(3);
        Length=cur.getFloat(4);
        PileType = cur.getInt(5);
        MinLength=cur.getFloat(6);
        MaxLength=cur.getFloat(7);
        VSpacing = cur.getFloat(8);
        HSpacing = cur.getFloat(9);
        MakeType = cur.getInt(10);
        PileDiameter = cur.getInt(11);
        DesignNum = cur.getInt(12);
        Type = cur.getInt(13);
        PilingZoneName=cur.getString(14);
        Boundary=cur.getString(15);
        DesignCementVolume=cur.getFloat(16);
    }

    /**
     * Copies all 17 fields through getters and setters instead of calling super.clone, so no
     * CloneNotSupportedException can arise. Strings are shared, but since String is immutable,
     * calling a setter on the copy never changes the original. A field added to the class must
     * also be copied here, or the clone keeps its default.
     */
    @Override
    public PilingZoneModel clone(){
        PilingZoneModel model=new PilingZoneModel();
        model.setSiteId(getSiteId());
        model.setSiteIntervalId(getSiteIntervalId());
        model.setStartMile(getStartMile());
        model.setEndMile(getEndMile());
        model.setLength(getLength());
        model.setPileType(getPileType());
        model.setMinLength(getMinLength());
        model.setMaxLength(getMaxLength());
        model.setVSpacing(getVSpacing());
        model.setHSpacing(getHSpacing());
        model.setMakeType(getMakeType());
        model.setPileDiameter(getPileDiameter());
        model.setDesignNum(getDesignNum());
        model.setType(getType());
        model.setPilingZoneName(getPilingZoneName());
        model.setBoundary(getBoundary());
        model.setDesignCementVolume(getDesignCementVolume());
        return model;
    }

    public float getDesignCementVolume() {
        return DesignCementVolume;
    }

    public void setDesignCementVolume(float designCementVolume) {
        DesignCementVolume = designCementVolume;
    }

    public String getSiteId() {
        return SiteId;
    }

    public void setSiteId(String siteId) {
        SiteId = siteId;
    }

    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        SiteIntervalId = siteIntervalId;
    }
    public String getStartMile() {
        return StartMile;
    }

    public void setStartMile(String startMile) {
        StartMile = startMile;
    }

    public String getEndMile() {
        return EndMile;
    }

    public void setEndMile(String endMile) {
        EndMile = endMile;
    }

    public float getLength() {
        return Length;
    }

    public void setLength(float length) {
        Length = length;
    }

    public int getPileType() {
        return PileType;
    }

    public void setPileType(int pileType) {
        PileType = pileType;
    }

    public float getMinLength() {
        return MinLength;
    }

    public void setMinLength(float minLength) {
        MinLength = minLength;
    }

    public float getMaxLength() {
        return MaxLength;
    }

    public void setMaxLength(float maxLength) {
        MaxLength = maxLength;
    }

    public float getVSpacing() {
        return VSpacing;
    }

    public void setVSpacing(float VSpacing) {
        this.VSpacing = VSpacing;
    }

    public float getHSpacing() {
        return HSpacing;
    }

    public void setHSpacing(float HSpacing) {
        this.HSpacing = HSpacing;
    }

    public int getMakeType() {
        return MakeType;
    }

    public void setMakeType(int makeType) {
        MakeType = makeType;
    }

    public int getPileDiameter() {
        return PileDiameter;
    }

    public void setPileDiameter(int pileDiameter) {
        PileDiameter = pileDiameter;
    }

    public int getDesignNum() {
        return DesignNum;
    }

    public void setDesignNum(int designNum) {
        DesignNum = designNum;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getPilingZoneName() {
        return PilingZoneName;
    }

    public void setPilingZoneName(String pilingZoneName) {
        PilingZoneName = pilingZoneName;
    }

    public String getBoundary() {
        return Boundary;
    }

    public void setBoundary(String boundary) {
        Boundary = boundary;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the two ids, then PileType through DesignNum and Type, then the length limits, the
     * mileage strings, Length, name, boundary and design cement volume. The Parcel constructor
     * reads in this exact sequence, and flags is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(SiteId);
        dest.writeString(SiteIntervalId);
        dest.writeInt(PileType);
        dest.writeFloat(VSpacing);
        dest.writeFloat(HSpacing);
        dest.writeInt(MakeType);
        dest.writeInt(PileDiameter);
        dest.writeInt(DesignNum);
        dest.writeInt(Type);
        dest.writeFloat(MinLength);
        dest.writeFloat(MaxLength);
        dest.writeString(StartMile);
        dest.writeString(EndMile);
        dest.writeFloat(Length);
        dest.writeString(PilingZoneName);
        dest.writeString(Boundary);
        dest.writeFloat(DesignCementVolume);
    }

    /**
     * Android locates this field by the name CREATOR. createFromParcel delegates to the protected
     * constructor, and newArray returns an array of nulls.
     */
    public static final Creator<PilingZoneModel> CREATOR = new Creator<PilingZoneModel>() {
        @Override
        public PilingZoneModel createFromParcel(Parcel in) {
            return new PilingZoneModel(in);
        }

        @Override
        public PilingZoneModel[] newArray(int size) {
            return new PilingZoneModel[size];
        }
    };
}
