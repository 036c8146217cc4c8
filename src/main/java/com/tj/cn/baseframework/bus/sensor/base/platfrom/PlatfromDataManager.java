/*
 * Saves and loads lists of objects as Java-serialized arrays in files under the app's default
 * path, through one shared instance. writeObject turns the list into an Object[] and overwrites
 * the file, and readObjectForList reads that array back as a list. deleteFile empties a file
 * rather than removing it. Each path is the base path concatenated with a name such as
 * colorsCount, which starts with a slash.
 */
package com.tj.cn.baseframework.bus.sensor.base.platfrom;

import android.util.Log;

import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;

public class PlatfromDataManager {
    private static final String TAG="PlatfromDataManager";
    private static PlatfromDataManager instance;
    private String _path;
    public static final String colorsCount = "/colorCount.dat";
    public static final String colorsVCV = "/colorVCV.dat";

    /**
     * init and getInstance both create the instance lazily from the default path; only init is
     * synchronized.
     */
    public static synchronized void init(){
        if(instance==null){
            instance=new PlatfromDataManager(AppEnvironment.getDefaultPath());
        }
    }

    public static PlatfromDataManager getInstance() {
        if(instance==null){
            instance=new PlatfromDataManager(AppEnvironment.getDefaultPath());
        }

        return instance;
    }

    private PlatfromDataManager(String path){
        _path=path;
    }

    /**
     * Every element must be Serializable, otherwise writing throws and the method returns false;
     * an existing file is replaced, not appended to.
     */
    public <T> boolean writeObject(List<T> list, String file) {
        boolean isOperateOk = false;
        Object[] datas = list.toArray();
        try {
            File f = new File(_path + file);
            try (FileOutputStream fos = new FileOutputStream(f);
                 ObjectOutputStream out = new ObjectOutputStream(fos)) {
                out.writeObject(datas);
                out.flush();
            }
            isOperateOk = true;
        } catch (Exception e) {
            Log.e(TAG, "writeObject Exception:" + e.getMessage());
        }
        return isOperateOk;
    }

    public <E> List<E> readObjectForList(String file) {
        List<E> data = null;
        try {
            File f = new File(_path + file);
            if (f.exists()) {
                try (FileInputStream fis = new FileInputStream(f);
                     ObjectInputStream out = new ObjectInputStream(fis)) {
                    Object[] datas = (Object[]) out.readObject();
                    // Arrays.asList gives a fixed-size list backed by the array, so add and remove
                    // throw; the cast to E is unchecked and fails only when an element is used.
                    return (List<E>) Arrays.asList(datas);
                }
            } else {
                LogToFile.d(TAG, file + "文件不存在");
            }
        } catch (Exception e) {
            Log.e(TAG, "readObjectForList Exception:" + e.getMessage());
        }
        // Null means the file was missing or could not be read.
        return data;
    }

    /**
     * Leaves an empty file in place; a later readObjectForList on it fails while reading the
     * stream header and returns null.
     */
    public boolean deleteFile(String file) {
        try {
            FileWriter fileWriter = new FileWriter(_path + file);
            fileWriter.write("");
            fileWriter.flush();
            fileWriter.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }
}
