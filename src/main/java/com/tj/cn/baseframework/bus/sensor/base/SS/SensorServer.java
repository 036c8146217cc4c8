/*
 * Holds one sensor key's devices, keyed by device key, plus an optional subject that bridges add
 * and remove observers on. open self-checks addresses within this server and then starts each
 * device; update merges a newer server's devices into this instance; unRegisterDeviceMap stops and
 * removes all devices. Occupation checks compare connection addresses while excluding the same
 * device key.
 */
package com.tj.cn.baseframework.bus.sensor.base.SS;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 传感器管理类
 */
public abstract class SensorServer <K extends Observer,V extends Subject<K>>{
	private String sensorKey; //目录
	private ConcurrentHashMap<String, SensorDevice> devices; //设备列表
	/**
	 * May be null, in which case bindSubject and unBindSubject do nothing.
	 */
	public V subject;

	public String getSensorKey() {
		return sensorKey;
	}

	public void bindSubject(String subkey, K obKey){
		if(subject != null)
			this.subject.addObserver(subkey,obKey);
	}
	public void unBindSubject(String subkey){
		if(subject != null)
			this.subject.removeObserver(subkey);
	}

	/**
	 * @param tag
	 */
	public SensorServer(String tag) {
		try {
			this.sensorKey = tag;
			this.devices = new ConcurrentHashMap<String, SensorDevice>();
			this.subject = null;
		} catch (Exception ex) {
			Log.e(tag, ""+ex.getMessage());
		}
	}

	public SensorServer(String tag,SubjectFactory<V> factory) {
		try {
			this.sensorKey = tag;
			this.devices = new ConcurrentHashMap<String, SensorDevice>();
			if(factory == null){
				this.subject = null;
			}else{
				// If create throws, the catch logs it and subject keeps its default null while the
				// device map already exists.
				this.subject = factory.create();
			}
		} catch (Exception ex) {
			Log.e(tag, ""+ex.getMessage());
		}
	}

	/**
	 * 对设备列表中的所有设备统一绑定监听者
	 * @param tag
	 * @param reqCallBack
	 */
	public void bindDeviceObserver(String tag,SensorDeviceObserver reqCallBack) {
		ConcurrentHashMap<String, SensorDevice> devices = getDeviceMap();
		for (SensorDevice device: devices.values()) {
			device.bindDeviceObserver(tag,reqCallBack);
		}
	}
	public void unBindDeviceObserver(String tag) {
		ConcurrentHashMap<String, SensorDevice> devices = getDeviceMap();
		for (SensorDevice device: devices.values()) {
			device.unBindDeviceObserver(tag);
		}
	}

	public ConcurrentHashMap<String, SensorDevice> getDeviceMap() {
		return this.devices;
	}

	public boolean selfCheck(){
		boolean isValid = true;
		ConcurrentHashMap<String, SensorDevice> devices = getDeviceMap();
		for(SensorDevice device : devices.values()){
			ConnectionParam param = device.getConnection();
			// Only this server's own devices are checked, and each device must have a connection
			// here since param is dereferenced.
			SensorDevice dst = isOccupation(param.getAddress(),device.getDeviceKey());
			if(dst != null){
				// Keeps scanning after a clash, but one clash is enough to return false.
				isValid = false;
			}else{
				continue;
			}
		}
		return isValid;
	}



	/**
	 * 1.对当前设备列表进行通讯端口占用自检
	 * ---------占用 返回false
	 * ---------未占用 开启对应驱动
	 * @return
	 */
	public boolean open() {
		boolean isCheck = selfCheck();
		// On a failed check no device is started.
		if(!isCheck)
			return isCheck;

		ConcurrentHashMap<String, SensorDevice> devices = getDeviceMap();
		for (SensorDevice device : devices.values()) {
			openDevice(device);
		}
		return true;
	}
	private void replaceDevice(String deviceKey,SensorDevice device){
		SensorDevice dstDevice = getDeviceMap().get(deviceKey);
		if(dstDevice != null) {
			// Overwrites only when the key already exists; unknown keys are ignored.
			registerDevice(device);
			return;
		}
	}
	public void unRegisterDeviceMap() {
		ConcurrentHashMap<String, SensorDevice> devices = getDeviceMap();
		if(devices != null) {
			// Iterates a copy so devices can be removed from the live map in the loop.
			final HashMap<String, SensorDevice> map = new HashMap<>(devices);
			for (SensorDevice device : map.values()) {
				unReisgterDevice(device.getDeviceKey());
			}
		}
	}
	/**
	 * 旧有设备与之查询有无变更 无变更可直接忽略注册
	 * @param oldServer
	 * @return
	 */
	public boolean checkDevice(SensorServer oldServer){
		boolean isChanged = false;
		ConcurrentHashMap<String, SensorDevice> dvices = getDeviceMap();
		for(SensorDevice device:dvices.values()){
			SensorDevice oldDevice = oldServer.getDevice(device.getDeviceKey());
			if(oldDevice == null){
				isChanged = true;
				// Returns true at the first device missing from the old server; with equal sizes,
				// as registerServer requires, all keys present means the key sets are identical.
				return isChanged;//旧server中无此device为变化
			}else {
				isChanged |= oldDevice.checkChange(device);
			}
		}
		return isChanged;
	}
	/**
	 * 管理类中注册设备
	 * 通讯及后续配置参数
	 */
	public void registerDevice(SensorDevice device) {
		ConcurrentHashMap<String, SensorDevice> devices = getDeviceMap();
		devices.put(device.getDeviceKey(), device);
	}
	/**
	 * 移除指定的设备
	 * @param deviceKey
	 */
	public void unReisgterDevice(String deviceKey) {
		ConcurrentHashMap<String, SensorDevice> devices = getDeviceMap();
		if(devices != null) {
			SensorDevice device = devices.get(deviceKey);
			// A missing device is not closed, but the key is still removed.
			if(device != null)
				closeDevice(device);
			devices.remove(deviceKey);
		}
	}
	/**
	 * 关闭设备
	 * @param device
	 */
	private void closeDevice(SensorDevice device) {
		// Observer is unbound under the sensor key as tag before the device is stopped.
		device.unBindDeviceObserver(getSensorKey());
		device.stop();
	}
	/**
	 * 开启设备
	 * @param device
	 */
	public void openDevice(SensorDevice device) {
		device.start();
	}
	/**
	 * 获取指定设备
	 * @param deviceKey
	 * @return
	 */
	public SensorDevice getDevice(String deviceKey){
		ConcurrentHashMap<String, SensorDevice> devices = getDeviceMap();
		// Guard needed because ConcurrentHashMap.get throws on a null key.
		if(deviceKey == null){
			return null;
		}
		SensorDevice device = devices.get(deviceKey);
		return device;
	}
	///////////////////////----------硬件占用查询----///////////////////////////
	public SensorDevice isOccupation(String address,String deviceKey){
		ConcurrentHashMap<String, SensorDevice> devices = getDeviceMap();
		for(SensorDevice device:devices.values()){
			ConnectionParam connectionParam = device.getConnection();
			if(connectionParam == null){
				continue;
			}
			String dstAddress = connectionParam.getAddress();
			// A device with the same key is skipped so a device never clashes with itself.
			if(dstAddress != null && address.equals(dstAddress) && !device.getDeviceKey().equals(deviceKey)){
				return device;
			}
			else{
				continue;
			}
		}
		return null;
	}


	/**
	 * 设备中通道连接状态传达
	 * @param callback
	 */
	public void reqDeviceState(IRespSensorState callback) {
		ConcurrentHashMap<String, SensorDevice> devices = getDeviceMap();
		for (SensorDevice device : devices.values()) {
			callback.respState(getSensorKey(),device.getState());
		}
	}
	/**
	 *  将新注册设备组合到旧设备组内
	 * @param sensor
	 * @return
	 */
	public SensorServer update(SensorServer sensor) {
		ConcurrentHashMap<String, SensorDevice> oldDevices = getDeviceMap();
		ConcurrentHashMap<String, SensorDevice> newDevices = sensor.getDeviceMap();
		for (SensorDevice device : oldDevices.values()) {
			String key = device.getDeviceKey();
			SensorDevice newDevice = newDevices.get(key);
			if(newDevice == null) {
				// Old devices absent from the new server are stopped and removed;
				// ConcurrentHashMap iteration tolerates removal during the loop.
				unReisgterDevice(key);
			}else {
				String oldAddress = device.getConnection().getAddress();
				String newAddress = newDevice.getConnection().getAddress();
				// Both devices must have connections; on an address change the old device takes
				// over the new device's client.
				if(!oldAddress.equals(newAddress)){
					AbsCommunication client = newDevice.getClient();
					//地址变更时老设备换用新设备的信道
					device.refreshClient(client);
				}
				device.updataCommon(newDevice);
				// The old device object, now updated, stays stored under its key.
				replaceDevice(key,device);
			}
		}
		for (SensorDevice device : newDevices.values()) {
			String key = device.getDeviceKey();
			SensorDevice newDevice = oldDevices.get(key);
			if(newDevice == null) {
				// Example: old {A,B} and new {B,C} leave A removed, B kept as the updated old
				// object, and C added.
				registerDevice(device);
				continue;
			}
		}
		// A strategy taken over from the new server reports to that server: it notifies the
		// observers bound here.
		sensor.subject = subject;
		// Returns this instance, which registerServer then opens and stores.
		return this;
	}

}
