/*
 * Holds the rate-prompt thresholds read from a JSON object, keeps that object, and exposes each
 * value read-only to other classes.
 */
package com.st.calc.rate

import com.snail.utilsdk.Logger
import org.json.JSONException
import org.json.JSONObject

class RateBean {
    private var configureId = 0
    var rateTop: Int = 0
        private set
    var rateTimes: Int = 0
        private set
    var rateTimeSeconds: Int = 0
        private set
    var rateAgain: Int = 0
        private set
    @get:Throws(JSONException::class)
    var json: JSONObject? = null
        private set

    /**
     * Returns a new bean with default fields, not a copy of this one.
     */
    fun newInstance(): RateBean {
        return RateBean()
    }

    @Throws(JSONException::class)
    fun parse(data: JSONObject?) {
        // Null or empty input leaves every field at its prior value, which is zero for a fresh
        // instance.
        if (data == null || data.length() <= 0) {
            return
        }
        json = data
        configureId = data.optInt("configure_id", 0)
        rateTimeSeconds = data.optInt("fun_ratetime_s", 0)
        rateAgain = data.optInt("fun_rateagain", 0)
        // rateTop falls back to 2 when the key is absent, while every other key falls back to 0.
        rateTop = data.optInt("fun_ratetop", 2)
        rateTimes = data.optInt("fun_ratetimes", 0)

        Logger.d(RateManager.LOG_TAG, "data:$data")
    }
}
