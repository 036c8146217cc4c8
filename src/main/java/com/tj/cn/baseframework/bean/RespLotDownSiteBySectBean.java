/*
 * Work-site list response: a status code plus one row per work site, each naming its bid section,
 * work zone and mileage range. It has getters only, so code reading the response cannot change it
 * through this class.
 */
package com.tj.cn.baseframework.bean;

import java.util.List;

/**
 * 工点列表（/basic/worksite/ztlist）的返回
 */
public class RespLotDownSiteBySectBean {
    private int code;//200 为成功
    private List<RowsBean> rows;

    public int getCode() {
        return code;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String bidName;//标段名称
        private int workzoneId;//工区id
        private String workzoneName;//工区名称
        private int worksiteId;//工点id
        private String worksiteCode;//工点编码
        /**
         * The mileages are kept as text, not numbers, so comparing two sites by position means
         * parsing them first.
         */
        private String startMile;//起始里程
        private String endMile;//截止里程

        public String getBidName() {
            return bidName;
        }

        public int getWorkzoneId() {
            return workzoneId;
        }

        public String getWorkzoneName() {
            return workzoneName;
        }

        public int getWorksiteId() {
            return worksiteId;
        }

        public String getWorksiteCode() {
            return worksiteCode;
        }

        public String getStartMile() {
            return startMile;
        }

        public String getEndMile() {
            return endMile;
        }
    }
}
