/*
 * Holds an upload payload made of one type string, one version string and a list of nested Result
 * records, each a flat set of pile construction values with plain getters and setters. Nothing
 * here validates, converts or computes: every accessor reads or writes exactly one field. Checks
 * on units, time formats or ranges therefore fall to the code that fills or reads these objects.
 * Numeric fields are primitives, so a Result that is never filled reports 0 rather than null,
 * while its String fields start as null.
 */
package com.tj.cn.baseframework.bean;

import java.util.List;

/**
 * type and version are held once for the whole list in data rather than once per Result.
 */
public class UpLoadResult {
    private String type; //类型
    private String version; //version:数据版本号
    /**
     * data is public while its neighbours are private, so callers can read or replace the list
     * directly or through getData and setData, and both paths touch the same reference.
     */
    public List<Result> data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns the stored list itself, so changes made through the returned list show up in this
     * object. It is null until setData runs or data is assigned directly.
     */
    public List<Result> getData() {
        return data;
    }

    /**
     * Keeps the caller's list reference without copying, so later edits the caller makes to that
     * list are visible here too.
     */
    public void setData(List<Result> data) {
        this.data = data;
    }

    /**
     * Static nested, so a Result can be created without an outer UpLoadResult instance. Its only
     * link to the outer object is being placed in the data list.
     */
    public static class Result{
        private String uuid;   //uuid:成桩记录唯一ID（uuid）
        private String pilenumber;   // pilenumber:桩号（区块编号）
        private String pileno;  //pileno:桩名（桩号）
        /**
         * The measurement fields from here down are float, which holds about seven significant
         * digits. An unset one reads as 0, which cannot be told apart from a real zero reading.
         */
        private float dpdiameter; //dpdiameter:桩直径
        private float dplegth;  //dplegth:设计桩长
        private float cplegth;  //cplegth:成桩桩长
        private float cppiletop;  // cppiletop:成桩桩顶标高
        private float dkname;  //dkname:当前孔深
        private float milevalue;   //milevalue:泥浆指标
        /**
         * The four timestamps are kept as raw strings, so no format is checked or parsed here.
         * Nothing ties them to the second counts in sinkatime, liftatime and time, so the two can
         * disagree.
         */
        private String sinkstime;  //sinkstime:钻机On-Bottom 下钻开始时间  时间
        private String sinketime;  //sinketime:钻机On-Bottom 下钻结束时间   时间
        private String liftstime;  //liftstime:钻机Off-Bottom 提钻开始时间     时间
        private String liftetime;  //liftetime:钻机Off-Bottom 提钻结束时间  时间
        /**
         * The durations are ints, so they hold whole seconds only, and 0 is also their value when
         * never set.
         */
        private int sinkatime;  //sinkatime:钻机On-Bottom 下钻时间   时间（秒）
        private int liftatime;  //liftatime:钻机Off-Bottom 提钻时间  时间（秒）
        private int time;  //time:循环时间  时间（秒）
        private float floatavliftspd;  //floatavliftspd:钻机提钻平均升速（米/小时）
        private float floatholdingi;  //floatholdingi: 钻机对正时钻机持力
        /**
         * Unlike every other field, this name starts with a capital letter, while its accessors
         * are still getPiledepth and setPiledepth.
         */
        private float Piledepth;  //Piledepth显示当前桩深（米）
        private float perfusionv;
        private float verticality;
        private float designl;  //designl:设计桩底标高
        private float designh; //designh:设计桩顶标高
        private float topheigth;  //topheigth:顶部标高
        private String remarks;
        private String actualloc;  //actualloc:施工桩号（桩经纬度）
        private String holepeople;
        private String holephone;
        private String pilepeople;
        private String pilephone;
        private String status;

        /**
         * The start and end coordinates are plain strings, so any parsing into numbers happens
         * outside this class.
         */
        private String pileAreaStart; //起始坐标
        private String pileAreaEnd; //结束坐标
        /**
         * pileNum is a separate field from pilenumber and pileno. The three are never kept in step
         * here, so each must be set on its own.
         */
        private String pileNum; //施工桩号
        private String outcomeProcessId; // 工艺id（穿心笼施工工艺id）

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getPilenumber() {
            return pilenumber;
        }

        public void setPilenumber(String pilenumber) {
            this.pilenumber = pilenumber;
        }

        public String getPileno() {
            return pileno;
        }

        public void setPileno(String pileno) {
            this.pileno = pileno;
        }

        public float getDpdiameter() {
            return dpdiameter;
        }

        public void setDpdiameter(float dpdiameter) {
            this.dpdiameter = dpdiameter;
        }

        public float getDplegth() {
            return dplegth;
        }

        public void setDplegth(float dplegth) {
            this.dplegth = dplegth;
        }

        public float getCplegth() {
            return cplegth;
        }

        public void setCplegth(float cplegth) {
            this.cplegth = cplegth;
        }

        public float getCppiletop() {
            return cppiletop;
        }

        public void setCppiletop(float cppiletop) {
            this.cppiletop = cppiletop;
        }

        public float getDkname() {
            return dkname;
        }

        public void setDkname(float dkname) {
            this.dkname = dkname;
        }

        public float getMilevalue() {
            return milevalue;
        }

        public void setMilevalue(float milevalue) {
            this.milevalue = milevalue;
        }

        public String getSinkstime() {
            return sinkstime;
        }

        public void setSinkstime(String sinkstime) {
            this.sinkstime = sinkstime;
        }

        public String getSinketime() {
            return sinketime;
        }

        public void setSinketime(String sinketime) {
            this.sinketime = sinketime;
        }

        public String getLiftstime() {
            return liftstime;
        }

        public void setLiftstime(String liftstime) {
            this.liftstime = liftstime;
        }

        public String getLiftetime() {
            return liftetime;
        }

        public void setLiftetime(String liftetime) {
            this.liftetime = liftetime;
        }

        public int getSinkatime() {
            return sinkatime;
        }

        public void setSinkatime(int sinkatime) {
            this.sinkatime = sinkatime;
        }

        public int getLiftatime() {
            return liftatime;
        }

        public void setLiftatime(int liftatime) {
            this.liftatime = liftatime;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public float getFloatavliftspd() {
            return floatavliftspd;
        }

        public void setFloatavliftspd(float floatavliftspd) {
            this.floatavliftspd = floatavliftspd;
        }

        public float getFloatholdingi() {
            return floatholdingi;
        }

        public void setFloatholdingi(float floatholdingi) {
            this.floatholdingi = floatholdingi;
        }

        public float getPiledepth() {
            return Piledepth;
        }

        /**
         * The parameter is lowercase piledepth and the field is uppercase Piledepth. Java names
         * are case-sensitive, so the bare assignment writes the field without needing this.
         */
        public void setPiledepth(float piledepth) {
            Piledepth = piledepth;
        }

        public float getPerfusionv() {
            return perfusionv;
        }

        public void setPerfusionv(float perfusionv) {
            this.perfusionv = perfusionv;
        }

        public float getDesignl() {
            return designl;
        }

        public void setDesignl(float designl) {
            this.designl = designl;
        }

        public float getDesignh() {
            return designh;
        }

        public void setDesignh(float designh) {
            this.designh = designh;
        }

        public float getTopheigth() {
            return topheigth;
        }

        public void setTopheigth(float topheigth) {
            this.topheigth = topheigth;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getActualloc() {
            return actualloc;
        }

        public void setActualloc(String actualloc) {
            this.actualloc = actualloc;
        }

        public float getVerticality() {
            return verticality;
        }

        public void setVerticality(float verticality) {
            this.verticality = verticality;
        }

        public String getHolepeople() {
            return holepeople;
        }

        public void setHolepeople(String holepeople) {
            this.holepeople = holepeople;
        }

        public String getHolephone() {
            return holephone;
        }

        public void setHolephone(String holephone) {
            this.holephone = holephone;
        }

        public String getPilepeople() {
            return pilepeople;
        }

        public void setPilepeople(String pilepeople) {
            this.pilepeople = pilepeople;
        }

        public String getPilephone() {
            return pilephone;
        }

        public void setPilephone(String pilephone) {
            this.pilephone = pilephone;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getPileAreaStart() {
            return pileAreaStart;
        }

        public void setPileAreaStart(String pileAreaStart) {
            this.pileAreaStart = pileAreaStart;
        }

        public String getPileAreaEnd() {
            return pileAreaEnd;
        }

        public void setPileAreaEnd(String pileAreaEnd) {
            this.pileAreaEnd = pileAreaEnd;
        }

        public String getPileNum() {
            return pileNum;
        }

        public void setPileNum(String pileNum) {
            this.pileNum = pileNum;
        }

        public String getOutcomeProcessId() {
            return outcomeProcessId;
        }

        public void setOutcomeProcessId(String outcomeProcessId) {
            this.outcomeProcessId = outcomeProcessId;
        }
    }
}
