/*
 * Builds a sensor server for one SDKCORS source. The superclass gets the thread id and a factory
 * that makes a new SixentsSubject on each call. The constructor then wraps an ImpApi client, built
 * from the connection parameters, in a single SixentsDevice and registers it.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sdkcors;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpApi;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class SdkCorsServer extends SensorServer<SixentsObserver,SixentsSubject> {

    private SixentsDevice device;

    public SdkCorsServer(String threadId,ConnectionParam param,DeviceTransEnum trans) {
        super(threadId, new SubjectFactory<SixentsSubject>() {
            @Override
            public SixentsSubject create() {
                return new SixentsSubject();
            }
        });
        ImpApi client = new ImpApi("SDKCORS", param);
        device = new SixentsDevice("SDKCORS",client,null);
        registerDevice(device);
    }

}
