/*
 * Collects the latest satellite position from the board sensor and uploads it to the IoT server on
 * a fixed schedule. bindBoardServer(true) registers an observer that copies each board entity into
 * the component's fields while holding the component's lock. start() schedules HeartDamon, which
 * on each tick hands a Caller to a new single-thread executor. Caller snapshots the same fields
 * under the same lock into a ReqLocationDataBean and passes it to the IotServer. If the board
 * observer is never bound, the upload carries default zero values and a null time.
 */
package com.tj.cn.baseframework.bus.location;

import android.util.Log;

import com.tj.cn.baseframework.bean.ReqLocationDataBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.commonutils.utils.TimeConvert;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class LocationComponent {
    private static final String TAG = "LocationComponent";
    /**
     * One thread runs every tick, so ticks never overlap each other, though each tick starts its
     * own executor for the upload.
     */
    private ScheduledExecutorService pollingExecutor = Executors.newScheduledThreadPool(1);
    private ScheduledFuture<?> future;
    private double Lat;
    private double Lon;
    private double Elevation;
    private int Diff;
    private int SatsNum;
    private int StateLocation;
    private int StateOrienteering;
    private int StateHigth;
    private String Property;
    private double Angle;
    private String Time; // 时间

    public void polling() {
        // Initial delay 5*1000 = 5000 ms and period 10*1000 = 10000 ms, so uploads start at about
        // 5 s, 15 s, 25 s and so on after start(). The returned handle replaces any earlier one
        // held in future.
        future = pollingExecutor.scheduleAtFixedRate(new HeartDamon(), 5*1000, 10*1000, TimeUnit.MILLISECONDS);
    }

    public void cancelPoll() {
        if(future != null) {
            // Passing true interrupts a tick that is already running. pollingExecutor stays alive,
            // so polling() can schedule again later.
            future.cancel(true);
        }
    }

    /**
     * true registers the observer under TAG and false removes it by the same key. Nothing happens
     * if the SSM node or the board server is absent.
     */
    protected void bindBoardServer(boolean state){
        SsmNode boardSsmNode= CanBus.Instance().getSsm();
        if(boardSsmNode !=null) {
            BoardServer boardServer = (BoardServer)boardSsmNode.get("SSM_BOARD");
            if(boardServer!=null) {
                if (state) {
                    boardServer.bindSubject(TAG, new BoardTrackObserver() {
                        @Override
                        public void entityNotify(BoardEntity track) {
                            if(track!=null) {
                                try {
                                    // Locks on the outer instance so Caller never reads a
                                    // half-updated position.
                                    synchronized (LocationComponent.this) {
                                    SatsNum = track.numSatellites;
                                    // Every board update sets the difference value to 1.
                                    Diff = 1;
                                    StateLocation = track.GpsQuality1;
                                    StateOrienteering = track.GpsQuality2;
                                    Lat = track.latGps1;
                                    Lon = track.lngGps1;
                                    Elevation = track.altGps1;
                                    Time = TimeConvert.getDateToString(track.timestamp);
                                    Angle = track.angle;
                                    }
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        }
                    });
                }
                else{
                    boardServer.unBindSubject(TAG);
                }
            }
        }
    }

    public void start() {
        polling();
    }

    public void stop() {
        cancelPoll();
    }

    /**
     * Runs once per scheduled tick and builds a fresh executor and Caller each time.
     */
    class HeartDamon implements Runnable {

        @Override
        public void run() {
            ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
            Caller caller = new Caller();

            Future<Boolean> future = singleExecutor.submit(caller);
            try {
                // A zero timeout means get returns only if Caller has already finished. Otherwise
                // it throws TimeoutException, and the catch calls shutdownNow, which interrupts
                // the worker.
                future.get(0, TimeUnit.MILLISECONDS).booleanValue();
                singleExecutor.shutdown();
            } catch (Exception e) {
                // if there is any error, stop it
                singleExecutor.shutdownNow();
            }
        }
    }


    class Caller implements Callable<Boolean> {

        @Override
        public Boolean call() throws Exception {
            try{
                ReqLocationDataBean dataBean= new ReqLocationDataBean();
                // The fields are copied under the lock shared with the board observer, so one bean
                // holds values from a single board update.
                synchronized (LocationComponent.this) {
                dataBean.setDateTime(Time);
                dataBean.setLat(Lat);
                dataBean.setLon(Lon);
                dataBean.setElevation(Elevation);
                dataBean.setDiffertime(Diff);
                dataBean.setSatCount(SatsNum);
                dataBean.setGnssLocation(StateLocation);
                dataBean.setGnssOrienteering(StateOrienteering);
                dataBean.setGnssHigth(StateHigth);
                dataBean.setCourseAngle(Angle);
                }
                dataBean.setSensorAttribute("");

                // The upload is skipped quietly when the SSM node or the IoT server is missing.
                SsmNode iotSsmNode = CanBus.Instance().getSsm();
                if (iotSsmNode != null) {
                    IotServer iotServer = (IotServer) iotSsmNode.get("SSM_IOT");
                    if (iotServer != null) {
                        iotServer.UploadLocation(dataBean);
                    }
                }
                Log.d(TAG,"位置上报中...");
            }catch ( Exception ex ){
                ex.printStackTrace();
            }
            // The call always returns true. Exceptions are printed and swallowed, so a failed
            // upload does not cancel the schedule.
            return true;
        }
    }
}
