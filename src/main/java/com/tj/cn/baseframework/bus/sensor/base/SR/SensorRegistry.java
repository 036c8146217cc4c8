/*
 * Keeps a registry of sensor servers keyed by sensor key and of bridges keyed by bridge key, and
 * links the two: a server is bound as source or destination observer of each bridge whose decoded
 * head or foot key equals the server's key. Registering a server first skips unchanged
 * configurations and checks address conflicts against devices of registered servers, then merges
 * into any existing server, opens it, binds bridges and adds its sentinel-flagged clients to a
 * watch map. A background thread started by the constructor polls that map every second and resets
 * clients that have been silent longer than their configured sentinel time. Outcomes are reported
 * as messages through RegistryCallBack.
 */
package com.tj.cn.baseframework.bus.sensor.base.SR;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.IRespSensorState;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @功能 硬件 通讯注册异步监听处理基类
 */
public class SensorRegistry {
	private static final String TAG = "SensorRegistry";
	//可维护全局通道 关注所有通讯连接 进行状态检测
	private ConcurrentHashMap<String,AbsCommunication> sentinels = new ConcurrentHashMap<>();
	//哨兵保卫者
	private boolean isSentinel = false;
	//设备注册列表 外部使用
	private ConcurrentHashMap<String, SensorServer> registry_Server = new ConcurrentHashMap<>();
	/**
	 * Bridge key carries both ends: Generator.decodeSrcBridge then decodeSrcAddress yields the
	 * head sensor key, decodeDstBridge then decodeDstAddress the foot sensor key.
	 */
	private ConcurrentHashMap<String,SensorSeverBridge> registry_Bridge = new ConcurrentHashMap<>();


	/**
	 * @Desc	  注册信道桥列表
	 * @param registryBridge
	 * @param callback
	 */
	public void registerBridge(SensorSeverBridge registryBridge, RegistryCallBack callback){
		if(registry_Bridge == null){
			callback.onError("映射表未初始化");
			return;
		}
		String key = registryBridge.getKey();
		SensorSeverBridge oldBridge = registry_Bridge.get(key);
		// A duplicate key keeps the stored bridge and reports an error, but execution still falls
		// through to the binding loop below.
		if(oldBridge != null){
			callback.onError(key+"-已存在桥无需新建");
		}
		else{
			registry_Bridge.put(key,registryBridge);
			callback.onSuccess(key+"-桥建立成功");
		}
		// Every registered server is passed through buildBridge, which walks all stored bridges,
		// so bridges already bound are bound again as well.
		for(SensorServer server:registry_Server.values()){
			buildBridge(server,callback);
		}
	}


	/**
	 * @Desc	  反注册信道桥列表
	 * @param key
	 * @param callback
	 */
	public void unRegisterBridge(String key, RegistryCallBack callback){
		if(registry_Bridge == null){
			callback.onError("映射表未初始化");
			return;
		}
		SensorSeverBridge oldBridge = registry_Bridge.get(key);
		if(oldBridge == null){
			callback.onError(key+"-桥已拆除无需再次拆除");
			return;//短路其余操作
		}
		else{
			// Head and foot keys are decoded the same way as in buildBridge so the same servers
			// that were bound are unbound here.
			String headKey = Generator.decodeSrcAddress(Generator.decodeSrcBridge(oldBridge.getKey()));
			String footKey = Generator.decodeDstAddress(Generator.decodeDstBridge(oldBridge.getKey()));
			for(SensorServer server:registry_Server.values()){
				// Because of the else-if, a server matching both ends is only unbound as source.
				if(headKey.equals(server.getSensorKey())){
					oldBridge.unBindSrcObserver(server);
				}else if(footKey.equals(server.getSensorKey())){
					oldBridge.unBindDstObserver(server);
				}
			}
			registry_Bridge.remove(oldBridge.getKey());
			callback.onSuccess(key+"-桥已成功拆除");
			return;//短路其余操作
		}
	}

	/**
	 * 确保哨兵执行
	 */
	public SensorRegistry(){
		// Must be true before start(), otherwise the Sentinel loop condition fails at once and the
		// thread exits.
		isSentinel = true;
		Sentinel sentinel = new Sentinel();
		sentinel.start();
	}

	///////////////////////------------硬件占用查询处理--------------///////////////////////////
	public SensorDevice isOccupation(String address,String deviceKey){
		// Returns the first device, across all servers, using the same address under a different
		// device key; which one is first depends on map iteration order, and null means the
		// address is free.
		for(SensorServer sensor:registry_Server.values()){
			SensorDevice device = sensor.isOccupation(address,deviceKey);
			if(device != null){
				return device;
			}
		}
		return null;
	}
	/////////////////////---------------目/栏位--注册列表//
	/**
	 * 注册列表中是否存在
	 * @param tag
	 * @return
	 */
	private boolean isExists(String tag){
		SensorServer sensor = registry_Server.get(tag);
		return sensor != null;
	}
	/**
	 * 传感器从某一注册列表中取得
	 * @param key
	 * @return
	 */
	public SensorServer get(String key){
		return registry_Server.get(key);
	}
	/**
	 * 传感器从根目录中取得从设备列表中取得
	 * @param deviceKey
	 * @return
	 */
	public SensorDevice reqRegistryDevice(String tag,String deviceKey){
		// Precondition: tag must be registered, since get returns null for an unknown key and the
		// result is dereferenced.
		SensorServer device = registry_Server.get(tag);
		return device.getDevice(deviceKey);
	}

	/**
	 * 传感器从根目录中取得从设备中的设备列表
	 * @param tag
	 * @return
	 */
	public ConcurrentHashMap<String, SensorDevice> reqRegistryDevices(String tag){
		SensorServer device = registry_Server.get(tag);
		return device.getDeviceMap();
	}

	/**
	 * 合并所有通讯端口map
	 * @return
	 */
	public ConcurrentHashMap<String, SensorDevice> reqAllDevice(){
		// Fresh map on each call; devices with the same key in several servers end up as whichever
		// server was iterated last, and the device objects themselves are shared.
		ConcurrentHashMap<String, SensorDevice> devices = new ConcurrentHashMap<>();
		for(SensorServer server:registry_Server.values()){
			ConcurrentHashMap<String, SensorDevice> refDevices =
					reqRegistryDevices(server.getSensorKey());
			devices.putAll(refDevices);
		}
		return devices;
	}


	/**
	 * 外部注册服务类
	 * @param registryServer
	 */
	public SensorServer registerServer(SensorServer registryServer, RegistryCallBack callback) {
		SensorServer oldServer = registry_Server.get(registryServer.getSensorKey());
		// Both lookups use the same key, so oldServer is non-null inside this branch.
		if(isExists(registryServer.getSensorKey()) ){//存在相应目录
			// Skips only when counts match and checkDevice finds no change; for example old 2
			// devices and new 3 devices falls through to full re-registration.
			int newSize = registryServer.getDeviceMap().size();
			int oldSize = oldServer.getDeviceMap().size();
			if(newSize == oldSize){//相等时
				boolean isChange = registryServer.checkDevice(oldServer);
				if(!isChange) {
					callback.onSuccess("驱动参数未变无需替换");
					// The unchanged case also returns null, so callers must use the callback to
					// tell it apart from a failure.
					return null;//查询无变化可以结束流程
				}
			}
		}
		ConcurrentHashMap<String, SensorDevice> devices = registryServer.getDeviceMap();
		for(SensorDevice device: devices.values()) {
			ConnectionParam connection = device.getConnection();
			if(connection == null)
				continue;
			// The old server with the same key is searched too, but devices with the same device
			// key are excluded, so a re-registered device is not its own conflict.
			SensorDevice occupationDevice = isOccupation(connection.getAddress(),device.getDeviceKey());
			if(occupationDevice != null){
				// This reads the connection of the occupying device, so its shared flag decides
				// whether the new device may reuse the occupying device's client.
				ConnectionParam occupationConnection = occupationDevice.getConnection();
				if(occupationConnection != null && occupationConnection.isShared() == true){
					device.shareChannel(occupationDevice.getClient());
				}else {
					callback.onError("通讯端口已被占用,占用设备:"+occupationDevice.getDeviceKey());
					// Aborts at the first unshared conflict; devices handled earlier in the loop
					// keep any channel they already shared.
					return null;
				}
			}
		}
		if(oldServer != null) {
            // The merged result is the old server instance, so the registry keeps the original
            // object rather than the new one.
            registryServer = oldServer.update(registryServer);
        }
		// open runs selfCheck for address clashes inside this server before starting devices.
		boolean isOpen = registryServer.open();
		if(isOpen) {
			// Stored only after a successful open, so a failed open leaves the previous entry in
			// place.
			registry_Server.put(registryServer.getSensorKey(), registryServer);
			callback.onSuccess(registryServer.getSensorKey() + "注册成功");
			buildBridge(registryServer,callback);
			buildSentinel(registryServer);
			return registryServer;
		}else {
			callback.onError(registryServer.getSensorKey() + "内部驱动冲突");
			return null;
		}

	}

	/**
	 * 桥接信道
	 */
	private void buildBridge(SensorServer sensor,RegistryCallBack callback){
		if(registry_Bridge == null)
			return;
		for(Map.Entry<String, SensorSeverBridge> entry : registry_Bridge.entrySet()){
			SensorSeverBridge sensorSeverBridge = entry.getValue();
			String headDeviceKey = Generator.decodeSrcBridge(sensorSeverBridge.getKey());
			String headKey = Generator.decodeSrcAddress(headDeviceKey);
			String footDeviceKey = Generator.decodeDstBridge(sensorSeverBridge.getKey());
			String footKey = Generator.decodeDstAddress(footDeviceKey);
			if(headKey.equals(sensor.getSensorKey())){
				sensorSeverBridge.bindSrcObserver(sensor);
				callback.onSuccess("更新桥头:"+sensorSeverBridge.getKey());
			}else if(footKey.equals(sensor.getSensorKey())){
				sensorSeverBridge.bindDstObserver(sensor);
				callback.onSuccess("更新桥尾:"+sensorSeverBridge.getKey());
			}
		}
	}
	/**
	 * 拆除桥接信道
	 */
	private void domishBridge(SensorServer sensor,RegistryCallBack callback){
		if(registry_Bridge == null)
			return;
		for(Map.Entry<String, SensorSeverBridge> entry : registry_Bridge.entrySet()){
			SensorSeverBridge sensorSeverBridge = entry.getValue();
			String headDeviceKey = Generator.decodeSrcBridge(sensorSeverBridge.getKey());
			String headKey = Generator.decodeSrcAddress(headDeviceKey);
			String footDeviceKey = Generator.decodeDstBridge(sensorSeverBridge.getKey());
			String footKey = Generator.decodeDstAddress(footDeviceKey);
			if(headKey.equals(sensor.getSensorKey())){
				sensorSeverBridge.unBindSrcObserver(sensor);
				callback.onSuccess("拆除桥头:"+sensorSeverBridge.getKey());
			}else if(footKey.equals(sensor.getSensorKey())){
				sensorSeverBridge.unBindDstObserver(sensor);
				callback.onSuccess("拆除桥尾:"+sensorSeverBridge.getKey());
			}
		}
	}
	/**
	 * 反注册服务类Server
	 * @param tag
	 */
	public void unRegisterServer(String tag,RegistryCallBack callBack) {
		// Order matters: domishSentinel reads the device map, so it must run before
		// unRegisterDeviceMap empties it or sentinel entries would stay; tag must be registered
		// since sensor is dereferenced.
		SensorServer sensor = registry_Server.get(tag);
		domishBridge(sensor,callBack);
		domishSentinel(sensor);
		sensor.unRegisterDeviceMap();
		registry_Server.remove(tag);
		callBack.onSuccess(sensor.getSensorKey() + "成功移除");
	}

	/**
	 * 每个服务类进行遍历
	 * @param callback
	 */
	public void getSensorServerState(IRespSensorState callback) {
		for (SensorServer sensor : registry_Server.values()) {
			sensor.reqDeviceState(callback);
		}
	}
	/**
	 * 建立哨兵
	 */
	private void buildSentinel(SensorServer server){
		ConcurrentHashMap<String, SensorDevice> devices = server.getDeviceMap();
		for (SensorDevice device : devices.values()) {
			// Skips devices without a connection, like registerServer does.
			if(device.getConnection() == null)
				continue;
			// Local variable shadows the isSentinel field; it is the per-connection flag.
			boolean isSentinel = device.getConnection().isSentinel();
			if(isSentinel) {
				// Keyed by device key, so a later device with the same key replaces the watched
				// client.
				sentinels.put(device.getDeviceKey(), device.getClient());
			}
		}
	}
	/**
	 * 清除哨兵
	 */
	private void domishSentinel(SensorServer server){
		ConcurrentHashMap<String, SensorDevice> devices = server.getDeviceMap();
		for (SensorDevice device : devices.values()) {
			// Removes by key regardless of the sentinel flag; removing absent keys is harmless.
			sentinels.remove(device.getDeviceKey());
		}
	}
	/**
	 * 用于哨兵功能 检测长时间无消息复位执行
	 */
	class Sentinel extends Thread{
		@Override
		public void run() {
			while(isSentinel) {
				try {
					//通过最后接收时间检测通道状态
					for(AbsCommunication client : sentinels.values()) {
						ConnectionParam connection = client.getConnection();
						long recvTimeStamp = client.getRecv();
						// Elapsed milliseconds since last receive; for example a sentinel time of
						// 5000 and a last receive 6000 ms ago triggers a reset.
						long pipTimeStamp = System.currentTimeMillis() - recvTimeStamp;
						if(pipTimeStamp > connection.getSentinelTime()) {
							Log.d(TAG, "哨兵发现有驱动长时间无数据:"+client.getKey());
							// Restarting the receive time before reset keeps the next pass from
							// resetting the same client again straight away.
							client.setRecv(System.currentTimeMillis());
							client.reset();
						}
					}
					// One-second poll, so a silent channel is detected up to about a second after
					// its limit.
					Thread.sleep(1000);
				} catch (Exception ex) {
					Log.e(TAG, "Sentinel:"+ex.getMessage());
				}
			}
		}
	}

}
