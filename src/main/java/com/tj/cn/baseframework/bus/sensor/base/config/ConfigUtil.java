/*
 * Keeps device, job and connection settings as string key/value pairs in one CustomProperties
 * object, which belongs to a single shared instance created on first use, and converts them to and
 * from typed values. Each accessor first calls selfCheck and then reads a key with an explicit
 * default or writes a key. Getters parse the stored text into a float, int, boolean or an enum, or
 * build a DeviceConnection, GnssModelSet, Wheel or NtripParam from several keys. Setters convert
 * their arguments with String.valueOf and return what config.setProperty reports. A setter and its
 * getter are linked only by using the same key string.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripParam;
import com.tj.cn.commonutils.utils.Config;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.CourseEnum;
import com.tj.cn.commonutils.vo.DeviceActiveEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * The constructor is private, so only this class creates instances, and both ways of creating one
 * store it in the static instance field.
 */
public class ConfigUtil {
    /**
     * The shared object, created by init or selfCheck on first use. No code here sets it back to
     * null, so once created it is kept for the life of the class.
     */
    private static ConfigUtil instance = null;
    /**
     * Log tag used only when loading the settings fails in the constructor.
     */
    private static final String TAG = "ConfigUtil";

    /**
     * This is the eager way to create the object. It is synchronized on the class, so concurrent
     * calls still build only one ConfigUtil, and calls after the first creation do nothing.
     */
    public static synchronized void init() {
        if (instance == null) {
            instance = new ConfigUtil();
        }
    }

    /**
     * Callers need no set-up order: if init was never called, selfCheck creates the object here
     * before it is returned.
     */
    public static ConfigUtil getInstance() {
        selfCheck();
        return instance;
    }

    /**
     * Uses the same null check and the same class lock as init. Every accessor below calls this
     * first. It only builds an object when none exists and never replaces one that does.
     */
    private static synchronized void selfCheck() {
        if (instance == null) {
            instance = new ConfigUtil();
        }
    }

    //配置文件对象
    public CustomProperties config;

    /***
     * 构造函数
     *
     */
    private ConfigUtil() {
        // config is an instance field and is still null in a newly constructed object, so this
        // branch creates the CustomProperties that load then fills.
        if (config == null) {
            config = new CustomProperties();
        }
        // Any exception from load is caught here, so construction always completes and the
        // instance is kept. Later reads then pass their defaults to whatever config holds after
        // the failed load.
        try {
            config.load();
        } catch (Exception e) {
            // Joining with "" turns an exception that has no message into the text "null" before
            // it is passed to Log.e.
            Log.e(TAG, "" + e.getMessage());
        }
    }



    /**
     * Stores the text as given, without checking it. getWaterRatio parses it with
     * Float.parseFloat, so "0.45" reads back as 0.45f, while text that is not a number makes the
     * getter throw NumberFormatException.
     */
    public boolean setWaterRatio(String waterratio){
        selfCheck();
        boolean Waterratio=config.setProperty("waterratio",waterratio);
        return Waterratio;
    }
    /**
     * Passes "0" as the default, so an unset ratio parses to 0.0f instead of failing.
     */
    public float getWaterRatio(){
        selfCheck();
        return Float.parseFloat(config.getProperty("waterratio", "0"));
    }

    /**
     * Follows the same pattern as setWaterRatio under the key "density": the string is stored
     * unchecked and parsed only when it is read.
     */
    public boolean setDensity(String density){
        selfCheck();
        boolean Density=config.setProperty("density",density);
        return Density;
    }
    public float getDensity(){
        selfCheck();
        return Float.parseFloat(config.getProperty("density", "0"));
    }

    /**
     * Writes the key "DesignCementVolume". getDesignCementVolume reads it back as a float with "0"
     * as its default.
     */
    public boolean setDesignCementVolume(String density){
        selfCheck();
        boolean Density=config.setProperty("DesignCementVolume",density);
        return Density;
    }
    public float getDesignCementVolume(){
        selfCheck();
        return Float.parseFloat(config.getProperty("DesignCementVolume", "0"));
    }

    /**
     * Reads the key "horizontion". Boolean.parseBoolean returns true only for "true" in any letter
     * case, so any other stored text, including "1", reads as false.
     */
    public boolean getDisplay(){
        selfCheck();
        String horizontion=config.getProperty("horizontion",Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(horizontion);
    }
    /**
     * String.valueOf(boolean) writes exactly "true" or "false", and getDisplay parses either one
     * back without loss.
     */
    public boolean setDisplay(boolean horizontion){
        selfCheck();
        boolean HORIZONTION=config.setProperty("horizontion",String.valueOf(horizontion));
        return HORIZONTION;
    }
    public boolean setNight(boolean isNight){
        selfCheck();
        boolean NIGHT=config.setProperty("night",String.valueOf(isNight));
        return NIGHT;
    }
    /**
     * The default is Config.DEFAULT_FALSE, and that text also goes through Boolean.parseBoolean
     * when the key is absent.
     */
    public boolean getNight(){
        selfCheck();
        String isNight=config.getProperty("night",Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isNight);
    }
    /**
     * Returns the raw text without parsing it, so any string given to setServerUpload comes back
     * unchanged. "0" is passed as the default.
     */
    public String getServerUpload(){
        selfCheck();
        return config.getProperty("buseserver", "0");
    }
    /**
     * String.valueOf on a String argument only changes a null argument into the text "null"; any
     * other string is stored exactly as given.
     */
    public boolean setServerUpload(String upload){
        selfCheck();
        boolean SERVER_UPLOAD=config.setProperty("buseserver",String.valueOf(upload));
        return SERVER_UPLOAD;
    }
    /**
     * Like getServerUpload, returns the raw text with "0" as the default. Any meaning of the value
     * is decided by the caller.
     */
    public String getAutoDownload(){
        selfCheck();
        return config.getProperty("buseAutoDownload", "0");
    }
    /**
     * Writes "buseAutoDownload". A null argument becomes "null" through String.valueOf.
     */
    public boolean setAutoDownload(String autodownload){
        selfCheck();
        boolean AUTODOWNLOAD=config.setProperty("buseAutoDownload",String.valueOf(autodownload));
        return AUTODOWNLOAD;
    }
    /**
     * Returns the raw text of "buseAutoCar" without parsing it.
     */
    public String getAutoCar(){
        selfCheck();
        return config.getProperty("buseAutoCar", "0");
    }
    /**
     * Writes the given text to "buseAutoCar", which getAutoCar returns as it is.
     */
    public boolean setAutoCar(String autodownload){
        selfCheck();
        boolean AUTOCAR=config.setProperty("buseAutoCar",String.valueOf(autodownload));
        return AUTOCAR;
    }
    /**
     * Unlike getAutoDownload and getAutoCar, this key is parsed as a boolean:
     * setAutoStrategy(true) stores "true", which reads back as true.
     */
    public boolean getAutoStrategy(){
        selfCheck();
        String isAuto=config.getProperty("buseAutoStrategy",Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isAuto);
    }
    public boolean setAutoStrategy(boolean auto){
        selfCheck();
        boolean AUTOSTRATEGY=config.setProperty("buseAutoStrategy",String.valueOf(auto));
        return AUTOSTRATEGY;
    }

    /**
     * Reads "buseGnssDModel" as a boolean, while setDGnssMoudle takes a String. Only text equal to
     * "true", ignoring case, reads back as true, so a stored "1" gives false.
     */
    public boolean getDGnssMoudle(){
        selfCheck();
        String isOpenGnssModle=config.getProperty("buseGnssDModel",Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isOpenGnssModle);
    }
    /**
     * Writes the text to "buseGnssDModel". A null argument is stored as "null", which
     * getDGnssMoudle reads as false.
     */
    public boolean setDGnssMoudle(String gnssmoudle){
        selfCheck();
        boolean GNSSMODEL=config.setProperty("buseGnssDModel",String.valueOf(gnssmoudle));
        return GNSSMODEL;
    }

    /**
     * Uses the same boolean parsing as getDGnssMoudle, on the key "buseGnssXModel".
     */
    public boolean getXGnssMoudle(){
        selfCheck();
        String isOpenGnssModle=config.getProperty("buseGnssXModel",Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isOpenGnssModle);
    }
    /**
     * Writes "buseGnssXModel". Only "true" in any case turns getXGnssMoudle on.
     */
    public boolean setXGnssMoudle(String gnssmoudle){
        selfCheck();
        boolean GNSSMODEL=config.setProperty("buseGnssXModel",String.valueOf(gnssmoudle));
        return GNSSMODEL;
    }

    /**
     * Uses the same boolean parsing as the D and X versions, on "buseGnssGModel".
     */
    public boolean getGGnssMoudle(){
        selfCheck();
        String isOpenGnssModle=config.getProperty("buseGnssGModel",Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isOpenGnssModle);
    }
    public boolean setGGnssMoudle(String gnssmoudle){
        selfCheck();
        boolean GNSSMODEL=config.setProperty("buseGnssGModel",String.valueOf(gnssmoudle));
        return GNSSMODEL;
    }

    /**
     * Returns the stored text with "0" as the default. Neither this getter nor its setter parses
     * the value.
     */
    public String getBuseAngleModel(){
        selfCheck();
        return config.getProperty("buseAngleModel", "0");
    }
    public boolean setBuseAngleModel(String buseAngleModel){
        selfCheck();
        boolean ANGLEMODEL=config.setProperty("buseAngleModel",String.valueOf(buseAngleModel));
        return ANGLEMODEL;
    }

    /**
     * Returns the offset as stored text with "0" as the default. No numeric check is made here or
     * in setAngleOffset.
     */
    public String getAngleOffset(){
        selfCheck();
        return config.getProperty("angleOffset", "0");
    }
    public boolean setAngleOffset(String angleOffset){
        selfCheck();
        boolean ANGLEOFFSET=config.setProperty("angleOffset",String.valueOf(angleOffset));
        return ANGLEOFFSET;
    }

    /**
     * Parses the stored text with Integer.parseInt and passes it to CourseEnum.fromInt. Text that
     * setCourseType wrote always parses, but a stored value that is not an integer throws
     * NumberFormatException.
     */
    public CourseEnum getCourseType(){
        selfCheck();
        String course=config.getProperty("courseType", "0");
        return  CourseEnum.fromInt(Integer.parseInt(course));
    }
    /**
     * Stores the int as decimal text, so 2 becomes "2" and reads back as 2 in getCourseType.
     */
    public boolean setCourseType(int course){
        selfCheck();
        boolean COURSETYPE=config.setProperty("courseType",String.valueOf(course));
        return COURSETYPE;
    }

    /**
     * Reads six keys, each with default "1". Method and trans go through Integer.parseInt, and X,
     * Y, H and H2 go through Float.valueOf. With nothing stored, the result has method 1, trans 1
     * and all four coordinates equal to 1.0f.
     */
    public GnssModelSet getGnssMoudleDSet(){
        selfCheck();
        String gnssModelMethod=config.getProperty("gnssModelDMethod","1");
        String gnssModelTrans=config.getProperty("gnssModelDTrans","1");
        String gnssModelX=config.getProperty("gnssModelDX","1");
        String gnssModelY=config.getProperty("gnssModelDY","1");
        String gnssModelH=config.getProperty("gnssModelDH","1");
        String gnssModelH2=config.getProperty("gnssModelDH2","1");
        // A new GnssModelSet is built on every call from the strings just read.
        GnssModelSet gnssModelSet=new GnssModelSet();
        gnssModelSet.setGnssModelMethod(Integer.parseInt(gnssModelMethod));
        gnssModelSet.setGnssModelTrans(Integer.parseInt(gnssModelTrans));
        gnssModelSet.setGnssModelX(Float.valueOf(gnssModelX));
        gnssModelSet.setGnssModelY(Float.valueOf(gnssModelY));
        gnssModelSet.setGnssModelH(Float.valueOf(gnssModelH));
        gnssModelSet.setGnssModelH2(Float.valueOf(gnssModelH2));
        return gnssModelSet;
    }
    /**
     * Writes the six keys that getGnssMoudleDSet reads. The ints are written with
     * String.valueOf(int), so the getter's Integer.parseInt accepts them. The floats become text
     * such as "1.5", or "2.0" for 2f, which Float.valueOf reads back.
     */
    public boolean setGnssModelDSet(int gnssModelMethod,int gnssModelTrans ,float gnssModelX,float gnssModelY, float gnssModelH,float gnssModelH2){
        selfCheck();
        // Each result is kept in its own variable before they are combined, so every setProperty
        // runs even if an earlier one reports false. Chaining the calls themselves with && would
        // stop at the first false.
        boolean GNSSMODEL_METHOD=config.setProperty("gnssModelDMethod",String.valueOf(gnssModelMethod));
        boolean GNSSMODEL_TRANS=config.setProperty("gnssModelDTrans",String.valueOf(gnssModelTrans));
        boolean GNSSMODEL_X=config.setProperty("gnssModelDX",String.valueOf(gnssModelX));
        boolean GNSSMODEL_Y=config.setProperty("gnssModelDY",String.valueOf(gnssModelY));
        boolean GNSSMODEL_H=config.setProperty("gnssModelDH",String.valueOf(gnssModelH));
        boolean MACHINEMODEL_L=config.setProperty("gnssModelDH2",String.valueOf(gnssModelH2));
        // True only when all six writes report true.
        return GNSSMODEL_METHOD&&GNSSMODEL_TRANS&&GNSSMODEL_X&&GNSSMODEL_Y&&GNSSMODEL_H&&MACHINEMODEL_L;
    }

    /**
     * Has the same shape as the D set but reads five keys with the "gnssModelX" prefix. There is
     * no H2 key for this set, so setGnssModelH2 is not called here.
     */
    public GnssModelSet getGnssMoudleXSet(){
        selfCheck();
        String gnssModelMethod=config.getProperty("gnssModelXMethod","1");
        String gnssModelTrans=config.getProperty("gnssModelXTrans","1");
        // The X coordinate of this set is stored under "gnssModelXX": the prefix "gnssModelX"
        // followed by the field letter "X".
        String gnssModelX=config.getProperty("gnssModelXX","1");
        String gnssModelY=config.getProperty("gnssModelXY","1");
        String gnssModelH=config.getProperty("gnssModelXH","1");
        GnssModelSet gnssModelSet=new GnssModelSet();
        gnssModelSet.setGnssModelMethod(Integer.parseInt(gnssModelMethod));
        gnssModelSet.setGnssModelTrans(Integer.parseInt(gnssModelTrans));
        gnssModelSet.setGnssModelX(Float.parseFloat(gnssModelX));
        gnssModelSet.setGnssModelY(Float.parseFloat(gnssModelY));
        gnssModelSet.setGnssModelH(Float.parseFloat(gnssModelH));
        return gnssModelSet;
    }
    /**
     * Makes five writes that match getGnssMoudleXSet. As in the D setter, all of them run before
     * their results are combined.
     */
    public boolean setGnssModelXSet(int gnssModelMethod,int gnssModelTrans ,float gnssModelX,float gnssModelY, float gnssModelH){
        selfCheck();
        boolean GNSSMODEL_METHOD=config.setProperty("gnssModelXMethod",String.valueOf(gnssModelMethod));
        boolean GNSSMODEL_TRANS=config.setProperty("gnssModelXTrans",String.valueOf(gnssModelTrans));
        boolean GNSSMODEL_X=config.setProperty("gnssModelXX",String.valueOf(gnssModelX));
        boolean GNSSMODEL_Y=config.setProperty("gnssModelXY",String.valueOf(gnssModelY));
        boolean GNSSMODEL_H=config.setProperty("gnssModelXH",String.valueOf(gnssModelH));
        return GNSSMODEL_METHOD&&GNSSMODEL_TRANS&&GNSSMODEL_X&&GNSSMODEL_Y&&GNSSMODEL_H;
    }

    /**
     * Uses the same layout as the X set under the "gnssModelG" prefix; for example, height is
     * stored under "gnssModelGH".
     */
    public GnssModelSet getGnssMoudleGSet(){
        selfCheck();
        String gnssModelMethod=config.getProperty("gnssModelGMethod","1");
        String gnssModelTrans=config.getProperty("gnssModelGTrans","1");
        String gnssModelX=config.getProperty("gnssModelGX","1");
        String gnssModelY=config.getProperty("gnssModelGY","1");
        String gnssModelH=config.getProperty("gnssModelGH","1");
        GnssModelSet gnssModelSet=new GnssModelSet();
        gnssModelSet.setGnssModelMethod(Integer.parseInt(gnssModelMethod));
        gnssModelSet.setGnssModelTrans(Integer.parseInt(gnssModelTrans));
        gnssModelSet.setGnssModelX(Float.valueOf(gnssModelX));
        gnssModelSet.setGnssModelY(Float.valueOf(gnssModelY));
        gnssModelSet.setGnssModelH(Float.valueOf(gnssModelH));
        return gnssModelSet;
    }
    /**
     * Writes the five "gnssModelG" keys. String.valueOf(float) always gives text that the getter's
     * Float.valueOf accepts.
     */
    public boolean setGnssModelGSet(int gnssModelMethod,int gnssModelTrans ,float gnssModelX,float gnssModelY, float gnssModelH){
        selfCheck();
        boolean GNSSMODEL_METHOD=config.setProperty("gnssModelGMethod",String.valueOf(gnssModelMethod));
        boolean GNSSMODEL_TRANS=config.setProperty("gnssModelGTrans",String.valueOf(gnssModelTrans));
        boolean GNSSMODEL_X=config.setProperty("gnssModelGX",String.valueOf(gnssModelX));
        boolean GNSSMODEL_Y=config.setProperty("gnssModelGY",String.valueOf(gnssModelY));
        boolean GNSSMODEL_H=config.setProperty("gnssModelGH",String.valueOf(gnssModelH));
        return GNSSMODEL_METHOD&&GNSSMODEL_TRANS&&GNSSMODEL_X&&GNSSMODEL_Y&&GNSSMODEL_H;
    }

    /**
     * Stores trans.getType() as text, and getIotTrans maps it back with DeviceTransEnum.fromInt. A
     * null trans throws NullPointerException before anything is written.
     */
    public boolean setIotTrans(DeviceTransEnum trans){
        selfCheck();
        boolean IOT_TRANS=config.setProperty("iotTrans", String.valueOf(trans.getType()));
        return IOT_TRANS;
    }
    /**
     * When the key is absent, the default "0" reaches DeviceTransEnum.fromInt as 0.
     */
    public DeviceTransEnum getIotTrans(){
        selfCheck();
        String trans=config.getProperty("iotTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }
    /**
     * Writes the device name and baud rate to "iotSerialName" and "iotBadurate", the exact keys
     * getIotSerial reads. Both writes run before their results are combined.
     */
    public boolean setIotSerial(String device, int baudrate){
        selfCheck();
        boolean IOT_SERIALPORT= config.setProperty("iotSerialName",device);
        boolean IOT_BAUDRATE= config.setProperty("iotBadurate",String.valueOf(baudrate));
        return IOT_SERIALPORT&&IOT_BAUDRATE;
    }
    /**
     * The defaults are an empty device name and baud rate "0", so an unconfigured port gives new
     * DeviceConnection("", 0).
     */
    public DeviceConnection getIotSerial(){
        selfCheck();
        String device= config.getProperty("iotSerialName","");
        String baudrate= config.getProperty("iotBadurate","0");
        return new DeviceConnection(device,Integer.parseInt(baudrate));
    }

    /**
     * Passes the string straight to setProperty, without String.valueOf.
     */
    public boolean setIotProductId(String productId){
        selfCheck();
        boolean IOT_PRODUCTID= config.setProperty("iotProductId",productId);
        return IOT_PRODUCTID;
    }

    /**
     * Passes an empty string as the default rather than "0", unlike many text getters in this
     * class.
     */
    public String getIotProductId(){
        selfCheck();
        String productId= config.getProperty("iotProductId","");
        return productId;
    }

    /**
     * Writes "iotDeviceName" as given. getIotDeviceName passes "" as its default.
     */
    public boolean setIotDeviceName(String deviceName){
        selfCheck();
        boolean IOT_DEVICENAME= config.setProperty("iotDeviceName",deviceName);
        return IOT_DEVICENAME;
    }
    public String getIotDeviceName(){
        selfCheck();
        String deviceName= config.getProperty("iotDeviceName","");
        return deviceName;
    }

    /**
     * Stored and read back like the other IoT strings, as plain text under "iotDevicePsk".
     */
    public boolean setIotDevicePsk(String devicePsk){
        selfCheck();
        boolean IOT_DEVICEPSK= config.setProperty("iotDevicePsk",devicePsk);
        return IOT_DEVICEPSK;
    }
    public String getIotDevicePsk(){
        selfCheck();
        String devicePsk= config.getProperty("iotDevicePsk","");
        return devicePsk;
    }
    /**
     * Parses "hallBlock" with Integer.parseInt, default "0". setHallBlock writes an int, so values
     * it stores always parse.
     */
    public int getHallBlock(){
        selfCheck();
        String base = config.getProperty("hallBlock", "0");
        return Integer.parseInt(base);
    }
    /**
     * Writes the int as decimal text for getHallBlock to parse.
     */
    public boolean setHallBlock(int base){
        selfCheck();
        boolean HALL_BLOCK=config.setProperty("hallBlock",String.valueOf(base));
        return HALL_BLOCK;
    }
    /**
     * Parses "hallCw" the same way as getHallBlock, default "0".
     */
    public int getHallCw(){
        selfCheck();
        String cw = config.getProperty("hallCw", "0");
        return Integer.parseInt(cw);
    }
    public boolean setHallCw(int cw){
        selfCheck();
        boolean HALL_CW=config.setProperty("hallCw",String.valueOf(cw));
        return HALL_CW;
    }
    /**
     * 初始化Gnss串口信息
     */
    public DeviceTransEnum getGnssTrans(){
        // Reads "gnssTrans" with default "0" and maps it through DeviceTransEnum.fromInt, the
        // reverse of setGnssTrans storing trans.getType().
        selfCheck();
        String trans=config.getProperty("gnssTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }
    /**
     * A null trans throws NullPointerException at trans.getType(), before any write.
     */
    public boolean setGnssTrans(DeviceTransEnum trans){
        selfCheck();
        boolean GNSS_TRANS=config.setProperty("gnssTrans", String.valueOf(trans.getType()));
        return GNSS_TRANS;
    }

    /**
     * Unlike most serial getters here, this one passes non-empty defaults for the port and baud
     * rate. It also reads a third key, "gnsstype", and uses the three-argument DeviceConnection
     * constructor.
     */
    public DeviceConnection getGnssSerial(){
        selfCheck();
        String device= config.getProperty("gnssportname","/dev/ttymxc2");
        // This default text must itself be a plain integer, because it goes through
        // Integer.parseInt just like a stored value.
        String baudrate= config.getProperty("gnssbandrate","300");
        String type=config.getProperty("gnsstype","0");
        // Integer.valueOf is used for the type while the radio getter uses Integer.parseInt. Both
        // throw NumberFormatException for text that is not an integer.
        return new DeviceConnection(device,Integer.parseInt(baudrate),Integer.valueOf(type));
    }
    /**
     * Writes the port, baud rate and type to the three keys getGnssSerial reads. All three writes
     * run before their results are combined.
     */
    public boolean setGnssSerial(String device, int baudrate, int type){
        selfCheck();
        boolean GNSS_SERIALPORT= config.setProperty("gnssportname",device);
        boolean GNSS_BANDRATE= config.setProperty("gnssbandrate",String.valueOf(baudrate));
        boolean GNSS_TYPE= config.setProperty("gnsstype",String.valueOf(type));
        return GNSS_SERIALPORT&&GNSS_BANDRATE&&GNSS_TYPE;
    }
    /**
     * Parses the antenna code as an int and maps it with AntennaEnum.int2mode. setGnssAntenna
     * stores any int without checking it, so mapping the value is left to int2mode.
     */
    public AntennaEnum getGnssAntenna(){
        selfCheck();
        String strAnt=config.getProperty("gnssantenna","0");
        int ant=Integer.parseInt(strAnt);
        return AntennaEnum.int2mode(ant);
    }
    /**
     * Stores the raw int; no range check is made here.
     */
    public boolean setGnssAntenna(int ant){
        selfCheck();
        boolean GNSS_ANTENNA=config.setProperty("gnssantenna",String.valueOf(ant));
        return GNSS_ANTENNA;
    }
    /**
     * Same pattern as getGnssAntenna, but mapped through AltSystemEnum.int2Mode.
     */
    public AltSystemEnum getGnssAltSystem(){
        selfCheck();
        String strAlt=config.getProperty("gnssaltSystem", "0");
        int alt=Integer.parseInt(strAlt);
        return AltSystemEnum.int2Mode(alt);
    }
    /**
     * Stores the raw int, which getGnssAltSystem maps on the next read.
     */
    public boolean setGnssAltSystem(int alt){
        selfCheck();
        boolean GNSS_ALTSYSTEM=config.setProperty("gnssaltSystem",String.valueOf(alt));
        return GNSS_ALTSYSTEM;
    }
    //通讯设置 天线高设置
    public float getAntemmaHeight(){
        // The stored key is "antennaheight". The value is parsed with Float.valueOf, so an unset
        // height with default "0" reads as 0.0f.
        selfCheck();
        String AntemmaHeight=config.getProperty("antennaheight","0");
        return Float.valueOf(AntemmaHeight);
    }
    /**
     * Stores the text unchecked: "1.85" reads back as 1.85f, while "abc" makes getAntemmaHeight
     * throw NumberFormatException.
     */
    public boolean setAntemmaHeight(String  AntemmaHeight){
        selfCheck();
        boolean ANTENNA_HEIGHT=config.setProperty("antennaheight",AntemmaHeight);
        return ANTENNA_HEIGHT;
    }
    //通讯设置 定位模块   天线高2设置
    public float getAntemmaHeight2(){
        // Second antenna height under "antennaheight2", parsed the same way as the first, default
        // "0".
        selfCheck();
        String AntemmaHeight=config.getProperty("antennaheight2","0");
        return Float.valueOf(AntemmaHeight);
    }
    /**
     * String.valueOf only turns a null argument into "null", which the getter then cannot parse;
     * any other text is stored as given.
     */
    public boolean setAntemmaHeight2(String  AntemmaHeight){
        selfCheck();
        boolean ANTENNA_HEIGHT2=config.setProperty("antennaheight2",String.valueOf(AntemmaHeight));
        return ANTENNA_HEIGHT2;
    }
    //GNSS 校坐标
    public float getGnssCorrectionX(){
        // The three correction getters all pass "0" as their default, so a position with no
        // corrections reads 0.0f on each axis.
        selfCheck();
        String dltaX=config.getProperty("coord_correction_x","0");
        return Float.parseFloat(dltaX);
    }
    public float getGnssCorrectionY(){
        selfCheck();
        String dltaY=config.getProperty("coord_correction_y","0");
        return Float.parseFloat(dltaY);
    }
    public float getGnssCorrectionZ(){
        selfCheck();
        // The Z correction is kept under "coord_correction_h", not a "_z" key, and
        // setGnssCorrectionZ writes that same key.
        String dltaZ=config.getProperty("coord_correction_h","0");
        return Float.parseFloat(dltaZ);
    }
    /**
     * Each correction setter writes one axis on its own. A caller changing all three axes must
     * call all three setters, and each call reports its own result.
     */
    public boolean setGnssCorrectionX(String dltaX){
        selfCheck();
        boolean COORD_CORRECTION_X=config.setProperty("coord_correction_x",dltaX);
        return COORD_CORRECTION_X;
    }
    public boolean setGnssCorrectionY(String dltaY){
        selfCheck();
        boolean COORD_CORRECTION_Y=config.setProperty("coord_correction_y",dltaY);
        return COORD_CORRECTION_Y;
    }
    public boolean setGnssCorrectionZ(String dltaZ){
        selfCheck();
        boolean COORD_CORRECTION_H=config.setProperty("coord_correction_h",dltaZ);
        return COORD_CORRECTION_H;
    }
    //轮子长设置
    public Wheel getWheel(){
        // Reads four lengths, each with default "1", so an unset wheel has len, ground, left and
        // right all equal to 1.0f. The ground value is stored under "disgroundhight".
        selfCheck();
        String wheelLen=config.getProperty("diswheellen","1");
        String wheelHeight=config.getProperty("disgroundhight","1");
        String wheelRight=config.getProperty("diswheelrightlen","1");
        String wheelLeft=config.getProperty("diswheelleftlen","1");
        // The wheelHeight string feeds setGround, and left and right are matched by their variable
        // names even though they were read in the other order.
        Wheel wheel=new Wheel();
        wheel.setLen(Float.parseFloat(wheelLen));
        wheel.setGround(Float.parseFloat(wheelHeight));
        wheel.setLeft(Float.parseFloat(wheelLeft));
        wheel.setRight(Float.parseFloat(wheelRight));
        return wheel;
    }
    /**
     * The parameters come in the order len, ground, left, right, while the writes store right
     * before left. Each value goes to its own key, so getWheel still returns left and right in
     * their matching fields.
     */
    public boolean setWheel(float len, float ground, float left, float right){
        selfCheck();
        boolean WHEEL_LEN=config.setProperty("diswheellen",String.valueOf(len));
        boolean WHEEL_DIS_GROUND=config.setProperty("disgroundhight",String.valueOf(ground));
        boolean WHEEL_RIGHT_LEN=config.setProperty("diswheelrightlen",String.valueOf(right));
        boolean WHEEL_LEFT_LEN=config.setProperty("diswheelleftlen",String.valueOf(left));
        // All four writes have already run; the && only combines their results.
        return WHEEL_LEN&&WHEEL_DIS_GROUND&&WHEEL_RIGHT_LEN&&WHEEL_LEFT_LEN;

    }
    //通讯设置 数传电台设置
    /**
     *初始化RadioSerial信息
     */
    public boolean setRadioTrans(DeviceTransEnum trans){
        // Stores the radio link type as trans.getType() text under "radioTrans". A null trans
        // throws before the write.
        selfCheck();
        boolean RADIO_TRANS=config.setProperty("radioTrans", String.valueOf(trans.getType()));

        return RADIO_TRANS;
    }
    /**
     * Default "0" reaches DeviceTransEnum.fromInt as 0 when the key is absent.
     */
    public DeviceTransEnum getRadioTrans(){
        selfCheck();
        String trans=config.getProperty("radioTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }
    /**
     * Passes non-empty defaults for the port and baud rate and reads the type from "radiotypt".
     * setRadioSerial writes that same key spelling, so the two must be changed together.
     */
    public DeviceConnection getRadioSerial(){
        selfCheck();
        String device= config.getProperty("radioportname","/dev/ttymxc4");
        String baudrate= config.getProperty("radiobandrate","38400");
        String type=config.getProperty("radiotypt","0");
        return new DeviceConnection(device,Integer.parseInt(baudrate),Integer.parseInt(type));

    }
    /**
     * Writes the three keys getRadioSerial reads, in the same spelling, with every write running
     * before the results are combined.
     */
    public boolean setRadioSerial(String device, int baudrate, int type){
        selfCheck();
        boolean RADIO_SERIALPORT= config.setProperty("radioportname",device);
        boolean RADIO_BANDRATE= config.setProperty("radiobandrate",String.valueOf(baudrate));
        boolean RADIO_TYPE=config.setProperty("radiotypt",String.valueOf(type));
        return RADIO_SERIALPORT&&RADIO_BANDRATE&&RADIO_TYPE;
    }

    //通讯设置 透传串口
    public boolean setTransTrans(DeviceTransEnum trans){
        // Stores the pass-through link type under "transTrans".
        selfCheck();
        boolean TRANS_TRANS=config.setProperty("transTrans", String.valueOf(trans.getType()));

        return TRANS_TRANS;
    }

    public DeviceTransEnum getTransTrans(){
        selfCheck();
        String trans=config.getProperty("transTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }
    /**
     * A two-field connection with a non-empty default port. No type key is read, so the
     * two-argument DeviceConnection constructor is used.
     */
    public DeviceConnection getTransSerial(){
        selfCheck();
        String device= config.getProperty("transportname", "/dev/ttyxRUSB1");
        String baudrate= config.getProperty("transbandrate","38400");
        return new DeviceConnection(device,Integer.parseInt(baudrate));

    }
    /**
     * Writes "transportname" and "transbandrate", the keys getTransSerial reads.
     */
    public boolean setTransSerial(String device, int baudrate){
        selfCheck();
        boolean TRANS_SERIALPORT= config.setProperty("transportname",device);
        boolean TRANS_BANDRATE= config.setProperty("transbandrate",String.valueOf(baudrate));
        return TRANS_SERIALPORT&&TRANS_BANDRATE;
    }

    //通讯设置 差分通讯设置
    /**
     * 初始化DiffSerial串口信息
     */
    public boolean setDiffTrans(DeviceTransEnum trans){
        // Stores the differential link type under "diffTrans".
        selfCheck();
        boolean DIFF_TRANS=config.setProperty("diffTrans", String.valueOf(trans.getType()));
        return DIFF_TRANS;
    }

    public DeviceTransEnum getDiffTrans(){
        selfCheck();
        String trans=config.getProperty("diffTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }
    /**
     * An unconfigured port gives an empty device name and baud rate 0.
     */
    public DeviceConnection getDiffSerial(){
        selfCheck();
        String device= config.getProperty("diffSerialName","");
        String baudrate= config.getProperty("diffBadurate","0");
        return new DeviceConnection(device,Integer.parseInt(baudrate));

    }
    /**
     * 获取Diff ntrip信息
     */
    public NtripParam getDiffParam(){
        // Builds a new NtripParam from three keys with empty-string defaults. Only the user,
        // password and mount point are set on it here.
        selfCheck();
        String user = config.getProperty("diffUser","");
        String pwd= config.getProperty("diffPwd","");
        String mount = config.getProperty("diffMountPoint","");
        NtripParam ntrip = new NtripParam();
        ntrip.setUserId(user);
        ntrip.setPwd(pwd);
        ntrip.setMountpoint(mount);
        return ntrip;
    }
    /**
     * The keys "diffSerialName" and "diffBadurate" must match getDiffSerial exactly, or saved
     * values will not be found on read.
     */
    public boolean setDiffSerial(String device, int baudrate){
        selfCheck();
        boolean DIFF_SERIALPORT= config.setProperty("diffSerialName",device);
        boolean DIFF_BAUDRATE= config.setProperty("diffBadurate",String.valueOf(baudrate));
        return DIFF_SERIALPORT&&DIFF_BAUDRATE;
    }
    /**
     * Reads the three fields through NtripParam's getters, so a null ntripParam throws
     * NullPointerException before any write. getDiffParam reads the same three keys back.
     */
    public boolean setDiffNtrip(NtripParam ntripParam){
        selfCheck();
        boolean DIFF_USER= config.setProperty("diffUser",ntripParam.getUserId());
        boolean DIFF_PWD= config.setProperty("diffPwd",ntripParam.getPwd());
        boolean DIFF_MOUNT= config.setProperty("diffMountPoint",ntripParam.getMountpoint());
        return DIFF_USER&&DIFF_PWD&&DIFF_MOUNT;
    }

    //通讯设置  TJS透传
    public boolean setTjsTrans(DeviceTransEnum trans){
        // Stores the TJS link type under "tjsTrans" as trans.getType() text.
        selfCheck();
        boolean TJS_TRANS=config.setProperty("tjsTrans",String.valueOf(trans.getType()));
        return TJS_TRANS;
    }
    public DeviceTransEnum getTjsTrans(){
        selfCheck();
        String trans=config.getProperty("tjsTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * Stores the int under "tjsType", which getTjsActive reads and maps through
     * DeviceActiveEnum.fromInt.
     */
    public boolean setTjsActive(int active){
        selfCheck();
        boolean TJS_TYPE=config.setProperty("tjsType",String.valueOf(active));
        return TJS_TYPE;
    }
    /**
     * Default "0" reaches DeviceActiveEnum.fromInt as 0 when nothing is stored.
     */
    public DeviceActiveEnum getTjsActive(){
        selfCheck();
        String active=config.getProperty("tjsType","0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }
    /**
     * Two-field connection from "TJSPortName" and "TJSBaudRate", with an empty device name and 0
     * by default.
     */
    public DeviceConnection getTjsSerial(){
        selfCheck();
        String device= config.getProperty("TJSPortName","");
        String baudrate= config.getProperty("TJSBaudRate","0");
        return new DeviceConnection(device,Integer.parseInt(baudrate));

    }
    /**
     * Writes the two keys getTjsSerial reads; both writes always run.
     */
    public boolean setTjsSerial(String device, int baudrate){
        selfCheck();
        boolean TJS_SERIALPORT= config.setProperty("TJSPortName",device);
        boolean TJS_BAUDRATE= config.setProperty("TJSBaudRate",String.valueOf(baudrate));
        return TJS_SERIALPORT&&TJS_BAUDRATE;
    }
    /**
     * Stores the target text unchecked. getTjsTarget returns it as text with "0" as the default.
     */
    public boolean setTjsTarget(String target){
        selfCheck();
        boolean TJS_TARGET= config.setProperty("TJSTarget",target);
        return TJS_TARGET;
    }
    public String getTjsTarget(){
        selfCheck();
        return config.getProperty("TJSTarget", "0");

    }
    //通讯设置 角度仪设置
    public boolean setAngleTrans(DeviceTransEnum trans){
        // Stores the inclinometer link type under "angleTrans".
        selfCheck();
        boolean ANGLE_TRANS=config.setProperty("angleTrans",String.valueOf(trans.getType()));
        return ANGLE_TRANS;
    }
    public DeviceTransEnum getAngleTrans(){
        selfCheck();
        String trans=config.getProperty("angleTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }
    /**
     * Writes an int, so getAngleType's Integer.parseInt always accepts values stored here.
     */
    public boolean setAngleType(int type){
        selfCheck();
        boolean ANGLE_TYPE=config.setProperty("angleType",String.valueOf(type));
        return ANGLE_TYPE;
    }
    /**
     * Default "0" gives type 0 when the key is absent.
     */
    public int getAngleType(){
        selfCheck();
        String type=config.getProperty("angleType","0");
        return Integer.parseInt(type);
    }
    /**
     * Stores the int under "angleActive" for getAngleActive to map through
     * DeviceActiveEnum.fromInt.
     */
    public boolean setAngleActive(int active){
        selfCheck();
        boolean ANGLE_ACTIVE=config.setProperty("angleActive",String.valueOf(active));
        return ANGLE_ACTIVE;
    }
    public DeviceActiveEnum getAngleActive(){
        selfCheck();
        String active=config.getProperty("angleActive","0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }
    /**
     * Takes text although getAngleAddress returns an int: "3" reads back as 3, while text that is
     * not a plain integer makes the getter throw NumberFormatException.
     */
    public boolean setAngleAddress(String address){
        selfCheck();
        boolean ANGLE_ADDRESS=config.setProperty("angleAddress",address);
        return ANGLE_ADDRESS;
    }
    /**
     * The default is "1", so an unset address reads as 1, not 0.
     */
    public int getAngleAddress(){
        selfCheck();
        String type=config.getProperty("angleAddress","1");
        return Integer.parseInt(type);
    }
    /**
     * Two-field connection from "ANGLEPortName" and "ANGLEBaudRate", which setAngleSerial writes.
     */
    public DeviceConnection getAngleSerial(){
        selfCheck();
        String device= config.getProperty("ANGLEPortName","");
        String baudrate= config.getProperty("ANGLEBaudRate","0");
        return new DeviceConnection(device,Integer.parseInt(baudrate));

    }
    public boolean setAngleSerial(String device, int baudrate){
        selfCheck();
        boolean ANGLE_SERIALPORT= config.setProperty("ANGLEPortName",device);
        boolean ANGLE_BAUDRATE= config.setProperty("ANGLEBaudRate",String.valueOf(baudrate));
        return ANGLE_SERIALPORT&&ANGLE_BAUDRATE;
    }
    /**
     * Stores the target text under "ANGLETarget"; getAngleTarget returns it unparsed.
     */
    public boolean setAngleTarget(String target){
        selfCheck();
        boolean ANGLE_TARGET= config.setProperty("ANGLETarget",target);
        return ANGLE_TARGET;
    }
    public String getAngleTarget(){
        selfCheck();
        return config.getProperty("ANGLETarget", "0");
    }
    //通讯设置 角度仪校正值设置
    public float getAngleDX(){
        // The nine correction values use keys made of "angle", a group letter (D, X or G) and an
        // axis letter (X, Y or Z), for example "angleGZ". Each has default "0" and is parsed as a
        // float.
        selfCheck();
        return Float.parseFloat(config.getProperty("angleDX", "0"));
    }
    /**
     * Stores the text unchecked, and the getter parses it, so "0.5" reads back as 0.5f.
     */
    public boolean setAngleDX (String anglex) {
        selfCheck();
        boolean ANGLE_X = config.setProperty("angleDX",anglex);
        return ANGLE_X;
    }
    public float getAngleDY(){
        selfCheck();
        return Float.parseFloat(config.getProperty("angleDY", "0"));
    }
    public boolean setAngleDY (String angley) {
        selfCheck();
        boolean ANGLE_Y = config.setProperty("angleDY",angley);
        return ANGLE_Y;
    }
    public float getAngleDZ(){
        selfCheck();
        return Float.parseFloat(config.getProperty("angleDZ", "0"));
    }
    /**
     * Writes the key "angleDZ", which getAngleDZ reads.
     */
    public boolean setAngleDZ (String angley) {
        selfCheck();
        boolean ANGLE_Y = config.setProperty("angleDZ",angley);
        return ANGLE_Y;
    }
    /**
     * X-group correction on the X axis, key "angleXX", default "0".
     */
    public float getAngleXX(){
        selfCheck();
        return Float.parseFloat(config.getProperty("angleXX", "0"));
    }
    public boolean setAngleXX (String anglex) {
        selfCheck();
        boolean ANGLE_X = config.setProperty("angleXX",anglex);
        return ANGLE_X;
    }
    public float getAngleXY(){
        selfCheck();
        return Float.parseFloat(config.getProperty("angleXY", "0"));
    }
    public boolean setAngleXY (String angley) {
        selfCheck();
        boolean ANGLE_Y = config.setProperty("angleXY",angley);
        return ANGLE_Y;
    }
    public float getAngleXZ(){
        selfCheck();
        return Float.parseFloat(config.getProperty("angleXZ", "0"));
    }
    /**
     * Writes the key "angleXZ", which getAngleXZ reads.
     */
    public boolean setAngleXZ (String angley) {
        selfCheck();
        boolean ANGLE_Y = config.setProperty("angleXZ",angley);
        return ANGLE_Y;
    }
    /**
     * G-group correction on the X axis, key "angleGX", parsed as a float.
     */
    public float getAngleGX(){
        selfCheck();
        return Float.parseFloat(config.getProperty("angleGX", "0"));
    }
    public boolean setAngleGX (String anglex) {
        selfCheck();
        boolean ANGLE_X = config.setProperty("angleGX",anglex);
        return ANGLE_X;
    }
    public float getAngleGY(){
        selfCheck();
        return Float.parseFloat(config.getProperty("angleGY", "0"));

    }
    public boolean setAngleGY (String angley) {
        selfCheck();
        boolean ANGLE_Y = config.setProperty("angleGY",angley);
        return ANGLE_Y;
    }
    public float getAngleGZ(){
        selfCheck();
        return Float.parseFloat(config.getProperty("angleGZ", "0"));
    }
    /**
     * Writes "angleGZ", the last of the nine correction keys.
     */
    public boolean setAngleGZ (String angley) {
        selfCheck();
        boolean ANGLE_Y = config.setProperty("angleGZ",angley);
        return ANGLE_Y;
    }

    //钻进速度报警开关
    public boolean getDrillSpeed() {
        // The default is Boolean.FALSE.toString(), which is "false", so an unset switch reads as
        // off. setDrillSpeed takes text, and only "true" in any case turns the switch on.
        selfCheck();
        return Boolean.parseBoolean(config.getProperty("buseDrillSpeedWarn", Boolean.FALSE.toString()));
    }
    public boolean setDrillSpeed(String drillSpeed){
        selfCheck();
        boolean DRILLSPEED_WARN=config.setProperty("buseDrillSpeedWarn",drillSpeed);
        return DRILLSPEED_WARN;
    }
    //速度报警值
    public float getWarnDrillSpeed(){
        // Float threshold for the speed warning. Its default "0" parses to 0.0f.
        selfCheck();
        return Float.parseFloat(config.getProperty("drillSpeedWarnValue", "0"));
    }
    public boolean setWarnDrillSpeed(String warnDrillSpeed ){
        selfCheck();
        boolean DRILLSPEEDVALUE_WARN=config.setProperty("drillSpeedWarnValue",warnDrillSpeed );
        return DRILLSPEEDVALUE_WARN;
    }

    //速度滤波
    public int getFilterSpeed(){
        // Parsed as an int even though setFilterSpeed takes a String: "5" reads back as 5, while
        // "5.0" makes Integer.parseInt throw NumberFormatException.
        selfCheck();
        String filterSpeed=config.getProperty("drillSpeedWarnFilter", "0");
        return Integer.parseInt(filterSpeed);
    }
    /**
     * Stores the text unchecked under "drillSpeedWarnFilter".
     */
    public boolean setFilterSpeed(String warnDrillSpeed ){
        selfCheck();
        boolean DRILLSPEEDFILTER_WARN=config.setProperty("drillSpeedWarnFilter",warnDrillSpeed );
        return DRILLSPEEDFILTER_WARN;
    }
    //版本与云盘服务器地址（ip:端口）
    public String getAppServer(){
        // Returns the stored text unparsed. The literal given here is passed as the default for
        // "appServer".
        selfCheck();
        return config.getProperty("appServer", "203.0.113.10:5004");
    }
    /**
     * Returns the setProperty result directly. No check of the text's form is made.
     */
    public boolean setAppServer(String appServer){
        selfCheck();
        return config.setProperty("appServer",appServer);
    }
    //钻头直径（米）
    public float getDrillDiameter(){
        // setDrillDiameter writes its float with String.valueOf, so 0.15f is stored as "0.15" and
        // parses back to 0.15f here.
        selfCheck();
        return Float.parseFloat(config.getProperty("drillDiameter", "0"));
    }
    public boolean setDrillDiameter(float drillDiameter){
        selfCheck();
        return config.setProperty("drillDiameter",String.valueOf(drillDiameter));
    }



    //车载CAN
    public boolean setCanTrans(DeviceTransEnum trans){
        // Stores the CAN link type under "canTrans".
        selfCheck();
        boolean CAN_TRANS=config.setProperty("canTrans",String.valueOf(trans.getType()));
        return CAN_TRANS;
    }
    public DeviceTransEnum getCanTrans(){
        selfCheck();
        String trans=config.getProperty("canTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }
    /**
     * Despite the method name, the value is stored under "canType", and getPadType reads the same
     * key.
     */
    public boolean setPadType(int PadType){
        selfCheck();
        boolean CAN_TYPE=config.setProperty("canType",String.valueOf(PadType));
        return CAN_TYPE;
    }
    /**
     * Default "0" gives 0 when the key is absent.
     */
    public int getPadType(){
        selfCheck();
        String trans=config.getProperty("canType","0");
        return Integer.parseInt(trans);
    }
    /**
     * Two-field connection from "CANPortName" and "CANBaudRate", which setCanSerial writes.
     */
    public DeviceConnection getCanSerial(){
        selfCheck();
        String device= config.getProperty("CANPortName","");
        String baudrate= config.getProperty("CANBaudRate","0");
        return new DeviceConnection(device,Integer.parseInt(baudrate));

    }
    public boolean setCanSerial(String device, int baudrate){
        selfCheck();
        boolean CAN_SERIALPORT= config.setProperty("CANPortName",device);
        boolean CAN_BAUDRATE= config.setProperty("CANBaudRate",String.valueOf(baudrate));
        return CAN_SERIALPORT&&CAN_BAUDRATE;
    }

    //双液注浆泵设置
    public boolean setDragPumpTrans(DeviceTransEnum trans){
        // Stores the pump link type under "dragpumpTrans".
        selfCheck();
        boolean DRAGPUMP_TRANS=config.setProperty("dragpumpTrans",String.valueOf(trans.getType()));
        return DRAGPUMP_TRANS;
    }

    public DeviceTransEnum getDragPumpTrans(){
        selfCheck();
        String trans=config.getProperty("dragpumpTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }
    /**
     * Writes the keys that getDragPumpSerial reads: the device text to "dragpumpSerial" and the
     * int to "dragpumpBaudrate".
     */
    public boolean setDragPumpIp(String device, int baudrate){
        selfCheck();
        boolean DRAGPUMP_SERIAL= config.setProperty("dragpumpSerial",device);
        boolean DRAGPUMP_BAUDRATE= config.setProperty("dragpumpBaudrate",String.valueOf(baudrate));
        return DRAGPUMP_SERIAL&&DRAGPUMP_BAUDRATE;
    }
    public DeviceConnection getDragPumpSerial(){
        selfCheck();
        String device= config.getProperty("dragpumpSerial","");
        String baudrate= config.getProperty("dragpumpBaudrate","0");
        return new DeviceConnection(device,Integer.parseInt(baudrate));

    }
    /**
     * Writes two separate keys. getDragPumpFlowElectric and getDragPumpFlowPerfusion each read one
     * of them back as text.
     */
    public boolean setDragPumpFlow(String workElectric,String singlePerfusion){
        selfCheck();
        boolean DRAGPUMPFLOW_WORKVALUE= config.setProperty("dragpumpflow_workvalue",workElectric);
        boolean DRAGPUMPFLOW_SINGLEVALUE= config.setProperty("dragpumpflow_singlevalue",singlePerfusion);
        return DRAGPUMPFLOW_WORKVALUE&&DRAGPUMPFLOW_SINGLEVALUE;
    }
    /**
     * Returns the raw text of "dragpumpflow_workvalue" with "0" as the default.
     */
    public String getDragPumpFlowElectric(){
        selfCheck();
        return config.getProperty("dragpumpflow_workvalue", "0");
    }
    public String getDragPumpFlowPerfusion(){
        selfCheck();
        return config.getProperty("dragpumpflow_singlevalue", "0");
    }

    //通讯设置 压力泵设置
    public boolean setPressurePumpTrans(DeviceTransEnum trans){
        // Stores the pressure pump link type under "pressurepumpTrans".
        selfCheck();
        boolean PRESSURE_TRANS=config.setProperty("pressurepumpTrans",String.valueOf(trans.getType()));
        return PRESSURE_TRANS;
    }
    public DeviceTransEnum getPressurePumpTrans(){
        selfCheck();
        String trans=config.getProperty("pressurepumpTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }
    /**
     * Writes the keys that getPressurePumpSerial reads: "pressurepumpSerial" and
     * "pressurepumpBaudrate".
     */
    public boolean setPressurePumpIp(String device, int baudrate){
        selfCheck();
        boolean PRESSURE_SERIAL= config.setProperty("pressurepumpSerial",device);
        boolean PRESSURE_BAUDRATE= config.setProperty("pressurepumpBaudrate",String.valueOf(baudrate));
        return PRESSURE_SERIAL&&PRESSURE_BAUDRATE;
    }
    /**
     * An empty device name and baud rate 0 by default.
     */
    public DeviceConnection getPressurePumpSerial(){
        selfCheck();
        String device= config.getProperty("pressurepumpSerial","");
        String baudrate= config.getProperty("pressurepumpBaudrate","0");
        return new DeviceConnection(device,Integer.parseInt(baudrate));

    }
    /**
     * Stores the int under "pressurepumpActive" for DeviceActiveEnum.fromInt to map.
     */
    public boolean setPressureActive(int active){
        selfCheck();
        boolean PRESSURE_ACTIVE=config.setProperty("pressurepumpActive",String.valueOf(active));
        return PRESSURE_ACTIVE;
    }
    public DeviceActiveEnum getPressureActive(){
        selfCheck();
        String active=config.getProperty("pressurepumpActive","0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }
    /**
     * The default is "1". setPressureAddress stores text, which must be a plain integer for this
     * parse to succeed.
     */
    public int getPressureAddress(){
        selfCheck();
        String type=config.getProperty("pressurepumpAddress","1");
        return Integer.parseInt(type);
    }
    /**
     * Writes "pressurepumpType", which getPressureType reads as an int.
     */
    public boolean setPressureType(int type){
        selfCheck();
        boolean PRESSURE_TYPE=config.setProperty("pressurepumpType",String.valueOf(type));
        return PRESSURE_TYPE;
    }
    public boolean setPressureAddress(String address){
        selfCheck();
        boolean PRESSURE_ADDRESS=config.setProperty("pressurepumpAddress",address);
        return PRESSURE_ADDRESS;
    }
    /**
     * Stored and returned as text under "distance"; neither method parses it.
     */
    public boolean setDistance(String distance){
        selfCheck();
        boolean distances=config.setProperty("distance",distance);
        return distances;
    }
    public String getDistance(){
        selfCheck();
        return config.getProperty( "distance", "0");
    }
    /**
     * Text under "carhorizontal"; getCarhorizontal passes "0" as its default.
     */
    public boolean setCarhorizontal(String carhorizontal){
        selfCheck();
        boolean CARHORIZONTAL=config.setProperty("carhorizontal",carhorizontal);
        return CARHORIZONTAL;
    }
    public String getCarhorizontal(){
        selfCheck();
        return config.getProperty( "carhorizontal", "0");
    }
    /**
     * Stores the text without checking its form. getCarIp passes "0" as the default rather than an
     * empty string.
     */
    public boolean setCarIp(String ip){
        selfCheck();
        boolean CarIp=config.setProperty("carip",ip);
        return CarIp;
    }
    public String getCarIp(){
        selfCheck();
        return config.getProperty( "carip", "0");
    }
    /**
     * Text under "offsetdata", returned unparsed by getoffsetdata.
     */
    public boolean setoffsetdata(String offsetdata){
        selfCheck();
        boolean OFFSETDATA=config.setProperty("offsetdata",offsetdata);
        return OFFSETDATA;
    }
    public String getoffsetdata(){
        selfCheck();
        return config.getProperty( "offsetdata", "0");
    }
    /**
     * Stores the text under the key "location", which getLocation reads.
     */
    public boolean setLocation(String Location){
        selfCheck();
        boolean OFFSETDATA=config.setProperty("location",Location);
        return OFFSETDATA;
    }
    public String getLocation(){
        selfCheck();
        return config.getProperty( "location", "0");
    }
    /**
     * Reads the key written by setPressureType, default "0".
     */
    public int getPressureType(){
        selfCheck();
        String type=config.getProperty("pressurepumpType","0");
        return Integer.parseInt(type);
    }
    /**
     * Text under "pressurepumpSidepanel"; the getter returns it unparsed with "0" as the default.
     */
    public boolean setSidepanelElectric(String sidepanel){
        selfCheck();
        boolean PRESSURE_SIDEPANEL=config.setProperty("pressurepumpSidepanel",sidepanel);
        return PRESSURE_SIDEPANEL;
    }
    public String getSidepanelElectric(){
        selfCheck();
        return config.getProperty( "pressurepumpSidepanel", "0");
    }
    /**
     * Text under "pressurepumpExpansionspray", returned unparsed.
     */
    public boolean setExpansionsprayElectric(String expansionspray){
        selfCheck();
        boolean PRESSURE_EXPANSIONSPRAY=config.setProperty("pressurepumpExpansionspray",expansionspray);
        return PRESSURE_EXPANSIONSPRAY;
    }
    public String getExpansionsprayElectric(){
        selfCheck();
        return config.getProperty( "pressurepumpExpansionspray", "0");
    }

    //通讯设置 拖车串口设置
    public boolean setPullTrans(DeviceTransEnum trans){
        // Stores the trailer link type under "pullTrans".
        selfCheck();
        boolean PULL_TRANS=config.setProperty("pullTrans",String.valueOf(trans.getType()));
        return PULL_TRANS;
    }
    public DeviceTransEnum getPullTrans(){
        selfCheck();
        String trans=config.getProperty("pullTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * Two-field connection from "PULLPortName" and "PULLBaudRate", with "" and 0 by default.
     */
    public DeviceConnection getPullSerial(){
        selfCheck();
        String device= config.getProperty("PULLPortName","");
        String baudrate= config.getProperty("PULLBaudRate","0");
        return new DeviceConnection(device,Integer.parseInt(baudrate));

    }
    public boolean setPullSerial(String device, int baudrate){
        selfCheck();
        boolean PULL_SERIALPORT= config.setProperty("PULLPortName",device);
        boolean PULL_BAUDRATE= config.setProperty("PULLBaudRate",String.valueOf(baudrate));
        return PULL_SERIALPORT&&PULL_BAUDRATE;
    }

    //通讯设置 油位仪串口设置
    public boolean setElectricTrans(DeviceTransEnum trans){
        // Stores the level gauge link type under "electricTrans".
        selfCheck();
        boolean ELECTRIC_TRANS=config.setProperty("electricTrans",String.valueOf(trans.getType()));
        return ELECTRIC_TRANS;
    }
    public DeviceTransEnum getElectricTrans(){
        selfCheck();
        String trans=config.getProperty("electricTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }
    /**
     * Stores the int under "electricActive" for getElectricActive to map.
     */
    public boolean setElectricActive(int active){
        selfCheck();
        boolean ELECTRIC_ACTIVE=config.setProperty("electricActive",String.valueOf(active));
        return ELECTRIC_ACTIVE;
    }
    public DeviceActiveEnum getElectricActive(){
        selfCheck();
        String active=config.getProperty("electricActive","0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }
    /**
     * Stored under "electricTypeNumber". This is a separate key from "electricType", which
     * setElectricSerial writes as the serial type.
     */
    public boolean setElectricTypeNumber(int electricnumber){
        selfCheck();
        return config.setProperty("electricTypeNumber", String.valueOf(electricnumber));
    }
    /**
     * Default "0" parses to 0 when nothing is stored.
     */
    public int getElectricTypeNumber(){
        selfCheck();
        String electrictypenumber=config.getProperty("electricTypeNumber","0");
        return Integer.parseInt(electrictypenumber);
    }
    /**
     * Three-field connection: port, baud rate and the "electricType" key, each with its own
     * default.
     */
    public DeviceConnection getElectricSerial(){
        selfCheck();
        String device= config.getProperty("ELECTRICPortName","");
        String baudrate= config.getProperty("ELECTRICBaudRate","0");
        String type=config.getProperty("electricType","0");
        return new DeviceConnection(device,Integer.parseInt(baudrate),Integer.valueOf(type));

    }
    /**
     * Writes the three keys getElectricSerial reads; all of them run before the results are
     * combined.
     */
    public boolean setElectricSerial(String device, int baudrate,int type){
        selfCheck();
        boolean ELECTRIC_SERIALPORT= config.setProperty("ELECTRICPortName",device);
        boolean ELECTRIC_BAUDRATE= config.setProperty("ELECTRICBaudRate",String.valueOf(baudrate));
        boolean ELECTRIC_TYPE= config.setProperty("electricType",String.valueOf(type));
        return ELECTRIC_SERIALPORT&&ELECTRIC_BAUDRATE&&ELECTRIC_TYPE;
    }
    /**
     * Stores the target text under "ELECTRICTarget"; getElectricTarget returns it unparsed.
     */
    public boolean setElectricTarget(String target){
        selfCheck();
        boolean ELECTRIC_TARGET= config.setProperty("ELECTRICTarget",target);
        return ELECTRIC_TARGET;
    }
    public String getElectricTarget(){
        selfCheck();
        return config.getProperty("ELECTRICTarget", "0");
    }
    //循环灌浆 阈值，按 "DEFAULT_SCALE" 取默认值 "1"，否则默认 "0"
    public String getElectricThreshold(String DEFAULT_SCALEKey){
        // equals is called on the argument, so a null argument throws NullPointerException before
        // selfCheck runs. The comparison is exact and case-sensitive, so "default_scale" takes the
        // "0" branch.
        if (DEFAULT_SCALEKey.equals("DEFAULT_SCALE")){
            selfCheck();
            // Both branches read the same key and differ only in the default, so a stored
            // threshold is returned unchanged either way.
            return config.getProperty("ELECTRIC_threshold", "1");
        }else {
            selfCheck();
            return config.getProperty("ELECTRIC_threshold", "0");

        }
    }
    /**
     * Applies the same two-default rule as getElectricThreshold to "pressurepump_threshold",
     * including the NullPointerException for a null argument.
     */
    public String getPressureThreshold(String DEFAULT_SCALEKey){
        if (DEFAULT_SCALEKey.equals("DEFAULT_SCALE")){
            selfCheck();
            return config.getProperty("pressurepump_threshold", "1");
        }else {
            selfCheck();
            return config.getProperty("pressurepump_threshold", "0");

        }
    }

    /**
     * Writes the key that both branches of getElectricThreshold read.
     */
    public boolean setElectricThreshold(String electricthreshold){
        selfCheck();
        boolean ELECTRIC_THRESHOLD=config.setProperty("ELECTRIC_threshold",electricthreshold);
        return ELECTRIC_THRESHOLD;
    }

    //循环灌浆设置 工作液位
    public String getElectricWork(){
        // Each liquid-level setting below is stored and returned as text with "0" as the default.
        // Any numeric meaning is left to the caller.
        selfCheck();
        return config.getProperty("electricWork", "0");
    }
    public boolean setElectricWork(String electricwork){
        selfCheck();
        boolean ELECTRIC_WORK=config.setProperty("electricWork",electricwork);
        return ELECTRIC_WORK;
    }
    //循环灌浆设置 执行液位
    public String getElectricHydraulic(){
        // Raw text of "electrichydraulic".
        selfCheck();
        return config.getProperty("electrichydraulic", "0");
    }
    public boolean setElectricHydraulic(String electricwork){
        selfCheck();
        boolean ELECTRIC_HYDRAULIC=config.setProperty("electrichydraulic",electricwork);
        return ELECTRIC_HYDRAULIC;
    }
    //循环灌浆设置 液位报警
    public String getElectricWarn(){
        // Raw text of "electricWarning".
        selfCheck();
        return config.getProperty("electricWarning", "0");
    }
    public boolean setElectricWarn(String electricwarn){
        selfCheck();
        boolean ELECTRIC_WARNING=config.setProperty("electricWarning",electricwarn);
        return ELECTRIC_WARNING;
    }
    //循环灌浆设置 工作模式
    public String getElectricPattern(){
        // Raw text of "electricpattern"; no mapping to a mode happens here.
        selfCheck();
        return config.getProperty("electricpattern", "0");
    }
    public boolean setElectricPattern(String electricpattern){
        selfCheck();
        boolean ELECTRIC_PATTERN=config.setProperty("electricpattern",electricpattern);
        return ELECTRIC_PATTERN;
    }
    //循环灌浆设置 工作时间
    public String getElectricLength(){
        // Raw text of "electriclength".
        selfCheck();
        return config.getProperty("electriclength", "0");
    }
    public boolean setElectricLength(String electricLength){
        selfCheck();
        boolean ELECTRIC_LENGTH=config.setProperty("electriclength",electricLength);
        return ELECTRIC_LENGTH;
    }

    //测量设置 测距仪串口设置
    public boolean setEncoderTrans(DeviceTransEnum trans){
        // Stores the rangefinder link type under "encoderTrans".
        selfCheck();
        boolean ENCODER_TRANS=config.setProperty("encoderTrans",String.valueOf(trans.getType()));
        return ENCODER_TRANS;
    }
    public DeviceTransEnum getEncoderTrans(){
        selfCheck();
        String trans=config.getProperty("encoderTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }
    /**
     * Stores the int under "encoderActive" for DeviceActiveEnum.fromInt to map.
     */
    public boolean setEncoderActive(int active){
        selfCheck();
        boolean ENCODER_ACTIVE=config.setProperty("encoderActive",String.valueOf(active));
        return ENCODER_ACTIVE;
    }
    public DeviceActiveEnum getEncoderActive(){
        selfCheck();
        String active=config.getProperty("encoderActive","0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }
    /**
     * Written to "encoderType", which is a separate key from "encoderSerialType" written by
     * setEncoderSerial.
     */
    public boolean setEncoderType(int type){
        selfCheck();
        boolean ENCODER_TYPE=config.setProperty("encoderType",String.valueOf(type));
        return ENCODER_TYPE;
    }
    /**
     * Stores text that getEncoderAddress later parses as an int, so it must be a plain integer.
     */
    public boolean setEncoderAddress(String address){
        selfCheck();
        boolean ENCODER_ADDRESS=config.setProperty("encoderAddress",address);
        return ENCODER_ADDRESS;
    }
    public int getEncoderType(){
        selfCheck();
        String type=config.getProperty("encoderType","0");
        return Integer.parseInt(type);
    }
    /**
     * Stored in the same settings object as the encoder values, under "cameraType", default "0".
     */
    public int getCameraType(){
        selfCheck();
        String type=config.getProperty("cameraType","0");
        return Integer.parseInt(type);
    }
    public boolean setCameraType(int type){
        selfCheck();
        boolean CAMERA_TYPE=config.setProperty("cameraType",String.valueOf(type));
        return CAMERA_TYPE;
    }
    /**
     * The default is "1", so an unset encoder address reads as 1.
     */
    public int getEncoderAddress(){
        selfCheck();
        String type=config.getProperty("encoderAddress","1");
        return Integer.parseInt(type);
    }
    /**
     * Three-field connection that takes its type from "encoderSerialType", not "encoderType".
     */
    public DeviceConnection getEncoderSerial(){
        selfCheck();
        String device= config.getProperty("encoderPortName","");
        String baudrate= config.getProperty("encoderBaudRate","0");
        String type=config.getProperty("encoderSerialType","0");
        return new DeviceConnection(device,Integer.parseInt(baudrate), Integer.parseInt(type));

    }
    /**
     * Writes the three keys getEncoderSerial reads; every write runs before the results are
     * combined.
     */
    public boolean setEncoderSerial(String device, int baudrate,int type){
        selfCheck();
        boolean ENCODER_SERIALPORT= config.setProperty("encoderPortName",device);
        boolean ENCODER_BAUDRATE= config.setProperty("encoderBaudRate",String.valueOf(baudrate));
        boolean ENCODER_TYPE= config.setProperty("encoderSerialType",String.valueOf(type));
        return ENCODER_SERIALPORT&&ENCODER_BAUDRATE&&ENCODER_TYPE;
    }
    //测量设置  测距仪单位
    public float getEncoderUnit(){
        // Parsed as a float with default "0". setEncoderUnit stores 0.001f as "0.001", which reads
        // back unchanged.
        selfCheck();
        String unit=config.getProperty("encoderUnit","0");
        return Float.parseFloat(unit);
    }
    public boolean setEncoderUnit(float unit){
        selfCheck();
        boolean ENCODER_UNIT=config.setProperty("encoderUnit",String.valueOf(unit));
        return ENCODER_UNIT;
    }

    //测量设置  计米器
    public int getProint(){
        // Int under "proint", default "0". setProint writes an int, so stored values always parse.
        selfCheck();
        String proint=config.getProperty("proint","0");
        return Integer.parseInt(proint);
    }
    public boolean setProint(int point ){
        selfCheck();
        boolean PROINT=config.setProperty("proint",String.valueOf(point ));
        return PROINT;
    }

    //测量设置 测距仪基准值
    public float getEncoderBase(){
        // Float base value with default "0", parsed from "encoderBase".
        selfCheck();
        String base = config.getProperty("encoderBase", "0");
        float value = Float.parseFloat(base);
        return value;
    }
    public boolean setEncoderBase(float base){
        selfCheck();
        boolean ENCODER_BASE=config.setProperty("encoderBase",String.valueOf(base));
        return ENCODER_BASE;
    }

    //注浆车 计米器
    public float getRunOfSteel(){
        // Stored under "eetterrain_runofsteel" and parsed as a float, default "0".
        selfCheck();
        String base = config.getProperty("eetterrain_runofsteel", "0");
        float value = Float.parseFloat(base);
        return value;
    }
    public boolean setRunOfSteel(float runofsteel){
        selfCheck();
        boolean ENCODER_RUNOFSTEEL=config.setProperty("eetterrain_runofsteel",String.valueOf(runofsteel));
        return ENCODER_RUNOFSTEEL;
    }

    /**
     * Float under "eetterrain_elevation", default "0".
     */
    public float getEetterrain_elevation(){
        selfCheck();
        String base = config.getProperty("eetterrain_elevation", "0");
        float value = Float.parseFloat(base);
        return value;
    }
    public boolean setEetterrain_elevation(float elecation){
        selfCheck();
        boolean ENCODER_ELEVATION=config.setProperty("eetterrain_elevation",String.valueOf(elecation));
        return ENCODER_ELEVATION;
    }

    /**
     * Uses the key "et_terrain_clearance", whose prefix differs from the other two keys in this
     * block. setEetterrain_clearance writes that same key.
     */
    public float getEetterrain_clearance(){
        selfCheck();
        String base = config.getProperty("et_terrain_clearance", "0");
        float value = Float.parseFloat(base);
        return value;
    }
    public boolean setEetterrain_clearance(float elecation){
        selfCheck();
        boolean ENCODER_CLEARANCE=config.setProperty("et_terrain_clearance",String.valueOf(elecation));
        return ENCODER_CLEARANCE;
    }
    //注浆车接入打桩 流量计 打桩建议加压曲线
    public boolean setPileModes(String PileModes ){
        // Stores the text under "flowmeter_Models", which getPileModes returns unparsed.
        selfCheck();
        boolean FLOWMETER_MODES=config.setProperty("flowmeter_Models",PileModes );
        return FLOWMETER_MODES;
    }
    public String getPileModes(){
        selfCheck();
        String  plieMode=config.getProperty("flowmeter_Models","0");
        return plieMode;
    }
    /**
     * Stores the text under "flowmeterRanks", which getRanks returns unparsed.
     */
    public boolean setRanks(String Ranks ){
        selfCheck();
        boolean FLOWMETER_RANKS=config.setProperty("flowmeterRanks",Ranks );
        return FLOWMETER_RANKS;
    }
    public String getRanks(){
        selfCheck();
        String  ranks=config.getProperty("flowmeterRanks","0");
        return ranks;
    }

    /**
     * Stores the water pressure link type under "WaterpreTrans".
     */
    public boolean setWaterPreTrans(DeviceTransEnum trans){
        selfCheck();
        boolean ELECTRIC_TRANS=config.setProperty("WaterpreTrans",String.valueOf(trans.getType()));
        return ELECTRIC_TRANS;
    }
    public DeviceTransEnum getWaterPreTrans(){
        selfCheck();
        String trans=config.getProperty("WaterpreTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }
    /**
     * Three-field connection from the "Waterpre" keys, with an empty device name and zeros by
     * default.
     */
    public DeviceConnection getWaterPreSerial(){
        selfCheck();
        String device= config.getProperty("WaterpreName","");
        String baudrate= config.getProperty("WaterpreBaudRate","0");
        String type=config.getProperty("WaterpreType","0");
        return new DeviceConnection(device,Integer.parseInt(baudrate),Integer.parseInt(type));

    }
    /**
     * Writes the three keys getWaterPreSerial reads.
     */
    public boolean setWaterPreSerial(String device, int baudrate,int type){
        selfCheck();
        boolean WEIGHT_SERIALPORT= config.setProperty("WaterpreName",device);
        boolean WEIGHT_BAUDRATE= config.setProperty("WaterpreBaudRate",String.valueOf(baudrate));
        boolean WEIGHT_TYPE= config.setProperty("WaterpreType",String.valueOf(type));
        return WEIGHT_SERIALPORT&&WEIGHT_BAUDRATE&&WEIGHT_TYPE;
    }
    //测量设置 流量计 设置
    public int getFlowMeterType(){
        // Int under "flowmeterType", default "0".
        selfCheck();
        String type=config.getProperty("flowmeterType","0");
        return Integer.parseInt(type);
    }
    public boolean setFlowMeterType(int type){
        selfCheck();
        boolean FLOWMETER_TYPE=config.setProperty("flowmeterType",String.valueOf(type));
        return FLOWMETER_TYPE;
    }
    /**
     * The active state is stored under "flowmeterMode", not the type key, and getFlowMeterActive
     * maps it through DeviceActiveEnum.fromInt.
     */
    public boolean setFlowMeterActive(int active){
        selfCheck();
        boolean FLOWMETER_TYPE=config.setProperty("flowmeterMode",String.valueOf(active));
        return FLOWMETER_TYPE;
    }
    public DeviceActiveEnum getFlowMeterActive(){
        selfCheck();
        String active=config.getProperty("flowmeterMode","0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }
    /**
     * The default is "1". setFlowMeterAddress stores text, which must be a plain integer for this
     * parse to succeed.
     */
    public int getFlowMeterAddress(){
        selfCheck();
        String type=config.getProperty("flowmeterAddress","1");
        return Integer.parseInt(type);
    }
    public boolean setFlowMeterAddress(String address){
        selfCheck();
        boolean FLOWMETER_ADDRESS=config.setProperty("flowmeterAddress",address);
        return FLOWMETER_ADDRESS;
    }

    /**
     * Stores the flowmeter link type under "flowmeterTrans".
     */
    public boolean setFlowMeterTrans(DeviceTransEnum trans){
        selfCheck();
        boolean FLOWMETER_TRANS=config.setProperty("flowmeterTrans",String.valueOf(trans.getType()));
        return FLOWMETER_TRANS;
    }
    public DeviceTransEnum getFlowMeterTrans(){
        selfCheck();
        String trans=config.getProperty("flowmeterTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }
    /**
     * Writes "flowmeterSerial", "flowmeterBaudrate" and "flowmeterSerialType", which
     * getFlowMeterSerial reads back.
     */
    public boolean setFlowMeterIp(String device, int baudrate, int type){
        // Each result is kept in a local variable, so all three writes run before they are
        // combined.
        selfCheck();
        boolean FLOWMETER_SERIAL= config.setProperty("flowmeterSerial",device);
        boolean FLOWMETER_BAUDRATE= config.setProperty("flowmeterBaudrate",String.valueOf(baudrate));
        boolean FLOWMETER_TYPE= config.setProperty("flowmeterSerialType",String.valueOf(type));
        return FLOWMETER_SERIAL&&FLOWMETER_BAUDRATE&&FLOWMETER_TYPE;
    }
    /**
     * Three-field connection with an empty device name and zeros by default.
     */
    public DeviceConnection getFlowMeterSerial(){
        selfCheck();
        String device= config.getProperty("flowmeterSerial","");
        String baudrate= config.getProperty("flowmeterBaudrate","0");
        String type=config.getProperty("flowmeterSerialType","0");
        return new DeviceConnection(device,Integer.parseInt(baudrate), Integer.parseInt(type));
    }


    /**
     * Stores the system link type under "sysTrans".
     */
    public boolean setSysTrans(DeviceTransEnum trans){
        selfCheck();
        boolean SYS_TRANS=config.setProperty("sysTrans",String.valueOf(trans.getType()));
        return SYS_TRANS;
    }
    public DeviceTransEnum getSysTrans(){
        selfCheck();
        String trans=config.getProperty("sysTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * Two-field connection from "sysSerial" and "sysBaudrate".
     */
    public DeviceConnection getSysSerial(){
        selfCheck();
        String device= config.getProperty("sysSerial","");
        String baudrate= config.getProperty("sysBaudrate","0");
        return new DeviceConnection(device,Integer.parseInt(baudrate));

    }
    /**
     * Writes the two keys getSysSerial reads.
     */
    public boolean setSysSerial(String device, int baudrate){
        selfCheck();
        boolean SYS_SERIALPORT= config.setProperty("sysSerial",device);
        boolean SYS_BAUDRATE= config.setProperty("sysBaudrate",String.valueOf(baudrate));
        return SYS_SERIALPORT&&SYS_BAUDRATE;
    }

    /**
     * Stores the upload link type under "uploadTrans".
     */
    public boolean setUploadTrans(DeviceTransEnum trans){
        selfCheck();
        boolean UPLOAD_TRANS=config.setProperty("uploadTrans",String.valueOf(trans.getType()));
        return UPLOAD_TRANS;
    }
    public DeviceTransEnum getUploadTrans(){
        selfCheck();
        String trans=config.getProperty("uploadTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    /**
     * Two-field connection from "uploadSerial" and "uploadBaudrate", with "" and 0 by default.
     */
    public DeviceConnection getUploadSerial(){
        selfCheck();
        String device= config.getProperty("uploadSerial","");
        String baudrate= config.getProperty("uploadBaudrate","0");
        return new DeviceConnection(device,Integer.parseInt(baudrate));

    }
    public boolean setUploadSerial(String device, int baudrate){
        selfCheck();
        boolean UPLOAD_SERIALPORT= config.setProperty("uploadSerial",device);
        boolean UPLOAD_BAUDRATE= config.setProperty("uploadBaudrate",String.valueOf(baudrate));
        return UPLOAD_SERIALPORT&&UPLOAD_BAUDRATE;
    }


    /**
     * 霍尔角度设置
     */

    public boolean setHallTrans(DeviceTransEnum trans){
        // Stores the Hall sensor link type under "hallTrans".
        selfCheck();
        boolean HALL_TRANS=config.setProperty("hallTrans",String.valueOf(trans.getType()));
        return HALL_TRANS;
    }

    public DeviceTransEnum getHallTrans(){
        selfCheck();
        String trans=config.getProperty("hallTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }
    /**
     * Takes its type from "hallType", a separate key from "hallBlock" and "hallCw".
     */
    public DeviceConnection getHallSerial(){
        selfCheck();
        String device= config.getProperty("hallSerial","");
        String baudrate= config.getProperty("hallBaudrate","0");
        String type =config.getProperty("hallType","0");
        return new DeviceConnection(device,Integer.parseInt(baudrate),Integer.parseInt(type));

    }
    /**
     * Writes the three keys getHallSerial reads.
     */
    public boolean setHallSerial(String device, int baudrate,int type){
        selfCheck();
        boolean HALL_SERIALPORT= config.setProperty("hallSerial",device);
        boolean HALL_BAUDRATE= config.setProperty("hallBaudrate",String.valueOf(baudrate));
        boolean HALL_TYPE=config.setProperty("hallType",String.valueOf(type));
        return HALL_SERIALPORT&&HALL_BAUDRATE&&HALL_TYPE;
    }

    /**
     * 磁致伸缩设置
     */
    public boolean setMagnetostrictionTrans(DeviceTransEnum trans){
        // Stores the magnetostriction link type under "magnetostrictionTrans".
        selfCheck();
        boolean MAGNETOSTRICTION_TRANS=config.setProperty("magnetostrictionTrans",String.valueOf(trans.getType()));
        return MAGNETOSTRICTION_TRANS;
    }
    public DeviceTransEnum getMagnetostrictionTrans(){
        selfCheck();
        String trans=config.getProperty("magnetostrictionTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }
    /**
     * Three-field connection from the "magnetostriction" keys, with defaults "" and "0".
     */
    public DeviceConnection getMagnetostrictionSerial(){
        selfCheck();
        String device= config.getProperty("magnetostrictionSerial","");
        String baudrate= config.getProperty("magnetostrictionBaudrate","0");
        String type =config.getProperty("magnetostrictionType","0");
        return new DeviceConnection(device,Integer.parseInt(baudrate),Integer.parseInt(type));
    }
    /**
     * Writes the three keys getMagnetostrictionSerial reads; all writes run before the results are
     * combined.
     */
    public boolean setMagnetostrictionSerial(String device, int baudrate,int type){
        selfCheck();
        boolean MAGNETOSTRICTION_SERIALPORT= config.setProperty("magnetostrictionSerial",device);
        boolean MAGNETOSTRICTION_BAUDRATE= config.setProperty("magnetostrictionBaudrate",String.valueOf(baudrate));
        boolean MAGNETOSTRICTION_TYPE=config.setProperty("magnetostrictionType",String.valueOf(type));
        return MAGNETOSTRICTION_SERIALPORT&&MAGNETOSTRICTION_BAUDRATE&&MAGNETOSTRICTION_TYPE;
    }

    /**
     * The Sixents accessors use keys with the "sdcCors" prefix, not the method name, and every one
     * of them reads and writes under that prefix.
     */
    public boolean setSixentsTrans(DeviceTransEnum trans){
        selfCheck();
        boolean SDKCORS_TRANS=config.setProperty("sdcCorsTrans",String.valueOf(trans.getType()));
        return SDKCORS_TRANS;
    }

    public DeviceTransEnum getSixentsTrans(){
        selfCheck();
        String trans=config.getProperty("sdcCorsTrans","0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }
    /**
     * Two-field connection from "sdcCorsSerialName" and "sdcCorsBadurate".
     */
    public DeviceConnection getSixentsSerial(){
        selfCheck();
        String device= config.getProperty("sdcCorsSerialName","");
        String baudrate= config.getProperty("sdcCorsBadurate","0");
        return new DeviceConnection(device,Integer.parseInt(baudrate));

    }
    public boolean setSixentsSerial(String device, int baudrate){
        selfCheck();
        boolean SDKCORS_SERIALPORT= config.setProperty("sdcCorsSerialName",device);
        boolean SDKCORS_BAUDRATE= config.setProperty("sdcCorsBadurate",String.valueOf(baudrate));
        return SDKCORS_SERIALPORT&&SDKCORS_BAUDRATE;
    }

    /**
     * Stored as plain text like the other account fields in this block. Their getters pass an
     * empty string as the default.
     */
    public boolean setSixentsAk(String ak){
        selfCheck();
        boolean SDKCORS_AK=config.setProperty("sdcCorsAk",ak);
        return SDKCORS_AK;
    }

    public String getSixentsAk(){
        selfCheck();
        String ak= config.getProperty("sdcCorsAk","");
        return ak;
    }
    /**
     * Writes "sdcCorsAs", which getSixentsAs reads.
     */
    public boolean setSixentsAs(String as){
        selfCheck();
        boolean SDKCORS_AS=config.setProperty("sdcCorsAs",as);
        return SDKCORS_AS;
    }
    public String getSixentsAs(){
        selfCheck();
        String as= config.getProperty("sdcCorsAs","");
        return as;
    }
    /**
     * Writes "sdcCorsSn", which getSixentsSn reads with "" as the default.
     */
    public boolean setSixentsSn(String sn) {
        selfCheck();
        boolean SDKCORS_SN = config.setProperty("sdcCorsSn", sn);

        return SDKCORS_SN;
    }
    public String getSixentsSn(){
        selfCheck();
        String sn = config.getProperty("sdcCorsSn", "");
        return sn;
    }
    /**
     * Writes "sdcCorsName".
     */
    public boolean setSixentsName(String Name){
        selfCheck();
        boolean SDKCORS_NAME=config.setProperty("sdcCorsName", Name);
        return SDKCORS_NAME;
    }
    public String getSixentsName(){
        selfCheck();
        String sn= config.getProperty("sdcCorsName","");
        return sn;
    }

    /**
     * Writes "sdcCorsPwd", which getSixentsPwd reads back as text.
     */
    public boolean setSixentsPwd(String sn){
        selfCheck();
        boolean SDKCORS_PWD=config.setProperty("sdcCorsPwd",sn);
        return SDKCORS_PWD;
    }

    public String getSixentsPwd(){
        selfCheck();
        String sn= config.getProperty("sdcCorsPwd","");
        return sn;
    }
    public boolean setSixentsMount(String mount){
        selfCheck();
        boolean SDKCORS_MOUNT=config.setProperty("sdcCorsMountPoint",mount);
        return SDKCORS_MOUNT;
    }

    /**
     * The only account field in this block with a non-empty default; the literal given here is
     * passed as that default.
     */
    public String  getSixentsMount(){
        selfCheck();
        String mount= config.getProperty("sdcCorsMountPoint","RTCM33_GRCEJ");
        return mount;
    }

    public boolean setSixentsType(int type){
        selfCheck();
        boolean SDKCORS_TYPE=config.setProperty("sdcCorsType",String.valueOf(type));
        return SDKCORS_TYPE;
    }

    /**
     * The Integer from Integer.valueOf is unboxed to the int return type. Text that is not an
     * integer throws NumberFormatException.
     */
    public int getSixentsType(){
        selfCheck();
        String type=config.getProperty("sdcCorsType","0");
        return Integer.valueOf(type);
    }

    /**
     * Text under "ProduceName". The getter passes "0" as its default, not an empty string.
     */
    public boolean setProduceName(String ProduceNames){
        selfCheck();
        boolean ProduceName=config.setProperty("ProduceName",ProduceNames);
        return ProduceName;
    }
    public String getProduceName(){
        selfCheck();
        return config.getProperty( "ProduceName", "0");
    }

    /**
     * Text under "CompanyName", returned unparsed.
     */
    public boolean setCompanyName(String CompanyNames){
        selfCheck();
        boolean CompanyName=config.setProperty("CompanyName",CompanyNames);
        return CompanyName;
    }
    public String getCompanyName(){
        selfCheck();
        return config.getProperty( "CompanyName", "0");
    }

    /**
     * Text under "CompanyAddress", returned unparsed with "0" as the default.
     */
    public boolean setCompanyAddress(String CompanyAddresss){
        selfCheck();
        boolean CompanyAddress=config.setProperty("CompanyAddress",CompanyAddresss);
        return CompanyAddress;
    }
    public String getCompanyAddress(){
        selfCheck();
        return config.getProperty( "CompanyAddress", "0");
    }



}
