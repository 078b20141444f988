/*
 * Exposes native actions to script running in a WebView through its @JavascriptInterface methods,
 * each of which takes string arguments from the page. The camera and state calls parse those
 * strings into state objects and hand them to the view models. The UPI, result, installed-app and
 * link calls pass their arguments unchanged to the WorkFlowListener given at construction. @Keep
 * stops code shrinking from removing or renaming the class.
 */
package `in`.torvenor.sdk.kyc.workflow.interfaces

import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import `in`.torvenor.sdk.gateway.viewmodel.TorvenorViewModel
import `in`.torvenor.sdk.kyc.workflow.TorvenorCameraStateObject
import `in`.torvenor.sdk.kyc.workflow.TorvenorStateObject
import `in`.torvenor.sdk.kyc.workflow.viewmodel.WorkflowViewModel

@Keep
class AndroidKycListener(
    val workflowViewModel: WorkflowViewModel,
    val torvenorViewModel: TorvenorViewModel,
    val workFlowListener: WorkFlowListener,
) {
    @JavascriptInterface
    fun startNativeCamera(objectdata: String) {
        val stateObject = TorvenorCameraStateObject(objectdata)
        workflowViewModel.openCamera(stateObject)
    }

    @JavascriptInterface
    fun setCurrentState(state: String) {
        // One parsed object goes to both view models, the workflow one first, so both hold the
        // same current-state instance.
        val torvenorStateObject = TorvenorStateObject(state)
        workflowViewModel.updateState(torvenorStateObject)
        torvenorViewModel.currentState.set(torvenorStateObject)
    }

    @JavascriptInterface
    fun openUpiIntent(packageName: String, intentUrl: String) {
        workFlowListener.openUpiIntent(packageName, intentUrl)
    }

    @JavascriptInterface
    fun onSuccess() {
        workFlowListener.onSuccess()
    }

    @JavascriptInterface
    fun onFailure(code: Int, lastState: String) {
        workFlowListener.onFailure(code, lastState)
    }

    @JavascriptInterface
    fun getInstalledApps(intentUrl: String): String? {
        return workFlowListener.getInstalledApps(intentUrl)
    }

    @JavascriptInterface
    fun openExternalLink(url: String) {
        workFlowListener.openExternalLink(url)
    }
}
