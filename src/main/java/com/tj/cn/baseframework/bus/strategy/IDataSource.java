/*
 * Contract for pile data sources: a caller loads data by grid cell or by id, then reads the zone's
 * piles, working zones and CAD lines, or asks for the pile nearest a point.
 */
package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.bus.track.RegonData;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.base.CADLineData;

import java.util.ArrayList;
import java.util.List;

/**
 * 桩点数据源：自动（按区域 rid 缓存，AutoDataSource）或手动（按任务 SiteIntervalId，TrackDataSource）
 */
public interface IDataSource {
    /**
     * 当前工作区域的桩
     */
    List<PilePointModel> getPilesInZone();

    /**
     * Sets the task id that the manual source loads its piles by.
     */
    void setSiteIntervalId(String siteIntervalId);

    /**
     * 按网格行列加载周围区域
     */
    void loadAllData(boolean bForceLoadData, int x, int y);

    void asynLoadData(String id);

    List<RegonData> getWorkPilingZone();

    ArrayList<CADLineData> getCadData();

    /**
     * 离 (north, east) 最近的桩，没有时为 null
     */
    PilePointModel searchNearest(double north, double east);
}
