/*
 * Holds a device upload payload made of one type string, one version string and a private list of
 * DeviceBean records. A DeviceBean can be built empty and filled through setters, or filled in one
 * step through the all-fields constructor, and either way every accessor reads or writes one field
 * with no checks. toString renders every field in declaration order, quoting string values and
 * leaving numbers bare, so a logged device can be read field by field.
 */
package com.tj.cn.baseframework.bean;

import java.util.List;

/**
 * Unlike UpLoadResult, the data list here is private, so it is reached only through getData and
 * setData.
 */
public class UploadDeviceBean {

    private String type;
    private String version;
    private List<DeviceBean> data;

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

    public List<DeviceBean> getData() {
        return data;
    }

    /**
     * Keeps the caller's list reference, and getData hands back that same list, so edits made on
     * either side are shared.
     */
    public void setData(List<DeviceBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so DeviceBean instances can be built on their own before being placed in the
     * data list.
     */
    public static class DeviceBean {

        /**
         * The int fields (branchId, drillpower, ptdiameter, checkcycle, status) default to 0 and
         * the String fields default to null. A device made with the no-argument constructor
         * therefore reports 0 and null until its setters run.
         */
        private int branchId;
        private String deviceId;
        private String deviceName;
        private String machnumber;
        private String facturer;
        private String machdate;
        private String machmodel;
        private int drillpower;
        private int ptdiameter;
        private String contact;
        private String contacttel;
        private String checkdate;
        private String checkreport;
        private int checkcycle;
        private String pumpmodel;
        private String pumpvendor;
        private String pumpnumber;
        /**
         * holdingconi and cavliftspd are the only float fields. toString prints them with Java's
         * float formatting, so 2.5 appears as 2.5 and a whole 3 appears as 3.0.
         */
        private float holdingconi;
        private float cavliftspd;
        private String testrept;
        private int status;

        /**
         * Leaves every field at its default, for code that fills the bean through setters one at a
         * time.
         */
        public DeviceBean() {
        }

        /**
         * Takes all twenty-one fields by position in declaration order. Many neighbouring
         * parameters share a type: machnumber, facturer, machdate and machmodel are all String.
         * Swapped arguments therefore still compile and land in the wrong fields.
         */
        public DeviceBean(int branchId, String deviceId, String deviceName, String machnumber, String facturer, String machdate, String machmodel, int drillpower, int ptdiameter, String contact, String contacttel, String checkdate, String checkreport, int checkcycle, String pumpmodel, String pumpvendor, String pumpnumber, float holdingconi, float cavliftspd, String testrept, int status) {
            this.branchId = branchId;
            this.deviceId = deviceId;
            this.deviceName = deviceName;
            this.machnumber = machnumber;
            this.facturer = facturer;
            this.machdate = machdate;
            this.machmodel = machmodel;
            this.drillpower = drillpower;
            this.ptdiameter = ptdiameter;
            this.contact = contact;
            this.contacttel = contacttel;
            this.checkdate = checkdate;
            this.checkreport = checkreport;
            this.checkcycle = checkcycle;
            this.pumpmodel = pumpmodel;
            this.pumpvendor = pumpvendor;
            this.pumpnumber = pumpnumber;
            this.holdingconi = holdingconi;
            this.cavliftspd = cavliftspd;
            this.testrept = testrept;
            this.status = status;
        }

        public int getBranchId() {
            return branchId;
        }

        public void setBranchId(int branchId) {
            this.branchId = branchId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getMachnumber() {
            return machnumber;
        }

        public void setMachnumber(String machnumber) {
            this.machnumber = machnumber;
        }

        public String getFacturer() {
            return facturer;
        }

        public void setFacturer(String facturer) {
            this.facturer = facturer;
        }

        public String getMachdate() {
            return machdate;
        }

        public void setMachdate(String machdate) {
            this.machdate = machdate;
        }

        public String getMachmodel() {
            return machmodel;
        }

        public void setMachmodel(String machmodel) {
            this.machmodel = machmodel;
        }

        public int getDrillpower() {
            return drillpower;
        }

        public void setDrillpower(int drillpower) {
            this.drillpower = drillpower;
        }

        public int getPtdiameter() {
            return ptdiameter;
        }

        public void setPtdiameter(int ptdiameter) {
            this.ptdiameter = ptdiameter;
        }

        public String getContact() {
            return contact;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public String getContacttel() {
            return contacttel;
        }

        public void setContacttel(String contacttel) {
            this.contacttel = contacttel;
        }

        public String getCheckdate() {
            return checkdate;
        }

        public void setCheckdate(String checkdate) {
            this.checkdate = checkdate;
        }

        public String getCheckreport() {
            return checkreport;
        }

        public void setCheckreport(String checkreport) {
            this.checkreport = checkreport;
        }

        public int getCheckcycle() {
            return checkcycle;
        }

        public void setCheckcycle(int checkcycle) {
            this.checkcycle = checkcycle;
        }

        public String getPumpmodel() {
            return pumpmodel;
        }

        public void setPumpmodel(String pumpmodel) {
            this.pumpmodel = pumpmodel;
        }

        public String getPumpvendor() {
            return pumpvendor;
        }

        public void setPumpvendor(String pumpvendor) {
            this.pumpvendor = pumpvendor;
        }

        public String getPumpnumber() {
            return pumpnumber;
        }

        public void setPumpnumber(String pumpnumber) {
            this.pumpnumber = pumpnumber;
        }

        public float getHoldingconi() {
            return holdingconi;
        }

        public void setHoldingconi(float holdingconi) {
            this.holdingconi = holdingconi;
        }

        public float getCavliftspd() {
            return cavliftspd;
        }

        public void setCavliftspd(float cavliftspd) {
            this.cavliftspd = cavliftspd;
        }

        public String getTestrept() {
            return testrept;
        }

        public void setTestrept(String testrept) {
            this.testrept = testrept;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Builds one line with every field in declaration order, wrapping String values in single
         * quotes and leaving numbers bare. A null string prints as null inside the quotes, so a
         * missing name shows as deviceName='null'. For example, a bean with only branchId 7 set
         * gives DeviceBean{branchId=7, deviceId='null', and so on through holdingconi=0.0,
         * cavliftspd=0.0, testrept='null', status=0}.
         */
        @Override
        public String toString() {
            return "DeviceBean{" +
                    "branchId=" + branchId +
                    ", deviceId='" + deviceId + '\'' +
                    ", deviceName='" + deviceName + '\'' +
                    ", machnumber='" + machnumber + '\'' +
                    ", facturer='" + facturer + '\'' +
                    ", machdate='" + machdate + '\'' +
                    ", machmodel='" + machmodel + '\'' +
                    ", drillpower=" + drillpower +
                    ", ptdiameter=" + ptdiameter +
                    ", contact='" + contact + '\'' +
                    ", contacttel='" + contacttel + '\'' +
                    ", checkdate='" + checkdate + '\'' +
                    ", checkreport='" + checkreport + '\'' +
                    ", checkcycle=" + checkcycle +
                    ", pumpmodel='" + pumpmodel + '\'' +
                    ", pumpvendor='" + pumpvendor + '\'' +
                    ", pumpnumber='" + pumpnumber + '\'' +
                    ", holdingconi=" + holdingconi +
                    ", cavliftspd=" + cavliftspd +
                    ", testrept='" + testrept + '\'' +
                    ", status=" + status +
                    '}';
        }
    }
}
