/*
 * Builds the arguments for a video preview fragment from a navigation Bundle: a required non-null
 * file Uri plus two required but nullable strings. A missing key throws IllegalArgumentException,
 * and so does a null value under "filePath".
 */
package com.camera.`in`.mycamera.mlkit.video

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable

data class TorvenorVideoPreviewFragmentArgs(
  val filePath: Uri,
  val otp: String?,
  val otpType: String?,
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): TorvenorVideoPreviewFragmentArgs {
      bundle.classLoader = TorvenorVideoPreviewFragmentArgs::class.java.classLoader
      // Declared nullable so the raw Bundle value can be held before the null check below.
      val __filePath : Uri?
      if (bundle.containsKey("filePath")) {
        // Uri implements Parcelable, so this branch is taken and the value is read through the
        // untyped getter.
        if (Parcelable::class.java.isAssignableFrom(Uri::class.java) ||
            Serializable::class.java.isAssignableFrom(Uri::class.java)) {
          // The value is cast to Uri?, so a stored value of another type throws ClassCastException
          // here.
          __filePath = bundle.get("filePath") as Uri?
        } else {
          throw UnsupportedOperationException(Uri::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // Rejecting null here lets the compiler smart-cast the local to a non-null Uri for the
        // constructor call.
        if (__filePath == null) {
          throw IllegalArgumentException("Argument \"filePath\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"filePath\" is missing and does not have an android:defaultValue")
      }
      // Unlike filePath, these strings only require the key and accept a stored null.
      val __otp : String?
      if (bundle.containsKey("otp")) {
        __otp = bundle.getString("otp")
      } else {
        throw IllegalArgumentException("Required argument \"otp\" is missing and does not have an android:defaultValue")
      }
      val __otpType : String?
      if (bundle.containsKey("otpType")) {
        __otpType = bundle.getString("otpType")
      } else {
        throw IllegalArgumentException("Required argument \"otpType\" is missing and does not have an android:defaultValue")
      }
      return TorvenorVideoPreviewFragmentArgs(__filePath, __otp, __otpType)
    }
  }
}
