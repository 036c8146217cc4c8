/*
 * Represents one sensor link. It owns an AbsCommunication client and turns the client's callbacks
 * into device state, stream and frame updates, which it pushes to the SensorDeviceObserver objects
 * bound by tag. Incoming byte packets are appended to a fixed buffer, cut into frames by the
 * MultiSensorStrategy and parsed one by one, while other wrappers go to the strategy whole.
 * Outgoing commands are either written at once or queued and drained by a background thread about
 * every 100 ms. A single-thread scheduler runs the heartbeat that queues the strategy's request
 * frames, and start() and stop() set up or tear down the client binding, writer thread and
 * scheduler in a fixed order.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ChannelObserver;
import com.tj.cn.baseframework.bus.sensor.base.datasource.DataSourceObserver;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subclasses hook into the lifecycle through beforeStart, afterStart, beforeStop, afterStop and
 * the connection callbacks below, all of which are empty here.
 */
public abstract class SensorDevice extends DataSourceObserver {
    private static final String TAG ="SensorDevice";
    private final static String UNKNOW = "unknow";
    /**
     * Capacity in bytes of the receive buffer: 10 * 1024 = 10240.
     */
    private static final int maxLength = 1024 * 10;
    private static final int mCoreSize = 1;
    private String deviceKey;//设备主键
    /**
     * Handle of the periodic task scheduled by polling(), kept so cancelPoll() can stop it.
     */
    private ScheduledFuture<?> future;
    private SensorDeviceSubject deviceSubject;
    private MultiSensorStrategy strategy;
    private ScheduledExecutorService pollingExecutor; //轮询线程池
    /**
     * True means polling() may schedule a task. A successful cancelPoll(), or start() after
     * stop(), sets it back to true.
     */
    private AtomicBoolean mPollCounter;  //一旦启动轮询多线程则置为false
    private SensorDeviceState state;   //状态信息
    private SensorDeviceStream stream;  //最新数据包对应的明文信息
    private SensorDeviceFrame frame;  //帧信息，根据错帧算法筛选之后的最终结果
    private AbsCommunication client;
    /**
     * Holds received bytes not yet cut into frames; only positions below bufferCursor carry data.
     */
    private byte[] buffer = new byte[maxLength];//待处理缓存区
    /**
     * Never written to; its contents are copied over the unused tail of buffer after compaction.
     */
    private byte[] bufferClear = new byte[maxLength];//待处理缓存区
    /**
     * Count of valid bytes at the start of buffer, which is also where the next packet is
     * appended.
     */
    private int bufferCursor;//数据接收游标

    /**
     * Drops this device's link on the client's current channel, then makes the client use the
     * other client's channel while keeping the observer it already had registered.
     */
    public void shareChannel(AbsCommunication bluetoothClient) {
        TransChannel channel = client.getChannel();
        ChannelObserver bindObserver = client.getObserver();
        if (channel != null) {
            channel.disconnect(this.getDeviceKey());
        }
        client.registerChannel(bluetoothClient.getChannel(), bindObserver);
    }

    /**
     * The old client is unbound and stopped and CLOSE is reported before the new client is bound
     * to this device's observer and started, so observers see the close first.
     */
    public void refreshClient(AbsCommunication client) {
        if (this.client != null) {
            this.client.unBindDeviceState(this.getDeviceKey());
            this.client.Stop();
            updateState(DeviceStateEnum.CLOSE, 0);
        }
        this.client = client;
        this.client.bindDeviceState(this.getDeviceKey(), observer);
        this.client.Start();
    }

    public AbsCommunication getClient() {
        return client;
    }

    /**
     * The scheduler is created here with one thread and the poll flag starts true, so polling()
     * can schedule before start() is ever called.
     */
    public SensorDevice(String deviceKey, AbsCommunication client, MultiSensorStrategy strategy) {
        this.client = client;
        this.deviceKey = deviceKey;
        this.strategy = strategy;
        this.deviceSubject = new SensorDeviceSubject();
        this.state = new SensorDeviceState(getDeviceKey());
        this.stream = new SensorDeviceStream(getDeviceKey());
        this.frame = new SensorDeviceFrame(getDeviceKey());
        this.mPollCounter = new AtomicBoolean(true);
        this.pollingExecutor = Executors.newScheduledThreadPool(mCoreSize);
    }

    /**
     * 获取
     * @return
     */
    public MultiSensorStrategy getStrategy() {
        return strategy;
    }

    /**
     * 注册
     * @param strategy
     */
    public void setStrategy(MultiSensorStrategy strategy) {
        this.strategy = strategy;
    }

    /**
     * 获取执行的结果
     * @return
     */
    public ScheduledFuture<?> getFuture() {
        return future;
    }

    public void setFuture(ScheduledFuture<?> future) {
        this.future = future;
    }

    /**
     * 轮询命令
     * @param r      请求封装类
     * @param delay  延时
     * @param period 间隔
     */
    public void polling(Runnable r, int delay, int period) {
        // Only the first call after construction or after a successful cancel schedules anything;
        // later calls are ignored while a task is active, so at most one heartbeat runs per
        // device.
        if (mPollCounter.get()) {
            // Delay and period are in milliseconds; for example polling(r, 0, 5000) runs r at once
            // and then every 5 seconds.
            ScheduledFuture<?> future = pollingExecutor.scheduleAtFixedRate(r, delay, period,
                    TimeUnit.MILLISECONDS);
            mPollCounter.set(false);
            setFuture(future);
        }
    }

    /**
     * 取消轮询
     * @return 取消寻侦的结果
     */
    public boolean cancelPoll() {
        ScheduledFuture future = getFuture();
        if (future != null) {
            // cancel(true) also interrupts the task if it is running; when cancel returns false
            // the flag is set false, so polling() keeps refusing to schedule.
            boolean reuslt = future.cancel(true);
            mPollCounter.set(reuslt);
        }
        return false;
    }

    /**
     * 获得当前连接的状态
     * @return 返回当前连接的状态
     */
    public ConnectionParam getConnection() {
        return this.client.getConnection();
    }

    /**
     * 获得当前连接的key
     * @return key
     */
    public String getDeviceKey() {
        return deviceKey;
    }

    /**
     * 提供该方法，自动启动
     */
    public void beforeStart() {
    }

    public void start() {
        // The observer is bound and OPEN reported before client.Start(), so any callback the
        // client raises from Start() reaches an observer that is already bound.
        beforeStart();
        client.bindDeviceState(this.getDeviceKey(), observer);
        updateState(DeviceStateEnum.OPEN, 0);
        // stop() shuts the scheduler down, and a shut-down executor rejects new tasks, so a
        // restart needs a fresh executor and a re-armed poll flag.
        if (pollingExecutor.isShutdown()) {
            pollingExecutor = Executors.newScheduledThreadPool(mCoreSize);
            mPollCounter.set(true);
        }
        client.Start();
        startAsyn();
        afterStart();
    }

    /**
     * 提供给子类继承
     */
    public void afterStart() {
    }

    //开启异步线程写入命令
    public void startAsyn() {
        try {
            // isStart is set before the thread starts because the writer loop exits as soon as it
            // reads false.
            isStart.set(true);
            // A Thread can be started only once, so a thread that was already started is
            // replaced by a new one that drains the same queue.
            if (asynThread.getState() != Thread.State.NEW) {
                asynThread = new Thread(asynTask);
            }
            asynThread.start();
        } catch (Exception e) {
            Log.e(TAG, "startAsyn:" + e.getMessage());
        }
    }
    /**
     * 提供该方法，用于自动 解绑，防止内存泄漏
     */
    public void beforeStop() {

    }

    /**
     * 提供关闭的方法
     */
    public void stop() {
        // Polling is cancelled and the writer stopped before the client is stopped, so no
        // heartbeat or queued command goes to a client that is shutting down; commands still
        // queued are kept and sent after the next start().
        beforeStop();
        cancelPoll();
        stopAsyn();
        client.Stop();
        updateState(DeviceStateEnum.CLOSE, 0);
        client.unBindDeviceState(this.getDeviceKey());
        if (null != pollingExecutor) {
            // After shutdown, any polling() call is rejected by the executor until start() creates
            // a new one.
            pollingExecutor.shutdown();
        }
        afterStop();
    }

    /**
     * 提供给子类继承
     */
    public void afterStop() {
    }

    public void stopAsyn() {
        try {
            // Clearing the flag ends the loop at its next check; the interrupt cuts short the
            // current sleep, and its InterruptedException is caught and logged inside the loop.
            isStart.set(false);
            asynThread.interrupt();
        } catch (Exception e) {
            Log.e(TAG, "stopAsyn:" + e.getMessage());
        }
    }

    /**
     * 阻塞写入命令
     *
     * @param bytes
     * @return
     */
    public boolean blockWrite(Wrapper bytes) {
        // Writes on the caller's thread and returns the client's own result; false only when there
        // is no client.
        if (client != null) {
            return client.write(bytes);
        }
        return false;
    }


    // 延迟取出链表中的命令
    private ConcurrentLinkedQueue<Wrapper> queue = new ConcurrentLinkedQueue();
    private AtomicBoolean isStart = new AtomicBoolean(false);
    //异步
    private final Runnable asynTask = new Runnable() {
        @Override
        public void run() {
            // The identity check makes an older thread stop draining once startAsyn has replaced
            // asynThread with a new one.
            while (isStart.get() && Thread.currentThread() == asynThread) {
                try {
                    if (client != null) {
                        Wrapper sent = queue.poll();
                        if (sent != null) {
                            client.write(sent);
                        }
                        // At most one command is sent per pass and each pass sleeps 100 ms, so ten
                        // queued commands take about a second to go out; without a client the loop
                        // idles at 1000 ms and leaves the queue untouched.
                        Thread.sleep(100);
                    } else {
                        Thread.sleep(1000);
                    }
                } catch (Exception e) {
                    Log.e(getDeviceKey(), "异步发送命令错误:" + e.getMessage());
                }
            }
        }
    };
    private volatile Thread asynThread = new Thread(asynTask);

    /**
     * 异步写入命令
     * @return
     */
    public boolean asynWrite(final Wrapper wrapper) {
        try {
            // Only queues the command; it is sent on the writer thread, so commands queued before
            // start() wait until the writer runs.
            queue.offer(wrapper);
        } catch (Exception e) {
            Log.e(getDeviceKey(), "asynWrite:" + e.getMessage());
        }
        return false;
    }

    /*数据更新=================================================================================== */

    public SensorDeviceStream getStream() {
        return stream;
    }

    /**
     * 收到了最新的数据包
     *
     * @param bytes
     */
    public void updateStream(Wrapper bytes) {
        // The same stream object is updated in place and handed to observers on every packet, so
        // an observer that keeps it sees later packets overwrite it.
        SensorDeviceStream stream = getStream();
        stream.setWrapper(bytes);
        stream.setIsHex(getConnection().isHex());
        stream.setTimestamp(NTP.currentTimeMillis());
        if (null != deviceSubject) {
            deviceSubject.notifyStreamObserver(stream);
        }
    }

    /**
     * 绑定设备观察者
     * @param tag
     * @param o
     */
    public void bindDeviceObserver(String tag, SensorDeviceObserver o) {
        if (null != deviceSubject) {
            deviceSubject.addObserver(tag, o);
        }

    }

    public void unBindDeviceObserver(String tag) {
        if (null != deviceSubject) {
            deviceSubject.removeObserver(tag);
        }
    }

    public SensorDeviceState getState() {
        return state;
    }

    /**
     * 更新设备状态
     *
     * @param e
     */
    public void updateState(DeviceStateEnum e, int total) {
        SensorDeviceState state = this.state;
        // RECV passes total to state.increase, while every other state calls state.clear; the same
        // state object goes to observers each time.
        state.setType(e.getType());
        state.setTimestamp(NTP.currentTimeMillis());
        state.setMsg(e.getMsg());
        if (e==DeviceStateEnum.RECV){
            state.increase(total);
        }else {
            state.clear();
        }
        if (null != deviceSubject) {
            deviceSubject.notifyStateObserver(state);
        }
    }

    public SensorDeviceFrame getFrame() {
        return frame;
    }

    /**
     * 更新合并后的品读结果
     * @param bytes
     */
    public void updateFrame(Wrapper bytes) {
        // Like updateStream, this reuses one frame object, and it also copies the connection's hex
        // and record flags into it.
        SensorDeviceFrame deviceFrame = getFrame();
        deviceFrame.setWrapper(bytes);
        deviceFrame.setHex(getConnection().isHex());
        deviceFrame.setSave(getConnection().isRecord());
        deviceFrame.setTimestamp(NTP.currentTimeMillis());
        if (null != deviceSubject) {
            deviceSubject.notifyFrameObserver(deviceFrame);
        }
    }

    /**
     * 数据源
     */
    private DataSourceObserver observer = new DataSourceObserver() {
        @Override
        public void dataSourceConnect(String tag, Wrapper bytes) {
            // Reports CONNECT, then runs connected(), which may start heartbeat polling.
            updateState(DeviceStateEnum.CONNECT, 0);
            connected();
        }

        @Override
        public void dataSourceFail(String tag, Wrapper bytes) {
            updateState(DeviceStateEnum.FAIL, 0);
        }

        @Override
        public void dataSourceDisconnect(String tag, Wrapper bytes) {
            updateState(DeviceStateEnum.DISCONNECT, 0);
            disConnected();
        }

        @Override
        public void dataSourceRecv(String tag, Wrapper bytes) {
           try {
               // Every raw packet is published as a stream update before any framing, including
               // packets that later fail to parse.
               updateStream(bytes);
               boolean result = false;
               if (bytes instanceof ByteWrapper) {
                   ByteWrapper data = (ByteWrapper) bytes;
                   byte[] recv = data.getBytes();
                   int available = recv.length;
                   // When the packet does not fit after the bytes already waiting, those bytes are
                   // discarded and the packet is written from position 0.
                   if (bufferCursor < 0) {
                       bufferCursor = 0;
                   } else if (available > (maxLength - bufferCursor)) {
                       LogToFile.e(TAG, "缓冲区剩余长度不足:" + available + "/" + (maxLength - bufferCursor));
                       bufferCursor = 0;
                   }
                   System.arraycopy(recv, 0, buffer, bufferCursor, available);
                   bufferCursor += available;
                   int cursor = 0;
                   int maxCursor = bufferCursor;
                   // The loop searches a copy of the valid bytes, so cursor positions refer to
                   // value while buffer stays unchanged as the source for compaction.
                   byte[] value = new byte[maxCursor];
                   System.arraycopy(buffer, 0, value, 0, maxCursor);
                   // Each pass asks recved for the frame starting at cursor and advances by its
                   // length; null means no complete frame yet, so the remaining bytes stay
                   // buffered. Without a strategy recved returns the whole copy, so all buffered
                   // bytes are consumed in one pass and dropped unparsed.
                   while (cursor < maxCursor) {
                       byte[] frame = recved(value, cursor);
                       if (frame == null) {
                           break;
                       }
                       int frameLen = frame.length;
                       Log.d(TAG, frameLen + ":" + new String(frame));
                       cursor += frameLen;
                       bufferCursor -= frameLen;
                       Wrapper hand = new ByteWrapper();
                       ((ByteWrapper) hand).setBytes(frame);
                       if (null != strategy) {
                           result = strategy.parserFrame(hand);
                           if (result) {
                               updateFrame(hand);
                               updateState(DeviceStateEnum.RECV, frame.length);
                           } else {
                               Log.e(TAG, "解析失败:" + tag);
                           }
                       }
                   }
                   // Moves the unconsumed tail to the front and blanks the rest. Example: with 10
                   // bytes buffered and one 4-byte frame found, cursor is 4 and bufferCursor is 6,
                   // so bytes 4..9 move to 0..5 and positions 6 onward are overwritten from
                   // bufferClear.
                   if ((bufferCursor > 0) && (cursor > 0)) {
                       System.arraycopy(buffer, cursor, buffer, 0, bufferCursor);
                       System.arraycopy(bufferClear, bufferCursor, buffer, bufferCursor, buffer.length - bufferCursor);
                   }
               } else {
                   // Non-byte wrappers go to the strategy whole and count as 1 on success.
                   if (null != strategy) {
                       result = strategy.parserFrame(bytes);
                   }
                   if (result) {
                       updateFrame(bytes);
                       updateState(DeviceStateEnum.RECV, 1);
                   }
               }
           }catch (Exception e){
               Log.d(getDeviceKey(),"dataSourceRecv:"+e.getMessage());
           }
        }

        @Override
        public void dataSourceSendOk(String tag, Wrapper bytes) {
            // The cast requires a StringWrapper here; the count passed on is the string's length
            // in bytes under the platform default charset.
            StringWrapper sendOK =  (StringWrapper)bytes;
            String data = sendOK.getData();
            int length = data.getBytes().length;
            updateState(DeviceStateEnum.SENDOK, length);
            sendOk();
        }

        @Override
        public void dataSourceSendFail(String tag, Wrapper bytes) {
            StringWrapper sendFail =  (StringWrapper)bytes;
            String data = sendFail.getData();
            int length = data.getBytes().length;
            updateState(DeviceStateEnum.SENDFAIL, length);
            sendFail();
        }

        @Override
        public void dataSourceClose(String tag) {
            updateState(DeviceStateEnum.CLOSE, 0);
            closed();
        }
    };

    class HeartDamon implements Runnable {
        @Override
        public void run() {
            // Each heartbeat tick makes its own single-thread executor, runs Caller on it and
            // waits with a zero timeout; when get throws, shutdownNow is called, which interrupts
            // the Caller's thread.
            ExecutorService executors = Executors.newSingleThreadExecutor();
            //适应于动态变化的变化过程
            Future<Boolean> future = executors.submit(new Caller());
            try {
                future.get(0, TimeUnit.MILLISECONDS);
                executors.shutdown();
            } catch (Exception e) {
                //存活检测失败
                executors.shutdownNow();
            }
        }
    }

    class Caller implements Callable<Boolean> {

        @Override
        public Boolean call() throws Exception {
            try {
                // Requests are only queued, not written, so they go out through the writer thread
                // at its 100 ms pace; nothing is queued while the client reports no connection.
                if (getClient().isConnection()) {
                    if (null != strategy) {
                        ConcurrentHashMap<String, Wrapper> actives = strategy.requestFrame();
                        for (Wrapper request : actives.values()
                                ) {
                            asynWrite(request);
                            Log.d(TAG, "call: "+request.toString());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }


    /**
     * 更新其他链路的设备的参数
     *
     * @param newDevice
     */
    public void updataCommon(SensorDevice newDevice) {
        // The new device's strategy replaces this one when the manufacturers differ or either
        // strategy is null, so a null strategy on newDevice clears this device's strategy.
        MultiSensorStrategy strategy1 = newDevice.getStrategy();
        MultiSensorStrategy strategy2 = getStrategy();
        if ((strategy1 != null) && (strategy2 != null)) {
            if (!strategy1.manufacturer().equals(strategy2.manufacturer())) {
                setStrategy(strategy1);
            }
        } else {
            setStrategy(strategy1);
        }
        boolean orig = getConnection().getActive();
        boolean target = newDevice.getConnection().getActive();
        //需要进行停止才能进行轮询
        if (orig) {
            if (!target) {
                int period = newDevice.getConnection().getPeriod();
                polling(new HeartDamon(), 0, period);
            }
        } else {   //需要开启
            if (target) {
                Future future = getFuture();
                if (future != null) {
                    cancelPoll();
                }
            }
        }
        // The active flag is copied last, after polling has been adjusted from the old value.
        getConnection().setActive(target);
    }


    /**
     * 判断地址是否变化
     * @param device
     * @return
     */
    public boolean checkChange(SensorDevice device){
        // A changed address alone decides. Otherwise a change in the active flag or the
        // manufacturer counts, and a missing strategy is treated as manufacturer "unknow", so two
        // devices that both lack a strategy match.
        boolean isChange = !device.getConnection().getAddress().equals(getConnection().getAddress());
        if (!isChange){
            boolean active1 = device.getConnection().getActive();
            boolean active2 = getConnection().getActive();
            MultiSensorStrategy strategy1 = getStrategy();
            MultiSensorStrategy strategy2 = device.getStrategy();
            String man1 = strategy2 == null?UNKNOW:strategy2.manufacturer();
            String man2 = strategy1 == null?UNKNOW:strategy1.manufacturer();
            isChange = (active1 != active2)||(!man1.equals(man2));
        }
        return isChange;
    }

    /**
     * 每次收到的可以具体到每更新一次返回的结果,
     * @param sources 原始的数据
     * @param cursor  每次更新的具体位置
     * @return
     */
    public byte[] recved(byte[] sources,int cursor){
        if (strategy!=null){
            // Gives the strategy the whole buffered copy and the search start; the returned
            // array's length is how far the receive loop advances.
            return strategy.searchFrame(sources,cursor);
        }
        return sources;
    }

    //成功的回调
    public void connected() {
        ConnectionParam connection = getConnection();
        boolean active = connection.getActive();
        // An inactive connection gets heartbeat polling on connect, with the connection's period
        // in milliseconds; polling() ignores this if a task is already scheduled.
        if (!active){
            int period = getConnection().getPeriod();
            polling(new HeartDamon(), 0, period);
        }
    }

    public void disConnected() {

    }
     //不成功
    public void failed(String tag, Wrapper bytes) {

    }

    public void closed() {;}

    public void sendOk(){

    }

    public void sendFail(){

    }
}
