/*
 * Converts between geodetic latitude and longitude in radians and Cassini-Soldner north and east
 * grid coordinates on one ellipsoid. The constructor derives the eccentricities, the meridian-arc
 * series, the origin arc MOrigin and the footpoint-latitude series once. Later calls only read
 * those fields, so one instance serves any number of conversions for a fixed origin and ellipsoid.
 * TransformValue converts forward. ReverseValue and ReverseValue1 both convert back: they find the
 * footpoint latitude from the northing, then correct it with series in the scaled easting. Results
 * come back through RefObject holders rather than as return values.
 */
package ZHD.Coordlib.struct;

import com.zhd.core.data.RefObject;

import java.io.Serializable;

/**
 卡西尼投影的计算算法
*/
public class CassiniSoldner implements Serializable
{
    public static final double HalfPi = 1.5707963267948966192313216916398;
    public static final double QuarterPi = 0.785398163397448309615660845819876;

    protected double MOriginYOffset;
    protected double ESq; // 第一偏心率2次方
    protected double ESecSq; // 第二偏心率2次方
    protected double E; // ESq的平方
    protected double EHalf;
    protected double MajorAxis; // 长半轴
    protected double NaturalOrigin_Lat; // 原点纬度
    protected double NaturalOrigin_Lon; // 中央经线
    protected double MLineCoef1; // 正算北坐标系数
    protected double MLineCoef2;
    protected double MLineCoef3;
    protected double MLineCoef4;
    /**
     * Leading arc-series coefficient times a; ReverseValue1 divides the shifted northing by it to
     * get the rectifying latitude.
     */
    protected double MLineCoef1Major;
    /**
     * Meridian arc from the equator to NaturalOrigin_Lat. TransformValue subtracts it and both
     * reverse methods add it back, so northing is zero on the origin latitude.
     */
    protected double MOrigin;
    protected double OneMinusESq; // 1-ESq
    protected double OneMinusESqSqrt; // 1-ESq 的平方根
    /**
     * Footpoint-latitude series coefficients in powers of ee. Both reverse methods multiply them
     * by sin 2u to sin 8u and add the results to the rectifying latitude u.
     */
    protected double LatLineCoef1; // 反算纬度系数
    protected double LatLineCoef2;
    protected double LatLineCoef3;
    protected double LatLineCoef4;

    /**
     卡西尼投影正反算的基本参数初始化

     @param Origin_Lat 投影参考纬度
     @param Origin_Lon 投影参考经度
     @param inF 扁率倒数
     @param a 半长轴
     */
    public CassiniSoldner(double Origin_Lat, double Origin_Lon, double inF, double a)
    {
        // inF is used as inverse flattening: e1 = 1-(1-f)² = 2f-f² and b = a(1-f). For example a =
        // 6378137 and inF = 298.257223563 give e1 ≈ 0.0066944 and b ≈ 6356752.3.
        double e1 = 1 - Math.pow(1 - 1/inF, 2);
        final double b = (inF - 1)/inF*a;
        // Second eccentricity squared, measured against b; only the C term of TransformValue reads
        // it.
        final double e2 = (a*a - b*b)/(b*b);

        ESq = e1;
        ESecSq = e2;

        E = e1 * e1;
        EHalf = E / 2;

        MajorAxis = a;

        NaturalOrigin_Lat = Origin_Lat;
        NaturalOrigin_Lon = Origin_Lon;

        MLineCoef1 =    (1 - e1 / 4 - 3 * e1 * e1 / 64 - 5 * e1 * e1 * e1 / 256);
        MLineCoef2 = (3 * e1 / 8 - 3 * e1 * e1 / 32 - 45 * e1 * e1 * e1 / 1024);
        MLineCoef3 =                       (15 * e1 * e1 / 256 + 45 * e1 * e1 * e1 / 1024);
        MLineCoef4 =                                                (35 * e1 * e1 * e1 / 3072);

        MLineCoef1Major = MLineCoef1 * a;

        // GetM reads MajorAxis and ESq, so this must follow their assignments; with MajorAxis
        // still 0, MOrigin would be 0.
        MOrigin = GetM(Origin_Lat);

        OneMinusESq = 1 - ESq;
        OneMinusESqSqrt = Math.sqrt(OneMinusESq);

        // Small parameter of the footpoint series, (1-√(1-e²))/(1+√(1-e²)); for e² ≈ 0.0066944 it
        // is about 0.00168.
        double ee = (1 - OneMinusESqSqrt) / (1 + OneMinusESqSqrt);
        double ee2 = ee * ee;
        double ee3 = ee2 * ee;
        double ee4 = ee3 * ee;

        LatLineCoef1 = 3.0/2 * ee - 27.0/32 * ee3;
        LatLineCoef2 = 21.0/16 * ee2 - 55.0/32 * ee4;
        LatLineCoef3 = 151.0/96 * ee3;
        LatLineCoef4 = 1097.0/512 * ee4;
    }

    /**
     * Meridian arc length from the equator to latitude B in radians, as a times a sine series in
     * ESq. GetM(0) is 0 and the value is negative south of the equator, so northings south of the
     * origin come out negative.
     */
    public final double GetM(double B) // 求子午线弧长M
    {
        return (MajorAxis *
                ((1 - ESq / 4 - 3 * ESq * ESq / 64 - 5 * ESq * ESq * ESq / 256) * B -
                 (      3 * ESq / 8 +      3 * ESq * ESq / 32 +      45 * ESq * ESq * ESq / 1024) * Math.sin(2 * B) +
                 (                    15 * ESq * ESq / 256 + 45 * ESq * ESq * ESq / 1024) * Math.sin(4 * B) -
                (                                                   35 * ESq * ESq * ESq / 3072) * Math.sin(6 * B)));
    }

    /**
     正算卡西尼投影操作

     @param B 纬度(弧度)
     @param L 经度(弧度)
     @param North 北坐标
     @param East 东坐标
     */
    public final void TransformValue(double B, double L, RefObject<Double> North, RefObject<Double> East)
    {
        // 辅助项1/6、1/120、1/24的近似值
        double OECParam1 = 0.1666666666666666666666666666666;
        double OECParam2 = 0.0083333333333333333333333333333;
        double OECParam3 = 0.0416666666666666666666666666666;

        final double Sin = Math.sin(B);
        final double N = MajorAxis / Math.sqrt(1.0 - ESq * Sin * Sin);

        // On the central meridian A = 0, so East is 0 and North is exactly GetM(B) - MOrigin.
        final double A = (L - NaturalOrigin_Lon) * Math.cos(B);
        final double C = ESecSq * Math.cos(B) * Math.cos(B);
        final double T = Math.tan(B) * Math.tan(B);
        // East = N·A·(1 - T·A²/6 - (8-T+8C)·T·A⁴/120). North adds tan B·N·A²·(1/2 +
        // (5-T+6C)·A²/24) to the arc from the origin latitude. OECParam1..3 supply the 1/6, 1/120
        // and 1/24.
        final double M = GetM(B);

        // 东坐标
        East.argvalue = N * A * (1 - T * A * A * (OECParam1 + (8 - T + 8 * C) * A * A * OECParam2));
        // 北坐标
        North.argvalue = M - MOrigin + Math.tan(B) * N * A * A * ((5 - T + 6 * C) * A * A * OECParam3 + 0.5);
    }

    /**
     反算卡西尼投影操作

     @param North 北坐标
     @param East 东坐标
     @param B 纬度(弧度)
     @param L 经度(弧度)
     */
    public final void ReverseValue(double North, double East, RefObject<Double> B, RefObject<Double> L)
    {
        // 辅助项1/24的近似值
        double OECParam3 = 0.0416666666666666666666666666666;

        // 辅助系数计算
        double E4 = ESq * ESq;
        double E6 = E4 * ESq;
        // Same value as MLineCoef1Major, so U1 is the rectifying latitude for the arc MOrigin +
        // North.
        double M0 = (MajorAxis * (1 - ESq / 4 - 3 * E4 / 64 - 5 * E6 / 256));

        double MMajor = (MOrigin + North); // 北坐标的等量代换

        double U1 = MMajor / M0;

        // 计算反算辅助点纬度用到的中间变量
        double Temp1 = (1 - OneMinusESqSqrt) / (1 + OneMinusESqSqrt);
        // Footpoint latitude: the latitude whose meridian arc equals MOrigin + North, from the
        // LatLineCoef series in sin 2U1 to sin 8U1.
        double BTemp1 = U1 + LatLineCoef1 * Math.sin(2 * U1) +
                        LatLineCoef2 * Math.sin(4 * U1) +
                        LatLineCoef3 * Math.sin(6 * U1) +
                        LatLineCoef4 * Math.sin(8 * U1);

        // 计算基本参数
        double Sin = Math.sin(BTemp1);
        final double V1 = MajorAxis / Math.sqrt(1 - ESq * Sin * Sin);
        Sin = Math.sin(BTemp1);
        // P1 is the meridian radius a(1-e²)/W^1.5 at the footpoint; V1 is the prime-vertical
        // radius there.
        final double P1 = MajorAxis * (1- ESq) / Math.pow((1 - ESq * Sin * Sin), 1.5);
        double T1 = Math.tan(BTemp1) * Math.tan(BTemp1);

        // 计算辅助项
        Sin = Math.sin(BTemp1);
        double W = 1.0 - ESq * Sin * Sin;
        // N at the footpoint is a/√W, so Phi = East/N. East = 0 gives B = BTemp1 and L =
        // NaturalOrigin_Lon.
        double Phi = East / MajorAxis * Math.sqrt(W);
        double p1 = Phi * Phi;

        // 计算BL
        B.argvalue = BTemp1 - Math.tan(BTemp1) * V1 / P1 * p1 * (0.5 - (3 * T1 + 1) * p1 * OECParam3);
        // Divides by cos of the footpoint latitude, so a footpoint at ±π/2 yields an infinite or
        // NaN longitude.
        L.argvalue = NaturalOrigin_Lon + (Phi - T1 * Phi * Phi * Phi * (1.0 / 3 - (3 * T1 + 1) * p1 / 15)) / Math.cos(BTemp1);
    }

    /**
     反算卡西尼投影操作

     @param North 北坐标
     @param East 东坐标
     @param B 纬度(弧度)
     @param L 经度(弧度)
     */
    public final void ReverseValue1(double North, double East, RefObject<Double> B, RefObject<Double> L)
    {
        // Same method as ReverseValue, but reuses the precomputed MLineCoef1Major instead of
        // rebuilding M0.
        double Foot = (North + MOrigin) / MLineCoef1Major;
        double FootB = Foot + LatLineCoef1 * Math.sin(2 * Foot) + LatLineCoef2 * Math.sin(4 * Foot) + LatLineCoef3 * Math.sin(6 * Foot) + LatLineCoef4 * Math.sin(8 * Foot);

        double T1 = Math.tan(FootB) * Math.tan(FootB);
        double W = 1 - ESq * Math.sin(FootB) * Math.sin(FootB);
        double Phi = East / MajorAxis * Math.sqrt(W);
        double P1 = Phi * Phi;
        // W/OneMinusESq stands in for V1/P1, since N/ρ = (1-e² sin²φ)/(1-e²), and /24 equals
        // OECParam3. Both reverse methods therefore agree up to rounding.
        B.argvalue = FootB - W * Math.tan(FootB) / OneMinusESq * P1 * (0.5 - (3 * T1 + 1) * P1 / 24);
        L.argvalue = NaturalOrigin_Lon + (Phi - T1 * P1 * Phi * (1.0 / 3 - (3 * T1 + 1)*P1 / 15)) / Math.cos(FootB);
    }
}
