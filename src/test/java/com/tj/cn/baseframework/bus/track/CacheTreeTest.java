package com.tj.cn.baseframework.bus.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.tj.cn.baseframework.po.PilePointModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The pile nearest to the rig (auto selection, map double-tap) comes from the R-tree of a region:
 * RegonData.search → CacheTree.find → SpatialIndex.nearest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheTreeTest {

    private static PilePointModel pile(String name, double north, double east) {
        PilePointModel p = new PilePointModel();
        p.setPileName(name);
        p.setDesignX(north);
        p.setDesignY(east);
        p.setPileDiameter(500);
        return p;
    }

    @Test
    public void nearestPileIsFoundAmongManyAtGridCoordinates() {
        RegonData region = new RegonData();
        assertNull(region.search(3500010, 500020));

        // 30 x 30 piles, 2 m apart, at full plane coordinates, so the tree has to split its nodes.
        List<PilePointModel> piles = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            for (int j = 0; j < 30; j++) {
                piles.add(pile(i + "-" + j, 3500000 + 2 * i, 500000 + 2 * j));
            }
        }
        region.setLregon(piles);

        assertEquals("5-10", region.search(3500010.3, 500020.9).getPileName());
        assertEquals("5-11", region.search(3500010.3, 500021.1).getPileName());
        assertEquals("17-3", region.search(3500034.0, 500006.0).getPileName());
        // Far outside the grid the nearest corner pile is returned.
        assertEquals("29-0", region.search(3500100.0, 499900.0).getPileName());
    }
}
