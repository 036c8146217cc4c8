/*
 * Keeps one process-wide R-tree of pile points for nearest-pile lookups. init must run before
 * getInstance, which otherwise throws IllegalStateException. buildRTree stores the given list,
 * indexes one rectangle per pile with its list position as the ID, and records the centre of the
 * indexed area. find turns the IDs reported by the index back into piles from that list. Unlike
 * CacheTree, raw design coordinates go into the tree without shifting.
 */
package com.tj.cn.baseframework.bus.track;

import android.util.Log;

import com.infomatiq.jsi.Point;
import com.infomatiq.jsi.Rectangle;
import com.infomatiq.jsi.SpatialIndex;
import com.infomatiq.jsi.rtree.RTree;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.module.Point2D;

import gnu.trove.TIntProcedure;

import java.util.List;

public class RTreeManager {

    private static final String TAG ="RTreeManager";

    private Point2D center = new Point2D();

    private SpatialIndex si;

    private static RTreeManager instance;

    /**
     * Holds the list passed to buildRTree itself, not a copy, so changes to that list change which
     * pile find returns for an ID.
     */
    private List<PilePointModel> piles;

    public  List<PilePointModel> getPiles()
    {
        return  piles;
    }

    public static RTreeManager getInstance()
    {
        RTreeManager instance = RTreeManager.instance;
        if(instance != null)
        {
            return  instance;
        }
        else
        {
            throw new IllegalStateException("RTreeManager isn't init");
        }
    }

    public static void init()
    {
        // Each call replaces the instance with a fresh, empty tree; references obtained earlier
        // keep the old one.
        instance = new RTreeManager();
    }

    private RTreeManager()
    {
        si = new RTree();
        si.init(null);
    }

    public Point2D getBound()
    {
        return center;
    }

    public void buildRTree(List<PilePointModel> list) {
        try {
            long beginTime = System.currentTimeMillis();
            int i = 0;
            piles = list;
            int captity = list.size();
            for (i = 0; i < captity; i++) {
                PilePointModel pile = list.get(i);
                // buid MBB
                Rectangle MBB = buildMBB(pile);
                si.add(MBB, i);
            }
            long endTime = System.currentTimeMillis();
            System.out.println("Node数量:" + list.size() + " 构建R树耗时:" + (endTime - beginTime));
            Rectangle bounds = si.getBounds();
            System.out.println("Bound:" + bounds.toString());
            // The axes are swapped here: rectangles put north on X, while the centre's first
            // coordinate is the east midpoint. For example, bounds X 100..200 and Y 10..30 give
            // the centre (20, 150).
            center = new Point2D((bounds.minY + bounds.maxY)/2,(bounds.minX + bounds.maxX)/2);
        }catch (Exception ex)
        {
            Log.e(TAG,"buildRTree:" + ex.getMessage());
        }

    }

    private Rectangle buildMBB(PilePointModel pile)
    {
        // The half-width is diameter / 2000, so 600 gives 0.3; the sums are done in double and
        // cast to float only at the end.
        float diameter = pile.getPileDiameter() / 2000f;
        double north = pile.getDesignX();
        double east = pile.getDesignY();
        double lx = north - diameter;
        double rx = north + diameter;
        double ly = east - diameter;
        double ry = east + diameter;
        Rectangle MMB = new Rectangle((float)lx,(float)ly,(float)rx,(float)ry);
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
        Point p = new Point((float) x, (float) y);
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
}
