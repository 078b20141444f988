package com.nornenix

import android.app.Activity
import android.net.Uri

/** Image picker flow hosted by NPTempActivity (pick, process, permission results). */
interface ImagePresenter {
    /**
     * Image Uris are nullable in both directions; implementations must handle null.
     */
    fun getImageUri(): Uri?
    fun setImageUri(uri: Uri?)
    fun processImage()
    fun onImageReady(uri: Uri?)
    fun attachActivity(activity: Activity)
    fun launch()
    fun onPermissionsResult(grantResults: IntArray)
}
