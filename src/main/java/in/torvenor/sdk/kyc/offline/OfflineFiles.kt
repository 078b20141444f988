package `in`.torvenor.sdk.kyc.offline

import android.content.Context
import java.io.File
import java.io.InputStream

/**
 * Files of the offline KYC flow. The downloaded Aadhaar zip goes to cacheDir/okyc, not to
 * cacheDir/torvenor: TorvenorActivity deletes that folder as soon as a result arrives, and the OKYC
 * result hands this file's Uri to the caller.
 */
object OfflineFiles {
    fun createZipFile(context: Context?): File {
        // A null context throws here.
        val dir = File(context!!.cacheDir, "okyc")
        if (!dir.exists()) dir.mkdirs()
        // Each call makes a new file with a unique name, so an earlier download is never
        // overwritten.
        return File.createTempFile("offline_aadhaar_", ".zip", dir)
    }

    fun copy(input: InputStream, file: File) {
        file.outputStream().use { input.copyTo(it) }
    }
}
