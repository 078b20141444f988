package `in`.torvenor.sdk.kyc.workflow.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import `in`.torvenor.sdk.kyc.workflow.TorvenorCameraStateObject
import `in`.torvenor.sdk.kyc.workflow.TorvenorStateObject

/**
 * Holds what the workflow page last told the app through androidKycListener: the camera request
 * (startNativeCamera) read when the page opens its file chooser, and the current state
 * (setCurrentState) put into results. Both are written on the WebView's JavaScript thread.
 */
class WorkflowViewModel : ViewModel() {
    /**
     * Written on the JavaScript thread and read on the main thread. Volatile makes a read see the
     * latest write.
     */
    @Volatile
    private var cameraState: TorvenorCameraStateObject? = null

    @Volatile
    private var lastState: TorvenorStateObject? = null

    /**
     * Replaces any earlier request. Nothing here clears it, so it holds until the next call.
     */
    fun openCamera(state: TorvenorCameraStateObject) {
        cameraState = state
    }

    fun updateState(state: TorvenorStateObject) {
        lastState = state
    }

    fun getCameraState(): TorvenorCameraStateObject? = cameraState

    fun getLastState(): TorvenorStateObject? = lastState

    object WorkflowViewModelFactory {
        /**
         * Always builds a WorkflowViewModel, whatever modelClass asks for.
         */
        fun provideFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = WorkflowViewModel() as T
        }
    }
}
