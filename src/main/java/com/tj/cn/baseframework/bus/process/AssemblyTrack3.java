/*
 * Turns CAN sensor readings into a stream of piling process records for one pile point. Each bind
 * method subscribes an observer to a sensor server: the mould, drag pump, pressure, flow meter,
 * encoder, hall or electric server. Each observer stores its latest reading in shared fields. The
 * encoder observer drives the output. On each RTK-fixed height it derives depth, direction, speed
 * and cement totals, then builds a PilingProcessModel from all stored fields. send throttles these
 * records, notifies ProcessTrackSubject observers and writes a depth frame to the CAN device.
 * Cement and weight totals continue from the newest stored record of the same pile, which init
 * loads during construction.
 */
package com.tj.cn.baseframework.bus.process;

import android.database.Cursor;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.IMouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.GnssModelSet;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.expand.dragpump.DragPumpObserver;
import com.tj.cn.baseframework.bus.sensor.expand.dragpump.DragPumpServer;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricObserver;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricServer;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter.FlowMeterObserver;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter.FlowMeterServer;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallObserver;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallServer;
import com.tj.cn.baseframework.bus.sensor.expand.pressure.PressureObserver;
import com.tj.cn.baseframework.bus.sensor.expand.pressure.PressureServer;
import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.WarnInfoModel;
import com.tj.cn.baseframework.po.WarnModel;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.PileWorkStateEnum;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class AssemblyTrack3 implements IAssembly {

	private static final float DISTANCE = 0.05f;
	/**
	 * Minimum gap in milliseconds between two records that send passes on.
	 */
	private static final int INTERVAL = 1000;
	/**
	 * Largest depth step between two encoder readings that is accepted; a bigger jump is dropped
	 * before any field changes.
	 */
	private static final float MINDIS = 100f;
	/**
	 * Key under which every observer of this class is bound to, and later unbound from, the sensor
	 * servers.
	 */
	private static final String TAG="AssemblyTrack";
	/**
	 * These three fields belong to each instance, so the per-minute cement rate is kept per instance.
	 */
	private float momentbeforeSprayAmount = 0;//上一次记录的累计喷浆量
	/**
	 * Last rate returned by getMinuteCementVolume; it is kept as is when the elapsed time is zero.
	 */
	private float fillingVolumeMinute = 0;//充盈体积 每分钟
	private long timeflow=NTP.currentTimeMillis(); //上一次计算的时间

	/**
	 * Latest mould position, written by the mould observer and read when the encoder observer
	 * builds a record.
	 */
	private double CurrentX;
	private double CurrentY;
	private double CurrentH;
	private double Lat;
	private double Lng;
	/**
	 * Depth derived from the encoder height; it is the value stored as each record's offsetZ.
	 */
	private float InEncode;
	private float degreeX;
	private float degreeY;
	private float vertical;
	/**
	 * Offsets of the current position from the reference coordinates infectX and infextY.
	 */
	private float dltaX;
	private float dltaY;
	private GnssModelSet gnssModelSet;
	private float runofsteel;
	private float base;
	/**
	 * 上一个编码仪高度
	 */
	private float lastEncode = -1;
	/**
	 * 上一个编码仪时间
	 */
	private long lastGnssTime = -1;
	/**
	 * Filtered drilling speed per minute; it keeps its old value until a second encoder reading
	 * arrives.
	 */
	private float drillSpeed = 0;
	/**
	 * Filter fed with each raw speed in the encoder observer; its autoFilter output becomes
	 * drillSpeed.
	 */
	private RecycleQueue speedQueue;
	private MouldTrack track;
	/**
	 * 提升或下钻标志位
	 */
	private PileWorkStateEnum isUp;
	/**
	 * 下钻时记录的深度
	 */
	private float offsetZ = 0;

	private PilingProcessModel model;
	/**
	 * Pile point whose UUID, name and design values are copied into every record.
	 */
	private PilePointModel models;
	private String AxleNum;
	/**
	 * Fans records and warnings out to the observers registered by subjectId.
	 */
	private ProcessTrackSubject subject;
	/**
	 * Incremented once per sent record, so the first record gets the constructor's order plus one.
	 */
	private AtomicInteger orderNum;
	/**
	 * CAN device that receives the depth frame built for each sent record.
	 */
	private final SensorDevice device;

	/**
	 * Set in bindDragPump; openFlow, closeFlow and refershTimeFlow do nothing while it is null.
	 */
	public DragPumpServer dragPumpServe;


	private int count = -1;
	private float PerfusionVolume=0;//累计喷浆量
	private float PerfusionV=0;//初始化累计浆量
	private int pattertelectric;//电流模式
	/**
	 * Capacity of QueueElectric and the window size used by getMaxElectric and
	 * getCalculateElectric.
	 */
	private int lengthelectric = 7;//电流队列长度
	private float toplength = 0;//顶出高度
	/**
	 * Latest current from the electric observer; it is truncated to an int when written into a
	 * record.
	 */
	public  float electric;//当前电流
	public float holdElectric= 0;//计算电流即系统维持电流
	private ElectricServer electricServer;

	private Random random;
	private float infectX;//X基准坐标
	private float infextY;//Y基准坐标
	/**
	 * Deepest offsetZ reached so far, starting from the constructor argument.
	 */
	private float drillDepth;
	/**
	 * Last non-zero hall reading, stored in each record as its number.
	 */
	private int hallSpeed=0;
	private HallServer hallServer;
	private LinkedBlockingQueue<Integer> QueueElectric;//队列计算电流
	float xa=1;
	private float flowMeter_ingeter;//流水线的整数
	/**
	 * Last positive fractional flow reading, used as the baseline for the next increase.
	 */
	private float flowMeter_small=0;//流水线小数
	private float pressuredata=0;//流水线压力值
	/**
	 * Sum of all rises between successive fractional readings; a drop only moves the baseline.
	 */
	private float difference=0;//累计流量差值
	private float waterCementRatio=0;//水灰比
	private float density=0;//浆的密度
	private float oldCementVolume=0;//初始化时，已有的浆的量
	private float oldWeigh=0;//初始化时，已有的灰量
	/**
	 * Set in the constructor, so the first record goes out only after INTERVAL has passed.
	 */
	private long uploadLast;

	/**
	 * 是否启用预警
	 */
	private boolean buseWarn;
	/**
	 * 预警值 提钻速度
	 */
	private float warnValue;
	/**
	 * 预警值 记取次数
	 */
	private int warnFilter;
	/**
	 * Consecutive over-limit speeds counted by DescisionWarn.
	 */
	private int warnCount;
	/**
	 * Recipients; DescisionWarn builds one WarnInfoModel for each.
	 */
	private List<WarnModel> warns = new ArrayList<>();
	/**
	 * 标志已发送过超限预警
	 */
	private boolean isSended;

	/**
	 * Starts in the DOWN state, with depth, deepest depth and base perfusion volume supplied by
	 * the caller. It asks the sensor node for the CAN0_INIT device, stores the warning settings
	 * and runs init. No sensor delivers data until the bind methods are called.
	 */
	public AssemblyTrack3(PilePointModel model,String AxleNum,int order,float infectX,float infectY,float drillDepth,float offsetZ,float PerfusionV,boolean isWarn,float warnValue,
		  int warnFilter,List<WarnModel> warns) {
		this.isUp = PileWorkStateEnum.DOWN;
		this.speedQueue = new RecycleQueue(5, 3);
		this.uploadLast=NTP.currentTimeMillis();
		this.models = model;
		this.infectX=infectX;
		this.infextY=infectY;
		this.drillDepth=drillDepth;
		this.offsetZ = offsetZ;
		this.PerfusionV=PerfusionV;
		this.AxleNum=AxleNum;
		this.orderNum = new AtomicInteger(order);
		this.subject = new ProcessTrackSubject();
		this.toplength = model.getTopHeight();
		this.device = CanBus.Instance().getSsm().reqDevice("CAN0_INIT");
		setWarns(isWarn, warnValue, warnFilter, warns);
		random = new Random();
		init();

	}

	/**
	 * Loads the ratio, density, encoder constants and current mode from ConfigUtil. It then reads
	 * this pile's newest stored record, so cement volume and weight continue from it; with no
	 * record both stay zero. Any exception is printed and skips the remaining steps, so a
	 * non-numeric current mode leaves QueueElectric unset and skips the query.
	 */
	private void init() {
		try {
			//水灰比
			waterCementRatio=ConfigUtil.getInstance().getWaterRatio();
			//浆的密度
			density=ConfigUtil.getInstance().getDensity();
			//config
			gnssModelSet = ConfigUtil.getInstance().getGnssMoudleDSet();
			runofsteel = ConfigUtil.getInstance().getRunOfSteel();
			base = ConfigUtil.getInstance().getEncoderBase();
			//电流模式
			pattertelectric=Integer.parseInt(ConfigUtil.getInstance().getElectricPattern());
			QueueElectric=new LinkedBlockingQueue<Integer>(lengthelectric);
			//查询最后一次提交的数据
			PilingProcessDao dao=new PilingProcessDaoImpl();
			// Newest row for this pile: filter by UUID, sort by Timetemp descending, keep one.
			SqlParam pilingSqlParam = new SqlParam.Builder(PilingProcessModel.class)
					.selection("UUID = ?",new  String[]{models.getUUID()}).orderBy("Timetemp DESC").limit("1").build();
			dao.query(pilingSqlParam, new QueryCallback(){
				@Override
				protected void queryReal(Cursor cursor){
					PilingProcessModel model=new PilingProcessModel();
					model.fromDdCursor(cursor);
					// These baselines are added to cement volume and weight in getPilingProcess.
					oldCementVolume=model.getCementVolume();
					oldWeigh=model.getWeigh();
				}

				@Override
				protected void queryEmptyReal(String info) {
					oldCementVolume=0;
					oldWeigh=0;
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void bindProcessTrackObserver(String subjectId, ProcessTrackObserver obs) {
		if (this.subject != null) {
			this.subject.addObserver(subjectId, obs);
		}
	}

	@Override
	public void unBindProcessTrackObserver(String subjectId) {
		if (this.subject != null) {
			this.subject.removeObserver(subjectId);
		}
	}

	/**
	 * Builds one record from the given readings plus the pile point's identity and design values
	 * and the current pressure, density and ratio fields. cementVolume covers only flow seen by
	 * this instance, so the stored volume adds oldCementVolume. The weight adds oldWeigh to
	 * HuiLiang of that volume. The timestamp is taken at build time.
	 */
	private PilingProcessModel getPilingProcess(final double CurrentX, final double CurrentY, final double CurrentH,final int isUp, final float dltaX, final float dltaY, final float offsetZ, final float drillDepth,final float degreeX, final float degreeY, final float vertical,final float electric,final float drillingSpeed,final float PerfusionVolume,final float holdElectric,final int number ,final float cementVolume,final float minuteCementVolume ) {
		PilingProcessModel model = new PilingProcessModel();
		model.setUUID(this.models.getUUID());
		model.setIsUp(isUp);
		model.setOffsetX(dltaX);
		model.setOffsetY(dltaY);
		model.setOffsetZ(offsetZ);
		model.setDrillingDepth(drillDepth);
		model.setDegreeX(degreeX);
		model.setDegreeY(degreeY);
		model.setVerticality(vertical);
		model.setElectric(electric);
		model.setPerfusionV(PerfusionVolume);
		model.setDrillingSpeed(drillingSpeed);
		model.setCurrentX(CurrentX);
		model.setCurrentY(CurrentY);
		model.setCurrentH((float)(CurrentH));
		model.setTimetemp(NTP.currentTimeMillis());
		model.setPileName(this.models.getPileName());
		 model.setHoldingElectric(holdElectric);
		model.setNumber(number);
		model.setDesignX(models.getDesignX());
		model.setDesignY(models.getDesignY());
		model.setDesignLength(models.getDesignLength());
		model.setCementVolume(oldCementVolume+cementVolume);
		model.setMinuteCementVolume(minuteCementVolume);
		model.setPressure(pressuredata);
		model.setDensity(density);
		float huiL=(float)HuiLiang(cementVolume)+oldWeigh;
		model.setWeigh(huiL);
		model.setWaterCementRatio(waterCementRatio);
		model.setAxleNum(AxleNum);
		return model;
	}

	@Override
	public void bindMouldComponent(boolean isBind) {
		MouldNode node = CanBus.Instance().getMould();
		if(null != node){
			IMouldComponent imc = node.getMould();
			if(null != imc){
				if(isBind){
					imc.bindSubject(TAG, new MouldObserver() {

						@Override
						public void mouldTrackNotify(MouldTrack data) {
							try {
								track = data;
								CurrentX=track.getMouldDX();
								CurrentY=track.getMouldDY();
								CurrentH=track.getMouldDH();
								Lat = data.getLat1();
								Lng = data.getLng1();
								// For example, CurrentX 105.3 with infectX 100 gives dltaX 5.3.
								dltaX = (float) (CurrentX-infectX);
								dltaY = (float) (CurrentY-infextY);
								vertical = track.getVerticality();
								degreeX = track.getDegreeX();
								degreeY = track.getDegreeY();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
				else
				{
					imc.unBindSubject(TAG);
				}
			}
		}
	}

	@Override
	public void bindDragPump(boolean isBind) {
		SsmNode node = CanBus.Instance().getSsm();
		if (node != null) {
			// The reference is kept even when unbinding, so openFlow and closeFlow still reach the
			// pump.
			this.dragPumpServe = (DragPumpServer) CanBus.Instance().getSsm().get("SSM_DRAGPUMP");
			if (null != this.dragPumpServe) {
				if (isBind) {
					this.dragPumpServe.bindSubject(TAG, new DragPumpObserver() {

						@Override
						public void notifyDragPumpData(float dragvolume, float tem1, float tem2) {
							// Total is the constructor's PerfusionV plus the pump's reported
							// volume, e.g. 3.0 + 1.2 = 4.2.
							PerfusionVolume =PerfusionV+(float)dragvolume;

						}
					});
				} else {
					this.dragPumpServe.unBindSubject(TAG);
				}
			}
		}
	}

	@Override
	public void bindPressure(boolean isBind) {
		SsmNode node = CanBus.Instance().getSsm();
		if (node != null) {
			PressureServer pressureServer = (PressureServer) node.get("SSM_PRESSURE");
			if (null != pressureServer) {
				if (isBind) {
					pressureServer.bindSubject(TAG, new PressureObserver() {
						@Override
						public void notifyPressure(float hight) {
							pressuredata=hight;
							Log.i(TAG,"流水线中的压力为："+hight);
						}
					});
				} else {
					pressureServer.unBindSubject(TAG);
				}
			}
		}
	}

	@Override
	public void bindFlowMeter(boolean isBind) {
		SsmNode node = CanBus.Instance().getSsm();
		if (node != null) {
			FlowMeterServer flowMeterServe= (FlowMeterServer) node.get("SSM_FLOWMETER");
			if (null != flowMeterServe) {
				if (isBind) {
					flowMeterServe.bindSubject(TAG, new FlowMeterObserver() {

						@Override
						public void notifyFmInteger(float integer) {
							flowMeter_ingeter = integer;
							Log.i(TAG,"流水线中的高压注浆泵整数值为"+ flowMeter_ingeter);
						}

						@Override
						public void notifyFmSmall(float small) {
							// Non-positive readings are ignored. The first positive one sets the
							// baseline, a rise adds to difference, and a drop becomes the new
							// baseline. Example: 0.2, 0.5, 0.1, 0.3 gives 0.3 + 0.2 = 0.5.
							if (small > 0){
								if (flowMeter_small == 0){
									flowMeter_small = small;
								}else{
									if(small<flowMeter_small){
										flowMeter_small = small;
									} else {
										difference+=small-flowMeter_small;
										flowMeter_small = small;
									}
								}
								Log.i(TAG,"流水线中的高压注浆泵小数值为"+ difference);
							}
						}
					});
				} else {
					flowMeterServe.unBindSubject(TAG);
				}
			}
		}
	}

	@Override
	public void bindEncoder(boolean isBind) {
		SsmNode node = CanBus.Instance().getSsm();
		if (node != null) {
			EncoderServer encoder = (EncoderServer) node.get("SSM_ENCODER");
			if (null != encoder) {
				if (isBind) {
					encoder.bindSubject(TAG, new EncoderObserver() {

						@Override
						public void NotifyHight(double hight,int positionType) {
							if (positionType==GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
							try {
								float temp = (float) (hight - runofsteel); 
								// This simplifies to base - hight, since runofsteel cancels out;
								// e.g. base 12.0 and hight 9.5 give 2.5.
								InEncode = -((float)(temp - (base - runofsteel)));
								float  dltaDis=InEncode - lastEncode;
								float dltaZ= Math.abs(dltaDis) ;
								// The jump check runs before lastEncode is updated, so a rejected
								// reading leaves the previous depth as the reference.
								if(dltaZ>MINDIS){
									return;
								}
								// Truncates the current for the record, e.g. 47.8 becomes 47.
								int el=(int)electric;
								// offsetZ follows InEncode only while depth is rising, and
								// drillDepth keeps the largest offsetZ seen.
								if (dltaDis > 0) {
									offsetZ = InEncode;
									if (drillDepth < offsetZ) {
										drillDepth = offsetZ;
									}
								}
								lastEncode = InEncode;
								long currentTime = NTP.currentTimeMillis();
								// A rising InEncode counts as DOWN; any other step, zero included,
								// counts as UP.
								isUp = dltaDis > 0 ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;

								// Depth step over elapsed milliseconds, times 60000, gives a speed
								// per minute; e.g. 0.05 over 1000 ms gives 3.0.
								float speedTime = dltaZ / Math.abs(currentTime - lastGnssTime) * 60000f;
								// A zero time gap makes the division infinite, which is replaced
								// by zero.
								if(speedTime==Float.NEGATIVE_INFINITY||speedTime==Float.POSITIVE_INFINITY||speedTime==Float.MAX_VALUE||speedTime==Float.MIN_VALUE)
									speedTime=0;
								// On the first reading lastGnssTime is still -1, so the raw speed
								// is not fed to the filter.
								if (lastGnssTime >= 0) {
									drillSpeed =(float)speedQueue.autoFilter(speedTime);
								}
								// This timestamp becomes the start of the next speed interval.
								lastGnssTime = NTP.currentTimeMillis();
								// Scales the accumulated flow by 1.06 and rounds to two decimals,
								// e.g. 1.234 gives 1.31.
								float cement=Math.round(difference * 1.06 *100) / 100f;
								// The record's offsetZ is the current InEncode, not the offsetZ
								// field, so it keeps tracking depth while lifting; hallSpeed is
								// passed as the number.
								model= getPilingProcess(CurrentX, CurrentY,CurrentH, isUp.getState(), dltaX,
										dltaY, InEncode, drillDepth, degreeX, degreeY,
										vertical, el,drillSpeed,PerfusionVolume,holdElectric,hallSpeed,cement,getMinuteCementVolume(cement));
										model.setLat(Lat);
										model.setLng(Lng);
										send(model);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
								}});

				} else {
					encoder.unBindSubject(TAG);
				}
			}
		}

	}

	/**
	 * Passes a record on only if more than INTERVAL ms have passed since the last one; other
	 * records are dropped, not queued. A sent record gets the next order number and goes to
	 * processTrack and displayTrack. Its depth and the design length go to the device in a
	 * CanWrapper with the fixed arguments 0x07 and 0x110.
	 */
	private void send(PilingProcessModel model){
		if(NTP.currentTimeMillis()-uploadLast>INTERVAL){
			if(null!=subject){
				model.setOrderNumber(orderNum.incrementAndGet());
				subject.processTrack(model);
				subject.displayTrack(model);
				byte[] buffer = buildCanCmd(model.getOffsetZ(),this.models.getDesignLength());
				CanWrapper wrapper = new CanWrapper(0x07, 0x110, buffer);
				device.asynWrite(wrapper);
			}
			// The window restarts even when subject is null.
			uploadLast=NTP.currentTimeMillis();
		}
	}

	/**
	 * 将深度数据包装成can数据格式
	 * @param currentDepth 当前深度
	 * @param designDepth 设计深度
	 * @return 8字节的can数据
	 */
	public static byte[] buildCanCmd(float currentDepth,float designDepth){
		// 深度精度为 1cm
		int cur = Math.round(currentDepth * 100f);
		// 深度精度为 1cm
		int des = Math.round(designDepth * 100f);
		// Each depth is a big-endian 16-bit count of centimetres; only the low 16 bits survive.
		// For example, 12.34 gives 1234 = 0x04D2, sent as 0x04, 0xD2.
		byte[] cmd = new byte[]{
				(byte)((cur>>8)&0xFF),(byte)(cur&0xFF),// 当前深度
				(byte)((des>>8)&0xFF),(byte)(des&0xFF),// 设计深度
				0x00,0x00, // 保留4字节
				0x00,0x00
		};
		return cmd;
	}

	@Override
	public void bindHall(boolean isBind) {
		SsmNode node = CanBus.Instance().getSsm();
		if (node != null) {
			hallServer = (HallServer) node.get("SSM_HALL");
			if (null != hallServer) {
				if (isBind) {
					hallServer.bindSubject(TAG, new HallObserver() {

						@Override
						public void hallValue(int hall,int direction) {
							// Zero readings are ignored, so hallSpeed keeps the last non-zero
							// value.
							if(hall!=0)
							{
								hallSpeed=hall;
							}

						}
					});
				} else {
					hallServer.unBindSubject(TAG);
				}
			}
		}
	}

	/**
	 * Adds the sample to QueueElectric and returns 0 until the queue holds lengthelectric samples.
	 * From then on it returns the largest sample above 30, or 0 if none, and removes the oldest.
	 * It shares the queue with getCalculateElectric.
	 */
	private float getMaxElectric(int electric){
		float holdElectricreckon=0;
		try {
			QueueElectric.put(electric);
			if(QueueElectric.size()>=lengthelectric){
				Iterator<Integer> queueElectric=QueueElectric.iterator();
				while (queueElectric.hasNext()) {
					int ds=queueElectric.next();
					if(ds<=30)
						continue;
					if(holdElectricreckon<ds)
					{holdElectricreckon=ds;}

				}
				QueueElectric.poll();
			}} catch (Exception e) {
			e.printStackTrace();
		}
		return holdElectricreckon;
	}

	/**
	 * Same window as getMaxElectric, but returns the integer average of samples above 30. For
	 * example, 40, 41 and 20 give 81 / 2 = 40. With no sample above 30 it returns 0.
	 */
	private float getCalculateElectric(int electric){
		float holdElectricreckon=0;
		try {
			QueueElectric.put(electric);
			if(QueueElectric.size()>=lengthelectric){
				Iterator<Integer> queueElectric=QueueElectric.iterator();
				int conut=0;
				int sumEletric=0;
				while (queueElectric.hasNext()) {
					int ds=queueElectric.next();
					if(ds<=30)
						continue;
					    conut++;
					    sumEletric+=ds;

				}
				QueueElectric.poll();
				if(sumEletric>0)
					holdElectricreckon=sumEletric/(conut==0?1:conut);
			}} catch (Exception e) {
			e.printStackTrace();
		}
		return holdElectricreckon;
	}

	@Override
	public void bindElectric(boolean isBind) {
		SsmNode node = CanBus.Instance().getSsm();
		if (node != null) {
			electricServer = (ElectricServer) node.get("SSM_ELECTRIC");
			if (null != electricServer) {
				if (isBind) {
					electricServer.bindSubject(TAG, new ElectricObserver() {

						@Override
						public void notifyElectric(float data) {
							electric=data;

						}

					});
				} else {
					electricServer.unBindSubject(TAG);
				}
			}
		}
	}

	@Override
	public void adddepth()
	{
		float depthdata=random.nextFloat();
		int x=random.nextInt();
		if (depthdata>0.2)
			depthdata=0.2f;
		if (depthdata>0.4)
			depthdata=0.4f;
		if (depthdata>0.6)
			depthdata=0.6f;
		InEncode+=depthdata;
		hallSpeed=x;

	}
	@Override
	public void updeepth()
	{
		float depthdata=random.nextFloat();
		int x=random.nextInt();
		if (depthdata>0.2)
			depthdata=0.2f;
		if (depthdata>0.4)
			depthdata=0.4f;
		if (depthdata>0.6)
			depthdata=0.4f;
		InEncode-=depthdata;
		hallSpeed=x;
		openFlow();
		PerfusionVolume=  random.nextFloat();

	}
	@Override
	public void addelectric()
	{
		float e=random.nextFloat();
		electric+=5*e;

	}
	@Override
	public void upelectric()
	{
		float e=random.nextFloat();
		electric-=5*e;

	}

	/**
	 * 预警的一些数据，在实例化之后可以调用该方法
	 */
	public void setWarns(boolean isWarn, float warnValue, int warnFilter, List<WarnModel> warns) {
		// buseWarn always changes, but threshold, filter and recipients change only when isWarn is
		// true, so disabling keeps the old settings.
		this.buseWarn = isWarn;
		if(isWarn){
			this.warnValue = warnValue;
			this.warnFilter = warnFilter;
			this.warns = warns;
		}
	}

	/**
	 * 提钻速度超限时发送预警信息
	 */
	public void DescisionWarn(float speed){
		// 提钻速度超过预警值时发送预警信息
		if (buseWarn && !isSended){
			// Warns only after more than warnFilter consecutive speeds above warnValue; with
			// warnFilter 2, the third such speed triggers. Any lower speed resets the count.
			if (speed > warnValue){
				// 连续超过预警次数
				if (++warnCount > warnFilter){
					// Each recipient gets its own warning with a fresh id; the UUID field holds
					// the pile name.
					for (WarnModel warn : warns){
						String pileName=models.getPileName();
						WarnInfoModel model=new WarnInfoModel();
						model.setInfoId(Tools.generateUUID());
						model.setUUID(pileName);
						model.setWarnName(warn.getWarnName());
						model.setWarnPhone(warn.getWarnPhone());
						String speedText=DecimalConvert.numberFormat(speed, "0.00");
						String info="点位"+pileName+"提钻速度超限,当前提钻速度为:"+speedText+"m/min";
						model.setWarnInfo(info);
						model.setSendTime(System.currentTimeMillis());
						if(null!=subject){
							subject.warnyTrack(model);
						}
					}
					warnCount = 0;
					// isSended is never cleared in this class, so each instance sends at most one
					// round of warnings.
					isSended = true;
				}
			}else{
				warnCount = 0;
			}
		}
	}

	/**
	 * 打开截止阀
	 */
	private void openFlow(){
		if(null!=dragPumpServe)
			dragPumpServe.setClose(false);
	}

	private void closeFlow(){
		if(null!=dragPumpServe)
			dragPumpServe.setClose(true);
	}

	/**
	 * Returns cement added per minute since the previous call, as (cement - previous) / (elapsed
	 * ms / 60000). Example: 1.0, then 1.5 arriving 30000 ms later, gives 1.0. While the stored
	 * amount is 0, a call only records the amount and returns 0. timeflow resets on every call.
	 */
	public float getMinuteCementVolume(float cement) {
		if(momentbeforeSprayAmount>=0){
			if(momentbeforeSprayAmount==0){//默认是0(表示喷浆泵关闭停止过)，什么都不做，等待喷浆泵记录第一次喷浆，比如1
				momentbeforeSprayAmount =cement;
				fillingVolumeMinute=0;
			}
			else {//喷浆后，下一次喷浆量
				long time = Math.abs(NTP.currentTimeMillis() - timeflow);
				// With a zero gap the previous rate is returned and the stored amount is not
				// advanced.
				if (time > 0) {
					fillingVolumeMinute = (cement - momentbeforeSprayAmount) / (time/60000f);
					momentbeforeSprayAmount = cement;
				}

			}
		}

		timeflow = NTP.currentTimeMillis();

		return fillingVolumeMinute;
	}
	/**
	 * Delegates to the pump server; it does nothing before bindDragPump has found one.
	 */
	@Override
	public void refershTimeFlow()
	{
		if(null!=dragPumpServe)
			dragPumpServe.refershTime();
	}

	/**
	 * Weight stored in records, from slurry volume: density * sp / (1 + r) for water-cement ratio
	 * r, rounded to three decimals. Example: density 1.5, r 0.5 and sp 2.0 give 2.0. With r 0 it
	 * returns Double.MIN_VALUE instead of dividing by zero.
	 */
	private double HuiLiang(double sp){
		if(waterCementRatio==0)
			return Double.MIN_VALUE;
		double huiLiang= density*sp/(1+1/waterCementRatio)* (1/waterCementRatio);
		return Math.round(huiLiang*1000)/1000f;
	}
}
