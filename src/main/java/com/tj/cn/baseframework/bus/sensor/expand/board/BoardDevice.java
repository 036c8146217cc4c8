/*
 * Extends the sensor device with the altitude system and antenna position read from its
 * BoardConnection. It copies both from another device on update, and it treats a difference in
 * either one as a configuration change.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;

public class BoardDevice extends SensorDevice {

    private final static String TAG = "BoardDevice";
    private AltSystemEnum altSystem;
    private AntennaEnum antSystem;

    public AltSystemEnum getAltSystem() {
        return altSystem;
    }

    public AntennaEnum getAntSystem() {
        return antSystem;
    }

    public BoardDevice(String sensorkey, AbsCommunication comMode, MultiSensorStrategy parser) {
        super(sensorkey, comMode, parser);
        // The communication's connection must be a BoardConnection, or this cast throws
        // ClassCastException.
        BoardConnection conn = (BoardConnection) comMode.getConnection();
        altSystem = conn.getAltSystem();
        antSystem = conn.getAntSystem();
    }

    @Override
    public void updataCommon(SensorDevice target) {
        //custom
        BoardDevice brd = (BoardDevice) target;
        altSystem = brd.getAltSystem();
        antSystem = brd.getAntSystem();
    }

    @Override
    public boolean checkChange(SensorDevice tar) {
        // The board-specific fields are compared only when the base check finds no change, and the
        // target's connection must also be a BoardConnection.
        if (!super.checkChange(tar)) {
            BoardConnection conn = (BoardConnection) tar.getConnection();
            return !(conn.getAltSystem() == altSystem && conn.getAntSystem() == antSystem);
        } else {
            return true;
        }
    }
}
