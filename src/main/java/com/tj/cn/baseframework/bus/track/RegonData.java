/*
 * Holds one region's pile points under a region id, plus a CacheTree built from them for lookup by
 * coordinates. setLregon swaps the list and rebuilds the tree, clear empties both, and search
 * queries the tree, so the tree matches the list only when changes go through these methods.
 */
package com.tj.cn.baseframework.bus.track;

import android.util.Log;

import com.tj.cn.baseframework.po.PilePointModel;

import java.util.ArrayList;
import java.util.List;

public class RegonData {
    private static final String TAG = RegonData.class.getSimpleName();
    public String rid = "0";
    public List<PilePointModel> lregon = new ArrayList<>();
    public boolean invaild;
    public boolean isWork;

    private CacheTree cacheTree = new CacheTree();

    public void setLregon(List<PilePointModel> lregon)
    {
        this.lregon= lregon;
        cacheTree.buildRTree(lregon);
    }

    public List<PilePointModel> getLregon() {
        return lregon;
    }

    public int size() {
        return lregon != null ? lregon.size() : 0;
    }

    public void clone(RegonData destData) {
        destData.rid = rid;
        destData.invaild = invaild;
        destData.isWork = isWork;
        // The destination keeps its own list object, emptied then refilled with the same elements;
        // its tree is left as it was.
        destData.lregon.clear();
        boolean flag = destData.lregon.addAll(this.lregon);
        Log.d(TAG, "RegonData Copy is " + flag);
    }

    public void clear() {
        lregon.clear();
        cacheTree.init();
    }

    @Override
    public boolean equals(Object obj) {
        RegonData regondata = (RegonData) obj;
        if (regondata == null) return false;
        // Equality rests on rid alone, and a null rid on either side makes the result false.
        if (regondata.rid != null && rid != null) {
            return regondata.rid.equals(rid);
        }
        return false;
    }

    public PilePointModel search(double x,double y) {
        if (cacheTree != null) return cacheTree.find(x,y);
        return null;
    }
}
