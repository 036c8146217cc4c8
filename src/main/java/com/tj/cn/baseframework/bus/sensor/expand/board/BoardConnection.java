package com.tj.cn.baseframework.bus.sensor.expand.board;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;

/**
 * Connection of the GNSS board. Besides the address it carries the altitude system and the
 * antenna position, which BoardServer needs to convert each fix.
 */
public class BoardConnection extends ConnectionParam {
    private AltSystemEnum altSystem;
    private AntennaEnum antSystem;

    public BoardConnection(String address, AltSystemEnum altSystem, AntennaEnum antSystem) {
        super(address);
        this.altSystem = altSystem;
        this.antSystem = antSystem;
    }

    public AltSystemEnum getAltSystem() {
        return altSystem;
    }

    public AntennaEnum getAntSystem() {
        return antSystem;
    }
}
