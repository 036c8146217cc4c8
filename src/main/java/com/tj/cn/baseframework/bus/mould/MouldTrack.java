/*
 * Parcelable holder for one mould positioning sample: three coordinate triples (D, X, G), two GPS
 * points with latitude and longitude, quality indicators, satellite count, heading, speed, tilt
 * and verticality. clone copies a BoardTrack into it, and MouldComponentHight then sets the D
 * triple and the tilts. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, so a new field must be added at the same position in both.
 */
package com.tj.cn.baseframework.bus.mould;

import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;

/**
 * @class MouldTrack.java
 * @Description 模板机定位数据
 */
public class MouldTrack implements Parcelable {


    /**
     * Set by MouldComponentHight for each fix, either from the SINS.An2Bn output or from the
     * corrected coordinates.
     */
    private double MouldDX;
    private double MouldDY;
    private double MouldDH;


    /**
     * Nothing in this class computes the X and G triples. They stay 0.0 unless their setters are
     * called, but they are still parceled.
     */
    private double MouldXX;
    private double MouldXY;
    private double MouldXH;


    private double MouldGX;
    private double MouldGY;
    private double MouldGH;


    /**一号gps点位置 */
    private double X1;
    private double Y1;
    private double H1;

    /**二号gps点位置*/
    private double X2;
    private double Y2;
    private double H2;
    /**
     * GPS数据获取时间戳
     * */
    private long Timestamp;
    /**
     * 1号GPS纬度
     */
    private double Lat1;
    /**
     * 1号GPS经度
     */
    private double Lng1;
    /**
     *2号GPS纬度
     */
    private  double Lat2;
    /**
     * 2号GPS经度
     * */
    private double Lng2;

    /**
     * Copied from the board track and parceled, but left out of toString.
     */
    private double altGps;
    /**
     * gps质量
     */
    private int GpsQualitylnd1;
    /**
     * 2号gps质量
     * */
    private int GpsQualitylnd2;
    /**
     * 卫星数量
     *   */
    private int SatelliteNumb;
    /**
     * 航向角
     */
    private double Angle;

    /***
     * 速度
     */
    private double Speed;

    /**
     * 主机x轴夹角
     * */
    private  float DegreeX;

    /**
     * 主机y轴夹角
     * */
    private float  DegreeY;

    /**
     * 主机垂直度
     * */
    private float Verticality;
    /**
     * boardTrack must be non-null. Every board field is copied except verticality, which is set
     * from this object's own current value; the D, X and G triples are left as they are.
     */
    public void clone(BoardTrack boardTrack)
    {
        setX1(boardTrack.getX1());
        setY1(boardTrack.getY1());
        setH1(boardTrack.getH1());
        setX2(boardTrack.getX2());
        setY2(boardTrack.getY2());
        setH2(boardTrack.getH2());
        setTimestamp(boardTrack.getTimestamp());
        setLat1(boardTrack.getLat1());
        setLng1(boardTrack.getLng1());
        setLat2(boardTrack.getLat2());
        setLng2(boardTrack.getLng2());
        setAltGps(boardTrack.getAltGps());
        setGpsQualitylnd1(boardTrack.getGpsQualitylnd1());
        setGpsQualitylnd2( boardTrack.getGpsQualitylnd2());
        setSatelliteNumb(boardTrack.getSatelliteNumb());
        setAngle(boardTrack.getAngle());
        setSpeed(boardTrack.getSpeed());
        setDegreeX(boardTrack.getDegreeX());
        setDegreeY(boardTrack.getDegreeY());
        setVerticality(getVerticality());
    }
    /**
     * All fields start at zero; callers fill them through clone and the setters.
     */
    public MouldTrack() {}

    public double getMouldDX() {
        return MouldDX;
    }

    public void setMouldDX(double mouldDX) {
        MouldDX = mouldDX;
    }

    public double getMouldDY() {
        return MouldDY;
    }

    public void setMouldDY(double mouldDY) {
        MouldDY = mouldDY;
    }

    public double getMouldDH() {
        return MouldDH;
    }

    public void setMouldDH(double mouldDH) {
        MouldDH = mouldDH;
    }

    public double getMouldXX() {
        return MouldXX;
    }

    public void setMouldXX(double mouldXX) {
        MouldXX = mouldXX;
    }

    public double getMouldXY() {
        return MouldXY;
    }

    public void setMouldXY(double mouldXY) {
        MouldXY = mouldXY;
    }

    public double getMouldXH() {
        return MouldXH;
    }

    public void setMouldXH(double mouldXH) {
        MouldXH = mouldXH;
    }

    public double getMouldGX() {
        return MouldGX;
    }

    public void setMouldGX(double mouldGX) {
        MouldGX = mouldGX;
    }

    public double getMouldGY() {
        return MouldGY;
    }

    public void setMouldGY(double mouldGY) {
        MouldGY = mouldGY;
    }

    public double getMouldGH() {
        return MouldGH;
    }

    public void setMouldGH(double mouldGH) {
        MouldGH = mouldGH;
    }

    public double getX1() {
        return X1;
    }

    public void setX1(double x1) {
        X1 = x1;
    }

    public double getY1() {
        return Y1;
    }

    public void setY1(double y1) {
        Y1 = y1;
    }

    public double getH1() {
        return H1;
    }

    public void setH1(double h1) {
        H1 = h1;
    }

    public double getX2() {
        return X2;
    }

    public void setX2(double x2) {
        X2 = x2;
    }

    public double getY2() {
        return Y2;
    }

    public void setY2(double y2) {
        Y2 = y2;
    }

    public double getH2() {
        return H2;
    }

    public void setH2(double h2) {
        H2 = h2;
    }

    public long getTimestamp() {
        return Timestamp;
    }

    public void setTimestamp(long timestamp) {
        Timestamp = timestamp;
    }

    public double getLat1() {
        return Lat1;
    }

    public void setLat1(double lat1) {
        Lat1 = lat1;
    }

    public double getLng1() {
        return Lng1;
    }

    public void setLng1(double lng1) {
        Lng1 = lng1;
    }

    public double getLat2() {
        return Lat2;
    }

    public void setLat2(double lat2) {
        Lat2 = lat2;
    }

    public double getLng2() {
        return Lng2;
    }

    public void setLng2(double lng2) {
        Lng2 = lng2;
    }

    public double getAltGps() {
        return altGps;
    }

    public void setAltGps(double altGps) {
        this.altGps = altGps;
    }

    public int getGpsQualitylnd1() {
        return GpsQualitylnd1;
    }

    public void setGpsQualitylnd1(int gpsQualitylnd1) {
        GpsQualitylnd1 = gpsQualitylnd1;
    }

    public int getGpsQualitylnd2() {
        return GpsQualitylnd2;
    }

    public void setGpsQualitylnd2(int gpsQualitylnd2) {
        GpsQualitylnd2 = gpsQualitylnd2;
    }

    public int getSatelliteNumb() {
        return SatelliteNumb;
    }

    public void setSatelliteNumb(int satelliteNumb) {
        SatelliteNumb = satelliteNumb;
    }

    public double getAngle() {
        return Angle;
    }

    public void setAngle(double angle) {
        Angle = angle;
    }

    public double getSpeed() {
        return Speed;
    }

    public void setSpeed(double speed) {
        Speed = speed;
    }

    /**
     * Read order: nine D/X/G doubles, six point doubles, the timestamp long, five latitude,
     * longitude and altitude doubles, three ints, heading and speed doubles, then three floats.
     * This matches writeToParcel; a mismatch would shift every later field.
     */
    protected MouldTrack(Parcel in) {
        MouldDX = in.readDouble();
        MouldDY = in.readDouble();
        MouldDH = in.readDouble();
        MouldXX = in.readDouble();
        MouldXY = in.readDouble();
        MouldXH = in.readDouble();
        MouldGX = in.readDouble();
        MouldGY = in.readDouble();
        MouldGH = in.readDouble();
        X1 = in.readDouble();
        Y1 = in.readDouble();
        H1 = in.readDouble();
        X2 = in.readDouble();
        Y2 = in.readDouble();
        H2 = in.readDouble();
        Timestamp = in.readLong();
        Lat1 = in.readDouble();
        Lng1 = in.readDouble();
        Lat2 = in.readDouble();
        Lng2 = in.readDouble();
        altGps = in.readDouble();
        GpsQualitylnd1 = in.readInt();
        GpsQualitylnd2 = in.readInt();
        SatelliteNumb = in.readInt();
        Angle = in.readDouble();
        Speed = in.readDouble();
        DegreeX = in.readFloat();
        DegreeY = in.readFloat();
        Verticality = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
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

    /**
     * Used by Android to rebuild tracks from a Parcel. newArray gives an array of nulls of the
     * requested size.
     */
    public static final Creator<MouldTrack> CREATOR = new Creator<MouldTrack>() {
        @Override
        public MouldTrack createFromParcel(Parcel in) {
            return new MouldTrack(in);
        }

        @Override
        public MouldTrack[] newArray(int size) {
            return new MouldTrack[size];
        }
    };

    /**
     * Static accessor returning the same CREATOR instance.
     */
    public static Creator<MouldTrack> getCREATOR() {
        return CREATOR;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay in step with the Parcel constructor: doubles, the long after
        // H2, the ints after altGps, and the floats last.
        dest.writeDouble(MouldDX);
        dest.writeDouble(MouldDY);
        dest.writeDouble(MouldDH);

        dest.writeDouble(MouldXX);
        dest.writeDouble(MouldXY);
        dest.writeDouble(MouldXH);

        dest.writeDouble(MouldGX);
        dest.writeDouble(MouldGY);
        dest.writeDouble(MouldGH);


        dest.writeDouble(X1);
        dest.writeDouble(Y1);
        dest.writeDouble(H1);
        dest.writeDouble(X2);
        dest.writeDouble(Y2);
        dest.writeDouble(H2);
        dest.writeLong(Timestamp);
        dest.writeDouble(Lat1);
        dest.writeDouble(Lng1);

        dest.writeDouble(Lat2);
        dest.writeDouble(Lng2);
        dest.writeDouble(altGps);
        dest.writeInt(GpsQualitylnd1);
        dest.writeInt(GpsQualitylnd2);
        dest.writeInt(SatelliteNumb);
        dest.writeDouble(Angle);
        dest.writeDouble(Speed);
        dest.writeFloat(DegreeX);
        dest.writeFloat(DegreeY);
        dest.writeFloat(Verticality);

    }

    @Override
    public String toString() {
        // The D triple is labelled MouldX, MouldY and MouldH here. The X and G triples and altGps
        // are not printed.
        return "MouldTrack{" +
                "MouldX=" + MouldDX +
                ", MouldY=" + MouldDY +
                ", MouldH=" + MouldDH +
                ", X1=" + X1 +
                ", Y1=" + Y1 +
                ", H1=" + H1 +
                ", X2=" + X2 +
                ", Y2=" + Y2 +
                ", H2=" + H2 +
                ", Timestamp=" + Timestamp +
                ", Lat1=" + Lat1 +
                ", Lng1=" + Lng1 +
                ", Lat2=" + Lat2 +
                ", Lng2=" + Lng2 +
                ", GpsQualitylnd1=" + GpsQualitylnd1 +
                ", GpsQualitylnd2=" + GpsQualitylnd2 +
                ", SatelliteNumb=" + SatelliteNumb +
                ", Angle=" + Angle +
                ", Speed=" + Speed +
                ", DegreeX=" + DegreeX +
                ", DegreeY=" + DegreeY +
                ", Verticality=" + Verticality +
                '}';
    }
}
