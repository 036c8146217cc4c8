/*
 * Holds one polyline: an ordered list of Point2D vertices and an int color.
 */
package com.tj.cn.commonutils.track.base.base;

import com.tj.cn.commonutils.track.base.module.Point2D;

import java.util.ArrayList;

public class CADLineData {
    public ArrayList<Point2D> points=new ArrayList<Point2D>();
    public int color;
}
