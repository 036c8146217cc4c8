/*
 * Holds one pile point and moves it between three forms. A SQLite row is written by
 * getContentValues and read back by fromDdCursor using column indexes. An Android Parcel is
 * written by writeToParcel and read by the Parcel constructor, which is reached through CREATOR. A
 * detached in-memory copy is made by clone. All five of these code paths list the same 28 members
 * in the same order, so adding, removing or reordering a member means editing the @Column list,
 * both Parcel sides, getContentValues, fromDdCursor and clone together. The setters assign without
 * any checks, and setRid also accepts digit text.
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
 * 桩点数据。列与 BaseDbComponent 中 PilePointModel 表一一对应，fromDdCursor 按表的列顺序读取。
 * 平台按 rid 下发的桩点（RespPile4RidBean）也以这些成员名解析。
 */
@Table(name = "PilePointModel")
public class PilePointModel extends DatabaseModel implements Parcelable {
    /**
     * Primary key of the row. The copy made by clone carries the same value, so the original and
     * the copy share one key.
     */
    @Column(fieldName = "UUID", type = FieldType.TEXT, primaryKey = true)
    private String UUID;//唯一标识
    @Column(fieldName = "PileName", type = FieldType.TEXT)
    private String PileName;//桩名
    /**
     * Coordinates stay double in memory, in the Parcel and in the REAL column, so they keep full
     * double precision through every path.
     */
    @Column(fieldName = "DesignX", type = FieldType.REAL)
    private double DesignX;//设计坐标X
    @Column(fieldName = "DesignY", type = FieldType.REAL)
    private double DesignY;//设计坐标Y
    /**
     * Heights and lengths are float in memory, although the column is REAL. Every round trip
     * therefore passes through float precision, which keeps about seven significant digits.
     */
    @Column(fieldName = "DesignH", type = FieldType.REAL)
    private float DesignH;//设计高程
    @Column(fieldName = "DesignLength", type = FieldType.REAL)
    private float DesignLength;//设计桩长
    /**
     * Held as a plain int code. Nothing here checks it against the enum named in the comment, so
     * any int is accepted and stored.
     */
    @Column(fieldName = "IsFinish", type = FieldType.INTEGER)
    private int IsFinish;//是否已完成成孔 PileFinishStateEnum
    @Column(fieldName = "InfactX", type = FieldType.REAL)
    private double InfactX;//实际坐标X
    @Column(fieldName = "InfactY", type = FieldType.REAL)
    private double InfactY;//实际坐标Y
    @Column(fieldName = "InfactH", type = FieldType.REAL)
    private float InfactH;//实际高程
    @Column(fieldName = "PileDiameter", type = FieldType.INTEGER)
    private int PileDiameter;//桩径
    @Column(fieldName = "Material", type = FieldType.TEXT)
    private String Material;//灌注材料
    @Column(fieldName = "Row", type = FieldType.INTEGER)
    private int Row;//排数
    @Column(fieldName = "Sequence", type = FieldType.INTEGER)
    private int Sequence;//序号
    @Column(fieldName = "SiteIntervalId", type = FieldType.TEXT)
    private String SiteIntervalId;//施工区间ID
    @Column(fieldName = "MileValue", type = FieldType.REAL)
    private double MileValue;//里程值
    @Column(fieldName = "DpLength", type = FieldType.REAL)
    private float DpLength;//钻深
    @Column(fieldName = "CpLength", type = FieldType.REAL)
    private float CpLength;//成桩长度（成孔深度）
    @Column(fieldName = "IsFirst", type = FieldType.INTEGER)
    private int IsFirst;//开工状态 PileOpenStateEnum
    @Column(fieldName = "OldUUID", type = FieldType.TEXT)
    private String OldUUID;//关联的旧桩UUID
    @Column(fieldName = "CooileTop", type = FieldType.REAL)
    private float CooileTop;//自然地面标高
    @Column(fieldName = "TopHeight", type = FieldType.REAL)
    private float TopHeight;//桩顶标高
    @Column(fieldName = "SiteId", type = FieldType.TEXT)
    private String SiteId;//工点ID
    @Column(fieldName = "AreaId", type = FieldType.TEXT)
    private String AreaId;//工区Id
    @Column(fieldName = "PilingZoneName", type = FieldType.TEXT)
    private String PilingZoneName;//桩所属区间名称
    /**
     * A long in an INTEGER column. It is moved with the 64-bit calls writeLong, readLong and
     * getLong, so large grid ids are never narrowed to int.
     */
    @Column(fieldName = "Rid", type = FieldType.INTEGER)
    private long Rid;//桩所属格子ID（CutToRid）
    @Column(fieldName = "PileZone", type = FieldType.TEXT)
    private String PileZone;//桩的详细名称
    @Column(fieldName = "DesignTopElevation", type = FieldType.REAL)
    private float DesignTopElevation;//设计桩顶标高

    /**
     * Empty constructor that clone uses. All members stay at their defaults (null or zero) until
     * they are set or read from a cursor.
     */
    public PilePointModel() {
    }

    /**
     * Reads the members in exactly the order writeToParcel wrote them. A Parcel carries no field
     * names, so a single mismatch shifts every later value into the wrong member.
     */
    protected PilePointModel(Parcel in) {
        // A null written with writeString comes back as null here, so null Strings survive the
        // Parcel round trip.
        UUID = in.readString();
        PileName = in.readString();
        DesignX = in.readDouble();
        DesignY = in.readDouble();
        DesignH = in.readFloat();
        DesignLength = in.readFloat();
        IsFinish = in.readInt();
        InfactX = in.readDouble();
        InfactY = in.readDouble();
        InfactH = in.readFloat();
        PileDiameter = in.readInt();
        Material = in.readString();
        Row = in.readInt();
        Sequence = in.readInt();
        SiteIntervalId = in.readString();
        MileValue = in.readDouble();
        DpLength = in.readFloat();
        CpLength = in.readFloat();
        IsFirst = in.readInt();
        OldUUID = in.readString();
        CooileTop = in.readFloat();
        TopHeight = in.readFloat();
        SiteId = in.readString();
        AreaId = in.readString();
        PilingZoneName = in.readString();
        Rid = in.readLong();
        PileZone = in.readString();
        DesignTopElevation = in.readFloat();
    }

    /**
     * Writes each member in declaration order. The flags argument is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(UUID);
        dest.writeString(PileName);
        dest.writeDouble(DesignX);
        dest.writeDouble(DesignY);
        dest.writeFloat(DesignH);
        dest.writeFloat(DesignLength);
        dest.writeInt(IsFinish);
        dest.writeDouble(InfactX);
        dest.writeDouble(InfactY);
        dest.writeFloat(InfactH);
        dest.writeInt(PileDiameter);
        dest.writeString(Material);
        dest.writeInt(Row);
        dest.writeInt(Sequence);
        dest.writeString(SiteIntervalId);
        dest.writeDouble(MileValue);
        dest.writeFloat(DpLength);
        dest.writeFloat(CpLength);
        dest.writeInt(IsFirst);
        dest.writeString(OldUUID);
        dest.writeFloat(CooileTop);
        dest.writeFloat(TopHeight);
        dest.writeString(SiteId);
        dest.writeString(AreaId);
        dest.writeString(PilingZoneName);
        dest.writeLong(Rid);
        dest.writeString(PileZone);
        dest.writeFloat(DesignTopElevation);
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name when it rebuilds objects from a Parcel, so it must
     * stay public static final and keep the name CREATOR.
     */
    public static final Creator<PilePointModel> CREATOR = new Creator<PilePointModel>() {
        @Override
        public PilePointModel createFromParcel(Parcel in) {
            return new PilePointModel(in);
        }

        @Override
        public PilePointModel[] newArray(int size) {
            return new PilePointModel[size];
        }
    };

    @Override
    public ContentValues getContentValues() {
        // Builds a fresh map keyed by the @Column fieldName strings, and those keys become the
        // column names. Float members are boxed as Float and Rid as Long. A null String is stored
        // as SQL NULL.
        ContentValues cvs = new ContentValues();
        cvs.put("UUID", UUID);
        cvs.put("PileName", PileName);
        cvs.put("DesignX", DesignX);
        cvs.put("DesignY", DesignY);
        cvs.put("DesignH", DesignH);
        cvs.put("DesignLength", DesignLength);
        cvs.put("IsFinish", IsFinish);
        cvs.put("InfactX", InfactX);
        cvs.put("InfactY", InfactY);
        cvs.put("InfactH", InfactH);
        cvs.put("PileDiameter", PileDiameter);
        cvs.put("Material", Material);
        cvs.put("Row", Row);
        cvs.put("Sequence", Sequence);
        cvs.put("SiteIntervalId", SiteIntervalId);
        cvs.put("MileValue", MileValue);
        cvs.put("DpLength", DpLength);
        cvs.put("CpLength", CpLength);
        cvs.put("IsFirst", IsFirst);
        cvs.put("OldUUID", OldUUID);
        cvs.put("CooileTop", CooileTop);
        cvs.put("TopHeight", TopHeight);
        cvs.put("SiteId", SiteId);
        cvs.put("AreaId", AreaId);
        cvs.put("PilingZoneName", PilingZoneName);
        cvs.put("Rid", Rid);
        cvs.put("PileZone", PileZone);
        cvs.put("DesignTopElevation", DesignTopElevation);
        return cvs;
    }

    /**
     * 按表的列顺序读取（UUID 在 0，DesignTopElevation 在 27）
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        // The cursor must already point at a row. Because values are read by index rather than by
        // column name, the query must return every column in table order. A projection that omits
        // or reorders columns would silently fill the wrong members.
        UUID = cur.getString(0);
        PileName = cur.getString(1);
        DesignX = cur.getDouble(2);
        DesignY = cur.getDouble(3);
        DesignH = cur.getFloat(4);
        DesignLength = cur.getFloat(5);
        IsFinish = cur.getInt(6);
        InfactX = cur.getDouble(7);
        InfactY = cur.getDouble(8);
        InfactH = cur.getFloat(9);
        PileDiameter = cur.getInt(10);
        Material = cur.getString(11);
        Row = cur.getInt(12);
        Sequence = cur.getInt(13);
        SiteIntervalId = cur.getString(14);
        MileValue = cur.getDouble(15);
        DpLength = cur.getFloat(16);
        CpLength = cur.getFloat(17);
        IsFirst = cur.getInt(18);
        OldUUID = cur.getString(19);
        CooileTop = cur.getFloat(20);
        TopHeight = cur.getFloat(21);
        SiteId = cur.getString(22);
        AreaId = cur.getString(23);
        PilingZoneName = cur.getString(24);
        Rid = cur.getLong(25);
        PileZone = cur.getString(26);
        DesignTopElevation = cur.getFloat(27);
    }

    /**
     * 复制所有成员，副本与原对象的 UUID 相同
     */
    @Override
    public PilePointModel clone() {
        // Builds a new object and copies each member by assignment instead of calling
        // super.clone(), so only the members listed here are copied. String members are shared
        // between the two objects, which is harmless because Strings are immutable.
        PilePointModel model = new PilePointModel();
        model.UUID = UUID;
        model.PileName = PileName;
        model.DesignX = DesignX;
        model.DesignY = DesignY;
        model.DesignH = DesignH;
        model.DesignLength = DesignLength;
        model.IsFinish = IsFinish;
        model.InfactX = InfactX;
        model.InfactY = InfactY;
        model.InfactH = InfactH;
        model.PileDiameter = PileDiameter;
        model.Material = Material;
        model.Row = Row;
        model.Sequence = Sequence;
        model.SiteIntervalId = SiteIntervalId;
        model.MileValue = MileValue;
        model.DpLength = DpLength;
        model.CpLength = CpLength;
        model.IsFirst = IsFirst;
        model.OldUUID = OldUUID;
        model.CooileTop = CooileTop;
        model.TopHeight = TopHeight;
        model.SiteId = SiteId;
        model.AreaId = AreaId;
        model.PilingZoneName = PilingZoneName;
        model.Rid = Rid;
        model.PileZone = PileZone;
        model.DesignTopElevation = DesignTopElevation;
        return model;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String uUID) {
        UUID = uUID;
    }

    public String getPileName() {
        return PileName;
    }

    public void setPileName(String pileName) {
        PileName = pileName;
    }

    public double getDesignX() {
        return DesignX;
    }

    public void setDesignX(double designX) {
        DesignX = designX;
    }

    public double getDesignY() {
        return DesignY;
    }

    public void setDesignY(double designY) {
        DesignY = designY;
    }

    public float getDesignH() {
        return DesignH;
    }

    public void setDesignH(float designH) {
        DesignH = designH;
    }

    public float getDesignLength() {
        return DesignLength;
    }

    public void setDesignLength(float designLength) {
        DesignLength = designLength;
    }

    public int getIsFinish() {
        return IsFinish;
    }

    public void setIsFinish(int isFinish) {
        IsFinish = isFinish;
    }

    public double getInfactX() {
        return InfactX;
    }

    public void setInfactX(double infactX) {
        InfactX = infactX;
    }

    public double getInfactY() {
        return InfactY;
    }

    public void setInfactY(double infactY) {
        InfactY = infactY;
    }

    public float getInfactH() {
        return InfactH;
    }

    public void setInfactH(float infactH) {
        InfactH = infactH;
    }

    public int getPileDiameter() {
        return PileDiameter;
    }

    public void setPileDiameter(int pileDiameter) {
        PileDiameter = pileDiameter;
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        Material = material;
    }

    public int getRow() {
        return Row;
    }

    public void setRow(int row) {
        Row = row;
    }

    public int getSequence() {
        return Sequence;
    }

    public void setSequence(int sequence) {
        Sequence = sequence;
    }

    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        SiteIntervalId = siteIntervalId;
    }

    public double getMileValue() {
        return MileValue;
    }

    public void setMileValue(double mileValue) {
        MileValue = mileValue;
    }

    public float getDpLength() {
        return DpLength;
    }

    public void setDpLength(float dpLength) {
        DpLength = dpLength;
    }

    public float getCpLength() {
        return CpLength;
    }

    public void setCpLength(float cpLength) {
        CpLength = cpLength;
    }

    public int getIsFirst() {
        return IsFirst;
    }

    public void setIsFirst(int isFirst) {
        IsFirst = isFirst;
    }

    public String getOldUUID() {
        return OldUUID;
    }

    public void setOldUUID(String oldUUID) {
        OldUUID = oldUUID;
    }

    public float getCooileTop() {
        return CooileTop;
    }

    public void setCooileTop(float cooileTop) {
        CooileTop = cooileTop;
    }

    public float getTopHeight() {
        return TopHeight;
    }

    public void setTopHeight(float topHeight) {
        TopHeight = topHeight;
    }

    public String getSiteId() {
        return SiteId;
    }

    public void setSiteId(String siteId) {
        SiteId = siteId;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        AreaId = areaId;
    }

    public String getPilingZoneName() {
        return PilingZoneName;
    }

    public void setPilingZoneName(String pilingZoneName) {
        PilingZoneName = pilingZoneName;
    }

    public long getRid() {
        return Rid;
    }

    public void setRid(long rid) {
        Rid = rid;
    }

    /**
     * rid 为 CutToRid 生成的数字文本，例如 "432100512"
     */
    public void setRid(String rid) {
        // Long.parseLong throws NumberFormatException for null, empty or non-digit text and for
        // values outside the long range. A leading minus or plus sign is accepted.
        Rid = Long.parseLong(rid);
    }

    public String getPileZone() {
        return PileZone;
    }

    public void setPileZone(String pileZone) {
        PileZone = pileZone;
    }

    public float getDesignTopElevation() {
        return DesignTopElevation;
    }

    public void setDesignTopElevation(float designTopElevation) {
        DesignTopElevation = designTopElevation;
    }
}
