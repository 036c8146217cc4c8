/*
 * Manages vehicle devices backed by an ImpDb client, plus two name-keyed observer registries, one
 * for peer discovery and one for track events. expand builds a device code from the license, then
 * registers and opens a SysDevice whose connect and disconnect hooks call discovery and
 * unDiscovery. reduce rebuilds that code to find the device, unregisters it unless another device
 * shares its address, and notifies track observers in both cases. expand creates devices only for
 * the File transport.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpDb;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class SysServer extends SensorServer {

    private static final String TAG = "SysServer";

    /**
     * Set once in the constructor and read by expand's switch; a null value makes the
     * constructor's switch throw NullPointerException.
     */
    private DeviceTransEnum trans;

    private DiscoverySubject discoverySubject = new DiscoverySubject();

    public void bindPeerDiscovery(String name, DiscoveryObserver observer) {
        if (discoverySubject != null) {
            discoverySubject.addObserver(name, observer);
        }
    }

    public void unBindPeerDiscovery(String name) {
        if (discoverySubject != null) {
            discoverySubject.removeObserver(name);
        }
    }

    private SysTrackSubject sysSubject = new SysTrackSubject();

    public void bindSysTrackObserver(String name, SysTrackObserver observer) {
        if (sysSubject != null) {
            sysSubject.addObserver(name, observer);
        }
    }

    public void unBindSysTrackObserver(String name) {
        if (sysSubject != null) {
            sysSubject.removeObserver(name);
        }
    }


    public SysServer(String name, final ConnectionParam connection, DeviceTransEnum trans) {
        super(name);
        this.trans = trans;
        switch (trans) {
        }
    }

    public void discovery(ConnectionParam params, String license, long currentTimeMillis) {

    }

    public void unDiscovery(ConnectionParam params, String license, long currentTimeMillis) {

    }

    /**
     * 开通车辆
     *
     * @param license
     */
    public void expand(final ConnectionParam connection, final String license) {
        try {
            switch (trans) {
                case File: {
                    // reduce recomputes this key from the license with the same
                    // Generator.encodeSysCar call and the SYS prefix, so the two must stay in step
                    // or reduce will not find the device.
                    String deviceCode = Generator.encodeSysCar("SYS", license);
                    ImpDb client = new ImpDb(deviceCode, connection);
                    // The anonymous subclass ties link state to discovery: each connect calls
                    // discovery and each disconnect calls unDiscovery, passing the same
                    // connection, the license and the current time.
                    SysDevice tcpClientDevice = new SysDevice(deviceCode, client, null) {
                        @Override
                        public void connected() {
                            super.connected();
                            discovery(connection, license, System.currentTimeMillis());
                        }

                        @Override
                        public void disConnected() {
                            super.disConnected();
                            unDiscovery(connection, license, System.currentTimeMillis());
                        }
                    };
                    registerDevice(tcpClientDevice);
                    openDevice(tcpClientDevice);
                }
                break;

            }
        } catch (Exception ex) {
            // Any failure while building or opening the device is only logged, and the caller gets
            // no signal.
            Log.e(TAG, "expand:" + ex.getMessage());
        }
    }

    /**
     * 移除车辆
     *
     * @param license
     */
    public void reduce(String license) {
        try {
            String deviceCode = Generator.encodeSysCar("SYS", license);
            SysDevice device = (SysDevice) getDevice(deviceCode);
            // An unknown license leaves everything unchanged and sends no disconnect notification.
            if (device != null) {
                ConnectionParam param = device.getConnection();
                SysDevice other = (SysDevice) isOccupation(param.getAddress(), deviceCode);
                // While isOccupation returns another device on the same address, this device stays
                // registered, yet observers are still told the disconnect succeeded.
                if (other != null) {
                    System.out.println("SysServer移除车辆:" + license + " 当前还有其他车辆用此连接");
                    if (sysSubject != null) {
                        sysSubject.notifySysDisconnectOk(license);
                    }
                } else {
                    unReisgterDevice(deviceCode);
                    System.out.println("SysServer移除车辆:" + license);
                    if (sysSubject != null) {
                        sysSubject.notifySysDisconnectOk(license);
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "" + ex.getMessage());
        }
    }

}
