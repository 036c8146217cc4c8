/*
 * Bus node registered under "STRATEGY" that owns one StrategySource and chooses its data source.
 * registerAuto installs an AutoDataSource and registeManual a TrackDataSource, each setting
 * SysOperator.isAutoDownload before registering the component. When the mould or process nodes
 * register or unregister, and on open and close, it binds the strategy to them or unbinds it.
 */
package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.commonutils.utils.CharUtils;

@Node(use = true, value = "STRATEGY")
public class StrategyNode extends BusNode {
    /**
     * Null until registerAuto or registeManual runs; getDataSource returns null before then.
     */
    private IDataSource dataSource;
    private StrategySource strategy = new StrategySource();

    public IDataSource getDataSource() {
        return dataSource;
    }

    public StrategySource getStrategy() {
        return strategy;
    }

    //内存加载数据
    public void registerAuto() {
        SysOperator.isAutoDownload = true;
        dataSource = new AutoDataSource();
        strategy.setDataSource(dataSource);
        super.registerComponent("STRATEGY", "STRATEGY_COMPONENT");
    }

    //本地加载数据
    public void registeManual() {
        SysOperator.isAutoDownload = false;
        // A non-empty interval id from SysOperator selects the TrackDataSource constructor that
        // takes the id; otherwise the no-argument constructor is used.
        String siteIntervalId = SysOperator.getSiteIntervalId();
        if (!CharUtils.isEmpty(siteIntervalId)){
            dataSource = new TrackDataSource(siteIntervalId);
        } else {
            dataSource = new TrackDataSource();
        }
        strategy.setDataSource(dataSource);
        super.registerComponent("STRATEGY", "STRATEGY_COMPONENT");
    }

    @Override
    public void notifyOtherNodeRegister(String moduleName, String componentName) {
        if (moduleName.equals("MOULD") && componentName.equals("MOULD_COMPONENT")) {
            strategy.bindMould();
        }
        if (moduleName.equals("PROCESS") && componentName.equals("PROCESS_COMPONENT")) {
            strategy.bindProcess();
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String moduleName, String componentName) {
        // Mould is unbound for the component name "MOULD_COMPONENT" or "SSM_BOARD".
        if (moduleName.equals("MOULD") && (componentName.equals("MOULD_COMPONENT") || componentName.equals("SSM_BOARD"))) {
            strategy.unBindMould();
        }
        if (moduleName.equals("PROCESS") && componentName.equals("PROCESS_COMPONENT")) {
            strategy.unBindProcess();
        }
    }

    /**
     * initVar runs first because bindProcess sets the isWork flag that initVar creates.
     */
    @Override
    public void open() {
        if (strategy != null) {
            strategy.initVar();
            strategy.bindMould();
            strategy.bindProcess();
        }
    }

    /**
     * unBindProcess also calls initVar, so closing clears the current pile and every counter.
     */
    @Override
    public void close() {
        if (strategy != null) {
            strategy.unBindMould();
            strategy.unBindProcess();
        }
    }
}
