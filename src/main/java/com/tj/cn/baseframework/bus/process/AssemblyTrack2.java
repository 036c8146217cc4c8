/*
 * Turns live sensor readings from the CAN bus into piling-process records for one pile point.
 * Callbacks from the mould, drag pump, encoder, Hall and current sensors write into shared fields,
 * and the encoder callback drives the work: each depth reading updates direction, speed, maximum
 * depth and holding current, then builds a PilingProcessModel. That model goes to the
 * ProcessTrackSubject observers at most once every INTERVAL milliseconds. No data flows until the
 * bind methods are called with true, and the same methods called with false remove the callbacks.
 * The adddepth, updeepth, addelectric and upelectric methods feed random values into the same
 * fields.
 */
package com.tj.cn.baseframework.bus.process;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.IMouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.GnssModelSet;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.dragpump.DragPumpObserver;
import com.tj.cn.baseframework.bus.sensor.expand.dragpump.DragPumpServer;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricObserver;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricServer;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallObserver;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallServer;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.WarnInfoModel;
import com.tj.cn.baseframework.po.WarnModel;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.PileWorkStateEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class AssemblyTrack2 implements IAssembly {
    private static final String TAG = "AssemblyTrack";
    /**
     * Minimum gap in milliseconds between two sends. Models built inside the gap are dropped, not
     * queued.
     */
    private final static int INTERVAL = 2000;

    public DragPumpServer dragPumpServe;
    private HallServer hallServer;
    private PilePointModel models;
    /**
     * Starts at the constructor's order value and is incremented before each processTrack call, so
     * the first record sent carries order + 1.
     */
    private AtomicInteger orderNum;

    private ElectricServer electricServer;

    /**
     * Latest current, from the electric sensor or from addelectric/upelectric. LENGTH truncates it
     * to an int before use.
     */
    public float electric;
    /***
     *  保持电流
     */
    public float holdElectric = 0f;

    private MouldTrack track;

    private double CurrentX, CurrentY;
    private double CurrentH;
    private float degreeX;
    private float degreeY;
    private float vertical;
    private float infectX;   //点位基准X
    private float infextY; //点位基准Y
    private double Lat;
    private double Lng;
    // 上一次的编码器深度值
    private float lastEncode = Float.NaN;
    /**
     * Stays -1 until the first encoder step of at least DISTANCE. While it is negative, the
     * computed speed is not fed to the filter.
     */
    private long lastGnssTime = -1;
    private float drillSpeed = 0;
    private float drillDepth;
    private RecycleQueue speedQueue = new RecycleQueue(5, 3);
    /**
     * InEncode holds the latest encoder depth. dltaX and dltaY hold the mould position minus the
     * point reference, recomputed on every mould notification.
     */
    private float InEncode, dltaX, dltaY;

    // 升降状态 正在下钻状态
    private PileWorkStateEnum isUp = PileWorkStateEnum.DOWN;
    /**
     * Set from the constructor, then overwritten with the encoder depth on every qualifying step.
     */
    private float offsetZ = 0;
    private ProcessTrackSubject subject;

    private int count = -1;
    private boolean carresult;
    private float PerfusionVolume = 0;

    private float PerfusionV = 0;

    //保持电流
    private float runofsteel;// 钢筋入土深度开关
    private float groundcle;// 入土深度
    /**
     * Bounded to lengthelectric entries. After every put, both calculators poll once the queue is
     * full, so a later put always finds room.
     */
    private LinkedBlockingQueue<Integer> QueueElectric;// 电流存储对列
    /**
     * 0 selects the averaging calculation and any other value selects the maximum.
     */
    private int pattertelectric;// 保持电流计算模式
    private int lengthelectric = 7;// 存储的对列大小

    private GnssModelSet gnssModelSet;
    private float toplength = 0;//设定孔口高

    private int hallSpeed = 0;
    float xa = 1; //陀螺仪正负值
    //==========预警==============

    private long uploadLast = NTP.currentTimeMillis();

    private boolean buseWarn = false;//是否启用预警
    private float warnValue = 0f;//预警阈值
    private int warnFilter = 0;//预警阈值过滤次数
    /**
     * Number of consecutive speed samples above warnValue.
     */
    private int warnCount = 0;
    private List<WarnModel> warns = new ArrayList<>();//报警人员集合
    private boolean isSended = false;//是否上报报警数据

    /**
     * Stores the point reference, starting depth, Z offset and starting perfusion volume, then
     * applies the warning settings. It creates the Random before init reads the configuration.
     */
    public AssemblyTrack2(PilePointModel model, int order, float x, float y, float depth,
                          float offestZ, float pv, boolean isWarn, float warnValue, int warnFilter, List<WarnModel> warns) {
        this.models = model;
        this.infectX = x;
        this.infextY = y;
        this.drillDepth = depth;
        this.offsetZ = offestZ;
        this.PerfusionV = pv;
        orderNum = new AtomicInteger(order);
        subject = new ProcessTrackSubject();
        toplength = model.getTopHeight();

        //预警设置
        setWarns(isWarn, warnValue, warnFilter, warns);
        r = new Random();
        init();

    }

    /**
     * Reads the ground clearance, steel switch, current pattern and GNSS set from ConfigUtil, then
     * creates the current queue. An exception, such as a non-numeric pattern string, is printed
     * and skips every assignment after it.
     */
    private void init() {
        try {
            gnssModelSet = ConfigUtil.getInstance().getGnssMoudleDSet();
            groundcle = ConfigUtil.getInstance().getEetterrain_clearance();
            runofsteel = ConfigUtil.getInstance().getRunOfSteel();
            pattertelectric = Integer.parseInt(ConfigUtil.getInstance().getElectricPattern());
            QueueElectric = new LinkedBlockingQueue<Integer>(lengthelectric);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void bindProcessTrackObserver(String tag, ProcessTrackObserver observer) {
        if (subject != null)
            subject.addObserver(tag, observer);
    }

    @Override
    public void unBindProcessTrackObserver(String tag) {
        if (subject != null)
            subject.removeObserver(tag);
    }

    /**
     * Builds one snapshot record from the given values plus the point's UUID, name and design
     * values. The timestamp comes from NTP, and currentH is narrowed to float.
     */
    private PilingProcessModel getPilingProcess(double currentX, double currentY,
                                                double currentH, int isUp,
                                                float dx, float dy, float ofz, float dd, float degreeX, float degreeY,
                                                float ve, float ce, float ds, float pv, float HoldingElectric, int num) {
        PilingProcessModel model = new PilingProcessModel();
        model.setUUID(models.getUUID());
        model.setIsUp(isUp);
        model.setOffsetX(dx);
        model.setOffsetY(dy);
        model.setOffsetZ(ofz);
        model.setDrillingDepth(dd);
        model.setDegreeX(degreeX);
        model.setDegreeY(degreeY);
        model.setVerticality(ve);
        model.setElectric(ce);
        model.setPerfusionV(pv);
        model.setDrillingSpeed(ds);
        model.setCurrentX(currentX);
        model.setCurrentY(currentY);
        model.setCurrentH((float) currentH);
        model.setTimetemp(NTP.currentTimeMillis());
        model.setPileName(models.getPileName());
        model.setHoldingElectric(HoldingElectric);
        model.setNumber(num);
        // 设计值
        model.setDesignX(this.models.getDesignX());
        model.setDesignY(this.models.getDesignY());
        model.setDesignLength(this.models.getDesignLength());
        return model;
    }

    @Override
    public void bindMouldComponent(boolean isBind) {
        // Registers under the fixed key "AssemblyTrack". Each mould notification only overwrites
        // the position and tilt fields and sends nothing. For example, CurrentX 105.3 with a
        // reference of 100.0 gives dltaX 5.3, which goes out with the next qualifying encoder
        // step.
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode != null) {
            IMouldComponent component = mouldNode.getMould();
            if (component != null) {
                if (isBind) {
                    component.bindSubject("AssemblyTrack", new MouldObserver() {
                        @Override
                        public void mouldTrackNotify(MouldTrack track) {
                            try {
                                AssemblyTrack2.this.track = track;
                                CurrentX = track.getMouldDX();
                                CurrentY = track.getMouldDY();
                                CurrentH = track.getMouldDH();
                                Lat = track.getLat1();
                                Lng = track.getLng1();
                                dltaX = (float) (CurrentX - infectX);
                                dltaY = (float) (CurrentY - infextY);
                                vertical = track.getVerticality();
                                degreeX = track.getDegreeX();
                                degreeY = track.getDegreeY();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    component.unBindSubject("AssemblyTrack");
                }
            }
        }
    }

    @Override
    public void bindDragPump(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            // Kept in a field because openFlow, closeFlow and refershTimeFlow act on it later.
            dragPumpServe = (DragPumpServer) CanBus.Instance().getSsm().get("SSM_DRAGPUMP");
            if (dragPumpServe != null) {
                if (isBind) {
                    dragPumpServe.bindSubject("AssemblyTrack", new DragPumpObserver() {
                        @Override
                        public void notifyDragPumpData(float dragpumpData, float timeData, float worktime) {
                            // Adds the pump reading to the starting volume, so a starting volume
                            // of 1.5 and a reading of 0.8 give 2.3.
                            PerfusionVolume = PerfusionV + dragpumpData;
                        }
                    });
                } else {
                    dragPumpServe.unBindSubject("AssemblyTrack");
                }
            }
        }
    }

    /**
     * Registers nothing; the call has no effect.
     */
    @Override
    public void bindPressure(boolean isBind) {

    }

    /**
     * Registers nothing; the call has no effect.
     */
    @Override
    public void bindFlowMeter(boolean isBind) {

    }

    @Override
    public void bindEncoder(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            // Every length notification runs LENGTH, which is the only path that builds and sends
            // records.
            EncoderServer component = (EncoderServer) ssmNode.get("SSM_ENCODER");
            if (component != null) {
                if (isBind) {
                    component.bindSubject("AssemblyTrack", new EncoderObserver() {
                        @Override
                        public void notifyLength(float value) {
                            LENGTH(value);
                        }
                    });
                } else {
                    component.unBindSubject("AssemblyTrack");
                }
            }
        }
    }

    /**
     * Sends only when more than INTERVAL ms have passed since the last send. uploadLast starts at
     * construction time, so the earliest send is just over 2000 ms after the constructor runs. The
     * order number advances only when a subject exists.
     */
    private void send(PilingProcessModel model) {
        if (NTP.currentTimeMillis() - uploadLast > INTERVAL) {
            if (subject != null) {
                model.setOrderNumber(orderNum.incrementAndGet());
                subject.processTrack(model);
            }
            if (subject != null && model != null) {
                subject.displayTrack(model);
            }
            uploadLast = NTP.currentTimeMillis();
        }
    }

    /**
     * Source of the random values used by adddepth, updeepth, addelectric and upelectric.
     */
    private Random r;

    /**
     * @Description: 绑定电机转速传感器
     */

    @Override
    public void bindHall(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            hallServer = (HallServer) ssmNode.get("SSM_HALL");
            if (hallServer != null) {
                if (isBind) {
                    hallServer.bindSubject("AssemblyTrack", new HallObserver() {
                        @Override
                        public void hallValue(int speed, int direction) {
                            // A zero reading is ignored, so the last non-zero speed is kept.
                            if (speed != 0) {
                                hallSpeed = speed;
                            }
                        }
                    });
                } else {
                    hallServer.unBindSubject("AssemblyTrack");
                }
            }
        }
    }

    /**
     * Adds the sample, and once seven are held returns the largest sample above 30, then drops the
     * oldest. It returns 0 until the queue fills or when no sample exceeds 30. For example, 20,
     * 35, 40, 31, 50, 10, 45 gives 50.
     */
    private float getMaxElectric(int electricdata) {
        float holdElectricreckon = 0;
        try {
            QueueElectric.put(electricdata);
            if (QueueElectric.size() >= lengthelectric) {
                for (int electricnext : QueueElectric) {
                    if (electricnext > 30) {
                        if (holdElectricreckon < electricnext) {
                            holdElectricreckon = (float) electricnext;
                        }
                    }
                }
                QueueElectric.poll();
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        return holdElectricreckon;
    }

    /**
     * Once seven samples are held, averages those above 30 using integer division, then drops the
     * oldest. For example, 35, 40, 31, 50, 45, 20, 10 sums to 201 over 5 samples, giving 40.
     */
    private float getCalculateElectric(int electricdata) {
        float holdElectricreckon = 0;
        int sumEletric = 0;
        int conut = 0;
        try {
            QueueElectric.put(electricdata);
            if (QueueElectric.size() >= lengthelectric) {
                for (int electricnext : QueueElectric) {
                    if (electricnext > 30) {
                        sumEletric += electricnext;
                        conut++;
                    }
                }
                QueueElectric.poll();
            }
            if (sumEletric > 0) {
                if (conut == 0) {
                    conut = 1;
                }
                holdElectricreckon = sumEletric / conut;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return holdElectricreckon;
    }

    @Override
    public void bindElectric(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            electricServer = (ElectricServer) ssmNode.get("SSM_ELECTRIC");
            if (electricServer != null) {
                if (isBind) {
                    electricServer.bindSubject("AssemblyTrack", new ElectricObserver() {

                        @Override
                        public void notifyElectric(float electricdata) {
                            // Only stores the value. It is read when the next encoder reading
                            // arrives.
                            electric = electricdata;
                        }
                    });
                } else {
                    electricServer.unBindSubject("AssemblyTrack");
                }
            }
        }
    }

    /**
     * The first cap limits the step to 0.2, so depth grows by a random amount in [0, 0.2]. Because
     * LENGTH is not called, nothing is sent.
     */
    @Override
    public void adddepth() {
        float depthdata = r.nextFloat();
        int x = r.nextInt();
        if (depthdata > 0.2) {
            depthdata = 0.2F;
        }

        if (depthdata > 0.4) {
            depthdata = 0.4F;
        }
        if (depthdata > 0.6) {
            depthdata = 0.6F;
        }
        InEncode = InEncode + depthdata;
        hallSpeed = x;
    }

    /**
     * Lowers depth by a random amount in [0, 0.2], clears the pump's close flag, and replaces the
     * perfusion volume with a random value in [0, 1).
     */
    @Override
    public void updeepth() {
        float depthdata = r.nextFloat();
        int x = r.nextInt();
        if (depthdata > 0.2) {
            depthdata = 0.2F;
        }

        if (depthdata > 0.4) {
            depthdata = 0.4F;
        }
        if (depthdata > 0.6) {
            depthdata = 0.4F;
        }
        InEncode = InEncode - depthdata;
        hallSpeed = x;
        openFlow();
        PerfusionVolume = r.nextFloat();

    }

    @Override
    public void addelectric() {
        // Raises the current by a random amount in [0, 5).
        float temp = r.nextFloat();
        electric = electric + 5 * temp;
    }

    @Override
    public void upelectric() {
        float temp = r.nextFloat();
        electric = electric - 5 * temp;
    }


    //设置预警信息
    public void setWarns(boolean isWarn, float warnValue, int warnFilter, List<WarnModel> warns) {
        buseWarn = isWarn;
        if (isWarn) {
            this.warnValue = warnValue;
            this.warnFilter = warnFilter;
            this.warns = warns;
        }
    }

    /**
     * A sample at or below warnValue resets the counter. The warning fires once the count passes
     * warnFilter, so a filter of 2 fires on the third consecutive high sample. isSended then
     * latches, so each instance warns at most once, with one record per recipient.
     */
    public void DescisionWarn(float sp) {
        if (!buseWarn) return;
        if (!isSended) {
            if (sp > warnValue) {
                warnCount++;
                if (warnCount > warnFilter) {
                    for (WarnModel warn : warns) {
                        String pileName = models.getPileName();
                        WarnInfoModel model = new WarnInfoModel();
                        model.setInfoId(Tools.generateUUID());
                        // The UUID field receives the pile name, not a generated id.
                        model.setUUID(pileName);
                        model.setWarnName(warn.getWarnName());
                        model.setWarnPhone(warn.getWarnPhone());
                        String info = "点位" + pileName + "提钻速度超限" + ","
                                + "当前提钻速度为:" + DecimalConvert.numberFormat(sp, "0.00") + "m/min";
                        model.setWarnInfo(info);
                        // Send time comes from the system clock, while process records use NTP.
                        model.setSendTime(System.currentTimeMillis());
                        if (subject != null) {
                            subject.warnyTrack(model);
                        }
                    }
                    warnCount = 0;
                    isSended = true;
                }
            } else {
                warnCount = 0;
            }
        }
    }

    /**
     * Clears the pump's close flag; this does nothing until bindDragPump has found the pump.
     */
    private void openFlow() {
        if (dragPumpServe != null)
            dragPumpServe.setClose(false);
    }

    private void closeFlow() {
        if (dragPumpServe != null)
            dragPumpServe.setClose(true);
    }

    @Override
    public void refershTimeFlow() {
        if (dragPumpServe != null)
            dragPumpServe.refershTime();
    }

    /**
     * Smallest depth change, in encoder units, that counts as a step.
     */
    private static final float DISTANCE = 0.05F;

    /**
     * The first reading only sets lastEncode. A jump of more than 100 is ignored without moving
     * the baseline. Any other reading builds a model, but only a step of at least DISTANCE sends
     * it.
     */
    private void LENGTH(float z) {
        InEncode = z;
        boolean isUpload = false;
        // The first reading only sets the baseline.
        if (Float.isNaN(lastEncode)) {
            lastEncode = z;
            return;
        }
        float differHeight = z - lastEncode;
        float dltZ = Math.abs(differHeight);
        if (dltZ > 100F) {
            return;
        }
        int el = (int) electric;
        if (dltZ >= DISTANCE) {
            offsetZ = InEncode;
            // The current queue is fed only when a new maximum depth is reached, so holdElectric
            // reflects currents at the deepest points.
            if (drillDepth < InEncode) {
                drillDepth = InEncode;

                if (pattertelectric == 0) {
                    holdElectric = getCalculateElectric(el);
                } else {
                    holdElectric = getMaxElectric(el);
                }

            }
            // The baseline moves only on a qualifying step, so small changes add up. Two changes
            // of 0.03 count as one 0.06 step.
            lastEncode = InEncode;
            long nowTime = System.currentTimeMillis();
            if (differHeight > 0) {
                isUp = PileWorkStateEnum.DOWN;
            } else {
                isUp = PileWorkStateEnum.UP;
            }
            // 速度单位 m/min
            float gg = dltZ / Math.abs((nowTime - lastGnssTime)) * 60000F;
            if (gg == Float.NEGATIVE_INFINITY || gg == Float.POSITIVE_INFINITY ||
                    gg == Float.MAX_VALUE || gg == Float.MIN_VALUE) {
                gg = 0;
            }
            // On the first step lastGnssTime is -1, so that step's speed is discarded and only its
            // time is recorded.
            if (lastGnssTime >= 0) {
                drillSpeed = (float) speedQueue.autoFilter(gg);
            }
            // Going deeper sets the pump's close flag and rising clears it.
            if (differHeight > 0) {
                closeFlow();
            } else {
                openFlow();
            }
            lastGnssTime = nowTime;
            isUpload = true;
        }

        // This changes the hallSpeed field itself on every reading, so the effect compounds. When
        // not in state 0, 16 becomes 4, then 1, which is raised to 3 and then stays 3.
        if (isUp.getState() == 0) {
            if (hallSpeed > 9) {
                hallSpeed = 7;
            }
        } else {
            if (hallSpeed > 17) {
                hallSpeed = 4;
            } else {
                hallSpeed = Math.round(hallSpeed / 4);
                if (hallSpeed < 4) {
                    hallSpeed = 3;
                }
            }
        }

        // The clamped hallSpeed goes out as the record's number, and InEncode is passed as the Z
        // offset.
        PilingProcessModel model = getPilingProcess(CurrentX, CurrentY, CurrentH, isUp.getState(),
                dltaX, dltaY, InEncode, drillDepth, degreeX, degreeY, vertical, el,
                drillSpeed, PerfusionVolume, holdElectric, hallSpeed);
        model.setLat(Lat);
        model.setLng(Lng);
        // A model built from a reading below DISTANCE is discarded.
        if (isUpload) {
            send(model);
        }
    }
}
