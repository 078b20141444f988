/*
 * Plain mutable holder of workflow result fields, each nullable and unset until assigned.
 */
package `in`.torvenor.sdk.kyc.workflow.model

import androidx.annotation.Keep

@Keep
class WorkflowResponse {

    var documentId: String? = null
    var screen: String? = null
    var message: String? = null
    var errorCode: Int? = null
    var code: Int? = null
    var step: String? = null
    var permissions: Array<String>? = null
    var failingUrl: String? = null
    var stackTrace: String? = null

    override fun toString(): String {
        // contentToString prints the permission entries, or null, rather than the array's identity
        // hash.
        return "WorkflowResponse(documentId=$documentId, screen=$screen, message=$message, errorCode=$errorCode, code=$code, step=$step, permissions=${permissions?.contentToString()}, failingUrl=$failingUrl, stackTrace=$stackTrace)"
    }
}
