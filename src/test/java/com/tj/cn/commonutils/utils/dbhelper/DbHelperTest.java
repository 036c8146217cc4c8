/*
 * Runs a real SQLite database in a temporary folder through BaseDbComponent and checks insert
 * strategies, query forms, update, delete and precompiled bulk insert on the SysModel table. Each
 * test gets its own database: open creates it in a new temporary folder before the test and close
 * shuts it afterwards. Helper methods hide the callback style. insert supplies ContentValues
 * through translateContentValues and returns the callback's count. query maps each cursor row to a
 * SysModel through cursorfromModel. byCode returns the first row whose RandomCode matches.
 */
package com.tj.cn.commonutils.utils.dbhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.po.SysModel;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Round trips through the app's own SQLite component (BaseDbComponent) with the SqlParam,
 * Strategy and callback layer, the way the DAOs and SysOperator use it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DbHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BaseDbComponent db;

    @Before
    public void open() throws Exception {
        // TemporaryFolder deletes the folder after each test, so no rows carry over from one test
        // to the next.
        db = new BaseDbComponent("DB_BASE", tmp.newFolder("db").getAbsolutePath(), "base");
        db.openDatabase();
    }

    @After
    public void close() {
        db.closeDatabase();
    }

    private static SysModel sys(String code, String name, int state, long login) {
        SysModel m = new SysModel();
        m.RandomCode = code;
        m.UserName = name;
        m.State = state;
        m.LoginTime = login;
        return m;
    }

    /** Inserts one model the way SysOperator.syncSysTable does; returns the callback's count. */
    private int insert(final SysModel m, Strategy strategy) {
        InsertCallback cb = new InsertCallback() {
            @Override
            public ContentValues insertReal(int position) {
                return BaseDBHelper.getIntance().translateContentValues(m);
            }
        };
        // The bounds 0 and 1 cover a single position, so insertReal is called once, with position
        // 0.
        db.insert(new SqlParam.Builder(SysModel.class).build(), 0, 1, strategy, cb);
        // The count is 1 when the row was written and 0 when the strategy left the table as it
        // was, as the first test shows.
        return cb.count();
    }

    private List<SysModel> query(SqlParam param) {
        final List<SysModel> rows = new ArrayList<>();
        db.query(param, new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                rows.add(BaseDBHelper.getIntance().cursorfromModel(cursor, SysModel.class));
            }

            @Override
            protected void queryEmptyReal(String msg) {
            }
        });
        return rows;
    }

    private SysModel byCode(String code) {
        List<SysModel> rows = query(new SqlParam.Builder(SysModel.class)
                .selection("RandomCode = ?", new String[]{code}).build());
        // Inserts with the same RandomCode collapse into one row (see the first test), so at most
        // one row matches and null means none.
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Test
    public void each_strategy_on_a_key_that_exists() {
        assertEquals(1, insert(sys("K1", "first", 1, 1000L), Strategy.REPLACE));
        // REPLACE overwrites the row with the same primary key.
        assertEquals(1, insert(sys("K1", "second", 1, 2000L), Strategy.REPLACE));
        // IGNORE and plain insert (NULL) leave it and report nothing written.
        assertEquals(0, insert(sys("K1", "ignored", 0, 3000L), Strategy.IGNORE));
        assertEquals(0, insert(sys("K1", "failed", 0, 4000L), Strategy.NULL));

        // The row keeps the values of the second REPLACE insert: "second", 2000 and State 1.
        SysModel row = byCode("K1");
        assertEquals("second", row.UserName);
        assertEquals(2000L, row.LoginTime);
        assertEquals(1, row.State);
        // Four inserts on K1 leave exactly one row in the table.
        assertEquals(1, db.queryCount(new SqlParam.Builder(SysModel.class).build()));
    }

    @Test
    public void query_forms_update_and_delete() {
        insert(sys("A", "a", 1, 10L), Strategy.REPLACE);
        insert(sys("B", "b", 0, 30L), Strategy.REPLACE);
        insert(sys("C", "c", 1, 20L), Strategy.REPLACE);

        SqlParam active = new SqlParam.Builder(SysModel.class).selection("State = ?", new String[]{"1"}).build();
        // A and C have State 1. B has 0.
        assertEquals(2, db.queryCount(active));

        // The builder also takes the table name as a string. Ordered by LoginTime descending, B
        // (30) comes first.
        List<SysModel> newest = query(new SqlParam.Builder("SysModel").orderBy("LoginTime DESC").limit("1").build());
        assertEquals(1, newest.size());
        assertEquals("B", newest.get(0).RandomCode);

        // SQLite reads LIMIT "1,2" as offset 1 and count 2. In ascending order A (10), C (20), B
        // (30), it skips A and returns C and B.
        List<SysModel> page = query(new SqlParam.Builder(SysModel.class).orderBy("LoginTime ASC").limit("1,2").build());
        assertEquals("C", page.get(0).RandomCode);
        assertEquals(2, page.size());

        // Selected columns only: the others keep their defaults.
        List<SysModel> names = query(new SqlParam.Builder(SysModel.class)
                .columns(new String[]{"RandomCode", "UserName"}).selection("RandomCode = ?", new String[]{"A"}).build());
        assertEquals("a", names.get(0).UserName);
        // LoginTime was not among the selected columns, so cursorfromModel leaves it at 0.
        assertEquals(0L, names.get(0).LoginTime);

        // Only row B matches the selection. Its State becomes 1, so all three rows are then
        // active.
        db.update(new SqlParam.Builder(SysModel.class).selection("RandomCode = ?", new String[]{"B"}).build(),
                Strategy.REPLACE, 0, 1, new UpdateCallback() {
                    @Override
                    public ContentValues updateReal(int position) {
                        ContentValues cv = new ContentValues();
                        cv.put("State", 1);
                        return cv;
                    }
                });
        assertEquals(3, db.queryCount(active));

        // A one-element array so the anonymous callback can write a result the test can read.
        final boolean[] deleted = {false};
        db.delete(new SqlParam.Builder(SysModel.class).selection("RandomCode = ?", new String[]{"A"}).build(), 0, 1,
                new DeleteCallback() {
                    @Override
                    public void deleteReal(boolean result, int position) {
                        deleted[0] = result;
                    }
                });
        assertTrue(deleted[0]);
        assertEquals(null, byCode("A"));

        final boolean[] empty = {false};
        QueryCallback none = new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
            }

            @Override
            protected void queryEmptyReal(String msg) {
                empty[0] = true;
            }
        };
        // A query that matches nothing returns false and calls queryEmptyReal instead of
        // queryReal, so the callback's count stays 0.
        assertFalse(db.query(new SqlParam.Builder(SysModel.class).selection("RandomCode = ?", new String[]{"A"}).build(), none));
        assertTrue(empty[0]);
        assertEquals(0, none.count());
    }

    @Test
    public void precompiled_insert_all_binds_the_given_columns() {
        final String[][] rows = {{"P1", "x"}, {"P2", "y"}, {"P3", "z"}};
        // The statement's bind indexes 1 and 2 follow the listed columns, RandomCode and then
        // UserName. The callback is called once for each position from 0 to rows.length - 1.
        db.insertAll(new SqlParam.Builder(SysModel.class).columns(new String[]{"RandomCode", "UserName"}).build(),
                0, rows.length, Strategy.IGNORE, new InsertAllCallback() {
                    @Override
                    public SQLiteStatement insertAllReal(SQLiteStatement statement, int position) {
                        statement.bindString(1, rows[position][0]);
                        statement.bindString(2, rows[position][1]);
                        return statement;
                    }
                });
        // The three keys are new, so IGNORE writes every row.
        assertEquals(3, db.queryCount(new SqlParam.Builder(SysModel.class).build()));
        assertEquals("y", byCode("P2").UserName);
    }
}
