/*
 * Appends text records of several kinds to files in a GNSS folder on external storage, through one
 * shared instance. Each Collect method opens its own append stream on first use, naming the file
 * from a fixed prefix and the current day. It then keeps that stream open and flushes after every
 * record. closeFos closes and clears all six streams, so the next write reopens and takes its name
 * from the day at that moment. NMEA lines are written as given; all other kinds get an HH:mm:ss
 * prefix and a dash.
 */
package com.tj.cn.commonutils.utils.fileHelper;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GetRawData {
    private static final String TAG = "GetRawData";
    /**
     * One lazily opened append stream per record kind; null means not yet opened or cleared by
     * closeFos.
     */
    private FileOutputStream nmeaFos;
    private FileOutputStream tensionFos;
    private FileOutputStream hoistFos;
    private FileOutputStream dataFos;

    private FileOutputStream tensionNumberFos;
    private FileOutputStream hoistNumberFos;
    /**
     * Day pattern for file names and time pattern for record prefixes, both fixed to Locale.US so
     * the digits stay ASCII.
     */
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeFormat;
    /**
     * Read once, at class load, from the external storage root.
     */
    private static final String path = Environment.getExternalStorageDirectory().getPath() + "/GNSS";
    /**
     * Created eagerly during class initialization. Static fields initialize in textual order, so
     * path above is already set when the constructor uses it.
     */
    private static final GetRawData gnss = new GetRawData();
    /**
     * File name prefixes. Each is joined straight to the day with no separator, so the NMEA file
     * is named dcgnss, then the yyyy-MM-dd day, then .txt.
     */
    private static final String gnssraw = "/dcgnss";
    private static final String tensionraw = "/dctension";
    private static final String hoistraw = "/dchoist";
    private static final String dataraw = "/uploadData";
    private static final String tensionnumberraw = "/dctnumber";
    private static final String hoistnumberraw = "/dchnumber";


    /**
     *  单例模式
     */
    public static GetRawData getIntance() {
        return gnss;
    }

    /**
     *  我的类构造函数
     */
    private GetRawData() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);

        try {
            // 在外部存储中新建GNSS目录来存放文件
            File pathFile = new File(path);
            if (!pathFile.exists()) {
                // If the folder is not created, every later stream open throws
                // FileNotFoundException, which the Collect methods catch and print, dropping that
                // record.
                pathFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one NMEA sentence as given plus CRLF, with no time prefix. synchronized on the
     * singleton keeps records from interleaving and guards the shared SimpleDateFormat objects,
     * which are not thread-safe.
     */
    public synchronized void CollectNMEA(String nmea) {
        try {
            if (nmeaFos == null) {
                String nmeaPath = path + gnssraw
                                + dateFormat.format(new Date()) + ".txt";
                File nmeaFile = new File(nmeaPath);
                nmeaFos = new FileOutputStream(nmeaFile, true);
            }
            // getBytes encodes with the platform default charset.
            nmeaFos.write(nmea.getBytes());
            nmeaFos.write("\r\n".getBytes());
            nmeaFos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public synchronized void CollectTension(String tension) {
        try {
            if (tensionFos == null) {
                String nmeaPath = path+ tensionraw
                                + dateFormat.format(new Date()) + ".txt";
                File nmeaFile = new File(nmeaPath);
                tensionFos = new FileOutputStream(nmeaFile, true);
            }
            String t  = timeFormat.format(new Date())+"-"+tension;
            tensionFos.write(t.getBytes());
            tensionFos.write("\r\n".getBytes());
            tensionFos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Hoist records, with the same open-once, time-prefixed, flush-per-line flow as
     * CollectTension.
     */
    public synchronized void CollectHoist(String hoist) {
        try {
            if (hoistFos == null) {
                String nmeaPath = path + hoistraw
                                + dateFormat.format(new Date()) + ".txt";
                File nmeaFile = new File(nmeaPath);
                hoistFos = new FileOutputStream(nmeaFile, true);
            }
            String t =timeFormat.format(new Date())+"-"+hoist;
            hoistFos.write(t.getBytes());
            hoistFos.write("\r\n".getBytes());
            hoistFos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Flushes and closes every stream that was opened. Each one has its own try, so a failure on
     * one does not skip the rest. Each field is then cleared, so the next write opens a new stream.
     */
    public synchronized void closeFos(){
        if (nmeaFos!=null){
            try {
                nmeaFos.flush();
                nmeaFos.close();
            }catch (Exception e){
                // Close errors are reported through LogToFile, which writes to its file only after
                // LogToFile.init has run.
                LogToFile.e(TAG,"closeFos:"+e.getMessage());
            }
            nmeaFos = null;
        }
        if (tensionFos!=null){
            try {
                tensionFos.flush();
                tensionFos.close();
            }catch (Exception e){
                LogToFile.e(TAG,"closeFos:"+e.getMessage());
            }
            tensionFos = null;
        }
        if (hoistFos!=null){
            try {
                hoistFos.flush();
                hoistFos.close();
            }catch (Exception e){
                LogToFile.e(TAG,"closeFos:"+e.getMessage());
            }
            hoistFos = null;
        }
        if (dataFos!=null){
            try {
                dataFos.flush();
                dataFos.close();
            }catch (Exception e){
                LogToFile.e(TAG,"closeFos:"+e.getMessage());
            }
            dataFos = null;
        }
        if (tensionNumberFos!=null){
            try {
                tensionNumberFos.flush();
                tensionNumberFos.close();
            }catch (Exception e){
                LogToFile.e(TAG,"closeFos:"+e.getMessage());
            }
            tensionNumberFos = null;
        }
        if (hoistNumberFos!=null){
            try {
                hoistNumberFos.flush();
                hoistNumberFos.close();
            }catch (Exception e){
                LogToFile.e(TAG,"closeFos:"+e.getMessage());
            }
            hoistNumberFos = null;
        }
    }

    /**
     * Upload data records under the uploadData prefix, in the same time-prefixed line form.
     */
    public synchronized void CollectData(String data) {
        try {
            if (dataFos == null) {
                String nmeaPath = path + dataraw
                        + dateFormat.format(new Date()) + ".txt";
                File nmeaFile = new File(nmeaPath);
                dataFos = new FileOutputStream(nmeaFile, true);
            }
            String t =timeFormat.format(new Date())+"-"+data;
            dataFos.write(t.getBytes());
            dataFos.write("\r\n".getBytes());
            dataFos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Tension count records in their own dctnumber file, with the same line form as
     * CollectTension.
     */
    public void CollectTensionNumber(String tensionnumber) {
        try {
            if (tensionNumberFos == null) {
                String nmeaPath = path+ tensionnumberraw
                        + dateFormat.format(new Date()) + ".txt";
                File nmeaFile = new File(nmeaPath);
                tensionNumberFos = new FileOutputStream(nmeaFile, true);
            }
            String t  = timeFormat.format(new Date())+"-"+tensionnumber;
            tensionNumberFos.write(t.getBytes());
            tensionNumberFos.write("\r\n".getBytes());
            tensionNumberFos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Hoist count records in the dchnumber file, with the same line form.
     */
    public void CollectHoistNumber(String hoistnumber) {
        try {
            if (hoistNumberFos == null) {
                String nmeaPath = path+ hoistnumberraw
                        + dateFormat.format(new Date()) + ".txt";
                File nmeaFile = new File(nmeaPath);
                hoistNumberFos = new FileOutputStream(nmeaFile, true);
            }
            String t  = timeFormat.format(new Date())+"-"+hoistnumber;
            hoistNumberFos.write(t.getBytes());
            hoistNumberFos.write("\r\n".getBytes());
            hoistNumberFos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
