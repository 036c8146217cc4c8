/*
 * Buffers live piling process samples and finished pile results, saves the samples to the local
 * database and sends both to the upload server on background threads. A process observer
 * registered by bindProcessSource feeds add(), which queues each sample for the database flush
 * that repeats about once a second and, when uploading is enabled, turns service-type samples into
 * request beans for the fast upload loop. uploadResult merges a report and a pile point into the
 * stored result row, writes it and the pile point back, then queues the result for the slower
 * result loop, which maps it to a request in postResult. start binds the servers, sets the shared
 * running flag and submits the three loops; stop clears the flag, shuts the pool down and flushes
 * the samples still queued.
 */
package com.tj.cn.baseframework.bus.iot;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ReqPilingDataBean;
import com.tj.cn.baseframework.bean.ReqResultDataBean;
import com.tj.cn.baseframework.bean.UpLoadProcess;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.dao.ResultDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.callback.UploadCallback;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.PilingDataTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 上传数据管理器：定期保存实时打桩过程数据到数据库，并上传实时打桩数据和成果数据
 */
public class IotComponent {
    private static final String TAG = "IotComponent";
    /**
     * Capacity of both the sample queue and the result queue; put() on either blocks while it
     * holds this many items, and add() flushes the sample queue once it reaches this size.
     */
    private static final int QUEUE_MAX = 10;
    //是否循环运行
    private volatile boolean brunThread=false;
    /**
     * Samples waiting for the database, drained by the save loop, by add() when full, and by
     * stop().
     */
    private LinkedBlockingQueue<PilingProcessModel> dataQueue=new LinkedBlockingQueue<PilingProcessModel>(QUEUE_MAX);
    /**
     * Results waiting for upload, filled by uploadResult and emptied one at a time by the result
     * loop.
     */
    private LinkedBlockingQueue<ResultModel> resultQueue = new LinkedBlockingQueue<ResultModel>(QUEUE_MAX);
    /**
     * Real-time upload requests; no capacity is given, so put() here never waits on size and the
     * queue grows if the upload loop falls behind.
     */
    private LinkedBlockingQueue<ReqPilingDataBean> pilingPilingQueue = new LinkedBlockingQueue<>();
    //上传数据服务
    private IotServer serviceServer;
    //上传报文服务
    private UploadServer uploadServer;
    //是否需要上传
    private boolean isNeedUpload = true;

    //保存实时打桩过程数据到数据库
    private  Runnable savePiling2Db=new Runnable(){
        @Override
        public void run()
        {
            // Runs until stop() clears the flag; each pass flushes whatever has arrived and then
            // sleeps a second, so rows reach the database in batches. Any exception, including the
            // interrupt from shutdownNow, is logged and the loop rechecks the flag.
            while(brunThread){
                try{
                    saveProcess2Db(dataQueue);
                    Thread.sleep(1000);
                }catch(Exception e){
                    Log.e(TAG,"过程数据保存:"+e.getMessage());
                }
            }
        }
    };

    //执行实时打桩数据上传
    private Runnable postPiling2Server = new Runnable() {
        @Override
        public void run() {
            while (brunThread){
                try {
                    // Waits at most 10 ms for a bean so the loop keeps rechecking the running
                    // flag; a null result only means nothing was queued.
                    ReqPilingDataBean pilingPilingDataBean = pilingPilingQueue.poll(10, TimeUnit.MILLISECONDS);
                    if (pilingPilingDataBean != null){
                        serviceServer.uploadPiling(pilingPilingDataBean);
                    }
                    // A pause of 10 ms follows every pass, whether or not a bean was sent.
                    Thread.sleep(10);
                } catch (Exception e) {
                    Log.e(TAG,"数据上传:"+e.getMessage());
                }
            }
        }
    };

    //执行桩的成果数据上传
    private  Runnable postResult2Server=new Runnable(){
        @Override
        public void run()
        {
            // Handles at most one result per pass and then sleeps a second, so results go out no
            // faster than about one per second.
            while (brunThread){
                try {
                    // A result taken here is gone from the queue, so if postResult throws, for
                    // example on a machine id that is not an integer, the error is logged and that
                    // result is not retried.
                    ResultModel resultModel = resultQueue.poll(1000, TimeUnit.MILLISECONDS);
                    if (resultModel != null){
                        postResult(resultModel,null);
                    }
                    Thread.sleep(1000);
                } catch (Exception e) {
                    Log.e(TAG,"成果数据上传:"+e.getMessage());
                }
            }
        }
    };

    /**
     * One thread per loop: the three runnables do not return while the flag is set, so a smaller
     * pool would leave a loop waiting unstarted.
     */
    private ExecutorService executors = Executors.newFixedThreadPool(3);

    /**
     * 绑定过程源
     */
    public void bindProcessSource(){
        // Looks up the process node on the bus by key; if it or its workshop is absent, nothing is
        // bound and no samples arrive from this source.
        ProcessNode processNode = (ProcessNode) CanBus.Instance().get("PROCESS");
        if (processNode != null){
            WorkShop wfs = processNode.getWorkShop();
            if (wfs != null){
                // The key must match the one unBindProcessSource removes; each tracked sample is
                // passed straight to add() inside the notification call.
                wfs.bindProcessTrackObserver("UPLOAD_COMPONENT", new ProcessTrackObserver() {
                    @Override
                    public void ownerTrackNotify(PilingProcessModel data) {
                        add(data);
                        Log.i(TAG, data.toString());
                    }
                });
            }
        }
    }

    /**
     * Mirror of bindProcessSource: removes the observer stored under the same key, and does
     * nothing if the node or workshop is missing.
     */
    public void unBindProcessSource(){
        ProcessNode processNode = (ProcessNode) CanBus.Instance().get("PROCESS");
        if (processNode != null){
            WorkShop wfs = processNode.getWorkShop();
            if (wfs != null){
                wfs.unBindProcessTrackObserver("UPLOAD_COMPONENT");
            }
        }
    }
    /**
     * 保存工艺数据
     * @param queue
     */
    private void saveProcess2Db(LinkedBlockingQueue queue){
        // The column order here fixes the bind indexes below: the nth column is bound at index n,
        // so 28 columns pair with indexes 1 to 28, and a column added here needs a bind in the
        // same position.
        SqlParam saveAllParam = new SqlParam.Builder(PilingProcessModel.class)
                .columns(new String[]{
                        "CurrentX","CurrentY","CurrentH","DrillingDepth","IsUp",
                        "DrillingSpeed","Electric","Timetemp","DegreeX","DegreeY",
                        "Verticality","PerfusionV","UUID","OffsetX","OffsetY",
                        "OrderNumber","Number","OffsetZ","DataType","PileName",
                        "HoldingElectric","CementVolume","MinuteCementVolume", "pressure",
                "Weigh","WaterCementRatio","density","AxleNum"})
                .build();
        Strategy strategy = Strategy.NULL;

        PilingProcessDao processDao = new PilingProcessDaoImpl();
        // drainTo moves the queued rows into a fixed snapshot so the insert callback can index it
        // by position. The
        // count passed is the snapshot length, which is 0 when nothing has arrived since the last
        // flush.
        final List<Object> drained = new ArrayList<>();
        queue.drainTo(drained);
        final Object[] processModels = drained.toArray();
        Log.i("saveProcess2Db", "saveProcess2Db" + processModels.length);
        // The callback reads the snapshot element at the position it is given, so positions must
        // stay between 0 and the snapshot length minus one.
        processDao.insertAll(saveAllParam, 0, processModels.length, strategy, new InsertAllCallback() {
            @Override
            public SQLiteStatement insertAllReal(SQLiteStatement sql, int position) {
                PilingProcessModel contentValues = (PilingProcessModel) processModels[position];

                sql.bindDouble(1,contentValues.getCurrentX());
                sql.bindDouble(2,contentValues.getCurrentY());
                sql.bindDouble(3,contentValues.getCurrentH());
                sql.bindDouble(4,contentValues.getDrillingDepth());
                // Flags and counters (IsUp, Timetemp, OrderNumber, Number, DataType) are bound as
                // integers with bindLong; the measurements are bound as doubles.
                sql.bindLong(5,contentValues.getIsUp());
                sql.bindDouble(6,contentValues.getDrillingSpeed());
                sql.bindDouble(7,contentValues.getElectric());
                sql.bindLong(8,contentValues.getTimetemp());
                sql.bindDouble(9,contentValues.getDegreeX());
                sql.bindDouble(10,contentValues.getDegreeY());
                sql.bindDouble(11,contentValues.getVerticality());
                sql.bindDouble(12,contentValues.getPerfusionV());
                // On Android bindString throws IllegalArgumentException for null, so a sample with
                // a null UUID, PileName or AxleNum makes the flush throw, which the save loop
                // logs.
                sql.bindString(13,contentValues.getUUID());
                sql.bindDouble(14,contentValues.getOffsetX());
                sql.bindDouble(15,contentValues.getOffsetY());
                sql.bindLong(16,contentValues.getOrderNumber());
                sql.bindLong(17,contentValues.getNumber());
                sql.bindDouble(18,contentValues.getOffsetZ());
                sql.bindLong(19,contentValues.getDataType());
                sql.bindString(20,contentValues.getPileName());
                sql.bindDouble(21, contentValues.getHoldingElectric());
                sql.bindDouble(22, contentValues.getCementVolume());
                sql.bindDouble(23, contentValues.getMinuteCementVolume());
                sql.bindDouble(24, contentValues.getPressure());
                sql.bindDouble(25, contentValues.getWeigh());
                sql.bindDouble(26, contentValues.getWaterCementRatio());
                sql.bindDouble(27, contentValues.getDensity());
                sql.bindString(28, contentValues.getAxleNum());
                return sql;
            }
        });
    }

    /**
     * 启动
     */
    public  void start(){
        // Guards against starting twice: a second call while running only logs, so the loops are
        // not submitted a second time.
        if(brunThread==false)
        {
            // Servers are bound on every start, so isNeedUpload reflects the servers present at
            // that moment.
            bindUploadServer();
            // A pool shut down by stop() rejects new tasks, so a restart needs a fresh pool.
            if (executors.isShutdown()) {
                executors = Executors.newFixedThreadPool(3);
            }
            // The flag must be true before the loops are submitted; otherwise each loop's while
            // test fails at once and its thread ends.
            brunThread=true;
            executors.execute(savePiling2Db);
            executors.execute(postPiling2Server);
            executors.execute(postResult2Server);
        }
        else{
            Log.d(TAG,"上传管理器已经开启");
        }
    }
    //上传工艺
    public void upLoadPrcess() {
        try {
            List<UpLoadProcess.Process> processItems=new ArrayList<>();

            UpLoadProcess upLoadProcess = new UpLoadProcess();
            UpLoadProcess.Process process = new UpLoadProcess.Process();

            // The request carries fixed sample values, not data from the queues: 1.25 for
            // electric, speed and depth, 25 for time, and empty identifiers.
            upLoadProcess.setType("cfgDeviceInfo");
            upLoadProcess.setVersion("");
            process.setUuid("");
            process.setDeviceId("");
            process.setPileNum("");
            process.setElectric(1.25f);
            process.setDrillingSpeed(1.25f);
            process.setDepth(1.25f);
            process.setTime(25L);
            process.setOutcomeProcessId("");
            processItems.add(process);

            Gson gson = new Gson();
            // The request object is serialised to JSON with default Gson settings and sent as the
            // request body.
            String postContent = gson.toJson(upLoadProcess);
            if (uploadServer!=null)
            {
                uploadServer.uploadprocess(postContent, new HttpCallback() {

                    @Override
                    public void onSuccess(String msg) {
                        try {
                            LogToFile.e(TAG, msg + "");
                        } catch (Exception e) {
                            LogToFile.e(TAG, e.getMessage() + "");
                        }
                    }

                    @Override
                    public void onError(String ex) {

                        LogToFile.e(TAG, "onInterval Error:"+ex);
                        // The error text is matched by substring: a message containing
                        // SocketTimeoutException shows the timeout toast, anything else the
                        // generic failure toast.
                        if (ex.contains("SocketTimeoutException"))
                        {
                            ToastUtil.showMsg("请求超时请重试");
                        }
                        else
                        {
                            ToastUtil.showMsg("请求失败请重试");
                        }
                    }
                });
            }
            else
            {
                // With no upload server bound, the user sees the same message as for a real
                // timeout.
                ToastUtil.showMsg("请求超时请重试");
            }
        } catch (Exception es) {
            Log.e(TAG,"onInterval Exception:"+es.getMessage());
        }
    }
    /**
     * 绑定上传服务
     */

    public void bindUploadServer(){
        // Both servers are fetched by key from the sensor node; isNeedUpload follows only the IoT
        // server, so a missing upload server does not switch off sample or result uploads.
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null){
            this.serviceServer = (IotServer) ssmNode.get("SSM_IOT");
            uploadServer = (UploadServer) ssmNode.get("SSM_UPLOAD");

            if (serviceServer != null){
                isNeedUpload = true;
            }else {
                isNeedUpload = false;
            }
        }else {
            // With no sensor node the IoT server is cleared and uploading is switched off;
            // uploadServer keeps whatever value it had.
            this.serviceServer = null;
            isNeedUpload = false;
        }
    }
    /**
     * 停止
     */
    public  void stop(){
        // Clearing the flag first lets each loop exit after its current pass.
        brunThread=false;
        try{
            executors.shutdown();
            // Waits only 100 ms; the loops sleep or poll for up to a second, so shutdownNow is
            // likely to interrupt them, and the interrupt appears as a logged exception before the
            // loop sees the cleared flag.
            if(!executors.awaitTermination(100L, TimeUnit.MILLISECONDS)){
                executors.shutdownNow();
            }
        }catch (Exception e){
            Log.e(TAG,"stop Exception:"+e.getMessage());
        }
        // A final flush on the calling thread writes samples queued since the save loop's last
        // pass.
        saveProcess2Db(dataQueue);
    }
    /**
     * Called for each tracked sample; exceptions are logged here and not passed back to the
     * observer.
     */
    public void add(PilingProcessModel d){
        try{
            //队列如果满了就逐条写入数据库
            if(dataQueue.size()>=QUEUE_MAX)
            {
                // Builds params from the table name only and inserts each drained sample through
                // its own ContentValues rather than through the column list of saveProcess2Db; the
                // drain frees room so the put below does not wait for the save loop.
                SqlParam saveAllParam = new SqlParam.Builder("PilingProcessModel").build();
                Strategy strategy = Strategy.NULL;

                PilingProcessDao processDao = new PilingProcessDaoImpl();
                final List<PilingProcessModel> pending = new ArrayList<>();
                dataQueue.drainTo(pending);
                for (final PilingProcessModel item : pending) {
                    processDao.insert(saveAllParam, strategy, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int childCount) {
                            return item.getContentValues();

                        }
                    });

                }

            }
    //入队列
            dataQueue.put(d);
            // A sample joins the real-time upload queue only when an IoT server is bound and
            // uploading is enabled; it has already been queued for local storage either way.
            if (serviceServer != null && isNeedUpload){
                this.addUploadBean(d);
            }

        }catch(Exception e)
        {
            Log.e(TAG,"add Exception:"+e.getMessage());
        }
    }

    //上传数据
    private void postResult(
            final ResultModel resultModel,
            final UploadCallback callback) {
        // Maps a stored result to the upload request; all values are read from the model, and only
        // the time and location fields are converted.
        String MachineID = resultModel.getMachineId();
        String NodeID = resultModel.getSiteIntervalId();
        String HoleNum = resultModel.getPileNo() == null ? "" : resultModel.getPileNo();
        int HoleDiameter = resultModel.getPileDiameter();
        double Holeplanlegth = resultModel.getDpLength();
        String BeginDrillTime =TimeConvert.getDateToString(resultModel.getSinksTime());
        String EndDrillTime = TimeConvert.getDateToString(resultModel.getSinkeTime());;
        String BeginLiftTime = TimeConvert.getDateToString(resultModel.getLiftsTime());
        String EndLiftTime = TimeConvert.getDateToString(resultModel.getLifteTime());
        // Durations are stored in milliseconds and sent as whole seconds, rounded: 12,345 ms
        // becomes 12.345 and then 12, while 12,600 ms becomes 13.
        long Sinktimespan = Math.round(resultModel.getSinkaTime() / (float) 1000);
        long Lifttimespan = Math.round(resultModel.getLiftaTime() / (float) 1000);
        double finishDepth = resultModel.getPileDepth();
        int FinishTimes = resultModel.getPileDepthCount();
        String holestr = resultModel.getUUID() == null ? "" : resultModel.getUUID();
        double InclinationRate = resultModel.getVerticality();
        double offsetX = resultModel.getHoleDeviationX();
        double offsetY = resultModel.getHoleDeviationY();
        int Row = resultModel.getRow();
        int Sequence = resultModel.getSequence();
        float avgspeed = resultModel.getAvliftspd();
        float PerfusionV = resultModel.getPerfusionV();
        float Holding = resultModel.getHoldingI();
        float CementVolume = resultModel.getCementVolume();
        float Pressure = resultModel.getPressure();
        float Density = resultModel.getDensity();
        String AxleNum = resultModel.getAxleNum();
        float Weigh = resultModel.getWeigh();
        float WaterCementRatio = resultModel.getWaterCementRatio();
        // The divisor is the lift time in minutes, as for the stored result. For example,
        // 150,000 ms is 2.5 min, so 6.0 cement gives 2.4. A lift time of 0 gives Infinity or NaN,
        // which is cleaned up before it is set.
        float MinuteCementVolume = resultModel.getCementVolume() / (resultModel.getLiftaTime() / (float) (1000 * 60));
        ReqResultDataBean reqResultDataBean = new ReqResultDataBean();
        reqResultDataBean.setUuid(holestr);
        reqResultDataBean.setPileareaId( NodeID);
        reqResultDataBean.setPileName(HoleNum);
        reqResultDataBean.setDesignLength( Holeplanlegth);
        reqResultDataBean.setPileDiameter(HoleDiameter);
        reqResultDataBean.setSinksTime(BeginDrillTime);
        reqResultDataBean.setSinkeTime(EndDrillTime);
        reqResultDataBean.setSinkaTime(Sinktimespan);
        reqResultDataBean.setLiftsTime(BeginLiftTime);
        reqResultDataBean.setLifteTime(EndLiftTime);
        reqResultDataBean.setLiftaTime(Lifttimespan);
        // Total pile time is the sum of the two separately rounded durations, so 12,600 ms of
        // sinking and 30,400 ms of lifting give 13 + 30 = 43 seconds.
        reqResultDataBean.setPileTime(Math.round(resultModel.getSinkaTime() / (float) 1000) + Math.round(resultModel.getLiftaTime() / (float) 1000));
        reqResultDataBean.setAvliftspeed(avgspeed);
        reqResultDataBean.setPileDepth(finishDepth);
        reqResultDataBean.setProcessCount( FinishTimes);
        // Integer.parseInt throws NumberFormatException for a null or non-numeric machine id,
        // which leaves this method before anything is sent.
        reqResultDataBean.setMachineId( Integer.parseInt(MachineID));
        reqResultDataBean.setRow( Row);
        reqResultDataBean.setSequence(Sequence);
        reqResultDataBean.setOffsetX( offsetX);
        reqResultDataBean.setOffsetY( offsetY);
        // Locations are stored as X, Y and H joined by λ, in the form uploadResult writes; a value
        // such as 12.50000000λ3.25000000λ4.10 gives 12.5, 3.25 and 4.1, while fewer than three
        // parts throw ArrayIndexOutOfBoundsException and a non-numeric part throws
        // NumberFormatException.
        String[] actuallocs = resultModel.getActualloc().split("λ");
        String[] designGLocS = resultModel.getDesignloc().split("λ");
        double ccX = Double.parseDouble(actuallocs[0]);
        double ccY = Double.parseDouble(actuallocs[1]);
        double ccH = Double.parseDouble(actuallocs[2]);
        reqResultDataBean.setCurrentX(ccX);
        reqResultDataBean.setCurrentY(ccY);
        reqResultDataBean.setCurrentH(ccH);
        double desX = Double.parseDouble(designGLocS[0]);
        double desY = Double.parseDouble(designGLocS[1]);
        double desH = Double.parseDouble(designGLocS[2]);
        reqResultDataBean.setDesignX(desX);
        reqResultDataBean.setDesignY(desY);
        reqResultDataBean.setDesignH(desH);
        reqResultDataBean.setElectirc( Holding);
        reqResultDataBean.setPerfusionV( PerfusionV);
        reqResultDataBean.setVertical( InclinationRate);
        reqResultDataBean.setMaxElectric( resultModel.getMaxElectric());
        // The time of peak current is turned into a date string the same way as the four sink and
        // lift times.
        reqResultDataBean.setMaxElectricTime( TimeConvert.getDateToString(resultModel.getMaxElectricTime()));
        reqResultDataBean.setMaxElectricDepth( resultModel.getMaxElectricDepth());
        reqResultDataBean.setGeologicalCondition( resultModel.getGeologicalCondition());
        reqResultDataBean.setDrillingFootage( resultModel.getDrillingFootage());
        reqResultDataBean.setCementVolume(CementVolume);
        // Float division by zero gives Infinity or NaN rather than throwing. A result with no lift
        // time would turn 3.0 cement into Infinity. This resets such values to 0.
        if (Double.isInfinite(MinuteCementVolume) || Double.isNaN(MinuteCementVolume)) {
            MinuteCementVolume = 0;
        }
        reqResultDataBean.setMinuteCementVolume(MinuteCementVolume);
        reqResultDataBean.setDensity(Density);
        reqResultDataBean.setVertical(InclinationRate);
        reqResultDataBean.setAxleNum(AxleNum);
        reqResultDataBean.setWeigh(Weigh);
        reqResultDataBean.setWaterCementRatio(WaterCementRatio);
        reqResultDataBean.setPressure(Pressure);
        reqResultDataBean.setFreedom1("");
        reqResultDataBean.setFreedom2("");
        reqResultDataBean.setFreedom3("");
        // Sends through the IoT server, which uploadResult checks is bound before it queues a
        // result.
        serviceServer.UploadPileResult(reqResultDataBean);
    }


    //增加实时上传对象
    private void addUploadBean(PilingProcessModel pilingDataItems){
        String timestamp;
        try {
            // Only samples whose data type equals the service type become upload beans; other
            // types are stored but not sent live.
            if (serviceServer != null && pilingDataItems.getDataType() == PilingDataTypeEnum.SERVICE.getType()) {
                timestamp = TimeConvert.getTimeToString(pilingDataItems.getTimetemp());
                ReqPilingDataBean reqPilingDataBean = new ReqPilingDataBean();
                reqPilingDataBean.setCurrentX( pilingDataItems.getCurrentX());
                reqPilingDataBean.setCurrentY( pilingDataItems.getCurrentY());
                reqPilingDataBean.setCurrentH( pilingDataItems.getCurrentH());
                // The depth sent is the sample's OffsetZ, not DrillingDepth, and the hall speed
                // field takes the sample's Number.
                reqPilingDataBean.setDepth( pilingDataItems.getOffsetZ());
                reqPilingDataBean.setIsUp( pilingDataItems.getIsUp());
                reqPilingDataBean.setSpeed(pilingDataItems.getDrillingSpeed());
                reqPilingDataBean.setPileName( pilingDataItems.getPileName());
                reqPilingDataBean.setUuid( pilingDataItems.getUUID());
                reqPilingDataBean.setElectric( pilingDataItems.getElectric());
                reqPilingDataBean.setTimeStamp( timestamp);
                reqPilingDataBean.setPerfusionV(pilingDataItems.getPerfusionV());
                reqPilingDataBean.setVertical( pilingDataItems.getVerticality());
                reqPilingDataBean.setOffsetX( pilingDataItems.getOffsetX());
                reqPilingDataBean.setOffsetY( pilingDataItems.getOffsetY());
                // Site interval and machine id come from SysOperator at conversion time, not from
                // the sample; a non-numeric machine id throws here, and the sample is logged and
                // not sent.
                reqPilingDataBean.setPileareaId( SysOperator.getSiteIntervalId());
                reqPilingDataBean.setOrderNumber( pilingDataItems.getOrderNumber());
                reqPilingDataBean.setHallSpeed( pilingDataItems.getNumber());
                reqPilingDataBean.setMachineId( Integer.parseInt( SysOperator.getMachineId()));
                reqPilingDataBean.setSectionTag( 0);
                reqPilingDataBean.setFreedom1("");
                reqPilingDataBean.setFreedom2("");
                reqPilingDataBean.setFreedom3("");
                reqPilingDataBean.setCementVolume( pilingDataItems.getCementVolume());
                reqPilingDataBean.setWeigh(pilingDataItems.getWeigh());
                reqPilingDataBean.setDensity(pilingDataItems.getDensity());
                reqPilingDataBean.setPressure(pilingDataItems.getPressure());
                reqPilingDataBean.setMinuteCementVolume(pilingDataItems.getMinuteCementVolume());
                reqPilingDataBean.setWaterCementRatio(pilingDataItems.getWaterCementRatio());
                reqPilingDataBean.setWaterCementRatio(pilingDataItems.getWaterCementRatio());
                reqPilingDataBean.setAxleNum(pilingDataItems.getAxleNum());
                // The queue has no capacity set, so this put does not wait for the upload loop.
                pilingPilingQueue.put(reqPilingDataBean);
            }
        } catch (Exception ex) {
            Log.e(TAG,"addUploadBean Exception:"+ex.getMessage());
        }

    }

    /**
     * Returns true only when the result was queued for upload; the result row and pile point are
     * written before that decision, so they are saved locally even when it returns false.
     */
    public boolean uploadResult(
            final ReportModel _rptItem,
            final PilePointModel _pileItem,
            final UploadCallback callback) {

        try {
            final ResultModel rptx = new ResultModel();
            ResultDao resultDao = new ResultDaoImpl();

            //查询
            String holeguid = _pileItem.getUUID();
            String machineId = SysOperator.getMachineId();

            // The same selection, UUID plus current machine id, is used below for the update, so
            // the row read is the row written back.
            SqlParam sqlParam = new SqlParam.Builder(ResultModel.class)
                    .selection(
                            "UUID = ? AND MachineId = ?",
                            new String[]{holeguid,machineId})
                    .build();

            resultDao.query(sqlParam, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cs) {
                    // An existing row supplies the base values, which the report's values set
                    // below then overwrite.
                    rptx.fromDdCursor(cs);
                }

                @Override
                protected void queryEmptyReal(String info) {
                    // With no stored row, the result is seeded from the pile point and the current
                    // machine id.
                    rptx.setMachineId(SysOperator.getMachineId());
                    rptx.setMileValue(_pileItem.getMileValue());
                    rptx.setDesignL(_pileItem.getDpLength());
                    rptx.setDesignH(_pileItem.getDesignH());
                    rptx.setSiteIntervalId(_pileItem.getSiteIntervalId());
                    rptx.setUUID(_pileItem.getUUID());
                    rptx.setPileDiameter(_pileItem.getPileDiameter());
                    rptx.setPileNo(_pileItem.getPileName());
                    // X and Y keep 8 decimals and H keeps 2, joined by λ; postResult splits on the
                    // same character.
                    String x = DecimalConvert.numberFormat(_pileItem.getInfactX(), "0.00000000");
                    String y = DecimalConvert.numberFormat(_pileItem.getInfactY(), "0.00000000");
                    String h = DecimalConvert.numberFormat(_pileItem.getInfactH(), "0.00");
                    String actuallocs = x + "λ" + y + "λ" + h;
                    rptx.setActualloc(actuallocs);
                    String designX = DecimalConvert.numberFormat(_pileItem.getDesignX(), "0.00000000");
                    String designY = DecimalConvert.numberFormat(_pileItem.getDesignY(), "0.00000000");
                    String designH = DecimalConvert.numberFormat(_pileItem.getDesignH(), "0.00");
                    String designActallLocs = designX + "λ" + designY + "λ" + designH;
                    rptx.setDesignloc(designActallLocs);
                    rptx.setMaterial(_pileItem.getMaterial());
                    rptx.setDrillDiameter(_pileItem.getPileDiameter());
                    double diffX = Math.abs(_pileItem.getInfactX() - _pileItem.getDesignX());
                    double diffY = Math.abs(_pileItem.getInfactY() - _pileItem.getDesignY());
                    // Planar distance between actual and design position, times 1000 and truncated
                    // to int: differences of 0.003 and 0.004 give 0.005, then 5.
                    int offsetD = (int) (1000 * (Math.sqrt(Math.pow(diffX, 2) + Math.pow(diffY, 2))));
                    rptx.setHoleDeviationY(offsetD);
                    rptx.setOldUUID(_pileItem.getOldUUID());
                    rptx.setRow(_pileItem.getRow());
                    rptx.setSequence(_pileItem.getSequence());
                }
            });
            // Rebuilt after the query in both branches, so the stored actual location follows the
            // pile point's current values whether or not a row existed.
            String x = DecimalConvert.numberFormat(_pileItem.getInfactX(), "0.00000000");
            String y = DecimalConvert.numberFormat(_pileItem.getInfactY(), "0.00000000");
            String h = DecimalConvert.numberFormat(_pileItem.getInfactH(), "0.00");
            String actuallocs = x + "λ" + y + "λ" + h;
            rptx.setActualloc(actuallocs);
            rptx.setHoleDeviationX(_rptItem.getHoleDeviationX());
            rptx.setHoleDeviationY(_rptItem.getHoleDeviationY());
            rptx.setCpLength(_pileItem.getCpLength());
            rptx.setDpLength(_pileItem.getDpLength());
            rptx.setPileDepth(_rptItem.getPileDrillDepth());
            rptx.setSinksTime(_rptItem.getSinksTime());
            rptx.setSinkeTime(_rptItem.getSinkeTime());
            rptx.setLiftsTime(_rptItem.getLiftsTime());
            rptx.setLifteTime(_rptItem.getLifteTime());
            rptx.setLiftaTime(_rptItem.getLiftaTime());
            rptx.setSinkaTime(_rptItem.getSinkaTime());
            rptx.setTimesTamp(_rptItem.getTimesTamp());
            rptx.setAvliftspd(_rptItem.getAvliftspd());
            rptx.setPerfusionV(_rptItem.getPerfusionV());
            rptx.setRemarks(_rptItem.getRemarks());
            rptx.setCooileTop(_rptItem.getCooileTop());
            rptx.setTopHeight(_rptItem.getTopHeight());
            rptx.setVerticality(_rptItem.getVerticality());
            rptx.setStatus(_rptItem.getStatus());
            rptx.setConclusion(_rptItem.getConclusion());
            rptx.setHolePeople(_rptItem.getHolePeople());
            rptx.setHolePhone(_rptItem.getHolePhone());
            rptx.setPilePeople(_rptItem.getPilePeople());
            rptx.setPilePhone(_rptItem.getPilePhone());
            rptx.setSinkAvgCurrent(_rptItem.getAvgElectirc());
            rptx.setCurrentCount(_rptItem.getCurrentCount());
            rptx.setPileDepthCount(_rptItem.getPileDepthCount());
            rptx.setHoldingI(_rptItem.getHoldingI());
            rptx.setGeoCondition(_rptItem.getGeoCondition());
            rptx.setGeologicalCondition("");
            rptx.setMaxElectricTime(_rptItem.getMaxElectricTime());
            rptx.setMaxElectric(_rptItem.getMaxElectric());
            rptx.setMaxElectricDepth(_rptItem.getMaxElectricDepth());
            rptx.setDrillingFootage(_rptItem.getDrillingFootage());
            rptx.setAxleNum(_rptItem.getAxleNumString());
            rptx.setType(1);
            rptx.setPressure(_rptItem.getPressure());
            rptx.setDensity(_rptItem.getDensity());
            rptx.setAxleNum(_rptItem.getAxleNumString());
            rptx.setWaterCementRatio(_rptItem.getWaterCementRatio());
            rptx.setWeigh(_rptItem.getWeigh());
            rptx.setCementVolume(_rptItem.getCementVolume());
            // A zero lift time stores 0 per minute instead of dividing by zero.
            if (_rptItem.getLiftaTime() == 0) {

                rptx.setMinuteCementVolume((float) 0);
            } else {
                // Lift time in ms over 60,000 gives minutes: 5.0 volume over 120,000 ms is 5.0 / 2
                // = 2.5; the value is formatted with two digits and parsed back to a float.
                double fvm = rptx.getCementVolume() /( _rptItem.getLiftaTime() / (float) (1000 * 60));
                String FillingVolumeMinute = DecimalConvert.numFormat(fvm, 2, false);
                rptx.setMinuteCementVolume(Float.valueOf(FillingVolumeMinute));
            }
            // Writes every field of the merged result back through the UUID and machine id
            // selection.
            resultDao.update(sqlParam, new UpdateCallback() {
                @Override
                public ContentValues updateReal(int whichOne) {
                    return rptx.getContentValues();
                }
            });
            PilePointDao pilePointDao = new PilePointDaoImpl();
            // Writes the pile point back by UUID; String.valueOf turns a null UUID into the text
            // null.
            SqlParam currentHoleparam = new SqlParam.Builder("PilePointModel")
                    .selection("UUID = ?",new String[]{String.valueOf(_pileItem.getUUID())})
                    .build();

            pilePointDao.update(currentHoleparam, new UpdateCallback() {
                @Override
                public ContentValues updateReal(int whichOne) {
                    return _pileItem.getContentValues();
                }
            });
            // Queueing needs both the enabled flag and a bound IoT server; resultQueue holds 10
            // results, so put waits here while the result loop is behind.
            if(isNeedUpload)
            {
                if (serviceServer != null) {
                    resultQueue.put(rptx);
                    if (callback != null){
                        callback.success("已加入上传队列");
                    }
                    return true;
                }else {
                    if (callback != null){
                        callback.failed("未开启网络上传");
                    }
                    return false;
                }
            }
            else
            {
                if (callback != null){
                    callback.failed("当前桩区非下载无法上传");
                }
                return false;
            }


        }
        catch(Exception ex)
        {
            // Any exception, including a failed query, a failed update or an interrupted put,
            // reports an unknown error through the callback and returns false.
            if (callback != null){
                callback.failed("未知异常");
            }
            Log.e(TAG,""+ex.getMessage());
            return false;
        }
    }
}
