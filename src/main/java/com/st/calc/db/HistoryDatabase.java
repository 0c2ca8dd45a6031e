/*
 * Stores calculations in one SQLite table and maps its rows to HistoryBean objects. from creates
 * the single instance on the application context. getInstance only returns that instance and gives
 * null until from has run. Type is stored as its enum ordinal and converted back with values().
 */
package com.st.calc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The calculation history table.
 */
public class HistoryDatabase extends SQLiteOpenHelper {
    private static HistoryDatabase instance;

    private HistoryDatabase(Context context) {
        super(context, "history.db", null, 1);
    }

    public static synchronized HistoryDatabase from(Context context) {
        if (instance == null) {
            instance = new HistoryDatabase(context.getApplicationContext());
        }
        return instance;
    }

    public static HistoryDatabase getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER NOT NULL,"
                + " input TEXT NOT NULL, result TEXT NOT NULL, time INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insert(HistoryBean.Type type, String input, String result) {
        ContentValues values = new ContentValues();
        // Stored as the ordinal, so the order of the Type constants must stay fixed, or old rows
        // will read back as the wrong type.
        values.put("type", type.ordinal());
        values.put("input", input == null ? "" : input);
        values.put("result", result == null ? "" : result);
        values.put("time", System.currentTimeMillis());
        // Returns the new row id, or -1 when the insert fails.
        return getWritableDatabase().insert("history", null, values);
    }

    public void delete(HistoryBean bean) {
        getWritableDatabase().execSQL("DELETE FROM history WHERE _id = ?", new Object[]{bean.getId()});
    }

    public void deleteByType(HistoryBean.Type type) {
        // Clears the whole history of one calculator mode.
        getWritableDatabase().execSQL("DELETE FROM history WHERE type = ?", new Object[]{type.ordinal()});
    }

    public List<HistoryBean> getAll() {
        List<HistoryBean> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT _id, type, input, result, time FROM history ORDER BY time, _id", null)) {
            while (c.moveToNext()) {
                // A stored ordinal outside the enum's range throws ArrayIndexOutOfBoundsException.
                list.add(new HistoryBean(c.getLong(0), HistoryBean.Type.values()[c.getInt(1)],
                        c.getString(2), c.getString(3), c.getLong(4)));
            }
        }
        return list;
    }
}
