/*
 * Builds and sends HTTP requests to backend endpoints for file sharing, app upgrades, device
 * login, site and pile lookups, pile data uploads and coordinate-system parameters. Most public
 * methods follow the same path: copy the arguments into a new map of string keys and string
 * values, wrap it in a new HttpWrapper with an integer constructor argument and a URL, then pass
 * the wrapper and callback to the inherited request method. Each call builds its own map and
 * wrapper, so methods share no per-call state and can be called in any order. A few methods send a
 * list of maps or a JSON string instead of a single map.
 */
package com.tj.cn.baseframework.bus.sensor.expand.service;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ReqResultDataBean;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.HttpWrapper;
import com.tj.cn.baseframework.po.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request builder whose methods only assemble parameters; sending the request and delivering its
 * result are left to the inherited request method and the HttpCallback given by the caller.
 */
public class UploadServer extends HttpServer {
    private static final String TAG = "UploadServer";

    /**
     * Passes the sensor key and connection parameters straight to HttpServer; this class adds no
     * fields of its own that need setting up.
     */
    public UploadServer(String sensorKey, ConnectionParam connectionParam) {
        super(sensorKey, connectionParam);
    }


    //云盘
    public void shareFile(String deptId, String expireValue, String expireStyle, List<File> file, final HttpCallback callBack) {
        // Sends three form fields together with the given file list. The host is read from
        // ConfigUtil on every call, so a changed app server setting applies to the next call
        // without recreating this object.
        Map<String, String> map = new HashMap<>();
        map.put("deptId", deptId);
        map.put("expireValue", expireValue);
        map.put("expireStyle", expireStyle);
        // The integer passed to HttpWrapper differs from method to method (15 here, 16 in
        // saveCode, and 2, 3, 4 or 14 elsewhere), and this class never interprets it. When adding
        // a similar call, copy the value used by a matching existing method.
        HttpWrapper httpWrapper = new HttpWrapper(15);
        httpWrapper.setUrl("http://" + ConfigUtil.getInstance().getAppServer() + "/app/fileCode/shareFile");
        httpWrapper.setMap(map);
        // Files are attached in addition to the map set just above, so the wrapper carries both
        // the form fields and the file list.
        httpWrapper.setFiles(file);
        request(httpWrapper, callBack);
    }

    /**
     * 保存
     *
     * @param fileInfo
     */
    public void saveCode(List<FileInfo> fileInfo, final HttpCallback callBack) {
        // Builds one map per FileInfo, in list order. Every field is read through bean.getData(),
        // so an element whose data is null throws a NullPointerException before any request is
        // sent. An empty list skips the loop, and a request is still sent with an empty list.
        List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
        for (int i = 0; i < fileInfo.size(); i++) {
            FileInfo bean = fileInfo.get(i);
            Map<String, String> map = new HashMap<>();
            map.put("code", bean.getData().getCode());
            map.put("name", bean.getData().getName());
            // Size, file id and expired count are turned into text with String.valueOf; created_at
            // and expired_at are passed exactly as the getters return them.
            map.put("size", String.valueOf(bean.getData().getSize()));
            map.put("text", bean.getData().getText());
            map.put("created_at", bean.getData().getCreated_at());
            map.put("expired_at", bean.getData().getExpired_at());
            map.put("file_id", String.valueOf(bean.getData().getFile_id()));
            map.put("expired_count", String.valueOf(bean.getData().getExpired_count()));
            mapList.add(map);
        }
        HttpWrapper httpWrapper = new HttpWrapper(16);
        httpWrapper.setUrl("http://" + ConfigUtil.getInstance().getAppServer() + "/app/fileCode/saveCode");
        // The list goes in through setMapList rather than setMap, so this request carries a list
        // of records and no single form map.
        httpWrapper.setMapList(mapList);
        request(httpWrapper, callBack);
    }

    /**
     * 取件码
     *
     * @param code
     */
    public void share(String code, final HttpCallback callBack) {
        // Looks up shared content by its code; the code is the only parameter sent.
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        HttpWrapper httpWrapper = new HttpWrapper(2);
        httpWrapper.setUrl("http://" + ConfigUtil.getInstance().getAppServer() + "/app/fileCode/shareByCode");
        httpWrapper.setMap(map);
        request(httpWrapper, callBack);
    }


    //自助升级
    public void appDownload(String deptId, String version, String packageName, String categoryId, String type, final HttpCallback callBack) {
        // Sends the caller's current version and package details as five string fields to the
        // version download endpoint on the configured app server.
        Map<String, String> map = new HashMap<>();
        map.put("deptId", deptId);
        map.put("version", version);
        map.put("packageName", packageName);
        map.put("categoryId", categoryId);
        map.put("type", type);
        HttpWrapper httpWrapper = new HttpWrapper(2);
        httpWrapper.setUrl("http://" + ConfigUtil.getInstance().getAppServer() + "/app/version/download");
        httpWrapper.setMap(map);
        request(httpWrapper, callBack);
    }

    //自助升级
    public void VerifyAppUser(String user, String pwd, String mac, String deskey, final HttpCallback callBack) {
        // The user argument is sent under the key "account", not "user". The URL is a bare path
        // with no host prefix, unlike the ConfigUtil-based URLs above.
        Map<String, String> map = new HashMap<>();
        map.put("account", user);
        map.put("pwd", pwd);
        map.put("mac", mac);
        map.put("deskey", deskey);
        HttpWrapper httpWrapper = new HttpWrapper(2);
        httpWrapper.setUrl("/pileport/verifyAppUser");
        httpWrapper.setMap(map);
        request(httpWrapper, callBack);
    }

    //设备登录
    public void Login(String userName, String passWord, HttpCallback callBack) {
        // Sends the two credentials under the keys userName and passWord to a bare path; the
        // request runs through the same inherited request method as every other call.
        Map<String, String> map = new HashMap<>();
        map.put("userName", userName);
        map.put("passWord", passWord);
        HttpWrapper httpWrapper = new HttpWrapper(3);
        httpWrapper.setUrl("/basic/machine/login");
        httpWrapper.setMap(map);
        request(httpWrapper, callBack);
    }

    //查询工点定位
    public void Worksite(String bidId, String workzoneId, String category, HttpCallback callBack) {
        // Filters worksites by bid, work zone and category; each value is passed as given, so a
        // null argument stays null in the map.
        Map<String, String> map = new HashMap<>();
        map.put("bidId", bidId);
        map.put("workzoneId", workzoneId);
        map.put("category", category);

        HttpWrapper httpWrapper = new HttpWrapper(4);
        httpWrapper.setUrl("/basic/worksite/ztlist");
        httpWrapper.setMap(map);
        request(httpWrapper, callBack);
    }


    //一键查询工点定位
    public void DownSiteBySectId(String randomcode, HttpCallback callBack) {
        // A single randomcode field selects which site records the server returns.
        Map<String, String> map = new HashMap<>();
        map.put("randomcode", randomcode);

        HttpWrapper httpWrapper = new HttpWrapper(3);
        httpWrapper.setUrl("/pileport/downSiteBySectId");
        httpWrapper.setMap(map);
        request(httpWrapper, callBack);
    }

    //查询桩区定位
    public void Pilearea(String worksiteId, String bidId, String workzoneId, HttpCallback callBack) {
        // The trailing comments give the meaning of each id; all three are sent as the strings the
        // caller supplies.
        Map<String, String> map = new HashMap<>();
        map.put("worksiteId", worksiteId);//工点id
        map.put("bidId", bidId);//标段id
        map.put("workzoneId", workzoneId);//工区id

        HttpWrapper httpWrapper = new HttpWrapper(4);
        httpWrapper.setUrl("/jdgh/pilearea/ztlist");
        httpWrapper.setMap(map);
        request(httpWrapper, callBack);
    }

    //下载水平偏位参数
    public void DownSiteInterval(String randomcode, String siteid, HttpCallback callBack) {
        // Pairs the randomcode with a site id to select one site's interval parameters.
        Map<String, String> map = new HashMap<>();
        map.put("randomcode", randomcode);
        map.put("siteid", siteid);

        HttpWrapper httpWrapper = new HttpWrapper(2);
        httpWrapper.setUrl("/pileport/downSiteSiteInterval");
        httpWrapper.setMap(map);
        request(httpWrapper, callBack);
    }

    //查询桩号定位表
    public void Pilesite(String bidId, String workzoneId, String worksiteId, String pileareaId, int pageNum, int pageSize, HttpCallback callBack) {
        // The page number and size are converted with String.valueOf, so pageNum 1 and pageSize 20
        // are sent as "1" and "20". The four ids pass through unchanged.
        Map<String, String> map = new HashMap<>();
        map.put("bidId", bidId);
        map.put("workzoneId", workzoneId);
        map.put("worksiteId", worksiteId);
        map.put("pileareaId", pileareaId);
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(pageSize));

        HttpWrapper httpWrapper = new HttpWrapper(4);
        httpWrapper.setUrl("/jdgh/pilesite/terminallist");
        httpWrapper.setMap(map);
        request(httpWrapper, callBack);
    }

    //下载终端
    public void DownTerminal2(String randomcode, HttpCallback callBack) {
        // Same single-field shape as DownSiteBySectId, aimed at the terminal list path.
        Map<String, String> map = new HashMap<>();
        map.put("randomcode", randomcode);

        HttpWrapper httpWrapper = new HttpWrapper(2);
        httpWrapper.setUrl("/pileport/downTerminalRandomList");
        httpWrapper.setMap(map);
        request(httpWrapper, callBack);
    }

    //下载设备
    public void DownloadMachine2(String randomcode, int type, HttpCallback callBack) {
        // The int device type becomes its decimal text, so type 2 is sent as "2".
        Map<String, String> map = new HashMap<>();
        map.put("randomcode", randomcode);
        map.put("type", String.valueOf(type));//设备类型

        HttpWrapper httpWrapper = new HttpWrapper(2);
        httpWrapper.setUrl("/pileport/downMachineRandomList");
        httpWrapper.setMap(map);
        request(httpWrapper, callBack);
    }

    //上传桩
    public void UpLoadDepthData(String randomcode, String timestamp, String depthvalue, String or, String uuid, String vertical, HttpCallback callBack) {
        // Here the pile-machine type "or" is a String put in directly, while the other upload
        // methods below take an int and convert it.
        Map<String, String> map = new HashMap<>();
        map.put("randomcode", randomcode);//桩编号
        map.put("timestamp", timestamp);//当前时间戳
        map.put("depthvalue", depthvalue);//设计桩深
        map.put("or", or);//桩机类型
        map.put("uuid", uuid);//项目编码
        map.put("vertical", vertical);//初始垂直度

        HttpWrapper httpWrapper = new HttpWrapper(3);
        httpWrapper.setUrl("/pileport/upLoadDepthData");
        httpWrapper.setMap(map);
        request(httpWrapper, callBack);
    }

    //上传电流重量
    public void UpLoadPerData(String randomcode, String timestamp, String currentvalue, int or, String uuid, HttpCallback callBack) {
        // Sends the current value together with the pile code, timestamp and project code; the int
        // "or" is converted to its decimal text.
        Map<String, String> map = new HashMap<>();
        map.put("randomcode", randomcode);//桩编号
        map.put("timestamp", timestamp);//当前时间戳
        map.put("currentvalue", currentvalue);//电流
        map.put("or", String.valueOf(or));//桩机类型
        map.put("uuid", uuid);//项目编码
        HttpWrapper httpWrapper = new HttpWrapper(3);
        httpWrapper.setUrl("/pileport/upLoadCurrentData");
        httpWrapper.setMap(map);
        request(httpWrapper, callBack);
    }

    //上传水平偏位
    public void UpLoadDeviationData(String randomcode, String timestamp, String offsetX, String offsetY, int or, String uuid, HttpCallback callBack) {
        // The camel-case parameters offsetX and offsetY are sent under the lower-case keys offsetx
        // and offsety.
        Map<String, String> map = new HashMap<>();
        map.put("randomcode", randomcode);//桩编号
        map.put("timestamp", timestamp);//当前时间戳
        map.put("offsetx", offsetX);//x偏位
        map.put("offsety", offsetY);//y偏位
        map.put("or", String.valueOf(or));//桩机类型
        map.put("uuid", uuid);//项目编码
        HttpWrapper httpWrapper = new HttpWrapper(3);
        httpWrapper.setUrl("/pileport/upLoadDeviationData");
        httpWrapper.setMap(map);
        request(httpWrapper, callBack);
    }

    //上传倾斜
    public void UpLoadIncIinationData(String randomcode, String timestamp, String degreeX, String degreeY, String vertical, int or, String uuid, HttpCallback callBack) {
        // Like the deviation upload, but with the two tilt values and a verticality value; the
        // keys degreex and degreey are lower case.
        Map<String, String> map = new HashMap<>();
        map.put("randomcode", randomcode);//桩编号
        map.put("timestamp", timestamp);//当前时间戳
        map.put("degreex", degreeX);//x倾斜
        map.put("degreey", degreeY);//y倾斜
        map.put("vertical", vertical);//垂直度
        map.put("or", String.valueOf(or));//桩机类型
        map.put("uuid", uuid);//项目编码
        HttpWrapper httpWrapper = new HttpWrapper(3);
        httpWrapper.setUrl("/pileport/upLoadIncIinationData");
        httpWrapper.setMap(map);
        request(httpWrapper, callBack);
    }

    /**
     * Sends one finished pile record as a flat map of about 45 fields. Most keys are the parameter
     * names in lower case, but Pileno goes under "pileno" and deviationx and deviationy go under
     * "holesitex" and "holesitey". Fields wrapped in String.valueOf turn a null String into the
     * text "null", while fields put in directly keep a real null. For example, a null designl is
     * sent as "null", but a null gcondition stays null.
     */
    public void UploadPileResult(String randomcode, String siteintervalid, String Pileno, String milevalue, int dpdimeter, String dplegth, String cplegth, String cooiletop, String designl, String designh,
                                 String topheigth, String gcondition, String actualloc, long timestamp, String machineid, String sinkstarttime, String sinkendtime, String liftstarttime, String liftendtime, long sinktotaltime, long lifttotaltime,
                                 String avliftspd, String sinkavgcurrent, String forcebearinglayercurrent, int drilldiameter, String piledepth, String fillingvolume, String state, String conclusion,
                                 int piledepthcount, int currentcount, String uuid, String holepeople, String holephone, String pilepeople, String pilephone, String remarks, String verticality, String vendors, String dllver, String deviationx, String deviationy, String olduuid, String row, String sequence, String designloc, HttpCallback callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("randomcode", randomcode);
        map.put("siteintervalid", String.valueOf(siteintervalid));
        map.put("pileno", Pileno);
        map.put("milevalue", String.valueOf(milevalue));
        map.put("dpdimeter", String.valueOf(dpdimeter));//护筒直径
        map.put("dplegth", String.valueOf(dplegth));//护筒深度
        map.put("cplegth", String.valueOf(cplegth));//护筒长度
        map.put("cooiletop", String.valueOf(cooiletop));//鱼雷顶高程

        map.put("designl", String.valueOf(designl));//设计桩长，设计清空
        map.put("designh", String.valueOf(designh));//设计桩高
        map.put("topheigth", String.valueOf(topheigth));//桩顶高程
        map.put("gcondition", gcondition);//地层情况
        map.put("actualloc", actualloc);
        // The long timestamp and the two total-time values become decimal text, so 1700000000000L
        // is sent as "1700000000000".
        map.put("timestamp", String.valueOf(timestamp));//当前时间时间戳
        map.put("machineid", String.valueOf(machineid));//当前设备ID
        map.put("sinkstarttime", sinkstarttime);//下钻开始时间
        map.put("sinkendtime", sinkendtime);//下钻结束时间
        map.put("liftstarttime", liftstarttime);//提钻开始时间
        map.put("liftendtime", liftendtime);//提钻结束时间
        map.put("sinktotaltime", String.valueOf(sinktotaltime));//下钻时长
        map.put("lifttotaltime", String.valueOf(lifttotaltime));//提钻时长

        map.put("avliftspd", String.valueOf(avliftspd));//平均提升速度
        map.put("sinkavgcurrent", String.valueOf(sinkavgcurrent));//下钻平均电流
        map.put("forcebearinglayercurrent", String.valueOf(forcebearinglayercurrent));//持力层电流
        // The int drill diameter and the two count parameters further down are the only int values
        // here; every other field is already a String or a long.
        map.put("drilldiameter", String.valueOf(drilldiameter));//钻头直径
        map.put("piledepth", String.valueOf(piledepth));//成桩桩长
        map.put("fillingvolume", String.valueOf(fillingvolume));//灌注量

        map.put("state", state);//状态
        map.put("conclusion", conclusion);//结论
        map.put("piledepthcount", String.valueOf(piledepthcount));//桩深数据数
        map.put("currentcount", String.valueOf(currentcount));//电流重量数
        map.put("uuid", uuid);//uuid
        map.put("holepeople", holepeople);//操作人
        map.put("holephone", holephone);//操作人电话
        map.put("pilepeople", pilepeople);//指导人
        map.put("pilephone", pilephone);//指导人电话
        map.put("remarks", remarks);//备注

        map.put("verticality", String.valueOf(verticality));//桩的垂直度
        map.put("vendors", vendors);//软件供应商
        map.put("dllver", dllver);//dll版本号
        map.put("holesitex", deviationx);//x偏位
        map.put("holesitey", deviationy);//y偏位
        map.put("olduuid", olduuid);//0旧，1新
        map.put("row", row);//行号
        map.put("sequence", sequence);//序号
        map.put("designloc", designloc);//设计位置

        HttpWrapper httpWrapper = new HttpWrapper(3);
        httpWrapper.setUrl("/pileport/upLoadCFGPile");
        httpWrapper.setMap(map);
        request(httpWrapper, callBack);
    }


    /**
     * Overload that builds its map from a ReqResultDataBean with capitalised keys instead of
     * taking separate arguments. MachineName comes from SysOperator and not from the bean, and
     * TimeStamp is the time of this call and not a value stored in the bean.
     */
    public void UploadPileResult(ReqResultDataBean reqResultDataBean) {
        Map<String, String> map = new HashMap<>();
        map.put("AvliftSpeed", String.valueOf(reqResultDataBean.getAvliftspeed()));
        map.put("CurrentH", String.valueOf(reqResultDataBean.getCurrentH()));
        map.put("CurrentX", String.valueOf(reqResultDataBean.getCurrentX()));
        map.put("CurrentY", String.valueOf(reqResultDataBean.getCurrentY()));
        map.put("DesignH", String.valueOf(reqResultDataBean.getDesignH()));
        map.put("DesignLength", String.valueOf(reqResultDataBean.getDesignLength()));
        map.put("DesignX", String.valueOf(reqResultDataBean.getDesignX()));
        map.put("DesignY", String.valueOf(reqResultDataBean.getDesignY()));
        map.put("LiftaTime", String.valueOf(reqResultDataBean.getLiftaTime()));

        map.put("LiftsTime", String.valueOf(reqResultDataBean.getLiftsTime()));
        map.put("LifteTime", String.valueOf(reqResultDataBean.getLifteTime()));
        map.put("MachineName", SysOperator.getMachineName());
        map.put("OffsetX", String.valueOf(reqResultDataBean.getOffsetX()));
        map.put("OffsetY", String.valueOf(reqResultDataBean.getOffsetY()));
        map.put("PileDepth", String.valueOf(reqResultDataBean.getPileDepth()));
        // The (int) cast drops any fractional part, so if the getter returns 600.7 the value sent
        // is "600".
        map.put("PileDiameter", String.valueOf((int) reqResultDataBean.getPileDiameter()));
        map.put("PileName", String.valueOf(reqResultDataBean.getPileName()));
        map.put("PileTime", String.valueOf(reqResultDataBean.getPileTime()));
        map.put("ProcessCount", String.valueOf(reqResultDataBean.getProcessCount()));
        map.put("Row", String.valueOf(reqResultDataBean.getRow()));
        map.put("Sequence", String.valueOf(reqResultDataBean.getSequence()));
        map.put("SinkaTime", String.valueOf(reqResultDataBean.getSinkaTime()));
        map.put("SinkeTime", String.valueOf(reqResultDataBean.getSinkeTime()));
        map.put("SinksTime", String.valueOf(reqResultDataBean.getSinksTime()));
        map.put("UUID", String.valueOf(reqResultDataBean.getUuid()));
        // Uses the clock at the moment of the call, so two uploads of the same bean carry
        // different TimeStamp values.
        map.put("TimeStamp", String.valueOf(System.currentTimeMillis()));
        HttpWrapper httpWrapper = new HttpWrapper(4);
        // The URL is a fixed absolute address and is not built from ConfigUtil, so changing the
        // app server setting does not change where this upload goes.
        httpWrapper.setUrl("http://203.0.113.20:18044/api/openapi/message/receive/achieve");
        httpWrapper.setMap(map);
        // The method takes no callback and passes a newly created HttpCallback, so the caller gets
        // no result from this request.
        request(httpWrapper, new HttpCallback());
    }

    /**
     * Registers a pile before its result is uploaded. The int type is converted to text, and
     * siteintervalid is wrapped in String.valueOf, so a null there is sent as "null" while a null
     * designl or dpdimeter stays null.
     */
    public void UploadFirstPile(String pilename, String randomcode, String machineid, String uuid, String siteintervalid, String designloc, int type, String designl, String dpdimeter, HttpCallback callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("pilename", pilename);//桩名称
        map.put("randomcode", randomcode);//桩编号
        map.put("siteintervalid", String.valueOf(siteintervalid));//地点ID
        map.put("uuid", uuid);//软件写死UUID
        map.put("machineid", machineid);//软件写死MachineID
        map.put("designloc", designloc);//设计坐标
        map.put("type", String.valueOf(type));//桩机类型

        map.put("designl", designl);//设计桩长
        map.put("dpdimeter", dpdimeter);//护筒直径
        HttpWrapper httpWrapper = new HttpWrapper(3);
        httpWrapper.setUrl("/pileport/upFristCFGPile");
        httpWrapper.setMap(map);
        request(httpWrapper, callBack);
    }

    /**
     * The siteIntervalId argument is sent under the key "zoneid".
     */
    public void DownPiles(String siteIntervalId, HttpCallback callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("zoneid", siteIntervalId);

        HttpWrapper httpWrapper = new HttpWrapper(2);
        httpWrapper.setUrl("/pileport/downCFGSite");
        httpWrapper.setMap(map);
        request(httpWrapper, callBack);
    }

    /**
     * The rid argument is sent under the key "areaid", which selects piles by pile area instead of
     * by site interval as in DownPiles.
     */
    public void DownRidPiles(String rid, HttpCallback callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("areaid", rid);//桩区ID

        HttpWrapper httpWrapper = new HttpWrapper(2);
        httpWrapper.setUrl("/pileport/downCFGSiteByAreaId");
        httpWrapper.setMap(map);
        request(httpWrapper, callBack);
    }

    //椭球关系
    public void addEllipsoid(int workzoneId, int projectId, int bidId, int machineId, int sourceEllipsoid, int targetEllipsoid, HttpCallback callBack) {
        // Every argument is an int and is sent as its decimal text, so a sourceEllipsoid of 3
        // becomes "3". The URL has no leading slash, like the other coordinate endpoints below.
        Map<String, String> map = new HashMap<>();
        map.put("workzoneId", String.valueOf(workzoneId));
        map.put("projectId", String.valueOf(projectId));
        map.put("bidId", String.valueOf(bidId));
        map.put("machineId", String.valueOf(machineId));
        map.put("sourceEllipsoid", String.valueOf(sourceEllipsoid));
        map.put("targetEllipsoid", String.valueOf(targetEllipsoid));

        HttpWrapper httpWrapper = new HttpWrapper(3);
        httpWrapper.setUrl("basic/coordinate/addEllipsoid");
        httpWrapper.setMap(map);
        request(httpWrapper, callBack);
    }

    /**
     * Reads back the ellipsoid relation for one work zone; the id is passed as given.
     */
    public void GetEllipsoid(String workzoneId, HttpCallback callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("workzoneId", workzoneId);

        HttpWrapper httpWrapper = new HttpWrapper(3);
        httpWrapper.setUrl("basic/coordinate/getEllipsoid");
        httpWrapper.setMap(map);
        request(httpWrapper, callBack);
    }

    //映射关系
    public void addProjection(int workzoneId, int projectId, int bidId, int machineId, int projectionType, String centralMeridian, float eastConstant,
                              float northConstant, float zoomRatio, int isZone, int isNorthVertical, int isEastHorizontal, float projectionElevation, String avgLatitude, HttpCallback callBack) {
        // The float fields are converted with String.valueOf(float), which gives about seven
        // significant digits and switches to exponent form at ten million. For example,
        // 4512345.678f is stored as 4512345.5 and 10000000f is sent as "1.0E7". centralMeridian
        // and avgLatitude are Strings wrapped in String.valueOf, so a null there becomes "null".
        Map<String, String> map = new HashMap<>();
        map.put("workzoneId", String.valueOf(workzoneId));
        map.put("projectId", String.valueOf(projectId));
        map.put("bidId", String.valueOf(bidId));
        map.put("machineId", String.valueOf(machineId));
        map.put("projectionType", String.valueOf(projectionType));
        map.put("centralMeridian", String.valueOf(centralMeridian));
        map.put("eastConstant", String.valueOf(eastConstant));
        map.put("northConstant", String.valueOf(northConstant));
        map.put("zoomRatio", String.valueOf(zoomRatio));
        map.put("isZone", String.valueOf(isZone));
        map.put("isNorthVertical", String.valueOf(isNorthVertical));
        map.put("isEastHorizontal", String.valueOf(isEastHorizontal));
        map.put("projectionElevation", String.valueOf(projectionElevation));
        map.put("avgLatitude", String.valueOf(avgLatitude));
        HttpWrapper httpWrapper = new HttpWrapper(3);
        httpWrapper.setUrl("basic/coordinate/addProjection");
        httpWrapper.setMap(map);
        request(httpWrapper, callBack);
    }

    /**
     * Reads back the projection parameters for one work zone, using the same single-key shape as
     * GetEllipsoid.
     */
    public void GetProjection(String workzoneId, HttpCallback callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("workzoneId", workzoneId);

        HttpWrapper httpWrapper = new HttpWrapper(2);
        httpWrapper.setUrl("basic/coordinate/getProjection");
        httpWrapper.setMap(map);
        request(httpWrapper, callBack);
    }

    //十四参数
    public void addEllipsoidConvert(String workzoneId, String projectId, String bidId, String machineId, float ellipsoidType, float xTranslation, float yTranslation, float zTranslation,
                                    float xRotate, float yRotate, float zRotate, float scale, HttpCallback callBack) {
        // The ids are Strings passed as given. The seven transform values and even ellipsoidType
        // are floats, so a type of 1 is sent as "1.0" and a rotation of 0.00001f as "1.0E-5".
        Map<String, String> map = new HashMap<>();
        map.put("workzoneId", workzoneId);
        map.put("projectId", projectId);
        map.put("bidId", bidId);
        map.put("machineId", machineId);
        map.put("ellipsoidType", String.valueOf(ellipsoidType));
        map.put("xTranslation", String.valueOf(xTranslation));
        map.put("yTranslation", String.valueOf(yTranslation));
        map.put("zTranslation", String.valueOf(zTranslation));
        map.put("xRotate", String.valueOf(xRotate));
        map.put("yRotate", String.valueOf(yRotate));
        map.put("zRotate", String.valueOf(zRotate));
        map.put("scale", String.valueOf(scale));

        HttpWrapper httpWrapper = new HttpWrapper(2);
        httpWrapper.setUrl("basic/coordinate/addEllipsoidConvert");
        httpWrapper.setMap(map);
        request(httpWrapper, callBack);
    }

    /**
     * Reads back the ellipsoid conversion parameters for one work zone.
     */
    public void getEllipsoidConvert(String workzoneId, HttpCallback callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("workzoneId", workzoneId);

        HttpWrapper httpWrapper = new HttpWrapper(2);
        httpWrapper.setUrl("basic/coordinate/getEllipsoidConvert");
        httpWrapper.setMap(map);
        request(httpWrapper, callBack);
    }

    //四参数
    public void addPlane(String workzoneId, String projectId, String bidId, String machineId, String planType, String xTranslation, String yTranslation, String rotate, String scale,
                         String originNorth, String originEast, HttpCallback callBack) {
        // Every argument is a String put in unchanged, so a null stays null and no number
        // formatting happens in this method.
        Map<String, String> map = new HashMap<>();
        map.put("workzoneId", workzoneId);
        map.put("projectId", projectId);
        map.put("bidId", bidId);
        map.put("machineId", machineId);
        map.put("planType", planType);
        map.put("xTranslation", xTranslation);
        map.put("yTranslation", yTranslation);
        map.put("rotate", rotate);
        map.put("scale", scale);
        map.put("originNorth", originNorth);
        map.put("originEast", originEast);

        HttpWrapper httpWrapper = new HttpWrapper(2);
        httpWrapper.setUrl("basic/coordinate/addPlane");
        httpWrapper.setMap(map);
        request(httpWrapper, callBack);
    }

    /**
     * Reads back the plane parameters for one work zone.
     */
    public void getPlane(String workzoneId, HttpCallback callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("workzoneId", workzoneId);

        HttpWrapper httpWrapper = new HttpWrapper(2);
        httpWrapper.setUrl("basic/coordinate/getPlane");
        httpWrapper.setMap(map);
        request(httpWrapper, callBack);
    }

    //地方坐标系参数
    public void addAltitude(String workzoneId, String projectId, String bidId, String machineId, String altitudeType, String paramType, String paramA, String paramB,
                            String paramC, String paramD, String paramE, String paramF, String parmX, String parmY, HttpCallback callBack) {
        // Twelve String parameters are copied unchanged; note that parmX and parmY are sent under
        // the keys paramX and paramY.
        Map<String, String> map = new HashMap<>();
        map.put("workzoneId", workzoneId);
        map.put("projectId", projectId);
        map.put("bidId", bidId);
        map.put("machineId", machineId);
        map.put("altitudeType", altitudeType);
        map.put("paramType", paramType);
        map.put("paramA", paramA);
        map.put("paramB", paramB);
        map.put("paramC", paramC);
        map.put("paramD", paramD);
        map.put("paramE", paramE);
        map.put("paramF", paramF);
        map.put("paramX", parmX);
        map.put("paramY", parmY);

        HttpWrapper httpWrapper = new HttpWrapper(3);
        httpWrapper.setUrl("basic/coordinate/addAltitude");
        httpWrapper.setMap(map);
        request(httpWrapper, callBack);
    }

    /**
     * Reads back the altitude parameters for one work zone.
     */
    public void getAltitude(String workzoneId, HttpCallback callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("workzoneId", workzoneId);

        HttpWrapper httpWrapper = new HttpWrapper(3);
        httpWrapper.setUrl("basic/coordinate/getAltitude");
        httpWrapper.setMap(map);
        request(httpWrapper, callBack);
    }

    /**
     * Both calibration calls send only the coordId; the add and get variants differ only in their
     * path.
     */
    public void addCalibration(String coordId, HttpCallback callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("coordId", coordId);
        HttpWrapper httpWrapper = new HttpWrapper(2);
        httpWrapper.setUrl("basic/coordinate/addCalibration");
        httpWrapper.setMap(map);
        request(httpWrapper, callBack);
    }

    /**
     * Read counterpart of addCalibration, with the same single coordId field.
     */
    public void getCalibration(String coordId, HttpCallback callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("coordId", coordId);
        HttpWrapper httpWrapper = new HttpWrapper(2);
        httpWrapper.setUrl("basic/coordinate/getCalibration");
        httpWrapper.setMap(map);
        request(httpWrapper, callBack);
    }



    /**
     * Sends the cfgServer argument as a JSON body with type "1". An empty map is also set on the
     * wrapper, so no form fields are added.
     */
    public void uploaddevice(String cfgServer, HttpCallback callBack) {
        Map<String, String> map = new HashMap<>();
        HttpWrapper httpWrapper = new HttpWrapper(14);
        httpWrapper.setUrl("/cfgServer/push");
        httpWrapper.setMap(map);
        httpWrapper.setType("1");
        httpWrapper.setJson(cfgServer);
        request(httpWrapper, callBack);
    }

    /**
     * Unlike uploaddevice, no map is set at all; the JSON string and type "2" are the whole
     * payload.
     */
    public void uploadprocess(String data, HttpCallback callBack) {
        HttpWrapper httpWrapper = new HttpWrapper(14);
        httpWrapper.setUrl("/openApis/bp-iot-server/push");
        httpWrapper.setType("2");
        httpWrapper.setJson(data);
        request(httpWrapper, callBack);
    }

    /**
     * Posts to the same path as uploadprocess; only the type value "3" tells the two calls apart.
     */
    public void uploadResult(String data, HttpCallback callBack) {
        HttpWrapper httpWrapper = new HttpWrapper(14);
        httpWrapper.setUrl("/openApis/bp-iot-server/push");
        httpWrapper.setJson(data);
        httpWrapper.setType("3");
        request(httpWrapper, callBack);
    }
}
