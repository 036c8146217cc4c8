/*
 * Computes a center point ahead of the current position, plus a left and a right point beside it,
 * from two consecutive 2D positions. calPosition pushes the current point forward along the travel
 * direction by mDistance with getVectorPoint. It then offsets that center sideways with
 * CalculateCornerPoints and packs the three points into a WheelMarkData. Any exception inside is
 * logged and turns into a null result.
 */
package com.tj.cn.commonutils.utils;

import android.util.Log;

import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.track.base.module.WheelMarkData;

public class WheelMarkUtil {
    private static final String TAG = "WheelMarkUtil";

    /**
     *  计算下左右轮压点位置
     * @param lastp
     * @param currentp
     * @param mLeftLen
     * @param mRightLen
     * @param mDistance
     * @return
     */
    public static WheelMarkData calPosition(Point2D lastp,Point2D currentp,double mLeftLen, double mRightLen, double mDistance ) {
        try {
            Point2D startpt = new Point2D(lastp.getX(),lastp.getY());
            Point2D endpt = new Point2D(currentp.getX(),currentp.getY());

            // 从起点到终点方向，在终点外延长 mDistance 得到中心点
            Point2D tmPoint2d = getVectorPoint(startpt, endpt, mDistance);
            // Null here means the two positions coincide, so no travel direction exists.
            if (tmPoint2d == null) {
                return null;
            }

            // The side offsets are measured against the line from the start to the center, which
            // points the same way as start to end when mDistance is not negative.
            Point2D[] lrPointPair =  CalculateCornerPoints(startpt,tmPoint2d,mLeftLen,mRightLen);

            // The pair is always an array. If a negative mDistance puts the center on the start,
            // both entries stay null, and so do LPt and RPt.
            if (lrPointPair != null){
                WheelMarkData wheelMarkData = new WheelMarkData();
                wheelMarkData.CPt = tmPoint2d;
                wheelMarkData.LPt = lrPointPair[0];
                wheelMarkData.RPt = lrPointPair[1];
                return wheelMarkData;
            }
        } catch (Exception ex) {
            Log.e(TAG, "calPosition Exception:"+ ex.getMessage());
            return null;
        }
        return null;
    }

    /**
     *    返回 pt1 到 pt2 方向上，在 pt2 外延长 topt1Len 的点；两点重合时返回null
     * @param pt1
     * @param pt2
     * @param topt1Len
     * @return
     */
    private static  Point2D getVectorPoint(Point2D pt1, Point2D pt2, double topt1Len){
        double _x =  pt2.getX() -  pt1.getX();
        double _y =  pt2.getY() -  pt1.getY();
        double len = Math.sqrt(_x*_x+_y*_y);
        if (len == 0)
            return null;

        // Adds the unit direction scaled by topt1Len to pt2. From (0,0) to (3,4) with topt1Len 5,
        // the unit vector is (0.6, 0.8) and the result is (6, 8).
        double x = ((pt2.getX() - pt1.getX())*topt1Len/len + pt2.getX() );
        double y = ((pt2.getY() - pt1.getY())*topt1Len/len + pt2.getY() );
        return new Point2D(x,y);
    }

    /**
     * 以终点为基准，沿线路垂直方向分别偏移 llen 和 rlen，输出左右两点的坐标
     * 
     * @param startPoint
     * @param endPoint
     * @param llen
     * @param rlen
     * @return
     */
    private static Point2D[] CalculateCornerPoints(Point2D startPoint, Point2D endPoint, double llen, double rlen) {
        Point2D[] ret = new Point2D[2];
        try {
            // 计算 线路起点到终点距离
            double distance = Math.sqrt(
                    Math.pow((endPoint.getX() - startPoint.getX()), 2)
                            + Math.pow((endPoint.getY() - startPoint.getY()), 2));
            if (distance == 0) {
                return ret;
            }
            // 计算路线左侧位置
            double deltaX = (endPoint.getY() - startPoint.getY()) * llen / distance;
            double deltaY = (endPoint.getX() - startPoint.getX()) * llen / distance;
            Point2D LPoint = new Point2D(endPoint.getX() - deltaX, endPoint.getY() + deltaY);


            // 计算路线右侧位置
            double deltaX1 = (endPoint.getY() - startPoint.getY()) * rlen / distance;
            double deltaY1 = (endPoint.getX() - startPoint.getX()) * rlen / distance;
            // The right point uses the opposite normal, so with rlen 1 the same segment gives
            // (6.8, 7.4).
            Point2D RPoint = new Point2D(endPoint.getX() + deltaX1, endPoint.getY() - deltaY1);

            ret[0] = LPoint;
            ret[1] = RPoint;

        } catch (Exception ex) {
            Log.e(TAG, "CalculateCornerPoints:"+ ex.getMessage());
        }
        return ret;
    }

    /**
     * 直角坐标系，左右偏移方向与 CalculateCornerPoints 相反
     * @param startPoint
     * @param endPoint
     * @param llen
     * @param rlen
     * @return
     */
    private static Point2D[] CalculateCornerPointsWCS(Point2D startPoint, Point2D endPoint, double llen, double rlen) {
        Point2D[] ret = new Point2D[2];
        try {
            // 计算 线路起点到终点距离
            double distance = Math.sqrt(
                    Math.pow((endPoint.getX() - startPoint.getX()), 2)
                            + Math.pow((endPoint.getY() - startPoint.getY()), 2));
            if (distance == 0) {
                return ret;
            }
            // 计算路线左侧位置
            double deltaX = (endPoint.getY() - startPoint.getY()) * llen / distance;
            double deltaY = (endPoint.getX() - startPoint.getX()) * llen / distance;
            // Signs are swapped relative to CalculateCornerPoints, so the same segment with llen 1
            // puts the left point at (6.8, 7.4) and, with rlen 1, the right point at (5.2, 8.6).
            Point2D LPoint = new Point2D(endPoint.getX() + deltaX, endPoint.getY() - deltaY);


            // 计算路线右侧位置
            double deltaX1 = (endPoint.getY() - startPoint.getY()) * rlen / distance;
            double deltaY1 = (endPoint.getX() - startPoint.getX()) * rlen / distance;
            Point2D RPoint = new Point2D(endPoint.getX() - deltaX1, endPoint.getY() + deltaY1);

            ret[0] = LPoint;
            ret[1] = RPoint;

        } catch (Exception ex) {
            Log.e(TAG, "CalculateCornerPoints:"+ ex.getMessage());
        }
        return ret;
    }

}
