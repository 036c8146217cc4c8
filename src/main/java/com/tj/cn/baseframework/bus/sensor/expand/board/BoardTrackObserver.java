/*
 * Base observer for board data, with one hook per kind of notification: converted track, parsed
 * entity, GGA with its sentence text, GPS time, GSV and VTG events.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GSVMapEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.VTGEvent;

/**
 * 板卡观察者
 */
public class BoardTrackObserver implements Observer {

    /**
     * Empty defaults, so an observer overrides only the notifications it needs.
     */
    public void trackNotify(BoardTrack track) {

    }

    public void entityNotify(BoardEntity entity) {

    }

    /**
     * Gets the parsed GGA together with the sentence it came from.
     */
    public void ggaNotify(GGAEntity gga, String ggaSentence) {

    }

    public void gpsTimeNotify(long gpsTime) {

    }

    public void gsvNotify(GSVMapEvent event) {

    }

    public void vtgNotify(VTGEvent event) {

    }
}
