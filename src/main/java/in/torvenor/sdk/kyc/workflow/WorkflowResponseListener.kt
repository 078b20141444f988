/*
 * Callback contract for a workflow's outcome: one method for success, one for failure, and one for
 * gateway events.
 */
package `in`.torvenor.sdk.kyc.workflow

import androidx.annotation.Keep
import `in`.torvenor.sdk.gateway.event.model.GatewayEvent
import `in`.torvenor.sdk.kyc.workflow.model.WorkflowResponse

@Keep
interface WorkflowResponseListener {

    fun onWorkflowSuccess(response: WorkflowResponse)

    fun onWorkflowFailure(response: WorkflowResponse)

    fun onGatewayEvent(event: GatewayEvent)
}
