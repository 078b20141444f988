/*
 * Hosts the KYC workflow web page and answers its native requests: file picking, photo and video
 * capture, offline eKYC upload, geolocation permission and device location settings, and the UPI
 * app list and UPI payment intents. WebView callbacks store their pending callback and parameters
 * in the inherited viewModel. A permission request, activity result or fragment result then
 * resumes the flow and completes that stored callback. Answers go back to the page through
 * evaluateJavascript or loadUrl. Final outcomes go to the host as a fragment result on the
 * activity's fragment manager. The activity result launchers are created as fields so they are
 * registered before the fragment starts, which registerForActivityResult requires.
 */
package `in`.torvenor.sdk.kyc.workflow.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController

import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.mlkit.common.MlKit

import `in`.torvenor.sdk.gateway.enums.TorvenorErrorCode
import `in`.torvenor.sdk.gateway.model.JSInterface
import `in`.torvenor.sdk.gateway.ui.WebviewFragment
import `in`.torvenor.sdk.gateway.viewmodel.TorvenorViewModel
import `in`.torvenor.sdk.kyc.R
import `in`.torvenor.sdk.kyc.upiflow.TransactionStatus
import `in`.torvenor.sdk.kyc.upiflow.UpiAppInfo
import `in`.torvenor.sdk.kyc.upiflow.UpiAppsRegistry
import `in`.torvenor.sdk.kyc.upiflow.UpiTransactionParser
import `in`.torvenor.sdk.kyc.workflow.interfaces.AndroidKycListener
import `in`.torvenor.sdk.kyc.workflow.interfaces.WorkFlowListener
import `in`.torvenor.sdk.kyc.workflow.viewmodel.WorkflowViewModel

import org.json.JSONObject

/**
 * Extends WebviewFragment and implements WorkFlowListener; the AndroidKycListener added in
 * onCreate receives this fragment as its listener, alongside both view models.
 */
internal class WorkflowFragment : WebviewFragment(), WorkFlowListener {
    private var alertDialog: androidx.appcompat.app.AlertDialog? = null
    /**
     * Scoped to the activity, so the documentId it holds is the one the host sees; the unqualified
     * viewModel used throughout comes from WebviewFragment and keeps the pending chooser and
     * geolocation callbacks between a request and its result.
     */
    private val torvenorViewModelDelegate: TorvenorViewModel by activityViewModels()
    private val torvenorViewModel get() = torvenorViewModelDelegate

    /**
     * Scoped to this fragment and built by the factory; it supplies the camera state used for
     * capture screens and the last workflow state used for routing and results.
     */
    private val workflowViewModelDelegate: WorkflowViewModel by viewModels { WorkflowViewModel.WorkflowViewModelFactory.provideFactory() }
    private val workflowViewModel get() = workflowViewModelDelegate
    /**
     * Kept as a field, so each call to requestLocationSettings adds one more location request to
     * this same builder before building it.
     */
    private val locationSettingsBuilder = com.google.android.gms.location.LocationSettingsRequest.Builder()

    /**
     * Result of the system dialog that asks to turn on location; OK grants the page's saved
     * origin, anything else refuses it and reports LOCATION_SETTING_NOT_ENABLED. The third
     * argument false means the decision is not retained.
     */
    private val resolutionLauncher = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            viewModel.geoLocationPermissionCallback?.invoke(viewModel.geoLocationOrigin, true, false)
        } else {
            viewModel.geoLocationPermissionCallback?.invoke(viewModel.geoLocationOrigin, false, false)
            sendErrorResult(TorvenorErrorCode.LOCATION_SETTING_NOT_ENABLED.errorCode, TorvenorErrorCode.LOCATION_SETTING_NOT_ENABLED.message, null)
        }
    }

    /**
     * The UPI app returns its outcome in the "response" extra; status, message and code start as
     * the failure values, so a missing extra leaves them unchanged. For example, backing out of
     * the UPI app gives no extra and reports false, the failure message and 1104.
     */
    private var upiLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val data: Intent? = result.data
            var transactionStatus: String? = data?.getStringExtra("response")
            var status = false
            var message = "UPI authentication failure"
            var statusCode = 1104
            if (transactionStatus != null) {
                try {
                    val transactionDetails =
                        UpiTransactionParser.parse(transactionStatus)
                    // Only a parsed SUCCESS status gives true with 1103; any other status, or a
                    // parse exception, keeps the failure triple, and every path reports through
                    // sendUpiResponse.
                    when (transactionDetails.transactionStatus) {
                        TransactionStatus.SUCCESS -> {
                            status = true
                            message = "UPI authentication successfully"
                            statusCode = 1103
                        }

                        else -> {
                            status = false
                            message = "UPI authentication failure"
                            statusCode = 1104
                        }
                    }
                } catch (e: Exception) {
                    status = false
                    message = "UPI authentication failure"
                    statusCode = 1104
                }
            }
            sendUpiResponse(status, message, statusCode)
        }

    /**
     * Answers the WebView's pending file callback so the page's file input is never left waiting.
     * Only a result carrying a data URI is parsed with parseResult; a cancelled pick, or one with
     * no data URI, answers with an empty array.
     */
    private val fileChooserLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val data = result.data
        val filePathCallback = viewModel.filePathCallback
        if (data?.data != null) {
            val chooserResult =
                WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data)
            filePathCallback?.onReceiveValue(chooserResult)
        } else {
            filePathCallback?.onReceiveValue(emptyArray())
        }
    }

    /**
     * Shared by location and media requests and told apart only by which keys the map holds. A
     * denial shows a toast and reports TORVENOR_PERMISSIONS_REQUIRED with the denied names. When
     * everything is granted, location goes on to the settings check and media reruns
     * onShowFileChooser with the saved parameters, which now pass the permission check.
     */
    private val permissionsLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissionMap ->
        val deniedPermissions = ArrayList<String>()
        val isGeolocationPermission = permissionMap.containsKey(Manifest.permission.ACCESS_COARSE_LOCATION) || permissionMap.containsKey(Manifest.permission.ACCESS_FINE_LOCATION)
        permissionMap.forEach { (key, value) ->
            if (!value) {
                deniedPermissions.add(key)
            }
        }
        if (deniedPermissions.size > 0) {
            // Location wins over camera, camera over microphone. Example: {CAMERA=true,
            // RECORD_AUDIO=false} denies only RECORD_AUDIO but shows the camera message, because
            // the CAMERA key is present.
            val message = if (isGeolocationPermission) "Please allow coarse and fine location permission" else if (permissionMap.containsKey(Manifest.permission.CAMERA)) {
                "Please allow camera permission"
            } else if (permissionMap.containsKey(Manifest.permission.RECORD_AUDIO)) {
                "Please allow microphone permission"
            } else ""
            if (message.isNotEmpty()) {
                Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
            }
            if (isGeolocationPermission)
                // In this branch deniedPermissions is never empty, so the page's location request
                // is refused.
                viewModel.geoLocationPermissionCallback?.invoke(viewModel.geoLocationOrigin, deniedPermissions.isEmpty(), false)
            sendErrorResult(TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED.errorCode, TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED.message, deniedPermissions.toTypedArray())
        } else {
            if (isGeolocationPermission) {
                requestLocationSettings()
            } else {
                onShowFileChooser(viewModel.filePathCallback, viewModel.fileChooserParams)
            }
        }
    }

    // WebChromeClient file chooser callback: routes to camera, video, offline KYC or the system picker
    override fun onShowFileChooser(
        filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?
    ) {
        // Saved so the permission result, the camera retake and the result handlers can rerun or
        // answer this same request.
        viewModel.filePathCallback = filePathCallback
        viewModel.fileChooserParams = fileChooserParams
        var isFaceDetectionTrue = false
        var isVideoCapture = false
        fileChooserParams?.acceptTypes?.let { types ->
            types.forEach { s ->
                isFaceDetectionTrue = isFaceDetectionTrue || s.contains("image")
                isVideoCapture = isVideoCapture || s.contains("video")
            }
        }
        // A null params object or a null isCaptureEnabled takes the non-capture branch.
        when (fileChooserParams?.isCaptureEnabled) {
            true -> {
                // When permissions are missing this returns at once. Once they are granted,
                // permissionsLauncher calls this method again with the saved parameters.
                if (!checkMediaPermissions(isFaceDetectionTrue)) return
                if (isFaceDetectionTrue) {
                    // Needs a camera state in workflowViewModel at this point; a null state throws
                    // here.
                    val cameraState = workflowViewModel.getCameraState()!!
                    val instructionList = cameraState.userInstructionList.toTypedArray<String?>()
                    // Photo capture opens the ML camera screen in selfie face-detection mode,
                    // filled with the title, description, messages and instruction list from the
                    // camera state.
                    val action = WorkflowFragmentDirections.actionWorkflowToMlCamera(
                        cameraState.title,
                        cameraState.description,
                        cameraSide = 0,
                        detectionNumber = 1,
                        liveness = false,
                        isSelfie = true,
                        isbackRequired = false,
                        isRetake = false,
                        isFaceDetection = true,
                        preFaceDetectMessageOne = cameraState.preFaceDetectMessageOne,
                        preFaceDetectMessageTwo = cameraState.preFaceDetectMessageTwo,
                        subActionDescriptionList = instructionList
                    )
                    findNavController().navigate(action)
                } else {
                    val cameraState = workflowViewModel.getCameraState()!!
                    val instructionList = cameraState.userInstructionList.toTypedArray<String?>()
                    // Without an image type the request goes to the video screen, configured with
                    // the OTP, OTP messages, video length and instructions from the camera state.
                    // RECORD_AUDIO was checked as well, because isFaceDetectionTrue is false on
                    // this path.
                    val action = WorkflowFragmentDirections.actionWorkflowToVideo(
                        cameraSide = 0, detectionType = "Face_Detection",
                        type = cameraState.method,
                        otp = cameraState.otp,
                        otpTextMessage = cameraState.otpTextMessage,
                        otpAudioMessage = cameraState.otpAudioMessage,
                        videoLength = cameraState.video_length,
                        preFaceDetectMessageOne = cameraState.preFaceDetectMessageOne,
                        preFaceDetectMessageTwo = cameraState.preFaceDetectMessageTwo,
                        userInstructionList = instructionList,
                        instructionMessage = cameraState.description,
                        subType = cameraState.type_instruction,
                        subInstruction = cameraState.type_instruction_description
                    )
                    findNavController().navigate(action)

                }
            }

            else -> {
                if (isFaceDetectionTrue) {
                    // With capture off, the user chooses between the system picker built from the
                    // params and the ML camera with empty texts and no instruction list.
                    alertDialog = com.google.android.material.dialog.MaterialAlertDialogBuilder(requireContext()).setMessage(R.string.storage_selection)
                        .setPositiveButton(R.string.file_storage) { _, _ ->
                            fileChooserLauncher.launch(fileChooserParams?.createIntent())
                        }.setNegativeButton(R.string.camera_capture) { dialog, which ->
                            if (checkMediaPermissions(isFaceDetectionTrue)) {
                                val action = WorkflowFragmentDirections.actionWorkflowToMlCamera(
                                    isRetake = false,
                                    title = "",
                                    description = "",
                                    cameraSide = 1,
                                    detectionNumber = 1,
                                    liveness = false,
                                    isSelfie = false,
                                    isbackRequired = false,
                                    isFaceDetection = true,
                                    preFaceDetectMessageOne = "",
                                    preFaceDetectMessageTwo = "",
                                    subActionDescriptionList = null
                                    )

                                findNavController().navigate(action)
                            }
                        }.show()
                    // Back, an outside tap, or the cancel in onStop answers with an empty array so
                    // the page does not keep waiting.
                    alertDialog!!.setOnCancelListener {
                        filePathCallback?.onReceiveValue(emptyArray())
                    }


                } else {
                    // A non-image request on the offline_kyc screen opens the offline eKYC screen,
                    // whose answer comes through the "offline_ekyc_workflow_result" listener in
                    // onCreate. A null state or screen compares unequal and falls through to the
                    // picker.
                    val stateObject = workflowViewModel.getLastState()
                    if (stateObject?.screen.equals("offline_kyc")) {
                        findNavController().navigate(R.id.action_workflow_to_offline_ekyc)
                    } else {
                        fileChooserLauncher.launch(fileChooserParams?.createIntent())
                    }
                }
            }
        }
    }

    /**
     * Camera is always required and the microphone only for video. The method returns true only
     * when all of them are already granted. A permission needing a rationale fails at once with a
     * toast and an error instead of being requested again. Otherwise the missing ones are
     * requested and false is returned, and the permission result continues the flow.
     */
    private fun checkMediaPermissions(
        isFaceDetectionTrue: Boolean
    ): Boolean {
        val permissionList = arrayListOf(Manifest.permission.CAMERA)
        if (!isFaceDetectionTrue) permissionList.add(Manifest.permission.RECORD_AUDIO)
        val grantedPermissionList = ArrayList<String>()
        val rationalePermissionList = ArrayList<String>()
        permissionList.forEach { permission ->
            if (shouldShowRequestPermissionRationale(permission)) rationalePermissionList.add(permission)
            if (ContextCompat.checkSelfPermission(
                    requireContext(), permission
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                grantedPermissionList.add(permission)
            }
        }
        // Leaves only the missing permissions. Example: with camera granted, microphone not and no
        // rationale, only RECORD_AUDIO is launched.
        permissionList.removeAll(grantedPermissionList.toSet())
        if (rationalePermissionList.size > 0) {
            Toast.makeText(
                requireContext(), "Please allow camera/microphone permission", Toast.LENGTH_SHORT
            ).show()
            sendErrorResult(
                TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED.errorCode,
                TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED.message,
                rationalePermissionList.toTypedArray()
            )
            return false
        }
        if (permissionList.size > 0) {
            permissionsLauncher.launch(permissionList.toTypedArray())
            return false
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.cancelMessage = R.string.kyc_cancel_message
        try {
            // An initialization failure is ignored, so the fragment still opens.
            MlKit.initialize(requireContext())
        } catch (e: Exception) {
        }

        // Answer from the camera screen. A retake reopens the chooser with the saved parameters;
        // otherwise the returned fileUri, or an empty array when there is none, completes the
        // pending callback.
        setFragmentResultListener("camera_capture") { _: String, imageCaptureResult: Bundle ->
            val retake = imageCaptureResult.getBoolean("retake")
            if (retake) {
                onShowFileChooser(viewModel.filePathCallback, viewModel.fileChooserParams)
            } else {
                // From API 33 the typed getParcelable is used; older versions use the deprecated
                // untyped form.
                val imageUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    imageCaptureResult.getParcelable("fileUri", android.net.Uri::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    imageCaptureResult.getParcelable<android.net.Uri>("fileUri")
                }
                if (imageUri != null) {
                    viewModel.filePathCallback?.onReceiveValue(arrayOf(imageUri))
                } else {
                    viewModel.filePathCallback?.onReceiveValue(emptyArray())
                }
            }
        }

        // Registered in jsInterfaces under the name androidKycListener, holding both view models
        // and this fragment as its listener.
        viewModel.jsInterfaces.add(JSInterface("androidKycListener", AndroidKycListener(workflowViewModel, torvenorViewModel, this)))
        // Listens on the activity's fragment manager, tied to this fragment's lifecycle, for the
        // offline eKYC screen's result.
        requireActivity().supportFragmentManager.setFragmentResultListener("offline_ekyc_workflow_result", this) { _, bundle ->
            val aadhaarXml = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable("aadhaar_xml", android.net.Uri::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable<android.net.Uri>("aadhaar_xml")
            }
            // Passes the returned file URI to the pending chooser, or null when the bundle has
            // none.
            viewModel.filePathCallback?.onReceiveValue(aadhaarXml?.let { arrayOf(it) })
            // JSONObject.quote turns the share code into a double-quoted, escaped string literal,
            // so quotes in it stay inside the string. A missing share code becomes the text
            // "null".
            val shareCodeLiteral = JSONObject.quote(bundle.getString("share_code").toString())
            // The function runs immediately. It fills the element with id offline-kyc-share-code
            // and fires an angular input event so the page registers the value; nothing happens if
            // the element is absent.
            binding?.webView?.evaluateJavascript("window.onload = (function(){var inputElement = document.getElementById('offline-kyc-share-code');if(inputElement){inputElement.value = $shareCodeLiteral;var el2 = angular.element(inputElement); el2.triggerHandler('input');}}) ();", null)
            binding?.webView?.evaluateJavascript("uploadOfflineKycFile($shareCodeLiteral)", null)
            val responseCode = bundle.getInt("response_code")
            val message = bundle.getString("message")
            // The response code is embedded in single quotes, so the page receives it as a string;
            // a missing code reads as 0 and a missing message becomes "null".
            binding?.webView?.evaluateJavascript("offlineKycSDKCallback('$responseCode',${JSONObject.quote(message.toString())})", null)
        }
    }

    override fun onCreateWindow(stringUri: Uri?, message: Message?) {
        // Popup windows whose URL contains "offline-ekyc", in any case, are dropped; all others go
        // to the base handling.
        if (stringUri?.toString()?.contains("offline-ekyc", true) == true) return

        super.onCreateWindow(stringUri, message)
    }

    private fun requestLocationSettings() {
        val client = LocationServices.getSettingsClient(requireContext())
        // Asks whether the device settings allow a low-power location request with a 60000 ms
        // interval; success grants the page's saved origin.
        val locationRequest = LocationRequest.Builder(Priority.PRIORITY_LOW_POWER, 60000).setWaitForAccurateLocation(false).build()
        locationSettingsBuilder.addLocationRequest(locationRequest)
        val task = client.checkLocationSettings(locationSettingsBuilder.build())
        task.addOnSuccessListener {
            viewModel.geoLocationPermissionCallback?.invoke(viewModel.geoLocationOrigin, true, false)
        }
        // A failure that can't be resolved (no Play services, settings can't be changed) refuses
        // the page as a declined resolution does, so the page is not left waiting.
        task.addOnFailureListener { exception ->
            if (exception is ResolvableApiException) {
                try {
                    // A resolvable failure opens the system resolution through resolutionLauncher,
                    // whose result then grants or refuses the page.
                    val intentSenderRequest = exception.status.resolution?.intentSender?.let { IntentSenderRequest.Builder(it).build() }
                    resolutionLauncher.launch(intentSenderRequest)
                } catch (sendEx: IntentSender.SendIntentException) {
                    viewModel.geoLocationPermissionCallback?.invoke(viewModel.geoLocationOrigin, false, false)
                    sendErrorResult(TorvenorErrorCode.LOCATION_SETTING_NOT_ENABLED.errorCode, TorvenorErrorCode.LOCATION_SETTING_NOT_ENABLED.message, null)
                }
            } else {
                viewModel.geoLocationPermissionCallback?.invoke(viewModel.geoLocationOrigin, false, false)
                sendErrorResult(TorvenorErrorCode.LOCATION_SETTING_NOT_ENABLED.errorCode, TorvenorErrorCode.LOCATION_SETTING_NOT_ENABLED.message, null)
            }
        }
    }

    override fun onGeolocationPermissionsShowPrompt(
        origin: String?, callback: GeolocationPermissions.Callback?
    ) {
        // Saved so the permission and settings results can answer this prompt later.
        viewModel.geoLocationOrigin = origin
        viewModel.geoLocationPermissionCallback = callback
        // Coarse location is checked for a rationale before fine. Either one needing a rationale
        // refuses the page immediately and reports that permission, without requesting it again.
        val isCoarseAccessNeeded = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)
        val isFineAccessNeeded = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
        if (isCoarseAccessNeeded) {
            callback?.invoke(origin, false, false)
            Toast.makeText(requireContext(), "Please allow coarse location permission", Toast.LENGTH_SHORT).show()
            sendErrorResult(TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED.errorCode, TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED.message, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION))
        } else if (isFineAccessNeeded) {
            callback?.invoke(origin, false, false)
            Toast.makeText(requireContext(), "Please allow fine location permission", Toast.LENGTH_SHORT).show()
            sendErrorResult(TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED.errorCode, TorvenorErrorCode.TORVENOR_PERMISSIONS_REQUIRED.message, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))
        } else {
            // Both permissions are requested only when neither is granted. Example: fine denied
            // but coarse granted skips the request and goes straight to the settings check.
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionsLauncher.launch(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION))
            } else {
                requestLocationSettings()
            }
        }
    }

    override fun onSuccess() {
        // Passes through sendErrorResult, so 1001 appears as both response_code and error_code.
        sendErrorResult(1001, "Success", null)
    }

    override fun close(responseCode: Int, message: String, errorCode: Int, url: String?) {
        // Passes the codes and URL through unchanged, with no permissions.
        sendResultToFragment(responseCode, message, errorCode, url, null)
    }

    override fun onFailure(responseCode: Int, lastState: String) {
        // A response code of -1 sends nothing; any other value reports 1002 "Failure".
        if (responseCode != -1)
            sendErrorResult(1002, "Failure", null)
    }

    override fun openExternalLink(url: String) {
        try {
            // Offline eKYC links are ignored. Any exception from parsing or starting the activity,
            // such as no app handling the URL, is swallowed.
            if (url.contains("offline-ekyc",true)) return
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)
        } catch (e: Exception) {

        }
    }

    /**
     * The view intent is pinned to one package. If nothing in that package resolves it, the page
     * gets 1101 instead, which sendUpiResponse also shows as a toast.
     */
    override fun openUpiIntent(packageName: String, intentUrl: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setData(Uri.parse(intentUrl))
        intent.setPackage(packageName)
        if (intent.resolveActivity(requireContext().packageManager) != null) {
            upiLauncher.launch(intent)
        } else {
            sendUpiResponse(false, "UPI app not install in phone", 1101)
        }
    }

    /**
     * Builds the page's list of UPI apps. Apps resolving the URL are collected first; from API 30
     * the non-browser flag keeps browsers out. For pay or mandate URLs, each known package is then
     * queried explicitly with the same intent. Any exception, including a package lookup failure
     * in buildUpiAppInfo, makes the whole answer null.
     */
    override fun getInstalledApps(intentUrl: String): String? {
        try {
            val uniqueUpiAppsInfo =
                mutableSetOf<UpiAppInfo>()
            val uri = Uri.parse(intentUrl)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                intent.setFlags(Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER)
            }
            val apps = queryActivities(intent)
            apps?.forEach { resolveInfo ->
                uniqueUpiAppsInfo.add(buildUpiAppInfo(resolveInfo.activityInfo.packageName))
            }
            if (intentUrl.contains("upi://pay") || intentUrl.contains("upi://mandate")) {
                UpiAppsRegistry.knownUpiPackages(UpiAppInfo.Companion).forEach { id ->
                    intent.setPackage(id)
                    val mandateApps = queryActivities(intent)
                    mandateApps?.forEach { resolveInfo ->
                        uniqueUpiAppsInfo.add(buildUpiAppInfo(resolveInfo.activityInfo.packageName))
                    }
                }
            }
            return UpiAppsRegistry.buildResponse(uniqueUpiAppsInfo).toString()
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Returns null when the fragment has no context; API 33 and later use the flags object, older
     * versions the int form.
     */
    private fun queryActivities(intent: Intent): List<ResolveInfo>? {
        val pm = context?.packageManager?: return null
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            pm.queryIntentActivities(
                intent,
                android.content.pm.PackageManager.ResolveInfoFlags.of(0L)
            )
        } else {
            @Suppress("DEPRECATION")
            pm.queryIntentActivities(intent, 0)
        }
    }

    /**
     * Fills name, version name and version code from the package manager. Missing values become
     * the text "null" through toString, and on API 28 and later the long version code is used.
     */
    private fun buildUpiAppInfo(
        packageName: String
    ): UpiAppInfo {
        return UpiAppInfo().apply {
            setPackageName(packageName)
            val applicationName: CharSequence? =
                context?.packageManager?.let { packageManager ->
                    val applicationInfo =
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                            packageManager.getApplicationInfo(
                                packageName,
                                android.content.pm.PackageManager.ApplicationInfoFlags.of(0L)
                            )
                        } else {
                            @Suppress("DEPRECATION")
                            packageManager.getApplicationInfo(packageName, 0)
                        }
                    applicationInfo?.let { packageManager.getApplicationLabel(it) }
                }
            setAppName(applicationName.toString())

            val packageInfo =
                context?.packageManager?.let { packageManager ->
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                        packageManager.getPackageInfo(
                            packageName,
                            android.content.pm.PackageManager.PackageInfoFlags.of(0L)
                        )
                    } else {
                        @Suppress("DEPRECATION")
                        packageManager.getPackageInfo(packageName, 0)
                    }
                }
            setVersionName(packageInfo?.versionName.toString())
            setVersionCode(
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    packageInfo?.longVersionCode
                } else {
                    @Suppress("DEPRECATION")
                    packageInfo?.versionCode?.toLong()
                }
            )
        }
    }


    override fun onStop() {
        // Cancelling, rather than dismissing, runs the dialog's cancel listener, which answers the
        // page with an empty array.
        alertDialog?.takeIf { it.isShowing }?.cancel()
        super.onStop()
    }

    /**
     * Builds a JSON object and hands it to the page's getUpiResponse as an object literal. Posting
     * to the main looper makes the WebView call run on the main thread, whichever thread calls
     * this. A toast is shown only for 1101.
     */
    private fun sendUpiResponse(status: Boolean, message: String, statusCode: Int) {
        val jsonObject = JSONObject().apply {
            put("status", status)
            put("message", message)
            put("statusCode", statusCode)
        }
        Handler(Looper.getMainLooper()).post {
            binding?.webView?.loadUrl("javascript:getUpiResponse($jsonObject)")
            if (statusCode == 1101) {
                Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun sendErrorResult(responseCode: Int, message: String, permissions: Array<String>?) {
        // The response code is also used as the error code. The failing URL is the page loaded
        // (getUrl would build a new one with a new transaction id).
        sendResultToFragment(responseCode, message, responseCode, viewModel.url.get(), permissions)
    }

    private fun sendResultToFragment(
        responseCode: Int, message: String, errorCode: Int, url: String?, permissions: Array<String>?
    ) {
        // Turns off the inherited back-press callback before reporting, so back presses are no
        // longer taken by that callback once a result is sent.
        onBackPressedCallback?.isEnabled = false
        // The last state is read three times; a null state gives null screen_name and step.
        val workflowResult: Bundle = bundleOf(
            "document_id" to torvenorViewModel.documentId, "message" to message,
            "last_state" to workflowViewModel.getLastState(), "screen_name" to workflowViewModel.getLastState()?.screen, "step" to workflowViewModel.getLastState()?.step,
            "response_code" to responseCode, "permissions" to permissions,
            "error_code" to errorCode, "failing_url" to url
        )
        // Results go on the activity's fragment manager under "torvenor_result", where the SDK host
        // listens.
        requireActivity().supportFragmentManager.setFragmentResult("torvenor_result", workflowResult)
    }
}
