/*
 * Holds one real-time reading from a piling rig as plain fields with getters and setters, and
 * makes it a Parcelable so Android can pass it between components. The reading covers position,
 * depth, rotation direction, speed, current, grout, cement and design-point values. writeToParcel
 * flattens every field into the Parcel in one fixed sequence. The protected Parcel constructor,
 * reached through CREATOR.createFromParcel, reads them back in that same sequence. No setter
 * checks or converts its value, so a bean carries whatever was last set, and a new one holds zeros
 * and null strings.
 */
package com.tj.cn.baseframework.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 实时数据上传数据
 */
public class ReqPilingDataBean implements Parcelable {


    /**
     * These three doubles open the Parcel layout: they are written first and read back first, in
     * X, Y, H order.
     */
    private double CurrentX,CurrentY,CurrentH;//设备坐标
    private float depth;//深度
    /**
     * Kept as an int rather than a boolean and carried with writeInt/readInt; this class never
     * checks which values it holds.
     */
    private int IsUp;//上下旋
    private float speed;//速度
    /**
     * Like every String field here, pileName and uuid may be null, and writeString/readString
     * carry a null through unchanged.
     */
    private String pileName;//桩名
    private String uuid;//桩uuid
    private float Electric;//电流
    private String timeStamp;//时间戳
    private float PerfusionV;//灌注量
    private float vertical;//垂直度

    /**
     * The offsets are doubles while depth, speed and the other sensor readings are floats, so each
     * one must be written and read with the Parcel call that matches its type.
     */
    private double offsetX,offsetY;//偏移X,Y

    /**
     * Stored exactly as set; nothing in this class increments or checks it.
     */
    private int orderNumber;//通知序号
    private String pileareaId;//桩区域id
    private int HallSpeed;//便操手转速
    private int machineId;//工程机械ID
    private int sectionTag;//分段钻进标记

    /**
     * Free-form strings that this class only stores and parcels, between sectionTag and
     * DesignLength.
     */
    private String Freedom1;
    private String Freedom2;
    private String Freedom3;

    private float DesignLength;//设计长度
    private double DesignX, DesignY;//设计x,y

    /**
     * Lat is written before Lng in the Parcel even though the getters list Lng first; the layout
     * follows writeToParcel, not the order of the accessors.
     */
    private double Lat, Lng;//经纬度坐标

    private float CementVolume;//水泥量
    private float MinuteCementVolume;//每分钟水泥量
    private float pressure;//压力
    private float Weigh;//挖出土重量
    private float WaterCementRatio;//水灰比
    private float density;//密度

    /**
     * The last value in the Parcel layout, written last and read last, so the fields before it
     * keep their positions.
     */
    private String AxleNum;//车号
    public String getAxleNum() {
        return AxleNum;
    }

    public void setAxleNum(String axleNum) {
        AxleNum = axleNum;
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

    public double getCurrentH() {
        return CurrentH;
    }

    public void setCurrentH(double currentH) {
        CurrentH = currentH;
    }

    public int getIsUp() {
        return IsUp;
    }

    public void setIsUp(int isUp) {
        IsUp = isUp;
    }

    public float getElectric() {
        return Electric;
    }

    public void setElectric(float electric) {
        Electric = electric;
    }

    public String getPileareaId() {
        return pileareaId;
    }

    public void setPileareaId(String pileareaId) {
        this.pileareaId = pileareaId;
    }

    public float getPerfusionV() {
        return PerfusionV;
    }

    public void setPerfusionV(float perfusionV) {
        PerfusionV = perfusionV;
    }

    public String getFreedom1() {
        return Freedom1;
    }

    public void setFreedom1(String freedom1) {
        Freedom1 = freedom1;
    }

    public String getFreedom2() {
        return Freedom2;
    }

    public void setFreedom2(String freedom2) {
        Freedom2 = freedom2;
    }

    public String getFreedom3() {
        return Freedom3;
    }

    public void setFreedom3(String freedom3) {
        Freedom3 = freedom3;
    }


    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPileName() {
        return pileName;
    }

    public void setPileName(String pileName) {
        this.pileName = pileName;
    }

    public float getVertical() {
        return vertical;
    }

    public void setVertical(float vertical) {
        this.vertical = vertical;
    }

    public float getDepth() {
        return depth;
    }

    public void setDepth(float depth) {
        this.depth = depth;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getHallSpeed() {
        return HallSpeed;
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

    public void setHallSpeed(int hallSpeed) {
        HallSpeed = hallSpeed;
    }

    public int getMachineId() {
        return machineId;
    }

    public void setMachineId(int machineid) {
        this.machineId = machineid;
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

    public int getSectionTag() {
        return sectionTag;
    }

    public void setSectionTag(int sectionTag) {
        this.sectionTag = sectionTag;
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

    /**
     * No-argument constructor for callers that fill the bean through setters; numbers start at 0
     * and strings at null.
     */
    public ReqPilingDataBean() {
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.CurrentX);
        dest.writeDouble(this.CurrentY);
        dest.writeDouble(this.CurrentH);
        dest.writeFloat(this.depth);
        dest.writeInt(this.IsUp);
        dest.writeFloat(this.speed);
        dest.writeString(this.pileName);
        dest.writeString(this.uuid);
        dest.writeFloat(this.Electric);
        dest.writeString(this.timeStamp);
        dest.writeFloat(this.PerfusionV);
        dest.writeFloat(this.vertical);
        dest.writeDouble(this.offsetX);
        dest.writeDouble(this.offsetY);
        dest.writeInt(this.orderNumber);
        dest.writeString(this.pileareaId);
        dest.writeInt(this.HallSpeed);
        dest.writeInt(this.machineId);
        dest.writeInt(this.sectionTag);
        dest.writeString(this.Freedom1);
        dest.writeString(this.Freedom2);
        dest.writeString(this.Freedom3);
        dest.writeFloat(this.DesignLength);
        dest.writeDouble(this.DesignX);
        dest.writeDouble(this.DesignY);
        dest.writeDouble(this.Lat);
        dest.writeDouble(this.Lng);
        dest.writeFloat(this.CementVolume);
        dest.writeFloat(this.MinuteCementVolume);
        dest.writeFloat(this.pressure);
        dest.writeFloat(this.Weigh);
        dest.writeFloat(this.WaterCementRatio);
        dest.writeFloat(this.density);
        dest.writeString(this.AxleNum);
    }

    /**
     * Rebuilds a bean from a Parcel made by writeToParcel, assigning each field by position.
     * Inserting, removing or reordering a field here without the same change in writeToParcel
     * corrupts every value after it.
     */
    protected ReqPilingDataBean(Parcel in) {
        this.CurrentX = in.readDouble();
        this.CurrentY = in.readDouble();
        this.CurrentH = in.readDouble();
        this.depth = in.readFloat();
        this.IsUp = in.readInt();
        this.speed = in.readFloat();
        this.pileName = in.readString();
        this.uuid = in.readString();
        this.Electric = in.readFloat();
        this.timeStamp = in.readString();
        this.PerfusionV = in.readFloat();
        this.vertical = in.readFloat();
        this.offsetX = in.readDouble();
        this.offsetY = in.readDouble();
        this.orderNumber = in.readInt();
        this.pileareaId = in.readString();
        this.HallSpeed = in.readInt();
        this.machineId = in.readInt();
        this.sectionTag = in.readInt();
        this.Freedom1 = in.readString();
        this.Freedom2 = in.readString();
        this.Freedom3 = in.readString();
        this.DesignLength = in.readFloat();
        this.DesignX = in.readDouble();
        this.DesignY = in.readDouble();
        this.Lat = in.readDouble();
        this.Lng = in.readDouble();
        this.CementVolume = in.readFloat();
        this.MinuteCementVolume = in.readFloat();
        this.pressure = in.readFloat();
        this.Weigh = in.readFloat();
        this.WaterCementRatio = in.readFloat();
        this.density = in.readFloat();
        this.AxleNum = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR to unmarshal the class, so reading
     * the bean from a Parcel fails without it.
     */
    public static final Creator<ReqPilingDataBean> CREATOR = new Creator<ReqPilingDataBean>() {
        @Override
        public ReqPilingDataBean createFromParcel(Parcel source) {
            return new ReqPilingDataBean(source);
        }

        @Override
        public ReqPilingDataBean[] newArray(int size) {
            return new ReqPilingDataBean[size];
        }
    };
}
