/*
 * Pairs a stored row's id with its parsed JSON. Only this package can create one, because the
 * constructor is package-private.
 */
package com.snail.statics.db;

import org.json.JSONObject;

/**
 * One stored event.
 */
public class EventRecord {
    private final long id;
    private final JSONObject data;

    EventRecord(long id, JSONObject data) {
        this.id = id;
        this.data = data;
    }

    public long getId() {
        return id;
    }

    public JSONObject getData() {
        return data;
    }
}
