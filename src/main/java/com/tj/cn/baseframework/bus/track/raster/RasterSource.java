/*
 * Keeps a rasterized pass-count grid of tracked ground in an SQLite database, with one table per
 * square block and one row per raster cell. addRegon scans each quadrilateral into raster points
 * and bumps each cell's pass count in the in-memory cache allCache. Each touched cell also goes
 * into one of two write queues, picked by queueBkSign. A background CacheDataThread flushes the
 * filling queue about once a second through insertSql, which flips the flag so new writes go to
 * the other queue. Around the working position, a 3x3 neighbourhood of blocks is kept in two
 * arrays that swap after each reload, and mlockdb serializes grid edits, queue swaps and reloads.
 */
package com.tj.cn.baseframework.bus.track.raster;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Point;
import android.util.Log;

import com.tj.cn.baseframework.bus.db.RasterDbComponent;
import com.tj.cn.baseframework.bus.track.RegonData;
import com.tj.cn.commonutils.track.base.base.CADLineData;
import com.tj.cn.commonutils.track.base.base.IFieldHelper;
import com.tj.cn.commonutils.track.base.module.Quadrilateral;
import com.tj.cn.commonutils.track.base.scan.ScanManager;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RasterSource {

    /**
     * Every block loaded or created so far, keyed by its packed block id; addRegon reads and edits
     * cells here, and stop clears it.
     */
    private RasterCacheQueue allCache = new RasterCacheQueue();

    private final String INSERT_SQL = "INSERT OR REPLACE INTO [%d] VALUES (%d,%d,%d,%f)";

    //数据库表创建语句
    private final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS  [%s] ([Row] Integer,[Col] Integer,[PassCount] Integer %s,UNIQUE(Row, Col));";

    private final String RETRIEVE_SQL = "SELECT Row,Col,PassCount %s FROM [%s] ";

    private final String RETRIEVE_ALL = "SELECT * FROM [%s] ";

    private Object mlockdb = new Object();

    private static String TAG = "RasterSource";

    /**
     * Block size in coordinate units; raster points are the coordinates times 10, so one block
     * spans 200 by 200 raster cells.
     */
    private int R_LEN = 20;

    private IFieldHelper _fieldHelperd;

    private SQLiteDatabase _datadb;
    private String key;
    /**
     * Packed id of the block at the centre of the current 3x3 neighbourhood; loadData sets it, and
     * asynLoadData sets it as soon as the load is queued.
     */
    private long _centerRid = 0;
    private final int R_LINECOUNT = 3;

    private ArrayList<CADLineData> lsCad = new ArrayList<CADLineData>();
    private String attrfield = "";

    /**
     * Two buffers for the 3x3 neighbourhood: loadAllData fills whichever one is not current, then
     * swaps, so readers of curRegonDataArray never see a half-filled array.
     */
    private RasterData[] _RegonDataArray1 = new RasterData[R_LINECOUNT * R_LINECOUNT];
    private RasterData[] _RegonDataArray2 = new RasterData[R_LINECOUNT * R_LINECOUNT];

    private RasterData[] curRegonDataArray = _RegonDataArray1;
    /**
     * 0 while _RegonDataArray1 is current and 1 while _RegonDataArray2 is; loadAllData reads it to
     * choose the spare buffer.
     */
    private Integer curindex = 0;

    /**
     * Gates addRegon and keeps the flush loop running; set by both constructors and cleared by
     * stop.
     */
    private boolean isCache = false;

    private RasterCacheQueue dataQueue = new RasterCacheQueue();
    private RasterCacheQueue dataQueueBk = new RasterCacheQueue();


    /**
     * False sends addRegon writes to dataQueue, true sends them to dataQueueBk; insertSql flips it
     * under mlockdb before writing out a queue.
     */
    private AtomicBoolean queueBkSign = new AtomicBoolean(false);

    private ExecutorService executor;

    public ArrayList<CADLineData> getCadData() {
        return lsCad;
    }

    public String getKey() {
        return key;
    }

    /**
     * Takes the database and key from the component, then starts the flush loop on a pool of 10
     * threads that later also runs asynLoadData jobs.
     */
    public RasterSource(RasterDbComponent component, String field) {
        _datadb = component.getDb();
        key = component.getKey();
        attrfield = field;
        isCache = true;
        Runnable cacheThread = new CacheDataThread();
        executor = Executors.newFixedThreadPool(10);
        executor.submit(cacheThread);
    }

    /**
     * Opens or creates dic/beatid.db. If that throws, isCache stays false and the flush loop is
     * never submitted, so addRegon does nothing for this instance.
     */
    public RasterSource(String dic, String beatid, String field) {
        try {
            key = beatid;
            executor = Executors.newFixedThreadPool(10);
            _datadb = SQLiteDatabase.openOrCreateDatabase(dic + "/" + beatid + ".db", null);
            attrfield = field;
            isCache = true;
            Runnable cacheThread = new CacheDataThread();
            executor.submit(cacheThread);
        } catch (Exception ex) {
            LogToFile.e(TAG, "RasterSource：" + ex.getMessage());
        }
    }

    public void setFieldHelper(IFieldHelper fieldhelper) {
        _fieldHelperd = fieldhelper;
    }

    /**
     * Reads the whole file as ISO-8859-1, which maps each byte to one char. A missing file gives
     * an empty string, and a read failure is only printed, leaving zero bytes in the buffer.
     */
    private String readToString(String filePath) {
        String encoding = "ISO-8859-1";
        File file = new File(filePath);
        if (!file.exists()) return "";
        Long filelength = file.length();
        byte[] filecontent = new byte[filelength.intValue()];
        try {
            FileInputStream in = new FileInputStream(file);
            in.read(filecontent);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return new String(filecontent, encoding);
        } catch (UnsupportedEncodingException e) {
            System.err.println("The OS does not support " + encoding);
            e.printStackTrace();
            return null;
        }
    }

    public long getCenterRid() {
        return _centerRid;
    }

    public RegonData[] getRegonDataArray() {
        return null;
    }

    public RasterData[] getRasterDataArray() {
        return curRegonDataArray;
    }

    public RasterCacheQueue getCache() {
        return allCache;
    }

    public boolean isOpne() {
        if (_datadb == null) {
            return false;
        }
        return _datadb.isOpen();
    }

    /**
     * shutdown lets running tasks finish, and the flush loop ends only once isCache is false, so
     * stop should come before close.
     */
    public void close() {
        executor.shutdown();
        if (_datadb == null) {
            return;
        }
        if (_datadb.isOpen()) {
            _datadb.close();
        }
    }

    /**
     * Linear search of the 9-slot neighbourhood by block id, skipping empty slots.
     */
    private RasterData findMaprid(RasterData[] lst, long rid) {
        for (int i = 0; i < lst.length; i++) {
            if (lst[i] == null) {
                continue;
            }
            if (lst[i].rid == rid) {
                return lst[i];
            }
        }
        return null;
    }

    /**
     * Only the current 3x3 neighbourhood is checked, not allCache, so a point outside it causes
     * addRegon to recenter.
     */
    private boolean isContain(double lon, double lat) {
        long rid = combineInt2Long((int) lon / R_LEN, (int) lat / R_LEN);
        RasterData r = findMaprid(curRegonDataArray, rid);
        if (r != null) {
            return true;
        }
        return false;
    }

    /**
     * Everything runs under mlockdb, so a grid reload or a queue swap cannot interleave with a
     * cell update.
     */
    public void addRegon(double lon, double lat, Quadrilateral re) {
        synchronized (mlockdb) {
            try {
                if (!isCache) {
                    return;
                }
                if (!isContain(lon, lat)) {
                    loadData(lon, lat);
                }
                // Tells the field helper which quadrilateral is current, so its attribute fields
                // match the cells written next.
                _fieldHelperd.setCurField(re);
                // Corners are scaled by 10 and truncated to whole raster cells, e.g. (41.57,
                // 23.09) becomes (415, 230).
                Point p1 = new Point((int) (re.pt1.getX() * 10), (int) (re.pt1.getY() * 10));
                Point p2 = new Point((int) (re.pt2.getX() * 10), (int) (re.pt2.getY() * 10));
                Point p3 = new Point((int) (re.pt3.getX() * 10), (int) (re.pt3.getY() * 10));
                Point p4 = new Point((int) (re.pt4.getX() * 10), (int) (re.pt4.getY() * 10));
                List<Point> result = ScanManager.scanRaster(new Point[]{p1, p2, p3, p4});


                for (Point pr : result) {
                    // For the point (415, 230) the block is x = 415/200 = 2 and y = 230/200 = 1,
                    // packed as 0x0000000200000001.
                    long rid = combineInt2Long(pr.x / (R_LEN * 10), pr.y / (R_LEN * 10));
                    RasterData rd = allCache.getDataQueue().get(rid);
                    // A block seen for the first time gets its table created and any stored rows
                    // read at once on this thread; LoadingDataBlock also adds it to allCache.
                    if (null == rd) {
                        _datadb.execSQL(String.format(CREATE_TABLE, rid, attrfield));
                        rd = new RasterData(rid);

                        LoadingDataBlock lodb = new LoadingDataBlock(null, rd);
                        lodb.run();

                    }

                    // Unpacks the block id: the high 32 bits hold x, and casting to int keeps only
                    // the low 32 bits, which hold y.
                    int x = (int) (rid >>> 32);
                    int y = (int) (rid & 0x00000000FFFFFFFF);

                    int startx = x * R_LEN * 10;
                    // starty is the block's top edge. For block (2, 1), startx = 400 and starty =
                    // (20 + 20) * 10 = 400, so point (415, 230) falls at row 400 - 230 = 170 and
                    // column 415 - 400 = 15.
                    int starty = (y * R_LEN + R_LEN) * 10;
                    //行列号定位,行号从区域上边界向下计,列号从左边界向右计
                    int rasterRow = starty - pr.y;
                    int rasterCol = pr.x - startx;

                    Raster raster = rd.getHashRaster(rasterRow, rasterCol);

                    // A new cell starts at pass count 1. The row map is created on demand before
                    // the cell is added, because rasters is keyed first by row, then by column.
                    if (raster == null) {
                        raster = new Raster(rasterRow, rasterCol);
                        raster.passCount++;
                        raster.curAttrfield = re.curAttrfield;
                        raster.attrfield = re.attrfield;
                        ConcurrentHashMap<Integer, Raster> rasters = rd.rasters.get(rasterRow);
                        if (rasters == null) {
                            rd.rasters.put(rasterRow, new ConcurrentHashMap<Integer, Raster>());
                        }
                        rd.rasters.get(rasterRow).put(rasterCol, raster);
                    } else {
                        raster.passCount++;
                        raster.curAttrfield = re.curAttrfield;
                        raster.attrfield = re.attrfield;
                    }
                    // The cell object, not a copy, is queued, so later passes before the flush are
                    // seen by the writer too.
                    if (queueBkSign.get()) {
                        dataQueueBk.put(rid, raster);
                    } else {
                        dataQueue.put(rid, raster);
                    }
                }
                result.clear();
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }
        }
    }

    /**
     * Writes every cell of the given queue in one transaction, then empties the queue.
     */
    private void insertSql(RasterCacheQueue queue) {
        try {
            int countInsert = 0;
            long start = System.currentTimeMillis();
            synchronized (mlockdb) {
                // The flag is flipped first, so addRegon starts filling the other queue while this
                // one is written outside the lock.
                queueBkSign.set(!queueBkSign.get());
            }
            _datadb.beginTransaction();
            for (RasterData rasterCache : queue.getDataQueue().values()) {
                // Statements are compiled per block because each block is its own table; the field
                // helper's column text follows PassCount, and its value is the fourth parameter.
                String INSERT_SQL = "INSERT OR REPLACE INTO [" + rasterCache.rid + "]" + " (Row,Col,PassCount" + _fieldHelperd.getFieldName() + ") VALUES( ?, ?, ?, ?)";
                SQLiteStatement statement = _datadb.compileStatement(INSERT_SQL);
                for (ConcurrentHashMap<Integer, Raster> rasters : rasterCache.rasters.values()) {
                    if (rasters.size() == 0) {
                        continue;
                    }
                    for (Raster raster : rasters.values()) {
                        statement.clearBindings();
                        statement.bindLong(1, raster.getRow());
                        statement.bindLong(2, raster.getCol());
                        statement.bindLong(3, raster.getPassCount());
                        // The attribute value is cast to Float before binding, so a value of any
                        // other type throws and aborts the whole flush.
                        statement.bindDouble(4, (Float) raster.getCurAttrfield());
                        statement.executeInsert();
                        countInsert++;
                    }
                }
                statement.close();
            }

            // On success the queue is emptied before the commit is marked. If anything throws,
            // endTransaction rolls back and the queue keeps its cells, but the flag has already
            // flipped.
            queue.reset();
            _datadb.setTransactionSuccessful();
            Log.d(TAG, "数据写入数量:" + countInsert + " 写入时间:" + (System.currentTimeMillis() - start));
        } catch (Exception ex) {
            Log.e(TAG, "insertSql fun:" + ex.getMessage());
        } finally {
            _datadb.endTransaction();
        }
    }

    /**
     * Rebuilds the 3x3 block neighbourhood around block (x, y) in the spare buffer. It reuses
     * cached blocks unless bForceLoadData is set, loads the rest synchronously, then swaps
     * buffers.
     */
    private void loadAllData(boolean bForceLoadData, int x, int y) {
        synchronized (mlockdb) {
            RasterData[] tmpRGridMapMap;
            if (curindex == 0) {
                tmpRGridMapMap = _RegonDataArray2;
            } else {
                tmpRGridMapMap = _RegonDataArray1;
            }
            int index = 0;
            long[] listrid = new long[R_LINECOUNT * R_LINECOUNT];
            // With R_LINECOUNT 3 the loops run i, j over 0..1 and fill all 9 slots in order:
            // centre, (x, y-1), (x, y+1), (x-1, y), (x+1, y), then the four corners.
            for (int i = 0; i <= R_LINECOUNT / 2; i++) {
                for (int j = 0; j <= R_LINECOUNT / 2; j++) {
                    if (i == 0 && j == i) {
                        listrid[index++] = combineInt2Long(x - i, y - j);
                    } else if (i == 0 && j != i) {
                        listrid[index++] = combineInt2Long(x, y - j);
                        listrid[index++] = combineInt2Long(x, y + j);
                    } else if (j == 0 && j != i) {
                        listrid[index++] = combineInt2Long(x - i, y);
                        listrid[index++] = combineInt2Long(x + i, y);
                    } else {
                        listrid[index++] = combineInt2Long(x - i, y - j);
                        listrid[index++] = combineInt2Long(x + i, y - j);
                        listrid[index++] = combineInt2Long(x - i, y + j);
                        listrid[index++] = combineInt2Long(x + i, y + j);
                    }
                }
            }

            ArrayList<RasterData> rdlist = new ArrayList<>();
            // Cached blocks are reused as they are; only the missing ones go to LoadingData, which
            // also creates their tables and puts them into allCache.
            if (bForceLoadData == false) {
                for (int i = 0; i < listrid.length; i++) {
                    RasterData mrid = allCache.getDataQueue().get(listrid[i]);
                    if (mrid != null) {
                        tmpRGridMapMap[i] = mrid;
                    } else {
                        RasterData rd = new RasterData();
                        rd.rid = listrid[i];
                        rdlist.add(rd);
                        tmpRGridMapMap[i] = rd;
                    }
                }
            } else {
                // A forced reload wipes both buffers and rereads every block from the database,
                // replacing the allCache entries.
                for (int i = 0; i < listrid.length; i++) {
                    _RegonDataArray1[i] = null;
                    _RegonDataArray2[i] = null;
                    RasterData rd = new RasterData();
                    rd.rid = listrid[i];
                    tmpRGridMapMap[i] = rd;
                    rdlist.add(rd);
                }
            }
            if (rdlist.size() > 0) {
                LoadingData loadingData = new LoadingData(rdlist);
                loadingData.run();
            }

            // The swap happens only after the loads, so curRegonDataArray always points at a fully
            // populated array.
            curindex = curindex == 0 ? 1 : 0;
            curRegonDataArray = tmpRGridMapMap;
        }
    }

    /**
     * Decodes the packed id and queues a non-forced reload on the pool. _centerRid is updated
     * before that job has run.
     */
    public void asynLoadData(long rid) {
        int y = (int) (rid & 0x00000000FFFFFFFF);
        int x = (int) (rid >>> 32);
        LoadAllDataThread t = new LoadAllDataThread(x, y);
        executor.submit(t);
        _centerRid = rid;
    }

    /**
     * Runs each block load on the calling thread, counting the latch down once per block, so the
     * latch must start at needLoad.size() for an await to return.
     */
    public void blockLoadAllData(List<RasterData> needLoad, final CountDownLatch signal) {
        for (RasterData rasterData : needLoad) {
            blockLoadData(rasterData, signal);
        }
    }

    public void blockLoadData(RasterData needLoad, final CountDownLatch signal) {
        LoadingDataBlock ld = new LoadingDataBlock(signal, needLoad);
        ld.run();
    }

    /**
     * Lists the block tables, i.e. the names made only of digits with an optional leading minus.
     * It returns null when the database has no tables or the query fails.
     */
    public List<String> tables() {
        List<String> allRid = null;
        Cursor cursor = null;
        try {
            cursor = _datadb.rawQuery("select name from sqlite_master where type='table' and name is not 'android_metadata' order by name", null);
            if (cursor.moveToFirst()) {
                int count = cursor.getCount();
                allRid = new ArrayList<String>(count);
                String pattern = "^(-)?[0-9]*$";
                Pattern rp = Pattern.compile(pattern);
                do {
                    String tableName = cursor.getString(0);
                    Matcher m = rp.matcher(tableName);
                    boolean b = m.find();
                    if (b) {
                        allRid.add(tableName);
                    }
                } while (cursor.moveToNext());
            } else {
                System.out.println("tables:" + "this database is empty");
            }
        } catch (Exception ex) {
            System.out.println("tables:" + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return allRid;
    }

    /**
     * Loads one block's rows into a fresh row-to-column map and publishes it in allCache. An empty
     * table still publishes the block with no cells.
     */
    class LoadingDataBlock implements Runnable {
        private final CountDownLatch signal;
        private RasterData rd;

        private LoadingDataBlock(final CountDownLatch signal, RasterData needLoad) {
            this.rd = needLoad;
            this.signal = signal;
        }

        @Override
        public void run() {
            try {
                long startTime = System.currentTimeMillis();
                // The field helper's column text fills the first %s and the block id the second,
                // so this table's select matches the insert column list used by insertSql.
                String strSQL = String.format(RETRIEVE_SQL, _fieldHelperd.getFieldName(), rd.rid);
                Cursor cur = _datadb.rawQuery(strSQL, null);
                if (!cur.moveToFirst()) {
                    allCache.getDataQueue().put(rd.rid, rd);
                    cur.close();
                    return;
                }
                try {
                    ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Raster>> tempHash = new ConcurrentHashMap<>();
                    int rasterCount = 0;
                    long start = System.currentTimeMillis();
                    do {
                        Raster raster = new Raster();
                        raster.fromDdCursor(cur, _fieldHelperd);
                        ConcurrentHashMap<Integer, Raster> rasters = tempHash.get(raster.row);
                        if (rasters == null) {
                            tempHash.put(raster.row, new ConcurrentHashMap<Integer, Raster>());
                        }
                        tempHash.get(raster.row).put(raster.col, raster);
                        rasterCount++;
                    } while (cur.moveToNext());

                    Log.d(TAG, "区域信息查询结束--区域ID: " + rd.rid + " 总栅格数:" + rasterCount + " 读取时间:" + (System.currentTimeMillis() - start));
                    // The map is built apart from rd and assigned in one step, so rd never shows a
                    // partial set of cells.
                    rd.rasters = tempHash;
                    allCache.getDataQueue().put(rd.rid, rd);
                } catch (Exception e) {
                    Log.e(TAG, "查询出错：" + e.getMessage());
                } finally {
                    cur.close();
                }
                Log.d(TAG, "区域信息查询结束: " + (System.currentTimeMillis() - startTime));
            } catch (Exception ex) {
                Log.e(TAG, "LoadingData:" + ex.getMessage());
            } finally {
                // The latch is counted down in finally, so a waiter is released even when the
                // query fails.
                if (signal != null) {
                    signal.countDown();
                }
            }
        }
    }

    /**
     * Batch form of LoadingDataBlock with no latch. It first creates each block's table, so a
     * block never saved still gets an empty table and an allCache entry.
     */
    class LoadingData implements Runnable {
        private List<RasterData> needLoad = new ArrayList<>();

        private LoadingData(List<RasterData> needLoad) {
            this.needLoad = needLoad;
        }

        @Override
        public void run() {
            try {
                long startTime = System.currentTimeMillis();
                for (RasterData rd : needLoad) {
                    Log.d(TAG, "开始加载区域块:" + rd.rid);
                    _datadb.execSQL(String.format(CREATE_TABLE, rd.rid, attrfield));
                    String strSQL = String.format(RETRIEVE_SQL, _fieldHelperd.getFieldName(), rd.rid);
                    Cursor cur = _datadb.rawQuery(strSQL, null);
                    if (!cur.moveToFirst()) {
                        allCache.getDataQueue().put(rd.rid, rd);
                        cur.close();
                        continue;
                    }
                    try {
                        ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Raster>> tempHash = new ConcurrentHashMap<>();
                        int rasterCount = 0;
                        long start = System.currentTimeMillis();
                        do {
                            Raster raster = new Raster();
                            raster.fromDdCursor(cur, _fieldHelperd);
                            ConcurrentHashMap<Integer, Raster> rasters = tempHash.get(raster.row);
                            if (rasters == null) {
                                tempHash.put(raster.row, new ConcurrentHashMap<Integer, Raster>());
                            }
                            tempHash.get(raster.row).put(raster.col, raster);
                            rasterCount++;
                        } while (cur.moveToNext());

                        Log.d(TAG, "区域信息查询结束--区域ID: " + rd.rid + " 总栅格数:" + rasterCount + " 读取时间:" + (System.currentTimeMillis() - start));
                        rd.rasters = tempHash;
                        allCache.getDataQueue().put(rd.rid, rd);
                    } catch (Exception e) {
                        Log.e(TAG, "查询出错：" + e.getMessage());
                    } finally {
                        cur.close();
                    }
                }
                Log.d(TAG, "区域信息查询结束: " + (System.currentTimeMillis() - startTime));
            } catch (Exception ex) {
                Log.e(TAG, "LoadingData:" + ex.getMessage());
            }
        }
    }

    /**
     * Flush loop: about once a second it writes out the queue addRegon is filling, if that queue
     * is non-empty, until isCache goes false.
     */
    class CacheDataThread implements Runnable {
        @Override
        public void run() {
            while (isCache) {
                try {
                    RasterCacheQueue queue = null;
                    // It takes the queue addRegon is filling at this moment; insertSql then flips
                    // the flag, leaving this queue to the writer alone.
                    if (queueBkSign.get()) {
                        queue = dataQueueBk;
                    } else {
                        queue = dataQueue;
                    }

                    if (queue.getCount() != 0) {
                        insertSql(queue);
                    }
                    Thread.sleep(1000);
                } catch (Exception ex) {
                    Log.e(TAG, "CacheDataThread:" + ex.getMessage());
                }
            }
        }
    }

    class LoadAllDataThread implements Runnable {
        private int x;
        private int y;

        public LoadAllDataThread(int x, int y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public void run() {
            loadAllData(false, x, y);
        }
    }

    /**
     * Recenters the neighbourhood on the block holding (lon, lat) and reloads it synchronously;
     * the cast applies to the coordinate before the integer division.
     */
    private void loadData(double lon, double lat) {
        long rid = combineInt2Long((int) lon / R_LEN, (int) lat / R_LEN);
        loadAllData(false, (int) lon / R_LEN, (int) lat / R_LEN);
        _centerRid = rid;
        Log.e(TAG, "九宫格中心点：" + _centerRid);
    }

    /**
     * Packs two ints into one block id with x in the high half; masking y keeps a negative y from
     * filling the high half with sign bits. For example, (3, -1) packs to 0x00000003FFFFFFFF.
     */
    private long combineInt2Long(int x, int y) {
        return (((long) x << 32) & 0xffffffff00000000L) | (y & 0x00000000ffffffffL);
    }

    /**
     * Ends the flush loop and addRegon writes, then flushes the queue currently being filled,
     * clears the block cache and reports success.
     */
    public boolean stop() {
        boolean result = false;
        RasterCacheQueue queue = null;
        try {
            isCache = false;
            long start = System.currentTimeMillis();
            if (queueBkSign.get()) {
                queue = dataQueueBk;
            } else {
                queue = dataQueue;
            }
            int countInsert = 0;
            synchronized (mlockdb) {
                // The outer transaction wraps insertSql's own transaction, and it is marked
                // successful only when there was something to write.
                _datadb.beginTransaction();
                if (queue.getCount() != 0) {
                    insertSql(queue);
                    _datadb.setTransactionSuccessful();
                }
            }
            Log.d(TAG, "最终数据写入数量:" + countInsert + " 写入时间:" + (System.currentTimeMillis() - start));
            allCache.reset();
            result = true;

        } catch (Exception ex) {
            Log.e(TAG, "stop fun:" + ex.getMessage());
        } finally {
            _datadb.endTransaction();
            // The queue is emptied in finally even after a failed flush, so no cell from it stays
            // pending once stop returns.
            if (queue != null) {
                queue.reset();
            }
        }
        return result;
    }

    /**
     * Always returns 10.
     */
    public int getGridSize() {
        return 10;
    }
}
