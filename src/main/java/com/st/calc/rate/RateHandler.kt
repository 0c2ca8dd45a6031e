package com.st.calc.rate

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message

class RateHandler : Handler(Looper.getMainLooper()) {
    private var isActive = false
    private var rateFrom = ""

    fun setActive(activeState: Boolean) {
        isActive = activeState
    }

    fun setRateFrom(from: String) {
        rateFrom = from
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
    }

    fun bindActivity(context: Activity) {


    }
}
