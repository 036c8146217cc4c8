/*
 * Indexes pile points in a JSI R-tree so that the pile nearest a given point can be found.
 * buildRTree appends piles to a list, tracks the smallest north and east coordinates seen, and
 * inserts one rectangle per pile; each rectangle's ID is the pile's position in the list passed
 * in. find maps those IDs back to piles. Coordinates enter the tree shifted by the minima, so
 * builds and searches must share the same minima, and init clears the index and the list before a
 * rebuild.
 */
package com.tj.cn.baseframework.bus.track;

import android.util.Log;

import com.infomatiq.jsi.Point;
import com.infomatiq.jsi.Rectangle;
import com.infomatiq.jsi.SpatialIndex;
import com.infomatiq.jsi.rtree.RTree;
import com.tj.cn.baseframework.po.PilePointModel;

import gnu.trove.TIntProcedure;

import java.util.ArrayList;
import java.util.List;

public class CacheTree {

    private static final String TAG ="CacheTree";

    private SpatialIndex si;

    private List<PilePointModel> piles;

    /**
     * Marks that minNorth and minEast hold a real pile value rather than their default of 0. Once
     * true it stays true, so later builds can only lower the minima.
     */
    private boolean isInit = false;

    private double minNorth;

    private double minEast;

    public CacheTree()
    {
        si = new RTree();
        si.init(null);
        piles = new ArrayList<>();
    }

    public  void buildRTree(List<PilePointModel> list) {
        try {
            long beginTime = System.currentTimeMillis();
            // The IDs below start at 0 for this list, so they match positions in piles only if
            // piles was empty before this call.
            piles.addAll(list);
            //求最小值
            for (PilePointModel p : list) {
                double north = p.getDesignX();
                double east = p.getDesignY();
                if(isInit)
                {
                    if(north < minNorth)
                    {
                        minNorth = north;
                    }
                    if(east < minEast) {
                        minEast = east;
                    }
                }
                else {
                    minEast = east;
                    minNorth = north;
                    isInit = true;
                }
            }

            // All minima are found before any rectangle is built, because buildMBB subtracts them
            // from every pile.
            for (int i = 0; i < list.size(); i++) {
                PilePointModel pile = list.get(i);
                // buid MBB
                Rectangle MBB = buildMBB(pile);
                si.add(MBB, i);
            }
            long endTime = System.currentTimeMillis();
            Log.e(TAG, "Node数量:" + list.size() + " 构建R树耗时:" + (endTime - beginTime));
        }catch (Exception ex)
        {
            Log.e(TAG,"buildRTree:" + ex.getMessage());
        }
    }

    private Rectangle buildMBB(PilePointModel pile)
    {
        // The half-width is diameter / 2000, and shifting by the minima keeps values small before
        // the float cast. For example, a pile at (1000.5, 2000.25) with minima (1000, 2000) and
        // diameter 800 gives the rectangle (0.1, -0.15) to (0.9, 0.65).
        float diameter = pile.getPileDiameter() / 2000f;
        float north =(float)( pile.getDesignX() - minNorth);
        float east = (float)(pile.getDesignY() - minEast);
        float lx = north - diameter;
        float rx = north + diameter;
        float ly = east - diameter;
        float ry = east + diameter;
        Rectangle MMB = new Rectangle(lx,ly,rx,ry);
        return MMB;
    }


    public interface RtreeCallback
    {

        void search(PilePointModel pile);
    }

    public void find(double x, double y, final RtreeCallback callback)
    {
        if(si == null )
        {
            Log.e(TAG, "SpatialIndex init error!!!");
        }
        // The query point is shifted by the same minima as the rectangles. The callback runs once
        // for each entry the index reports at the nearest distance, so ties produce several calls.
        Point p = new Point((float)(x - minNorth), (float)(y - minEast));
        si.nearest(p, new TIntProcedure() {
            @Override
            public boolean execute(int vale) {
                final PilePointModel nearest = piles.get(vale);
                if (nearest != null) {
                    callback.search(nearest);
                    return true;
                } else {
                    return false;
                }
            }
        }, Float.MAX_VALUE);
    }

    public PilePointModel find(double x,double y)
    {
        if(si == null )
        {
            Log.e(TAG, "SpatialIndex init error!!!");
            return null;
        }
        float north = (float)(x - minNorth);
        float east = (float)(y - minEast);
        Point p = new Point(north, east);
        final PilePointModel[] pile = {null};
        // The index compares float rectangles, so every equally near candidate is collected here
        // and then re-ranked below by exact double distance.
        final List<PilePointModel> allPt = new ArrayList<>();
        si.nearest(p, new TIntProcedure() {
            @Override
            public boolean execute(int vale) {
                pile[0] = piles.get(vale);
                if (piles.get(vale) != null) {
                    allPt.add(piles.get(vale));
                    return true;
                } else {
                    return false;
                }
            }
        }, Float.MAX_VALUE);
        int len = allPt.size();
        if(len != 0)
        {
            double min = -1;
            PilePointModel  bestPile = null;
            // For example, a query at (3, 4) with candidates at (0, 0) and (3, 0) gives distances
            // 5 and 4, so the second wins; min < 0 only marks that no candidate has been scored
            // yet.
            for (PilePointModel pt: allPt) {
                double distX = x - pt.getDesignX();
                double distY = y - pt.getDesignY();
                if(min < 0)
                {
                    min = Math.sqrt(Math.pow(distX,2) + Math.pow(distY,2));
                    bestPile = pt;
                }
                else {
                    double dis = Math.sqrt(Math.pow(distX,2) + Math.pow(distY,2));
                    if(dis < min)
                    {
                        min = dis;
                        bestPile = pt;
                    }
                }
            }
            return bestPile;
        }
        return null;
    }


    public void init()
    {
        // The index and piles are reset; the minima keep their values.
        si.init(null);
        piles.clear();
    }
}
