/*
 * Holds the server addresses the app calls, mostly as relative paths plus a few full addresses.
 * Many paths share the PREFIX segment, and the coordinate paths at the end have no leading slash.
 * The three topic methods are built from the login values that SysOperator holds at the moment
 * they are called.
 */
package com.tj.cn.baseframework.api;

public class Urls {
    /**
     * Prepended to many of the paths below; for example, DownPiles becomes
     * "/pileport/downCFGSite".
     */
    private static final String PREFIX = "/pileport";
    /**
     * 下载终端
     */
    public static final String DownTerminal2 = PREFIX + "/downTerminalRandomList";
    /**
     * 下载设备
     */
    public static final String DownloadMachine2 = PREFIX + "/downMachineRandomList";
    /**
     * 地区接口
     */
    public static final String Pilearea = "/jdgh/pilearea/ztlist";
    /**
     * Pilesite接口
     */
    public static final String Pilesite = "/jdgh/pilesite/terminallist";
    /**
     * 下载桩位
     */
    public static final String DownPiles = PREFIX + "/downCFGSite";
    /**
     * 下载根据区域ID桩位
     */
    public static final String DownRidPiles = PREFIX + "/downCFGSiteByAreaId";
    /**
     * 下载根据部位ID桩位
     */
    public static final String DownSiteBySectId = PREFIX + "/downSiteBySectId";
    /**
     * 下载桩位数据间隔
     */
    public static final String DownSiteInterval = PREFIX + "/downSiteSiteInterval";
    /**
     * 工点
     */
    public static final String Worksite = "/basic/worksite/ztlist";
    /**
     * 登陆
     */
    public static final String Login = "/basic/machine/login";
    /**
     * 上传单个最新桩位
     */
    public static final String UpFirstPile = PREFIX + "/upFristCFGPile";
    /**
     * 上传单个桩位全部
     */
    public static final String UploadCFGPile = PREFIX + "/upLoadCFGPile";
    /**
     * 上传数据
     */
    public static final String UpLoadCurrentData = PREFIX + "/upLoadCurrentData";
    /**
     * These three upload paths also sit under PREFIX, like UpLoadCurrentData above.
     */
    public static final String UpLoadDeviationData = PREFIX + "/upLoadDeviationData";
    public static final String UpLoadDepthData = PREFIX + "/upLoadDepthData";
    public static final String UpLoadIncIinationData = PREFIX + "/upLoadIncIinationData";
    /**
     * These topics are built on each call from whatever SysOperator holds at that time, so a later
     * login is followed. For example, with project "p1", product key "k" and device name "d", the
     * result is "p1/sys/k/d/thing/event/property/post".
     */
    public static String TOPIC_PILING() {
        return SysOperator.getProjectId() + "/sys/" + SysOperator.getProductKey() + "/" + SysOperator.getDeviceName() + "/thing/event/property/post";
    }
    /**
     * Same shape as TOPIC_PILING, with location as the event segment.
     */
    public static String TOPIC_LOCATION() {
        return SysOperator.getProjectId() + "/sys/" + SysOperator.getProductKey() + "/" + SysOperator.getDeviceName() + "/thing/event/location/post";
    }
    /**
     * Same shape as TOPIC_PILING, with result as the event segment.
     */
    public static String TOPIC_RESULT() {
        // With no login record loaded, each getter returns null, and Java string concatenation
        // turns that into "null/sys/null/null/thing/event/result/post".
        return SysOperator.getProjectId() + "/sys/" + SysOperator.getProductKey() + "/" + SysOperator.getDeviceName() + "/thing/event/result/post";
    }
    /**
     * Unlike the PREFIX paths, this and the next constant are complete addresses that include
     * scheme, host and port.
     */
    public static final String UPLOADPILING = "http://203.0.113.10:18044/api/openapi/message/receive/process";
    public static final String UPLOADRESULT = "http://203.0.113.10:18044/api/openapi/message/receive/achieve";
    /**
     * Joined to PREFIX like the download paths.
     */
    public static final String VerifyAppUser = PREFIX + "/verifyAppUser";

    /**
     * These two paths begin with a slash but are not under PREFIX.
     */
    public static final String cfgServer = "/cfgServer/push";
    public static final String process_rusult = "/openApis/bp-iot-server/push";
    /**
     * These four constants are complete addresses on a host of their own, unlike the relative
     * paths in this class.
     */
    public static final String appDownload = "http://203.0.113.20:5004/app/version/download";
    public static final String saveCode = "http://203.0.113.20:5004/app/fileCode/saveCode";
    public static final String shareFile = "http://203.0.113.20:5004/app/fileCode/shareFile";
    public static final String share = "http://203.0.113.20:5004/app/fileCode/shareByCode";  //获取地址

    //坐标转换
    public static final String addCalibration = "basic/coordinate/addCalibration";
    /**
     * The coordinate paths come in add and get pairs, and unlike the other relative paths they
     * carry no leading slash.
     */
    public static final String getCalibration = "basic/coordinate/getCalibration";

    public static final String addEllipsoid = "basic/coordinate/addEllipsoid";
    public static final String getEllipsoid = "basic/coordinate/getEllipsoid";

    public static final String addEllipsoidConvert = "basic/coordinate/addEllipsoidConvert";
    public static final String getEllipsoidConvert = "basic/coordinate/getEllipsoidConvert";

    public static final String addProjection = "basic/coordinate/addProjection";
    public static final String getProjection = "basic/coordinate/getProjection";

    public static final String addAltitude = "basic/coordinate/addAltitude";
    public static final String getAltitude = "basic/coordinate/getAltitude";

    public static final String addPlane = "basic/coordinate/addPlane";
    public static final String getPlane = "basic/coordinate/getPlane";
}
