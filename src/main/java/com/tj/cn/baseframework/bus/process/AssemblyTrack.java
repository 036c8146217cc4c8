/*
 * Turns mould position samples from the CAN bus into piling process records for one pile point and
 * hands them to the observers registered on a ProcessTrackSubject. Each mould sample yields a
 * depth value: the H2 reading minus a configured offset, minus the current height. Once that value
 * has moved at least 0.05 from the last accepted one, the sample fixes direction, maximum depth, X
 * and Y offsets and a filtered speed, and is published with the next order number. Every sample is
 * also sent for display. Current and drag pump observers only store their latest readings in
 * fields that each record copies, and the pump is closed while depth grows and opened while it
 * falls.
 */
package com.tj.cn.baseframework.bus.process;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.IMouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.GnssModelSet;
import com.tj.cn.baseframework.bus.sensor.expand.dragpump.DragPumpObserver;
import com.tj.cn.baseframework.bus.sensor.expand.dragpump.DragPumpServer;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricObserver;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricServer;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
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
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One instance serves one pile point; the sentinels, counters and latest sensor readings below are
 * shared by every callback, and the shown code never resets them.
 */
public class AssemblyTrack implements IAssembly {


    private static final String TAG = "AssemblyTrack";
    /**
     * Smaller moves accumulate because the baseline stays put: from 2.00, a sample at 2.03 is
     * ignored and one at 2.06 is accepted.
     */
    private static final float DISTANCE = 0.05f;//0.05米给一个值

    /**
     * depth seeds the maximum drilling depth, which samples can only raise. currentOrderNumber is
     * the last number used, so the first published record gets currentOrderNumber + 1. Warning
     * settings are stored before init reads the configuration.
     */
    public AssemblyTrack(PilePointModel model, int currentOrderNumber, float infectx, float infecty, float depth, float offsetZ, boolean buseWarn,
                         float warnValue, int warnimes, List<WarnModel> warns) {
        this.models = model;
        this.infectX = infectx;
        this.infextY = infecty;
        this.drillDepth = depth;
        this.offsetZ=offsetZ;
        this.orderNum = new AtomicInteger(currentOrderNumber);
        subject = new ProcessTrackSubject();
        setWarns(buseWarn, warnValue, warnimes, warns);
        init();
        r=new Random();
    }
    private Random r;
    private AtomicInteger orderNum;
    private PilePointModel models;
    private ProcessTrackSubject subject;

    private ElectricServer electricServer;
    /**
     * Set by bindDragPump; openFlow, closeFlow and refershTimeFlow do nothing while it is null, so
     * the pump is only switched if bindDragPump ran before the mould samples.
     */
    public DragPumpServer dragPumpServe;//增加对流量传感器的控制

    /*和时间有关*/
    private float lastEncode = Float.NaN;
    /**
     * Stays -1 until the first accepted movement; speeds are filtered only once this holds a real
     * timestamp.
     */
    private long lastGnssTime = -1;
    /**
     * Stays 0 until the second accepted movement, because the first one has no earlier timestamp,
     * and is copied into every record, including display-only ones.
     */
    private float drillSpeed = 0;//速度
    /**
     * Set to the derived depth on each accepted movement before it is compared with drillDepth.
     */
    private float offsetZ = 0;

    /**
     * Latest reading from the observer in bindElectric, or the value shifted by addelectric and
     * upelectric; starts at 0.
     */
    public float electric;//电流大小
    private RecycleQueue speedQueue = new RecycleQueue(5, 3);//滤波方法
    //流量传感器
    private float PerfusionVolume = 0;

    /*每次进入的状态*/
    private PileWorkStateEnum isUp = PileWorkStateEnum.DOWN;

    /**
     * Reference coordinates that the X and Y offsets are measured from.
     */
    private float infectX;
    private float infextY;

    //钻进深度
    private float drillDepth;
    /**
     * Written by the mould callback, the encoder observer, adddepth and updeepth, but each mould
     * sample recomputes it from H2 and the current height.
     */
    private float InEncode;
    /**
     * Both offsets stay 0 until the first accepted movement and are refreshed only on accepted
     * movements.
     */
    private float dltaX;
    private float dltaY;
    /**
     * When true, verticality in every record is random instead of measured.
     */
    private boolean carresult;




    /**
     * 初始化
     */
    private void init() {
        try {
            if (gnssModelSet == null) {
                gnssModelSet = new GnssModelSet();
            }
            // The configured set replaces the default created above; if it is null, every mould
            // sample throws on the H2 offset and the callback's catch drops it.
            gnssModelSet = ConfigUtil.getInstance().getGnssMoudleDSet();

            String isAutoPiling = ConfigUtil.getInstance().getAutoCar();
            if (!isAutoPiling.equals("")) {
                try {
                    // Boolean.parseBoolean gives true only for "true" in any letter case; any
                    // other text gives false.
                    carresult = Boolean.parseBoolean(isAutoPiling);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定监听配置
     *
     * @param key
     * @param observer
     */
    @Override
    public void bindProcessTrackObserver(String key, ProcessTrackObserver observer) {
        if (subject != null) {
            subject.addObserver(key, observer);
        }
    }

    /**
     * 解除绑定监听配置
     *
     * @param key
     */
    @Override
    public void unBindProcessTrackObserver(String key) {
        if (subject != null) {
            subject.removeObserver(key);
        }
    }

    /**
     * 组装过程数据
     */
    private PilingProcessModel getPilingProcess(double currentX, double currentY, double currentH, int isUp, float dltaX, float dltaY, float ScanCode, float drillDepth, float degreeX, float degreeY, float verticality,
                                                float electric, float drillSpeed, float PerfusionVolume, long timeStamp) {
        // The order number is left unset here; the mould callback sets it only on records it
        // publishes as process data.
        PilingProcessModel model = new PilingProcessModel();
        model.setUUID(models.getUUID());
        model.setIsUp(isUp);
        model.setOffsetX(dltaX);
        model.setOffsetY(dltaY);
        // The derived depth value passed as ScanCode is stored as the Z offset.
        model.setOffsetZ(ScanCode);
        model.setDrillingDepth(drillDepth);
        model.setDegreeX(degreeX);
        model.setDegreeY(degreeY);
        model.setVerticality(verticality);
        model.setElectric(electric);
        model.setPerfusionV(PerfusionVolume);
        model.setDrillingSpeed(drillSpeed);
        model.setCurrentX(currentX);
        model.setCurrentY(currentY);
        // Height is narrowed to float, while X and Y stay double.
        model.setCurrentH((float) currentH);
        model.setTimetemp(timeStamp);

        return model;
    }


    private GnssModelSet gnssModelSet;

    /**
     * 挂载或者解绑 配置模组
     *
     * @param isCreate
     */
    @Override
    public void bindMouldComponent(boolean isCreate) {

        // With no mould or no component, nothing is bound or unbound, so a call made before the
        // bus is ready has no effect.
        if (CanBus.Instance().getMould() != null) {
            IMouldComponent component = CanBus.Instance().getMould().getMould();
            if (component != null) {
                if (isCreate) {
                    component.bindSubject("AssemblyTrack", new MouldObserver() {
                        @Override
                        public void mouldTrackNotify(MouldTrack track) {
                            try {
                                long timetemp = track.getTimestamp();//时间戳
                                double currentX = track.getMouldDX();
                                double currentY = track.getMouldDY();
                                double currentH = track.getMouldDH();
                                float degreeX = track.getDegreeX();
                                float degreeY = track.getDegreeY();

                                float verticality;

                                if (carresult) {
                                    // nextDouble is in [0, 1).
                                    verticality = (float) r.nextDouble();
                                } else {

                                    verticality = track.getVerticality();
                                }

                                //仪表的值
                                float H2 = (float) (track.getH2() - gnssModelSet.getGnssModelH2());
                            /*计算编码器的值*/
                                InEncode = (float) (H2 - currentH);
                                //如果首次进入的情况，直接赋值进去
                                if (Float.isNaN(lastEncode)) {
                                    // A NaN lastEncode means there is no baseline yet. The
                                    // first sample becomes the baseline, so its delta is zero.
                                    lastEncode = InEncode;
                                }

                                //和上次的差值
                                float delatZ = InEncode - lastEncode;
                                float absDelat = Math.abs(delatZ);

                                // A jump of more than 100 is dropped whole: no record is built or
                                // displayed and the baseline is kept, so later samples are still
                                // compared with it.
                                if (absDelat > 100) return;

                                boolean hasState = false;

                                // 初钻深度与增加深度逻辑如下:
                                //1. 当前的是否>系统记录的最大深度
                                //          | - 是,则表示是一直处于钻进状态
                                //          | - 否,可为提钻或平稳过度
                                //2. 当前是否深度有增加
                                //          | - 是,则表示钻进中
                                //          | - 不是,则表示平稳状态
                                if (absDelat >= DISTANCE) {
                                    //将各数值都给算出来
                                    offsetZ = InEncode;
                                    // drillDepth only grows: with 5.0 recorded, 4.2 leaves it at
                                    // 5.0 and 5.3 raises it.
                                    if (drillDepth < offsetZ) {
                                        drillDepth = offsetZ;
                                    }
                                    lastEncode = InEncode;//下次进入的话，Z轴的上一次的是多少
                                    dltaX = (float) (track.getMouldDX() - infectX);//X上的偏差
                                    dltaY = (float) (track.getMouldDY() - infextY);//Y轴上的偏差

                                    // A growing value means going deeper: 2.00 to 2.06 gives
                                    // delatZ 0.06 and DOWN, while 2.06 to 2.00 gives UP.
                                    isUp = delatZ > 0 ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;

                                    // Speed is in metres per minute when timestamps are in
                                    // milliseconds: 0.1 m over 2000 ms gives 0.1 / 2000 * 60000 =
                                    // 3 m/min. On the first movement lastGnssTime is still -1, so
                                    // the divisor is the whole timestamp plus one and the speed
                                    // comes out near zero, so it is not filtered.
                                    float speed = (absDelat / (Math.abs(track.getTimestamp() - lastGnssTime)) * 60000f);
                                    // Equal timestamps make the divisor zero and the speed
                                    // infinite, so such values become 0 before filtering.
                                    if (speed == Float.NEGATIVE_INFINITY
                                            || speed == Float.POSITIVE_INFINITY
                                            || speed == Float.MAX_VALUE
                                            || speed == Float.MIN_VALUE) {
                                        speed = 0;
                                    }
                                    if (lastGnssTime >= 0) {
                                        drillSpeed = (float) speedQueue.autoFilter(speed);
                                    }
                                    lastGnssTime = track.getTimestamp();
                                    // The pump is closed while going deeper and opened while
                                    // lifting.
                                    if (delatZ > 0) {
                                        closeFlow();
                                    } else {
                                        openFlow();
                                    }
                                    hasState = true;
                                }
                                // X, Y, H, angles and verticality come from this sample; current,
                                // perfusion, speed, offsets and direction are the latest stored
                                // values.
                                PilingProcessModel model = getPilingProcess(currentX, currentY, currentH, isUp.getState(), dltaX, dltaY, InEncode, drillDepth, degreeX, degreeY, verticality, electric, drillSpeed, PerfusionVolume, timetemp);
                                if (hasState && subject != null) {
                                    // The order number advances only for accepted movements, so
                                    // starting from 6 the published records are numbered 7, 8, 9.
                                    model.setOrderNumber(orderNum.incrementAndGet());
                                    subject.processTrack(model);
                                    Log.i(TAG, "流水线数据触发");
                                }
                                if (subject != null) {
                                    subject.displayTrack(model);
                                }
                            } catch (Exception e) {
                                // A failing sample is lost, but field changes made before the
                                // failure stay.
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

    /**
     * 流量传感器监听,记录灌注量
     */
    @Override
    public void bindDragPump(boolean isCreate) {
        if (CanBus.Instance().getSsm() != null) {
            // The server is stored even when isCreate is false, so openFlow and closeFlow keep
            // reaching it after the observer is unbound.
            dragPumpServe = (DragPumpServer) CanBus.Instance().getSsm().get("SSM_DRAGPUMP");

            if (dragPumpServe != null) {
                if (isCreate) {
                    dragPumpServe.bindSubject("AssemblyTrack", new DragPumpObserver() {
                        @Override
                        public void notifyDragPumpData(float flowPerfusionVolume, float timetemp, float flowElectirc) {

                            // Only the volume is kept; the pump's timestamp and current arguments
                            // are not stored.
                            PerfusionVolume = flowPerfusionVolume;


                        }
                    });
                } else {
                    dragPumpServe.unBindSubject("AssemblyTrack");
                }
            }

        }
    }

    @Override
    public void bindPressure(boolean isCreate) {

    }

    @Override
    public void bindFlowMeter(boolean isCreate) {

    }

    /**
     * 编码器监听
     *
     * @param isCreate
     */
    @Override
    public void bindEncoder(boolean isCreate) {
        if (CanBus.Instance().getSsm() != null) {
            EncoderServer component = (EncoderServer) CanBus.Instance().getSsm().get("SSM_ENCODER");
            if (component != null) {
                if (isCreate) {
                    component.bindSubject("AssemblyTrack", new EncoderObserver() {
                        @Override
                        public void notifyLength(float length) {
                            // This value lasts only until the next mould sample recomputes
                            // InEncode.
                            InEncode = length;
                            Log.i(TAG, "编码器中的值为" + length);
                        }
                    });
                } else {
                    component.unBindSubject("AssemblyTrack");
                }
            }

        }
    }

    /**
     * 电流监控
     *
     * @param isCreate
     */
    @Override
    public void bindElectric(boolean isCreate) {
        if (CanBus.Instance().getSsm() != null) {
            electricServer = (ElectricServer) CanBus.Instance().getSsm().get("SSM_ELECTRIC");

            if (electricServer != null) {
                if (isCreate) {
                    electricServer.bindSubject("AssemblyTrack", new ElectricObserver() {
                        @Override
                        public void notifyElectric(float electricdata) {
                            // Copied into each record built after this call.
                            electric = electricdata;
                        }
                    });
                } else {
                    electricServer.unBindSubject("AssemblyTrack");
                }
            }


        }
    }

    @Override
    public void bindHall(boolean isCreate) {

    }

    @Override
    public void adddepth() {
        // The 0.2 clamp caps each step: a draw of 0.73 adds 0.2 and a draw of 0.15 adds 0.15,
        // until the next mould sample recomputes the value.
        float depthdata = r.nextFloat();

        if (depthdata > 0.2) {
            depthdata = 0.2f;
        }
        if (depthdata > 0.4) {
            depthdata = 0.4f;
        }
        if (depthdata > 0.6) {
            depthdata = 0.6f;
        }
        InEncode += depthdata;
    }

    @Override
    public void updeepth() {

        // Same capping as adddepth: each step removes at most 0.2.
        float depthdata = r.nextFloat();

        if (depthdata > 0.2) {
            depthdata = 0.2f;
        }
        if (depthdata > 0.4) {
            depthdata = 0.4f;
        }
        if (depthdata > 0.6) {
            depthdata = 0.4f;
        }
        InEncode -= depthdata;
    }

    @Override
    public void addelectric() {
        // Adds a value in [0, 1); the next electric notification replaces the result.
        float e = r.nextFloat();
        electric += e;
    }

    @Override
    public void upelectric() {
        float e = r.nextFloat();
        // Nothing stops the current from going below zero.
        electric -= e;
    }

    private boolean buseWarn = false;
    private float warnValue = 0f;
    private int warnFilter = 0;
    private int warnCount = 0;
    private List<WarnModel> warns = new ArrayList<>();
    private boolean isSended = false;

    /**
     * With buseWarn false, the limit, the filter count and the recipient list keep their previous
     * values (0, 0 and an empty list on the first call).
     */
    public void setWarns(boolean buseWarn, float warnValue, int warnFilter, List<WarnModel> warns) {
        this.buseWarn = buseWarn;
        if (buseWarn) {
            this.warnValue = warnValue;
            this.warnFilter = warnFilter;
            this.warns = warns;
        }
    }

    /**
     * Fires at most once per instance. It sends after more than warnFilter consecutive calls above
     * warnValue: with warnFilter 2 and a limit of 2.5, speeds 3, 3, 3 send on the third call. A
     * speed at or below the limit resets the count.
     */
    public void DescisionWarn(float speed) {
        if (!buseWarn) return;

        if (isSended) return;

        if (speed > warnValue) {
            warnCount++;
            if (warnCount > warnFilter) {
                // One record goes to each recipient; an empty list sends nothing but still sets
                // isSended.
                for (WarnModel warn : warns) {
                    // The pile name, not the pile point's UUID, goes into the record's UUID and
                    // the message.
                    String UUID = models.getPileName();
                    WarnInfoModel model = new WarnInfoModel();
                    model.setInfoId(Tools.generateUUID());
                    model.setUUID(UUID);
                    model.setWarnName(warn.getWarnName());
                    model.setWarnPhone(warn.getWarnPhone());
                    // Speed is shown in m/min with two decimals.
                    String info = "点位" + UUID + "提钻速度超限,当前提钻速度为:" + DecimalConvert.numberFormat(speed, "0.00") + "m/min";
                    model.setWarnInfo(info);
                    model.setSendTime(System.currentTimeMillis());
                    if (subject != null) {
                        subject.warnyTrack(model);
                    }
                }
                warnCount = 0;
                // Once set, this blocks every later call.
                isSended = true;
            }

        } else {
            warnCount = 0;
        }

    }


    //开流量传感器
    private void openFlow() {

        if (dragPumpServe != null) {
            dragPumpServe.setClose(false);
        }
    }

    //关闭流量传感器
    private void closeFlow() {

        if (dragPumpServe != null) {
            dragPumpServe.setClose(true);
        }
    }

    @Override
    public void refershTimeFlow() {

        // Forwards the refresh only when bindDragPump has stored a server.
        if (dragPumpServe != null) {
            dragPumpServe.refershTime();

        }
    }
}
