package com.tj.cn.baseframework.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.DbNode;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.dao.impl.SiteDaoImpl;
import com.tj.cn.baseframework.dao.impl.WarnDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.baseframework.po.SiteModel;
import com.tj.cn.baseframework.po.WarnModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.geo.CutToRid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The queries the screens run, on the tables DbNode opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenQueriesDaoTest {

    @Before
    public void emptyDatabase() {
        DbNode node = CanBus.Instance().getDb();
        node.open();
        String file = node.getDb("DB_BASE").getDb().getPath();
        node.close();
        SQLiteDatabase.deleteDatabase(new File(file));
        node.open();
    }

    private static PilePointModel pile(String zone, String name, int row, int seq, double x, double y) {
        PilePointModel p = new PilePointModel();
        p.setUUID(zone + "-" + name);
        p.setPileName(name);
        p.setSiteIntervalId(zone);
        p.setRow(row);
        p.setSequence(seq);
        p.setDesignX(x);
        p.setDesignY(y);
        p.setSiteId("S");
        p.setAreaId("A");
        p.setPilingZoneName(zone);
        p.setRid(CutToRid.combine2Rid(y, x));
        return p;
    }

    @Test
    public void pilesByZonePageByNameAndByRid() {
        // AutoDataSource stores downloaded piles with insertAll, PileManagerFragment with insert
        List<PilePointModel> z1 = new ArrayList<>();
        for (int i = 24; i >= 0; i--) {
            z1.add(pile("Z1", "P" + i, i / 10, i % 10, 3400000 + i, 500000 + i));
        }
        z1.add(pile("Z2", "P1", 0, 0, 100, 100));
        PilePointDao dao = new PilePointDaoImpl();
        dao.insertAll(new SqlParam.Builder(PilePointModel.class).build(), Strategy.IGNORE, z1);
        final PilePointModel extra = pile("Z2", "Q9", 0, 1, 100, 100);
        dao.insert(new SqlParam.Builder(PilePointModel.class).build(), Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int i) {
                return extra.getContentValues();
            }
        });

        // PileZoneManagerActivity.queryWithPage, page 2
        List<PilePointModel> page2 = dao.queryAll(new SqlParam.Builder(PilePointModel.class)
                .selection("SiteIntervalId = ?", new String[]{"Z1"})
                .orderBy("Row ASC,Sequence ASC").limit("20,20").build());
        assertEquals(5, page2.size());
        assertEquals("P20", page2.get(0).getPileName());
        assertEquals(2, page2.get(0).getRow());
        assertEquals(3400020, page2.get(0).getDesignX(), 1e-9);
        assertEquals(25, dao.queryCount(new SqlParam.Builder(PilePointModel.class)
                .selection("SiteIntervalId = ?", new String[]{"Z1"}).build()));

        // PileLibraryActivity search by name
        List<PilePointModel> byName = dao.queryAll(new SqlParam.Builder(PilePointModel.class)
                .selection("SiteIntervalId = ? AND PileName LIKE ?", new String[]{"Z1", "%P2%"}).build());
        assertEquals(6, byName.size());

        // AutoDataSource: piles of one grid cell
        assertEquals(2, dao.queryCount(new SqlParam.Builder(PilePointModel.class)
                .selection("Rid = ?", new String[]{CutToRid.combine2Rid(100, 100)}).build()));
    }

    @Test
    public void resultsByZoneAndDateRange() {
        ResultDao dao = new ResultDaoImpl();
        long[][] times = {{1000, 2000}, {3000, 4000}, {5000, 9000}};
        for (int i = 0; i < times.length; i++) {
            final ResultModel r = new ResultModel();
            r.setUUID("U" + i);
            r.setMachineId("7");
            r.setSiteIntervalId("Z1");
            r.setPileNo("P" + i);
            r.setSinksTime(times[i][0]);
            r.setSinkeTime(times[i][1]);
            // as WorkShop stores a result when piling starts
            dao.insert(new SqlParam.Builder(ResultModel.class).build(), Strategy.REPLACE, new InsertCallback() {
                @Override
                public ContentValues insertReal(int position) {
                    return r.getContentValues();
                }
            });
        }

        // ResultQueryActivity.queryWithPage: newest first
        List<ResultModel> page = dao.queryAll(new SqlParam.Builder(ResultModel.class)
                .selection("SiteIntervalId = ?", new String[]{"Z1"})
                .orderBy("SinkeTime DESC").limit("0,20").build());
        assertEquals(3, page.size());
        assertEquals("P2", page.get(0).getPileNo());

        // ResultQueryActivity.queryWithParameter with a start and an end date
        SqlParam range = new SqlParam.Builder(ResultModel.class)
                .selection("SiteIntervalId = ? AND SinksTime >= ? AND SinkeTime <= ?", new String[]{"Z1", "2500", "8000"})
                .build();
        assertEquals(1, dao.queryCount(range));
        assertEquals("P1", dao.queryAll(range).get(0).getPileNo());
    }

    @Test
    public void processRecordsZonesSitesAndWarnings() {
        PilingProcessDao processDao = new PilingProcessDaoImpl();
        for (int i = 3; i >= 1; i--) {
            final PilingProcessModel m = new PilingProcessModel();
            m.setUUID("U1");
            m.setPileName("P1");
            m.setAxleNum("");
            m.setOrderNumber(i);
            m.setTimetemp(1000L * i);
            m.setDrillingDepth(i * 1.5f);
            processDao.insert(new SqlParam.Builder("PilingProcessModel").build(), Strategy.NULL, new InsertCallback() {
                @Override
                public ContentValues insertReal(int position) {
                    return m.getContentValues();
                }
            });
        }
        // WorkShop.getReport
        List<PilingProcessModel> records = processDao.queryAll(new SqlParam.Builder(PilingProcessModel.class)
                .selection("UUID = ?", new String[]{"U1"}).orderBy("Timetemp").build());
        assertEquals(3, records.size());
        assertEquals(1, records.get(0).getOrderNumber());
        assertEquals(4.5f, records.get(2).getDrillingDepth(), 1e-6);

        // ProjectInfoFragment.SaveData then GetData
        final PilingZoneModel zone = new PilingZoneModel();
        zone.setSiteIntervalId("Z1");
        zone.setSiteId("S1");
        zone.setPilingZoneName("zone one");
        zone.setDesignCementVolume(2.5f);
        PilingZoneDao zoneDao = new PilingZoneDaoImpl();
        zoneDao.insert(new SqlParam.Builder(PilingZoneModel.class).build(), Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int index) {
                return zone.getContentValues();
            }
        });
        final SiteModel site = new SiteModel();
        site.setSiteId("S1");
        site.setAreaId("A1");
        site.setDbName("bid");
        SiteDao siteDao = new SiteDaoImpl();
        siteDao.insert(new SqlParam.Builder(SiteModel.class).build(), Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int index) {
                return site.getContentValues();
            }
        });
        final List<Object> found = new ArrayList<>();
        SqlParam zoneSql = new SqlParam.Builder(PilingZoneModel.class)
                .selection("SiteIntervalId = ?", new String[]{"Z1"}).build();
        assertEquals(1, zoneDao.queryCount(zoneSql));
        zoneDao.query(zoneSql, new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                PilingZoneModel m = new PilingZoneModel();
                m.fromDdCursor(cursor);
                found.add(m.getPilingZoneName() + "/" + m.getSiteId() + "/" + m.getDesignCementVolume());
            }

            @Override
            protected void queryEmptyReal(String msg) {
            }
        });
        siteDao.query(new SqlParam.Builder(SiteModel.class).selection("SiteId = ?", new String[]{"S1"}).build(), new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                SiteModel m = new SiteModel();
                m.fromDdCursor(cursor);
                found.add(m.getDbName() + "/" + m.getAreaId());
            }

            @Override
            protected void queryEmptyReal(String msg) {
            }
        });
        assertEquals("[zone one/S1/2.5, bid/A1]", found.toString());

        // MainActivity.StartTask reads the warning contacts
        ContentValues contact = new ContentValues();
        contact.put("WarnName", "foreman");
        contact.put("WarnPhone", "13800000000");
        CanBus.Instance().getDb().getDb("DB_BASE").getDb().insert("WarnModel", null, contact);
        final List<WarnModel> warns = new ArrayList<>();
        assertTrue(new WarnDaoImpl().query(new SqlParam.Builder(WarnModel.class).build(), new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                WarnModel warn = new WarnModel();
                warn.fromDdCursor(cursor);
                warns.add(warn);
            }

            @Override
            protected void queryEmptyReal(String msg) {
            }
        }));
        assertEquals("foreman", warns.get(0).getWarnName());
        assertEquals("13800000000", warns.get(0).getWarnPhone());
    }
}
