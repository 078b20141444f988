package `in`.torvenor.sdk.kyc.upiflow

import org.json.JSONArray

/**
 * Known UPI apps and the list handed to the workflow page.
 */
object UpiAppsRegistry {
    fun knownUpiPackages(companion: UpiAppInfo.Companion): Iterable<String> = companion.KNOWN_PACKAGES

    /** A JSON array of the apps; its toString() is what the page receives. */
    fun buildResponse(apps: Set<UpiAppInfo>): Any = JSONArray().apply {
        // Entry order is the set's iteration order. An empty set gives "[]".
        apps.forEach { put(it.toJson()) }
    }
}
