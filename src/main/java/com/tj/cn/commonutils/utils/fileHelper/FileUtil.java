/*
 * Reads and writes small local configuration files in three layouts: one JSON object filling the
 * whole file, a properties file whose values are JSON text, and a properties file of key-value
 * pairs. loadFile and writeFile switch on an int type code and pass the path to one private helper
 * per layout, and any unknown code takes the key-value path. Loaders return a map of JSONObject
 * per key, or per file path for the single-object layout. Writers for the keyed layouts merge one
 * key and then rewrite the whole file. Errors are printed, not thrown, so a failure reaches the
 * caller only as an empty or partial map, or a file that was not fully written. copyFile
 * separately streams an InputStream into a file.
 */
package com.tj.cn.commonutils.utils.fileHelper;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

/**
 * 本地文件辅助类
 *
 * 1. 支持三种类型文件的文件操作：1)key-value, 2) key-Json, 3) 只有json独立内容，无key
 *
 */
public class FileUtil {
    /**
     * Log tag for the Android Log calls in copyFile; the load and write helpers print to standard
     * output instead.
     */
    private final static String TAG = "FileUtil";

    /**
     * Type codes for loadFile and writeFile. Any int other than 1 or 2, including 3, is handled as
     * key-value.
     */
    public static final int FILE_WITH_JSON_OBJECT_ONLY = 1;
    public static final int FILE_WITH_KEY_AND_JSON_OBJECT = 2;
    public static final int FILE_WITH_KEY_AND_VALUE = 3;


    /**
     *  加载文件
     *
     * @param boolean bForceReload: 是否强制重载，不论是否已加载过
     * @param int typeFile: 文件格式；
     * @param String filePathFileName: 文件名(带路径)
     *
     * @return    文件内容
     *
     */
    public static Map<String, JSONObject> loadFile(boolean bForceReload,
                                                   int typeFile, String filePathFileName) {
        // A fresh map is made on each call, and the chosen helper fills and returns this same
        // instance.
        Map<String, JSONObject> cMap = new HashMap<String, JSONObject>();

        switch(typeFile) {
            case FILE_WITH_KEY_AND_JSON_OBJECT:
                return loadFile_key_Json(bForceReload, cMap, filePathFileName);

            case FILE_WITH_JSON_OBJECT_ONLY:
                return loadFile_Json_only(bForceReload, cMap, filePathFileName);

            case FILE_WITH_KEY_AND_VALUE:
            default:
                return loadFile_key_value(bForceReload, cMap, filePathFileName);
        }
    }

    /**
     * Reads the whole file as UTF-8, joins its lines with no separator and parses the result as
     * one JSONObject, stored with the file path itself as key. A missing file gives an empty map.
     * A parse error is printed and also leaves the map empty, since put runs only after parsing
     * succeeds.
     */
    private static Map<String, JSONObject> loadFile_Json_only(boolean bForceReload, Map<String, JSONObject> cMap,
                                                              String filePathFileName) {
        BufferedReader br = null;
        // Set once the reader exists, so finally closes br only when a stream was opened.
        boolean bOpenFile = false;

        try{
            if (cMap.isEmpty() || bForceReload) {
                cMap.clear();

                File f = new File(filePathFileName);
                if ( f.exists() ) {
                    InputStreamReader isr = new InputStreamReader(new FileInputStream(filePathFileName), "UTF-8");
                    bOpenFile = true;
                    br = new BufferedReader(isr);

                    StringBuffer sb = new StringBuffer();
                    String str = null;
                    while ((str = br.readLine()) != null) {
                        sb.append(str);
                    }
                    // Example: a file with the lines { and "a":1} is joined to {"a":1}, giving a
                    // map of one entry, the path mapped to {"a":1}.
                    JSONObject jsonObj = new JSONObject(sb.toString());
                    cMap.put(filePathFileName, jsonObj);
                }
            }
        }catch (Exception ex){
            System.out.println("loadFile_Json_only(): " + ex);
        } finally {
            if (bOpenFile) {
                try {
                    br.close();
                } catch (IOException e) {
                    System.out.println("loadFile_Json_only(): " + e);
                }
            }
        }

        return cMap;
    }

    /**
     * Loads a properties file read as UTF-8 and parses each value as JSON text, one map entry per
     * key; Properties.load keeps the last of duplicate keys. The catch sits outside the loop, so
     * the first value that is not valid JSON ends it: entries already put stay in the returned map
     * and the rest are dropped.
     */
    private static Map<String, JSONObject> loadFile_key_Json(boolean bForceReload, Map<String, JSONObject> cMap,
                                                             String filePathFileName) {
        InputStreamReader inputStreamConf = null;

        try{
            if (cMap.isEmpty() || bForceReload) {
                cMap.clear();

                File f = new File(filePathFileName);
                if ( f.exists() ) {
                    Properties props = new Properties();
                    inputStreamConf = new InputStreamReader(new FileInputStream(filePathFileName), "UTF-8");
                    props.load(inputStreamConf);

                    Enumeration<?> enu = props.propertyNames();
                    while (enu.hasMoreElements()) {
                        // The cast holds because Properties.load stores only String keys.
                        String strKey = (String) (enu.nextElement());
                        final JSONObject jsonObj = new JSONObject(props.getProperty(strKey));
                        cMap.put(strKey, jsonObj);
                    }
                }
            }
        }catch (Exception ex){
            System.out.println("loadFile_key_Json(): " + ex);
        } finally {
            if (inputStreamConf != null) {
                try {
                    inputStreamConf.close();
                } catch (IOException e) {
                    System.out.println("loadFile_key_Json(): " + e);
                }
            }
        }

        return cMap;
    }

    /**
     * Same flow as loadFile_key_Json, with each value also echoed to standard output. Values are
     * parsed with new JSONObject too, so each must be JSON object text: a={"v":1} loads, while a=1
     * throws and ends the loop.
     */
    private static Map<String, JSONObject> loadFile_key_value(boolean bForceReload, Map<String, JSONObject> cMap,
                                                              String filePathFileName) {
        InputStreamReader inputStreamConf = null;

        try{
            if (cMap.isEmpty() || bForceReload) {
                cMap.clear();

                File f = new File(filePathFileName);
                if ( f.exists() ) {
                    Properties props = new Properties();
                    inputStreamConf = new InputStreamReader(new FileInputStream(filePathFileName), "UTF-8");
                    props.load(inputStreamConf);

                    Enumeration<?> enu = props.propertyNames();
                    while (enu.hasMoreElements()) {
                        String strKey = (String) (enu.nextElement());
                        cMap.put(strKey, new JSONObject(props.getProperty(strKey)));
                        System.out.println("loadFile(): " + strKey + ": " + props.getProperty(strKey));
                    }
                }
            }
        }catch (Exception ex){
            System.out.println("loadFile_key_value(): " + ex);
        } finally {
            if (inputStreamConf != null) {
                try {
                    inputStreamConf.close();
                } catch (IOException e) {
                    System.out.println("loadFile_key_value(): " + e);
                }
            }
        }

        return cMap;
    }


    ////////////////////////////////////////////////////////////////////////////////

    /**
     *  写文件
     *
     * @param int typeFile: 文件格式；
     * @param String filePathFileName: 文件名(带路径)
     * @String key:  待写内容的搜索关键字；此参数对"json内容单独存放一个文件"的类型无效
     * @Object objContent: 待写入的内容
     *
     */
    public static void writeFile(String filePathFileName, int typeFile,
                                 String key, Object objContent) {

        switch(typeFile) {
            case FILE_WITH_KEY_AND_JSON_OBJECT:
                writeFile_key_json(filePathFileName, key, objContent);
                break;

            case FILE_WITH_JSON_OBJECT_ONLY:
                writeFile_json_only(filePathFileName, objContent);
                break;

            case FILE_WITH_KEY_AND_VALUE:
            default:
                writeFile_key_value(filePathFileName, key, objContent);
                break;
        }

    }

    /**
     * Replaces the whole file with objContent, creating it if absent. The content must be a
     * String, since the cast throws ClassCastException, which the IOException catch does not
     * handle. A missing parent directory makes the open throw, and that is printed.
     */
    private static void writeFile_json_only(String filePathFileName, Object objContent) {
        OutputStreamWriter outputStreamConf = null;
        try {
            outputStreamConf = new OutputStreamWriter(
                    new FileOutputStream(filePathFileName), "UTF-8");
            outputStreamConf.write((String) objContent);
            outputStreamConf.flush();

        } catch (IOException e) {
            System.out.println("writeFile_json_only(): " + e);
        } finally {
            if (outputStreamConf != null) {
                try {
                    outputStreamConf.close();
                } catch (IOException e) {
                    System.out.println("writeFile_json_only(): " + e);
                }
            }
        }
    }

    /**
     * Merges one key into an existing properties file: all current entries are loaded, the key is
     * set to objContent.toString(), and the full set is stored back with the key as the header
     * comment. The file must already exist, or FileInputStream throws and nothing is written.
     */
    private static void writeFile_key_json(String filePathFileName, String key, Object objContent) {
        Properties props = new Properties();

        OutputStreamWriter outputStreamConf = null;
        InputStreamReader inputStreamConf = null;

        try {
            inputStreamConf = new InputStreamReader(
                    new FileInputStream(filePathFileName), "UTF-8");
            props.load(inputStreamConf);

            // Opened only after load has read everything, because creating the FileOutputStream
            // truncates the file; in the other order load would see an empty file and every other
            // key would be lost.
            outputStreamConf = new OutputStreamWriter(
                    new FileOutputStream(filePathFileName), "UTF-8");
            props.setProperty(key, objContent.toString());
            // store writes the comment line, a timestamp comment line and then all entries,
            // escaped as the properties format needs; entry order is not fixed.
            props.store(outputStreamConf, key);
            outputStreamConf.flush();

        } catch (IOException e) {
            System.out.println("writeFile_key_json(): " + e);
        } finally {
            try {
                if (inputStreamConf != null) {
                    inputStreamConf.close();
                }
                if (outputStreamConf != null) {
                    outputStreamConf.close();
                }
            } catch (IOException e) {
                System.out.println("writeFile_key_json(): " + e);
            }
        }
    }

    /**
     * Same load, set and rewrite steps as writeFile_key_json, except objContent is cast to String,
     * so any other type throws a ClassCastException that the IOException catch does not handle.
     */
    private static void writeFile_key_value(String filePathFileName, String key, Object objContent) {
        Properties props = new Properties();

        OutputStreamWriter outputStreamConf = null;
        InputStreamReader inputStreamConf = null;

        try {
            inputStreamConf = new InputStreamReader(
                    new FileInputStream(filePathFileName), "UTF-8");
            props.load(inputStreamConf);

            outputStreamConf = new OutputStreamWriter(
                    new FileOutputStream(filePathFileName), "UTF-8");
            props.setProperty(key, (String) objContent);
            props.store(outputStreamConf, key);
            outputStreamConf.flush();

        } catch (IOException e) {
            System.out.println("writeFile_key_value(): " + e);
        } finally {
            try {
                if (inputStreamConf != null) {
                    inputStreamConf.close();
                }
                if (outputStreamConf != null) {
                    outputStreamConf.close();
                }
            } catch (IOException e) {
                System.out.println("writeFile_key_value(): " + e);
            }
        }
    }
    /**
     * 将输入流复制到文件
     * @param newPath String 目标文件路径
     * @param inStream InputStream 源输入流
     */
    public static void copyFile(String newPath,  InputStream inStream) {
        int bytesum = 0;
        int byteread = 0;
        FileOutputStream fs = null;
        try {
            fs = new FileOutputStream(newPath);
            // Copies in chunks of at most 1444 bytes, writing only the count read returns: when
            // each read fills the buffer, a 3000-byte stream goes out as 1444, 1444 and 112.
            byte[] buffer = new byte[1444];
            while ( (byteread = inStream.read(buffer)) != -1) {
                bytesum += byteread; //字节数 文件大小
                fs.write(buffer, 0, byteread);
            }
        }
        catch (Exception e) {
            // Failures are logged, not thrown, and any partly written file stays in place.
            Log.e(TAG,e.getMessage()+"");
        } finally {
            try {
                if (fs != null) {
                    fs.close();
                }
            } catch (IOException e) {
                Log.e(TAG,e.getMessage()+"");
            }
            // The caller's stream is closed here too, even after a failure, so it cannot be read
            // again after this call.
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {
                Log.e(TAG,e.getMessage()+"");
            }
        }
    }

}
