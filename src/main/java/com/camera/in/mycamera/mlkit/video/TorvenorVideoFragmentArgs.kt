/*
 * Rebuilds the arguments for a video fragment from a navigation Bundle by checking and reading one
 * key at a time into locals and then passing them all to the data class constructor. Every key
 * must be present or an IllegalArgumentException is thrown at the first missing one. Keys holding
 * strings or arrays may still carry null values, which pass through unchanged. The two Int
 * arguments are read with getInt, and the string list is read with getStringArray.
 */
package com.camera.`in`.mycamera.mlkit.video

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Holds the parsed arguments. Two are Ints and the rest are nullable, so only the keys themselves,
 * not non-null values, are required for the string and array fields.
 */
data class TorvenorVideoFragmentArgs(
  val cameraSide: Int,
  val detectionType: String?,
  val type: String?,
  val otp: String?,
  val otpTextMessage: String?,
  val otpAudioMessage: String?,
  val videoLength: Int,
  val preFaceDetectMessageOne: String?,
  val preFaceDetectMessageTwo: String?,
  val userInstructionList: Array<String>?,
  val instructionMessage: String?,
  val subType: String?,
  val subInstruction: String?,
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): TorvenorVideoFragmentArgs {
      // Sets the class loader before any read, so that values unpacked from the Bundle resolve
      // against this app's classes.
      bundle.classLoader = TorvenorVideoFragmentArgs::class.java.classLoader
      val __cameraSide : Int
      // Checks that the key exists before reading, because getInt returns 0 for an absent key and
      // a missing side would otherwise look like a real 0.
      if (bundle.containsKey("cameraSide")) {
        __cameraSide = bundle.getInt("cameraSide")
      } else {
        throw IllegalArgumentException("Required argument \"cameraSide\" is missing and does not have an android:defaultValue")
      }
      val __detectionType : String?
      if (bundle.containsKey("detectionType")) {
        // Key presence is enforced but the value is not, so a Bundle mapping "detectionType" to
        // null yields a null field instead of an exception.
        __detectionType = bundle.getString("detectionType")
      } else {
        throw IllegalArgumentException("Required argument \"detectionType\" is missing and does not have an android:defaultValue")
      }
      val __type : String?
      if (bundle.containsKey("type")) {
        __type = bundle.getString("type")
      } else {
        throw IllegalArgumentException("Required argument \"type\" is missing and does not have an android:defaultValue")
      }
      // The same pattern repeats for each string key, and the checks run in declaration order, so
      // the exception message names the first missing key only.
      val __otp : String?
      if (bundle.containsKey("otp")) {
        __otp = bundle.getString("otp")
      } else {
        throw IllegalArgumentException("Required argument \"otp\" is missing and does not have an android:defaultValue")
      }
      val __otpTextMessage : String?
      if (bundle.containsKey("otpTextMessage")) {
        __otpTextMessage = bundle.getString("otpTextMessage")
      } else {
        throw IllegalArgumentException("Required argument \"otpTextMessage\" is missing and does not have an android:defaultValue")
      }
      val __otpAudioMessage : String?
      if (bundle.containsKey("otpAudioMessage")) {
        __otpAudioMessage = bundle.getString("otpAudioMessage")
      } else {
        throw IllegalArgumentException("Required argument \"otpAudioMessage\" is missing and does not have an android:defaultValue")
      }
      val __videoLength : Int
      // As with cameraSide, the key check keeps a missing length from silently becoming 0 from
      // getInt.
      if (bundle.containsKey("videoLength")) {
        __videoLength = bundle.getInt("videoLength")
      } else {
        throw IllegalArgumentException("Required argument \"videoLength\" is missing and does not have an android:defaultValue")
      }
      val __preFaceDetectMessageOne : String?
      if (bundle.containsKey("preFaceDetectMessageOne")) {
        __preFaceDetectMessageOne = bundle.getString("preFaceDetectMessageOne")
      } else {
        throw IllegalArgumentException("Required argument \"preFaceDetectMessageOne\" is missing and does not have an android:defaultValue")
      }
      val __preFaceDetectMessageTwo : String?
      if (bundle.containsKey("preFaceDetectMessageTwo")) {
        __preFaceDetectMessageTwo = bundle.getString("preFaceDetectMessageTwo")
      } else {
        throw IllegalArgumentException("Required argument \"preFaceDetectMessageTwo\" is missing and does not have an android:defaultValue")
      }
      val __userInstructionList : Array<String>?
      if (bundle.containsKey("userInstructionList")) {
        // Reads a String array. If the key holds another type, getStringArray returns null rather
        // than throwing, so the field can be null even when the key exists.
        __userInstructionList = bundle.getStringArray("userInstructionList")
      } else {
        throw IllegalArgumentException("Required argument \"userInstructionList\" is missing and does not have an android:defaultValue")
      }
      val __instructionMessage : String?
      if (bundle.containsKey("instructionMessage")) {
        __instructionMessage = bundle.getString("instructionMessage")
      } else {
        throw IllegalArgumentException("Required argument \"instructionMessage\" is missing and does not have an android:defaultValue")
      }
      val __subType : String?
      if (bundle.containsKey("subType")) {
        __subType = bundle.getString("subType")
      } else {
        throw IllegalArgumentException("Required argument \"subType\" is missing and does not have an android:defaultValue")
      }
      val __subInstruction : String?
      if (bundle.containsKey("subInstruction")) {
        __subInstruction = bundle.getString("subInstruction")
      } else {
        throw IllegalArgumentException("Required argument \"subInstruction\" is missing and does not have an android:defaultValue")
      }
      // Arguments are passed by position, so their order must match the constructor's parameter
      // order exactly, or values land in the wrong fields.
      return TorvenorVideoFragmentArgs(__cameraSide, __detectionType, __type, __otp, __otpTextMessage,
          __otpAudioMessage, __videoLength, __preFaceDetectMessageOne, __preFaceDetectMessageTwo,
          __userInstructionList, __instructionMessage, __subType, __subInstruction)
    }
  }
}
