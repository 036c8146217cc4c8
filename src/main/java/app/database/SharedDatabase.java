/*
 * Shares one SQLiteDatabase among callers with a reference count. The first getReadableDatabase or
 * getWritableDatabase opens it through the stored helper. Later calls return the same handle, and
 * release closes it when the count falls back to zero. Each get must be paired with exactly one
 * release.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class SharedDatabase {
    public static SharedDatabase instance = null;
    public static SQLiteOpenHelper helper;
    public AtomicInteger refCount = new AtomicInteger();
    public SQLiteDatabase database;


    /**
     * Only the helper passed on the very first call is kept; helpers passed later are ignored.
     */
    public static synchronized SharedDatabase getInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            SharedDatabase.createInstance(helper);
        }
        return SharedDatabase.instance;
    }

    public static void createInstance(SQLiteOpenHelper helper) {
        if (SharedDatabase.instance == null) {
            SharedDatabase.instance = new SharedDatabase();
            SharedDatabase.helper = helper;
        }
    }

    /**
     * A release without a matching get pushes the count below zero. The next get then lands on 0
     * instead of 1 and returns the current database field without opening it.
     */
    public synchronized void release() {
        // Closes the database once the last user has released it
        if (refCount.decrementAndGet() == 0) {
            database.close();
        }
    }

    /**
     * Whichever get runs while the count is zero decides the mode. A later getWritableDatabase
     * during shared use returns the handle that was opened readable.
     */
    public synchronized SQLiteDatabase getReadableDatabase() {
        if(refCount.incrementAndGet() == 1) {
            // Opening new database
            database = helper.getReadableDatabase();
        }
        return database;
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        if(refCount.incrementAndGet() == 1) {
            // Opening new database
            database = helper.getWritableDatabase();
        }
        return database;
    }
}
