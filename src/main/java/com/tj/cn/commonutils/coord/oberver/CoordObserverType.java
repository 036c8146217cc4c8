/*
 * Two constants used to route coordinate results to the observers of the matching antenna.
 */
package com.tj.cn.commonutils.coord.oberver;

/**
 * 说明：坐标来自哪一个天线
 */
public enum CoordObserverType {
    GPS1,
    GPS2
}
