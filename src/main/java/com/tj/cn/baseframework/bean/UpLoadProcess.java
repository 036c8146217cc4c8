/*
 * Describes a process upload: the outer class carries only the type tag and data version, and the
 * nested Process carries one drilling record. No outer field holds a Process, so the two are
 * filled separately. Both have setters only, so they are built here and read by whatever turns
 * them into a message.
 */
package com.tj.cn.baseframework.bean;

/**
 * 工艺上传的外层：类型标记和数据版本；Process 为一条工艺记录
 */
public class UpLoadProcess {
    private String type; //类型
    private String version; //数据版本号

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public static class Process {
        /**
         * A record ties the reading to its pile by uuid and pile number and to the machine by
         * device id.
         */
        private String uuid;//桩uuid
        private String deviceId;//设备id
        private String pileNum;//桩号
        private float electric;//电流
        private float drillingSpeed;//钻进速度
        private float depth;//深度
        /**
         * A long, unlike the string timestamps of the sample beans, and the class does not fix its
         * unit.
         */
        private long time;//时间戳
        private String outcomeProcessId;//成果工艺id

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setPileNum(String pileNum) {
            this.pileNum = pileNum;
        }

        public void setElectric(float electric) {
            this.electric = electric;
        }

        public void setDrillingSpeed(float drillingSpeed) {
            this.drillingSpeed = drillingSpeed;
        }

        public void setDepth(float depth) {
            this.depth = depth;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setOutcomeProcessId(String outcomeProcessId) {
            this.outcomeProcessId = outcomeProcessId;
        }
    }
}
