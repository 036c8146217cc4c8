/*
 * Holds this node's database components, keyed by library name, and runs their lifecycle on the
 * bus. The constructor builds each component and puts it in the map. open() opens every component
 * that is still closed, adds three extra tables to the base library and registers each component
 * under "DB". close() closes and unregisters each open component. The map is filled only in the
 * constructor, so the set of libraries stays fixed for the node's life.
 */
package com.tj.cn.baseframework.bus.db;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.ComponentType;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.commonutils.AppEnvironment;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据库模块，CanBus 在其它节点之前打开它。
 * 业务库 DB_BASE 为 AppEnvironment.getDbPath() 下的 base.db，表由 BaseDbComponent 建立，
 * 参数配置、预警联系人和钻具三张表在这里补建。
 */
@Node(value = "DB", use = true)
public class DbNode extends BusNode {

    private static final String TAG = "DbNode";

    private static final String DB_BASE_FILE = "base";

    //参数配置表（ConfigUtil / CustomProperties）
    private static final String CREATE_CONFIG_TABLE = "CREATE TABLE IF NOT EXISTS [ConfigModel] ("
            + "[Name] TEXT PRIMARY KEY NOT NULL,"//配置项名称
            + "[Value] TEXT,"//配置值
            + "[UpdateTime] INTEGER);";//更新时间

    //预警联系人表
    private static final String CREATE_WARN_TABLE = "CREATE TABLE IF NOT EXISTS [WarnModel] ("
            + "[WarnName] TEXT,"//联系人姓名
            + "[WarnPhone] TEXT PRIMARY KEY NOT NULL);";//联系人手机号

    //钻具表
    private static final String CREATE_DRILLINGTOOLS_TABLE = "CREATE TABLE IF NOT EXISTS [DrillingTools] ("
            + "[Id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "[ABevelOfExpanded] INTEGER,"//扩底斜边
            + "[BVerticalHeightOfExpanded] INTEGER,"//扩底垂直高度
            + "[CAngleOfExpanded] INTEGER,"//扩底角度
            + "[ExpandedDiameter] INTEGER,"//扩底直径
            + "[EqualDiameter] INTEGER,"//等径直径
            + "[DrillingToolName] TEXT,"//钻具名称
            + "[Calibration] TEXT,"//标定数据
            + "[IsDefault] INTEGER);";//是否默认

    /**
     * key 为 ComponentType 中的库名。组件在构造时建好，DAO 缓存的引用在打开前后都指向同一对象。
     */
    private ConcurrentHashMap<String, DbComponent> dbs = new ConcurrentHashMap<>();

    public DbNode() {
        // The component is created but not opened here. open() opens it later, using the directory
        // from AppEnvironment.getDbPath() and the name base.
        dbs.put(ComponentType.DB_BASE, new BaseDbComponent(ComponentType.DB_BASE, AppEnvironment.getDbPath(), DB_BASE_FILE));
    }

    /**
     * 取已建立的数据库组件，没有时为 null
     */
    public DbComponent getDb(String key) {
        return dbs.get(key);
    }

    /**
     * CanBus.open 会调用两次，已打开的库不再重复打开
     */
    @Override
    public void open() {
        // Runs over every library on each call. The isOpen check means a second call only opens
        // what is still closed.
        for (DbComponent component : dbs.values()) {
            if (component.isOpen()) {
                continue;
            }
            // Makes sure the database directory exists before the component opens its file in it.
            // mkdirs also creates any missing parent directories.
            File dir = new File(AppEnvironment.getDbPath());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            component.openDatabase();
            // Only the base library gets these tables. Because each statement uses CREATE TABLE IF
            // NOT EXISTS, running them on a database that already has the tables changes nothing.
            if (ComponentType.DB_BASE.equals(component.getKey())) {
                component.execSQL(CREATE_CONFIG_TABLE);
                component.execSQL(CREATE_WARN_TABLE);
                component.execSQL(CREATE_DRILLINGTOOLS_TABLE);
            }
            // Reached only when openDatabase and the table statements return without throwing.
            // close() unregisters the same "DB" and key pair.
            registerComponent("DB", component.getKey());
        }
    }

    @Override
    public void close() {
        for (DbComponent component : dbs.values()) {
            // Only open components are closed and unregistered, so calling close twice, or before
            // open, leaves the rest untouched.
            if (component.isOpen()) {
                component.closeDatabase();
                unRegisterComponent("DB", component.getKey());
            }
        }
    }
}
