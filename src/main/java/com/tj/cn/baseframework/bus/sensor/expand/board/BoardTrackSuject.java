/*
 * Publishes receiver-board data to BoardTrackObserver instances. A track, a board entity, parsed
 * GGA data with its raw sentence, a GPS time value, and GSV and VTG events each have their own
 * notify method. Each method captures its arguments in an ObserverNotify callback and hands it to
 * the inherited notifySubject; the callback calls the matching observer method. Each event type
 * reaches only its own observer method, so a new event needs both a notify method here and a
 * method on BoardTrackObserver.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GSVMapEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.VTGEvent;

public class BoardTrackSuject extends Subject<BoardTrackObserver> {


    public void notifyBoardTrack(final BoardTrack boardTrack) {
        notifySubject(new ObserverNotify<BoardTrackObserver>() {
            @Override
            public void notify(BoardTrackObserver observer) {
                observer.trackNotify(boardTrack);
            }
        });
    }

    public void notifyBoardEntity(final BoardEntity boardEntity) {
        notifySubject(new ObserverNotify<BoardTrackObserver>() {
            @Override
            public void notify(BoardTrackObserver observer) {
                observer.entityNotify(boardEntity);
            }
        });
    }

    /**
     * Observers receive both the parsed entity and the raw sentence string in one call.
     */
    public void notifyGga(final GGAEntity ggaEntity, final String ggaSentence) {
        notifySubject(new ObserverNotify<BoardTrackObserver>() {
            @Override
            public void notify(BoardTrackObserver observer) {
                observer.ggaNotify(ggaEntity, ggaSentence);
            }
        });
    }

    /**
     * The time is passed through unchanged as a long; no conversion happens here.
     */
    public void notifyGpsTime(final long time) {
        notifySubject(new ObserverNotify<BoardTrackObserver>() {
            @Override
            public void notify(BoardTrackObserver observer) {
                observer.gpsTimeNotify(time);
            }
        });
    }

    public void notifyGsv(final GSVMapEvent gsvMapEvent) {
        notifySubject(new ObserverNotify<BoardTrackObserver>() {
            @Override
            public void notify(BoardTrackObserver observer) {
                observer.gsvNotify(gsvMapEvent);
            }
        });
    }

    public void notifyVtg(final VTGEvent vtgEvent) {
        notifySubject(new ObserverNotify<BoardTrackObserver>() {
            @Override
            public void notify(BoardTrackObserver observer) {
                observer.vtgNotify(vtgEvent);
            }
        });
    }
}
