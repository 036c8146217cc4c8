package com.tj.cn.commonutils.track.base.scan;

import android.graphics.Point;

import com.tj.cn.commonutils.scan.ScanCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 栅格化：多边形内及边界上的全部整数点（扫描线填充见 com.tj.cn.commonutils.scan.ScanManager）
 */
public class ScanManager {

    /**
     * @param points 多边形顶点（按顺序，首尾自动相连），至少 3 个
     * @return 多边形内的整数点，按扫描线从低到高、每条线上从左到右
     */
    public static List<Point> scanRaster(Point[] points) {
        final List<Point> result = new ArrayList<>();
        com.tj.cn.commonutils.scan.ScanManager.scanEdge(points, new ScanCallback() {
            @Override
            public void process(int x, int y, int deltaY, int type) {
                result.add(new Point(x, y));
            }
        });
        return result;
    }
}
