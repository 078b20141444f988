/*
 * Pairs an object with the name page JavaScript uses to reach it.
 */
package `in`.torvenor.sdk.gateway.model

import androidx.annotation.Keep

@Keep
class JSInterface(
    val name: String,
    val interfaceObject: Any
)
