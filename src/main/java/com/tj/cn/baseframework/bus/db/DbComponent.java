/*
 * Manages one SQLite file at path/file.db for a subclass that supplies its base tables, and passes
 * rows either to DbCallback hooks or to model objects built by reflection. openDatabase and
 * closeDatabase share a reference count: the first open creates the handle and runs
 * createBaseTable, and the close that brings the count back to zero closes it. The other
 * operations all use the shared mDatebase, and most of them return early through selfCheck when it
 * is null or closed. Write methods run inside one transaction that commits only when no exception
 * escapes the loop. The range-based writes walk the half-open index range [start, end) and ask the
 * callback for the data at each index. The annotation helpers turn classes marked with
 * DateBaseTable and DateBaseField into CREATE TABLE SQL, ContentValues and filled entities.
 */
package com.tj.cn.baseframework.bus.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.util.Pair;

import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.DateBaseField;
import com.tj.cn.commonutils.utils.dbhelper.DateBaseTable;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DbCallback;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public abstract class DbComponent {

    private static final String TAG = "DbComponent";

    /**
     * Only getKey reads this.
     */
    private String key;
    /**
     * Directory that holds the database. The constructor creates it, and openDatabase joins it
     * with file and a ".db" suffix, so path /a/b and file 12 open /a/b/12.db.
     */
    private String path;
    private String file;
    /**
     * Number of openDatabase calls not yet matched by closeDatabase. It decides when the handle is
     * really opened and closed, and both methods are synchronized so that increment and open
     * happen as one step.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    /**
     * Shared handle used by every operation. It stays null until the first openDatabase call,
     * which is why selfCheck and isOpen test for null.
     */
    public SQLiteDatabase mDatebase;

    /**
     * Conflict clauses in the same order as SQLiteDatabase's CONFLICT_ROLLBACK (1) through
     * CONFLICT_REPLACE (5). The PilePointModel insertAll indexes this array by strategy.ordinal(),
     * so the clause it gets depends on the position of the Strategy constant.
     */
    private static final String[] CONFLICT_VALUES =  new String[] {"", " OR ROLLBACK ", " OR ABORT ", " OR FAIL ", " OR IGNORE ", " OR REPLACE " };


    /**
     * Only prepares the directory and stores the location. No database is opened here, so
     * openDatabase must be called before any query or write. The result of mkdirs is ignored.
     */
    public DbComponent(String key,String path ,String file){
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        this.key = key;
        this.path = path;
        this.file = file;
   }

    /**
     * Returns null until openDatabase has run, and the handle may be closed after the last
     * closeDatabase.
     */
    public SQLiteDatabase getDb(){
        return mDatebase;
    }

    public String getKey() {
        return key;
    }

    /**
     * 建立基础表
     */
    public abstract void createBaseTable();

    /**
     * 打开数据库 path/file.db
     */
    public synchronized void openDatabase(){
        // Only the call that moves the counter from 0 to 1 opens the file and creates the base
        // tables. Later calls just add to the count and share the same handle.
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatebase = SQLiteDatabase.openOrCreateDatabase(path+"/"+file +".db",
                    null);
            createBaseTable();
       }
   }

    /**
     * 附加 数据库别名
     */
    public boolean attach(String attachDb,String Alias){
        // Returns true only when the database is open, no attached database already uses Alias,
        // and the ATTACH statement does not throw. An alias already in use or any exception gives
        // false.
        boolean isAttach = true;
        try {
            if(this.isOpen()){
                List<Pair<String,String>> beforeAttach = this.mDatebase.getAttachedDbs();
                for (Pair<String,String> pair : beforeAttach) {
                    if(pair.first.equals(Alias)) {
                        System.out.println("别名有被占用:需要解除数据库附加");
                        isAttach = false;
                    }
                }
                //数据库开始附加
                if(isAttach){
                    // The file path is bound as a parameter, but the alias is joined into the SQL
                    // text, because SQLite does not accept a bound parameter in the AS position.
                    this.mDatebase.execSQL("ATTACH DATABASE ? AS " +Alias, new Object[]{attachDb});
                    System.out.println("数据库附加成功");
                    List<Pair<String,String>> afterAttach = this.mDatebase.getAttachedDbs();
                    for (Pair<String,String> pair : afterAttach) {
                        System.out.println(pair.first+":"+pair.second);
                    }
                }
            } else {
                isAttach = false;
            }
        }catch (Exception ex){
            isAttach = false;
            System.out.println("attachDb:"+ex.getMessage());
        }
        return isAttach;
    }

    /**
     * 解除附加 数据库 别名
     */
    public boolean detach(String Alias){
        // The result tells whether Alias was found among the attached databases, and DETACH runs
        // only in that case. A closed database gives false.
        boolean isDetach = false;
        try {
            if(this.isOpen()){
                List<Pair<String,String>> beforeAttach = this.mDatebase.getAttachedDbs();
                for (Pair<String,String> pair : beforeAttach) {
                    if(pair.first.equals(Alias)) {
                        System.out.println("别名有被占用:正在进行数据库附加解除");
                        isDetach = true;
                    }
                }

                //数据库正在解除附加
                if(isDetach){
                    this.mDatebase.execSQL("DETACH  " +Alias);
                }
            }
        }catch (Exception ex){
            System.out.println("detach:"+ex.getMessage());
        }
        return isDetach;
    }

    /**
     * 获得数据库中以数字命名的表
     */
    public  List<String> tables(){
        // Stays null when the database has no tables or the query throws, so callers must handle a
        // null list as well as an empty one.
        List<String> rids =null;
        Cursor cursor=null;
        try {
            //返回一个游标
            cursor= mDatebase.rawQuery("select name from sqlite_master where type='table' and name is not 'android_metadata' order by name",
                    null);
            if (cursor.moveToFirst()) {
                int count = cursor.getCount();
                rids = new ArrayList<String>(count);
                // Keeps only names made of digits: "105" passes, while "t105" and "10a" are
                // dropped. This also filters out system tables such as sqlite_sequence.
                String regex = "^[0-9]*$";
                Pattern pattern = Pattern.compile(regex);
                do {
                    String table = cursor.getString(0);
                   boolean result = pattern.matcher(table).find();
                    if(result){//按照我们的规则只是存储数字为name 的表，不符合规则的直接抛弃
                        rids.add(table);
                    }
                } while (cursor.moveToNext());

            } else {
                System.out.println("tables:this database is empty");
            }
        } catch (Exception ex) {
            System.out.println("tables:"+ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rids;
    }

    /**
     * 建立表
     */
    public void createTable(SqlParam sqlParam) {
    }

    /**
     * 关闭数据库
     */
    public synchronized void closeDatabase(){
        // Closes the handle only when the count falls to zero. Until then, other holders keep
        // using the same open database.
        if (mOpenCounter.decrementAndGet() == 0) {
            mDatebase.close();
        }
    }

    public boolean isOpen(){
        return mDatebase!=null && mDatebase.isOpen();
    }

    /**
     * Closes the handle directly and leaves mOpenCounter unchanged, so it bypasses the shared
     * counting done by openDatabase and closeDatabase.
     */
    public void isClose(){
        if(mDatebase!=null && mDatebase.isOpen()){
            mDatebase.close();
        }
    }

    /**
     * If the database is not open it returns silently, and before and after are never called.
     */
    public void insert(SqlParam sqlParam, int start,int end,Strategy strategy,DbCallback callback){
        if(!selfCheck()){
            return;
        }
        callback.before();
        mDatebase.beginTransaction();
        try {
           // The argument checks run inside the transaction, so a bad range goes to
           // callback.error, then endTransaction rolls back, and after still runs.
           if(end < 0 ||start < 0){
                throw  new IllegalArgumentException("end and start must > 0");
            }

            if(end < start){
                throw  new IllegalArgumentException("end > start is needed");
            }

            // The range is half-open. With start=2 and end=5 the callback supplies rows for i = 2,
            // 3 and 4, and start == end inserts nothing but still commits an empty transaction.
            for (int i=start; i<end; i++) {
                long id = mDatebase.insertWithOnConflict(sqlParam.table(),
                        null, callback.insert(i),strategy.getType());
                // insertWithOnConflict returns -1 when the row was not inserted, for example when
                // an IGNORE conflict skips it. Each index therefore reports its own success or
                // failure without stopping the loop.
                callback.notifyMsg(id!=-1 ? true : false);
            }
            mDatebase.setTransactionSuccessful();
        } catch (Exception ex) {
            //出错时，需要进行回调
            callback.error(sqlParam.table()+" insert Exception:"+ex.getMessage());
        } finally {
            // Without setTransactionSuccessful, which is skipped on any exception, this rolls back
            // every row inserted so far. After that, callback.after always runs.
            mDatebase.endTransaction();
            callback.after();
        }
    }

    /**
     * Returns true only when at least one row matched and every callback.query call finished
     * without throwing. An empty result goes to queryEmpty and returns false.
     */
    public  boolean query(SqlParam sqlParam,DbCallback callback){
        if(!selfCheck()){
            return false;
        }
        callback.before();
        boolean result = false;
        Cursor cursor = null;
        try {
            //返回一个游标
            cursor = mDatebase.query(sqlParam.table(),
                    sqlParam.columns(),
                    sqlParam.selection(), //筛选的条件 比如 name=? or age=?
                    sqlParam.value(), //条件值
                    sqlParam.groupBy(),
                    sqlParam.having(), //运行分组后在过滤条件 比如　XJBH = ② group  XJBH having count（XJBH） > 1
                    sqlParam.orderBy(),
                    sqlParam.limit());

            // moveToFirst places the cursor on row 0, so the do-while hands each row to
            // callback.query, including the first, with the cursor already positioned.
            if (!cursor.moveToFirst()) {
                callback.queryEmpty(sqlParam.table()+" is Empty! ");
            }else{
                Log.e(TAG,"查询数据条目:"+cursor.getCount());
               long time = System.currentTimeMillis();
                do {
                    callback.query(cursor);
                } while (cursor.moveToNext());
                Log.e(TAG,"游标转换时间:"+(System.currentTimeMillis()-time));
                result = true;
            }
        }catch (Exception ex){
            callback.error(sqlParam.table()+"query Exception:"+ex.getMessage());
        }finally {
            if (cursor != null) {
                cursor.close();
            }
            callback.after();
        }
        return result;
    }

    /**
     * Each update uses the same selection and arguments from sqlParam, and callback.updateModel
     * supplies the new column values for each index.
     */
    public void update(SqlParam sqlParam,Strategy strategy ,int start,int end ,DbCallback callback){
        if(!selfCheck()) { return; }
        callback.before();
        mDatebase.beginTransaction();
        try {
            if(end < 0 ||start < 0){
                throw  new IllegalArgumentException("end and start must > 0");
            }

            if(end < start){
                throw  new IllegalArgumentException("end > start is needed");
            }

            // When start == end, exactly one update runs, and it always asks for updateModel(0),
            // not updateModel(start). For example, start=end=4 still requests index 0.
            if(end == start){
                int size = mDatebase.updateWithOnConflict(sqlParam.table(),
                        callback.updateModel(0),
                        sqlParam.selection(),
                        sqlParam.value(),
                        strategy.getType());
                callback.notifyMsg(size>0?true : false);
            }else{
                // The selection does not change with i, so every pass writes to the same matching
                // rows. With start=0 and end=3, the values from updateModel(2) are the ones left
                // in place.
                for (int i = start; i < end; i++) {
                    int size = mDatebase.updateWithOnConflict(sqlParam.table(),
                            callback.updateModel(i),
                            sqlParam.selection(),
                            sqlParam.value(),
                            strategy.getType());
                    callback.notifyMsg(size>0 ? true:false );
                }
            }

            mDatebase.setTransactionSuccessful();
        } catch (Exception ex) {
            callback.error(sqlParam.table()+"update Exception:"+ex.getMessage());
        } finally {
            mDatebase.endTransaction();
            callback.after();
        }
    }


    /**
     * 删除数据
     */
    public  void delete(SqlParam sqlParam,int start,int end,DbCallback callback){
        // The callback may be null here, and every use of it is guarded. before is never called,
        // although after is.
        if(!selfCheck()) { return; }
        mDatebase.beginTransaction();
        try {
            if(end < 0 ||start < 0){
                throw  new IllegalArgumentException("end and start must > 0");
            }

            if(end < start){
                throw  new IllegalArgumentException("end > start is needed");
            }

            // The same DELETE runs once for each index. callback.delete receives the index and
            // whether that pass removed any row.
            for (int i = start; i < end; i++) {
                int result = mDatebase.delete(sqlParam.table(), sqlParam.selection() , sqlParam.value());
                if (callback!=null) {
                    callback.notifyMsg(result>0 ? true : false);
                    callback.delete(result>0 ,i);
                }
            }
            mDatebase.setTransactionSuccessful();
        } catch (Exception ex) {
            if (callback!=null) {
                callback.error("insert Exception:"+ex.getMessage());
            }
        } finally {
            mDatebase.endTransaction();
            if (callback!=null) {
                callback.after();
            }
        }
    }

    /**
     * Bulk-inserts PilePointModel rows through one precompiled 26-column statement inside a single
     * transaction. There is no callback, so results and errors appear only in the log.
     */
    public void insertAll(SqlParam sqlParam,Strategy strategy ,List<PilePointModel> models){
        if(!selfCheck()) { return; }
        mDatebase.beginTransaction();

        try {
            long time = System.currentTimeMillis();

            StringBuffer sql_insert = new StringBuffer();
            // The column list and the 26 placeholders must stay in the same order as the bind
            // indexes below. Adding a column means changing all three together.
            sql_insert.append("INSERT "+CONFLICT_VALUES[strategy.ordinal()]+" INTO "+sqlParam.table() + "(UUID,PileName,DesignX,DesignY,DesignH,DesignLength,IsFinish,InfactX,InfactY,InfactH,PileDiameter,Material,Row,Sequence,SiteIntervalId,MileValue,DpLength,CpLength,IsFirst,OldUUID,CooileTop,TopHeight,SiteId,AreaId,PilingZoneName,Rid)");
            sql_insert.append(" VALUES( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

            SQLiteStatement statement = mDatebase.compileStatement(sql_insert.toString());

            for (int i=0; i < models.size(); i++) {
                // Each row is caught on its own, so a row whose binding or insert fails is logged
                // and skipped, and the remaining rows still commit.
                try {
                    final PilePointModel model =  models.get(i);
                    statement.clearBindings();
                    statement.bindString(1,model.getUUID());
                    statement.bindString(2,model.getPileName());
                    statement.bindDouble(3,model.getDesignX());
                    statement.bindDouble(4,model.getDesignY());
                    statement.bindDouble(5,model.getDesignH());
                    statement.bindDouble(6,model.getDesignLength());
                    statement.bindLong(7,model.getIsFinish());
                    statement.bindDouble(8,model.getInfactX());
                    statement.bindDouble(9,model.getInfactY());
                    statement.bindDouble(10,model.getInfactH());
                    statement.bindLong(11,model.getPileDiameter());
                    // bindString throws on null, so a missing material is stored as an empty
                    // string instead of making the row fail. A null in another String getter makes
                    // that row fail and be skipped.
                    statement.bindString(12,model.getMaterial()==null? "" : model.getMaterial());
                    statement.bindLong(13,model.getRow());
                    statement.bindLong(14,model.getSequence());
                    statement.bindString(15,model.getSiteIntervalId());
                    statement.bindDouble(16,model.getMileValue());
                    statement.bindDouble(17,model.getDpLength());
                    statement.bindDouble(18,model.getCpLength());
                    statement.bindLong(19,model.getIsFirst());

                    // A model with no OldUUID stores its own UUID in that column.
                    statement.bindString(20,model.getOldUUID()==null ? model.getUUID() : model.getOldUUID());
                    statement.bindDouble(21,model.getCooileTop());
                    statement.bindDouble(22,model.getTopHeight());
                    statement.bindString(23,model.getSiteId());
                    statement.bindString(24,model.getAreaId());
                    statement.bindString(25,model.getPilingZoneName());
                    statement.bindLong(26,model.getRid());

                    statement.executeInsert();
                }catch (Exception ex){
                    Log.e(TAG,""+ex.getMessage());
                }

            }
            // Closed only after the loop succeeds. An exception that escapes the loop skips this
            // close and goes straight to rollback.
            statement.close();

            Log.e(TAG,"插入耗时:"+(System.currentTimeMillis() -time));
            mDatebase.setTransactionSuccessful();
        } catch (Exception ex) {
            Log.e(TAG,""+ex.getMessage());
        } finally {
            mDatebase.endTransaction();
        }
    }

    /**
     * 使用预编译的方式去插入，复杂语句， sqlParam.columns() 决定插入的列，callback.insertAll 绑定每条数据，如果columns的为空则不能进行任何操作。
     */
    public void insertAll(SqlParam sqlParam,int start,int end,Strategy strategy,DbCallback callback){
        // The caller must keep columns in the same order that callback.insertAll binds them. Bind
        // index 1 is the first column.
        if(!selfCheck()) { return; }
        mDatebase.beginTransaction();
        try {
            if(end < 0 ||start < 0){
                throw  new IllegalArgumentException("end and start must > 0");
            }

            if(end < start){
                throw  new IllegalArgumentException("end > start is needed");
            }

            // A null statement means the database was closed or columns was null or empty. The
            // exception below is caught by the outer handler, logged, and the transaction rolls
            // back.
            SQLiteStatement statement =  bindInsertAllSql(sqlParam,strategy);
            if(statement==null){
                throw new IllegalArgumentException("SqlParam.column[] have exception,please check it!!!");
            }
            // Keeps the originally compiled statement so that it is the one closed, even if
            // callback.insertAll returns a different statement object.
            SQLiteStatement compiled = statement;

            for (int i=start; i < end; i++) {
                try {
                    statement.clearBindings();
                    // The callback binds the values for index i and returns the statement to
                    // execute. A failing row is logged and skipped, and the transaction continues.
                    statement = callback.insertAll(statement,i);
                    statement.executeInsert();
                }catch (Exception ex){
                    Log.e(TAG,""+ex.getMessage());
                }

            }
            compiled.close();
            mDatebase.setTransactionSuccessful();
        } catch (Exception ex) {
            Log.e(TAG,""+ex.getMessage());
        } finally {
            mDatebase.endTransaction();
        }
    }

    /**
     * Returns 0 when the database is closed or the query fails, so 0 does not always mean that no
     * rows matched.
     */
    public int queryCount(SqlParam sqlParam){
        int count = 0;
        try {
            if(!selfCheck()){ return count;}
            StringBuilder sql = new StringBuilder();
            sql.append("Select Count(*) From ").append(sqlParam.table());
            // The WHERE clause is added only when arguments are present. With selection "Row=?"
            // and value {"3"} the SQL becomes "Select Count(*) From T Where Row=?", but a
            // selection with null value is ignored and the whole table is counted.
            if(sqlParam.value()!=null){
                sql.append(" Where ").append(sqlParam.selection());
            }
            Cursor cursor = mDatebase.rawQuery(sql.toString(),sqlParam.value());
            while (cursor.moveToNext()){
                count = cursor.getInt(0);
            }
            cursor.close();
        }catch (Exception ex){
            Log.e(TAG,"queryCount:"+ex.getMessage());
        }
        return count;
    }

    /**SQLite 【插入操作】 预编译原生的insert sql
     *
     * @param sqlParam 需要有表明和 column[]
     * @param strategy 插入策略
     */
    private SQLiteStatement bindInsertAllSql(SqlParam sqlParam, Strategy strategy){

        // Returns null instead of a statement when the database is closed, so insertAll treats
        // that case the same as missing columns.
        if(!selfCheck()){ return null;}

        if(sqlParam.columns()==null || sqlParam.columns().length==0){
            return null;
        }
        StringBuilder sqlBuilder = new StringBuilder();
        // For columns {"A","B"} this builds " INSERT <value> INTO T (A,B)  VALUES( ?,?) ". That is
        // one placeholder per column, and the conflict text comes from strategy.getValue().
        sqlBuilder.append(" INSERT ").append(strategy.getValue()).append(" INTO ").append(sqlParam.table());
        for (int i = 0; i < sqlParam.columns().length; i++) {
            if (i == 0) {
                sqlBuilder.append(" (");
            }
            sqlBuilder.append(sqlParam.columns()[i]);
            if (i == sqlParam.columns().length - 1) {
                sqlBuilder.append(") ");
            } else {
                sqlBuilder.append(",");
            }
        }
        for (int i = 0; i < sqlParam.columns().length; i++) {
            if(i == 0){
                sqlBuilder.append(" VALUES( ");
            }
            sqlBuilder.append("?");
            if (i == sqlParam.columns().length - 1) {
                sqlBuilder.append(") ");
            } else {
                sqlBuilder.append(",");
            }
        }

        return mDatebase.compileStatement(sqlBuilder.toString());
    }

    /**
     *  SQLite 【查询操作】 执行原生的查询 sql
     * @param sql 语句
     * @param value 条件 可以为空
     */
    public void rawQuery(String sql, String[] value,DbCallback callback){

        // Unlike query(SqlParam), this calls neither before nor after, and the callback may be
        // null.
        if(!selfCheck()){ return; }

        Cursor cursor = null;
        try {
            cursor = mDatebase.rawQuery(sql, value);
            // If the cursor reports a count of -1, only queryEmpty is called. When zero rows
            // match, the count is 0, the loop does not run, and neither queryEmpty nor query is
            // called.
            if(cursor.getCount()== -1){
                if (callback!=null) {
                    callback.queryEmpty("rawQuery is Empty!");
                }
            }else {
                while (cursor.moveToNext()){
                    if (callback!=null) {
                        callback.query(cursor);
                    }
                }
            }
        } catch (Exception ex) {
            if (callback!=null) {
                callback.error("rawQuery Exception:"+ex.getMessage());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 执行原生的sql,事务插入
     */
    public void execSQL(String sql){
        // Runs the SQL inside a transaction. A failure is only logged and then rolled back, so the
        // caller cannot tell whether it succeeded.
        if(!selfCheck()){ return; }
        mDatebase.beginTransaction();
        try {
                mDatebase.execSQL(sql);
            mDatebase.setTransactionSuccessful();

        } catch (Exception ex) {
            Log.e(TAG,""+ex.getMessage());
        }finally {
            mDatebase.endTransaction();
        }
    }

    /**
     * 查询数据库是否有问题
     */
    private boolean selfCheck() {
        // True only for a non-null handle that is still open. Most public operations check this
        // first and return their default result otherwise.
        if(mDatebase==null || !mDatebase.isOpen()){
            return false;
        }
        return true;
    }

    /**
     * 执行原生的sql，以 DatabaseModel 子类还原model
     */
    public <T> List<T> query(String sql, String[] value,Class<T> classz){
        // Returns null for a closed database or a cursor count of -1. Otherwise it returns a list
        // that is empty unless rows match and classz qualifies.
        if(!selfCheck()){ return null; }

        List<T> models = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = mDatebase.rawQuery(sql, value);
            if(cursor.getCount()== -1){
                return null;
            }else {
                //没有注解，只能通过反射创建实例
                try {
                    // Only classes whose direct superclass is DatabaseModel are filled. A
                    // grandchild class gets an empty list. newInstance needs an accessible
                    // no-argument constructor. If a row fails partway, the rows already added are
                    // kept.
                    boolean isLocal = classz.getSuperclass().equals(DatabaseModel.class);
                    if(isLocal){
                        while (cursor.moveToNext()){
                            DatabaseModel model = (DatabaseModel) classz.newInstance();
                            model.fromDdCursor(cursor);
                            models.add((T) model);
                        }
                    }
                }catch (Exception e){
                    Log.e(TAG,"Sql Query Exception 1:"+e.getMessage());
                }
            }
        } catch (Exception ex) {
            Log.e(TAG,"query Exception:"+ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return models;
    }

    /**
     * @param table 表名
     * @param selection 筛选条件
     * @param value 条件值
     * @param groupBy 表字段组
     * @param having 过滤
     * @param orderBy 排序
     */
    public <T> List<T> query(String table, String selection, String[] value, String groupBy, String having, String orderBy,Class<T> classz) {
        // This overload skips selfCheck. A null or closed handle throws inside the try block, is
        // logged, and returns an empty list. Passing null as the columns argument selects every
        // column.
        List<T> models = new ArrayList<T>();
        Cursor cursor = null;
        //返回一个游标
        try {
            cursor = mDatebase.query(table,
                    null,
                    selection, //筛选的条件 比如 name=? or age=?
                    value, //条件值
                    groupBy,
                    having, //运行分组后在过滤条件 比如　XJBH = ② group  XJBH having count（XJBH） > 1
                    orderBy);
            if(cursor.getCount()== -1){
                return null;
            }else {
                //没有注解，只能通过反射创建实例
                try {
                    boolean isLocal = classz.getSuperclass().equals(DatabaseModel.class);
                    if(isLocal){
                        while (cursor.moveToNext()){
                            DatabaseModel model = (DatabaseModel) classz.newInstance();
                            model.fromDdCursor(cursor);
                            models.add((T) model);
                        }
                    }
                }catch (Exception e){
                    Log.e(TAG,"Sql Query Exception 2:"+e.getMessage());
                }
            }

        } catch (Exception ex) {
            Log.e(TAG,"query Exception:"+ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return models;
    }

    /**
     * @param table 表名
     * @param selection 筛选条件
     * @param value 条件值
     * @param groupBy 表字段组
     * @param having 过滤
     * @param orderBy 排序
     * @param limit 限制返回的数量
     */
    public <T> List<T> query(String table, String selection, String[] value, String groupBy, String having, String orderBy, String limit,Class<T> classz) {
        // Same as the previous overload plus an SQLite LIMIT string. For example, "10" returns at
        // most ten rows, and "20,10" skips twenty rows and returns the next ten.
        List<T> models = new ArrayList<T>();
        Cursor cursor = null;
        try {
            //返回一个游标
            cursor = mDatebase.query(table,
                    null,
                    selection, //筛选的条件 比如 name=? or age=?
                    value, //条件值
                    groupBy,
                    having, //运行分组后在过滤条件 比如　XJBH = ② group  XJBH having count（XJBH） > 1
                    orderBy,
                    limit); //从哪开始 取多少位

            if(cursor.getCount()== -1){
                return null;
            }else {
                //没有注解，只能通过反射创建实例
                try {
                    boolean isLocal = classz.getSuperclass().equals(DatabaseModel.class);
                    if(isLocal){
                        while (cursor.moveToNext()){
                            DatabaseModel model = (DatabaseModel) classz.newInstance();
                            model.fromDdCursor(cursor);
                            models.add((T) model);
                        }
                    }
                }catch (Exception e){
                    Log.e(TAG,"Sql Query Exception 3:"+e.getMessage());
                }
            }
        } catch (Exception ex) {
            Log.e(TAG,"query Exception:"+ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return models;
    }

    /**
     * 执行原生的sql,可以不包含 DateBaseTable DateBaseField 注解
     */
    public <T> List<T> rawQuery(String sql, String[] value,Class<T> classz){

        // Has no selfCheck, so a closed or null handle leads to a logged exception and an empty
        // list instead of null. Only a cursor count of -1 returns null.
        List<T> models = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = mDatebase.rawQuery(sql, value);
            if(cursor.getCount()== -1){
                return null;
            }else {
            //没有注解，只能通过反射创建实例
                    try {
                        boolean isLocal = classz.getSuperclass().equals(DatabaseModel.class);
                        if(isLocal){
                            while (cursor.moveToNext()){
                                DatabaseModel model = (DatabaseModel) classz.newInstance();
                                model.fromDdCursor(cursor);
                                models.add((T) model);
                            }
                        }
                    }catch (Exception e){
                        Log.e(TAG,"Sql Query Exception 4:"+e.getMessage());
                    }
                }

        } catch (Exception ex) {
            Log.e(TAG,"rawQuery Exception:"+ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return models;
    }

    /**
     * 从当前类中取出使用标记 table
     */
    private <T> DateBaseTable getTableName4Reflect(Class<T> classz) {
        // Returns null when classz has no DateBaseTable annotation, and both callers treat that as
        // an IllegalStateException.
        return classz.getAnnotation(DateBaseTable.class);
    }

    /**
     * 从当前类中取出使用标记 filed
     */
    private DateBaseField getDataFile4Reflect(Field field) {
        return field.getAnnotation(DateBaseField.class);
    }

    /**
     * 从当前类中取出所有的 DateBaseFile 注释的值
     */
    private <T> HashMap<String, Field> getTableField4Reflect(Class<T> classz) {
        // Only fields declared on classz itself are scanned, not inherited ones. If two fields
        // share one fieldName, the later one replaces the earlier in the map. HashMap iteration
        // order is unspecified, so callers must not rely on column order.
        HashMap<String, Field> resultMap = new HashMap();
        Field[] fields = classz.getDeclaredFields();
        for (Field field : fields) {
            DateBaseField DateBaseField = getDataFile4Reflect(field);
            if (DateBaseField != null) {
                resultMap.put(DateBaseField.fieldName(), field);
            }
        }
        return resultMap;
    }

    // 使用反射从游标读取字段
    public <T> T fromDdCursor4Reflect(Cursor cur,Class<T> clz) {
        // Returns null only if the instance cannot be created. A failure while filling fields is
        // logged, and the partly filled entity is still returned.
        T entity = null;
        try {
            entity = clz.newInstance();
            HashMap<String, Field> map = getTableField4Reflect(clz);
            if (!map.isEmpty()) {
                for (Map.Entry<String, Field> field : map.entrySet()) {
                    String fieldName = field.getKey();
                    Field value = field.getValue();
                    // getColumnIndex returns -1 for a column missing from the query. The getter
                    // that follows then throws, and the fields left unfilled keep their default
                    // values.
                    int columnIndex = cur.getColumnIndex(fieldName);
                    value.setAccessible(true);
                    if (value.getType() == String.class) {
                        value.set(entity, cur.getString(columnIndex));
                    } else if (value.getType() == Byte.class || value.getType() == byte.class) {
                        value.set(entity, (byte) cur.getInt(columnIndex));
                    } else if (value.getType() == Float.class || value.getType() == float.class) {
                        value.set(entity, cur.getFloat(columnIndex));
                    } else if (value.getType() == Long.class || value.getType() == long.class) {
                        value.set(entity, cur.getLong(columnIndex));
                    } else if (value.getType() == Double.class || value.getType() == double.class) {
                        value.set(entity, cur.getDouble(columnIndex));
                    } else if (value.getType() == Short.class || value.getType() == short.class) {
                        value.set(entity, cur.getShort(columnIndex));
                    } else if (value.getType() == Boolean.class || value.getType() == boolean.class) {
                        value.set(entity, cur.getInt(columnIndex) != 0);
                    } else if (value.getType() == Integer.class || value.getType() == int.class) {
                        value.set(entity, cur.getInt(columnIndex));
                    } else if (value.getType() == Byte[].class || value.getType() == byte[].class) {
                        value.set(entity, cur.getBlob(columnIndex));
                    }
                }
            }
        }catch (Exception ex){
            Log.e(TAG,""+ex.getMessage());
        }
        return entity;
    }

    /**
     * 使用反射生成 ContentValues
     */
    public <T> ContentValues getContentValues4Reflect(T entity) {
        // Returns null when the class has no DateBaseTable annotation or no DateBaseField fields.
        // A failure partway through the loop returns the values collected so far.
        ContentValues values = null;
        try {
            DateBaseTable DateBaseTable = getTableName4Reflect(entity.getClass());
            if (DateBaseTable == null) {
                throw new IllegalStateException("this model is not table");
            }
            HashMap<String, Field> map = getTableField4Reflect(entity.getClass());
            if (map.isEmpty()) {
                throw new IllegalStateException("table no fields");
            }
            values = new ContentValues();
            for (Map.Entry<String, Field> field : map.entrySet()) {
                String fieldName = field.getKey();
                Field value = field.getValue();
                value.setAccessible(true);
                if (value.getType() == String.class) {
                    // Field.get boxes primitive fields, so each cast matches the wrapper type
                    // tested in its branch. Fields of any other type are left out of the
                    // ContentValues.
                    values.put(fieldName, (String) value.get(entity));
                } else if (value.getType() == Byte.class || value.getType() == byte.class) {
                    values.put(fieldName, (Byte) value.get(entity));
                } else if (value.getType() == Float.class || value.getType() == float.class) {
                    values.put(fieldName, (Float) value.get(entity));
                } else if (value.getType() == Long.class || value.getType() == long.class) {
                    values.put(fieldName, (Long) value.get(entity));
                } else if (value.getType() == Double.class || value.getType() == double.class) {
                    values.put(fieldName, (Double) value.get(entity));
                } else if (value.getType() == Short.class || value.getType() == short.class) {
                    values.put(fieldName, (Short) value.get(entity));
                } else if (value.getType() == Boolean.class || value.getType() == boolean.class) {
                    values.put(fieldName, (Boolean) value.get(entity));
                } else if (value.getType() == Integer.class || value.getType() == int.class) {
                    values.put(fieldName, (Integer) value.get(entity));
                } else if (value.getType() == Byte[].class || value.getType() == byte[].class) {
                    values.put(fieldName, (byte[]) value.get(entity));
                }
            }
        } catch (Exception ex) {
            Log.e(TAG,"createTable:"+ex.getMessage());
        }
        return values;
    }

    /**
     * 使用反射创建table
     */
    public <T> String createTable4Reflect(Class<T> classz) {
        // Only builds the SQL and does not run it. Callers pass the result to execSQL or similar,
        // and null comes back when the class is not annotated or has no annotated fields.
        try {
            DateBaseTable DateBaseTable = getTableName4Reflect(classz);
            if (DateBaseTable == null) {
                throw new IllegalStateException("this model is not table");
            }
            StringBuilder builder = new StringBuilder();
            Field[] fields = classz.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                DateBaseField columnAnnotation = field.getAnnotation(DateBaseField.class);
                if (columnAnnotation != null) {
                    // Every column is prefixed with a comma because the fixed Id column always
                    // comes first. This means no column needs special handling for a trailing
                    // comma.
                    builder.append(",");
                    builder.append("[")
                            .append(columnAnnotation.fieldName())
                            .append("] ")
                            .append(columnAnnotation.fieldType());
                }
            }
            String columnSql = builder.toString();
            if (columnSql.equals("")) {
                throw new IllegalStateException("table no fields");
            }

            StringBuilder sql = new StringBuilder();
            String tableName = DateBaseTable.tableName();
            sql.append("CREATE TABLE IF NOT EXISTS ")
                    .append("[")
                    .append(tableName)
                    .append("] ");
            // For a table "P" with fields A TEXT and B REAL, the result is "CREATE TABLE IF NOT
            // EXISTS [P] ([Id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[A] TEXT,[B] REAL)". The
            // square brackets quote the names.
            sql.append("([Id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL")
                    .append(columnSql)
                    .append(")");
            return sql.toString();
        } catch (Exception ex) {
            Log.e(TAG,"createTable:"+ex.getMessage());
        }
        return null;
    }

}
