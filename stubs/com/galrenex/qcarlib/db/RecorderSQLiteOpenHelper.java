/*
 * Stand-in for the camera vendor's SDK class com.galrenex.qcarlib.db.RecorderSQLiteOpenHelper (not
 * served by any registry): the "recorder" table of recorded files (path, insert time) that
 * RecorderUtil keeps to delete the oldest recordings when space runs low.
 */
package com.galrenex.qcarlib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

import app.database.SharedDatabase;

/**
 * Keeps rows of recording path and insert time, reaching the database through
 * app.database.SharedDatabase and releasing it after each synchronized call;
 * queryFirstRecorderPathAndDelete removes the oldest row together with its file.
 */
public class RecorderSQLiteOpenHelper extends SQLiteOpenHelper {
    private static final int VERSION = 1;
    private static final String TABLE = "recorder";

    public RecorderSQLiteOpenHelper(Context context, String name) {
        super(context, name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, recorderPath TEXT, insertTime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** No directory scan here: the table holds what RecorderUtil inserts. */
    public void setScanDirectory(boolean scanDirectory) {
    }

    private SQLiteDatabase open() {
        return SharedDatabase.getInstance(this).getWritableDatabase();
    }

    private void close(SQLiteDatabase db) {
        SharedDatabase.getInstance(this).release();
    }

    public synchronized void insertRecorder(String path, long time) {
        SQLiteDatabase db = open();
        try {
            ContentValues cv = new ContentValues();
            cv.put("recorderPath", path);
            cv.put("insertTime", time);
            db.insert(TABLE, null, cv);
        } finally {
            close(db);
        }
    }

    public synchronized void updateRecorderPath(String oldPath, String newPath) {
        SQLiteDatabase db = open();
        try {
            ContentValues cv = new ContentValues();
            cv.put("recorderPath", newPath);
            db.update(TABLE, cv, "recorderPath = ?", new String[]{oldPath});
        } finally {
            close(db);
        }
    }

    public synchronized void truncateTable(String table) {
        SQLiteDatabase db = open();
        try {
            db.delete(table, null, null);
        } finally {
            close(db);
        }
    }

    /**
     * Deletes the oldest recorded file and its row.
     *
     * @return its path, or null when the table is empty
     */
    public synchronized String queryFirstRecorderPathAndDelete() {
        SQLiteDatabase db = open();
        try {
            // Rows with equal insertTime fall back to id order, so the earliest inserted of them
            // is taken first.
            Cursor cursor = db.query(TABLE, new String[]{"id", "recorderPath"}, null, null, null, null,
                    "insertTime ASC, id ASC", "1");
            String path = null;
            long id = -1;
            try {
                if (cursor.moveToFirst()) {
                    id = cursor.getLong(0);
                    path = cursor.getString(1);
                }
            } finally {
                cursor.close();
            }
            if (path == null) {
                return null;
            }
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            db.delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
            return path;
        } finally {
            close(db);
        }
    }
}
