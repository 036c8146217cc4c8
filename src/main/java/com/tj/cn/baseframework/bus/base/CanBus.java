/*
 * Holds one lazily created registry of bus nodes and relays component registration events between
 * them. The constructor instantiates each scanned class annotated with Node whose use flag is set,
 * stores it by its annotation value and attaches one shared NodeObserver. It then records which
 * nodes observe which. When a node reports a component registering or unregistering, the observer
 * calls the notify hooks of the nodes subscribed to that node name.
 */
package com.tj.cn.baseframework.bus.base;

import android.util.Log;

import com.tj.cn.baseframework.bus.db.DbNode;
import com.tj.cn.baseframework.bus.iot.IotNode;
import com.tj.cn.baseframework.bus.location.LocationNode;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.strategy.StrategyNode;
import com.tj.cn.baseframework.bus.sys.SysNode;
import com.tj.cn.baseframework.bus.track.TrackNode;
import com.tj.cn.baseframework.bus.upload.BusinessNode;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CanBus {
    private final static String TAG = "CanBus";
    /**
     * Active nodes keyed by their Node annotation value, such as "DB"; the typed getters below
     * return null when no node carries that key.
     */
    private ConcurrentHashMap<String, BusNode> nodes;
    /**
     * Maps a subject node name to its observers: each inner key is an observer node name, and its
     * value is the subject node itself, which the relay ignores because it looks the observer up
     * in nodes.
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<String, BusNode>> map;

    public BusinessNode getBusiness() {
        return (BusinessNode) nodes.get(NodeType.BUSINESS);
    }

    public IotNode getIot() {
        return (IotNode) nodes.get(NodeType.IOT);
    }

    public SysNode getSys() {
        return (SysNode) nodes.get(NodeType.SYS);
    }

    public TrackNode getTrack() {
        return (TrackNode) nodes.get(NodeType.TRACK);
    }

    public SsmNode getSsm() {
        return (SsmNode) nodes.get(NodeType.SSM);
    }

    public ProcessNode getProcess() {
        return (ProcessNode) nodes.get(NodeType.PROCESS);
    }
    public DbNode getDb() {
        return (DbNode) nodes.get(NodeType.DB);
    }

    public StrategyNode getStrategy() {
        return (StrategyNode) nodes.get(NodeType.STRATEGY);
    }

    public MouldNode getMould() {
        return (MouldNode) nodes.get(NodeType.MOULD);
    }

    public LocationNode getLocation() {
        return (LocationNode) nodes.get(NodeType.LOCATION);
    }

    public BusNode get(String index) {
        return nodes.get(index);
    }

    /**********创建 CanBus 单例**************/
    private static class LazyHolder {
        /**
         * Built on the first call to Instance, so scanning and wiring happen then; JVM class
         * initialisation ensures it is created once.
         */
        private static final CanBus INSTANCE = new CanBus();
    }

    /**********单例对象,方便获取节点**************/
    public static CanBus Instance() {
        return LazyHolder.INSTANCE;
    }

    /**********打开所有节点************/
    public void open() {
        // Needs a node stored under DB, otherwise dbNode is null and this call throws; DB is
        // opened before ConfigUtil.init and opened again in the loop below, since it is also in
        // nodes.
        DbNode dbNode= (DbNode) nodes.get(NodeType.DB);
        dbNode.open();
        ConfigUtil.init();
        for (BusNode node : nodes.values()
                ) {
            node.open();
        }
    }

    /**********关闭所有节点************/
    public void close() {
        for (BusNode node : nodes.values()
                ) {
            node.close();
        }
    }

    /**********构造函数*************/
    private CanBus() {
        nodes = new ConcurrentHashMap<>();
        map = new ConcurrentHashMap<>();
        NodeObserver nodeObser = new NodeObserver() {
            @Override
            public void componentRegister(String node, String component) {
                // With node "SSM" the inner map lists SYS, PROCESS, TRACK, IOT, MOULD and
                // LOCATION, so each of those present in nodes gets notifyOtherNodeRegister("SSM",
                // component); a name with no subscribers does nothing.
                ConcurrentHashMap<String, BusNode> observerNodeName = map.get(node);
                if (observerNodeName != null) {
                    for (Map.Entry<String, BusNode> nodeEntry : observerNodeName.entrySet()) {
                        BusNode busNode = nodes.get(nodeEntry.getKey());
                        if (busNode != null) {
                            busNode.notifyOtherNodeRegister(node, component);
                        }
                    }
                }
            }

            @Override
            public void componentUnRegister(String node, String component) {
                ConcurrentHashMap<String, BusNode> observerNodeName = map.get(node);
                if (observerNodeName != null) {
                    for (Map.Entry<String, BusNode> nodeEntry : observerNodeName.entrySet()) {
                        BusNode busNode = nodes.get(nodeEntry.getKey());
                        if (busNode != null) {
                            busNode.notifyOtherNodeUnRegister(node, component);
                        }
                    }
                }
            }
        };
        /**********注册所有的节点*************/
        Scanner scan = new Scanner();
        Set<Class<?>> classSet = scan.getAnnotationClasses("com.tj.cn.baseframework.bus", Node.class);
        for (Class<?> cla : classSet
                ) {
            try {
                // Each class is instantiated through its no-argument constructor before use is
                // checked; a failure or bad cast is logged and that class is skipped, and two
                // classes with the same value keep whichever the set yields last.
                BusNode node = (BusNode) cla.newInstance();
                Node einfo = cla.getAnnotation(Node.class);
                String index = einfo.value();
                boolean use = einfo.use();
                if (use) {
                    nodes.put(index, node);
                    // Every active node shares this one observer under the name "CanBus", so
                    // registrations on any node reach the relay above.
                    node.bindComponentObserver("CanBus", nodeObser);
                }
            } catch (Exception ex) {
                Log.e(TAG, "" + ex.getMessage());
            }
        }
        /**********注册节点之间的订阅关系(主题, 观察者)*************/
        registerNode("SSM", "SYS");
        registerNode("SSM", "PROCESS");
        registerNode("SSM", "TRACK");
        registerNode("SYS", "DB");
        registerNode("PROCESS", "IOT");
        registerNode("SSM", "IOT");
        registerNode("STRATEGY", "TRACK");
        registerNode("MOULD", "STRATEGY");
        registerNode("PROCESS", "STRATEGY");
        registerNode("SSM", "MOULD");
        registerNode("SSM", "LOCATION");
    }

    /**********观察者注册主题*************/
    private void registerNode(String sujectNodeName, String observerNodeName) {
        ConcurrentHashMap<String, BusNode> sujectMap = map.get(sujectNodeName);
        if (sujectMap == null) {
            sujectMap = new ConcurrentHashMap<>();
            map.put(sujectNodeName, sujectMap);
        }
        BusNode value = nodes.get(sujectNodeName);
        if (value != null) {
            sujectMap.put(observerNodeName, value);
        }
    }

    /**********观察者取消注册主题*************/
    private void unRegisterNode(String sujectNodeName, String observerNodeName) {
        ConcurrentHashMap<String, BusNode> sujectMap = map.get(sujectNodeName);
        if (sujectMap != null) {
            sujectMap.remove(observerNodeName);
        }
    }

}
