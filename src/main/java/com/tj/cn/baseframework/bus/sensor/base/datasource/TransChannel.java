/*
 * Base for the transport implementations. connect runs the subclass's beforeConnect and starts
 * process on a worker thread only for the first caller. Subclasses report events through
 * onConnect, onReceive, onDisconnect, onConnectFail and onError, which set the connected flag and
 * pass the event to observers bound by key in a ChannelSubject. A reference count lets several
 * users share one channel, and a map of per-key votes decides when reset may restart it.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 管道类型 要和AbsCommunication一一对应
 */
public abstract class TransChannel implements Runnable{
    private final static String TAG="TransChannel";
    private boolean connected;
    /**
     * Maps each user key to its vote on restarting the channel; keys not in the map take no part
     * in vote.
     */
    private ConcurrentHashMap<String, MemberState> committee = new ConcurrentHashMap<String, MemberState>();

    private ChannelSubject subject;
    /**
     * Counts outstanding connect calls. Only the first one starts the worker thread, and
     * disconnect (for all but the last user), onDisconnect or onConnectFail takes one back.
     */
    private AtomicInteger mRefCount = new AtomicInteger(0);
    public TransChannel(){
        this.subject=new ChannelSubject();

    }
    public void bindChannelObserver(String key, ChannelObserver observer){
        if(this.subject!=null){
            Log.e(TAG,"添加监听:"+key);
            this.subject.addObserver(key,observer);
        }
    }
    public void unBindChannelObserver(String key){
        if(this.subject!=null){
            Log.e(TAG,"解除监听:"+key);
            this.subject.removeObserver(key);
        }
    }
    public void setConnected(boolean connected) {
        this.connected = connected;
    }
    public boolean isConnected() {
        return this.connected;
    }
    /**
     * beforeConnect runs on every call, even when the worker is already running, so subclasses see
     * it repeated. Example: two connects raise the count to 2 and start one thread.
     */
    public void connect(ConnectionParam connection) {
        beforeConnect(connection);
        if(mRefCount.incrementAndGet()==1){
            new Thread(this).start();
        }else{
            System.out.println("通道正在运行:"+connection.toString());
        }

    }
    public void disconnect(String key) {
        // Only the last user of a live connection tears it down; other users just lose their
        // observer and give back their count here. The last user's count drops in onDisconnect.
        if(mRefCount.get()>1){
            mRefCount.decrementAndGet();
        }else if(mRefCount.get() == 1&&isConnected()){
            afterDisConnect();
        }
        if(this.subject!=null){
            this.subject.removeObserver(key);
        }
    }
    /**
     * Closes the link only when it reports connected, then always starts a fresh worker thread
     * running process; the reference count is left unchanged.
     */
    public void reset() {
        try{
            if(isConnected()){
                afterDisConnect();
            }
        }catch (Exception ex){
            Log.e(TAG,"reset:"+ex.getMessage());
        }

        new Thread(this).start();
    }
    public abstract void beforeConnect(ConnectionParam connection);

    @Override
    public void run() {
        process();
    }

    public abstract void process();
    public abstract void send(Wrapper msg);
    public abstract void afterDisConnect();

    public void onDisconnect() {
        this.connected = false;
        if(subject!=null){
            this.subject.onDisconnect();
        }
        // The zero check keeps this path from pushing the count below zero when a disconnect
        // arrives with no outstanding connect.
        if(mRefCount.get()!=0){
            mRefCount.decrementAndGet();
        }

    }
    protected void sendOk(){
        if(subject!=null){
            this.subject.sendOk();
        }
    }
    protected void sendFail(){
        if(subject!=null){
            this.subject.sendFail();
        }
    }
    protected void onConnectFail() {
        this.connected = false;
        if(subject!=null){
            this.subject.onConnectFail();
        }
        if(mRefCount.get()!=0){
            mRefCount.decrementAndGet();
        }
    }
    public void onConnect() {
        this.connected = true;
        if(subject!=null){
            this.subject.onConnect();
        }
    }
    public void onReceive(Wrapper msg) {
        if(subject!=null){
            this.subject.onReceive(msg);
        }
    }
    public void onError(String msg){
        if(subject!=null){
            this.subject.onError(msg);
        }
    }


    public void removeMember(String key) {
        committee.remove(key);
    }

    public void motionVoting(String key, MemberState state) {
        committee.put(key, state);
    }

    /**
     * 赞成票达到半数及以上时返回true
     */
    public boolean vote() {
        // Example: FAVOR and OPPOSITION give 1/2 = 0.5 and return true; FAVOR, OPPOSITION and
        // WAIVER give 0.33 and return false, since waivers count in the total. With no members the
        // division is 0/0, NaN fails the comparison, and the result is false.
        int num = 0;
        for (MemberState state : committee.values()) {
            if (state==MemberState.FAVOR){
                num++;
            }
        }
        int total = committee.size();
        float rate = num * 1.0f / total;
        if (rate >= 0.5f) {
            return true;
        }
        return false;
    }

    public void recess() {
        // ConcurrentHashMap allows put while its key set is being iterated, so overwriting every
        // entry here does not throw.
        for (String key : committee.keySet()) {
            committee.put(key, MemberState.WAIVER);
        }
    }

    public void openSession() {
        for (String key : committee.keySet()) {
            committee.put(key, MemberState.OPPOSITION);
        }
    }
}
