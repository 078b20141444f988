/*
 * Drives the SDK workflow screen, which startWorkflow starts from a bare host activity, through
 * the calls the gateway page makes on its JavaScript bridges. It then checks what reaches the
 * host's listener, the page or the system. ShadowFileChooserParams applies to every test here, so
 * picker results can be read. Permissions are either granted on the application before the flow
 * starts, or answered by answerPermissions after the activity asks for them. The face detector and
 * the recorder are played by calling the video fragment directly. The host sees these codes: 1001
 * success, 1002 failure, 1008 refused permission, 1009 location settings that could not be
 * checked.
 */
package `in`.torvenor.sdk.kyc

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.webkit.WebChromeClient
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.camera.`in`.mycamera.mlkit.video.TorvenorVideoFragment
import com.camera.`in`.mycamera.mlkit.video.TorvenorVideoPreviewFragment
import `in`.torvenor.sdk.kyc.mlkit.CameraFragment
import java.io.File
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The WebView implementation's part (absent under Robolectric): reading the picker's answer as Chromium does. */
@Implements(WebChromeClient.FileChooserParams::class)
class ShadowFileChooserParams {
    /**
     * Gives a one-element array with the result's data Uri only when the code is RESULT_OK and
     * data is present; otherwise it gives null, so a cancelled picker answers the page with null.
     */
    companion object {
        @JvmStatic
        @Implementation
        fun parseResult(resultCode: Int, data: Intent?): Array<Uri>? =
            data?.data?.takeIf { resultCode == Activity.RESULT_OK }?.let { arrayOf(it) }
    }
}

/** The steps the gateway page asks the workflow for, played through androidKycListener. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFileChooserParams::class])
class WorkflowStepsTest {
    /**
     * Permissions are granted on this Application, so a grant made before startWorkflow is already
     * in place when the SDK checks.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    private fun grant(vararg permissions: String) = shadowOf(app).grantPermissions(*permissions)

    /** Answers the activity's last run-time permission request. */
    private fun answerPermissions(flow: Flow<*>, granted: Boolean) {
        // Reads the request that the SDK activity last made through Robolectric and feeds every
        // listed permission back with the same answer, using the same request code, as the system
        // would.
        val request = shadowOf(flow.activity).lastRequestedPermission
        val results = IntArray(request.requestedPermissions.size) { if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
        flow.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results)
        idle()
    }

    @Test
    fun pageSuccessAndGatewayEventsReachTheHost() {
        val flow = startWorkflow()
        // The page URL carries the document id passed to session.start in startWorkflow.
        assertTrue(shadowOf(flow.web).lastLoadedUrl.contains("/#/gateway/login/DOC-7/"))
        flow.web.js("gatewayEventListener", "sendEvent",
            """{"documentId":"DOC-7","txnId":"t1","entity":"kyc","identifier":"9876543210","event":"page_loaded"}""")
        idle()
        // The event JSON from the page must reach the host's onGatewayEvent exactly once, with its
        // event field kept.
        assertEquals("page_loaded", flow.caller.events.single().getEvent())
        // The screen set here must be carried into the success response, so setCurrentState has to
        // come before onSuccess.
        flow.web.js("androidKycListener", "setCurrentState", """{"screen":"aadhaar_otp","step":"2"}""")
        flow.web.js("androidKycListener", "onSuccess")
        idle()
        assertEquals(1001, flow.returnResult())
        val response = flow.caller.responses.single()
        assertEquals("DOC-7" to "aadhaar_otp", response.documentId to response.screen)
    }

    @Test
    fun pageFailureEndsTheFlowUnlessItsCodeIsMinusOne() {
        val flow = startWorkflow()
        // A failure code of -1 must keep the screen open; any other code, such as 7, ends the flow
        // with 1002.
        flow.web.js("androidKycListener", "onFailure", -1, "{}")
        idle()
        assertFalse(flow.activity.isFinishing)
        flow.web.js("androidKycListener", "onFailure", 7, "{}")
        idle()
        assertEquals(1002, flow.returnResult())
        assertEquals("Failure", flow.caller.responses.single().message)
    }

    @Test
    fun fileChooserWithoutCaptureOpensTheSystemPicker() {
        val flow = startWorkflow()
        val answers = flow.web.chooseFile(false, "application/pdf")
        // With capture off, the chooser must start the system picker for a result instead of
        // opening a camera screen.
        val picker = shadowOf(flow.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        val pdf = Uri.parse("content://docs/pan.pdf")
        // The shadow's parseResult turns this RESULT_OK intent into the single Uri that the page's
        // callback receives.
        shadowOf(flow.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(pdf))
        idle()
        assertEquals(pdf, answers.single()!!.single())
    }

    @Test
    fun offlineKycStepHandsTheAadhaarFileToTheWorkflowPage() {
        val flow = startWorkflow()
        val page = flow.web
        page.js("androidKycListener", "setCurrentState", """{"screen":"offline_kyc"}""")
        val answers = page.chooseFile(false, "application/zip")
        // Flow.web looks up the webView id every time, so the same getter now returns a second
        // WebView for the UIDAI page.
        val uidai = flow.web
        assertNotSame(page, uidai)
        uidai.js("UIDAIListener", "shareCode", "5678")
        // A download on the UIDAI page ends the offline step. The SDK is expected to save it, hand
        // the saved file to the page's chooser and put the workflow WebView back in place.
        shadowOf(uidai).downloadListener.onDownloadStart("data:text/plain;base64,UEsDBA==", "", "", "text/plain", 4L)
        idle()
        assertSame(page, flow.web)
        assertTrue(answers.single()!!.single().toString().startsWith("file://"))
        // The workflow page is also told of the outcome through offlineKycSDKCallback, with 1001
        // and the text Success.
        assertEquals("offlineKycSDKCallback('1001',\"Success\")", shadowOf(page).lastEvaluatedJavascript)
    }

    @Test
    fun deniedCameraPermissionEndsTheWorkflowWithThePermissions() {
        val flow = startWorkflow()
        flow.web.js("androidKycListener", "startNativeCamera", """{"title":"Selfie"}""")
        // With capture on and the camera not granted, the chooser asks for the camera permission
        // first.
        flow.web.chooseFile(true, "image/*")
        answerPermissions(flow, granted = false)
        // The result code is not checked here; the host's response must carry 1008 and list
        // exactly the refused permission.
        flow.returnResult()
        val response = flow.caller.responses.single()
        assertEquals(1008, response.code)
        assertEquals(listOf(Manifest.permission.CAMERA), response.permissions!!.toList())
    }

    /** The storage-or-camera choice closes when the app goes to the background; the page's file input must open again. */
    @Test
    fun choiceLeftForTheBackgroundAnswersNothing() {
        val flow = startWorkflow()
        val answers = flow.web.chooseFile(false, "image/*")
        // Pausing and stopping the SDK screen sends it to the background, which is expected to
        // close the storage-or-camera choice.
        flow.sdk.pause().stop()
        idle()
        // The callback gets an empty array, not null and not a Uri.
        assertEquals(0, answers.single()!!.size)
    }

    @Test
    fun pageLocationRequestDeniedIsRefusedAndReported() {
        val flow = startWorkflow()
        var allowed: Boolean? = null
        // The lambda stands in for GeolocationPermissions.Callback and records only the allow
        // flag.
        shadowOf(flow.web).webChromeClient.onGeolocationPermissionsShowPrompt("https://app.esign-gateway.example") { _, allow, _ -> allowed = allow }
        answerPermissions(flow, granted = false)
        // A refused location permission refuses the page's prompt and also ends the workflow with
        // 1008.
        assertEquals(false, allowed)
        flow.returnResult()
        assertEquals(1008, flow.caller.responses.single().code)
    }

    /** Without Play services (as here) the location settings can't be checked: the page is refused, not left waiting. */
    @Test
    fun locationSettingsThatCannotBeCheckedRefuseThePage() {
        // Both location permissions are granted first, so the flow goes past the permission
        // request to the settings check.
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val flow = startWorkflow()
        var allowed: Boolean? = null
        shadowOf(flow.web).webChromeClient.onGeolocationPermissionsShowPrompt("https://app.esign-gateway.example") { _, allow, _ -> allowed = allow }
        // Waits for up to 100 rounds, each advancing one virtual second and sleeping 20 ms,
        // because the settings check may answer off the main thread.
        repeat(100) { if (allowed == null) { idle(1); Thread.sleep(20) } }
        assertEquals(false, allowed)
        flow.returnResult()
        assertEquals(1009, flow.caller.responses.single().code)
    }

    @Test
    fun upiAppsAreListedAndTheirAnswerGoesToThePage() {
        // Installs a package with an activity that handles VIEW intents for the upi scheme, so the
        // package manager can resolve UPI links to it.
        val pm = shadowOf(app.packageManager)
        val upiApp = ComponentName("in.example.upi", "in.example.upi.Pay")
        pm.installPackage(PackageInfo().apply {
            packageName = upiApp.packageName; versionName = "3.2"
            applicationInfo = ApplicationInfo().apply { packageName = upiApp.packageName }
        })
        pm.addActivityIfNotPresent(upiApp)
        pm.addIntentFilterForActivity(upiApp, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("upi") })
        val flow = startWorkflow()
        // A package that is not installed must not start anything; the page gets a script URL
        // containing 1101.
        flow.web.js("androidKycListener", "openUpiIntent", "in.absent.upi", "upi://pay?pa=kyc@bank")
        idle()
        assertTrue(shadowOf(flow.web).lastLoadedUrl.contains("1101"))
        // getInstalledApps returns a JSON array as a string, and the package installed above must
        // be listed first.
        val apps = JSONArray(flow.web.js("androidKycListener", "getInstalledApps", "upi://mandate?pa=kyc@bank") as String)
        assertEquals(upiApp.packageName, apps.getJSONObject(0).getString("packageName"))

        flow.web.js("androidKycListener", "openUpiIntent", upiApp.packageName, "upi://mandate?pa=kyc@bank")
        idle()
        val upi = shadowOf(flow.activity).nextStartedActivityForResult
        // The UPI intent must be aimed at the chosen package.
        assertEquals(upiApp.packageName, upi.intent.`package`)
        shadowOf(flow.activity).receiveResult(upi.intent, Activity.RESULT_OK, Intent().putExtra("response", "txnId=1&Status=SUCCESS"))
        idle()
        // The app's answer goes back to the page as a getUpiResponse script call that contains
        // 1103.
        assertTrue(shadowOf(flow.web).lastLoadedUrl.startsWith("javascript:getUpiResponse("))
        assertTrue(shadowOf(flow.web).lastLoadedUrl.contains("1103"))
    }

    @Test
    fun cameraCaptureGoesToTheMlCameraAndBackAnswersNothing() {
        // With the camera granted, capture mode opens CameraFragment in the SDK's navigation host
        // without asking for permission.
        grant(Manifest.permission.CAMERA)
        val flow = startWorkflow()
        flow.web.js("androidKycListener", "startNativeCamera", """{"title":"Selfie","description":"Face the camera"}""")
        val answers = flow.web.chooseFile(true, "image/*")
        assertTrue(flow.activity.currentScreen() is CameraFragment)
        assertEquals("Face the camera", flow.activity.findViewById<TextView>(R.id.torvenor_camera_description).text)
        // Going back from the camera answers the page's chooser with an empty array, so the page
        // can ask again.
        flow.activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(0, answers.single()!!.size)
    }

    /** The face detector's and the recorder's parts (a device's) are played by the test: a face in view, then the saved file. */
    @Test
    fun recordedVideoIsPreviewedAndSubmittedToThePage() {
        // Video mode needs both camera and microphone; granting both up front skips the permission
        // requests.
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val flow = startWorkflow()
        flow.web.js("androidKycListener", "startNativeCamera", """{"method":"otp_text","otp":"4321","video_length":5,"title":"Video KYC"}""")
        val page = flow.web
        val answers = page.chooseFile(true, "video/*")
        val video = flow.activity.currentScreen() as TorvenorVideoFragment
        // The record button stays hidden until a face is detected; showRecordControls(true) plays
        // that detection.
        assertEquals(View.GONE, video.fabRecordVideo.visibility)
        video.showRecordControls(true)
        assertEquals(View.VISIBLE, video.fabRecordVideo.visibility)
        val file = Uri.fromFile(File(app.cacheDir, "kyc.mp4").apply { writeText("mp4") })
        // Plays the recorder's callback with a real cached file, which moves the flow to the
        // preview screen.
        video.onVideoSaved(file)
        idle()
        assertTrue(flow.activity.currentScreen() is TorvenorVideoPreviewFragment)
        // The OTP from the startNativeCamera JSON is shown on the preview screen as "OTP 4321".
        assertEquals("OTP 4321", flow.activity.findViewById<TextView>(R.id.txt_prev_otp_torvenor).text.toString())
        flow.activity.findViewById<TextView>(R.id.submit_video).performClick()
        idle()
        // Submitting hands the recorded file's Uri to the page's chooser, and the same workflow
        // WebView is kept without being destroyed.
        assertEquals(file, answers.single()!!.single())
        assertSame(page, flow.web)
        assertFalse(shadowOf(page).wasDestroyCalled())
    }

    @Test
    fun retakeOfTheVideoOpensTheRecordingScreenAgain() {
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val flow = startWorkflow()
        // otp_none starts the video step with no OTP to read out.
        flow.web.js("androidKycListener", "startNativeCamera", """{"method":"otp_none","video_length":5}""")
        val answers = flow.web.chooseFile(true, "video/*")
        (flow.activity.currentScreen() as TorvenorVideoFragment).onVideoSaved(Uri.fromFile(File(app.cacheDir, "v.mp4")))
        idle()
        flow.activity.findViewById<TextView>(R.id.retake_video).performClick()
        idle()
        assertTrue(flow.activity.currentScreen() is TorvenorVideoFragment)
        // A retake must not answer the chooser, so its callback stays open for the next recording.
        assertTrue(answers.isEmpty())
    }
}
