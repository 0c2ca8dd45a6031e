/*
 * An immutable calculation record in which a null input or result becomes an empty string. It also
 * derives a day number for grouping and a heading for that day.
 */
package com.st.calc.db;

import android.text.format.DateUtils;

import com.snail.utilsdk.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One stored calculation.
 */
public class HistoryBean {
    public enum Type { base, science }

    private final long id;
    private final Type type;
    private final String input;
    private final String result;
    private final long time;

    public HistoryBean(long id, Type type, String input, String result, long time) {
        this.id = id;
        this.type = type;
        this.input = input == null ? "" : input;
        this.result = result == null ? "" : result;
        this.time = time;
    }

    public long getId() {
        return id;
    }

    public Type getType() {
        return type;
    }

    /** True for the science calculator's records. */
    public boolean getMode() {
        return type == Type.science;
    }

    public String getInput() {
        return input;
    }

    public String getResult() {
        return result;
    }

    public long getTime() {
        return time;
    }

    /** The local calendar day the record was made on. */
    public int getDay() {
        // Shifts UTC millis by the zone offset at that instant, then divides by one day. With an
        // offset of +8 h, 20:00 UTC on day N becomes 04:00 local time, which is day N+1.
        return (int) ((time + TimeZone.getDefault().getOffset(time)) / DateUtils.DAY_IN_MILLIS);
    }

    public String getDayTitle(String today, String yesterday) {
        if (DateUtil.isToday(time)) {
            return today;
        }
        if (DateUtil.isYesterday(time)) {
            return yesterday;
        }
        // Older records show the date as yyyy-MM-dd, using Locale.US so the digits stay ASCII.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }
}
