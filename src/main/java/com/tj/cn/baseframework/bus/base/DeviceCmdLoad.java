/*
 * Reads the asset named fileName plus ".csv" as UTF-8 and turns each line after the header into a
 * Cmd.
 */
package com.tj.cn.baseframework.bus.base;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DeviceCmdLoad {
    private static final  String TAG="DeviceCmdLoad";
    public static  List<Cmd> loadCmd(Context context, String fileName) {
        List<Cmd> cmdList=new ArrayList<>();
        InputStream in = null;
        try {
            AssetManager assetManager = context.getAssets();
            in = assetManager.open(fileName+".csv");
            InputStreamReader isr = new InputStreamReader(in, "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            // skip the header line
            String temp=br.readLine();
            while((temp= br.readLine()) != null){
                // Columns are cmd, hex, crlf and desc; a row "X,1,0, text " gives cmd "X", hex 1,
                // crlf 0 and desc "text", while a row with fewer than four fields or a non-integer
                // number throws.
                String[] szArray=temp.split(",");
                Cmd tempCmd=new Cmd();
                tempCmd.setCmd(szArray[0]);
                tempCmd.setHex(Integer.parseInt(szArray[1]));
                tempCmd.setCrlf(Integer.parseInt(szArray[2]));
                tempCmd.setDesc(szArray[3].trim());
                cmdList.add(tempCmd);
            }
        } catch (Exception e) {
            Log.e(TAG,"loadCmd:" + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG,"loadCmd close:" + e.getMessage());
                }
            }
        }
      return cmdList;

    }


}
