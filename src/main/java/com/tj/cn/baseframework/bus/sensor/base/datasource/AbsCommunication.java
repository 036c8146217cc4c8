/*
 * Wraps one transport channel as a keyed data source. The constructor instantiates the given
 * channel class and binds an observer under the key, and channel events flow through that observer
 * into the dataSource methods, which update the connection flag and notify listeners added with
 * bindDeviceState. Start connects and enrolls the key in the channel's restart committee with an
 * opposing vote, and Stop undoes both. reset casts a favoring vote that restarts the channel once
 * half or more of the members favor it.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * 基本通讯类，内部提供默认管道接口，使用时必须依据实际环境提供真实管道类
 */
public abstract class AbsCommunication{
    private final static String TAG="AbsCommunication";
    protected TransChannel channel;
    private String key;
    /**
     * Set by dataSourceConnect and dataSourceRecv, and cleared by fail, disconnect and close; it
     * follows these callbacks, not the channel's own connected state that write checks.
     */
    private boolean isConnection=false;
    private ConnectionParam connection;
    private DataSourceSubject subject;
    private ChannelObserver observer;

    /**
     * Last receive and write times in epoch milliseconds; both start at construction time rather
     * than zero, so elapsed time is measured from creation before any traffic.
     */
    private long recv = 0;
    private long write = 0;
    private Class<? extends TransChannel> clz=null;

    /**
     * 构造通讯对象，不创建管道
     * @param key 唯一标识
     * @param connection 连接参数
     */
    public AbsCommunication(String key, ConnectionParam connection){
        this.key=key;
        this.connection=connection;
        this.subject=new DataSourceSubject();
        recv = System.currentTimeMillis();
        write = System.currentTimeMillis();
    }

    /**
     * 构造通讯对象
     * @param key 唯一标识
     * @param connection 连接参数
     * @param clz 使用的管道
     */
    public AbsCommunication(String key, ConnectionParam connection, Class<? extends TransChannel> clz){
        // Any exception here, such as a channel class lacking an accessible no-argument
        // constructor, is only logged and leaves channel null, so Start, Stop and write then do
        // nothing.
        try{
            this.key=key;
            this.connection=connection;
            this.subject=new DataSourceSubject();
            recv = System.currentTimeMillis();
            write = System.currentTimeMillis();

            observer=new ChannelObserver() {
                @Override
                public void onConnectFail() {
                    Log.e(TAG,"onConnectFail");
                }

                @Override
                public void onError(String msg) {
                    Log.e(TAG,"onError:"+msg);
                }

                @Override
                public void onConnect() {
                    // Setting every committee vote back to opposition whenever the channel reports
                    // a connection keeps favor votes cast before a restart out of the next
                    // session.
                    channel.openSession();
                    StringWrapper msg=new StringWrapper();
                    msg.setData("连接成功");
                    dataSourceConnect(msg);
                }

                @Override
                public void onConnectFailed() {
                    channel.openSession();
                    StringWrapper msg=new StringWrapper();
                    msg.setData("连接失败");
                    dataSourceFail(msg);
                }

                @Override
                public void onReceive(Wrapper msg) {
                    setRecv(System.currentTimeMillis());
                    dataSourceRecv(msg);
                }

                @Override
                public void onDisconnect() {
                    StringWrapper msg=new StringWrapper();
                    msg.setData("断开连接");
                    dataSourceDisconnect(msg);
                }
            };
            this.clz=clz;
            this.channel = clz.newInstance();
            registerChannel(channel,observer);
        }catch (Exception e) {
            Log.e(TAG,""+e.getMessage());
        }

    }

    public boolean isConnection(){
        return this.isConnection;
    }

    /**
     * 拿到管道
     * @return
     */
    public TransChannel getChannel(){
        return channel;
    }
    public ChannelObserver getObserver(){
        return observer;
    }
    public void registerChannel(TransChannel ch, ChannelObserver observer) {

        this.observer= observer;
        // Unbinding the key from the previous channel first keeps this object from receiving
        // events from two channels; a null ch only detaches.
        if (this.channel != null) {
            this.channel.unBindChannelObserver(key);
        }
        this.channel = ch;
        if (this.channel != null) {
            this.channel.bindChannelObserver(key, observer);
        }
    }
    public void unRegisterChannel(TransChannel ch, String name) {
        if (ch != null) {
            ch.unBindChannelObserver(name);
        }
    }
    /**
     * 拿到唯一标识
     * @return
     */
    public String getKey(){
        return this.key;
    }

    /**
     * 连接参数
     * @return
     */
    public ConnectionParam getConnection() {
        return connection;
    }
    public void setRecv(long recv){
        this.recv=recv;
    }

    public void setWrite(long write){
        this.write=write;
    }
    public long getRecv(){
        return recv;
    }
    public long getWrite(){
        return write;
    }
    /**
     * 增加数据源状态监听者
     * @param tag
     * @param observer
     */
    public void bindDeviceState(String tag, DataSourceObserver observer){
        if(subject!=null){
            this.subject.addObserver(tag,observer);
        }
    }
    public void unBindDeviceState(String tag) {
        if(subject!=null){
            this.subject.removeObserver(tag);
        }
    }
    public void dataSourceConnect(Wrapper msg){
        this.isConnection=true;
        if(subject!=null){
            this.subject.dataSourceConnect(this.getKey(),msg);
        }
    }
    public void dataSourceFail(Wrapper msg){
        this.isConnection=false;
        if(subject!=null){
            this.subject.dataSourceFail(this.getKey(),msg);
        }
    }
    /**
     * Listeners are notified before the flag is cleared, so during the callback isConnection still
     * returns the prior value.
     */
    public void dataSourceDisconnect(Wrapper msg){
        if(subject!=null){
            this.subject.dataSourceDisconnect(this.getKey(),msg);
        }
        this.isConnection=false;
    }
    public void dataSourceRecv(Wrapper bytes){
        this.isConnection=true;
        if(subject!=null){
            this.subject.dataSourceRecv(this.getKey(),bytes);
        }
    }

    public void dataSourceSendOk(Wrapper bytes){
        if(subject!=null){
            this.subject.dataSourceSendOk(this.getKey(),bytes);
        }
    }
    public void dataSourceSendFail(Wrapper bytes){
        if(subject!=null){
            this.subject.dataSourceSendFail(this.getKey(),bytes);
        }
    }
    public void dataSourceClose(){
        this.isConnection=false;
        if(subject!=null){
            this.subject.dataSourceClose(this.getKey());
        }
    }
    /**
     * Enrolls the key in the channel's committee as opposing a reset, so each started source
     * counts toward the majority that reset needs.
     */
    public void Start() {
        if(this.channel!=null){
            channel.connect(connection);
            channel.motionVoting(key, MemberState.OPPOSITION);
        }
    }

    public void Stop() {
        if(this.channel!=null){
            // Removing the member after disconnecting drops this key from the vote total, so a
            // stopped source no longer dilutes or supports a reset.
            channel.disconnect(key);
            channel.removeMember(key);
        }
    }

    public boolean write(Wrapper msg) {
        // Returns false without sending when there is no channel or it is not connected; true only
        // means the message was handed to send.
        if(this.channel==null||this.channel.isConnected()!=true){
            return false;
        }
        setWrite(System.currentTimeMillis());
        this.channel.send(msg);
        return true;
    }

    public void reset() {
        try{
            // Example: with two started sources, one reset gives 1 favor of 2 = 0.5, so the
            // channel restarts; with three it is 1 of 3 and nothing happens. recess then sets
            // every vote to waiver so these favor votes do not count again.
            channel.motionVoting(key, MemberState.FAVOR);
            if (channel.vote()) {
                channel.recess();
                System.out.println("议案<" + key
                        + ">投票超过半数,进行重启");
                channel.reset();
            } else {
                System.out.println("议案<" + key
                        + ">投票未超过半数,不进行重启");
            }
        }catch (Exception ex){
            Log.e(TAG,"reset:"+ex.getMessage());
        }
    }
}
