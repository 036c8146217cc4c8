/*
 * Base for a bus node holding two observer registries: an optional typed subject built by a
 * factory, which may be null, and a node subject created in the constructor for component
 * registration events. Bind, unbind and register calls forward to whichever registry exists and do
 * nothing when it is null. open, close and the two notify hooks are empty here so that subclasses
 * can override them.
 */
package com.tj.cn.baseframework.bus.base;

public abstract class BusNode<K extends Observer, V extends Subject<K>> {
    public V subject;
    public NodeSubject nodeSubject;

    public void bindSubject(String abbre,K obser) {
        if (subject != null) {
            subject.addObserver(abbre, obser);
        }

    }

    public void unBindSubject(String abbre) {
        if (subject != null) {
            subject.removeObserver(abbre);
        }
    }

    /**
     * Passes a null factory, so subject stays null and bindSubject and unBindSubject have no
     * effect.
     */
    public BusNode() {
        this(null);
    }

    public BusNode(SubjectFactory<V> factory) {
        nodeSubject=new NodeSubject();
        if (factory != null) {
            subject = factory.create();
        } else {
            subject = null;
        }
    }

    public void open(){}
    public void close(){}

    public void bindComponentObserver(String abbre, NodeObserver obser) {
        if (nodeSubject != null) {
            nodeSubject.addObserver(abbre, obser);
        }
    }

    public void unBindComponentObserver(String abbre) {
        if (nodeSubject != null) {
            nodeSubject.removeObserver(abbre);
        }
    }


    public void unRegisterComponent(String nodeName, String componentName) {
        if (nodeSubject != null) {
            nodeSubject.unRegisterComponent(nodeName, componentName);
        }
    }


    public void registerComponent(String nodeName, String ComponentName) {
        if (nodeSubject != null) {
            nodeSubject.registerComponent(nodeName, ComponentName);
        }
    }



    public void notifyOtherNodeRegister(String nodeName, String componentName) {
    }
    public void notifyOtherNodeUnRegister(String nodeName, String componentName) {
    }


}
