package `in`.torvenor.sdk.kyc.upiflow

import org.json.JSONObject

/**
 * An installed app that handles a UPI link, as listed to the workflow page (getInstalledApps).
 * Two entries are the same app when their package names match.
 */
class UpiAppInfo {
    private var packageName: String? = null
    private var appName: String? = null
    private var versionName: String? = null
    /**
     * Nullable. A null version code is left out of the JSON.
     */
    private var versionCode: Long? = null

    fun setPackageName(value: String) {
        packageName = value
    }

    fun setAppName(value: String) {
        appName = value
    }

    fun setVersionName(value: String) {
        versionName = value
    }

    fun setVersionCode(value: Long?) {
        versionCode = value
    }

    fun toJson(): JSONObject = JSONObject().apply {
        // JSONObject.put with a null value removes the key, so an unset field is absent rather
        // than null.
        put("packageName", packageName)
        put("appName", appName)
        put("versionName", versionName)
        put("versionCode", versionCode)
    }

    /**
     * Only packageName counts, so a set keeps one entry per package whatever its name or version.
     * Two entries with null package names are equal.
     */
    override fun equals(other: Any?): Boolean = other is UpiAppInfo && other.packageName == packageName

    /**
     * Matches equals: the hash comes from packageName alone.
     */
    override fun hashCode(): Int = packageName?.hashCode() ?: 0

    companion object {
        /** Package names of common UPI apps, queried one by one for pay and mandate links. */
        val KNOWN_PACKAGES = listOf(
            "com.google.android.apps.nbu.paisa.user",
            "com.phonepe.app",
            "net.one97.paytm",
            "in.org.npci.upiapp",
            "in.amazon.mShop.android.shopping",
            "com.dreamplug.androidapp",
            "com.whatsapp"
        )
    }
}
