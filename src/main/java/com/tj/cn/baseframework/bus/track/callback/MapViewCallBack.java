package com.tj.cn.baseframework.bus.track.callback;

import com.tj.cn.baseframework.po.PilePointModel;

/**
 * 地图视图的回调方法
 */
public interface MapViewCallBack {

    /**
     * 选中点的回调
     * 
     * @param pilePointModel
     *            已经选中的对象
     */
    void selected(PilePointModel pilePointModel);
}
