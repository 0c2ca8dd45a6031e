/*
 * Stores each event as JSON text in one SQLite table and hands events out in upload batches,
 * guarded by the processing flag. queryEvents selects the oldest unlocked rows and locks them in a
 * single transaction. The sender then either deletes them after a send or releases them so they
 * can be picked again. Only the first getInstance call can clear stale locks, and it does so only
 * when that caller passes uploadProcess as true.
 */
package com.snail.statics.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Events waiting for upload. A row being sent is locked (processing = 1) until it is deleted or
 * released.
 */
public class EventDatabase extends SQLiteOpenHelper {
    private static EventDatabase instance;

    private EventDatabase(Context context) {
        super(context, "snail_statics.db", null, 1);
    }

    public static synchronized EventDatabase getInstance(Context context, boolean uploadProcess) {
        if (instance == null) {
            instance = new EventDatabase(context.getApplicationContext());
            if (uploadProcess) {
                // Locks left by an upload that was killed.
                instance.getWritableDatabase().execSQL("UPDATE events SET processing = 0");
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // processing is the lock flag, and created is filled by insertEvent with
        // System.currentTimeMillis.
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT NOT NULL,"
                + " processing INTEGER NOT NULL DEFAULT 0, created INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public int getCount() {
        // Counts unlocked rows only, so a batch that has already been handed out is not counted.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "events", "processing = 0");
    }

    /**
     * Synchronized so two threads sharing this instance cannot select the same unlocked rows
     * before either one locks them.
     */
    public synchronized List<EventRecord> queryEvents(int limit) {
        List<EventRecord> list = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try (Cursor c = db.rawQuery("SELECT _id, data FROM events WHERE processing = 0 ORDER BY _id LIMIT ?",
                new String[]{String.valueOf(limit)})) {
            while (c.moveToNext()) {
                try {
                    list.add(new EventRecord(c.getLong(0), new JSONObject(c.getString(1))));
                } catch (JSONException e) {
                    // A row whose text no longer parses is deleted, so later calls do not select
                    // it again.
                    db.execSQL("DELETE FROM events WHERE _id = ?", new Object[]{c.getLong(0)});
                }
            }
            // Locks are set inside the same transaction, so a failure rolls back these updates
            // together with the deletions.
            for (EventRecord r : list) {
                db.execSQL("UPDATE events SET processing = 1 WHERE _id = ?", new Object[]{r.getId()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return list;
    }

    public EventRecord insertEvent(JSONObject event) {
        ContentValues values = new ContentValues();
        values.put("data", event.toString());
        values.put("created", System.currentTimeMillis());
        long id = getWritableDatabase().insert("events", null, values);
        // SQLiteDatabase.insert gives -1 on error, and that becomes null here.
        return id < 0 ? null : new EventRecord(id, event);
    }

    public void deleteEvent(long id) {
        getWritableDatabase().execSQL("DELETE FROM events WHERE _id = ?", new Object[]{id});
    }

    public void deleteEvents(List<EventRecord> records) {
        for (EventRecord r : records) {
            deleteEvent(r.getId());
        }
    }

    public void markProcessed(EventRecord record) {
        markProcessedBatch(new long[]{record.getId()});
    }

    public void markProcessedBatch(long[] ids) {
        for (long id : ids) {
            getWritableDatabase().execSQL("UPDATE events SET processing = 1 WHERE _id = ?", new Object[]{id});
        }
    }

    /**
     * Released rows go back to processing = 0 and can be picked again by the next queryEvents
     * batch, in id order.
     */
    public void releaseEvents(List<EventRecord> records) {
        for (EventRecord r : records) {
            getWritableDatabase().execSQL("UPDATE events SET processing = 0 WHERE _id = ?", new Object[]{r.getId()});
        }
    }
}
