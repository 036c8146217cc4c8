/*
 * Appends sensor device records to per-device text files under the app log directory, split into
 * Frame, Stream and State subfolders, and also creates a Custom folder. The constructor makes the
 * folders and a day formatter. stateRecord, frameRecord and streamRecord each build a path from
 * the device key and pass the bytes to write, which appends each record followed by CRLF.
 */
package com.tj.cn.baseframework.bus.sensor.base.logger;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceFrame;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Logger {
    private static final String TAG="Logger";
    private static String DIR= AppEnvironment.getLogDir();
    private SimpleDateFormat datefromat =null;
    public Logger(){
        // mkdir creates only one level, so the log directory itself must already exist; DIR must
        // also end with a separator because paths are joined by plain concatenation.
        File file=new File(DIR+"Frame/");
        if (!file.exists()) {
            file.mkdir();
        }

        file=new File(DIR+"Stream/");
        if (!file.exists()) {
            file.mkdir();
        }

        file=new File(DIR+"State/");
        if (!file.exists()) {
            file.mkdir();
        }

        file=new File(DIR+"Custom/");
        if (!file.exists()) {
            file.mkdir();
        }

        datefromat =new SimpleDateFormat("yyyy-MM-dd",
                Locale.SIMPLIFIED_CHINESE);
        // Days are cut in GMT+8 whatever the device's own zone, so a frame file rolls over at
        // midnight GMT+8.
        datefromat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
    }

    public void stateRecord(SensorDeviceState deviceState){
        String path=DIR+"State/"+deviceState.getDeviceKey()+".txt";
        write(path,deviceState.getMsg().getBytes(),false);
    }

    public void frameRecord(SensorDeviceFrame deviceFrame){
        long time=deviceFrame.getTimestamp();
        // Key and day string are joined with no separator, so each device gets one frame file per
        // day: key K and day string D give KD.txt.
        String name=deviceFrame.getDeviceKey()+datefromat.format(new Date(time));
        String path=DIR+"Frame/"+name+".txt";
        write(path,deviceFrame.getContent(),deviceFrame.isHex());
    }

    public void streamRecord(SensorDeviceStream stream){
        String path=DIR+"Stream/"+stream.getDeviceKey()+".txt";
        write(path,stream.getContent(),false);
    }

    public void write(String path,byte[] content,boolean isHex){
        try {
            File f = new File(path);
            FileOutputStream out = new FileOutputStream(f, true);
            try {
                // In hex mode the bytes are stored as one hex text line; otherwise the raw bytes
                // are written and CRLF is added after them.
                if(isHex){
                    String hex=ByteUtils.bytesToHex(content)+"\r\n";
                    out.write(hex.getBytes());
                }else{
                    out.write(content);
                    out.write("\r\n".getBytes());
                }

                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // Errors are only logged, so callers get no signal that a record was lost.
            Log.e(TAG, "write "+path+" error:" + e.getMessage());
        }
    }
}
