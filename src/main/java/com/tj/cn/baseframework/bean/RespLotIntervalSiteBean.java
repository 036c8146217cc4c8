/*
 * Pile-area list response: a status code plus one row per pile area, with its mileage range, pile
 * length limits, spacing, layout type, pile diameter, designed pile count, boundary and designed
 * cement volume. It has getters only, so code reading the response cannot change it through this
 * class.
 */
package com.tj.cn.baseframework.bean;

import java.util.List;

/**
 * 桩区列表（/jdgh/pilearea/ztlist）的返回
 */
public class RespLotIntervalSiteBean {
    private int code;//200 为成功
    private List<RowsBean> rows;

    public int getCode() {
        return code;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private int pileareaId;//桩区id
        private String pileareaName;//桩区名称
        /**
         * The mileages are strings, so ordering areas along the line needs them parsed; plain
         * string order can put "9+..." after "10+...".
         */
        private String startMile;//起始里程
        private String endMile;//终点里程
        private double intervalLength;//区间长度
        /**
         * Together the minimum and maximum give the allowed pile length range for the area, and
         * both are doubles in the same unit as the spacings.
         */
        private double minLength;//最小桩长
        private double maxLength;//最大桩长
        private double horizontalSpacing;//横向间距
        private double verticalSpacing;//纵向间距
        /**
         * An int code converted through the named enum. A value the enum does not know is still
         * stored here unchanged.
         */
        private int arrangementType;//布桩方式 PilingZoneMakeTypeEnum
        private double pileDiameter;//桩径
        private int designNum;//设计桩数
        /**
         * Held as a single string, so any consumer has to parse its format itself.
         */
        private String boundary;//桩区边界
        /**
         * A float, unlike the other measurements in this row, which are doubles.
         */
        private float designCementVolume;//设计灰量

        public int getPileareaId() {
            return pileareaId;
        }

        public String getPileareaName() {
            return pileareaName;
        }

        public String getStartMile() {
            return startMile;
        }

        public String getEndMile() {
            return endMile;
        }

        public double getIntervalLength() {
            return intervalLength;
        }

        public double getMinLength() {
            return minLength;
        }

        public double getMaxLength() {
            return maxLength;
        }

        public double getHorizontalSpacing() {
            return horizontalSpacing;
        }

        public double getVerticalSpacing() {
            return verticalSpacing;
        }

        public int getArrangementType() {
            return arrangementType;
        }

        public double getPileDiameter() {
            return pileDiameter;
        }

        public int getDesignNum() {
            return designNum;
        }

        public String getBoundary() {
            return boundary;
        }

        public float getDesignCementVolume() {
            return designCementVolume;
        }
    }
}
