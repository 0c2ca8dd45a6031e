/*
 * Receives parameters from a ParamCollector and copies them into one event's JSON object, which
 * StatsManager then stores back under the "basic" key. Each put writes only when the key is
 * absent, so values already in the event win over collected ones. Any JSONException is printed and
 * swallowed rather than stopping the batch.
 */
package com.snail.statics.upload;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.snail.statics.param.ParamCollector;

class BasicInfoFiller implements ParamCollector.ParamSink {
    final StatsManager owner;
    final JSONObject target;

    BasicInfoFiller(StatsManager owner, JSONObject target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void put(String key, String value) {
        try {
            if (!target.has(key)) {
                target.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void put(String key, Number value) {
        try {
            if (!target.has(key)) {
                target.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void put(String key, Boolean value) {
        try {
            if (!target.has(key)) {
                target.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void put(String key, Date value) {
        try {
            if (!target.has(key)) {
                // Dates are stored as the string from ParamCollector.formatDate, since JSON has no
                // date type.
                target.put(key, ParamCollector.formatDate(value));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
