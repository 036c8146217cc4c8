/*
 * Lets the SDKCORS connection fields (ak, as, sn, type, mountpoint) take part in the device's
 * change checks and updates. checkChange reports whether a new device differs, and updataCommon
 * copies the new values into this device's connection. Both methods cast the connections to
 * SdkCorsParam.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sdkcors;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class SixentsDevice extends SensorDevice {
    public SixentsDevice(String deviceTag, AbsCommunication client, MultiSensorStrategy multiSensorStrategy) {
        super(deviceTag, client, multiSensorStrategy);
    }

    @Override
    public void updataCommon(SensorDevice newDevice) {
        super.updataCommon(newDevice);
        // Both devices' connections must be SdkCorsParam. Any other type throws ClassCastException
        // here or on the next two lines.
        SixentsDevice server = (SixentsDevice) newDevice;
        SdkCorsParam param = (SdkCorsParam) server.getConnection();
        SdkCorsParam param0 = (SdkCorsParam) getConnection();
        param0.setAk(param.getAk());
        param0.setAs(param.getAs());
        param0.setSn(param.getSn());
        param0.setType(param.getType());
        param0.setMountpoint(param.getMountpoint());
    }

    @Override
    public boolean checkChange(SensorDevice newDevice) {
        boolean res = super.checkChange(newDevice);
        if (res) {
            return true;
        }
        // This runs only when the superclass found no change. The fields are compared in turn, and
        // the first difference returns true. equals is called on the new device's values, so a
        // null ak, as, mountpoint or sn there throws. type is compared with != rather than equals.
        SdkCorsParam param = (SdkCorsParam) getConnection();
        SdkCorsParam param0 = (SdkCorsParam) newDevice.getConnection();
        if (!param0.getAk().equals(param.getAk())) {
            return true;
        }
        if (!param0.getAs().equals(param.getAs())) {
            return true;
        }
        if (!param0.getMountpoint().equals(param.getMountpoint())) {
            return true;
        }
        if (!param0.getSn().equals(param.getSn())) {
            return true;
        }
        if (param0.getType() != param.getType()) {
            return true;
        }
        return false;
    }
}
