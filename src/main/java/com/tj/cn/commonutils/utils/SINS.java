/*
 * Moves a point by an offset vector expressed in a rotated frame, using a 3x3 attitude matrix that
 * T2BCbn builds from three angles in degrees. An2Bn applies the offset, and Param solves the same
 * relation backwards for the offset. AnCn2Bn checks a predicted point against a measured one and
 * lets AnCn2Phi re-solve the heading when they disagree. It writes that heading into the caller's
 * Rotate array before projecting the final point.
 */
package com.tj.cn.commonutils.utils;

import Jama.Matrix;

import android.util.Log;

import com.tj.cn.commonutils.utils.mathHelper.jfzMatLib;

/*
精度杆偏移计算
 */
public class SINS {
    private final static String TAG = "SINS";

    // 从A点（An）及参数（Param）和卦角（Rotate）
    // 对应计算出B点（Bn）的位置
     public static double[] An2Bn(double[]An ,double[] Param,double[]Rotate){
         // Computes Bn = CbnT·(Cbn·An + Param); a null from either product or the sum makes the
         // method return null.
         double[] Cbn = T2BCbn(Rotate);

         double []Ab = jfzMatLib.MatMul(Cbn,3,3,An,3,1);
         if(Ab == null)
             return null;

         double[]Bb = jfzMatLib.MatAdd(Ab,Param,3,1);
         if(Bb == null)
             return null;

         double[]CbnT = jfzMatLib.MatT(Cbn,3,3);

         double Bn[] = jfzMatLib.MatMul(CbnT,3,3,Bb,3,1);
         if(Bn == null)
             return null;

         return Bn;
     }

    /*
    将卦角关系（挂角与旋转方向（不是弧度）变换为Cbn矩阵形式
    */
    private static double[] T2BCbn(double[] Rotate){
        double gamma=Rotate[0];
        double theta=Rotate[1];
        double phi=Rotate[2];
        double []Cbn = new double[9];

        // Pair 1 uses Rotate[0], pair 2 uses Rotate[2] and pair 3 uses Rotate[1], so the pair
        // numbering does not follow the array order.
        double c1 = Math.cos(Math.toRadians(gamma));
        double s1 = Math.sin(Math.toRadians(gamma));
        double c2 = Math.cos(Math.toRadians(phi));
        double s2 = Math.sin(Math.toRadians(phi));
        double c3 = Math.cos(Math.toRadians(theta));
        double s3 = Math.sin(Math.toRadians(theta));

        Cbn[0] = c1*c2 + s1*s3*s2;
        Cbn[1] = c1*-1.0*s2 + s1*s3*c2;
        Cbn[2] = s1*-1.0*c3;
        Cbn[3] = c3*s2;
        Cbn[4] = c3*c2;
        Cbn[5] = s3;
        Cbn[6] = s1*c2 - c1*s3*s2;
        Cbn[7] = -1.0*s1*s2 - c1*s3*c2;
        Cbn[8] = c1*c3;

        return Cbn;
    }


    //从A点（An）和B点（Bn）及卦角（Rotate）对应计算出参数（Param）
    public static double[] Param(double[]An ,double[] Bn,double[]Rotate){

        // Solving An2Bn's relation for the offset gives Param = (CbnT)^-1·Bn − Cbn·An, so with the
        // same Rotate this returns the Param that An2Bn used.
        double[] Cnb = T2BCbn(Rotate);//变换矩阵，姿态转移矩阵

        double[] TCnb = jfzMatLib.MatT(Cnb, 3, 3);//转置矩阵

        double[] InvTCnb = jfzMatLib.MatInv(TCnb, 3, 3);//逆矩阵

        double[] P1 = jfzMatLib.MatMul(InvTCnb, 3, 3, Bn, 3, 1);
        double[] P2 = jfzMatLib.MatMul(Cnb, 3, 3, An, 3, 1);
        double[]Param = jfzMatLib.MatSub(P1, P2, 3, 1);
        return Param;
    }

    /**
     * 检查两个点的坐标差之和，来判断是不是一个点
     *
     * @param a
     * @param b
     * @return
     */
    private static boolean isFix(double[] a, double[] b) {
        // Gaps of 0.05, 0.03 and 0.01 sum to 0.09 and count as one point; gaps of 0.05, 0.05 and
        // 0.01 give 0.11 and do not.
        double dis = 0;
        for (int i = 0; i < a.length; i++) {
            // Absolute differences are summed over a.length, so axis differences of opposite sign
            // cannot offset each other. b needs at least as many elements as a.
            dis += Math.abs(a[i] - b[i]);
        }
        return Math.abs(dis) <= 0.1;
    }


    /*
    根据定位数据（An）、量测点（Cn）及参数（CarParam）判断姿态是否偏离，
    偏离时修正旋转角，再由PileParam计算出B点
    */
    public static double[] AnCn2Bn(double []An ,double []Cn,double[]CarParam
                        ,double[]PileParam  ,double[]Rotate)
    {
        double[] cn = An2Bn(An, CarParam, Rotate);

        boolean isfix;
        isfix = isFix(Cn, cn);
        Log.i(TAG, "定位定向:" + Rotate[2]);
        //计算点与量测点差距超出阈值时，重新求旋转角
        if (!isfix) {
            // Only Rotate[2] changes, and the change is made in the caller's array, so the
            // corrected heading feeds the An2Bn call below and any later use of that array.
            Rotate[2] = AnCn2Phi(An, Cn, Rotate, CarParam);
            Log.e(TAG, "倾角旋转:" + Rotate[2]);
        }

        double []bn=An2Bn(An,PileParam,Rotate);

        return bn;
    }

    /*
    根据定位数据（An）、量测点 Cn 及参数（CarParam）
    求出旋转角（0~360度）
    */
    public static double AnCn2Phi(double []An ,double []Cn,double[]Rotate, double[]CarParam)
    {
        //1、构造方程组的系数矩阵
        double a1, a2, b1, b2, c1, c2, d, e, f;
        a1 = Math.sin(Math.toRadians(Rotate[1]));
        a2 = Math.cos(Math.toRadians(Rotate[1]));
        b1 = Math.sin(Math.toRadians(Rotate[0]));
        b2 = Math.cos(Math.toRadians(Rotate[0]));

        c1 = CarParam[0];
        c2 = CarParam[1];

        double x = An[0];
        double y = An[1];
        double z = An[2];

        double xi = Cn[0];				//测量点
        double yi = Cn [1];
        double zi = Cn [2];

        d = xi - x;
        e = yi - y;
        f = zi - z;

        // The unknowns are [cos phi; sin phi] in E·X = I. Jama's inverse throws a RuntimeException
        // when E is singular, for instance when d = e = 0, and that exception is caught neither
        // here nor in AnCn2Bn.
        double[][] E = {{d * b2 + e * b1 * a1, d * b1 * a1 - e * b2},
                {e * a2, d * a2}};               //求逆矩阵

        double[][] I = {{c1 + f * b1 * a2},      //自由项
                {c2 - f * a1}};

        Matrix matrixE = new Matrix(E);
        Matrix matrixI = new Matrix(I);

        Matrix invE = matrixE.inverse();
        Matrix matrixX = invE.times(matrixI);

        // The solved pair is not normalized. Each sign picks the quadrant, asin of the sine gives
        // the angle, and values at or past ±1 snap to 0, 90, 180 or 270.
        double sin_ab = matrixX.get(1, 0);
        double cos_ab = matrixX.get(0, 0);

        double resultAngle;
        // Examples: sin 0.5 with cos -0.866 gives 150, sin -0.5 with cos 0.866 gives 330, and sin
        // -0.5 with cos -0.866 gives 210.
        if (sin_ab >= 0) {
            if (sin_ab >= 1) {
                resultAngle = 90;
            } else {						//0 <= sin_ab < 1
                if (cos_ab >= 0) {
                    if (cos_ab >= 1) {
                        resultAngle = 0;
                    } else {
                        resultAngle = Math.toDegrees(Math.asin(sin_ab));
                    }
                } else if (cos_ab <= -1) {		//180度
                    resultAngle = 180;
                } else {
                    resultAngle = 180 - Math.toDegrees(Math.asin(sin_ab));
                }
            }
        } else if (sin_ab <= -1) {
            resultAngle = 270;
        } else if (cos_ab >= 0) {			// sin_ab<0
            if (cos_ab >= 1) {
                resultAngle = 0;
            } else {
                resultAngle = 360 + Math.toDegrees(Math.asin(sin_ab));
            }
        } else if (cos_ab <= -1) {
            resultAngle = 180;
        } else {
            resultAngle = 180 - Math.toDegrees(Math.asin(sin_ab));
        }
        return resultAngle;
    }
}
