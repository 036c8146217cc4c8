/*
 * Builds and tears down the device servers of one sensor node from settings read through the
 * ConfigUtil singleton. Each init method reads a transport setting and a device entry, packs the
 * device and baud rate into an address with Generator, and fills in a connection parameter object.
 * It then either unregisters a server under a fixed SSM_ name when the transport is CLOSE, or
 * builds the server under that same name and registers it. Bridges join two servers by combining
 * two encoded (server name, port) addresses, and the CROS and SDKCORS methods add or drop bridges
 * along with their servers. openSensors runs most init methods in a fixed order, and closeSenrsors
 * unregisters by name, so the names must match in both places.
 */
package com.tj.cn.baseframework.bus.sensor;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialConnection;
import com.tj.cn.baseframework.bus.sensor.base.SSM.SensorNode;
import com.tj.cn.baseframework.bus.sensor.base.caninit.CanInitServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttConnection;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardConnection;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.cros.CrosServer;
import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripParam;
import com.tj.cn.baseframework.bus.sensor.expand.dragpump.DragPumpServer;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricServer;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter.FlowMeterServer;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallServer;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.bus.sensor.expand.magnetostriction.MagnetostrictionServer;
import com.tj.cn.baseframework.bus.sensor.expand.ntrip.DiffTransBridge;
import com.tj.cn.baseframework.bus.sensor.expand.ntrip.NetDiffInputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.ntrip.NetDiffOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.radio.RadioServer;
import com.tj.cn.baseframework.bus.sensor.expand.sdk.DiffANTOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.sdk.DiffSDKInputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.sdk.DiffSDKOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.sdk.NetAntNtripOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SdkCorsParam;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SdkCorsServer;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.bus.sensor.expand.sys.SysServer;
import com.tj.cn.baseframework.bus.sensor.expand.trans.TransServer;
import com.tj.cn.baseframework.bus.sensor.expand.waterpressure.WaterPressureServer;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.DeviceActiveEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * Carries the Node annotation with value SSM and use set to true; every server and bridge name
 * used below starts with SSM_.
 */
@Node(value = "SSM", use = true)
public class SsmNode extends SensorNode {
    /**
     * Used only by the Log.e call in initServiceBridge; the other catch blocks print to System.out
     * instead.
     */
    private static final String TAG = "SsmNode";

    /**
     * Has no try block, so an exception while reading the upload config leaves openSensors at this
     * call and skips Hall, the bridges, water pressure and flow meter after it.
     */
    public void initUploadServer(){
        DeviceTransEnum trans=ConfigUtil.getInstance().getUploadTrans();
        DeviceConnection uploadDevice=ConfigUtil.getInstance().getUploadSerial();
        // The address is built before the CLOSE check, so the upload device entry must be readable
        // even when the server is only being removed.
        String addr=Generator.encodeAddress(uploadDevice.getDevice(),uploadDevice.getBaudrate());
        ConnectionParam uploadConnection=new ConnectionParam(addr);
        // The transport value only picks between removal and registration here; unlike most
        // servers, UploadServer is not given it.
        if(trans==DeviceTransEnum.CLOSE){
            unRegister("SSM_UPLOAD");
        }else{
            UploadServer uploadServer=new UploadServer("SSM_UPLOAD",uploadConnection);
            register(uploadServer);
        }
    }

    public void initWaterPressureServer(){
        // Any exception from config or setup is caught before register or unRegister runs, so a
        // failure here leaves the previous SSM_WATERPRESSURE registration as it was.
        try {
            DeviceTransEnum trans=ConfigUtil.getInstance().getWaterPreTrans();
            DeviceConnection weightDevice=ConfigUtil.getInstance().getWaterPreSerial();
            String weightAddr=Generator.encodeAddress(weightDevice.getDevice(),weightDevice.getBaudrate());
            int weightserialType=weightDevice.getType();
            // These settings (record off, sentinel on, period 200, serial type, sentinel time
            // 5000) are the same ones initElectricServer uses.
            ConnectionParam weightConnection=new ConnectionParam(weightAddr);
            weightConnection.setRecord(false);
            weightConnection.setSentinel(true);
            weightConnection.setPeriod(200);
            weightConnection.setSerialType(weightserialType);
            weightConnection.setSentinelTime(5000);
            if(trans==DeviceTransEnum.CLOSE){
                unRegister("SSM_WATERPRESSURE");
            }else{
                WaterPressureServer waterPressureServer=new WaterPressureServer("SSM_WATERPRESSURE",weightConnection, trans);
                register(waterPressureServer);
            }
        }catch (Exception ex){
            //ignore
            System.out.println("initWeightServer:"+ex.getMessage());
        }
    }

    /**
     * Caught exceptions only print a message, so a bad diff config silently leaves the CROS server
     * and its bridges in their earlier state.
     */
    public void initCrosServer(){
        try {
            DeviceTransEnum trans=ConfigUtil.getInstance().getDiffTrans();
            DeviceConnection diffRTKDevice=ConfigUtil.getInstance().getDiffSerial();
            String diffRTKAddr=Generator.encodeAddress(diffRTKDevice.getDevice(),diffRTKDevice.getBaudrate());
            ConnectionParam diffRTKConnection=new ConnectionParam(diffRTKAddr);
            // Only the sentinel flag is set here; the NTRIP settings travel separately through
            // setNtripDevice below.
            diffRTKConnection.setSentinel(true);
            // Closing also removes the two bridges between BOARD and NTRIP, one for each
            // direction, and opening registers the BOARD to NTRIP one again. The ones toward
            // radio, trans and encoder are left in place.
            if(trans==DeviceTransEnum.CLOSE){
                unRegister("SSM_CROS");
                String inputBridgeAddr1= Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_BOARD","BOARD"),Generator.encodeBridgeAddress("SSM_CROS","NTRIP"));
                unRegisterBridge(inputBridgeAddr1);
                String outputBridgeAddr2=Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_CROS","NTRIP"),Generator.encodeBridgeAddress("SSM_BOARD","BOARD"));
                unRegisterBridge(outputBridgeAddr2);
            }else{
                // CrosServer takes no transport value; any non-CLOSE setting opens it the same
                // way.
                CrosServer cros=new CrosServer("SSM_CROS");
                // getDiffParam supplies the NTRIP settings, which go to the server together with
                // the serial connection in one setNtripDevice call before register.
                NtripParam ntripParam=ConfigUtil.getInstance().getDiffParam();
                cros.setNtripDevice(diffRTKConnection,ntripParam);
                register(cros);
                // This is the same BOARD to NTRIP address that initServiceBridge registers first.
                // openSensors calls initCrosServer before initServiceBridge, so with CROS open
                // that address reaches registerBridge twice in one openSensors run.
                registerBridge(new NetDiffInputBridge(Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_BOARD","BOARD"),Generator.encodeBridgeAddress("SSM_CROS","NTRIP"))));
            }
        }catch (Exception ex){
            //ignore
            System.out.println("initCrosServer:"+ex.getMessage());
        }

    }

    public void initRadioServer(){
        // Any exception is caught and printed, so a radio config failure does not stop openSensors
        // from going on to the next init call.
        try {
            DeviceTransEnum trans=ConfigUtil.getInstance().getRadioTrans();
            DeviceConnection radioDevice=ConfigUtil.getInstance().getRadioSerial();
            String radioAddr=Generator.encodeAddress(radioDevice.getDevice(),radioDevice.getBaudrate());
            ConnectionParam radioConnection=new ConnectionParam(radioAddr);
            radioConnection.setSerialType(radioDevice.getType());
            // Radio, CAN and board connections are the ones marked shared in this class.
            radioConnection.setShared(true);
            if(trans==DeviceTransEnum.CLOSE){
                unRegister("SSM_RADIO");
            }else{
                // The transport value goes into the server along with the connection, so one
                // RadioServer class serves every non-CLOSE transport.
                RadioServer radio=new RadioServer("SSM_RADIO",radioConnection, trans);
                register(radio);
            }
        }catch (Exception ex){
            //ignore
            System.out.println("initBoardServer:"+ex.getMessage());
        }

    }

    /**
     * Has no try block; an exception from the config reads ends openSensors at its first call and
     * no other server is set up.
     */
    public void initCanInitServer(){
        DeviceTransEnum trans=ConfigUtil.getInstance().getCanTrans();
        // The pad type is read even when the transport is CLOSE, but it is only used on the open
        // path.
        int padtype=ConfigUtil.getInstance().getPadType();
        if(trans==DeviceTransEnum.CLOSE){
            unRegister("SSM_CAN");
        }else{
            // Unlike most servers, the CAN device entry is read only when the server is being
            // opened, so a missing entry does not matter while CAN is CLOSE.
            DeviceConnection canDevice=ConfigUtil.getInstance().getCanSerial();
            String canAddr=Generator.encodeAddress(canDevice.getDevice(),canDevice.getBaudrate());
            ConnectionParam canConnection=new ConnectionParam(canAddr);

            canConnection.setShared(true);
            // Sentinel is off, yet a sentinel time of 60000 is still stored on the connection.
            canConnection.setSentinel(false);
            canConnection.setSentinelTime(60000);
            canConnection.setPadType(padtype);
            CanInitServer canInitServer=new CanInitServer("SSM_CAN",canConnection);
            register(canInitServer);
        }
    }

    /**
     * SSM_BOARD is the source of the BOARD to NTRIP and BOARD to SDKCORS bridges, and openSensors
     * opens it second, right after CAN.
     */
    public void initBoardServer(){
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getGnssTrans();
            DeviceConnection boardDevice = ConfigUtil.getInstance().getGnssSerial();
            String addr = Generator.encodeAddress(boardDevice.getDevice(), boardDevice.getBaudrate());
            int serialType=boardDevice.getType();
            AltSystemEnum altSystem=ConfigUtil.getInstance().getGnssAltSystem();
            AntennaEnum antSystem=ConfigUtil.getInstance().getGnssAntenna();
            // BoardConnection carries the altitude system and antenna settings from config
            // together with the encoded address.
            BoardConnection boardConnection = new BoardConnection(addr,altSystem,antSystem);
            boardConnection.setRecord(false);
            // Record and hex are both turned off, while sentinel and shared are both turned on.
            boardConnection.setHex(false);
            boardConnection.setSentinel(true);
            boardConnection.setShared(true);
            boardConnection.setSerialType(serialType);
            if (trans == DeviceTransEnum.CLOSE) {
                unRegister("SSM_BOARD");
            } else {
                BoardServer board = new BoardServer("SSM_BOARD", boardConnection, trans);
                register(board);
            }

        }catch (Exception ex){
            //ignore
            System.out.println("initBoardServer:"+ex.getMessage());
        }
    }

    public void initInclinationServer(){
        // The device entry is read only on the open path, so a CLOSE setting never touches the
        // angle device config.
        DeviceTransEnum trans= ConfigUtil.getInstance().getAngleTrans();
        if(trans==DeviceTransEnum.CLOSE){
            unRegister("SSM_INCLINATION");
        }else{
            DeviceConnection angleDevice=ConfigUtil.getInstance().getAngleSerial();
            String addr=Generator.encodeAddress(angleDevice.getDevice(),angleDevice.getBaudrate());
            ConnectionParam param=new ConnectionParam(addr);
            // Sentinel starts off and is turned on below for any transport other than CAN. For
            // example, trans CAN with a non-ACTIVE device gives active false, period 100 and
            // sentinel false; any other transport with ACTIVE gives active true, no period set,
            // and sentinel true.
            param.setSentinel(false);
            param.setSentinelTime(5000);
            DeviceActiveEnum active=ConfigUtil.getInstance().getAngleActive();
            param.setActive(active==DeviceActiveEnum.ACTIVE);
            // A period is set only when the device is not active, since the connection then has to
            // poll it.
            if(active!=DeviceActiveEnum.ACTIVE){
                param.setPeriod(100);
            }
            if(trans!= DeviceTransEnum.CAN){
                param.setSentinel(true);
            }
            // The angle type is passed to InclinationServer together with the connection and
            // transport.
            int type=ConfigUtil.getInstance().getAngleType();
            ConfigUtil.getInstance().getAngleAddress();
            InclinationServer inclinationServer=new InclinationServer("SSM_INCLINATION",param,trans,type);
            register(inclinationServer);
        }
    }

    public void initEncoderServer(){
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getEncoderTrans();
            DeviceConnection encoderDevice = ConfigUtil.getInstance().getEncoderSerial();
            String encoderAddr = Generator.encodeAddress(encoderDevice.getDevice(), encoderDevice.getBaudrate());
            ConnectionParam encoderConnection = new ConnectionParam(encoderAddr);
            // Only an ACTIVE setting marks the connection active; unlike inclination, no poll
            // period is set for the non-active case.
            DeviceActiveEnum active=ConfigUtil.getInstance().getEncoderActive();
            encoderConnection.setActive(active==DeviceActiveEnum.ACTIVE);
            encoderConnection.setSentinel(true);
            encoderConnection.setSentinelTime(10000);
            encoderConnection.setRecord(false);
            encoderConnection.setHex(false);
            if(trans==DeviceTransEnum.CLOSE){
                unRegister("SSM_ENCODER");
            }else{
                // Type and bus address are read only on the open path and go straight into the
                // EncoderServer constructor.
                int type=ConfigUtil.getInstance().getEncoderType();
                int addr=ConfigUtil.getInstance().getEncoderAddress();
                EncoderServer encoderServer = new EncoderServer("SSM_ENCODER", encoderConnection, trans,type,addr);
                register(encoderServer);
            }
        }catch (Exception ex){
            //ignore
            System.out.println("initElectricServer:"+ex.getMessage());
        }
    }

    public void initFlowMeterServer(){
        try {
            DeviceTransEnum trans=ConfigUtil.getInstance().getFlowMeterTrans();
            DeviceConnection flowmeterDevice=ConfigUtil.getInstance().getFlowMeterSerial();
            // Flow meter is the only server here built on a SerialConnection with explicit framing
            // instead of a plain ConnectionParam.
            String flowmeterAddr=Generator.encodeAddress(flowmeterDevice.getDevice(),flowmeterDevice.getBaudrate());
            // parity none, 8 data bits, 2 stop bits
            SerialConnection flowmeterConnection=new SerialConnection(flowmeterAddr,
                    0,
                    8,
                    2);
            flowmeterConnection.setSerialType(flowmeterDevice.getType());
            flowmeterConnection.setSentinel(true);
            flowmeterConnection.setSentinelTime(5000);
            flowmeterConnection.setRecord(false);
            if(trans==DeviceTransEnum.CLOSE){
                unRegister("SSM_FLOWMETER");
            }else{
                // Type and address are fetched only when opening, so they must be valid only when
                // the transport is not CLOSE.
                int type=ConfigUtil.getInstance().getFlowMeterType();
                int addr=ConfigUtil.getInstance().getFlowMeterAddress();
                FlowMeterServer flowMeterServer=new FlowMeterServer("SSM_FLOWMETER",flowmeterConnection, trans,type,addr);
                register(flowMeterServer);
            }
        }catch (Exception ex){
            //ignore
            System.out.println("initFlowMeterServer:"+ex.getMessage());
        }
    }

    /**
     * Caught exceptions are printed with the method name, and openSensors then goes on to
     * initDragPumpServer.
     */
    public void initElectricServer(){
        try {
            DeviceTransEnum trans=ConfigUtil.getInstance().getElectricTrans();
            DeviceConnection electricDevice=ConfigUtil.getInstance().getElectricSerial();
            String electricAddr=Generator.encodeAddress(electricDevice.getDevice(),electricDevice.getBaudrate());
            int serialType=electricDevice.getType();
            ConnectionParam electricConnection=new ConnectionParam(electricAddr);
            electricConnection.setRecord(false);
            electricConnection.setSentinel(true);
            electricConnection.setPeriod(200);
            electricConnection.setSerialType(serialType);
            electricConnection.setSentinelTime(5000);
            if(trans==DeviceTransEnum.CLOSE){
                unRegister("SSM_ELECTRIC");
            }else{
                ElectricServer electricServer=new ElectricServer("SSM_ELECTRIC",electricConnection, trans);
                register(electricServer);
            }
        }catch (Exception ex){
            //ignore
            System.out.println("initElectricServer:"+ex.getMessage());
        }

    }

    /**
     * Has no try block, so a config error here propagates out of openSensors and skips CROS, sys,
     * upload and every later call.
     */
    public void initDragPumpServer(){
        DeviceTransEnum trans=ConfigUtil.getInstance().getDragPumpTrans();
        DeviceConnection dragPumpDevice=ConfigUtil.getInstance().getDragPumpSerial();
        String dragpumpAddr=Generator.encodeAddress(dragPumpDevice.getDevice(),dragPumpDevice.getBaudrate());
        // No serial type is set, unlike electric and water pressure; the connection keeps whatever
        // ConnectionParam uses by default.
        ConnectionParam dragpumpConnection=new ConnectionParam(dragpumpAddr);
        dragpumpConnection.setRecord(false);
        dragpumpConnection.setSentinel(true);
        dragpumpConnection.setSentinelTime(5000);
        if(trans==DeviceTransEnum.CLOSE){
            unRegister("SSM_DRAGPUMP");
        }else{
            DragPumpServer dragPumpServer=new DragPumpServer("SSM_DRAGPUMP",dragpumpConnection, trans);
            register(dragPumpServer);
        }
    }

    public void initSdkCorsServer(){
        try {
            // All SDK settings (mount point, type, serial number and the ak and as values) are
            // read before the CLOSE check, and all of them are copied onto the SdkCorsParam.
            DeviceTransEnum trans=ConfigUtil.getInstance().getSixentsTrans();
            DeviceConnection sdkDevice=ConfigUtil.getInstance().getSixentsSerial();
            String sdkAddr=Generator.encodeAddress(sdkDevice.getDevice(),sdkDevice.getBaudrate());
            String mount=ConfigUtil.getInstance().getSixentsMount();
            int type=ConfigUtil.getInstance().getSixentsType();
            String deviceSn=ConfigUtil.getInstance().getSixentsSn();
            String ak=ConfigUtil.getInstance().getSixentsAk();
            String as=ConfigUtil.getInstance().getSixentsAs();
            SdkCorsParam sixentsConnection = new SdkCorsParam(sdkAddr);
            sixentsConnection.setMountpoint(mount);
            sixentsConnection.setType(type);
            sixentsConnection.setSn(deviceSn);
            sixentsConnection.setAk(ak);
            sixentsConnection.setAs(as);
            sixentsConnection.setSentinel(true);
            sixentsConnection.setSentinelTime(10000);
            // Closing also removes the bridges between BOARD and SDKCORS in both directions, and
            // opening registers the BOARD to SDKCORS one again. The bridges from SDKCORS to radio
            // and encoder are not removed here.
            if(trans==DeviceTransEnum.CLOSE){
                unRegister("SSM_SDKCORS");
                String inputBridgeAddr6=Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_BOARD","BOARD"),Generator.encodeBridgeAddress("SSM_SDKCORS","SDKCORS"));
                unRegisterBridge(inputBridgeAddr6);

                String outputBridgeAddr7=Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_SDKCORS","SDKCORS"),Generator.encodeBridgeAddress("SSM_BOARD","BOARD"));
                unRegisterBridge(outputBridgeAddr7);
            }else{
                SdkCorsServer sixents=new SdkCorsServer("SSM_SDKCORS",sixentsConnection, trans);
                register(sixents);
                // Same BOARD to SDKCORS address as the fourth bridge in initServiceBridge;
                // openSensors runs this method first, so with SDKCORS open that address is
                // registered twice.
                registerBridge(new DiffSDKInputBridge(Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_BOARD","BOARD"),Generator.encodeBridgeAddress("SSM_SDKCORS","SDKCORS"))));
            }
        }catch (Exception ex){
            //ignore
            System.out.println("initSdkCorsServer:"+ex.getMessage());
        }
    }

    public void initTransServer(){
        try {
            // Any exception while building the connection is caught and printed, so the TRANS
            // server stays as it was.
            DeviceTransEnum trans=ConfigUtil.getInstance().getTransTrans();
            DeviceConnection transDevice=ConfigUtil.getInstance().getTransSerial();
            String transAddr=Generator.encodeAddress(transDevice.getDevice(),transDevice.getBaudrate());
            ConnectionParam transConnection=new ConnectionParam(transAddr);
            transConnection.setSentinel(true);
            transConnection.setSentinelTime(10000);
            if(trans==DeviceTransEnum.CLOSE){
                unRegister("SSM_TRANS");
            }else{
                // TransServer receives the transport value, so any non-CLOSE setting opens the
                // server with that transport.
                TransServer radio=new TransServer("SSM_TRANS",transConnection, trans);
                register(radio);
            }
        }catch (Exception ex){
            //ignore
            System.out.println("initTransServer:"+ex.getMessage());
        }

    }

    /**
     * Has no try block; a failure here ends openSensors before radio, SDK, trans and the later
     * servers are set up.
     */
    public void initIotServer(){
        DeviceTransEnum trans=ConfigUtil.getInstance().getIotTrans();
        DeviceConnection iotDevice=ConfigUtil.getInstance().getIotSerial();
        String iotAddr=Generator.encodeAddress(iotDevice.getDevice(),iotDevice.getBaudrate());
        // MqttConnection is built from the encoded address and then given the product id, device
        // name and device psk from config.
        MqttConnection param = new MqttConnection(iotAddr);
        String productId=ConfigUtil.getInstance().getIotProductId();
        String dName=ConfigUtil.getInstance().getIotDeviceName();
        String dPsk=ConfigUtil.getInstance().getIotDevicePsk();
        param.setProductId(productId);
        param.setDeviceName(dName);
        param.setDevicePsk(dPsk);
        param.setSentinel(true);
        // The sentinel time of 10000 is the same value that encoder, SDK and trans use.
        param.setSentinelTime(10000);
        if(trans==DeviceTransEnum.CLOSE){
            unRegister("SSM_IOT");
        }else{
            IotServer iotServer=new IotServer("SSM_IOT",param);
            register(iotServer);
        }
    }

    public void initHallServer(){
        try {
            DeviceTransEnum trans=ConfigUtil.getInstance().getHallTrans();
            DeviceConnection hallDevice=ConfigUtil.getInstance().getHallSerial();
            String hallAddr=Generator.encodeAddress(hallDevice.getDevice(),hallDevice.getBaudrate());
            // The connection is left with default settings: no sentinel, record or serial type is
            // set for the hall sensor.
            ConnectionParam hallConnection=new ConnectionParam(hallAddr);

            if(trans==DeviceTransEnum.CLOSE){
                unRegister("SSM_HALL");
            }else{
                HallServer hallServer=new HallServer("SSM_HALL",hallConnection, trans);
                register(hallServer);
            }
        }catch (Exception ex){
            //ignore
            System.out.println("initHallServer:"+ex.getMessage());
        }

    }

    /**
     * Serial type from config; the server registers a device only for SerialPort.
     */
    public void initMagnetostrictionServer(){
        try {
            DeviceTransEnum trans=ConfigUtil.getInstance().getMagnetostrictionTrans();
            DeviceConnection magnetostrictionDevice=ConfigUtil.getInstance().getMagnetostrictionSerial();
            String magnetostrictionAddr=Generator.encodeAddress(magnetostrictionDevice.getDevice(),magnetostrictionDevice.getBaudrate());
            ConnectionParam magnetostrictionConnection=new ConnectionParam(magnetostrictionAddr);
            magnetostrictionConnection.setSerialType(magnetostrictionDevice.getType());
            if(trans==DeviceTransEnum.CLOSE){
                unRegister("SSM_MAGNETOSTRICTION");
            }else{
                // The connection's serial type comes from the device entry, and the server is
                // given both that connection and the transport value.
                MagnetostrictionServer magnetostrictionServer=new MagnetostrictionServer("SSM_MAGNETOSTRICTION",magnetostrictionConnection, trans);
                register(magnetostrictionServer);
            }
        }catch (Exception ex){
            //ignore
            System.out.println("initMagnetostrictionServer:"+ex.getMessage());
        }
    }

    /**
     * Has no try block, so an exception here skips upload, hall, the bridges, water pressure and
     * flow meter in openSensors.
     */
    public void initSysServer(){
        DeviceTransEnum trans=ConfigUtil.getInstance().getSysTrans();
        DeviceConnection sysDevice=ConfigUtil.getInstance().getSysSerial();
        String sysAddr=Generator.encodeAddress(sysDevice.getDevice(),sysDevice.getBaudrate());
        ConnectionParam param = new ConnectionParam(sysAddr);
        // Sentinel is turned on, but no sentinel time is set, so the connection keeps its default
        // time.
        param.setSentinel(true);
        if(trans==DeviceTransEnum.CLOSE){
            unRegister("SSM_SYS");
        }else{
            SysServer sys=new SysServer("SSM_SYS",param, trans);
            register(sys);
        }
    }

    /**
     * Registers seven bridges whatever the transport settings are: BOARD to NTRIP, NTRIP to RADIO,
     * NTRIP to TRANS, BOARD to SDKCORS, SDKCORS to RADIO, SDKCORS to ENCODER and NTRIP to ENCODER.
     * Each address is encodeBridges applied to two encodeBridgeAddress(server, port) values,
     * source first.
     */
    private void initServiceBridge() {
        // One try covers all seven registrations, so an exception in any of them skips the bridges
        // after it and only logs the message.
        try {
            String input1BridgeFrm=Generator.encodeBridgeAddress("SSM_BOARD","BOARD");
            String input1BridgeTo=Generator.encodeBridgeAddress("SSM_CROS","NTRIP");
            String inputBridgeAddr1= Generator.encodeBridges(input1BridgeFrm,input1BridgeTo);
            NetDiffInputBridge netDiffInputBridge=new NetDiffInputBridge(inputBridgeAddr1);
            registerBridge(netDiffInputBridge);

            // The from and to variables are reused for each bridge; every address is built in full
            // before the next pair overwrites them.
            input1BridgeFrm=Generator.encodeBridgeAddress("SSM_CROS","NTRIP");
            input1BridgeTo=Generator.encodeBridgeAddress("SSM_RADIO","RADIO");
            String inputBridgeAddr2=Generator.encodeBridges(input1BridgeFrm,input1BridgeTo);
            NetDiffOutputBridge netDiffOutputBridge=new NetDiffOutputBridge(inputBridgeAddr2);
            registerBridge(netDiffOutputBridge);

            input1BridgeFrm=Generator.encodeBridgeAddress("SSM_CROS","NTRIP");
            input1BridgeTo=Generator.encodeBridgeAddress("SSM_TRANS","TRANS");
            String inputBridgeAddr3=Generator.encodeBridges(input1BridgeFrm,input1BridgeTo);
            DiffTransBridge diffTransBridge=new DiffTransBridge(inputBridgeAddr3);
            registerBridge(diffTransBridge);

            input1BridgeFrm=Generator.encodeBridgeAddress("SSM_BOARD","BOARD");
            input1BridgeTo=Generator.encodeBridgeAddress("SSM_SDKCORS","SDKCORS");
            String inputBridgeAddr6=Generator.encodeBridges(input1BridgeFrm,input1BridgeTo);
            DiffSDKInputBridge diffSDKInputBridge=new DiffSDKInputBridge(inputBridgeAddr6);
            registerBridge(diffSDKInputBridge);

            // SDKCORS output toward RADIO uses its own variables but follows the same source
            // first, destination second order as the others.
            String outputBridgeFrm7=Generator.encodeBridgeAddress("SSM_SDKCORS","SDKCORS");
            String outputBridgeTo7=Generator.encodeBridgeAddress("SSM_RADIO","RADIO");
            String outputBridgeAddr7=Generator.encodeBridges(outputBridgeFrm7,outputBridgeTo7);
            DiffSDKOutputBridge diffSDKOutputBridge=new DiffSDKOutputBridge(outputBridgeAddr7);
            registerBridge(diffSDKOutputBridge);

            input1BridgeFrm=Generator.encodeBridgeAddress("SSM_SDKCORS","SDKCORS");
            input1BridgeTo=Generator.encodeBridgeAddress("SSM_ENCODER","ENCODER");
            String inputBridgeAddr8=Generator.encodeBridges(input1BridgeFrm,input1BridgeTo);
            DiffANTOutputBridge diffANTOutputBridge=new DiffANTOutputBridge(inputBridgeAddr8);
            registerBridge(diffANTOutputBridge);

            // Two bridges feed SSM_ENCODER, one from SDKCORS and one from NTRIP, each through its
            // own bridge class.
            input1BridgeFrm=Generator.encodeBridgeAddress("SSM_CROS","NTRIP");
            input1BridgeTo=Generator.encodeBridgeAddress("SSM_ENCODER","ENCODER");
            String inputBridgeAddr4= Generator.encodeBridges(input1BridgeFrm,input1BridgeTo);
            NetAntNtripOutputBridge netAntOutputBridge=new NetAntNtripOutputBridge(inputBridgeAddr4);
            registerBridge(netAntOutputBridge);
        }catch (Exception ex){
            //ignore
            Log.e(TAG,"initServiceBridge:"+ex.getMessage());
        }
    }

    @Override
    public void openSensors() {
        initCanInitServer();
        initBoardServer();
        initIotServer();
        initRadioServer();
        initSdkCorsServer();
        initTransServer();
        initInclinationServer();
        initEncoderServer();
        initElectricServer();
        initDragPumpServer();
        initCrosServer();
        initSysServer();
        initUploadServer();
        initHallServer();
        initServiceBridge();
        initWaterPressureServer();
        initFlowMeterServer();
    }

    @Override
    public void closeSenrsors() {
        // The CAN server is unregistered first, in the same position it takes in openSensors.
        unRegister("SSM_CAN");
        unRegister("SSM_BOARD");
        unRegister("SSM_RADIO");
        unRegister("SSM_SDKCORS");
        unRegister("SSM_TRANS");
        unRegister("SSM_CROS");
        unRegister("SSM_ENCODER");
        unRegister("SSM_INCLINATION");
        unRegister("SSM_ULTRASONIC");
        unRegister("SSM_IOT");
        unRegister("SSM_SYS");
        unRegister("SSM_ELECTRIC");
        unRegister("SSM_DRAGPUMP");
        unRegister("SSM_PULL");
        unRegister("SSM_ENCODER");
        unRegister("SSM_HALL");
        unRegister("SSM_DRAGPUMP");
        unRegister("SSM_WATERPRESSURE");
        unRegister("SSM_UPLOAD");
        unRegister("SSM_FLOWMETER");
    }
}
