/*
 * Least-recently-used cache of up to nine regions keyed by rid, with point lookup inside a chosen
 * region. Reads through getCache and search count as use and move that entry to the newest
 * position.
 */
package com.tj.cn.baseframework.bus.track;

import com.tj.cn.baseframework.po.PilePointModel;

import java.util.LinkedHashMap;
import java.util.Map;

public class RidAreaCacheQueue {
    private final static String TAG = RidAreaCacheQueue.class.getSimpleName();
    private LinkedHashMap<String, RegonData> cache;//按访问顺序缓存区域，超出容量时移除最久未用的
    private final static int CAPACITY = 9;//★缓存9个区域
    private final static float FACTOR = 0.75f;//负载因子

    public RidAreaCacheQueue() {
        // The true argument orders entries by access; when a put brings the size to ten,
        // removeEldestEntry returns true and the least recently used region is dropped.
        cache = new LinkedHashMap<String, RegonData>(CAPACITY, FACTOR, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, RegonData> eldest) {
                return size() > CAPACITY;
            }
        };
    }

    /**
     * 添加缓存
     */
    public void put(RegonData regonData) {
        // Putting an existing rid replaces its entry and counts as use.
        cache.put(regonData.rid, regonData);
    }

    public void reset() {
        cache.clear();
    }

    public RegonData getCache(String rid) {
        return cache.get(rid);
    }


    public boolean remove(long rid) {
        // The number is turned into its decimal string, so 42 removes only the key "42".
        Object value = cache.remove(String.valueOf(rid));
        return value != null;
    }

    public int size() {
        return cache.size();
    }

    public PilePointModel search(String rid,double x,double y) {
        RegonData regonData = cache.get(rid);
        if (regonData != null ) {
            return regonData.search(x,y);
        }
        return null;
    }
}
