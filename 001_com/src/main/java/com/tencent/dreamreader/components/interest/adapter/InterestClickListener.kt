/*
 * Callback an InterestItemView fires with its bound model when tapped.
 */
package com.tencent.dreamreader.components.interest.adapter

interface InterestClickListener {
    fun onInterestClick(model: InterestModel)
}
