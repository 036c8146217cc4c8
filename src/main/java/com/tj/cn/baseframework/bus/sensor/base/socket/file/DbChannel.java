/*
 * DbChannel opens or creates an SQLite database at the connection address in beforeConnect and
 * closes it in afterDisConnect; process and send are empty, so no data flows and no callbacks
 * fire.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.file;

import android.database.sqlite.SQLiteDatabase;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * 数据库连接方式
 */
public class DbChannel extends TransChannel {
    private String sqlName;//保存文件路径
    // 传输
    private SQLiteDatabase transceiver;

    @Override
    public void beforeConnect(ConnectionParam param) {
        sqlName = param.getAddress();
        // The address is used as a file path; if the database cannot be opened,
        // openOrCreateDatabase throws and the exception leaves beforeConnect.
        transceiver = SQLiteDatabase.openOrCreateDatabase(sqlName, null);//根据数据库文件获取数据库对象
    }

    @Override
    public void afterDisConnect() {
        if (transceiver != null) {
            transceiver.close();
        }
    }

    @Override
    public void process() {

    }

    /**
     * 发送方法
     *
     * @param wrapper 封装对象
     */
    @Override
    public void send(Wrapper wrapper) {
    }
}
