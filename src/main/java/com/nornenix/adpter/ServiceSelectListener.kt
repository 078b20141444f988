package com.nornenix.adpter

/**
 * The default body does nothing, so implementers only override it when they need the selected code
 * and name.
 */
interface ServiceSelectListener {
    fun onServiceSelected(sercode:String,sernm:String) {}
}
