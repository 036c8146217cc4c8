/*
 * Holds one record of pile-construction readings and carries it through three forms: an Android
 * Parcel, a ContentValues map for writing to the database, and a Cursor row when reading back. The
 * readings cover position, depth, drilling, current, angle, grouting and satellite position.
 * writeToParcel and the Parcel constructor are a matched pair that share one field order. That
 * order differs from both the declaration order and the column order. getContentValues writes by
 * column name, while fromDdCursor reads by column position, so the table's column layout must
 * follow the order of the put calls after an Id column at position 0.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

/**
 * 桩位坐标数据类
 */
@Table(name = "PilingProcessModel")
public class PilingProcessModel extends DatabaseModel implements Parcelable{
    /**
     * Filled only from the Parcel or from cursor column 0. getContentValues never puts it, so a
     * row written from this object carries no Id value from here.
     */
    private int Id;                   //桩ID
    private double CurrentX;          //当前桩坐标X
    private double CurrentY;          //当前桩坐标Y
    private float CurrentH;           //当前桩高程
    private float DrillingDepth;      //钻进深度
    private int IsUp;                 //1表示上升，-1表示下降
    private float DrillingSpeed;      //钻进速度
    private String UUID;              //钻进UUID
    private String PileName;          //桩名称
    private float Electric;           //钻头电流
    /**
     * Kept as a long through the Parcel, the ContentValues and the cursor, so large values keep
     * full precision, unlike the float readings.
     */
    private long Timetemp;            //当前桩时间戳
    private float DegreeX;            //X轴水平方向成孔角度偏差值
    private float DegreeY;            //Y轴水平方向成孔角度偏差值
    private float PerfusionV;         //水下混凝土浇筑量
    private float Verticality;        //成孔垂直度
    private float OffsetZ;            //桩中心点Z的偏移值
    private double OffsetX;           //桩中心点X的偏移值
    private double OffsetY;           //桩中心点Y的偏移值
    private int OrderNumber;          //顺序号
    private int DataType;             //数据类型(0-成孔数据，1-注料数据，2-状态数据)
    private int Number;               //总数
    private float HoldingElectric;    //护筒电流
    private float DesignLength;       //设计桩长
    private double DesignX;           //当前桩设计坐标X
    private double DesignY;           //当前桩设计坐标Y
    //北斗经纬度数据
    private double Lng;
    /**
     * The Parcel writes and reads Lat before Lng. The ContentValues puts and cursor positions use
     * Lng before Lat (columns 25 and 26). Each pair must stay as it is on its own side.
     */
    private double Lat;

    private float CementVolume;       //灰量
    private float MinuteCementVolume; //灰量/min
    private float pressure;           //压力
    private float Weigh;              //重量
    private float WaterCementRatio;   //水灰比
    private float density;            //密度
    private String AxleNum;            //轴号

    /**
     * Leaves every number at 0 and every string null until fromDdCursor or the setters fill them
     * in.
     */
    public PilingProcessModel()
    {}

    /**
     * Parcel data has no field tags, so these reads must follow exactly the sequence writeToParcel
     * used. A read out of step shifts every later value; for example, swapping the OffsetX and
     * OffsetY reads would silently exchange the two offsets, and mixing a float read into a double
     * slot would corrupt all that follow.
     */
    protected PilingProcessModel(Parcel in) {
        Id = in.readInt();
        CurrentX = in.readDouble();
        CurrentY = in.readDouble();
        CurrentH = in.readFloat();
        DrillingDepth = in.readFloat();
        IsUp = in.readInt();
        UUID = in.readString();
        OffsetX = in.readDouble();
        OffsetY = in.readDouble();
        OrderNumber = in.readInt();
        Number = in.readInt();
        OffsetZ = in.readFloat();
        DataType=in.readInt();
        Electric = in.readFloat();
        Timetemp = in.readLong();
        DegreeX = in.readFloat();
        DegreeY = in.readFloat();
        Verticality = in.readFloat();
        DrillingSpeed = in.readFloat();
        PerfusionV = in.readFloat();
        PileName = in.readString();
        HoldingElectric = in.readFloat();
        DesignLength = in.readFloat();
        DesignX = in.readDouble();
        DesignY = in.readDouble();
        Lat = in.readDouble();
        Lng = in.readDouble();

        // The six grouting readings and then AxleNum close the sequence on both the read and write
        // sides. A new field must sit at the same position in writeToParcel and here.
        CementVolume=in.readFloat();
        MinuteCementVolume=in.readFloat();
        pressure=in.readFloat();
        Weigh=in.readFloat();
        WaterCementRatio=in.readFloat();
        density=in.readFloat();

        AxleNum=in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR when unparcelling. createFromParcel
     * hands the Parcel to the protected constructor, and newArray only allocates an array of
     * nulls.
     */
    public static final Creator<PilingProcessModel> CREATOR = new Creator<PilingProcessModel>() {
        @Override
        public PilingProcessModel createFromParcel(Parcel in) {
            return new PilingProcessModel(in);
        }

        @Override
        public PilingProcessModel[] newArray(int size) {
            return new PilingProcessModel[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return Id;
    }
    public void setId(int id) {
        Id = id;
    }
    public double getCurrentX() {
        return CurrentX;
    }
    public void setCurrentX(double currentX) {
        CurrentX = currentX;
    }
    public double getCurrentY() {
        return CurrentY;
    }
    public void setCurrentY(double currentY) {
        CurrentY = currentY;
    }
    public float getCurrentH() {
        return CurrentH;
    }
    public void setCurrentH(float currentH) {
        CurrentH = currentH;
    }
    public float getDrillingDepth() {
        return DrillingDepth;
    }
    public void setDrillingDepth(float drillingDepth) {
        DrillingDepth = drillingDepth;
    }
    /**
     * Returns the raw int. The field comment names 1 and -1, but setIsUp accepts any value, so 0
     * or other numbers pass through unchanged.
     */
    public int getIsUp() {
        return IsUp;
    }
    public void setIsUp(int isUp) {
        IsUp = isUp;
    }

    public float getDrillingSpeed() {
        return DrillingSpeed;
    }

    public float getDesignLength() {
        return DesignLength;
    }

    public void setDesignLength(float designLength) {
        DesignLength = designLength;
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

    public double getLng() {
        return Lng;
    }

    public void setLng(double lng) {
        Lng = lng;
    }

    public double getLat() {
        return Lat;
    }

    public void setLat(double lat) {
        Lat = lat;
    }

    public float getCementVolume() {
        return CementVolume;
    }

    public void setCementVolume(float cementVolume) {
        CementVolume = cementVolume;
    }

    public float getMinuteCementVolume() {
        return MinuteCementVolume;
    }

    public void setMinuteCementVolume(float minuteCementVolume) {
        MinuteCementVolume = minuteCementVolume;
    }

    public float getPressure() {
        return pressure;
    }

    public void setPressure(float pressure) {
        this.pressure = pressure;
    }

    public float getWeigh() {
        return Weigh;
    }

    public void setWeigh(float weigh) {
        Weigh = weigh;
    }

    public float getWaterCementRatio() {
        return WaterCementRatio;
    }

    public void setWaterCementRatio(float waterCementRatio) {
        WaterCementRatio = waterCementRatio;
    }

    public float getDensity() {
        return density;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public void setDrillingSpeed(float drillingSpeed) {
        DrillingSpeed = drillingSpeed;
    }
    public float getElectric() {
        return Electric;
    }

    public void setElectric(float electric) {
        Electric = electric;
    }

    public long getTimetemp() {
        return Timetemp;
    }

    public void setTimetemp(long timetemp) {
        Timetemp = timetemp;
    }

    public float getDegreeX() {
        return DegreeX;
    }

    public void setDegreeX(float degreeX) {
        DegreeX = degreeX;
    }

    public float getDegreeY() {
        return DegreeY;
    }

    public void setDegreeY(float degreeY) {
        DegreeY = degreeY;
    }

    public float getVerticality() {
        return Verticality;
    }

    public void setVerticality(float verticality) {
        Verticality = verticality;
    }

    public float getPerfusionV() {
        return PerfusionV;
    }

    public void setPerfusionV(float perfusionV) {
        PerfusionV = perfusionV;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public double getOffsetX() {
        return OffsetX;
    }

    public void setOffsetX(double offsetX) {
        OffsetX = offsetX;
    }

    public double getOffsetY() {
        return OffsetY;
    }

    public void setOffsetY(double offsetY) {
        OffsetY = offsetY;
    }

    public int getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        OrderNumber = orderNumber;
    }

    public int getNumber() {
        return Number;
    }

    public void setNumber(int number) {
        Number = number;
    }

    public float getOffsetZ() {
        return OffsetZ;
    }

    public void setOffsetZ(float offsetZ) {
        OffsetZ = offsetZ;
    }

    public int getDataType() {
        return DataType;
    }

    public void setDataType(int dataType) {
        DataType = dataType;
    }

    public String getPileName() {
        return PileName;
    }

    public void setPileName(String pileName) {
        PileName = pileName;
    }

    public float getHoldingElectric() {
        return HoldingElectric;
    }

    public void setHoldingElectric(float holdingElectric) {
        HoldingElectric = holdingElectric;
    }

    public String getAxleNum() {
        return AxleNum;
    }

    public void setAxleNum(String axleNum) {
        AxleNum = axleNum;
    }

    /**
     * Builds one entry per field except Id: 33 columns keyed by names that must match the table
     * exactly, including the lower-case pressure and density. A null UUID, PileName or AxleNum is
     * stored as an SQL NULL rather than an empty string. Floats and ints are boxed by the matching
     * put overloads, so each column receives the field's own numeric type.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues cvs=new ContentValues();
        cvs.put("CurrentX",CurrentX);
        cvs.put("CurrentY",CurrentY);
        cvs.put("CurrentH", CurrentH);
        cvs.put("DrillingDepth", DrillingDepth);
        cvs.put("IsUp", IsUp);
        cvs.put("DrillingSpeed",DrillingSpeed);
        cvs.put("Electric",Electric);
        cvs.put("Timetemp", Timetemp);
        cvs.put("DegreeX", DegreeX);
        cvs.put("DegreeY", DegreeY);
        cvs.put("Verticality", Verticality);
        cvs.put("PerfusionV", PerfusionV);
        cvs.put("UUID", UUID);
        cvs.put("OffsetX",OffsetX);
        cvs.put("OffsetY",OffsetY);
        cvs.put("OrderNumber",OrderNumber);
        cvs.put("Number",Number);
        cvs.put("OffsetZ",OffsetZ);
        cvs.put("DataType",DataType);
        cvs.put("PileName",PileName);
        cvs.put("HoldingElectric",HoldingElectric);
        cvs.put("DesignLength",DesignLength);
        cvs.put("DesignX",DesignX);
        cvs.put("DesignY",DesignY);
        cvs.put("Lng",Lng);
        cvs.put("Lat",Lat);

        cvs.put("CementVolume",CementVolume);
        cvs.put("MinuteCementVolume",MinuteCementVolume);
        cvs.put("pressure",pressure);
        cvs.put("Weigh",Weigh);
        cvs.put("WaterCementRatio",WaterCementRatio);
        cvs.put("density",density);
        cvs.put("AxleNum",AxleNum);

        return cvs;
    }

    /**
     * The cursor must already sit on a row, since every value is read by fixed index rather than
     * by column name. Index 0 is Id; indexes 1 to 33 follow the same sequence as the put calls in
     * getContentValues, so for example CurrentH is 3, UUID is 13 and AxleNum is 33. Reordering the
     * table's columns or the put calls without changing these indexes would assign values to the
     * wrong fields with no error.
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        Id = cur.getInt(0);
        CurrentX = cur.getDouble(1);
        CurrentY = cur.getDouble(2);
        CurrentH = cur.getFloat(3);
        DrillingDepth = cur.getFloat(4);
        IsUp = cur.getInt(5);
        DrillingSpeed=cur.getFloat(6);
        Electric=cur.getFloat(7);
        Timetemp = cur.getLong(8);
        DegreeX = cur.getFloat(9);
        DegreeY = cur.getFloat(10);
        Verticality = cur.getFloat(11);
        PerfusionV = cur.getFloat(12);
        UUID = cur.getString(13);
        OffsetX = cur.getDouble(14);
        OffsetY = cur.getDouble(15);
        OrderNumber = cur.getInt(16);
        Number = cur.getInt(17);
        OffsetZ = cur.getFloat(18);
        DataType=cur.getInt(19);
        PileName=cur.getString(20);
        HoldingElectric=cur.getFloat(21);
        DesignLength=cur.getFloat(22);
        DesignX=cur.getDouble(23);
        DesignY=cur.getDouble(24);
        Lng=cur.getDouble(25);
        Lat=cur.getDouble(26);

        CementVolume=cur.getFloat(27);
        MinuteCementVolume=cur.getFloat(28);
        pressure=cur.getFloat(29);
        Weigh=cur.getFloat(30);
        WaterCementRatio=cur.getFloat(31);
        density=cur.getFloat(32);

        AxleNum=cur.getString(33);
    }

    /**
     * Prints all 34 fields, including Id. String fields are wrapped in single quotes, so a null
     * one appears as 'null'.
     */
    @Override
    public String toString() {
        return "PilingProcessModel{" +
                "Id=" + Id +
                ", CurrentX=" + CurrentX +
                ", CurrentY=" + CurrentY +
                ", CurrentH=" + CurrentH +
                ", DrillingDepth=" + DrillingDepth +
                ", IsUp=" + IsUp +
                ", DrillingSpeed=" + DrillingSpeed +
                ", UUID='" + UUID + '\'' +
                ", PileName='" + PileName + '\'' +
                ", Electric=" + Electric +
                ", Timetemp=" + Timetemp +
                ", DegreeX=" + DegreeX +
                ", DegreeY=" + DegreeY +
                ", PerfusionV=" + PerfusionV +
                ", Verticality=" + Verticality +
                ", OffsetZ=" + OffsetZ +
                ", OffsetX=" + OffsetX +
                ", OffsetY=" + OffsetY +
                ", OrderNumber=" + OrderNumber +
                ", DataType=" + DataType +
                ", Number=" + Number +
                ", HoldingElectric=" + HoldingElectric +
                ", DesignLength=" + DesignLength +
                ", DesignX=" + DesignX +
                ", DesignY=" + DesignY +
                ", Lng=" + Lng +
                ", Lat=" + Lat +
                ", CementVolume=" + CementVolume +
                ", MinuteCementVolume=" + MinuteCementVolume +
                ", pressure=" + pressure +
                ", Weigh=" + Weigh +
                ", WaterCementRatio=" + WaterCementRatio +
                ", density=" + density +
                ", AxleNum='" + AxleNum + '\'' +
                '}';
    }

    /**
     * Writes in the order the Parcel constructor reads, and ignores flags. writeString accepts
     * null and readString returns it as null, so null UUID, PileName and AxleNum survive the round
     * trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeDouble(CurrentX);
        dest.writeDouble(CurrentY);
        dest.writeFloat(CurrentH);
        dest.writeFloat(DrillingDepth);
        dest.writeInt(IsUp);
        dest.writeString(UUID);
        dest.writeDouble(OffsetX);
        dest.writeDouble(OffsetY);
        dest.writeInt(OrderNumber);
        dest.writeInt(Number);
        dest.writeFloat(OffsetZ);
        dest.writeInt(DataType);
        dest.writeFloat(Electric);
        dest.writeLong(Timetemp);
        dest.writeFloat(DegreeX);
        dest.writeFloat(DegreeY);
        dest.writeFloat(Verticality);
        dest.writeFloat(DrillingSpeed);
        dest.writeFloat(PerfusionV);
        dest.writeString(PileName);
        dest.writeFloat(HoldingElectric);
        dest.writeFloat(DesignLength);
        dest.writeDouble(DesignX);
        dest.writeDouble(DesignY);
        dest.writeDouble(Lat);
        dest.writeDouble(Lng);

        dest.writeFloat(CementVolume);
        dest.writeFloat(MinuteCementVolume);
        dest.writeFloat(pressure);
        dest.writeFloat(Weigh);
        dest.writeFloat(WaterCementRatio);
        dest.writeFloat(density);
        dest.writeString(AxleNum);
    }
}
