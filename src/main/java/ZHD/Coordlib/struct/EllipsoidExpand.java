/*
 * Computes how a reference ellipsoid's semi-major axis and flattening change for a height H0 at a
 * reference point (B0, L0), and the resulting corrections to a point's latitude, longitude and
 * height. All state is static: Init stores the ellipsoid, reference point and method in shared
 * fields, and every Get method reads them. Init must therefore run first, and a later Init changes
 * results for every caller. For expand and morph, GetDeltaB and GetDeltaH multiply GetDeltaA and
 * GetDeltaF by partial derivatives. For translation, they shift the reference point along its
 * normal and project that shift onto the point's local directions.
 */
package ZHD.Coordlib.struct;

import java.io.Serializable;

/**
 椭球扩展公式
*/
public final class EllipsoidExpand implements Serializable
{
    //#region 变量
    public static double A;
    public static double F;
    public static double E1;
    /**
     大地纬度,弧度.
    */
    public static double B0;
    /**
     大地经度,弧度.
    */
    public static double L0;
    /**
     高程.
    */
    public static double H0;

    /**
     * Stays unknow until Init runs; each Get method branches on it.
     */
    private static ExpandMethod expandmethod = ExpandMethod.unknow;

    //#endregion

    //#region 函数
    /**
     初始化椭球扩展参数.
     
     @param a 半长轴
     @param f 扁率
     @param iB0 大地纬度
     @param iL0 大地经度
     @param iH0 高程
     @param iexpandmethod 扩展方法
     */
    public static void Init(double a, double f, double iB0, double iL0, double iH0,
            ExpandMethod iexpandmethod)
    {
        A = a;
        F = f;
         // 基本参数初始化
        double b = (f - 1) / f * a;
        // F acts as inverse flattening: b = a(F-1)/F, so 1-E1 = ((F-1)/F)² and E1 is the first
        // eccentricity squared. This matches the 1/F in GetDeltaF.
        E1 = (a*a - b*b) / (a*a);
        B0 = iB0;
        L0 = iL0;
        H0 = iH0;
        expandmethod = iexpandmethod;
    }

    /**
     获取椭球扩展a改正数.
     @return A方向上的扩展值(m). 
    */
    public static double GetDeltaA()
    {
        if (expandmethod == ExpandMethod.expand)
        {
            // Equals H0·A/N0. At B0 = 0 it is exactly H0, so H0 = 100 gives 100.
            return H0 * Math.sqrt(1 - E1 * Math.sin(B0) * Math.sin(B0));
        }

        if (expandmethod == ExpandMethod.translation)
             // 当扩展公式为translation时,在A,F方向不会随高程变化而变化,因此始终为0
        {
            return 0;
        }

        if (expandmethod == ExpandMethod.morph)
        {
            // 卯酉圈曲率半径
            double N0 = A / Math.sqrt(1 - E1 * Math.sin(B0) * Math.sin(B0));
            // Axis of an ellipsoid whose prime-vertical radius at B0 is N0 + H0. At H0 = 0 this is
            // N0·√(1-E1 sin²B0) - A = A - A = 0.
            return (H0 + N0) * Math.sqrt(1 - E1 * N0 * Math.sin(B0) *
                                                    Math.sin(B0) / (H0 + N0)) - A;
        }
        // Reached for any other method, unknow included. At B0 = 0 it gives H0/√(1-E1).
        return (1 - E1 * Math.sin(B0) * Math.sin(B0)) / Math.sqrt(1 - E1) * H0;
    }

    /**
     获取椭球扩展f改正数.
     @return F方向上的扩展值(-).
    */
    public static double GetDeltaF()
    {
        if (expandmethod == ExpandMethod.expand)
        {
            return 0;
        }

        if (expandmethod == ExpandMethod.translation)
             // 当扩展公式为translation时,在A,F方向不会随高程变化而变化,因此始终为0
        {
            return 0;
        }

        if (expandmethod == ExpandMethod.morph)
        {
            // 卯酉圈曲率半径
            double N0 = A / Math.sqrt(1 - E1 * Math.sin(B0) * Math.sin(B0));
            // New flattening 1-√(1-E1·N0/(H0+N0)) minus the old 1/F. At H0 = 0, √(1-E1) = 1-1/F,
            // so the change is 0.
            return 1 - Math.sqrt(1 - E1 * N0 / (H0 + N0)) - 1 / F;
        }
        // Only morph changes flattening; unknow and any other method land here.
        return 0;
    }

    /**
     获取地面点大地纬度受椭球扩展的改正值.
     
     @param B 原大地纬度(弧度).
     @param L 原大地经度(弧度).
     @param H 地面点高程,单位m.
     @return 原大地纬度的改正值.
    */
    public static double GetDeltaB(double B, double L, double H)
    {
        // Zero reference height returns 0 before the method is checked. Beyond that, only the
        // translation branch reads L and only the last branch reads H.
        if (H0 == 0)
        {
            return 0;
        }

        if (expandmethod == ExpandMethod.expand)
        {
            // 计算地面点所在的椭球卯酉圈曲率半径,单位m.
            double N = A / Math.sqrt(1 - E1 * Math.sin(B) * Math.sin(B));
            // 计算地面点所在的椭球子午圈曲率半径,单位m.
            double M = A * (1-E1) / Math.sqrt(Math.pow(1 - E1 * Math.sin(B) * Math.sin(B), 3));
            // 计算地面点所在的椭球A方向扩展值,单位m.
            double DA = GetDeltaA();
            // 计算偏导数项,偏大地纬度对A方向的偏导
            double D = E1 * N * Math.sin(B) * Math.cos(B) / (H0 + M) / A;
            // At B = 0, sin B is 0, so the latitude correction vanishes whatever ΔA is.
            return D * DA;
        }

        // 参考点沿法线方向平移H0后的空间直角坐标增量
        double X0 = H0 * Math.cos(B0) * Math.cos(L0);
        double Y0 = H0 * Math.cos(B0) * Math.sin(L0);
        double Z0 = H0 * Math.sin(B0);
        if (expandmethod == ExpandMethod.translation)
        {
            // 计算地面点所在的椭球卯酉圈曲率半径,单位m.
            double N = A / Math.sqrt(1 - E1 * Math.sin(B) * Math.sin(B));
            // 计算地面点所在的椭球子午圈曲率半径,单位m.
            double M = A * (1-E1) / Math.sqrt(Math.pow(1 - E1 * Math.sin(B) * Math.sin(B), 3));
            // Projects the shift onto the local north direction at (B, L) and divides by H0 + M to
            // give radians. At B = B0 and L = L0 the terms cancel, so the reference point keeps
            // its latitude.
            return -Math.sin(B) * Math.cos(L) / (H0 + M) * X0 -
                    Math.sin(B) * Math.sin(L) / (H0 + M) * Y0 +
                    Math.cos(B) / (H0 + M) * Z0;
        }

        if (expandmethod == ExpandMethod.morph)
        {
            // 计算地面点所在的椭球卯酉圈曲率半径,单位m.
            double N = A / Math.sqrt(1 - E1 * Math.sin(B) * Math.sin(B));
            // 计算地面点所在的椭球子午圈曲率半径,单位m.
            double M = A * (1-E1) / Math.sqrt(Math.pow(1 - E1 * Math.sin(B) * Math.sin(B), 3));
            // 计算地面点所在的椭球A方向扩展值,单位m.
            double DA = GetDeltaA();
            // 计算地面点所在的椭球F方向扩展值,单位1.
            double DF = GetDeltaF();
            // 计算偏A导数项,偏大地纬度对A方向的偏导
            double DA1 = E1 * N * Math.sin(B) * Math.cos(B) / (H0 + M) / A;
            // 计算偏F导数项,偏大地纬度对F方向的偏导
            double DF1 = (2 - E1 * Math.sin(B) * Math.sin(B)) * M * Math.sin(B) * Math.cos(B) / (H0 + M) / (1 - 1 / F);
            // Total differential: the latitude change from ΔA plus the change from ΔF, each using
            // its partial derivative at B.
            return DA1 * DA + DF1 * DF;
        }

        // 计算辅助量W
        double W = 1 - E1 * Math.sin(B) * Math.sin(B);
        // 计算该点子午圈曲率半径
        double M1 = A * (1-E1) / Math.sqrt(Math.pow(1 - E1 * Math.sin(B) * Math.sin(B), 3));
        // Reached for unknow and any other method; uses the point height H in the denominator.
        double a = A / W;
        // 计算位置差dB
        return E1 * Math.sin(B) * Math.cos(B) /
                (M1 + H) / W;
    }

    /**
     获取地面点大地经度受椭球扩展的改正值.
     
     @param B 地面点大地纬度(弧度).
     @param L 原大地经度(弧度).
     @param H 地面点高程,单位m.
     @return 原大地经度的改正值.
    */
    public static double GetDeltaL(double B, double L, double H)
    {
        // Only translation changes longitude; expand, morph, unknow and any other method return 0.
        if (expandmethod == ExpandMethod.expand)
        {
            return 0;
        }

        if (expandmethod == ExpandMethod.translation)
        {
            // 参考点沿法线方向平移H0后的空间直角坐标增量
            double X0 = H0 * Math.cos(B0) * Math.cos(L0);
            double Y0 = H0 * Math.cos(B0) * Math.sin(L0);
            double Z0 = H0 * Math.sin(B0);

            // 计算地面点所在的椭球卯酉圈曲率半径,单位m.
            double N = A / Math.sqrt(1 - E1 * Math.sin(B) * Math.sin(B));
            // 计算原大地经度改正值
            return -Math.sin(L) / (H0 + N) / Math.cos(B) * X0 +
                    Math.cos(L) / (H0 + N) / Math.cos(B) * Y0;
        }

        if (expandmethod == ExpandMethod.morph) // 不影响L
        {
            return 0;
        }

        if (expandmethod == ExpandMethod.unknow)
        {
            return 0;
        }

        return 0;
    }

    /**
     获取地面点大地高程受椭球扩展的改正值.
     
     @param B 地面点大地纬度(弧度).
     @param L 原大地经度(弧度).
     @param H 原大地高程,单位m.
     @return 原大地高程的改正值.
    */
    public static double GetDeltaH(double B, double L, double H)
    {
        if (expandmethod == ExpandMethod.expand)
        {
            // 计算地面点所在的椭球卯酉圈曲率半径,单位m.
            double N = A / Math.sqrt(1 - E1 * Math.sin(B) * Math.sin(B));
            // 计算地面点所在的椭球A方向扩展值,单位m.
            double DA = GetDeltaA();
            // 计算偏A导数项,偏大地高程对A方向的偏导
            double DA2 = (E1 * Math.sin(B) * Math.sin(B) - 1) * N / A;
            // Because N/A = 1/√(1-E1 sin²B), this is -√(1-E1 sin²B)·ΔA. At B = 0 the height drops
            // by exactly ΔA.
            return DA2 * DA;
        }

        // 参考点沿法线方向平移H0后的空间直角坐标增量
        double X0 = H0 * Math.cos(B0) * Math.cos(L0);
        double Y0 = H0 * Math.cos(B0) * Math.sin(L0);
        double Z0 = H0 * Math.sin(B0);
        // Dot product of the shift with the up direction at (B, L). At the reference point the
        // squared cosines and sines sum to 1, so the height changes by exactly H0.
        if (expandmethod == ExpandMethod.translation)
        {
            // 计算原大地高程改正值
            return Math.cos(B) * Math.cos(L) * X0 +
                    Math.cos(B) * Math.sin(L) * Y0 +
                    Math.sin(B) * Z0;
        }

        if (expandmethod == ExpandMethod.morph)
        {
            // 计算地面点所在的椭球卯酉圈曲率半径,单位m.
            double N = A / Math.sqrt(1 - E1 * Math.sin(B) * Math.sin(B));
            // 计算地面点所在的椭球子午圈曲率半径,单位m.
            double M = A * (1-E1) / Math.sqrt(Math.pow(1 - E1 * Math.sin(B) * Math.sin(B), 3));
            // 计算地面点所在的椭球A方向扩展值,单位m.
            double DA = GetDeltaA();
            // 计算地面点所在的椭球F方向扩展值,单位1.
            double DF = GetDeltaF();
            // 计算偏A导数项,偏大地高程对A方向的偏导
            double DA1 = (E1 * Math.sin(B) * Math.sin(B) - 1) * N / A;
            // 计算偏F导数项,偏大地高程对F方向的偏导
            double DF1 = (1 - E1 * Math.sin(B) * Math.sin(B)) * M * Math.sin(B) * Math.sin(B) / (1 - 1 / F);
            // Same total-differential form as the morph branch of GetDeltaB, using height
            // partials.
            return DA1 * DA + DF1 * DF;
        }

        // Unlike GetDeltaA, unknow returns 0 here, so the last formula runs only for a method that
        // matches none of the four checks.
        if (expandmethod == ExpandMethod.unknow)
        {
            return 0;
        }

        // 计算A方向扩展值
        double a = (1 - E1 * Math.sin(B0) * Math.sin(B0)) / Math.sqrt(1-E1) * H0;
        // 计算辅助量W
        double WW = 1 - E1 * Math.sin(B) * Math.sin(B);
        // 计算高程差dH
        return -(a * WW);
    }
    //#endregion
}
