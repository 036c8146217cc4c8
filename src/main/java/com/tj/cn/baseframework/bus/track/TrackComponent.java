/*
 * Moves the map to follow the machine. bindOwnerData subscribes to the mould component, whose
 * callback queues each MouldTrack and signals an event. An Owner thread started in the constructor
 * waits for that signal, takes the track, and recentres and rotates the bound map. bindMap sets
 * the map and connects it to the strategy node's data source. Until a map is bound, tracks are
 * still taken from the queue but dropped.
 */
package com.tj.cn.baseframework.bus.track;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.IMouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.strategy.StrategyNode;
import com.tj.cn.baseframework.bus.track.map.Map;
import com.tj.cn.commonutils.track.base.base.IDrawCar;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.vo.ManualResetEvent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class TrackComponent {

    private static final String TAG = "TrackComponent";

    private Map map;

    /**
     * The Owner thread holds this lock for a whole wait-and-process cycle; nothing else in this
     * class takes it.
     */
    private final Object mLock = new Object();

    private AtomicBoolean isStart = new AtomicBoolean(false);

    private ManualResetEvent ownerReset = new ManualResetEvent();

    /**
     * The queue is unbounded, so the mould callback never blocks on put; put throws only if the
     * calling thread is interrupted.
     */
    private LinkedBlockingQueue<MouldTrack> ownerQueue = new LinkedBlockingQueue<>();

    public TrackComponent()
    {
        // The flag is set before the thread starts so that the loop condition holds on the first
        // check.
        isStart.set(true);
        Owner owner = new Owner();
        owner.start();
    }

    public void bindDataSource()
    {
        StrategyNode strateNode = CanBus.Instance().getStrategy();
        IDataSource dataSource = strateNode.getDataSource();
        if(map != null)
        map.setDataSource(dataSource);
    }

    public void updateCar()
    {
        if(map != null)
        {
            IDrawCar car = map.getMachineCar();
            if(car != null)
            {
                car.updateModel();
            }
        }
    }

    public void bindOwnerData()
    {
        MouldNode  mouldNode = CanBus.Instance().getMould();
        if(mouldNode != null) {
            IMouldComponent component =  mouldNode.getMould();
            if(component != null)
            {
                // Registers under the key TrackComponent; unBindOwnerData removes it by the same
                // key, so the two strings must stay equal.
                component.bindSubject("TrackComponent", new MouldObserver() {
                    @Override
                    public void mouldTrackNotify(MouldTrack track) {
                        try {
                            ownerQueue.put(track);
                            ownerReset.set();
                        }catch (InterruptedException ex)
                        {
                            Log.e(TAG, "trackNotify:" +  ex.getMessage());
                        }

                    }
                });
            }
        }
    }

    class Owner extends Thread
    {
        @Override
        public void run() {
           while(isStart.get())
            {
                synchronized (mLock) {
                    try {
                        ownerReset.waitUntilSignal();
                        // take also blocks on an empty queue, and tracks are processed one at a
                        // time in arrival order.
                        MouldTrack track = ownerQueue.take();
                        if (map != null) {
                            // The track's DY becomes the point's first coordinate and DX its
                            // second. nearRegon runs for every track, while the centre moves only
                            // when map.contains reports the point outside.
                            Point2D pt = new Point2D(track.getMouldDY(), track.getMouldDX());
                            map.nearRegon(pt);
                            if (!map.contains(pt)) {
                                map.setCenterEx(pt);
                            }
                            map.setDegress((float) track.getAngle());
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "" + ex.getMessage());
                    }
                }
            }
        }
    }

    public void unBindOwnerData()
    {
        MouldNode  mouldNode = CanBus.Instance().getMould();
        if(mouldNode != null) {
            IMouldComponent component =  mouldNode.getMould();
            if(component != null)
            {
                component.unBindSubject("TrackComponent");
            }
        }
    }

    public IDataSource getDataSource()
    {
        StrategyNode strateNode = CanBus.Instance().getStrategy();
        IDataSource dataSource = strateNode.getDataSource();
        return dataSource;
    }

    public void bindMap(Map map2D)
    {
        this.map = map2D;
        bindDataSource();
    }
}
