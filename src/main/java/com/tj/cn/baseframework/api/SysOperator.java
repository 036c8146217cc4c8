/*
 * Keeps the current login record as one static SysModel loaded from the database, with static
 * getters and setters that read and change it in memory. A static initializer runs init(null) on
 * first use of the class. That call queries for a row with State = 1 and, if the query callback
 * receives one, stores it and sets mode to 1; init with a random code looks up that code's row
 * instead. Setters only change the in-memory copy, and saveConfig or checkOut write it back
 * through syncSysTable, after which checkOut reloads with init(null). While no record is held,
 * setters do nothing and getters return null, or 0 for the login time.
 */
package com.tj.cn.baseframework.api;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.tj.cn.baseframework.dao.SysDao;
import com.tj.cn.baseframework.dao.impl.SysDaoImpl;
import com.tj.cn.baseframework.po.SysModel;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.dbhelper.BaseDBHelper;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

/**
 * 用来设置和保存登录信息的工具，重新登录或者重新打开app登录信息还在保存.
 */
public class SysOperator {

    private static final String TAG = "SysOperator";
    /**
     * 手动上传和自动下载
     */
    public static boolean isAutoDownload = true;
    /**
     * 北斗和GPS
     */
    public static boolean isBeiDou = false;

    /**
     * 与业务对应的登录信息表.
     */
    private static SysModel sys;
    /**
     * 登录模式，已有用户登录时为1，否则为0
     */
    private static int mode;

    static {
        // Runs when the class is loaded, so the first call to any accessor already sees whatever
        // state init(null) leaves.
        init(null);
    }


    /**
     * 初始化方法，有登录信息就去读.
     */
    public static void init(final String randomcode) {
        // A null or empty code takes the else branch, the same path the static initializer uses.
        if(!CharUtils.isEmpty(randomcode)) {
            // sys is replaced by a blank SysModel before the lookup, so if queryReal is never
            // reached the setters act on this blank record rather than on the previous login; mode
            // is not touched in this branch.
            sys = new SysModel();
            SysDao dao = new SysDaoImpl();
            // Selects the row whose RandomCode column equals the given code, passed as a bound
            // argument rather than joined into the SQL text.
            SqlParam sqlParam = new SqlParam.Builder(SysModel.class).
                    selection("RandomCode = ?",new String[]{randomcode}).
                    build();
            dao.query(sqlParam, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    SysModel systemp = new SysModel();
                    // cursorfromModel maps the cursor's row onto a new SysModel, which replaces
                    // the blank record set above.
                    sys = BaseDBHelper.getIntance().cursorfromModel(cursor, SysModel.class);
                }

                @Override
                protected void queryEmptyReal(String info) {

                }
            });
        }
        else {
            SysDao dao = new SysDaoImpl();
            // Looks for the row marked as logged in; checkOut writes State 0 to a record, so that
            // record is no longer picked up here.
            SqlParam sqlParam = new SqlParam.Builder(SysModel.class).
                    selection("State = ?", new String[]{"1"}).
                    build();
            // Both are cleared before the query so that, when no row has State 1, the class is
            // left logged out: sys null and mode 0.
            sys = null;
            mode = 0;
            dao.query(sqlParam, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    Log.d(TAG, "已有用户登录");
                    SysModel systemp = new SysModel();
                    sys = BaseDBHelper.getIntance().cursorfromModel(cursor, SysModel.class);
                    // mode becomes 1 only together with a loaded record.
                    mode = 1;

                }

                @Override
                protected void queryEmptyReal(String s) {

                }
            });
        }
    }

    /**
     * Returns 1 after init(null) found a State = 1 row and 0 after it found none; init with a
     * random code leaves the previous value.
     */
    public static int getMode() {
        return mode;
    }

    /**
     * 设置用户名.
     *
     * @param username
     */
    public static void setUserName(String username) {
        // As with every setter here, a call made while sys is null is dropped, and a change stays
        // in memory until saveConfig or checkOut writes it.
        if (sys != null) {
            sys.setUserName(username);
        }
    }

    /**
     * 获取用户名
     *
     * @return
     */
    public static String getUserName() {

        if (sys != null) {
            return sys.getUserName();
        } else {
            return null;
        }
    }

    public static String getSiteId() {

        if (sys != null) {
            return sys.getSiteId();
        } else {
            return null;
        }
    }

    public static void setSiteId(String siteId) {
        if (sys != null) {
            sys.setSiteId(siteId);
        }
    }

    /**
     * 获取部位名称
     *
     * @return
     */
    public static String getSectName() {
        if (sys != null) {
            return sys.getSectName();
        } else {
            return null;
        }
    }

    /**
     * 设置部位名称
     *
     * @param siteName
     */
    public static void setSectName(String siteName) {
        if (sys != null) {
            sys.setSectName(siteName);
        }
    }

    /**
     * 获取区域id.
     */
    public static String getAreaId() {
        if (sys != null) {
            return sys.getAreaId();
        } else {
            return null;
        }
    }

    /**
     * 设置区域id，为空或未变化时不设置
     *
     * @param areaId
     */
    public static void setAreaId(String areaId) {
        // Null or empty ids and an id equal to the current one are ignored. For example, with the
        // current id "A1", setAreaId("A1") and setAreaId("") change nothing, while setAreaId("B2")
        // stores "B2".
        if (sys != null && !CharUtils.isEmpty(areaId) && !areaId.equals(sys.getAreaId())) {
            sys.setAreaId(areaId);
        }
    }


    /**
     * 获取区域名称
     *
     * @return
     */
    public static String getAreaName() {
        if (sys != null) {
            return sys.getAreaName();
        } else {
            return null;
        }
    }

    /**
     * 设置区域名称
     *
     * @param areaName
     */
    public static void setAreaName(String areaName) {
        if (sys != null) {
            sys.setAreaName(areaName);
        }
    }

    /**
     * 获取区间id
     *
     * @return
     */
    public static String getSiteIntervalId() {
        if (sys != null) {
            return sys.getSiteIntervalId();
        } else {
            return null;
        }
    }

    /**
     * 设置区间id
     *
     * @param siteIntervalId
     */
    public static void setSiteIntervalId(String siteIntervalId) {
        if (sys != null) {
            sys.setSiteIntervalId(siteIntervalId);
        }
    }

    /**
     * 获取终端id
     *
     * @return
     */
    public static String getTerminalId() {
        if (sys != null) {
            return sys.getTerminalId();
        } else {
            return null;
        }
    }

    /**
     * 设置终端id
     *
     * @param terminalId
     */
    public static void setTerminalId(String terminalId) {
        if (sys != null) {
            sys.setTerminalId(terminalId);
        }
    }

    /**
     * 获取设备ID
     *
     * @return
     */
    public static String getMachineId() {
        if (sys != null) {
            return sys.getMachineId();
        } else {
            return null;
        }
    }

    /**
     * 设置设备ID
     *
     * @param machineId
     */
    public static void setMachineId(String machineId) {
        if (sys != null) {
            sys.setMachineId(machineId);
        }
    }

    /**
     * 获取设备名称
     *
     * @return
     */
    public static String getMachineName() {
        if (sys != null) {
            return sys.getMachineName();
        } else {
            return null;
        }
    }

    /**
     * 设置设备名称
     *
     * @param machineId
     */
    public static void setMachineName(String machineId) {
        if (sys != null) {
            sys.setMachineName(machineId);
        }
    }

    /**
     * 随机码
     *
     * @param randomCode
     */
    public static void setRandomCode(String randomCode) {
        if (sys != null) {
            sys.setRandomCode(randomCode);
        }
    }

    public static String getRandomCode() {
        if (sys != null) {
            return sys.getRandomCode();
        } else {
            return null;
        }
    }

    /**
     * 登录时间
     *
     * @param time
     */
    public static void setLoginTime(long time) {
        if (sys != null) {
            sys.setLoginTime(time);
        }
    }

    public static long getLoginTime() {
        // Returns 0 rather than null when no record is held, because the return type is a
        // primitive long.
        if (sys != null) {
            return sys.getLoginTime();
        } else {
            return 0;
        }
    }

    /**
     * bidid
     */
    public static String getBidId() {
        if (sys != null) {
            return sys.getBidId();
        } else {
            return null;
        }
    }

    public static void setBidId(String BidID) {
        if (sys != null) {
            sys.setBidId(BidID);
        }
    }

    /**
     * BIDNAME
     */
    public static String getBidName() {
        if (sys != null) {
            return sys.getBidName();
        } else {
            return null;
        }
    }

    public static void setBidName(String BidName) {
        if (sys != null) {
            sys.setBidName(BidName);
        }
    }

    /**
     * ProductKey 和阿里云连接的第一个参数
     *
     * @param ProductKey
     */
    public static void setProductKey(String ProductKey) {
        if (sys != null) {
            sys.setProductKey(ProductKey);
        }
    }

    public static String getProductKey() {
        if (sys != null) {
            return sys.getProductKey();
        } else {
            return null;
        }
    }

    /**
     * DeviceName 和阿里云连接的第二个参数
     *
     * @param DeviceName
     */
    public static void setDeviceName(String DeviceName) {
        if (sys != null) {
            sys.setDeviceName(DeviceName);
        }
    }

    public static String getDeviceName() {
        if (sys != null) {
            return sys.getDeviceName();
        } else {
            return null;
        }
    }

    /**
     * DeviceSecret
     *
     * @param DeviceSecret
     */
    public static void setDeviceSecret(String DeviceSecret) {
        if (sys != null) {
            sys.setDeviceSecret(DeviceSecret);
        }
    }

    public static String getDeviceSecret() {
        if (sys != null) {
            return sys.getDeviceSecret();
        } else {
            return null;
        }
    }

    /**
     * 分类
     *
     * @param Category
     */
    public static void setCategory(String Category) {
        if (sys != null) {
            sys.setCategory(Category);
        }
    }

    public static String getCategory() {
        if (sys != null) {
            return sys.getCategory();
        } else {
            return null;
        }
    }


    /**
     * 是否登录中
     *
     * @param state
     */
    public static void setState(int state) {
        // Changes only the in-memory value; checkOut sets 0 this way before writing the record.
        if (sys != null) {
            sys.setState(state);
        }
    }

    /**
     * 项目ID
     */
    public static String getProjectId() {
        if (sys != null) {
            return sys.getProjectId();
        } else {
            return null;
        }
    }

    public static void setProjectId(String ProjectId) {
        if (sys != null) {
            sys.setProjectId(ProjectId);
        }
    }

    /**
     * 保存登录信息到数据库，成功返回true；无登录信息时返回false.
     */
    public static boolean saveConfig() {
        // Returns false without touching the database when no record is loaded; otherwise it
        // returns whether syncSysTable counted a written row.
        if (sys != null) {
            return syncSysTable();
        }
        return false;
    }

    /**
     * 退出登录
     */
    public static void checkOut() {
        // Writes nothing while no login record is loaded. State 0 is
        // written before init(null) re-queries State = 1, so this row is no longer picked up as
        // the current login.
        if (sys != null) {
            sys.setState(0);
            syncSysTable();
        }
        init(null);
    }

    /**
     * Writes sys as one row of the SysModel table and reports whether the insert callback counted
     * any row.
     */
    private static boolean syncSysTable() {
        SysDao dao = new SysDaoImpl();
        // The param is built without a selection, so it names only the table; the same param is
        // reused for the count logged below.
        SqlParam sqlParam = new SqlParam.Builder(SysModel.class).
                build();
        InsertCallback callback = new InsertCallback() {
            @Override
            public ContentValues insertReal(int position) {
                // The position argument is ignored; each call converts the current sys into column
                // values.
                return BaseDBHelper.getIntance().translateContentValues(sys);
            }
        };
        // Passes Strategy.REPLACE to the insert, so the same login record can be written again by
        // later saves and by checkOut.
        dao.insert(sqlParam, Strategy.REPLACE, callback);
        // Logs the table's row count after the insert.
        Log.i(TAG, dao.queryCount(sqlParam) + "");
        // count() is read after insert has returned; any value above zero is reported as success.
        return callback.count() > 0;
    }

}
