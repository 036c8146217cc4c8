/*
 * Signals between threads with one flag guarded by a private monitor.
 */
package com.tj.cn.commonutils.vo;

/**
 * 线程间的信号：set() 置位并唤醒等待者，waitUntilSignal() 阻塞到置位为止。
 * 等待者被放行时把信号复位，所以每次 set() 放行一次处理（多次 set 未被等待时只算一次）。
 */
public class ManualResetEvent {

    private final Object monitor = new Object();
    private boolean signaled = false;

    public void set() {
        synchronized (monitor) {
            signaled = true;
            monitor.notifyAll();
        }
    }

    public void waitUntilSignal() throws InterruptedException {
        synchronized (monitor) {
            // The loop covers spurious wakeups. When notifyAll wakes several waiters, it also
            // sends back to wait each one that finds the flag already reset by the first.
            while (!signaled) {
                monitor.wait();
            }
            signaled = false;
        }
    }
}
