/*
 * Manages the life cycle of sensor services on the bus without managing their devices. A
 * SensorRegistry maps each sensor key to one SensorServer. Registering a server first binds an
 * "SSM" device observer. That observer writes non-RECV states and frames flagged for saving to a
 * Logger, and forwards every state, stream and frame to the node's ServerNodeSubject. The server
 * is then stored and "SSM" is registered as a component for its key. Unregistering undoes these
 * steps in reverse order. The overloads without a callback log the outcome as a "RegisterState"
 * record, and open and close hand off to the subclass's sensor methods.
 */
package com.tj.cn.baseframework.bus.sensor.base.SSM;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceFrame;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SR.RegistryCallBack;
import com.tj.cn.baseframework.bus.sensor.base.SR.SensorRegistry;
import com.tj.cn.baseframework.bus.sensor.base.SS.IRespSensorState;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.logger.Logger;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;

import java.util.concurrent.ConcurrentHashMap;

//只负责传感器服务的添加和销毁，不进行设备管理
public abstract class SensorNode extends BusNode<ServerNodeObserver , ServerNodeSubject>{
    private static final String TAG = SensorNode.class.getSimpleName();
    /**
     * Tag for the registration outcome records built by buildRegisterCallBack; it is not the same
     * string as SensorDeviceRegistry.LOG, whose value is "LOG".
     */
    private static final String LOG = "RegisterState";
    //传感器服务的映射表
    private SensorRegistry registry = new SensorRegistry();
    //日志存储器
    private Logger logger = new Logger();

    /**
     * Gives BusNode a factory for ServerNodeSubject, the subject whose observers receive what the
     * SSM observer forwards in register.
     */
    public SensorNode() {
        super(new SubjectFactory<ServerNodeSubject>() {
            @Override
            public ServerNodeSubject create() {
                return new ServerNodeSubject();
            }
        });
    }

    /**
     * The "SSM" observer is bound before the registry call so that no state, stream or frame is
     * missed during registration. It is unbound below when the registry keeps a different
     * instance under the same key, or when it stores nothing.
     */
    public void register(SensorServer server,RegistryCallBack callBack){
        //给SensorServer添加订阅，把所有传感器的日志进行汇总
        server.bindDeviceObserver("SSM", new SensorDeviceObserver() {
            @Override
            public void deviceStateNotify(SensorDeviceState msg) {
                // RECV states are still forwarded to observers but kept out of the state log;
                // every other type is written.
                DeviceStateEnum deviceState = DeviceStateEnum.int2map(msg.getType());
                if (deviceState != DeviceStateEnum.RECV) {
                    logger.stateRecord(msg);
                }
                // Forwarding is skipped when the node has no subject, but the logging above has
                // already happened.
                if (subject != null) {
                    subject.notifyStateObserver(msg);
                }
            }

            @Override
            public void deviceStreamNotify(SensorDeviceStream msg) {
                if (subject != null) {
                    subject.notifyStreamObserver(msg);
                }
            }

            @Override
            public void deviceFrameNotify(SensorDeviceFrame deviceFrame) {
                // Only frames flagged for saving are logged, but every frame is forwarded.
                boolean save = deviceFrame.isSave();
                if (save) {
                    logger.frameRecord(deviceFrame);
                }
                if (subject != null) {
                    subject.notifyFrameObserver(deviceFrame);
                }
            }
        });
        // The registry returns the server it now holds for this key: this server on success, the
        // earlier one if the key was already taken, or null if nothing was stored.
        SensorServer result = registry.registerServer(server, callBack);
        if (result != null) {
            // The component is registered under the returned server's key even when that is the
            // earlier server, so a duplicate attempt calls registerComponent again for the
            // existing key.
            registerComponent("SSM", result.getSensorKey());
            // Instances are told apart by hashCode. A mismatch means the earlier server keeps its
            // place, and this server's SSM observer is removed so its events stop reaching the
            // logger and subscribers.
            if (result.hashCode() != server.hashCode()){
                //如果返回的result和server的hashcode不一致，代表映射表已经存在国一个服务，本次注册无效
                //结束订阅
                server.unBindDeviceObserver("SSM");
            }
        } else {
            //映射表未保存本次服务，结束订阅
            server.unBindDeviceObserver("SSM");
        }
    }

    //对外接口，不建议使用这一方法进行服务注册，建议使用带有回调方法的注册接口
    public void register(final SensorServer server){
        // Same as the callback form, except the outcome is only written to the log as a REGISTER
        // state.
        final DeviceStateEnum deviceState = DeviceStateEnum.REGISTER;
        RegistryCallBack callBack = buildRegisterCallBack(deviceState);
        register(server,callBack);
    }

    private RegistryCallBack buildRegisterCallBack(final DeviceStateEnum deviceState) {
        RegistryCallBack callBack = new RegistryCallBack() {
            @Override
            public void onSuccess(String msg) {
                // Both branches build the same record, tagged "RegisterState", with the state type
                // fixed when the callback was built and a timestamp from NTP. Success and failure
                // differ only in the message text.
                SensorDeviceState sensorDeviceState = new SensorDeviceState(LOG);
                sensorDeviceState.setType(deviceState.getType());
                sensorDeviceState.setMsg(msg);
                sensorDeviceState.setTimestamp(NTP.currentTimeMillis());
                logger.stateRecord(sensorDeviceState);
            }

            @Override
            public void onError(String errorMsg) {
                SensorDeviceState sensorDeviceState = new SensorDeviceState(LOG);
                sensorDeviceState.setType(deviceState.getType());
                sensorDeviceState.setMsg(errorMsg);
                sensorDeviceState.setTimestamp(NTP.currentTimeMillis());
                logger.stateRecord(sensorDeviceState);
            }
        };
        return callBack;
    }

    //移除注册服务并关闭
    public void unRegister(String sensorKey,RegistryCallBack callBack){
        // The server is looked up first, so an unknown key is reported through callBack.onError
        // without touching the registry; callBack must therefore be non-null here.
        SensorServer server = registry.get(sensorKey);
        if (server != null) {
            unRegisterComponent("SSM", server.getSensorKey());//注册中心取消注册
            registry.unRegisterServer(sensorKey, callBack);
            // Unbinding comes after registry removal, so any state emitted while the server is
            // being removed is still logged and forwarded.
            server.unBindDeviceObserver("SSM");//结束订阅
        }else {
            String msg = "服务"+sensorKey+"未注册到映射表，无需移除";
            callBack.onError(msg);
        }
    }

    //对外接口，不建议使用这一方法进行服务注册，建议使用带有回调方法的注册接口
    public void unRegister(String sensorKey){
        final DeviceStateEnum deviceState = DeviceStateEnum.UNREGISTER;
        RegistryCallBack callBack = buildRegisterCallBack(deviceState);
        unRegister(sensorKey, callBack);
    }

    //外来监听桥接器注册
    public void registerBridge(SensorSeverBridge bridge,RegistryCallBack callBack){
        // Bridges go straight to the registry: unlike register, no SSM observer is bound and no
        // component is registered.
        registry.registerBridge(bridge,callBack);
    }

    //对外接口，不建议使用这一方法进行服务注册，建议使用带有回调方法的注册接口
    public void registerBridge(SensorSeverBridge bridge){
        final DeviceStateEnum deviceState = DeviceStateEnum.REGISTER;
        RegistryCallBack callBack = buildRegisterCallBack(deviceState);
        registry.registerBridge(bridge,callBack);
    }

    //外来监听桥接器的注销
    public void unRegisterBridge(String key,RegistryCallBack callBack){
        registry.unRegisterBridge(key,callBack);
    }

    //对外接口，不建议使用这一方法进行服务注册，建议使用带有回调方法的注册接口
    public void unRegisterBridge(String key){
        final DeviceStateEnum deviceState = DeviceStateEnum.UNREGISTER;
        RegistryCallBack callBack = buildRegisterCallBack(deviceState);
        registry.unRegisterBridge(key,callBack);
    }

    /**
     * Subclasses start their sensors here; open calls it and adds nothing else.
     */
    public abstract void openSensors();

    @Override
    public void open() {
        openSensors();
    }

    /**
     * Counterpart of openSensors, invoked from close.
     */
    public abstract void closeSenrsors();

    @Override
    public void close() {
        closeSenrsors();
    }

    public SensorServer get(String component){
        return registry.get(component);
    }

    /**
     * The registry answers through callback, not through a return value.
     */
    public void reqSensorServerState(IRespSensorState callback){
        registry.getSensorServerState(callback);
    }

    //跳板，返回一个设备给请求者
    public SensorDevice leapfrog(String component,String deviceKey){
        // Asks the registry for the device kept under deviceKey within the given component and
        // returns whatever it finds.
        return registry.reqRegistryDevice(component,deviceKey);
    }

    //判断连接参数是否处于被占用的状态，如果是shared状态则不算被占用
    public boolean isOccuption(String address,String deviceKey){
        // Example: a device found for the address with a non-shared connection gives true; a
        // shared connection, a null connection or no device at all gives false.
        boolean occuption = false;
        SensorDevice device = registry.isOccupation(address,deviceKey);
        if (device != null) {
            ConnectionParam connection = device.getConnection();
            if (connection != null) {
                boolean shared = connection.isShared();
                if (!shared) {
                    //不是共享则认为处于被占用的状态
                    occuption = true;
                }
            }
        }
        return occuption;
    }

    public ConcurrentHashMap<String, SensorDevice> reqAllDevice(){
        if (registry != null) {
            return registry.reqAllDevice();
        }
        return null;
    }

    /**
     * Scans every device and returns the first whose device key equals key, or null when none
     * matches. ConcurrentHashMap iteration order is not fixed, so if two devices share a key,
     * which one is returned is undefined.
     */
    public SensorDevice reqDevice(String key){
        if (registry != null) {
            ConcurrentHashMap<String, SensorDevice> allDevices = registry.reqAllDevice();
            for (SensorDevice sensorDevice : allDevices.values()) {
                String identify = sensorDevice.getDeviceKey();
                if (identify.equals(key)) {
                    return sensorDevice;
                }
            }
        }
        return null;
    }
}
