/*
 * Converts between geodetic latitude, longitude and height and projected x, y, h through ZHD
 * Coordlib's Coord routines. The ellipsoid table and datum parameters are kept in shared static
 * fields that every conversion reads. init must run first: it sets up Coord, creates the shared
 * objects and the observer subject, loads ellipsoids from a bundled CSV asset, and reads the datum
 * file, writing a default one when the read fails. The full BLHtoxyh overload also applies
 * corrections and pushes each result to observers. The conversion and loading methods log errors
 * and return null or false instead of throwing.
 */
package com.tj.cn.commonutils.coord;

import ZHD.Coordlib.Grid.ZHDBINHead;
import ZHD.Coordlib.struct.Coord;
import ZHD.Coordlib.struct.DatumReader;
import ZHD.Coordlib.struct.ZHDCalusFour;
import ZHD.Coordlib.struct.ZHDDatumPar;
import ZHD.Coordlib.struct.ZHDEllipser;
import ZHD.Coordlib.struct.ZHDFourPar;
import ZHD.Coordlib.struct.ZHDTempPar;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.coord.oberver.CoordObserver;
import com.tj.cn.commonutils.coord.oberver.CoordObserverType;
import com.tj.cn.commonutils.coord.oberver.CoordSubject;
import com.tj.cn.commonutils.track.Point3D;
import com.zhd.core.data.RefObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class Convertor {
    /**
     * The shared ellipsoid holder and datum parameters are handed to every Coord call. Both stay
     * null until init, and LoadInitialParams or a fresh default object later replaces mDatumPar.
     */
    public static ZHDTempPar mTemppar;
    public static ZHDDatumPar mDatumPar;

    private static final String TAG ="Convertor" ;

    public static Point3D mCorrection;
    /**
     * Resolved once at class load from AppEnvironment: the geo folder, the datum file inside it,
     * and the ellipse CSV name, which is opened as an asset rather than as a file.
     */
    public static final String mGeopath=AppEnvironment.getGeoPath();
    public static final String mDefaultFileName = AppEnvironment.getDamPath();
    private static final String ELLIPSE_FILENAME =AppEnvironment.getEllipse();

    /**
     * Zone width chosen for getMeridian: 3-degree zones, 6-degree zones, or the longitude itself.
     */
    public enum GaussEnum {
        W_3,W_6,W_None
    }

    /**
     * Null until init, so adding, removing or notifying observers before then does nothing.
     */
    private static CoordSubject subject;
    public static void addObserver(String observerName,CoordObserver observer){
        if (subject!=null) subject.addObserver(observerName,observer);
    }
    public static void removeObserver(String observerName){
        if (subject!=null) subject.removeObserver(observerName);
    }
    private static void notifyObserver(double x,double y,double h,int solutionType,float measAccuracy,long time,CoordObserverType type){
        if (subject!=null) subject.notifyObserver(x,y,h,solutionType,measAccuracy,time,type);
    }

    /**
     * Synchronized so that two threads cannot interleave the setup. Coord.init runs before any
     * parameter object is built. A load failure is only logged and leaves mDatumPar as a default
     * object, so conversions still run against it.
     */
    public synchronized static void init(Context context){
        try {
            Coord.init();
            mTemppar = new ZHDTempPar();
            mDatumPar = new ZHDDatumPar();
            mCorrection = new Point3D();
            subject = new CoordSubject();
            if (LoadInitialParams(context) == false)
                Log.e(TAG,"加载坐标系统失败");
            else Log.d(TAG,"加载坐标系统成功");
        }catch (Exception ex){
            Log.e(TAG,""+ex.getMessage());
        }
    }

    /**
     * Returns the display strings of the loaded ellipsoids in file order, or null when the table
     * is missing or empty.
     */
    public static String[] getEllipse() {
        if (mTemppar.pEllipser==null) return null;
        int len = mTemppar.pEllipser.length;
        if (len==0) return null;
        String ellipsArry[]= new String[len];
        for (int i = 0; i<len;i++) {
            ellipsArry[i] = mTemppar.pEllipser[i].toString();
        }
        return ellipsArry;
    }

    /**
     * Removes an existing datum file, or creates its parent folder when the file is absent (for
     * root/GeoPath/coord.dam that folder is root/GeoPath/). It then writes mDatumPar as text
     * through DataTextOut. The returned value is the result of that delete or mkdirs call; an
     * exception while writing is logged and gives false.
     */
    public static boolean saveDam() {
        try {
            File file = new File(mDefaultFileName);
            boolean flag=false;
            if (file.exists()) {
                flag = file.delete();
            }
            else {
                int index = mDefaultFileName.lastIndexOf("/");
                String filePath = mDefaultFileName.substring(0,index+1);
                File path = new File(filePath);
                flag = path.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(file);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            BufferedWriter bw = new BufferedWriter(osw);
            mDatumPar.DataTextOut(bw, null, true);
            bw.close();
            return flag;
        }
        catch (FileNotFoundException ex) {
            Log.e(TAG, ""+ex.getMessage());
        }
        catch (Exception ex) {
            Log.e(TAG, ""+ex.getMessage());
        }
        return false;
    }
    /**
     * 加载椭球最初的椭球、平面投影、拟合、以及转换参数
     */
    private static boolean LoadInitialParams(Context context) {
        //加载椭球

        ZHDEllipser[] allEllipsers = loadEllipse(context);
        // A null ellipsoid list stops loading before the datum file is read, so mDatumPar is left
        // untouched.
        if (allEllipsers == null)
            return false;
        mTemppar.pEllipser = allEllipsers;
        RefObject<Boolean> success = new RefObject<>(false);
        ZHDDatumPar datumPar = null;
        // ReadDatumPar reports success through the RefObject rather than through its return value,
        // which is why the flag is read separately.
        datumPar = DatumReader.ReadDatumPar(
                mDefaultFileName, success, mGeopath);
        boolean isSecceed = success.argvalue;
        // On a failed read, a blank datum replaces the shared one and is saved to the datum path,
        // but the method still returns false so that init logs the failure.
        if (!isSecceed) {
            datumPar = new ZHDDatumPar();
            mDatumPar = datumPar;
            saveDam();
            return false;
        }
        mDatumPar = datumPar;
        return true;
    }

    public static ZHDBINHead readGridFile(String gridFilePath,boolean isXY) {
        ZHDBINHead rtn=null;
        try {
            ZHDBINHead bINHead = new ZHDBINHead();
            boolean isSuccess = false;
            RefObject<ZHDBINHead> gridHead = new RefObject<>(bINHead);
            // The file type comes from the name's suffix, and the name is resolved inside the geo
            // folder; isXY picks the XY or the H header reader.
            int nFileType = GridFileTypeEnum.suffix2type(gridFilePath);
            if (isXY) {
                isSuccess = ZHDBINHead.ReadXYGridFileHead(AppEnvironment.getGeoPath()+ File.separator+gridFilePath, nFileType,
                        gridHead);
            }
            else {
                isSuccess = ZHDBINHead.ReadHGridFileHead(AppEnvironment.getGeoPath()+ File.separator+gridFilePath, nFileType,
                        gridHead);
            }
            // On success the header object created above is returned; a failed read or any
            // exception gives null.
            return isSuccess?bINHead:rtn;
        }
        catch (Exception ex) {
            Log.e(TAG,"readGridFile:"+ex.getMessage());
        }
        return rtn;
    }

    public static double[] BLHtoxyh(double dblLatitude, double dblLongitude, double dblH,int solutionType,double anomaly,double antennaHeight,float measAccuracy,double deltX,double detaY,double deltZ,long time,CoordObserverType type) {
        double[] doubleRet = null;
        try {
            // Latitude and longitude are passed to Coord.DMSParser in their decimal string form
            // before projection; height is passed unchanged.
            dblLatitude = Coord.DMSParser(1, String.valueOf(dblLatitude));
            dblLongitude = Coord.DMSParser(1, String.valueOf(dblLongitude));
            double dblX=0.0, dblY=0.0, dblH1=0.0;
            RefObject<Double> rx = new RefObject<>(dblX),
                    ry = new RefObject<>(dblY),
                    rh= new RefObject<>(dblH1);
            Coord.BLHtoxyh(mDatumPar, mTemppar, dblLatitude, dblLongitude, dblH, rx
                    , ry, rh);
            doubleRet = new double[3];
            doubleRet[0] = rx.argvalue+deltX;
            doubleRet[1] = ry.argvalue+detaY;
            // Height gets the anomaly added, the antenna height removed and the z correction
            // added. For example, a projected 10.0 with anomaly 2.5, antenna height 1.8 and deltZ
            // 0.1 gives 10.8.
            doubleRet[2] = rh.argvalue+anomaly-antennaHeight+deltZ;
            // Observers are told only after a successful conversion; when Coord throws, the method
            // returns null and nothing is sent.
            notifyObserver(doubleRet[0],doubleRet[1],doubleRet[2],solutionType,measAccuracy,time,type);
        } catch (Exception e) {
            Log.e("Convertor", ""+e.getMessage());
        }
        return doubleRet;
    }

    /**
     * Plain projection with no corrections and no observer notification.
     */
    public static double[] BLHtoxyh(double dblLatitude, double dblLongitude, double dblH) {
        double[] doubleRet = null;
        try {
            dblLatitude = Coord.DMSParser(1, String.valueOf(dblLatitude));
            dblLongitude = Coord.DMSParser(1, String.valueOf(dblLongitude));
            double dblX=0.0, dblY=0.0, dblH1=0.0;
            RefObject<Double> rx = new RefObject<>(dblX),
                    ry = new RefObject<>(dblY),
                    rh= new RefObject<>(dblH1);
            Coord.BLHtoxyh(mDatumPar, mTemppar, dblLatitude, dblLongitude, dblH, rx
                    , ry, rh);
            doubleRet = new double[3];
            doubleRet[0] = rx.argvalue;
            doubleRet[1] = ry.argvalue;
            doubleRet[2] = rh.argvalue;
        } catch (Exception e) {
            Log.e("Convertor", ""+e.getMessage());
        }
        return doubleRet;
    }

    /**
     *
     * @param dblLatitude 大地B
     * @param dblLongitude 大地L
     * @param dblH 大地H
     * @param deltaX 基站坐标x修正
     * @param deltaY 基站坐标y修正
     * @param deltaZ 基站坐标z修正
     * @param anomaly 高程异常
     * @return x、y、h 坐标
     */
    public static double[] BLHtoxyh(double dblLatitude, double dblLongitude, double dblH,double deltaX,double deltaY,double deltaZ,double anomaly) {
        double[] doubleRet = null;
        try {
            dblLatitude = Coord.DMSParser(1, String.valueOf(dblLatitude));
            dblLongitude = Coord.DMSParser(1, String.valueOf(dblLongitude));
            RefObject<Double> rx = new RefObject<>(0.0),
                    ry = new RefObject<>(0.0),
                    rh= new RefObject<>(0.0);
            Coord.BLHtoxyh(mDatumPar, mTemppar, dblLatitude, dblLongitude, dblH, rx
                    , ry, rh);
            doubleRet = new double[3];
            doubleRet[0] = rx.argvalue+deltaX;
            doubleRet[1] = ry.argvalue+deltaY;
            // Same as the observer overload but without an antenna term: a projected 10.0 with
            // anomaly 2.5 and deltaZ 0.1 gives 12.6. Nothing is notified.
            doubleRet[2] = rh.argvalue+anomaly+deltaZ;
        } catch (Exception e) {
            Log.e("Convertor", ""+e.getMessage());
        }
        return doubleRet;
    }

    public static double[] xyhtoBLH(double x, double y, double h) {
        double [] doubleRet = null;
        double lat = 0.0, longitude = 0.0, dblH1=0.0;
        try {
            RefObject<Double> rx = new RefObject<>(lat),
                    ry = new RefObject<>(longitude),
                    rh= new RefObject<>(dblH1);
            Coord.xyhtoBLH(mDatumPar, mTemppar, x, y, h, rx
                    , ry, rh);
            lat = rx.argvalue;
            longitude = ry.argvalue;
            dblH1 = rh.argvalue;
            // Only latitude and longitude are returned; the height Coord computes is read but not
            // put in the array.
            doubleRet = new double[2];
            doubleRet[0] = lat;
            doubleRet[1] = longitude;
        } catch (Exception e) {
            Log.e("Convertor", ""+e.getMessage());
        }
        return doubleRet;
    }

    public static double getMeridian(double curLongitude,GaussEnum mode) {
        double temp = 0.0;
        switch (mode) {
            // Rounds to the nearest multiple of 3 by adding 1.5 and truncating: 116.4 becomes
            // 117.9, then 117, then 39 after integer division, and 39*3 gives 117.
            case W_3: {
                int t = (int)((double)curLongitude+1.5);
                t = t/3;
                t = t*3;
                temp = t;
            }
            break;
            case W_6: {
                // Finds the zone number by truncation and takes its centre: 116.4/6 is 19.4,
                // truncated to 19, plus 1 is 20, and 20*6-3 gives 117.
                int t = (int)(curLongitude/6.0)+1;
                t = t*6-3;
                temp = t;
            }
            break;
            case W_None: {
                temp = (double)curLongitude;
            }
            break;
        }
        Log.i("Meridian", ""+temp);
        // The meridian is worked out in degrees but returned in radians, so 117 becomes about
        // 2.042.
        temp = (temp*Math.PI)/180;
        return temp;
    }
    /**
     * 解析经纬度字符串成弧度值
     * @param jd 度:分:秒 格式的经纬度字符串
     * @return 弧度值
     */
    public static double parseAngle(String jd){
        // Expects degrees, minutes and seconds joined by colons, with a hemisphere letter last; S
        // or W makes the result negative. Input with fewer than three parts throws, because
        // nothing here catches errors.
        String temp[] = jd.split("\\:");
        String tempd = temp[0];
        String tempm = temp[1];
        char tempe = temp[2].charAt(temp[2].length()-1);
        String temps;
        boolean isN=true;
        if (tempe=='S'||tempe=='W')
            isN=false;
        // Seconds are the first eight characters of the third part, so that part needs at least
        // eight characters before the letter. For example, 116:23:45.12345E gives 116 + 23/60 +
        // 45.12345/3600, about 116.3959 degrees or 2.0315 radians.
        temps=temp[2].substring(0, 8);	//东经E指在东经0度E以东；西经W指在东经0度E以西；北纬N指在东经0度以北；南纬S指在南纬0度以南。
        double d=Double.parseDouble(tempd);
        double m=Double.parseDouble(tempm) / 60.0;
        double s=Double.parseDouble(temps) / 3600.0;
        d=d+m+s;
        if(isN)
            d=d*Math.PI/180.0;
        else
            d=-d*Math.PI/180.0;
        return d;
    }

    /**
     * 解析经纬度转变成经纬度字符串
     */
    public static String longlatToTimeStr(double longlatD){
        // Splits the decimal text of the value: 116.5 gives 116, then 0.5*60 = 30 minutes, then
        // 0.0*60 seconds, so the result is 116:30:0.0. Any exception is swallowed, and the parts
        // not yet filled print as null.
        String oriStr = longlatD + "";
        String[] times = new String[3];

        try{
            times[0] = oriStr.split("\\.")[0];

            double timeM = Double.parseDouble("0." + oriStr.split("\\.")[1]) * 60d;

            times[1] = (timeM + "").split("\\.")[0];
            double timeS = Double.parseDouble("0." + (timeM + "").split("\\.")[1]);
            timeS *= 60d;
            times[2] = timeS + "";
        }catch(Exception e){}
        return times[0] + ":" + times[1] + ":" + times[2];
    }
    /**
     * 把角度化为弧度
     *
     * @param degreeValue
     *            角度
     * @return 由角度化来的弧度值
     */
    public static double ConvertToRadian(double degreeValue) {
        // 180 degrees gives π.
        return (degreeValue * Math.PI) / 180;
    }

    public static String Radian2DMS(int DMStype, double Radian,
                                    boolean IsbuildExtention, boolean IsLat) {

        // Delegates straight to Coord.Radian2DMS with the same arguments.
        return Coord.Radian2DMS(DMStype, Radian, IsbuildExtention,IsLat);
    }
    /**
     *加载内置的椭球数据
     *
     * @param csvPath the path of ellipse file （*csv）
     * @return the array of ellipse
     */
    public static ZHDEllipser[] loadEllipse(String csvPath) {
        // Returns null when the file is missing. Rows are read with the first column as the name,
        // and the reader is closed even when parsing fails.
        File file = new File(csvPath);
        if (!file.exists()) {
            return null;
        }
        FileInputStream fis;
        InputStreamReader isr;
        try {
            fis = new FileInputStream(file);
            isr = new InputStreamReader(fis);
            try {
                return readEllipses(new BufferedReader(isr), true);
            } finally {
                closeQuietly(isr);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 加载最初的内置椭球数据
     *
     */
    private static ZHDEllipser[] loadEllipse(Context context) {
        try {
            AssetManager assetManager = context.getAssets();
            // Opens the bundled asset named by ELLIPSE_FILENAME and decodes it as UTF-8; any
            // error, including a missing asset, is printed and gives null.
            InputStream ins = assetManager.open(ELLIPSE_FILENAME);
            try {
                InputStreamReader isr = new InputStreamReader(ins, "UTF-8");
                return readEllipses(new BufferedReader(isr), true);
            } finally {
                closeQuietly(ins);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    /**
     * Close errors are ignored so they cannot override the result already read.
     */
    private static void closeQuietly(Closeable c) {
        try {
            if (c != null) c.close();
        } catch (IOException ignored) {
        }
    }
    private static ZHDEllipser[] readEllipses(BufferedReader bufferedReader, boolean isChinese) {
        try {
            ArrayList<ZHDEllipser> ellipsoidsList = new ArrayList<>();
            String temp = "";
            // 跳过表头行
            temp = bufferedReader.readLine();
            while ((temp = bufferedReader.readLine()) != null) {
                // Each row needs at least four comma-separated columns: the name in column 0 (or
                // column 1 when isChinese is false), then A and F. A row a,b,100.5,2 gives name a,
                // A 100.5 and F 2.0. A shorter row throws, and the catch returns an empty array
                // rather than null, so LoadInitialParams still proceeds.
                String[] szArray = temp.split(",");
                ZHDEllipser tempellpsoid = new ZHDEllipser();
                if (isChinese)
                    tempellpsoid.setName(szArray[0].trim());
                else
                    tempellpsoid.setName(szArray[1].trim());
                tempellpsoid.setA(toDouble(szArray[2]));
                tempellpsoid.setF(toDouble(szArray[3]));
                ellipsoidsList.add(tempellpsoid);
            }
            // 转换一下。
            ZHDEllipser[] de = new ZHDEllipser[ellipsoidsList.size()];
            ZHDEllipser[] ellipsers = de;
            ellipsers = new ZHDEllipser[ellipsoidsList.size()];
            // Copies each parsed entry into a new ZHDEllipser, carrying over only the name, A and
            // F.
            for (int i = 0; i < ellipsers.length; i += 1) {
                ellipsers[i] = new ZHDEllipser();
                ellipsers[i].setName(ellipsoidsList.get(i).getName());
                ellipsers[i].setA(ellipsoidsList.get(i).getA());
                ellipsers[i].setF(ellipsoidsList.get(i).getF());
            }
            return ellipsers;
        } catch (Exception ex) {
            return (new ZHDEllipser[]{});
        }
    }
    private static double toDouble(String str) {
        // Null, empty or unparsable text becomes 0 rather than an error; surrounding spaces are
        // trimmed first.
        if (str == null || str.length() == 0) {
            return 0;
        }
        try {
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean getFourPar(ZHDCalusFour[]controlPoints,int charoffset,RefObject<ZHDFourPar>returnResult){
        // Passes the control points and the offset straight to Coord.GetFourPar; the computed
        // parameters come back through returnResult alongside Coord's boolean.
        return Coord.GetFourPar(controlPoints,charoffset,returnResult);
    }
}
