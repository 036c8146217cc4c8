/*
 * Collects drilling process records from the main process line, buffers them, stores them in
 * SQLite and streams selected fields to an upload server, and also persists and uploads finished
 * pile results. Records arrive through the observer registered in bindProcessSource, get an NTP
 * timestamp, and go through add(), which fills the bounded dataQueue and, when uploading is on,
 * splits each record into four beans on separate queues. start() binds the upload server and then
 * runs three endless loops on a three-thread pool: a periodic database save, a per-field stream
 * uploader and a result uploader fed by uploadResult(). All of them share the volatile brunThread
 * flag, which stop() clears before shutting the pool down and saving whatever is still queued.
 */
package com.tj.cn.baseframework.bus.upload;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ReqDepthDataBean;
import com.tj.cn.baseframework.bean.ReqDeviationDataBean;
import com.tj.cn.baseframework.bean.ReqElectricDataBean;
import com.tj.cn.baseframework.bean.ReqInclinationDataBean;
import com.tj.cn.baseframework.bean.ResultBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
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
import com.tj.cn.commonutils.utils.callback.UploadCallback;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;
import com.tj.cn.commonutils.utils.fileHelper.GetRawData;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.PilingDataTypeEnum;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 业务模块(进行数据上传)
 * **/
public class BusinessComponent {

    private static final String TAG = "BusinessComponent";

    /**
     * Capacity of dataQueue and resultQueue; put() on either blocks once it holds 100 items, which
     * is why add() writes dataQueue to the database before it reaches this size.
     */
    private static final int QUEUE_MAX = 100;
    /**
     * Written by start() and stop() and read by the three pool threads on every loop pass, so it
     * is volatile to make a stop visible to them without locking.
     */
    private volatile boolean brunThread = false;
    /**
     * Set only by bindUploadServer(); null means no upload service was found, and add() and
     * uploadResult() check it before queueing anything for upload.
     */
    private UploadServer uploadServer;
    /**
     * Counts observer notifications; the value is only logged.
     */
    private AtomicInteger order = new AtomicInteger(0);
    /**
     * Holds process records until the save loop, add()'s overflow flush or stop() writes them to
     * the PilingProcessModel table.
     */
    private LinkedBlockingQueue<PilingProcessModel> dataQueue = new LinkedBlockingQueue<>(QUEUE_MAX);
    private LinkedBlockingQueue<ResultModel> resultQueue = new LinkedBlockingQueue<>(QUEUE_MAX);//成果数据阻塞队列
    /**
     * These four queues have no capacity bound, so addUploadBean's put() calls never block; they
     * are drained one bean per queue per pass of the stream upload loop.
     */
    private LinkedBlockingQueue<ReqDepthDataBean> pilingDepthQueue = new LinkedBlockingQueue<>(); //钻进深度数据阻塞队列
    private LinkedBlockingQueue<ReqElectricDataBean> pilingElctricQueue = new LinkedBlockingQueue<>(); //电流数据阻塞队列
    private LinkedBlockingQueue<ReqInclinationDataBean> pilingInclinationQueue = new LinkedBlockingQueue<>(); //倾角数据阻塞队列
    private LinkedBlockingQueue<ReqDeviationDataBean> pilingDeviationQueue = new LinkedBlockingQueue<>(); //偏差数据阻塞队列

    /**
     * Starts as true but is reset by bindUploadServer() to whether an upload server exists;
     * uploadResult() also uses it to tag a result as network or manual.
     */
    private boolean isNeedUpload = true;

    /**
     * Save loop: every pass writes the current contents of dataQueue to the database, then waits 5
     * s, so a record reaches the table within about 5 s plus the write time.
     */
    private Runnable savePiling2Db = new Runnable() {
        @Override
        public void run() {
            while (brunThread) {
                try {
                    saveProcess2Db(dataQueue);
                    // An interrupt from stop()'s shutdownNow() during this sleep is caught below,
                    // and the loop then sees brunThread false and exits.
                    Thread.sleep(5000);
                } catch (Exception ex) {
                    Log.e(TAG, "过程数据保存:" + ex.getMessage());
                }
            }
        }
    };

    /**
     * Stream upload loop: each pass takes at most one bean from each of the four queues, in the
     * order depth, current, deviation, inclination, and posts it at once.
     */
    private Runnable postPiling2Server = new Runnable()//数据上传
    {
        @Override
        public void run() {
            while (brunThread) {
                try {

                    //上传深度信息
                    ReqDepthDataBean depthBean = pilingDepthQueue.poll(10,TimeUnit.MILLISECONDS);
                    // Each poll waits up to 10 ms, so an idle pass lasts about 50 ms including the
                    // sleep, and a backlog on one queue does not hold up the other three.
                    if (depthBean != null) {
                        postDepth(depthBean);
                    }
                    // 上传电流信息
                    ReqElectricDataBean perBean = pilingElctricQueue.poll(10,TimeUnit.MILLISECONDS);
                    if ( perBean!= null) {
                        postPer(perBean);
                    }
                    //上传偏移信息
                    ReqDeviationDataBean reqDeviationDataBean = pilingDeviationQueue.poll(10,TimeUnit.MILLISECONDS);
                    if (reqDeviationDataBean != null) {
                        postDeviation(reqDeviationDataBean);
                    }
                    //上传倾斜信息
                    ReqInclinationDataBean reqInclinationDataBean = pilingInclinationQueue.poll(10,TimeUnit.MILLISECONDS);
                    if (reqInclinationDataBean != null) {
                        postIncIination(reqInclinationDataBean);
                    }
                    // A failed post is logged by the catch below and the loop goes on with the
                    // next pass, so one bad bean never stops the thread.
                    Thread.sleep(10);
                } catch (Exception ex) {
                    Log.e(TAG, "数据上传:" + ex.getMessage());
                }
            }
        }
    };

    //定义成果上传的内容
    private Runnable postResult2Server = new Runnable() {
        @Override
        public void run() {
            while (brunThread) {
                try {

                    // Waits up to 1 s for a queued result and then sleeps another second, so at
                    // most one result goes out about every 1 to 2 s.
                    ResultModel resultModel = resultQueue.poll(1000,TimeUnit.MILLISECONDS);
                    if (resultModel !=null){
                        Log.d(TAG, "上传成果");
                        // This path passes no callback, so postResult's success or failure is seen
                        // only through its logging and the database flag it sets.
                        postResult(resultModel,null);
                    }
                    Thread.sleep(1000);
                } catch (Exception ex) {
                    Log.e(TAG, "成果数据上传:" + ex.getMessage());
                }
            }
        }
    };

    /**
     * Shared response handler for the four stream uploads; it records every reply or error through
     * GetRawData and the log and takes no other action, so failed stream posts are not retried.
     */
    private HttpCallback uploadCallBack = new HttpCallback() {
        @Override
        public void onSuccess(String data) {
            GetRawData.getIntance().CollectData("onSuccess:" + data);
            Log.d(TAG, "onSuccess:" + data);
        }

        @Override
        public void onError(String errorMsg) {
            GetRawData.getIntance().CollectData("onError:" + errorMsg);
            Log.e(TAG, "onError:" + errorMsg);
        }
    };

    /**
     * Three threads, one per loop started in start(); each loop holds its thread for as long as
     * brunThread is true.
     */
    private ExecutorService executors = null;

    /**
     * The pool is created here and again by start() after a stop(), because a shut-down executor
     * cannot accept new tasks.
     */
    public BusinessComponent() {
        executors = Executors.newFixedThreadPool(3);
    }

    //绑定主流程线确保数据源的一致性 所有数据上传操作均基于主流程线进行
    public void bindProcessSource() {
        // Looks up the process node registered as "PROCESS"; if it or its WorkShop is missing,
        // nothing is bound and no process data arrives.
        ProcessNode process = (ProcessNode) CanBus.Instance().get("PROCESS");
        if (process != null) {
            WorkShop workShop = process.getWorkShop();
            if (workShop != null) {
                // Registered under the key "UPLOAD_COMPONENT", the same key unBindProcessSource()
                // removes, so binding and unbinding must use this one name.
                workShop.bindProcessTrackObserver("UPLOAD_COMPONENT", new ProcessTrackObserver() {
                    @Override
                    public void ownerTrackNotify(PilingProcessModel data) {

                        int or = order.incrementAndGet();
                        Log.d(TAG,"Or:" + or);
                        //修正数据发送时间
                        data.setTimetemp(NTP.currentTimeMillis());
                        // The timestamp is replaced with NTP time before add(), so the database
                        // row and every upload bean made from this record carry the same corrected
                        // time.
                        add(data);
                        Log.i(TAG, data.toString());
                    }
                });
            }
        }
    }

    //解绑主流程
    public void unBindProcessSource() {
        // Removes only the observer bound under "UPLOAD_COMPONENT"; records already queued stay
        // and are still saved by the loop or by stop().
        ProcessNode process = (ProcessNode) CanBus.Instance().get("PROCESS");
        if (process != null) {
            WorkShop workShop = process.getWorkShop();
            if (workShop != null) {
                workShop.unBindProcessTrackObserver("UPLOAD_COMPONENT");
            }
        }
    }

    //数据库操作
    private synchronized void saveProcess2Db(LinkedBlockingQueue<PilingProcessModel> datas) {
        //需要插入的数据表
        SqlParam sqlParam = new SqlParam.Builder("PilingProcessModel")
                .columns(new String[]{
                        "CurrentX", "CurrentY", "CurrentH",
                        "DrillingDepth", "IsUp", "DrillingSpeed",
                        "Electric", "Timetemp", "DegreeX",
                        "DegreeY", "Verticality", "PerfusionV",
                        "UUID", "OffsetX", "OffsetY",
                        "OffsetZ", "DataType", "PileName",
                        "CementVolume", "MinuteCementVolume", "Weigh",
                        "pressure", "density", "WaterCementRatio", "AxleNum"
                })
                .build();
        // Synchronized on this, the same lock add() takes for its overflow flush, so a batch save
        // and a flush never drain dataQueue at once. The column list above fixes the order of the
        // 25 bound values below.
        Strategy strategy = Strategy.NULL;
        PilingProcessDao dao = new PilingProcessDaoImpl();

        // A snapshot of the queue: records added while the insert runs are not in it and stay
        // queued for the next pass.
        final Object[] processModels = datas.toArray();

        //数据库实际插入数据的最终结果
        dao.insertAll(sqlParam, 0, processModels.length, strategy, new InsertAllCallback() {
            // Called once for each position from 0 to the snapshot length; bind indexes start at 1
            // and follow the column list, so index 1 is CurrentX and index 25 is AxleNum, and a
            // new column needs a matching entry in both places.
            @Override
            public SQLiteStatement insertAllReal(SQLiteStatement sqLiteStatement, int position) {
                PilingProcessModel model = (PilingProcessModel) processModels[position];
                Log.d(TAG,"Or:");
                sqLiteStatement.bindDouble(1, model.getCurrentX());
                sqLiteStatement.bindDouble(2, model.getCurrentY());
                sqLiteStatement.bindDouble(3, model.getCurrentH());
                sqLiteStatement.bindDouble(4, model.getDrillingDepth());
                sqLiteStatement.bindLong(5, model.getIsUp());
                sqLiteStatement.bindDouble(6, model.getDrillingSpeed());
                sqLiteStatement.bindDouble(7, model.getElectric());
                sqLiteStatement.bindLong(8, model.getTimetemp());
                sqLiteStatement.bindDouble(9, model.getDegreeX());
                sqLiteStatement.bindDouble(10, model.getDegreeY());
                sqLiteStatement.bindDouble(11, model.getVerticality());
                sqLiteStatement.bindDouble(12, model.getPerfusionV());
                sqLiteStatement.bindString(13, model.getUUID());
                sqLiteStatement.bindDouble(14, model.getOffsetX());
                sqLiteStatement.bindDouble(15, model.getOffsetY());
                sqLiteStatement.bindDouble(16, model.getOffsetZ());
                sqLiteStatement.bindLong(17, model.getDataType());
                sqLiteStatement.bindString(18, model.getPileName());
                sqLiteStatement.bindDouble(19, model.getCementVolume());
                sqLiteStatement.bindDouble(20, model.getMinuteCementVolume());
                sqLiteStatement.bindDouble(21, model.getWeigh());
                sqLiteStatement.bindDouble(22, model.getPressure());
                sqLiteStatement.bindDouble(23, model.getDensity());
                sqLiteStatement.bindDouble(24, model.getWaterCementRatio());
                sqLiteStatement.bindString(25, model.getAxleNum());
                return sqLiteStatement;
            }
        });
        // Only the snapshotted objects are removed, after the insert call returns, so records that
        // arrived during the write are kept.
        for (Object processModel : processModels) {
            datas.remove(processModel);
        }
    }

    /**
     * The guard makes a second call a no-op while running. bindUploadServer runs before the flag
     * is set and the loops start, so uploadServer and isNeedUpload are in place when add() and the
     * loops first read them. stop() shuts the pool down, so start() then makes a new one.
     */
    public void start() {
        if (!brunThread) {
            bindUploadServer();
            if (executors.isShutdown()) {
                executors = Executors.newFixedThreadPool(3);
            }
            brunThread = true;
            // The three loops need all three pool threads; adding a fourth loop without enlarging
            // the pool would leave it waiting for a free thread.
            executors.execute(savePiling2Db);
            executors.execute(postPiling2Server);
            executors.execute(postResult2Server);
        }else{
            Log.d(TAG,"上传管理器已经开启");
        }
    }

    /**
     * Fetches the service registered as "SSM_UPLOAD"; isNeedUpload is set to true exactly when it
     * is found, and both fields are cleared when there is no SSM node.
     */
    public void bindUploadServer() {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            UploadServer uploadServer = (UploadServer)ssm.get("SSM_UPLOAD");

            if (uploadServer != null) {
                isNeedUpload = true;
            }
            else {
                isNeedUpload = false;
            }
            this.uploadServer = uploadServer;
        } else {

            this.uploadServer = null;
            isNeedUpload = false;
        }
    }

    /**
     * Clears the flag first so every loop exits after its current pass, then gives the pool 100 ms
     * before interrupting sleeping threads with shutdownNow().
     */
    public void stop() {
        brunThread = false;
        try {
            executors.shutdown();
            if (!executors.awaitTermination(100, TimeUnit.MILLISECONDS)) {
                executors.shutdownNow();
            }
        } catch (Exception ex) {
            Log.e(TAG, "stop Exception:" + ex.getMessage());
        }

        // A final write of whatever is still in dataQueue; being synchronized, it waits if the
        // save loop is still in the middle of a batch.
        saveProcess2Db(dataQueue);
    }

    /**
     * Called from the observer thread; dataQueue.put() would block at 100 items, so a full queue
     * is first written record by record to the database.
     */
    public void add(PilingProcessModel data) {
        try {
            synchronized (this) {
            // For example, when the save loop has fallen behind and 100 records are waiting, the
            // 101st call writes all 100 here and then queues its own record into the empty queue.
            if (dataQueue.size() >= QUEUE_MAX) {
                SqlParam sqlParam = new SqlParam.Builder("PilingProcessModel").build();
                Strategy strategy = Strategy.NULL;
                PilingProcessDao dao = new PilingProcessDaoImpl();
                while (!dataQueue.isEmpty()) {
                    // Each insert's callback polls one record and returns its ContentValues, so
                    // the SqlParam needs no column list; the loop ends once these polls have
                    // emptied the queue.
                    dao.insert(sqlParam, strategy, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int position) {
                            PilingProcessModel data = dataQueue.poll();
                            return data.getContentValues();//对象转为ContentValues
                        }
                    });
                }
            }
            }
            // Outside the lock; the record is queued even when the upload check below fails, so
            // database saving does not depend on upload being enabled.
            dataQueue.put(data);
            if (uploadServer != null && isNeedUpload) {
                addUploadBean(data);
            }
        } catch (Exception ex) {
            Log.e(TAG, "add Exception:" + ex.getMessage());
        }
    }

    //上传成果数据
     private void postResult(final ResultModel resultModel, final UploadCallback callback) {
        // Turns a ResultModel into the many string and number arguments of UploadPileResult; a
        // fresh random code is made for every call.
        String randomCode = SysOperator.getRandomCode();
        String machineid = resultModel.getMachineId();

        String siteintervalid = resultModel.getSiteIntervalId();

        // Null text fields become empty strings here and below, so the request never carries a
        // null value.
        String pileno = resultModel.getPileNo() == null ? "" : resultModel.getPileNo();
        // Each number gets the decimal count of its pattern: one for mileage and currents, two for
        // lengths and speeds, three for heights and depth, four for verticality and five for
        // filling volume.
        String milevalue = DecimalConvert.numberFormat(resultModel.getMileValue(), "0.0");
        int dpdimeter = resultModel.getPileDiameter();
        String dplegth = DecimalConvert.numberFormat(resultModel.getDpLength(), "0.00");
        String cplegth = DecimalConvert.numberFormat(resultModel.getCpLength(), "0.00");
        String cooiletop = DecimalConvert.numberFormat(resultModel.getCooileTop(), "0.00");
        String designl = DecimalConvert.numberFormat(resultModel.getDesignL(), "0.00");
        String designh = DecimalConvert.numberFormat(resultModel.getDesignH(), "0.000");
        String topheigth = DecimalConvert.numberFormat(resultModel.getTopHeight(), "0.000");
        String gcondition = resultModel.getGeoCondition() == null ? "" : resultModel.getGeoCondition();
        String actualloc = resultModel.getActualloc() == null ? "" : resultModel.getActualloc();
        String designloc = resultModel.getDesignloc() == null ? "" : resultModel.getDesignloc();

        // The four phase times are turned into date strings by TimeConvert.
        String sinkstarttime = TimeConvert.getDateToString(resultModel.getSinksTime());
        String sinkendtime = TimeConvert.getDateToString(resultModel.getSinkeTime());
        String liftstarttime = TimeConvert.getDateToString(resultModel.getLiftsTime());
        String liftendtime = TimeConvert.getDateToString(resultModel.getLifteTime());

        // Durations and the timestamp are in milliseconds and are sent as whole seconds: 12 345 ms
        // becomes 12.345 and rounds to 12, while 12 500 ms rounds to 13.
        long sinktotaltime = Math.round(resultModel.getSinkaTime() / 1000.0);
        long lifttotaltime = Math.round(resultModel.getLiftaTime() / 1000.0);
        long timestamp = Math.round(resultModel.getTimesTamp() / 1000.0);

        String avliftspd = DecimalConvert.numberFormat(resultModel.getAvliftspd(), "0.00");
        String sinkavgcurrent = DecimalConvert.numberFormat(resultModel.getSinkAvgCurrent(), "0.0");
        String forcebearinglayercurrent = DecimalConvert.numberFormat(resultModel.getHoldingI(), "0.0");
        int drilldiameter = resultModel.getDrillDiameter();

        String piledepth = DecimalConvert.numberFormat(resultModel.getPileDepth(), "0.000");
        String fillingvolume = DecimalConvert.numberFormat(resultModel.getPerfusionV(), "0.00000");
        String state = resultModel.getStatus() == null ? "" : resultModel.getStatus();
        String conclusion = resultModel.getConclusion() == null ? "" : resultModel.getConclusion();
        int piledepthcount = resultModel.getPileDepthCount();
        int currentcount = resultModel.getCurrentCount();

        String uuid = resultModel.getUUID() == null ? "" : resultModel.getUUID();
        String holepeople = resultModel.getHolePeople() == null ? "" : resultModel.getHolePeople();
        String holephone = resultModel.getHolePhone() == null ? "" : resultModel.getHolePhone();
        String pilepeople = resultModel.getPilePeople() == null ? "" : resultModel.getPilePeople();
        String pilephone = resultModel.getPilePhone() == null ? "" : resultModel.getPilePhone();

        String remarks = resultModel.getRemarks() == null ? "" : resultModel.getRemarks();
        String verticality = DecimalConvert.numberFormat(resultModel.getVerticality(), "0.0000");
        String vendors = resultModel.getVendors() == null ? "" : resultModel.getVendors();
        String dllver = resultModel.getDllVer() == null ? "" : resultModel.getDllVer();

        // The deviations and the row and sequence numbers are sent as plain String.valueOf text,
        // without a decimal pattern.
        String deviationx = String.valueOf(resultModel.getHoleDeviationX());
        String deviationy = String.valueOf(resultModel.getHoleDeviationY());

        String olduuid = resultModel.getOldUUID() == null ? "" : resultModel.getOldUUID();
        String row = String.valueOf(resultModel.getRow());
        String sequence = String.valueOf(resultModel.getSequence());

        // uploadServer is dereferenced without a check; results only reach resultQueue from
        // uploadResult() when it was non-null.
        uploadServer.UploadPileResult(randomCode, siteintervalid, pileno, milevalue,
                dpdimeter, dplegth, cplegth, cooiletop, designl, designh, topheigth,
                gcondition, actualloc, timestamp, machineid, sinkstarttime, sinkendtime,
                liftstarttime, liftendtime, sinktotaltime, lifttotaltime, avliftspd, sinkavgcurrent,
                forcebearinglayercurrent, drilldiameter, piledepth, fillingvolume, state, conclusion,
                piledepthcount, currentcount, uuid, holepeople, holephone, pilepeople, pilephone,
                remarks, verticality, vendors, dllver, deviationx, deviationy, olduuid, row, sequence, designloc, new HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        ResultBean resultBean = null;
                        try {
                            try {

                                // A result code of "0" counts as success; any other code is only
                                // logged as a failure and the stored result is left unchanged.
                                resultBean = new Gson().fromJson(data, ResultBean.class);
                                if (resultBean.getResultcode().equals("0")) {
                                    // The database update runs on its own thread so the HTTP
                                    // callback returns without waiting for SQLite.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //上传成功修改标志位
                                            resultModel.setIsUpload(1);
                                            // Sets isUpload to 1 on the model and then writes all
                                            // of its content values to the ResultModel row with
                                            // the same UUID.
                                            ResultDao dao = new ResultDaoImpl();
                                            SqlParam sqlParam = new SqlParam.Builder("ResultModel")
                                                    .selection("UUID = ?", new String[]{String.valueOf(resultModel.getUUID())}).build();
                                            dao.update(sqlParam, new UpdateCallback() {
                                                @Override
                                                public ContentValues updateReal(int position) {
                                                    return resultModel.getContentValues();
                                                }
                                            });
                                            Log.e(TAG, "更新数据成果字段");
                                        }
                                    }).start();

                                    Log.e(TAG, "上传成功:" + data);
                                } else {
                                    Log.e(TAG, "上传失败:" + data);
                                }
                            } catch (Exception ex) {
                                LogToFile.e(TAG, "postResult Exception:" + ex.getMessage());
                            }
                        } finally {
                            // The finally block reports the outcome to the caller's callback, if
                            // any; an exception while doing so is logged with the raw response and
                            // reported as an unknown failure.
                            try {
                                if (resultBean == null) {
                                    if (callback != null) {
                                        callback.failed("返回内容为空");
                                    }
                                }
                                if (resultBean.getResultcode().equals("0")) {
                                    if (callback != null) {
                                        callback.success("上传成功");
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.failed(resultBean.getData());
                                    }
                                }
                            } catch (Exception ex) {
                                LogToFile.e(TAG, "" + data);
                                if (callback != null) {
                                    callback.failed("未知异常 上传失败");
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // Transport errors reach only the callback; with the worker's null
                        // callback they are dropped without a log line.
                        if (callback != null) {
                            callback.failed(errorMsg);
                        }
                    }
                });
    }

    /**
     * Only records whose DataType equals PilingDataTypeEnum.SERVICE are split into upload beans;
     * every other type is only saved to the database.
     */
    private void addUploadBean(final PilingProcessModel data) {
        try {

            if (uploadServer != null) {
                if (data.getDataType() == PilingDataTypeEnum.SERVICE.getType()) {//只有正常的数据才会上传
                    // One formatted time string is shared by all four beans, so the server can
                    // match the depth, current, deviation and inclination of one record.
                    String timestamp = TimeConvert.getTimeToString(data.getTimetemp());

                    ReqDepthDataBean reqDepthDataBean = new ReqDepthDataBean();
                    reqDepthDataBean.setTimestamp(timestamp);
                    reqDepthDataBean.setUuid(data.getUUID());
                    reqDepthDataBean.setVertical(data.getVerticality());
                    reqDepthDataBean.setDepthValue(data.getDrillingDepth());
                    // The same UUID and timestamp go into each bean; verticality goes into both
                    // the depth and the inclination bean.
                    pilingDepthQueue.put(reqDepthDataBean);

                    ReqElectricDataBean reqElectricDataBean = new ReqElectricDataBean();
                    reqElectricDataBean.setTimestamp(timestamp);
                    reqElectricDataBean.setUuid(data.getUUID());
                    reqElectricDataBean.setCurrentvalue(data.getElectric());
                    pilingElctricQueue.put(reqElectricDataBean);

                    ReqDeviationDataBean reqDeviationDataBean = new ReqDeviationDataBean();
                    reqDeviationDataBean.setTimestamp(timestamp);
                    reqDeviationDataBean.setUuid(data.getUUID());
                    reqDeviationDataBean.setOffsetX(data.getOffsetX());
                    reqDeviationDataBean.setOffsetY(data.getOffsetY());
                    pilingDeviationQueue.put(reqDeviationDataBean);

                    ReqInclinationDataBean reqInclinationDataBean = new ReqInclinationDataBean();
                    reqInclinationDataBean.setTimestamp(timestamp);
                    reqInclinationDataBean.setUuid(data.getUUID());
                    reqInclinationDataBean.setDegreeX(data.getDegreeX());
                    reqInclinationDataBean.setDegreeY(data.getDegreeY());
                    reqInclinationDataBean.setVertical(data.getVerticality());
                    pilingInclinationQueue.put(reqInclinationDataBean);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "addUploadBean Exception:" + ex.getMessage());
        }
    }

    /**
     * Sends one current value with two decimals through UpLoadPerData, with the shared callback
     * logging the reply.
     */
    private void postPer(ReqElectricDataBean perBean) {
        try {

            Log.d(TAG, "上传转速数据");
            String randomCode = SysOperator.getRandomCode();
            String timestamp = perBean.getTimestamp();
            String per = DecimalConvert.numberFormat(perBean.getCurrentvalue(), "0.00");
            int or = perBean.getOr();
            String uuid = perBean.getUuid() == null ? "" : perBean.getUuid();
            // Any exception, including one from a null uploadServer, is caught and logged so the
            // stream loop keeps running.
            uploadServer.UpLoadPerData(randomCode, timestamp, per, or, uuid, uploadCallBack);
        } catch (Exception ex) {
            Log.e(TAG, "postElectric Exception:" + ex.getMessage());
        }
    }

    /**
     * Sends the drilling depth with two decimals in the "offset" argument, and verticality as
     * unformatted text.
     */
    private void postDepth(ReqDepthDataBean depthBean) {
        try {
            String randomCode = SysOperator.getRandomCode();
            String timestamp = depthBean.getTimestamp();
            String or = String.valueOf(depthBean.getOr());
            String offset = DecimalConvert.numberFormat(depthBean.getDepthValue(), "0.00");
            String vertical = String.valueOf(depthBean.getVertical());
            String uuid = depthBean.getUuid() == null ? "" : depthBean.getUuid();
            uploadServer.UpLoadDepthData(randomCode, timestamp, offset, or, uuid, vertical, uploadCallBack);
        } catch (Exception ex) {
            Log.e(TAG, "postDepth Exception:" + ex.getMessage());
        }
    }

    /**
     * Sends the X and Y offsets of one record, each with two decimals.
     */
    private void postDeviation(ReqDeviationDataBean reqDeviationDataBean) {
        try {
            String randomCode = SysOperator.getRandomCode();
            String timestamp = reqDeviationDataBean.getTimestamp();

            String offsetX = DecimalConvert.numberFormat(reqDeviationDataBean.getOffsetX(), "0.00");
            String offsetY = DecimalConvert.numberFormat(reqDeviationDataBean.getOffsetY(), "0.00");
            int or = reqDeviationDataBean.getOr();
            String uuid = reqDeviationDataBean.getUuid() == null ? "" : reqDeviationDataBean.getUuid();
            uploadServer.UpLoadDeviationData(randomCode, timestamp, offsetX, offsetY, or, uuid, uploadCallBack);
        } catch (Exception ex) {
            Log.e(TAG, "postDepth Exception:" + ex.getMessage());
        }
    }

    /**
     * Sends both tilt angles and verticality, each with two decimals.
     */
    private void postIncIination(ReqInclinationDataBean reqInclinationDataBean) {
        try {
            String randomCode = SysOperator.getRandomCode();
            String timestamp = reqInclinationDataBean.getTimestamp();
            String degreeX = DecimalConvert.numberFormat(reqInclinationDataBean.getDegreeX(), "0.00");
            String degreeY = DecimalConvert.numberFormat(reqInclinationDataBean.getDegreeY(), "0.00");
            String vertical = DecimalConvert.numberFormat(reqInclinationDataBean.getVertical(), "0.00");
            int or = reqInclinationDataBean.getOr();
            String uuid = reqInclinationDataBean.getUuid() == null ? "" : reqInclinationDataBean.getUuid();
            uploadServer.UpLoadIncIinationData(randomCode, timestamp, degreeX, degreeY, vertical, or, uuid, uploadCallBack);
        } catch (Exception ex) {
            Log.e(TAG, "postDepth Exception:" + ex.getMessage());
        }
    }

    /**
     * Builds the pile's final result from the stored row or the pile point, overlays the report's
     * values, saves the result and pile point, and queues the result for upload; returns true only
     * when it was queued.
     */
    public boolean uploadResult(final ReportModel reportModel, final PilePointModel pilePointModel, UploadCallback callback) {
        try {
            //根据uuid查询已有成果,没有则用桩点数据初始化
            ResultModel resultModel = new ResultModel();
            { //打桩参数集录入
                // The row is looked up by both the pile UUID and this device's machine id, so the
                // same pile drilled on another machine gets its own result row.
                ResultDao resultDao = new ResultDaoImpl();
                String uuid = pilePointModel.getUUID();
                String machineId = SysOperator.getMachineId();
                SqlParam resultSql = new SqlParam.Builder("ResultModel")
                        .selection("UUID = ? AND MachineId = ?", new String[]{uuid, machineId}).build();

                //返回值不用判断
                resultDao.query(resultSql, new QueryCallback() {
                    // Runs when no stored row matches: the result is seeded from the pile point's
                    // identity, design data and positions.
                    protected void queryEmptyReal(String param) {
                        resultModel.setMachineId(SysOperator.getMachineId());// MachineId
                        resultModel.setMileValue(pilePointModel.getMileValue());//PileDivision
                        resultModel.setDesignL(pilePointModel.getDpLength());//整体桩设计深度
                        resultModel.setDesignH(pilePointModel.getDesignH());//桩顶设计高度
                        resultModel.setSiteIntervalId(pilePointModel.getSiteIntervalId());//标段ID
                        resultModel.setUUID(pilePointModel.getUUID());
                        resultModel.setPileDiameter(pilePointModel.getPileDiameter());//桩直径
                        resultModel.setPileNo(pilePointModel.getPileName());//桩号
                        String currentX = DecimalConvert.numberFormat(pilePointModel.getInfactX(), "0.00000000");
                        String currentY = DecimalConvert.numberFormat(pilePointModel.getInfactY(), "0.00000000");
                        String currentH = DecimalConvert.numberFormat(pilePointModel.getInfactH(), "0.00");
                        // Positions are X, Y and H joined with "λ"; the patterns ask for eight
                        // decimals for X and Y and two for H.
                        String acctualloc = currentX + "λ" + currentY + "λ" + currentH;
                        resultModel.setActualloc(acctualloc);//实际位置
                        //设计位置
                        String designX = DecimalConvert.numberFormat(pilePointModel.getDesignX(), "0.00000000");
                        String designY = DecimalConvert.numberFormat(pilePointModel.getDesignY(), "0.00000000");
                        String designH = DecimalConvert.numberFormat(pilePointModel.getDesignH(), "0.00");
                        String designloc = designX + "λ" + designY + "λ" + designH;
                        resultModel.setDesignloc(designloc);//设计位置
                        resultModel.setMaterial(pilePointModel.getMaterial());// 桩材料值;
                        resultModel.setDrillDiameter(pilePointModel.getPileDiameter());//钻进直径,取桩直径
                        // Planar distance between the actual and design points, times 1000 and
                        // truncated; for offsets of 0.003 and 0.004 this gives sqrt(0.000009 +
                        // 0.000016) = 0.005, stored as 5.
                        double deviationX = Math.abs(pilePointModel.getInfactX() - pilePointModel.getDesignX());
                        double deviationY = Math.abs(pilePointModel.getInfactY() - pilePointModel.getDesignY());
                        int maxOffset = (int) (Math.sqrt(Math.pow(deviationX, 2f) + Math.pow(deviationY, 2f)) * 1000);//单位为毫米
                        // The report's HoleDeviationY, set after the query, replaces this value on
                        // every path.
                        resultModel.setHoleDeviationY(maxOffset);//当前位置偏差
                        resultModel.setOldUUID(pilePointModel.getOldUUID());
                        resultModel.setRow(pilePointModel.getRow());
                        resultModel.setSequence(pilePointModel.getSequence());
                    }

                    @Override
                    protected void queryReal(Cursor cursor) {
                        // A stored row is loaded as the starting state, so fields the report does
                        // not set keep their saved values.
                        resultModel.fromDdCursor(cursor);
                    }
                });
                // Recomputed after the query so the actual location always comes from the pile
                // point, whether or not a stored row was found.
                String currentX = DecimalConvert.numberFormat(pilePointModel.getInfactX(), "0.00000000");
                String currentY = DecimalConvert.numberFormat(pilePointModel.getInfactY(), "0.00000000");
                String currentH = DecimalConvert.numberFormat(pilePointModel.getInfactH(), "0.00");
                String acctualloc = currentX + "λ" + currentY + "λ" + currentH;
                resultModel.setActualloc(acctualloc);//实际位置
                // From here on the report's values overwrite whatever the query path set; where a
                // field is set twice below, the later call decides.
                resultModel.setHoleDeviationX(reportModel.getHoleDeviationX());//X方向偏差
                resultModel.setHoleDeviationY(reportModel.getHoleDeviationY());//Y方向偏差
                resultModel.setCpLength(pilePointModel.getCpLength());
                resultModel.setDpLength(pilePointModel.getDpLength());//桩设计长度
                resultModel.setPileDepth(reportModel.getPileDrillDepth());//钻孔深度
                resultModel.setSinksTime(reportModel.getSinksTime());//施钻开始时间
                resultModel.setSinkeTime(reportModel.getSinkeTime()); //施钻结束时间
                resultModel.setLiftsTime(reportModel.getLiftsTime()); //起钻开始时间
                resultModel.setLifteTime(reportModel.getLifteTime());//起钻结束时间
                resultModel.setLiftaTime(reportModel.getLiftaTime());//起钻总耗时
                resultModel.setSinkaTime(reportModel.getSinkaTime());//施钻总耗时
                resultModel.setTimesTamp(reportModel.getTimesTamp());//时间戳
                resultModel.setAvliftspd(reportModel.getAvliftspd());//提钻平均速度
                resultModel.setHoldingI(reportModel.getHoldingI());//持力层平均电流
                resultModel.setSinkAvgCurrent(reportModel.getAvgElectirc());//平均电流
                resultModel.setPerfusionV(reportModel.getPerfusionV());//灌注体积
                resultModel.setRemarks(reportModel.getRemarks());//备注
                resultModel.setCooileTop(reportModel.getCooileTop());
                resultModel.setTopHeight(reportModel.getTopHeight());//桩顶实际高度
                resultModel.setVerticality(reportModel.getVerticality());//桩垂直度
                resultModel.setStatus(reportModel.getStatus());//状态
                resultModel.setConclusion(reportModel.getConclusion());//结论
                resultModel.setHolePeople(reportModel.getHolePeople());//打桩人员
                resultModel.setHolePhone(reportModel.getHolePhone());//打桩联系方式
                resultModel.setPilePeople(reportModel.getPilePeople());//验桩人员
                resultModel.setPilePhone(reportModel.getPilePhone());//验桩联系方式
                resultModel.setSinkAvgCurrent(reportModel.getAvgElectirc());//平均电流
                resultModel.setCurrentCount(reportModel.getCurrentCount());//高电流个数
                resultModel.setPileDepthCount(reportModel.getPileDepthCount());//钻进深度过多次数
                resultModel.setGeoCondition(reportModel.getGeoCondition());//地质状况
                resultModel.setHoldingI(reportModel.getHoldingI());//持力层平均电流
                resultModel.setGeoCondition(reportModel.getGeoCondition());//地质状况
                resultModel.setGeologicalCondition("");
                resultModel.setMaxElectricTime(reportModel.getMaxElectricTime());//最大电流时刻
                resultModel.setMaxElectric(reportModel.getMaxElectric());//最大电流
                resultModel.setMaxElectricDepth(reportModel.getMaxElectricDepth());//最大电流时刻深度
                resultModel.setDrillingFootage(reportModel.getDrillingFootage());//分钟进尺
                // A result made while an upload server was bound is tagged network, otherwise
                // manual.
                resultModel.setType((isNeedUpload ? PilingZoneTypeEnum.network : PilingZoneTypeEnum.manully).type);//桩类型
                // Written with the same UUID and machine id selection used for the lookup.
                resultDao.update(resultSql, new UpdateCallback() {
                    @Override
                    public ContentValues updateReal(int param) {
                        return resultModel.getContentValues();
                    }
                });
                // The pile point is written back under its UUID as passed in.
                PilePointDao pilePointDao = new PilePointDaoImpl();
                SqlParam pileSql = new SqlParam.Builder("PilePointModel")
                        .selection("UUID = ?", new String[]{String.valueOf(pilePointModel.getUUID())}).build();
                pilePointDao.update(pileSql, new UpdateCallback() {
                    @Override
                    public ContentValues updateReal(int param) {
                        return pilePointModel.getContentValues();
                    }
                });

                // The callback message and return value tell three cases apart: queued, upload
                // server missing, and uploading disabled.
                if (isNeedUpload) {
                    if (uploadServer != null) {
                        // resultQueue holds 100 results, so this put blocks the caller while the
                        // result loop is that far behind.
                        resultQueue.put(resultModel);
                        if (callback != null) {
                            callback.success("已加入上传队列");
                        }
                        return true;
                    } else {
                        if (callback != null) {
                            callback.failed("未开启网络上传");
                        }
                        return false;
                    }
                } else {
                    if (callback != null) {
                        callback.failed("当前任务非下载无法上传");
                    }
                    return false;
                }
            }
        } catch (Exception ex) {
            // The message is generic; the real cause only appears in the log line below.
            if (callback != null) {
                callback.failed("未知异常");
            }
            Log.e(TAG, "" + ex.getMessage());
            return false;
        }
    }
}
