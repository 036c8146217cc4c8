/*
 * Plain holder for one warning message, with no table mapping or conversion methods. Fields are
 * filled through setters, and only WarnInfo and SendTime have getters.
 */
package com.tj.cn.baseframework.po;

/**
 * 一条发给预警联系人的预警信息
 */
public class WarnInfoModel {
    private String InfoId;//信息Id
    /**
     * Holds whatever value setUUID receives. Nothing here links it to a pile record.
     */
    private String UUID;//桩名
    private String WarnName;//联系人姓名
    private String WarnPhone;//联系人手机号
    private String WarnInfo;//预警内容
    private long SendTime;//发送时间戳

    public void setInfoId(String infoId) {
        InfoId = infoId;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public void setWarnName(String warnName) {
        WarnName = warnName;
    }

    public void setWarnPhone(String warnPhone) {
        WarnPhone = warnPhone;
    }

    public String getWarnInfo() {
        return WarnInfo;
    }

    public void setWarnInfo(String warnInfo) {
        WarnInfo = warnInfo;
    }

    public long getSendTime() {
        return SendTime;
    }

    public void setSendTime(long sendTime) {
        SendTime = sendTime;
    }
}
