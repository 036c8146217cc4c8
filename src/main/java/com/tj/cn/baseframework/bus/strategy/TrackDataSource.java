/*
 * Supplies pile points and zone boundary lines for one site interval, loading them from the
 * database on a three-thread pool. asynLoadData records the id and submits two tasks. One reads
 * every pile of that interval into the RidAreaCacheQueue; the other reads the zone boundary JSON
 * and replaces lsCad with a single yellow polyline. getPilesInZone, getWorkPilingZone and
 * searchNearest look up the cache by the current id and find nothing until the pile task has
 * finished. getCadData returns the old list until the zone task swaps in a new one.
 */
package com.tj.cn.baseframework.bus.strategy;

import android.database.Cursor;
import android.graphics.Color;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tj.cn.baseframework.bus.track.RegonData;
import com.tj.cn.baseframework.bus.track.RidAreaCacheQueue;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.track.base.base.CADLineData;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TrackDataSource implements IDataSource {

    private static final String TAG = "TrackDataSource";

    /**
     * Guards task submission in asynLoadData; the loader tasks themselves do not take this lock.
     */
    private Object mlockdb = new Object();

    private RidAreaCacheQueue cacheQueue = new RidAreaCacheQueue();

    /**
     * Declared volatile so that the list reference written by a pool thread is visible to the
     * thread calling getCadData.
     */
    private volatile ArrayList<CADLineData> lsCad = new ArrayList<CADLineData>();

    private ExecutorService executor;

    /**
     * The loader tasks read this field when they run, not when they are submitted, so a later
     * asynLoadData call can redirect tasks still waiting in the pool.
     */
    private String siteIntervalId;

    public TrackDataSource()
    {
        try {
            // With three workers, both tasks of one asynLoadData call can run in parallel.
            executor = Executors.newFixedThreadPool(3);
        }
        catch (Exception ex)
        {
            LogToFile.e(TAG,"TrackDataSource:" + ex.getMessage());
        }
    }

    public TrackDataSource(String siteIntervalId)
    {
        try {
            executor = Executors.newFixedThreadPool(3);
            this.asynLoadData(siteIntervalId);
        }
        catch (Exception ex)
        {
            LogToFile.e(TAG,"TrackDataSource:" + ex.getMessage());
        }
    }

    @Override
    public void setSiteIntervalId(String id)
    {
        asynLoadData(id);
    }

    @Override
    public ArrayList<CADLineData> getCadData() {
        // Returns the current list; loadCadData swaps in a new, fully built list from a worker thread.
        return lsCad;
    }

    public void loadCadData(String filePath)
    {
        // Despite the parameter name, the string is parsed as JSON text (the zone boundary), not
        // opened as a path.
        String content = filePath;
        ArrayList<Point2D> pointFs = parsePoints(content);
        CADLineData data = new CADLineData();
        data.color = Color.YELLOW;
        data.points = pointFs;
        // The new list is built fully and then assigned in one step, so a reader never sees a
        // half-filled list.
        ArrayList<CADLineData> next = new ArrayList<CADLineData>();
        next.add(data);
        lsCad = next;
    }

    /**
     * 将Json数组解析为点集
     * @param pointfs 点集
     */
    public static ArrayList<Point2D> parsePoints(String pointfs){
        Gson gson = new Gson();
        Type listType = new TypeToken<List<Point2D>>(){}.getType();
        // Gson maps each JSON object onto Point2D fields by name; for example, [{"X":1.0,"Y":2.0}]
        // gives one point with X 1 and Y 2.
        ArrayList<Point2D> points = gson.fromJson(pointfs,listType);
        return points;
    }

    private String readToString(String fileName) {
        String encoding = "ISO-8859-1";
        File file = new File(fileName);
        if (!file.exists()) {
            return "";
        }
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


    @Override
    public List<PilePointModel> getPilesInZone() {
        // Returns null, not an empty list, while no pile task for the current id has put its
        // RegonData into the cache.
        if(cacheQueue != null)
        {
            RegonData regonData = cacheQueue.getCache(siteIntervalId);
            if(regonData != null) {
                List<PilePointModel> piles = regonData.getLregon();
                return piles;
            }
        }
        return null;
    }

    @Override
    public void loadAllData(boolean needLoadDb,int Row, int Col) {

    }
    class LoadPilingZoneThread implements Runnable
    {
        @Override
        public void run() {
            try {
                PilingZoneDao pzDao = new PilingZoneDaoImpl();
                SqlParam zoneParam = new SqlParam.Builder(PilingZoneModel.class)
                        .selection("SiteIntervalId = ?",new String[]{siteIntervalId})
                        .build();
                pzDao.query(zoneParam, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        PilingZoneModel zone = new PilingZoneModel();
                        zone.fromDdCursor(cursor);
                        // Each call to queryReal replaces lsCad, so when there are several zone
                        // rows the last boundary read is the one drawn.
                        loadCadData(zone.getBoundary());
                        Log.i("Xxxx",zone.getBoundary());
                    }

                    @Override
                    protected void queryEmptyReal(String classType) {

                    }
                });
            }catch (Exception ex)
            {
                Log.e(TAG,"loadAllPileData:" + ex.getMessage());
            }
        }
    }

    class LoadPilingZoneDataThread implements Runnable
    {
        @Override
        public void run() {
            try {
                PilePointDao ppDao = new PilePointDaoImpl();
                // Ordering by Row and then Sequence fixes the order in which RegonData holds the
                // piles.
                SqlParam pileParam = new SqlParam.Builder(PilePointModel.class)
                        .selection("SiteIntervalId = ?",new String[]{siteIntervalId}).orderBy("Row ASC,Sequence ASC")
                        .build();
                List<PilePointModel> pList = ppDao.queryAll(pileParam);
                RegonData data = new RegonData();
                data.rid = siteIntervalId;
                data.setLregon(pList);
                // The cache lookups keyed by siteIntervalId return this interval's piles only
                // after this put.
                cacheQueue.put(data);
                Log.i(TAG,"当前一共加载了" + data.size());
            }
            catch (Exception ex)
            {
                Log.e(TAG,"loadAllPileData:" + ex.getMessage());
            }
        }
    }

    @Override
    public void asynLoadData(String id) {
        // The id is set before the tasks are queued, so readers switch to the new id at once and
        // get null or empty results until loading completes.
        siteIntervalId = id;
        synchronized (mlockdb)
        {
            Runnable work1 = new LoadPilingZoneDataThread();
            Runnable work2 = new LoadPilingZoneThread();
            // The pile task is queued before the zone task, but with three workers they may run at
            // the same time and finish in either order.
            executor.execute(work1);
            executor.execute(work2);
        }
        Log.d(TAG,"当前加载任务ID:" + siteIntervalId);
    }

    @Override
    public List<RegonData> getWorkPilingZone() {
        List<RegonData> lregon = new ArrayList<>();
        // The list has one element when the current id is cached and is empty otherwise; it is
        // never null.
        RegonData data = cacheQueue.getCache(siteIntervalId);
        if(data!= null)
        {
            lregon.add(data);
        }
        return lregon;
    }

    @Override
    public PilePointModel searchNearest(double x, double y) {
        // Returns null until an id has been set; after that, the nearest-pile search is delegated
        // to the cache for that id.
        if(cacheQueue != null && siteIntervalId != null)
        {
            return cacheQueue.search(siteIntervalId,x,y);
        }
        return null;
    }
}
