/*
 * Builds every file and folder path the app uses under one root folder on external storage, by
 * appending fixed suffixes to a base path computed once when the class loads. Most getters only
 * concatenate strings and touch no disk. getConfigDir and getResourceDir also create their folder
 * when it is missing, and IsWorkDataExsist checks on disk that the root and geo folders hold
 * entries.
 */
package com.tj.cn.commonutils;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class AppEnvironment {
    private static final String TAG ="AppEnvironment" ;
    /**
     * Fixed at class initialisation from Environment.getExternalStorageDirectory(), so a storage
     * change later in the process is not picked up; every getter below starts from this value.
     */
    private static final String  defaultPath= Environment.getExternalStorageDirectory().getPath()+"/LOTEMEData";
    private static final String dataPath = "/Data";

    /**
     * Unlike most suffixes here, this name and the ellipse name have no leading slash, so callers
     * add the separator themselves.
     */
    private static final String gnss = "gnss.txt";
    private static final String configName = "/config.properties";
    private static final String configBackName = "/config.properties.bk";
    private static final String hallRecord = "/hall.record";
    private static final String hallRecordBack = "/hall.record.bk";
    /**
     * Both folder suffixes end in a slash, so a file name can be appended directly to the result
     * of getLogDir or getLogoDir.
     */
    private static final String logDir = "/Log/";
    private static final String logoDir = "/Logo/";
    private static final String ellipse = "Ellipse.csv";
    private static final String ConfigPath = "/Config";
    private static final String geoPath = "/GeoPath";
    private static final String damPath = "/coord.dam";
    private static final String xyGridPath = "/XyGrid";
    private static final String hGridPath = "/HGrid";
    private static final String colorFileName = "/Colors.xml";
    private static final String resourcePath = "/Image";
    private static final String sgTrackDir = "/Track/SG";

    private static final String keyPath = "/key.code";

    public static String getSgTrackDir() {
        return defaultPath+sgTrackDir;
    }

    public static String getKeyPath() {
        return defaultPath+keyPath;
    }

    public static String getLogDir() {
        return defaultPath+logDir;
    }
    public static String getLogoDir() {
        return defaultPath+logoDir;
    }

    public static String getDataDir() {
        return defaultPath+dataPath;
    }

    public static String getDefaultPath() {
        return defaultPath;
    }

    /**
     * Returns exactly the same path as getDataDir.
     */
    public static String getDbPath() {
        return defaultPath+dataPath;
    }

    /**
     * Adds the slash by hand because gnss has none, giving root/gnss.txt.
     */
    public static String getGnssTextPath() {
        return defaultPath+"/"+gnss;
    }

    public static String getConfigFilePath() {
        String ret = defaultPath+configName;
        return ret;
    }

    public static String getConfigBackFilePath() {
        String ret = defaultPath+configBackName;
        return ret;
    }

    public static String getConfigDB() {
        return defaultPath+ConfigPath;
    }

    public static String getHallRecordPath() {
        String ret = defaultPath+hallRecord;
        return ret;
    }

    public static String getHallRecordBackPath() {
        String ret = defaultPath+hallRecordBack;
        return ret;
    }

    public static String getXyGridFilePath() {
        String ret = defaultPath+xyGridPath;
        return ret;
    }

    public static String getHGridFilePath() {
        String ret = defaultPath+hGridPath;
        return ret;
    }

    public static String getConfigDir() {
        String ret = defaultPath;
        CreateFileNotExsit(ret);
        return ret;
    }

    public static String getsdcardPath(){
        return defaultPath;
    }

    /**
     * Returns only the bare file name, not a path; Convertor opens it as an asset name.
     */
    public static String getEllipse(){
        return ellipse;
    }

    /**
     * Creates the Image folder first, so callers can write into it straight away.
     */
    public static String getResourceDir() {
        String dir = defaultPath+resourcePath;
        CreateFileNotExsit(dir);
        return defaultPath+resourcePath;
    }

    public static String getGeoPath() {
        return defaultPath+geoPath;
    }
    /**
     * The dam file sits inside the GeoPath folder: root/GeoPath/coord.dam.
     */
    public static String getDamPath() {
        return defaultPath+geoPath+damPath;
    }

    /**
     * 获取颜色配置文件的本地路径
     * @return 颜色配置文件的本地路径
     */
    public static String getColorConfigPath() {
        return defaultPath + colorFileName;
    }
    public static String getBackupPath() {
        return defaultPath+"/ICCSBackUp";
    }

    /**
     * Only acts when the path does not exist yet. The path is split at its last slash, so for
     * root/Image, dirPath becomes root/ and flName becomes Image. The parent folder is created
     * first, and then, because flName is non-empty, the whole path is made as a folder. Errors are
     * logged, not thrown.
     */
    private static void CreateFileNotExsit(String filePath) {
        File f = new File(filePath);
        String dirPath = "";
        String flName = "";
        if (!f.exists()) {
            if (!f.isDirectory()) {
                int index = filePath.lastIndexOf("/");
                dirPath = String.copyValueOf(filePath.toCharArray(), 0, index+1);
                flName = String.copyValueOf(filePath.toCharArray(), index+1, filePath.length()-index-1);
            }
            else dirPath = filePath;
            File fl = new File(dirPath);
            if (!fl.exists()) {
                fl.mkdirs();
            }
            try {
                if (!flName.equals("")) f.mkdirs();
            }
            catch (Exception ex) {
                Log.e(TAG,ex.getMessage());
            }
        }

    }
    /**
     * Returns true only when the root folder and its GeoPath subfolder both exist as folders and
     * each lists at least one entry. File.list can return null on an I/O error; that case, or any
     * other exception, yields false.
     */
    public static boolean IsWorkDataExsist(){
        String DbPath = defaultPath;
        String GeoPath = defaultPath+geoPath;
        try {
            File dbf = new File(DbPath);
            File gef = new File(GeoPath);
            if (!dbf.exists() || !gef.exists() || dbf.isFile() || gef.isFile()) return false;
            String [] dbfS = dbf.list();
            String [] gefS = gef.list();
            if (dbfS.length==0||gefS.length==0) return false;
            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }


}
