/*
 * Defines the SQLite schema for the app's local database as CREATE TABLE IF NOT EXISTS statements
 * held in private constants, and applies it in createBaseTable, which overrides a method of
 * DbComponent. createBaseTable first runs the nine table statements through the inherited execSQL,
 * then calls addSql. addSql checks each later column with checkColumnExists2 against the inherited
 * mDatebase handle and issues ALTER TABLE ... ADD only when that column is absent. Because IF NOT
 * EXISTS leaves an existing table untouched, editing a CREATE string changes only new databases; a
 * column that older databases also need must get its own block in addSql. A repeat run issues no
 * ALTER once every checked column is found.
 */
package com.tj.cn.baseframework.bus.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Adds the concrete table creation and column upgrade on top of DbComponent; the execSQL method
 * and the mDatebase field used below are inherited from it.
 */
public class BaseDbComponent extends DbComponent {


    /**
     * All three arguments go unchanged to the DbComponent constructor; this class sets up nothing
     * else when it is built.
     */
    public BaseDbComponent(String key, String path, String file) {
        super(key, path, file);
    }


    /**
     * UserId is the primary key, so UserModel holds one row per id; in SQLite, a plain insert of
     * an id that is already present fails with a constraint error unless the insert uses a
     * conflict clause such as REPLACE.
     */
    private static final String CREATE_USER_TABLE = "CREATE TABLE IF NOT EXISTS  [UserModel] ("
            + "[UserId] TEXT PRIMARY KEY NOT NULL,"// 用户Id（唯一标识）
            + "[UserName] TEXT," //用户名称
            + "[UserPhone] TEXT);";//用户手机号码


    /**
     * SysModel is keyed by RandomCode. The State comment allows at most one row with State 1, but
     * no constraint in this statement enforces that, so the rule holds only as far as the code
     * writing this table keeps it. MachineName is not in this string; every database gets it from
     * addSql.
     */
    private static final String CREATE_SYS_TABLE = "CREATE TABLE IF NOT EXISTS [SysModel]("
            + "[RandomCode] TEXT PRIMARY KEY NOT NULL,"// 随机码（唯一标识）
            + "[UserName] TEXT," //用户名称
            + "[BidId] TEXT," //标段id
            + "[BidName] TEXT," //标段名称
            + "[SiteId] TEXT,"//工点Id
            + "[SectName] TEXT,"//工点名称
            + "[AreaId] TEXT,"//工区Id
            + "[AreaName] TEXT,"//工区名称
            + "[SiteIntervalId] TEXT,"//施工区间Id
            + "[TerminalId] TEXT,"//设备终端(pad)Id
            + "[MachineId] TEXT,"//设备机器Id
            + "[Category] TEXT,"//车辆类型（Category）
            + "[ProductKey] TEXT,"//产品识别码
            + "[DeviceName] TEXT,"//阿里云设备Name
            + "[DeviceSecret] TEXT,"//阿里云设备密钥
            + "[LoginTime] INTEGER," //登录时间
            + "[State] INTEGER," //状态位，是否有效，0：无效，1：有效（只能有一条是有效的）
            + "[ProjectId] TEXT);"; //项目Id
    //工点表
    private static final String CREATE_SITE_TABLE = "CREATE TABLE IF NOT EXISTS  [SiteModel] ("
            + "[DbName] TEXT,"//编码
            + "[ZoneCode] TEXT,"//分区编码
            + "[AreaName] TEXT,"//分区名称
            + "[SiteCode] TEXT,"//工点编码
            + "[SiteStartMile] TEXT,"//起始里程
            + "[SiteEndMile] TEXT,"//截止里程
            + "[SiteCenterMile] TEXT,"//中心里程
            + "[AreaId] TEXT,"//工区Id
            + "[SiteId] TEXT," //工点Id
            + "PRIMARY KEY(AreaId,SiteId));"; //主键

    //施工区间表
    private static final String CREATE_PILINGZONE_TABLE = "CREATE TABLE IF NOT EXISTS [PilingZoneModel]"
            + "([SiteIntervalId] TEXT PRIMARY KEY NOT NULL,"//施工区间Id
            + "[SiteId] TEXT,"//工点ID
            + "[StartMile] TEXT,"//起始里程
            + "[EndMile] TEXT,"//截止里程
            + "[Length] REAL,"//区间长度(米)
            + "[PileType] INTEGER,"//桩型
            + "[MinLength] REAL,"//最小桩长(米)
            + "[MaxLength] REAL,"//最大桩长(米)
            + "[VSpacing] REAL,"//桩基纵向间距(米)
            + "[HSpacing] REAL,"//桩基横行间距(米)
            + "[MakeType] INTEGER,"//施工要素标识
            + "[PileDiameter] INTEGER,"//桩径
            + "[DesignNum] INTEGER,"//设计桩数
            + "[Type] INTEGER,"//数据状态标识
            + "[PilingZoneName] TEXT,"//区间名称
            + "[Boundary] TEXT,"//区间范围
            + "[DesignCementVolume] REAL);";//设计注浆量

    //成孔参数表
    private static final String CREATE_RESULT_TABLE = "CREATE TABLE IF NOT EXISTS [ResultModel]"
            + " ([PileNo] TEXT,"//桩号
            + "[SinksTime] INTEGER,"//钻头下沉时间戳
            + "[SinkeTime] INTEGER,"//钻头下沉完成时间戳
            + "[LiftsTime] INTEGER,"//钻头提升时间戳
            + "[LifteTime] INTEGER,"//钻头提升完成时间戳
            + "[SinkaTime] INTEGER,"//钻头下沉总时间
            + "[LiftaTime] INTEGER,"//钻头提升总时间
            + "[TimesTamp] INTEGER,"//施工时间
            + "[Avliftspd] REAL,"//提升速度
            + "[HoldingI] REAL,"//持力层电流
            + "[PileDepth] REAL,"//桩深
            + "[PerfusionV] REAL,"//灌注量
            + "[Remarks] TEXT,"//备注
            + "[Actualloc] TEXT,"//实际坐标
            + "[Verticality] REAL,"//垂直度值
            + "[Material] TEXT,"//灌注材料
            + "[Status] TEXT,"//施工状态
            + "[PileDiameter] INTEGER,"//桩径
            + "[HolePeople] TEXT,"//成孔负责人
            + "[HolePhone] TEXT,"//成孔负责人手机
            + "[PilePeople] TEXT,"//施工负责人
            + "[PilePhone] TEXT,"//施工负责人手机
            + "[DesignH] REAL,"//设计高程
            + "[TopHeight] REAL,"//桩顶标高
            + "[DesignL] REAL,"//设计桩长
            + "[DpLength] REAL,"//钻深
            + "[CpLength] REAL,"//成桩长度（成孔深度）
            + "[CooileTop] REAL,"//自然地面标高
            + "[dkname] TEXT,"//钻机名称
            + "[MileValue] REAL,"//里程值
            + "[UUID] TEXT,"//唯一标识
            + "[IsUpload] INTEGER,"//是否上传过
            + "[SiteIntervalId] TEXT,"//施工区间ID
            + "[Conclusion] TEXT,"//检测结论
            + "[SinkAvgCurrent] REAL,"//下沉平均电流
            + "[PileDepthCount] INTEGER,"//桩深计数
            + "[CurrentCount] INTEGER,"//已采集电流条数
            + "[GeoCondition] TEXT,"//地质条件
            + "[Vendors] TEXT,"//钻机厂家
            + "[DllVer] TEXT,"//钻机DLL版本
            + "[DrillDiameter] INTEGER,"//所用钻头直径
            + "[TerminalId] TEXT,"//终端id
            + "[MachineId] TEXT,"//设备Id
            + "[Type] INTEGER,"//类型
            + "[HoleDeviationX] INTEGER,"//X项成孔偏位
            + "[HoleDeviationY] INTEGER,"//Y项成孔偏位
            + "[OldUUID] TEXT,"//关联的旧桩UUID
            + "[Row] INTEGER,"//排数
            + "[Sequence] INTEGER,"//序号
            + "[Designloc] TEXT,"//设计坐标
            + "PRIMARY KEY(UUID,TerminalId,MachineId))";//主键

    //桩点表
    private static final String CREATE_PILE_TABLE = "CREATE TABLE IF NOT EXISTS [PilePointModel]"
            + " ([UUID] TEXT PRIMARY KEY NOT NULL,"// 唯一标识
            + "[PileName] TEXT,"//桩名
            + "[DesignX] REAL,"//设计坐标X
            + "[DesignY] REAL,"//设计坐标Y
            + "[DesignH] REAL,"//设计高程
            + "[DesignLength] REAL,"//设计桩长
            + "[IsFinish] INTEGER,"//是否已完成成孔
            + "[InfactX] REAL,"//实际坐标X
            + "[InfactY] REAL,"//实际坐标Y
            + "[InfactH] REAL,"//实际高程
            + "[PileDiameter] INTEGER,"//桩径
            + "[Material] TEXT,"//灌注材料
            + "[Row] INTEGER,"//排数
            + "[Sequence] INTEGER,"//序号
            + "[SiteIntervalId] TEXT,"//施工区间ID
            + "[MileValue] REAL,"//里程值
            + "[DpLength] REAL,"//钻深
            + "[CpLength] REAL,"//成桩长度（成孔深度）
            + "[IsFirst] INTEGER,"//是否首桩
            + "[OldUUID] TEXT,"//关联的旧桩UUID
            + "[CooileTop] REAL,"//自然地面标高
            + "[TopHeight] REAL,"//桩顶标高
            + "[SiteId] TEXT,"//工点ID
            + "[AreaId] TEXT,"//工区Id
            + "[PilingZoneName] TEXT,"//桩所属区间名称
            + "[Rid] INTEGER,"//桩所属排数ID
            + "[PileZone] TEXT,"//桩的详细名称
            + "[DesignTopElevation] REAL);";//设计桩顶标高

    //钻进的过程参数表
    private static final String CREATE_PILING_TABLE = "CREATE TABLE IF NOT EXISTS [PilingProcessModel]"
            + " (" + "[Id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," // 主键
            + "[CurrentX] REAL,"//当前坐标X
            + "[CurrentY] REAL,"//当前坐标Y
            + "[CurrentH] REAL,"//当前高程
            + "[DrillingDepth] REAL,"//钻进深度
            + "[IsUp] INTEGER,"//是否向上移动
            + "[DrillingSpeed] REAL,"//钻进速度
            + "[Electric] REAL,"//电流大小
            + "[Timetemp] INTEGER,"//时间戳
            + "[DegreeX] REAL,"//X轴角度
            + "[DegreeY] REAL,"//Y轴角度
            + "[Verticality] REAL,"//垂直度
            + "[PerfusionV] REAL,"//灌注量
            + "[UUID] TEXT,"//唯一标识
            + "[OffsetX] REAL,"//偏移量X
            + "[OffsetY] REAL,"//偏移量Y
            + "[OrderNumber] INTEGER,"//序号
            + "[Number] INTEGER,"//编号
            + "[OffsetZ] REAL,"//Z轴偏移
            + "[DataType] INTEGER,"//数据类型标识
            + "[PileName] TEXT);";//桩名称

    //终端设备表
    private static final String CREATE_TERMINAL_TABLE = "CREATE TABLE IF NOT EXISTS [DeviceInfoModel] ("
            + "[TerminalId] TEXT PRIMARY KEY NOT NULL,"//终端Id（唯一标识）
            + "[Vendor] INTEGER," //终端型号
            + "[TerminalCode] TEXT);"; //终端业务编号

    //设备档案表
    private static final String CREATE_MACHINE_TABLE = "CREATE TABLE IF NOT EXISTS [PipeMachine]"
            + " ([MachineId] TEXT PRIMARY KEY NOT NULL,"//Id（唯一标识）
            + "[MachineCode] TEXT,"//业务编号
            + "[MachineType] INTEGER,"//类型
            + "[MachineManufacturer] TEXT,"//设备厂商
            + "[MachineDate] TEXT,"//出厂日期
            + "[MachineModel] TEXT,"//设备型号
            + "[PipeDiameter] REAL,"//钻杆最大外径
            + "[ContactPerson] TEXT,"//联系人
            + "[ContactPhone] TEXT,"//联系电话
            + "[CalibrationDate] TEXT,"//校准日期
            + "[CheckReport] TEXT,"//检验报告
            + "[CheckCycle] INTEGER,"//检测周期
            + "[PumpModel] TEXT,"//灌注泵型号
            + "[PumpVendor] TEXT,"//灌注泵厂商
            + "[PumpNumber] TEXT,"//灌注泵编号
            + "[DrillPower] INTEGER,"//动力头输出功率
            + "[HoldingConi] REAL,"//持力层电流
            + "[CavliftSpd] REAL,"//平均允许提升速度
            + "[TrsyRept] TEXT,"//检测报告
            + "[Type] INTEGER,"//数据状态标识
            + "[NextCalibrationDate] TEXT);"; //下次校准日期

    /**
     * Order matters here: every CREATE runs before addSql, because addSql's check reads the stored
     * table definitions in sqlite_master, and an ALTER TABLE on a table that does not exist yet
     * would fail.
     */
    @Override
    public void createBaseTable() {
        execSQL(CREATE_USER_TABLE);
        execSQL(CREATE_SYS_TABLE);
        // SiteModel has the composite key (AreaId, SiteId), so one SiteId may appear once under
        // each AreaId, but a repeated pair is rejected.
        execSQL(CREATE_SITE_TABLE);
        // CREATE_PILINGZONE_TABLE already lists Boundary and DesignCementVolume, so on a new
        // database addSql finds both and skips their ALTERs; only a PilingZoneModel table created
        // before they were in the string receives them from addSql.
        execSQL(CREATE_PILINGZONE_TABLE);
        // PileZone and DesignTopElevation are likewise in CREATE_PILE_TABLE, so their addSql
        // blocks act only on a PilePointModel table created earlier without them.
        execSQL(CREATE_PILE_TABLE);
        // PilingProcessModel rows take their Id from AUTOINCREMENT, and UUID is not a key here, so
        // many rows can share one UUID. Thirteen further columns of this table, from
        // HoldingElectric to AxleNum, are in no CREATE string and exist only through addSql.
        execSQL(CREATE_PILING_TABLE);
        // ResultModel is keyed by (UUID, TerminalId, MachineId), so the same UUID can occur in
        // several rows when the terminal or machine differs. Twelve more columns come only from
        // addSql.
        execSQL(CREATE_RESULT_TABLE);
        execSQL(CREATE_TERMINAL_TABLE);
        execSQL(CREATE_MACHINE_TABLE);
        // addSql runs on every createBaseTable call, not only after an upgrade, so each run costs
        // one sqlite_master query per checked column.
        addSql();
    }

    // 为旧版本数据库补充新增的列
    private void addSql() {
        // Each block has the same shape: look for the column, and only if it is missing, append it
        // with ALTER TABLE ADD. SQLite rewrites the table's stored CREATE text when a column is
        // added, so on the next run the lookup finds the name and the block does nothing. Added
        // columns carry no DEFAULT, so rows already in the table read NULL for them.
        boolean freedom1 = checkColumnExists2(mDatebase, "PilePointModel", "PileZone");
        // Example: PilePointModel was created without PileZone, so the pattern "%PileZone%"
        // matches no sqlite_master row, freedom1 is false, and this ALTER runs once; on every
        // later run the check is true.
        if (!freedom1) {
            String ADD_COLUMNS_FREEDOM1 = "ALTER TABLE "
                    + "PilePointModel" + " ADD "
                    + "PileZone" + " TEXT";
            execSQL(ADD_COLUMNS_FREEDOM1);
        }
        boolean isDesignTopElevation = checkColumnExists2(mDatebase, "PilePointModel", "DesignTopElevation");
        if (!isDesignTopElevation) {
            String ADD_COLUMNS_DESIGNTOPELEVATION = "ALTER TABLE "
                    + "PilePointModel" + " ADD "
                    + "DesignTopElevation" + " REAL";
            execSQL(ADD_COLUMNS_DESIGNTOPELEVATION);
        }
        boolean isBoundary = checkColumnExists2(mDatebase, "PilingZoneModel", "Boundary");
        if (!isBoundary) {
            String ADD_COLUMNS_Boundary = "ALTER TABLE "
                    + "PilingZoneModel" + " ADD "
                    + "Boundary" + " TEXT";
            execSQL(ADD_COLUMNS_Boundary);
        }
        boolean isDesignCementVolume = checkColumnExists2(mDatebase, "PilingZoneModel", "DesignCementVolume");
        if (!isDesignCementVolume) {
            String ADD_COLUMNS_isDesignCementVolume = "ALTER TABLE "
                    + "PilingZoneModel" + " ADD "
                    + "DesignCementVolume" + " REAL";
            execSQL(ADD_COLUMNS_isDesignCementVolume);
        }

        // From here the PilingProcessModel columns HoldingElectric, DesignLength, DesignX,
        // DesignY, Lng and Lat are added with type TEXT; their declared types exist only in these
        // strings, since no CREATE statement lists them.
        boolean isCode = checkColumnExists2(mDatebase, "PilingProcessModel", "HoldingElectric");
        if (!isCode) {
            String ADD_COLUMNS_CODE = "ALTER TABLE "
                    + "PilingProcessModel" + " ADD "
                    + "HoldingElectric" + " TEXT";
            execSQL(ADD_COLUMNS_CODE);
        }
        boolean isDesignLength = checkColumnExists2(mDatebase, "PilingProcessModel", "DesignLength");
        if (!isDesignLength) {
            String ADD_COLUMNS_DesignLength = "ALTER TABLE "
                    + "PilingProcessModel" + " ADD "
                    + "DesignLength" + " TEXT";
            execSQL(ADD_COLUMNS_DesignLength);
        }
        boolean isDesignX = checkColumnExists2(mDatebase, "PilingProcessModel", "DesignX");
        if (!isDesignX) {
            String ADD_COLUMNS_DesignX = "ALTER TABLE "
                    + "PilingProcessModel" + " ADD "
                    + "DesignX" + " TEXT";
            execSQL(ADD_COLUMNS_DesignX);
        }
        boolean isDesignY = checkColumnExists2(mDatebase, "PilingProcessModel", "DesignY");
        if (!isDesignY) {
            String ADD_COLUMNS_DesignY = "ALTER TABLE "
                    + "PilingProcessModel" + " ADD "
                    + "DesignY" + " TEXT";
            execSQL(ADD_COLUMNS_DesignY);
        }
        boolean isLng = checkColumnExists2(mDatebase, "PilingProcessModel", "Lng");
        if (!isLng) {
            String ADD_COLUMNS_Lng = "ALTER TABLE "
                    + "PilingProcessModel" + " ADD "
                    + "Lng" + " TEXT";
            execSQL(ADD_COLUMNS_Lng);
        }
        boolean isLat = checkColumnExists2(mDatebase, "PilingProcessModel", "Lat");
        if (!isLat) {
            String ADD_COLUMNS_Lat = "ALTER TABLE "
                    + "PilingProcessModel" + " ADD "
                    + "Lat" + " TEXT";
            execSQL(ADD_COLUMNS_Lat);
        }
        // None of the twelve ResultModel columns handled from here to AxleNum is in
        // CREATE_RESULT_TABLE, so a new database gets them here too, right after the table is
        // created.
        boolean GeologicalCondition = checkColumnExists2(mDatebase, "ResultModel", "GeologicalCondition");
        if (!GeologicalCondition) {
            String ADD_COLUMNS_GeologicalCondition = "ALTER TABLE "
                    + "ResultModel" + " ADD "
                    + "GeologicalCondition" + " REAL";
            execSQL(ADD_COLUMNS_GeologicalCondition);
        }
        boolean MaxElectric = checkColumnExists2(mDatebase, "ResultModel", "MaxElectric");
        if (!MaxElectric) {
            String ADD_COLUMNS_MaxElectric = "ALTER TABLE "
                    + "ResultModel" + " ADD "
                    + "MaxElectric" + " REAL";
            execSQL(ADD_COLUMNS_MaxElectric);
        }
        boolean MaxElectricDepth = checkColumnExists2(mDatebase, "ResultModel", "MaxElectricDepth");
        if (!MaxElectricDepth) {
            String ADD_COLUMNS_MaxElectricDepth = "ALTER TABLE "
                    + "ResultModel" + " ADD "
                    + "MaxElectricDepth" + " REAL";
            execSQL(ADD_COLUMNS_MaxElectricDepth);
        }
        boolean MaxElectricTime = checkColumnExists2(mDatebase, "ResultModel", "MaxElectricTime");
        if (!MaxElectricTime) {
            String ADD_COLUMNS_MaxElectricTime = "ALTER TABLE "
                    + "ResultModel" + " ADD "
                    + "MaxElectricTime" + " INTEGER";
            execSQL(ADD_COLUMNS_MaxElectricTime);
        }
        boolean DrillingFootage = checkColumnExists2(mDatebase, "ResultModel", "DrillingFootage");
        if (!DrillingFootage) {
            String ADD_COLUMNS_DrillingFootage = "ALTER TABLE "
                    + "ResultModel" + " ADD "
                    + "DrillingFootage" + " REAL";
            execSQL(ADD_COLUMNS_DrillingFootage);
        }
        // MachineName is the only SysModel column handled in addSql.
        boolean MachineName = checkColumnExists2(mDatebase, "SysModel", "MachineName");
        if (!MachineName) {
            String ADD_COLUMNS_MachineName = "ALTER TABLE "
                    + "SysModel" + " ADD "
                    + "MachineName" + " TEXT";
            execSQL(ADD_COLUMNS_MachineName);
        }
        boolean ResultCementVolume = checkColumnExists2(mDatebase, "ResultModel", "CementVolume");
        if (!ResultCementVolume) {
            String ADD_COLUMNS_ResultCementVolume = "ALTER TABLE "
                    + "ResultModel" + " ADD "
                    + "CementVolume" + " REAL";
            execSQL(ADD_COLUMNS_ResultCementVolume);
        }
        boolean ResultMinuteCementVolume = checkColumnExists2(mDatebase, "ResultModel", "MinuteCementVolume");
        if (!ResultMinuteCementVolume) {
            String ADD_COLUMNS_ResultMinuteCementVolume = "ALTER TABLE "
                    + "ResultModel" + " ADD "
                    + "MinuteCementVolume" + " REAL";
            execSQL(ADD_COLUMNS_ResultMinuteCementVolume);
        }
        // Lowercase names such as pressure and density are checked with LIKE, which SQLite
        // compares without regard to ASCII case, and SQLite column names are case-insensitive too,
        // so a column spelled Pressure would count as already present.
        boolean ResultPressure = checkColumnExists2(mDatebase, "ResultModel", "pressure");
        if (!ResultPressure) {
            String ADD_COLUMNS_ProcessPressure = "ALTER TABLE "
                    + "ResultModel" + " ADD "
                    + "pressure" + " REAL";
            execSQL(ADD_COLUMNS_ProcessPressure);
        }
        boolean ResultWeigh = checkColumnExists2(mDatebase, "ResultModel", "Weigh");
        if (!ResultWeigh) {
            String ADD_COLUMNS_ResultWeigh = "ALTER TABLE "
                    + "ResultModel" + " ADD "
                    + "Weigh" + " REAL";
            execSQL(ADD_COLUMNS_ResultWeigh);
        }
        boolean ResultWaterCementRatio = checkColumnExists2(mDatebase, "ResultModel", "WaterCementRatio");
        if (!ResultWaterCementRatio) {
            String ADD_COLUMNS_ResultWaterCementRatio = "ALTER TABLE "
                    + "ResultModel" + " ADD "
                    + "WaterCementRatio" + " REAL";
            execSQL(ADD_COLUMNS_ResultWaterCementRatio);
        }
        boolean ResultDensity = checkColumnExists2(mDatebase, "ResultModel", "density");
        if (!ResultDensity) {
            String ADD_COLUMNS_ResultDensity = "ALTER TABLE "
                    + "ResultModel" + " ADD "
                    + "density" + " REAL";
            execSQL(ADD_COLUMNS_ResultDensity);
        }
        boolean ResultAxleNum = checkColumnExists2(mDatebase, "ResultModel", "AxleNum");
        if (!ResultAxleNum) {
            String ADD_COLUMNS_ProcessDensity = "ALTER TABLE "
                    + "ResultModel" + " ADD "
                    + "AxleNum" + " TEXT";
            execSQL(ADD_COLUMNS_ProcessDensity);
        }


        // The same seven names added to ResultModel above, CementVolume through AxleNum, are added
        // here to PilingProcessModel; each table needs its own check because the lookup is by
        // table name.
        boolean ProcessCementVolume = checkColumnExists2(mDatebase, "PilingProcessModel", "CementVolume");
        if (!ProcessCementVolume) {
            String ADD_COLUMNS_ProcessCementVolume = "ALTER TABLE "
                    + "PilingProcessModel" + " ADD "
                    + "CementVolume" + " REAL";
            execSQL(ADD_COLUMNS_ProcessCementVolume);
        }
        boolean ProcessMinuteCementVolume = checkColumnExists2(mDatebase, "PilingProcessModel", "MinuteCementVolume");
        if (!ProcessMinuteCementVolume) {
            String ADD_COLUMNS_ProcessMinuteCementVolume = "ALTER TABLE "
                    + "PilingProcessModel" + " ADD "
                    + "MinuteCementVolume" + " REAL";
            execSQL(ADD_COLUMNS_ProcessMinuteCementVolume);
        }
        boolean ProcessPressure = checkColumnExists2(mDatebase, "PilingProcessModel", "pressure");
        if (!ProcessPressure) {
            String ADD_COLUMNS_ProcessPressure = "ALTER TABLE "
                    + "PilingProcessModel" + " ADD "
                    + "pressure" + " REAL";
            execSQL(ADD_COLUMNS_ProcessPressure);
        }
        boolean ProcessWeigh = checkColumnExists2(mDatebase, "PilingProcessModel", "Weigh");
        if (!ProcessWeigh) {
            String ADD_COLUMNS_ProcessWeigh = "ALTER TABLE "
                    + "PilingProcessModel" + " ADD "
                    + "Weigh" + " REAL";
            execSQL(ADD_COLUMNS_ProcessWeigh);
        }
        boolean ProcessWaterCementRatio = checkColumnExists2(mDatebase, "PilingProcessModel", "WaterCementRatio");
        if (!ProcessWaterCementRatio) {
            String ADD_COLUMNS_ProcessWaterCementRatio = "ALTER TABLE "
                    + "PilingProcessModel" + " ADD "
                    + "WaterCementRatio" + " REAL";
            execSQL(ADD_COLUMNS_ProcessWaterCementRatio);
        }
        boolean ProcessDensity = checkColumnExists2(mDatebase, "PilingProcessModel", "density");
        if (!ProcessDensity) {
            String ADD_COLUMNS_ProcessDensity = "ALTER TABLE "
                    + "PilingProcessModel" + " ADD "
                    + "density" + " REAL";
            execSQL(ADD_COLUMNS_ProcessDensity);
        }
        boolean ProcessAxleNum = checkColumnExists2(mDatebase, "PilingProcessModel", "AxleNum");
        if (!ProcessAxleNum) {
            String ADD_COLUMNS_ProcessDensity = "ALTER TABLE "
                    + "PilingProcessModel" + " ADD "
                    + "AxleNum" + " TEXT";
            execSQL(ADD_COLUMNS_ProcessDensity);
        }

    }

    /**
     * Returns true when sqlite_master holds a row whose name equals tableName and whose stored sql
     * text contains columnName anywhere. It is a text search, not a read of the column list, so a
     * name found as part of a longer word in that text also yields true. Example: tableName
     * "ResultModel" and columnName "Weigh" give the pattern "%Weigh%". It is static and takes the
     * database as a parameter, so it reads only the handle it is given.
     */
    private static boolean checkColumnExists2(SQLiteDatabase db, String tableName, String columnName) {
        // Starts false and is set only after the query succeeds, so a failed query reads as column
        // missing and leads addSql to try the ALTER.
        boolean result = false;
        Cursor cursor = null;
        try {
            // 在表的建表语句中查找列名
            cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[]{tableName, "%" + columnName + "%"});
            // moveToFirst is true only when the cursor holds at least one row; a missing table or
            // a name absent from the stored text gives an empty cursor and so false.
            result = null != cursor && cursor.moveToFirst();
        } catch (Exception e) {
            // The exception is printed and not rethrown, so the caller sees only the false result.
            System.out.print("checkColumnExists2..." + e.getMessage());
        } finally {
            // Closing in finally releases the cursor on both the normal path and the exception
            // path; the null check covers a rawQuery that threw before a cursor was assigned.
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }
}
