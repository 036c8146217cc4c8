/*
 * Pile-point download response for one grid: a text status and a list of construction intervals,
 * each with its id, name and pile points. The status is a string, so compare it to "0" with
 * equals, not as a number.
 */
package com.tj.cn.baseframework.bean;

import com.tj.cn.baseframework.po.PilePointModel;

import java.util.List;

/**
 * 按格子 rid 下载桩点（/pileport/downCFGSiteByAreaId）的返回：resultcode 为 "0" 表示成功，
 * data 中每项为一个施工区间及其桩点，桩点以 PilePointModel 的成员名解析
 */
public class RespPile4RidBean {
    private String resultcode;
    private List<DataBean> data;

    public String getResultcode() {
        return resultcode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * These capitalised field names are the keys matched in the response, so changing their
         * case changes what is read.
         */
        private String SiteIntervalId;//施工区间id
        private String PilingZoneName;//施工区间名称
        private List<PilePointModel> list;//区间内的桩点

        public String getSiteIntervalId() {
            return SiteIntervalId;
        }

        public String getPilingZoneName() {
            return PilingZoneName;
        }

        public List<PilePointModel> getList() {
            return list;
        }
    }
}
