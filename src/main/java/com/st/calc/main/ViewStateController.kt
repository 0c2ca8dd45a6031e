/*
 * Splits the screen height into head and body heights for the calculator and photo layouts, using
 * integer weights read from resources.
 */
package com.st.calc.main

import android.content.Context
import cam.photo.math.calculator.free.R


class ViewStateController(private val context: Context) {


    private var calcHeadHeight: Int
    private var calcBodyHeight: Int
    private var photoHeadHeight: Int
    private var photoBodyHeight: Int

    init {
        val res = context.resources
        val metrics = res.displayMetrics
        val height = metrics.heightPixels

        val calcHeadWeight = res.getInteger(R.integer.calculator_weight_head)
        val calcBodyWeight = res.getInteger(R.integer.calculator_weight_body)
        val photoHeadWeight = res.getInteger(R.integer.photo_weight_head)
        val photoBodyWeight = res.getInteger(R.integer.photo_weight_body)

        // split the screen height between head and body by their weights
        calcHeadHeight = height / (calcBodyWeight + calcHeadWeight) * calcHeadWeight
        calcBodyHeight = height - calcHeadHeight

        photoHeadHeight = height / (photoBodyWeight + photoHeadWeight) * photoHeadWeight
        photoBodyHeight = height - photoHeadHeight
    }
}
