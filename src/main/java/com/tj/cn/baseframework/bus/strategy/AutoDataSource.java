/*
 * Keeps a 3x3 grid of map regions around a given cell in memory and answers pile lookups from it.
 * loadAllData computes the nine region ids around the cell, reuses regions already held in
 * allCache, and passes the rest to LoadingData. LoadingData reads piles from the local database
 * or, when the database has none, downloads them through uploadServer and stores them before
 * caching. The grid is double-buffered: the array not in use is refilled under mlockdb and then
 * swapped into curRegonDataArray. needLoad records rids whose load is in progress, so a second
 * pass skips them until the read or the download callback removes them.
 */
package com.tj.cn.baseframework.bus.strategy;

import android.content.ContentValues;
import android.util.Log;

import com.google.gson.Gson;
import com.tj.cn.baseframework.bean.RespPile4RidBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.bus.track.RegonData;
import com.tj.cn.baseframework.bus.track.RidAreaCacheQueue;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.track.base.base.CADLineData;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.tj.cn.commonutils.vo.PilingZonePileTypeEnum;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AutoDataSource implements IDataSource {
    private static String TAG = "AutoDataSource";
    /**
     * Regions already loaded, looked up by rid in loadAllData and searched by searchNearest; a
     * load adds to it only after a local read or a success response, and stop() resets it.
     */
    private RidAreaCacheQueue allCache = new RidAreaCacheQueue();
    /**
     * Guards the grid swap and needLoad; loadAllData holds it for the whole rebuild, including the
     * synchronous database reads in LoadingData, and download callbacks take it to clear their
     * rid.
     */
    private Object mlockdb = new Object();   //锁

    private String _centerRid = "0";
    /**
     * Side length of the region grid; both buffers and listrid hold R_LINECOUNT * R_LINECOUNT
     * slots, 9 for the value 3.
     */
    private int R_LINECOUNT = 3;
    private RegonData[] _RegonDataArray1 = new RegonData[R_LINECOUNT * R_LINECOUNT];
    private RegonData[] _RegonDataArray2 = new RegonData[R_LINECOUNT * R_LINECOUNT];
    /**
     * Grid read by getPilesInZone, isContain and getWorkPilingZone without taking mlockdb; it
     * changes only by the reference swap at the end of loadAllData, so readers see either the old
     * array or the new one.
     */
    private RegonData[] curRegonDataArray = _RegonDataArray1;
    /**
     * Selects which buffer loadAllData refills: 0 means _RegonDataArray2 is filled next, any other
     * value means _RegonDataArray1; it toggles between 0 and 1 after each rebuild.
     */
    private Integer curindex = 0;
    /**
     * Rids with a load in progress, mapped to their region; an entry is added before querying and
     * removed when the local read finishes or fails, or when the download callback returns.
     */
    private LinkedHashMap<String, RegonData> needLoad = new LinkedHashMap();

    private ArrayList<CADLineData> lsCad = new ArrayList<CADLineData>();

    private UploadServer uploadServer;
    private ExecutorService executor;
    private Gson gson;

    /**
     * Looks up the upload service in the bus registry under "SSM_UPLOAD" and creates a pool of 10
     * threads for asynLoadData; a failure is only logged and leaves uploadServer or executor null.
     */
    public AutoDataSource() {
        try {
            if (uploadServer == null) {
                uploadServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
            }

            executor = Executors.newFixedThreadPool(10);
        } catch (Exception ex) {
            LogToFile.e(TAG, "AutoDataSource：" + ex.getMessage());
        }
    }

    /**
     * Linear scan that skips empty slots and returns the first region whose rid matches, or null
     * when none does.
     */
    public RegonData findMaprid(RegonData[] lst, String rid) {
        for (int m = 0; m < lst.length; m++) {
            if (lst[m] != null && lst[m].rid.equals(rid)) {
                return lst[m];
            }
        }

        return null;
    }

    /**
     * Returns the pile list of the first region in the current grid flagged isWork; loadAllData
     * sets that flag on a cached region matching the centre cell. Returns null when no slot is
     * flagged.
     */
    @Override
    public List<PilePointModel> getPilesInZone() {
        for (int j = 0; j < curRegonDataArray.length; j++) {
            if (null != curRegonDataArray[j] && curRegonDataArray[j].isWork) {
                return curRegonDataArray[j].getLregon();
            }
        }

        return null;
    }

    /**
     * Ignored by this source: the call only logs and leaves all state unchanged.
     */
    @Override
    public void setSiteIntervalId(String siteIntervalId) {
        Log.e(TAG, "AutoDataSource isnt allowed set SiteIntervalId");
    }

    /**
     * Converts the coordinate to its rid and reports whether that region is one of the nine in the
     * current grid, whether or not its piles have arrived.
     */
    public boolean isContain(double east, double north) {
        boolean b = false;
        String rid = CutToRid.combine2Rid(east, north);
        RegonData rdata = findMaprid(curRegonDataArray, rid);
        if (rdata != null) {
            b = true;
        }
        return b;
    }

    /**
     * Rebuilds the grid around cell (x, y) in the buffer not currently shown and then swaps it in.
     * The whole rebuild, database reads included, runs under mlockdb, so concurrent calls from the
     * executor run one after another.
     */
    @Override
    public void loadAllData(boolean bForceLoadData, int x, int y) {
        synchronized (mlockdb) {
            //初始化求周围
            RegonData[] tmpGrid = null;

            // curindex 0 is the starting state, in which _RegonDataArray1 is live, so the other
            // buffer is the one refilled.
            if (curindex == 0) {
                tmpGrid = _RegonDataArray2;
            } else {
                tmpGrid = _RegonDataArray1;
            }

            int curIndex = 0;
            String[] listrid = new String[R_LINECOUNT * R_LINECOUNT];

            //根据范围圈求出所有需要的rid
            for (int i = 0; i <= R_LINECOUNT / 2; i++) {
                for (int j = 0; j <= R_LINECOUNT / 2; j++) {
                    if (i == 0 && j == i) {
                        listrid[curIndex++] = CutToRid.combineInt2Rid(x - i, y - j);//curPoint
                    } else if (i == 0 && j != i) {
                        listrid[curIndex++] = CutToRid.combineInt2Rid(x, y - j);
                        listrid[curIndex++] = CutToRid.combineInt2Rid(x, y + j);
                    } else if (j == 0 && j != i) {
                        listrid[curIndex++] = CutToRid.combineInt2Rid(x - i, y);
                        listrid[curIndex++] = CutToRid.combineInt2Rid(x + i, y);
                    } else {
                        listrid[curIndex++] = CutToRid.combineInt2Rid(x - i, y - j);
                        listrid[curIndex++] = CutToRid.combineInt2Rid(x + i, y - j);
                        listrid[curIndex++] = CutToRid.combineInt2Rid(x - i, y + j);
                        listrid[curIndex++] = CutToRid.combineInt2Rid(x + i, y + j);
                    }
                }
            }

            List<RegonData> rdlist = new ArrayList();
            curIndex = 0;

            // With bForceLoadData true this block is skipped, rdlist stays empty, and the buffer
            // is swapped in holding the regions it held from its previous use.
            if (!bForceLoadData) {
                for (int i = 0; i < listrid.length; i++) {
                    //需要查询的rid
                    RegonData mrid = this.allCache.getCache(listrid[i]);
                    //需要查询的区域
                    if (mrid != null) {  //内存中有查询的区域，就放到新区域
                        tmpGrid[i] = mrid;
                        // Only the cached region whose rid equals the centre cell is marked
                        // isWork; every other cached region is cleared, so getPilesInZone picks
                        // the centre.
                        if (mrid.rid.equals(CutToRid.combineInt2Rid((int) x, (int) y))) //是当前所在的区域
                        {
                            mrid.isWork = true;
                            _centerRid = String.valueOf(mrid.rid);
                        } else {
                            mrid.isWork = false;
                        }
                    } else {
                        //内存中没有时，放到读取列表中
                        RegonData rd = new RegonData();
                        rd.rid = listrid[i];
                        rdlist.add(rd);
                        tmpGrid[i] = rd;
                    }
                }
            }

            if (rdlist.size() > 0) {
                // run() is called directly rather than submitted, so the database part of loading
                // happens on this thread while mlockdb is held; only downloads finish later, in
                // their callbacks.
                LoadingData ldata = new LoadingData(rdlist);
                ldata.run();
            }

            // The local curIndex was reset to 0 above and is not advanced after that, so this
            // toggles curindex: 0 becomes 1 and 1 becomes 0, matching the buffer just filled.
            curindex = (curindex == 0 ? 1 : curIndex);
            // Swapping the reference last publishes the fully built grid in one step.
            curRegonDataArray = tmpGrid;
        }
    }

    /**
     * Loads piles for a list of placeholder regions, one at a time. A region with rows in the
     * local PilePointModel table is filled from them and cached; otherwise its piles are
     * downloaded by rid, written to the database and then put into the region.
     */
    class LoadingData implements Runnable {
        //需要读取的rid
        private List<RegonData> regonDataList = new ArrayList();

        public LoadingData(List<RegonData> needLoad) {
            this.regonDataList = needLoad;
        }

        @Override
        public void run() {
            try {
                long start = System.currentTimeMillis();

                for (RegonData rd : regonDataList) {
                    // An in-flight rid is skipped; the regions after it are still loaded by this
                    // call.
                    if (null != needLoad.get(rd.rid)) {
                        continue;
                    }

                    // Marked before querying so a concurrent pass skips this rid.
                    needLoad.put(rd.rid, rd);

                    try {
                        PilePointDao dao = new PilePointDaoImpl();

                        //从数据库读需要的rid
                        SqlParam sqlParam = new SqlParam.Builder(PilePointModel.class)
                                .selection("Rid = ?", new String[]{String.valueOf(rd.rid)})
                                .build();

                        // Only the row count decides between the local path and a download; the
                        // rows themselves are read in the else branch below.
                        int count = dao.queryCount(sqlParam);

                        if (count == 0)//没有类信息
                        {
                            // A region already flagged invaild is not requested again; the return
                            // ends run, so regions later in this list get no load in this pass.
                            if (rd.invaild) {
                                Log.e(TAG, "该区域已请求,无数据");
                                needLoad.remove(rd.rid);
                                return;
                            } //无该点信息
                            else {
                                final String rid = rd.rid;

                                // The request is asynchronous: run continues with the next region
                                // while needLoad still holds this rid, and only the callback
                                // clears it.
                                uploadServer.DownRidPiles(rid, new HttpCallback() {
                                    @Override
                                    public void onSuccess(String data) {
                                        //返回成功时，保存入数据库
                                        if (gson == null) {
                                            // Created on the first successful response and reused
                                            // by later ones.
                                            gson = new Gson();
                                        }

                                        RespPile4RidBean bean = gson.fromJson(data, RespPile4RidBean.class);

                                        // "0" is success. Other codes or an empty body skip saving
                                        // and caching, so a later rebuild requests rd again.
                                        if (bean != null && "0".equals(bean.getResultcode())) {
                                            List<RespPile4RidBean.DataBean> dataBean = bean.getData();

                                            //没有数据
                                            if (dataBean == null || dataBean.size() == 0) {
                                                // An empty data list still counts as success: the
                                                // region is flagged invaild and cached below with no
                                                // piles, so later rebuilds can take it from allCache
                                                // instead of requesting it again.
                                                rd.invaild = true;
                                            } else {
                                                //获取到了数据
                                                PilingZoneDao pilingZoneDao = new PilingZoneDaoImpl();

                                                //任务信息入库
                                                SqlParam pilingZoneSql = new SqlParam.Builder(PilingZoneModel.class)
                                                        .build();

                                                List<PilePointModel> cell = new ArrayList<>();
                                                for (final RespPile4RidBean.DataBean pilingZone : dataBean) {
                                                    // REPLACE lets a zone that is received again
                                                    // overwrite its stored row, whereas the piles below
                                                    // use IGNORE so pile rows already stored stay
                                                    // unchanged.
                                                    pilingZoneDao.insert(pilingZoneSql, Strategy.REPLACE, new InsertCallback() {
                                                        @Override
                                                        public ContentValues insertReal(final int position) {
                                                            final PilingZoneModel model = new PilingZoneModel();
                                                            model.setSiteIntervalId(pilingZone.getSiteIntervalId());
                                                            model.setPileType(PilingZonePileTypeEnum.GROUTPILE.getIndex());//灌注桩

                                                            Log.d(TAG, "保存任务:" + pilingZone.getPilingZoneName()
                                                                    + " 任务性质:");

                                                            return model.getContentValues();
                                                        }
                                                    });

                                                    //桩位批量入库
                                                    List<PilePointModel> piles = pilingZone.getList();
                                                    PilePointDao dao = new PilePointDaoImpl();

                                                    SqlParam sqlParam = new SqlParam.Builder(PilePointModel.class)
                                                            .build();
                                                    dao.insertAll(sqlParam, Strategy.IGNORE, piles);

                                                    //有桩位时放入区域
                                                    if (pilingZone.getList() != null && pilingZone.getList().size() != 0)
                                                        cell.addAll(pilingZone.getList());
                                                }
                                                //一个区域的所有桩位一次放入
                                                if (cell.size() != 0) rd.setLregon(cell);
                                            }
                                        }

                                        if (bean != null && "0".equals(bean.getResultcode())) {
                                            allCache.put(rd);
                                        }

                                        // The lock is taken because the callback runs outside
                                        // loadAllData; removing the rid lets a later rebuild
                                        // request this region again if it was not cached.
                                        synchronized (mlockdb) {
                                            needLoad.remove(rid);
                                        }
                                    }

                                    @Override
                                    public void onError(String errorMsg) {
                                        Log.e(TAG, errorMsg + "");

                                        // A failed request only frees the rid, so the next rebuild
                                        // that misses the cache requests the region again.
                                        synchronized (mlockdb) {
                                            needLoad.remove(rid);
                                        }
                                    }
                                });
                            }
                        } else {//有数据
                            Log.e(TAG, "从本地加载：" + rd.rid);
                            //获取改点信息
                            List<PilePointModel> modes = dao.queryAll(sqlParam);
                            rd.setLregon(modes);

                            // Freed before caching; both happen on the loading thread while
                            // loadAllData holds mlockdb.
                            needLoad.remove(rd.rid);

                            allCache.put(rd);
                        }
                    } catch (Exception ex) {
                        // A database error frees the rid and moves on to the next region without
                        // caching this one.
                        Log.e(TAG, "查询出错：" + ex.getMessage());
                        needLoad.remove(rd.rid);
                    }
                }
                Log.d(TAG, "区域信息查询结束: " + (System.currentTimeMillis() - start));
            } catch (Exception ex) {
                Log.e(TAG, "LoadingData:" + ex.getMessage());
            }
        }
    }

    /**
     * Decodes a numeric rid into its cell and queues a rebuild on the executor. The high 32 bits
     * give x and the low 32 bits give y: rid 21474836487, which is (5 << 32) + 7, gives x 5 and y
     * 7. A string that does not parse falls back to the last centre rid.
     */
    @Override
    public void asynLoadData(String stringRid) {
        long rid = 0;
        try {
            rid = Long.parseLong(stringRid);
        } catch (Exception ex) {
            rid = Long.parseLong(_centerRid);

            Log.e(TAG, "" + ex.getMessage());
        } finally {
            int x = (int) (rid >>> 32);
            int y = (int) (rid & 0xFFFFFFFFL);

            Runnable command = new LoadAllDataThread(x, y);
            executor.submit(command);

            // Set right after queuing, so it can name the new centre before the rebuild has run.
            _centerRid = String.valueOf(rid);
        }
    }

    //坐标点时
    public void asynLoadData(double east, double north) {
        // Unlike the string overload, this one rebuilds on the calling thread, waiting for
        // mlockdb, and records the coordinate's rid as the centre only afterwards.
        String rid = CutToRid.combine2Rid(east, north);

        loadAllData(false, CutToRid.east2Low(east), CutToRid.north2High(north));

        _centerRid = rid;

        Log.e(TAG, "九宫格中心点：" + _centerRid);
    }

    /**
     * Clears the region cache only; the current grid and needLoad keep their contents.
     */
    public void stop() {
        allCache.reset();
    }

    /**
     * Copies the nine slots of the current grid into a new list, including null slots left before
     * a rebuild has filled them.
     */
    @Override
    public List<RegonData> getWorkPilingZone() {
        List<RegonData> list = new ArrayList<>();

        list.addAll(Arrays.asList(curRegonDataArray));

        return list;
    }

    /**
     * Returns the live list itself, so callers see and share any changes to it.
     */
    @Override
    public ArrayList<CADLineData> getCadData() {
        return this.lsCad;
    }

    //读取文件全部内容(输入流形式)
    private String readToString(String fileName) {
        // ISO-8859-1 maps each byte to one char, so the string has one char per byte of the file.
        // A missing file yields an empty string, and a failed read still returns the zero-filled
        // buffer decoded.
        String encoding = "ISO-8859-1";
        File file = new File(fileName);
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

    /**
     * The rid is built with east before north, while the cache search takes north before east.
     * Returns null directly when allCache is null; otherwise the cache's result is returned as is.
     */
    @Override
    public PilePointModel searchNearest(double north, double east) {
        if (allCache != null) {
            String rid = CutToRid.combine2Rid(east, north);

            return allCache.search(rid, (double) north, (double) east);
        }

        return null;
    }

    /**
     * Task queued by asynLoadData(String) that runs loadAllData for a fixed cell on an executor
     * thread, never forcing a reload.
     */
    public class LoadAllDataThread implements Runnable {
        private int x, y;

        public LoadAllDataThread(int x, int y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public void run() {
            AutoDataSource.this.loadAllData(false, x, y);
        }
    }
}
