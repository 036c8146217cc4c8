/*
 * Declares only string constants, with no methods and no changing state; other code reads them.
 * Most are key names for settings, grouped by device or feature: serial port, baud rate, channel
 * ("Trans"), vendor ("Type") and enable switches. The rest are ready values, such as default
 * device paths, rates, projection settings and reference-ellipsoid figures. These values are held
 * as text and must be parsed to be used as numbers. A DEFAULT_ name usually holds the value for
 * the key whose constant has the same name without that prefix.
 */
package com.tj.cn.commonutils.utils;

/**
 * Every field is static final. Those set from a string literal are compile-time constants that
 * Java copies into each class that uses them, so after changing one, recompile its users or they
 * keep the old text.
 */
public class Config {
    //存储参数名称
    public static final String DEFAULT_TRUE = Boolean.TRUE.toString();
    /**
     * DEFAULT_TRUE and DEFAULT_FALSE hold "true" and "false" through Boolean.toString(). Because
     * they are set by a method call, they are not compile-time constants, so unlike the literal
     * fields they cannot serve as switch case labels.
     */
    public static final String DEFAULT_FALSE = Boolean.FALSE.toString();
    /**
     * The first octet, 239, falls in the 224–239 range used for IPv4 multicast, which a multicast
     * group address needs. The port beside it is text and gives 9999 once parsed.
     */
    public static final String DEFAULT_MULIT_SYS_BROADCAST_IP = "239.5.6.7"; //多系统广播组播IP
    public static final String DEFAULT_MULIT_SYS_BROADCAST_PORT = "9999"; //多系统广播组播端口
    public static final String DEFAULT_ZERO = "0";
    public static final String DEFAULT_ONE = "1";
    public static final String DEFAULT_EMPTY = "";
    /**
     * Milliseconds held as text: parsed, "1000" gives one output per second, and "500" would give
     * two.
     */
    public static final String DEFAULT_INTERVAL = "1000"; //默认数据输出间隔时间（单位：毫秒）
    public static final String DEFAULT_SCALE = "1";
    /**
     * DEFAULT_SCALE "1" leaves projected distances unchanged, while the UTM central-meridian
     * factor 0.9996 shrinks them: 1000 m along the central meridian becomes 999.6 m on the grid.
     */
    public static final String UTM_SCALE = "0.9996";
    /**
     * Default value for the key PROJ_CENTER ("proj_cenmeridian") further down.
     */
    public static final String DEFAULT_PROJ_CENTER = "108"; //默认中央经线
    /**
     * Added to the projected coordinate so that points west of the central meridian stay positive:
     * a point 12000 m west gives −12000 + 500000 = 488000. It is the default for the key
     * PROJ_CONSTANT_Y.
     */
    public static final String DEFAULT_PROJ_CONSTANT_Y = "500000"; //默认纵坐标加常数
    /**
     * Device-file path and bits per second in text form. RADIO_SERIALPORT and RADIO_BANDRATE
     * further down are the keys these two defaults belong to.
     */
    public static final String DEFAULT_RADIO_SERIALPORT = "/dev/ttymxc4"; //默认数传接口
    public static final String DEFAULT_RADIO_BANDRATE = "38400"; //默认数传波特率

    /**
     * Default for the upload link keyed by TRANS_SERIALPORT and TRANS_BANDRATE just below; its
     * rate equals the radio default, 38400.
     */
    public static final String DEFAULT_TRANS_SERIALPORT = "/dev/ttyxRUSB1"; //默认上传接口
    public static final String DEFAULT_TRANS_BANDRATE = "38400"; //默认上传波特率

    /**
     * Key lookups by string match the text exactly, so case and spelling must stay as written
     * ("transportname", "transbandrate"), whatever the constant is called.
     */
    public static final String TRANS_SERIALPORT = "transportname";
    public static final String TRANS_BANDRATE = "transbandrate";
    public static final String TRANS_TRANS = "transTrans";

    /**
     * Defaults for the keys GNSS_SERIALPORT and GNSS_BAUDRATE/GNSS_BANDRATE further down.
     */
    public static final String DEFAULT_GNSS_BANDRATE = "300"; //默认GNSS波特率
    public static final String DEFAULT_GNSS_SERIALPORT = "/dev/ttymxc2";

    /**
     * A CAN bus bit rate in bits per second, kept as text like the serial rates.
     */
    public static final String DEFAULT_CAN_BANDRATE = "250000";  //默认CAN波特率

    /**
     * Each device group repeats one pattern: a port key, a rate key, a channel ("Trans") key and a
     * vendor ("Type") key, then device-specific extras. The key texts mix case freely
     * (CANPortName, canTrans).
     */
    public static final String CAN_SERIALPORT = "CANPortName";  //CAN接口
    public static final String CAN_BAUDRATE = "CANBaudRate";  //CAN波特率
    public static final String CAN_TRANS = "canTrans";  //CAN通道
    public static final String CAN_TYPE = "canType";  //CAN厂家

    public static final String DIFF_SERIALPORT = "diffSerialName";  //差分接口
    public static final String DIFF_TYPE = "diffType";
    /**
     * The key text is spelled "diffBadurate". Java checks only the constant name, not the text, so
     * a misspelt text raises no compile error.
     */
    public static final String DIFF_BAUDRATE = "diffBadurate";
    public static final String DIFF_USER = "diffUser";
    public static final String DIFF_PWD = "diffPwd";
    public static final String DIFF_MOUNT = "diffMountPoint";
    public static final String DIFF_TRANS = "diffTrans";

    /**
     * Besides port, rate and channel, the encoder group adds a bus node address, a unit, an active
     * flag, a base value and three terrain factors. The terrain keys (eetterrain_…, et_terrain_…)
     * follow a different naming scheme from the rest of the group.
     */
    public static final String ENCODER_SERIALPORT = "encoderPortName";  //ENCODER接口
    public static final String ENCODER_BAUDRATE = "encoderBaudRate";  //ENCODER波特率
    public static final String ENCODER_SERIALTYPE = "encoderSerialType";  //ENCODER串口类型
    public static final String ENCODER_TRANS = "encoderTrans";  //ENCODER通道
    public static final String ENCODER_ADDRESS = "encoderAddress";  //ENCODER节点
    public static final String ENCODER_TYPE = "encoderType";  //ENCODER厂家
    public static final String ENCODER_UNIT = "encoderUnit";  //ENCODER单位
    public static final String ENCODER_ACTIVE = "encoderActive";  //ENCODER是否生效
    public static final String ENCODER_BASE = "encoderBase";  //编码器基数
    public static final String ENCODER_ELEVATION = "eetterrain_elevation";  //高程基质
    public static final String ENCODER_CLEARANCE = "et_terrain_clearance";  //标高系数
    public static final String ENCODER_RUNOFSTEEL = "eetterrain_runofsteel";  //管道头脚沉降量

    /**
     * The PULL, TJS, ELECTRIC and ANGLE groups each carry a *_TARGET key for the target they are
     * bound to, according to their comments.
     */
    public static final String PULL_SERIALPORT = "PULLPortName";  //牵引系数接口
    public static final String PULL_BAUDRATE = "PULLBaudRate";  //牵引系数波特率
    public static final String PULL_TRANS = "pullTrans";  //牵引系数通道
    public static final String PULL_TYPE = "pullType";  //牵引系数厂家
    public static final String PULL_TARGET = "PULLTarget";  //牵引系数绑定目标
    /**
     * TARGET_SPEED and TARGET_COUNT map to "SpeedCount" and "PassCount". The names and texts
     * differ, so search for both forms when tracing where they are used.
     */
    public static final String TARGET_SPEED = "SpeedCount";  //速度系数
    public static final String TARGET_COUNT = "PassCount";

    public static final String TJS_SERIALPORT = "TJSPortName";  //电子皮尺接口
    public static final String TJS_BAUDRATE = "TJSBaudRate";  //电子皮尺波特率
    public static final String TJS_TRANS = "tjsTrans";  //电子皮尺通道
    public static final String TJS_TYPE = "tjsType";  //电子皮尺厂家
    public static final String TJS_TARGET = "TJSTarget";  //电子皮尺绑定目标

    /**
     * The Hall group adds segment parameters (hallBlock) and ring direction (hallCw) to the usual
     * port, rate, channel and vendor keys.
     */
    public static final String HALL_SERIALPORT = "hallSerial";  //霍尔接口
    public static final String HALL_BAUDRATE = "hallBaudrate";  //霍尔波特率
    public static final String HALL_TRANS = "hallTrans";  //霍尔通道
    public static final String HALL_TYPE = "hallType";  //霍尔厂家
    public static final String HALL_BLOCK = "hallBlock";  //管片参数
    public static final String HALL_CW = "hallCw";  //环片方向

    /**
     * The largest device group: besides the common keys it holds threshold, model, length, nature,
     * form, warning and work keys. ELECTRIC_THRESHOLD's text uses an underscore
     * ("ELECTRIC_threshold"), unlike its neighbours.
     */
    public static final String ELECTRIC_SERIALPORT = "ELECTRICPortName";  //乙方自供接口
    public static final String ELECTRIC_BAUDRATE = "ELECTRICBaudRate";  //乙方自供波特率
    public static final String ELECTRIC_TRANS = "electricTrans";  //乙方自供通道
    public static final String ELECTRIC_TYPE = "electricType";  //乙方自供厂家
    public static final String ELECTRIC_TARGET = "ELECTRICTarget";  //乙方自供绑定目标
    public static final String ELECTRIC_THRESHOLD = "ELECTRIC_threshold";  //乙方自供阈值
    public static final String ELECTRIC_TYPE_NUMBER = "electricTypeNumber";  //乙方自供型号
    public static final String ELECTRIC_LENGTH = "electriclength";  //乙方自供长度
    public static final String ELECTRIC_PATTERN = "electricpattern";  //乙方自供性质
    public static final String ELECTRIC_HYDRAULIC = "electrichydraulic";  //乙方自供型式
    public static final String ELECTRIC_WARNING = "electricWarning";
    public static final String ELECTRIC_WORK = "electricWork";

    /**
     * Projection settings: type, central meridian, two coordinate constants, scale, average
     * latitude, ellipsoid height and standard parallel. DEFAULT_PROJ_CENTER,
     * DEFAULT_PROJ_CONSTANT_Y and DEFAULT_SCALE/UTM_SCALE above are values of the matching kind.
     */
    public static final String PROJ_TYPE = "projtype";  //坐标类型
    public static final String PROJ_CENTER = "proj_cenmeridian";  //中央经线
    public static final String PROJ_CONSTANT_X = "proj_xconstant";  //横坐标加常数
    public static final String PROJ_CONSTANT_Y = "proj_yconstant";  //纵坐标加常数
    public static final String PROJ_SCALE = "proj_scale";  //投影比例尺
    public static final String PROJ_AVG_LAT = "proj_avglat";  //高斯正形投影平均纬度
    public static final String PROJ_HIGHT = "proj_hight";  //大地高
    public static final String PROJ_STANDARD_PARALLEL = "proj_standardparallel";  //标准纬线
    /**
     * Two antenna-height keys with identical comments; their texts differ only by a trailing 2.
     */
    public static final String ANTENNA_HEIGHT = "antennaheight";  //天线高度
    public static final String ANTENNA_HEIGHT2 = "antennaheight2";  //天线高度
    public static final String OFFSETDATA = "offsetdata";//偏移量

    /**
     * These three keys head the groups below: seven_* for PARAM_SEVEN, four_* for PARAM_FOUR and
     * abpar_* for PARAM_AB.
     */
    public static final String PARAM_SEVEN = "bsevenpar";  //7参数
    public static final String PARAM_FOUR = "bfourpar";  //4参数
    public static final String PARAM_AB = "babpar";  //Ab参数

    /**
     * A seven-parameter datum shift: three translations, three rotations about the axes and one
     * scale correction.
     */
    public static final String PARAM7_TRANS_X = "seven_xtranslation";  //X平移量
    public static final String PARAM7_TRANS_Y = "seven_ytranslation";  //Y平移量
    public static final String PARAM7_TRANS_Z = "seven_ztranslation";  //Z平移量
    public static final String PARAM7_ROTATE_X = "seven_xrotate";  //X旋转量
    public static final String PARAM7_ROTATE_Y = "seven_yrotate";  //Y旋转量
    public static final String PARAM7_ROTATE_Z = "seven_zrotate";  //Z旋转量
    public static final String PARAM7_SCALE = "seven_scale";  //比例尺差改正量

    /**
     * The four-parameter plane transform has two translations, one rotation and one scale; the
     * rotation key is spelled "four_rotatet".
     */
    public static final String PARAM4_TRANS_X = "four_x0translation";  //X0平移量
    public static final String PARAM4_TRANS_Y = "four_y0translation";  //Y0平移量
    public static final String PARAM4_ROTATE = "four_rotatet";  //旋转量
    public static final String PARAM4_SCALE = "four_scale";  //比例尺差改正量

    public static final String PARAMAB_AX = "abpar_ax";
    public static final String PARAMAB_AY = "abpar_ay";
    public static final String PARAMAB_BX = "abpar_bx";
    public static final String PARAMAB_BY = "abpar_by";
    public static final String PARAMAB_DX = "abpar_dx";
    public static final String PARAMAB_DY = "abpar_dy";
    public static final String PARAMAB_T = "abpar_t";
    public static final String PARAMAB_K = "abpar_k";


    /**
     * The flowmeter has both a mode key ("flowmeterMode") and a model key ("flowmeter_Models").
     * The two texts differ in case and in the underscore, which makes them easy to confuse.
     */
    public static final String FLOWMETER_SERIAL = "flowmeterSerial";  //流量计接口
    public static final String FLOWMETER_TRANS = "flowmeterTrans";  //流量计通道
    public static final String FLOWMETER_BAUDRATE = "flowmeterBaudrate";  //流量计波特率
    public static final String FLOWMETER_ADDRESS = "flowmeterAddress";  //流量计节点
    public static final String FLOWMETER_MODE = "flowmeterMode";  //流量计模式
    public static final String FLOWMETER_MODES = "flowmeter_Models";  //流量计型号
    public static final String FLOWMETER_ACTIVE = "flowmeterActive";  //流量计是否生效
    public static final String FLOWMETER_TYPE = "flowmeterType";  //流量计厂家
    public static final String FLOWMETER_RANKS = "flowmeterRanks";  //流量计等级

    /**
     * The pressure-pump keys all start with "pressurepump"; only the threshold key joins its
     * suffix with an underscore.
     */
    public static final String PRESSURE_SERIAL = "pressurepumpSerial";  //压力泵接口
    public static final String PRESSURE_TRANS = "pressurepumpTrans";  //压力泵通道
    public static final String PRESSURE_BAUDRATE = "pressurepumpBaudrate";  //压力泵波特率
    public static final String PRESSURE_ADDRESS = "pressurepumpAddress";  //压力泵节点
    public static final String PRESSURE_ACTIVE = "pressurepumpActive";  //压力泵是否生效
    public static final String PRESSURE_TYPE = "pressurepumpType";  //压力泵厂家
    public static final String PRESSURE_EXPANSIONSPRAY = "pressurepumpExpansionspray";
    public static final String PRESSURE_SIDEPANEL = "pressurepumpSidepanel";
    public static final String PRESSURE_THRESHOLD = "pressurepump_threshold";

    /**
     * Keys beginning with "buse" hold enable switches, according to their comments. Each sensor
     * block from here on opens with one: buseTension, buseEncodedTransducer, buseVoice,
     * buseBiaxialInclination and buseCanInclination.
     */
    public static final String TENSION_SENSOR = "buseTension";  //张力扭矩传感器是否启用
    public static final String TENSION_SERIALPORT = "encodedTensionBandRate";  //张力扭矩传感器接口
    public static final String TENSION_SERIALNAME = "encodedTensionPortName";  //张力扭矩传感器串口类型
    /**
     * The tension sensor and the four-in-one transducer have IP and port keys as well as serial
     * keys, so both kinds of connection setting exist for them.
     */
    public static final String TENSION_IP = "encodedTensionIp";  //张力扭矩传感器IP地址
    public static final String TENSION_PORT = "encodedTensionPort";  //张力扭矩传感器端口号
    public static final String TENSION_TYPE = "tensionType";
    public static final String TENSION_HEAVYBOB = "tensionHeavyBob";
    public static final String TENSION_EMPTYHOOK = "tensionEmptyHook";

    public static final String ENCODEDTRANSDUCER_SENSOR = "buseEncodedTransducer";  //四码合一是否启用
    public static final String ENCODEDTRANSDUCER_SERIALPORT = "encodedTransducerPortName";  //四码合一接口
    public static final String ENCODEDTRANSDUCER_IP = "encodedTransducerIp";  //四码合一IP
    public static final String ENCODEDTRANSDUCER_PORT = "encodedTransducerPort";  //四码合一端口
    public static final String ENCODEDTRANSDUCER_BAUDRATE = "encodedTransducerBandRate";  //四码合一波特率
    public static final String ENCODEDTRANSDUCER_MODEL = "encodedTransducerModel";  //四码合一模式

    public static final String VOICE_SENSOR = "buseVoice";  //音箱是否启用
    public static final String VOICE_BAUDRATE = "VoiceBandRate";  //音箱波特率
    public static final String VOICE_SERIALPORT = "VoicePortName";  //音箱接口
    public static final String VOICE_TYPE = "VoiceType";  //音箱厂家

    /**
     * The X and Y keys are per-axis settings of the dual-axis inclinometer.
     */
    public static final String BIAXIALINCLINATION_SENSOR = "buseBiaxialInclination";  //双轴倾角传感器是否启用
    public static final String BIAXIALINCLINATION_SERIALPORT = "biaxialInclinationPortName";  //双轴倾角传感器接口
    public static final String BIAXIALINCLINATION_BAUDRATE = "biaxialInclinationBandRate";  //双轴倾角传感器波特率
    public static final String BIAXIALINCLINATION_TYPE = "biaxialInclinationType";  //双轴倾角传感器厂家
    public static final String BIAXIALINCLINATION_X = "biaxialInclinationX";
    public static final String BIAXIALINCLINATION_Y = "biaxialInclinationY";

    public static final String CANINCLINATION_SENSOR = "buseCanInclination";  //CAN倾角传感器是否启用
    public static final String CANINCLINATION_SERIALPORT = "canInclinationPortName";  //CAN倾角传感器接口
    public static final String CANINCLINATION_BAUDRATE = "canInclinationBandRate";  //CAN倾角传感器波特率

    public static final String CAMERA_TYPE = "cameraType";

    /**
     * The value key is "flowTargetValue", while its switch IS_TARGET_HOLDI further down maps to
     * "buseElectricWarn"; the two texts share no common part.
     */
    public static final String TARGET_HOLDI = "flowTargetValue";   //靶心值

    public static final String WATERPRE_SERIALPORT = "WaterpreName";  //水压传感器接口
    public static final String WATERPRE_TRANS = "WaterpreTrans";  //水压传感器通道
    public static final String WATERPRE_BAUDRATE = "WaterpreBaudRate";  //水压传感器波特率
    public static final String WATERPRE_TYPE = "WaterpreType";  //水压传感器厂家

    /**
     * Angle-sensor mounting is described by three offsets (DX, DY, DZ), three rotation errors
     * about X, Y and Z (GX to GZ) and three translation errors (XX to XZ). Filter, offset,
     * mode-switch and target keys complete the group.
     */
    public static final String ANGLE_SERIALPORT = "ANGLEPortName";  //角度传感器接口
    public static final String ANGLE_TRANS = "angleTrans";  //角度传感器通道
    public static final String ANGLE_BAUDRATE = "ANGLEBaudRate";  //角度传感器波特率
    public static final String ANGLE_TYPE = "angleType";  //角度传感器厂家
    public static final String ANGLE_ADDRESS = "angleAddress";  //角度传感器节点
    public static final String ANGLE_ACTIVE = "angleActive";  //角度传感器是否生效
    public static final String ANGLE_DX = "angleDX";  //角度传感器坐标系X
    public static final String ANGLE_DY = "angleDY";  //角度传感器坐标系Y
    public static final String ANGLE_DZ = "angleDZ";  //角度传感器坐标系Z
    public static final String ANGLE_GX = "angleGX";  //角度传感器车体安装误差旋转角绕X轴旋转
    public static final String ANGLE_GY = "angleGY";  //角度传感器车体安装误差旋转角绕Y轴旋转
    public static final String ANGLE_GZ = "angleGZ";  //角度传感器车体安装误差旋转角绕Z轴旋转
    public static final String ANGLE_FILTER = "angleFilter";  //角度传感器滤波
    public static final String ANGLE_XX = "angleXX";  //角度传感器车体安装误差平移参数X轴平移
    public static final String ANGLE_XY = "angleXY";  //角度传感器车体安装误差平移参数Y轴平移
    public static final String ANGLE_XZ = "angleXZ";  //角度传感器车体安装误差平移参数Z轴平移
    /**
     * ANGLEOFFSET and ANGLEMODEL lack the underscore used by the other ANGLE_ names; their texts
     * are "angleOffset" and "buseAngleModel".
     */
    public static final String ANGLEOFFSET="angleOffset";//角度偏差
    public static final String ANGLEMODEL="buseAngleModel";//禁用开启角度模式
    public static final String ANGLE_TARGET="ANGLETarget";//角度传感器绑定目标

    public static final String GNSS_SERIALPORT = "gnssportname";  //gnss接口
    public static final String GNSS_TRANS = "gnssTrans";  //gnss通道
    /**
     * GNSS_BAUDRATE and GNSS_BANDRATE hold the same text, "gnssbandrate", so both names read and
     * write one setting.
     */
    public static final String GNSS_BAUDRATE = "gnssbandrate";
    public static final String GNSS_BANDRATE = "gnssbandrate";
    public static final String GNSS_TYPE = "gnsstype";  //gnss类型
    public static final String GNSS_ANTENNA = "gnssantenna";   //基准站天线切换
    public static final String GNSS_ALTSYSTEM = "gnssaltSystem";

    /**
     * Radio link keys; RADIO_TYPE's text is "radiotypt".
     */
    public static final String RADIO_SERIALPORT = "radioportname";  //数传接口
    public static final String RADIO_TRANS = "radioTrans";  //数传通道
    public static final String RADIO_BANDRATE = "radiobandrate";
    public static final String RADIO_TYPE = "radiotypt";  //数传类型
    /**
     * CORS account settings: IP, port, user, password and mount point, each under its own key.
     */
    public static final String RADIO_CORS_IP = "corsIp";  //cors账号IP
    public static final String RADIO_CORS_PORT = "corsPort";  //cors账号端口号
    public static final String RADIO_CORS_USER = "corsUser";  //cors账号用户名
    public static final String RADIO_CORS_PWD = "corsPwd";  //cors账号密码
    public static final String RADIO_CORS_MOUNT = "corsMountPoint";  //cors账号载波
    public static final String RADIO_NET_IP = "netIp";  //配置区域账号IP
    public static final String RADIO_NET_PORT = "netPort";  //配置区域账号端口号
    /**
     * Key for the simulation file path; the matching switch is SIMULATED ("buseSimulation")
     * further down.
     */
    public static final String SIMULATED_PATH = "simulationPath";  //模拟文件存放路径

    /**
     * Upload server settings. UPLOAD_IP's text is "serveripport", yet UPLOAD_PORT has its own key,
     * "serverport".
     */
    public static final String UPLOAD_SERIALPORT = "uploadSerial";  //上传接口
    public static final String UPLOAD_TRANS = "uploadTrans";  //上传通道
    public static final String UPLOAD_BAUDRATE = "uploadBaudrate";  //上传波特率
    public static final String UPLOAD_DEVICE = "deviceNumber";  //上传设备号
    public static final String UPLOAD_USER = "userName";  //上传用户名
    public static final String UPLOAD_PWD = "password";  //上传密码
    public static final String UPLOAD_IP = "serveripport";  //上传服务器IP地址
    public static final String UPLOAD_PORT = "serverport";  //上传服务器端口号
    public static final String UPLOAD_ADDRESS = "serveraddress";
    /**
     * The topic, client id and last-will keys configure an MQTT session. A last-will message is
     * what the broker publishes on the client's behalf if it drops without a clean disconnect.
     */
    public static final String UPLOAD_MQTT_TOPIC = "servertopic";  //上传服务器MQTT主题
    public static final String UPLOAD_MQTT_CLIENT = "serverclientid";  //上传服务器MQTT客户端ID
    public static final String UPLOAD_MQTT_LWT = "serverlwt";  //上传服务器MQTT遗嘱消息

    /**
     * IP and port of the single-item download server, whose on/off switch is
     * SERVER_DOWNLOAD_MATERIAL.
     */
    public static final String DOWNLOAD_MATERIAL_IP = "downloadipport";  //单项下载IP地址
    public static final String DOWNLOAD_MATERIAL_PORT = "downloadport";  //单项下载端口号

    /**
     * IoT platform identity: product id, device name and device pre-shared key, each under a
     * separate key.
     */
    public static final String IOT_SERIALPORT = "iotSerialName";  //物联网接口
    public static final String IOT_TRANS = "iotTrans";  //物联网通道
    public static final String IOT_BAUDRATE = "iotBadurate";  //物联网波特率
    public static final String IOT_PRODUCTID = "iotProductId";  //物联网产品ID
    public static final String IOT_DEVICENAME = "iotDeviceName";  //物联网设备名称
    public static final String IOT_DEVICEPSK = "iotDevicePsk";  //物联网设备密钥

    /**
     * Drill-speed alarm settings: a switch, an alarm value and a filter value.
     */
    public static final String DRILLSPEED_WARN = "buseDrillSpeedWarn";  //钻机速度报警使能
    public static final String DRILLSPEEDVALUE_WARN = "drillSpeedWarnValue";  //钻机速度报警值
    public static final String DRILLSPEEDFILTER_WARN = "drillSpeedWarnFilter";  //钻机速度过滤值

    /**
     * The _TYPE keys for NET_RADIO and SERVER_UPLOAD are formed by appending "_type" to the
     * switch's text.
     */
    public static final String NET_RADIO = "buseNetRadio";
    public static final String NET_RADIO_TYPE = "buseNetRadio_type";
    public static final String SERVER_UPLOAD = "buseserver";
    public static final String SERVER_UPLOAD_TYPE = "buseserver_type";
    /**
     * SERVER_DOWNLOAD_MATERIAL and UPGRADE share the text "busedownload", so both names read and
     * write one setting.
     */
    public static final String SERVER_DOWNLOAD_MATERIAL = "busedownload";  //单项下载通道开启关闭
    public static final String UPGRADE = "busedownload";
    public static final String IS_TARGET_HOLDI = "buseElectricWarn";

    /**
     * The X, G and D switches pair by letter with the GNSSMODEL_X_*, GNSSMODEL_G_* and
     * GNSSMODEL_D_* calibration keys at the end of the class.
     */
    public static final String GNSSXMODEL = "buseGnssXModel";
    public static final String GNSSGMODEL = "buseGnssGModel";
    public static final String GNSSDMODEL = "buseGnssDModel";
    /**
     * Coordinate correction keys for X, Y and height.
     */
    public static final String COORD_CORRECTION_X = "coord_correction_x";
    public static final String COORD_CORRECTION_Y = "coord_correction_y";
    public static final String COORD_CORRECTION_H = "coord_correction_h";
    /**
     * Three start/end pairs named Base, Middle and Upper. Their constant names are camel case,
     * unlike the rest of the class.
     */
    public static final String BaseLimitStart = "baseLimitStart";
    public static final String BaseLimitEnd = "baseLimitEnd";
    public static final String MiddleLimitStart = "middleLimitStart";
    public static final String MiddleLimitEnd = "middleLimitEnd";
    public static final String UpperLimitStart = "upperLimitStart";
    public static final String UpperLimitEnd = "upperLimitEnd";
    /**
     * SIMULATED, AUTOCAR, AUTODOWNLOAD and AUTOSTRATEGY follow the "buse" switch pattern.
     */
    public static final String SIMULATED = "buseSimulation";
    public static final String AUTOCAR = "buseAutoCar";
    public static final String AUTODOWNLOAD = "buseAutoDownload";
    public static final String AUTOSTRATEGY = "buseAutoStrategy";
    public static final String COURSETYPE = "courseType";
    /**
     * General keys with plain lower-case texts. COMPANY ("company") here and CompanyName
     * ("CompanyName") below are distinct settings.
     */
    public static final String USER_INFO = "user_info";
    public static final String COMPANY = "company";
    public static final String ADDRESS = "address";
    public static final String PRODUCE = "produce";
    public static final String PROINT = "proint";
    public static final String CARIP = "carip";
    public static final String CARHORIZONTAL = "carhorizontal";
    public static final String LOCATION = "location";
    public static final String DISTANCE = "distance";
    public static final String DENSITY = "density";
    /**
     * Wheel geometry keys: wheel length, height above ground, and left and right lengths.
     */
    public static final String WHEEL_LEN = "diswheellen";
    public static final String WHEEL_DIS_GROUND = "disgroundhight";
    public static final String WHEEL_LEFT_LEN = "diswheelleftlen";
    public static final String WHEEL_RIGHT_LEN = "diswheelrightlen";
    public static final String NIGHT = "night";
    public static final String WATERRATIO = "waterratio";
    /**
     * Drag-pump port, rate and channel keys, following the device pattern but without a vendor
     * key.
     */
    public static final String DRAGPUMP_SERIAL = "dragpumpSerial";
    public static final String DRAGPUMP_BAUDRATE = "dragpumpBaudrate";
    public static final String DRAGPUMP_TRANS = "dragpumpTrans";
    /**
     * The trailing underscore is part of the text; no other key string in this class ends in one.
     */
    public static final String MATERIAL = "material_";
    public static final String WORKLAYER = "worklayer";
    /**
     * Single-value and work-value key pairs, one pair for the flow and one for the drag-pump flow.
     */
    public static final String FLOW_SINGLEVALUE = "flowSingleValue";
    public static final String FLOW_WORKVALUE = "flowWorkValue";
    public static final String DRAGPUMPFLOW_SINGLEVALUE = "dragpumpflow_singlevalue";
    public static final String DRAGPUMPFLOW_WORKVALUE = "dragpumpflow_workvalue";
    public static final String DesignCementVolume = "DesignCementVolume";

    /**
     * Company and product names in capitalised text, separate from the lower-case COMPANY, ADDRESS
     * and PRODUCE keys above.
     */
    public static final String CompanyName = "CompanyName";
    public static final String CompanyAddress = "CompanyAddress";
    public static final String ProduceName = "ProduceName";
    public static final String HORIZONTION = "horizontion";  //隧道机水平
    /**
     * Two account sets whose keys share the suffixes Sn, As and Ak; only the SDKCORS set adds name
     * and password keys.
     */
    public static final String SDKCORS_SN = "sdcCorsSn";
    public static final String SDKCORS_AS = "sdcCorsAs";
    public static final String SDKCORS_AK = "sdcCorsAk";
    public static final String SDKCORS_NAME = "sdcCorsName";//SDKCORS用户编号
    public static final String SDKCORS_PWD = "sdcCorsPwd";
    public static final String SIXENTS_SN = "sixentsSn";
    public static final String SIXENTS_AS = "sixentsAs";
    public static final String SIXENTS_AK = "sixentsAk";
    public static final String UPGRADE_URL = "downloadUrl";

    //存储参数
    public static final String SDKCORS_TRANS = "sdcCorsTrans";  //SDK_CORS
    /**
     * Channel, port, rate, type and mount keys again come in SDKCORS/SIXENTS pairs, with both rate
     * keys spelled "Badurate".
     */
    public static final String SIXENTS_TRANS = "sixentsTrans";
    public static final String SDKCORS_SERIALPORT = "sdcCorsSerialName";  //SDK_CORS接口
    public static final String SIXENTS_SERIALPORT = "sixentsSerialName";
    public static final String SDKCORS_BAUDRATE = "sdcCorsBadurate";  //SDK_CORS波特率
    public static final String SIXENTS_BAUDRATE = "sixentsBadurate";
    public static final String SDKCORS_TYPE = "sdcCorsType";  //SDK_CORS
    public static final String SIXENTS_TYPE = "sixentsType";
    public static final String SDKCORS_MOUNT = "sdcCorsMountPoint";  //SDK_CORS
    public static final String SIXENTS_MOUNT = "sixentsMountPoint";
    /**
     * Keys for the system link's channel, port and rate.
     */
    public static final String SYS_TRANS = "sysTrans";
    public static final String SYS_SERIALPORT = "sysSerial";
    public static final String SYS_BAUDRATE = "sysBaudrate";

    //测量基质
    public static final String ECLIPSE_A = "ellip_a";
    /**
     * ECLIPSE_A and ECLIPSE_F are keys ("ellip_a", "ellip_f") for the measuring ellipsoid's axis
     * and flattening, and TARGET_ECLIPSE keys the target ellipsoid. The *_A and *_F constants
     * further down are values of that same kind.
     */
    public static final String ECLIPSE_F = "ellip_f";
    //目标基质
    public static final String TARGET_ECLIPSE = "tarellip";

    //卷扬机
    public static final String HOIST_UNIT = "hoistUnit";//卷扬机单位
    /**
     * HOIST_UNIT, HOIST_MAGNIFICATION ("hoistManification") and HOIST_RESOLUTION are keys.
     * HOIST_DEFAULTRESOLUTION is a value, "36", not a key, and pairs by name with
     * HOIST_RESOLUTION.
     */
    public static final String HOIST_MAGNIFICATION = "hoistManification";//卷扬机倍率
    public static final String HOIST_DEFAULTRESOLUTION = "36";//卷扬机默认分辨率
    public static final String HOIST_RESOLUTION = "hoistResolution";//卷扬机分辨率


    //参照椭球体
    public static final String CGCS2000_A = "6378137";
    /**
     * Each _A is a semi-major axis in metres and each _F an inverse flattening, so b = a(1 − 1/F).
     * For CGCS2000, 6378137 × (1 − 1/298.257222101) ≈ 6356752.3 m. CGCS2000_A and WGS84_A share
     * 6378137.
     */
    public static final String CGCS2000_F = "298.257222101";
    public static final String WGS84_A = "6378137";
    public static final String WGS84_F = "298.2572236";
    /**
     * Worked through the same way, BJ54 gives a − b = 6378245 / 298.3 ≈ 21382 m, so b ≈ 6356863 m.
     */
    public static final String BJ54_A = "6378245";
    public static final String BJ54_F = "298.3";
    public static final String XA80_A = "6378140";
    public static final String XA80_F = "298.257";

    //GNSS校准参数
    public static final String GNSSMODEL_X_Y = "gnssModelXY";
    /**
     * Calibration keys for the X model, with matching _G_ and _D_ groups below. Each key text is
     * "gnssModel", then the group letter, then a suffix: Y, H, X, Method or Trans.
     */
    public static final String GNSSMODEL_X_H = "gnssModelXH";
    public static final String GNSSMODEL_X_X = "gnssModelXX";
    public static final String GNSSMODEL_X_METHOD = "gnssModelXMethod";
    public static final String GNSSMODEL_X_TRANS = "gnssModelXTrans";
    public static final String GNSSMODEL_G_Y = "gnssModelGY";
    public static final String GNSSMODEL_G_H = "gnssModelGH";
    public static final String GNSSMODEL_G_X = "gnssModelGX";
    public static final String GNSSMODEL_G_METHOD = "gnssModelGMethod";
    public static final String GNSSMODEL_G_TRANS = "gnssModelGTrans";
    public static final String GNSSMODEL_D_Y = "gnssModelDY";
    public static final String GNSSMODEL_D_H = "gnssModelDH";
    public static final String GNSSMODEL_D_X = "gnssModelDX";
    /**
     * Named MACHINEMODEL_D_L, but its text is "gnssModelDH2", which differs from GNSSMODEL_D_H's
     * text only by the trailing 2.
     */
    public static final String MACHINEMODEL_D_L = "gnssModelDH2";//机械分体b
    public static final String GNSSMODEL_D_METHOD = "gnssModelDMethod";
    public static final String GNSSMODEL_D_TRANS = "gnssModelDTrans";
}
