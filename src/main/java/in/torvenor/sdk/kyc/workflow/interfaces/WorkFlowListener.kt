/*
 * Host callbacks for the workflow's result and for UPI, installed-app and external-link actions.
 */
package `in`.torvenor.sdk.kyc.workflow.interfaces

interface WorkFlowListener {
    fun onFailure(code: Int, lastState: String)
    fun onSuccess()
    fun openUpiIntent(packageName: String, intentUrl: String)
    fun getInstalledApps(intentUrl: String): String?
    fun openExternalLink(url: String)
}
