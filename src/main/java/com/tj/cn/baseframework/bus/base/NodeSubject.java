/*
 * Turns each component change of a node into one notification that Subject.notifySubject hands to
 * every registered NodeObserver. Each observer is called in turn on the caller's thread, so a slow
 * observer delays the rest.
 */
package com.tj.cn.baseframework.bus.base;

/**
 * Tells every NodeObserver of a node which component was registered or removed.
 */
public class NodeSubject extends Subject<NodeObserver> {

    /**
     * The arguments are final because the anonymous notifier captures them and hands the same pair
     * to each observer.
     */
    public void registerComponent(final String nodeName, final String componentName) {
        notifySubject(new ObserverNotify<NodeObserver>() {
            @Override
            public void notify(NodeObserver observer) {
                observer.componentRegister(nodeName, componentName);
            }
        });
    }

    /**
     * Mirrors registerComponent and reaches the same observers, calling their remove method.
     */
    public void unRegisterComponent(final String nodeName, final String componentName) {
        notifySubject(new ObserverNotify<NodeObserver>() {
            @Override
            public void notify(NodeObserver observer) {
                observer.componentUnRegister(nodeName, componentName);
            }
        });
    }
}
