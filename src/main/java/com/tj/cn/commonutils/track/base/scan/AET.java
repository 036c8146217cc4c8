package com.tj.cn.commonutils.track.base.scan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 边表：NET 中每条扫描线一个，存放从该扫描线开始的边；扫描时也用作活性边表（与当前扫描线相交的边）。
 */
public class AET {

    private static final Comparator<ET> ORDER = new Comparator<ET>() {
        @Override
        public int compare(ET a, ET b) {
            int c = a.compareTo(b);
            if (c != 0) {
                return c;
            }
            return Double.compare(a.dx, b.dx);
        }
    };

    private final List<ET> edges = new ArrayList<>();

    public void add(ET et) {
        edges.add(et);
    }

    /**
     * 并入另一个边表的全部边
     */
    public void addAll(AET other) {
        edges.addAll(other.edges);
    }

    /**
     * 去掉最高扫描线号小于 y 的边（已扫完的边）
     */
    public void removeBelow(int y) {
        Iterator<ET> it = edges.iterator();
        while (it.hasNext()) {
            if (it.next().ymax < y) {
                it.remove();
            }
        }
    }

    /**
     * 按交点 x 从小到大排序，x 相同时按增量排序
     */
    public void sort() {
        Collections.sort(edges, ORDER);
    }

    /**
     * 各边的交点移到下一条扫描线
     */
    public void step() {
        for (ET et : edges) {
            et.xi += et.dx;
        }
    }

    public List<ET> getEdges() {
        return edges;
    }

    public int size() {
        return edges.size();
    }

    public boolean isEmpty() {
        return edges.isEmpty();
    }
}
