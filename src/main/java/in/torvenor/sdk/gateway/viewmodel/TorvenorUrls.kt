/*
 * Holds the gateway base URL for each of the three environments, each exposed through a static
 * getter that Java can call.
 */
package `in`.torvenor.sdk.gateway.viewmodel

object TorvenorUrls {
    private const val sandboxUrl = "https://ext.esign-gateway.example"
    private const val productionUrl = "https://app.esign-gateway.example"
    private const val developmentUrl = "https://dev-app.esign-gateway.example"

    @JvmStatic
    fun getSandboxUrl() = sandboxUrl
    @JvmStatic
    fun getProductionUrl() = productionUrl
    @JvmStatic
    fun getDevelopmentUrl() = developmentUrl
}
