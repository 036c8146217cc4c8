/*
 * Pile-point list response: a status code, the total count and one row per pile, with its uuid,
 * names, work site and zone, design coordinates, length, top elevation, row and sequence numbers
 * and mileage. It has getters only, so code reading the response cannot change it through this
 * class.
 */
package com.tj.cn.baseframework.bean;

import java.util.List;

/**
 * 桩点列表（/jdgh/pilesite/terminallist）的返回
 */
public class RespLotPileBean {
    private int code;//200 为成功
    /**
     * Taken from the server as sent; nothing in this class checks it against the size of rows.
     */
    private int total;//桩点总数
    private List<RowsBean> rows;

    public int getCode() {
        return code;
    }

    public int getTotal() {
        return total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        /**
         * The uuid is the key the upload beans use to refer back to this pile.
         */
        private String uuid;//桩uuid
        private String pileName;//桩名
        private int worksiteId;//工点id
        private int workzoneId;//工区id
        private String workzoneName;//工区名称
        /**
         * The design coordinates are doubles, while the top elevation below is a float.
         */
        private double designX;//设计坐标X
        private double designY;//设计坐标Y
        private double designLength;//设计桩长
        /**
         * The row and sequence numbers are strings, so sorting them as text puts "10" before "9";
         * parse them to sort numerically.
         */
        private String rowNo;//排号
        private String sequenceNo;//序号
        /**
         * Must be split at '+' and parsed to compare positions: "12+345.6" is 12 whole units plus
         * 345.6.
         */
        private String mileValue;//里程，例如 "12+345.6"
        private float designTopElevation;//设计桩顶标高
        private String freedom1;//桩的详细名称

        public String getUuid() {
            return uuid;
        }

        public String getPileName() {
            return pileName;
        }

        public int getWorksiteId() {
            return worksiteId;
        }

        public int getWorkzoneId() {
            return workzoneId;
        }

        public String getWorkzoneName() {
            return workzoneName;
        }

        public double getDesignX() {
            return designX;
        }

        public double getDesignY() {
            return designY;
        }

        public double getDesignLength() {
            return designLength;
        }

        public String getRowNo() {
            return rowNo;
        }

        public String getSequenceNo() {
            return sequenceNo;
        }

        public String getMileValue() {
            return mileValue;
        }

        public float getDesignTopElevation() {
            return designTopElevation;
        }

        public String getFreedom1() {
            return freedom1;
        }
    }
}
