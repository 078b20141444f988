/*
 * Plays the offline Aadhaar KYC screen that OkycExampleActivity launches. The test calls the
 * UIDAIListener bridge as the UIDAI page would, clicks the SDK's proceed button and then checks
 * which script the WebView loaded next. The main path goes through captcha and Aadhaar number,
 * then OTP, then share code. It ends with a download whose bytes must be saved to a file and
 * returned to the caller with the share code. The other tests check that an error message from the
 * page, or a fourth page error, finishes the screen with 1002, which the caller shows in a toast.
 */
package `in`.torvenor.sdk.kyc

import android.graphics.Bitmap
import android.util.Base64
import android.view.View
import android.widget.ImageView
import `in`.torvenor.sdk.kyc.example.OkycExampleActivity
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Offline Aadhaar KYC from its example caller; the UIDAI page is played through UIDAIListener. */
@RunWith(RobolectricTestRunner::class)
class OfflineKycTest {
    /**
     * The caller launches the SDK screen for a result while it is being set up, so the launch
     * intent is read from its next started activity.
     */
    private fun startOkyc(): Flow<OkycExampleActivity> {
        val caller = Robolectric.buildActivity(OkycExampleActivity::class.java).setup().get()
        return Flow(caller, shadowOf(caller).nextStartedActivityForResult.intent)
    }

    private fun Flow<*>.click(id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Builds a real 8 by 4 JPEG as a data URL, so decoding it gives a drawable that the captcha
     * ImageView check can find.
     */
    private fun captcha(): String {
        val jpeg = ByteArrayOutputStream()
        Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg)
        return "data:image/jpeg;base64," + Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP)
    }

    @Test
    fun aadhaarOtpAndShareCodeStepsReturnTheShareCodeAndFile() {
        val flow = startOkyc()
        assertEquals("https://myaadhaar.uidai.gov.in", shadowOf(flow.web).lastLoadedUrl)
        flow.web.js("UIDAIListener", "setCaptcha", captcha())
        flow.web.js("UIDAIListener", "aadhaarNumber", "999941057058")
        flow.web.js("UIDAIListener", "captchaNumber", "x7k2p")
        idle()
        assertNotNull(flow.activity.findViewById<ImageView>(R.id.captcha).drawable)
        flow.click(R.id.proceed_button)
        // One second of virtual time lets delayed work after the click run before the loaded URL
        // is read.
        idle(1)
        // The click is expected to load script that names the page's form button class, so only
        // that name is checked.
        assertTrue(shadowOf(flow.web).lastLoadedUrl.contains("form-section__button"))

        flow.web.js("UIDAIListener", "messageChange", null, "Successfully Generated One Time Password (OTP) for Aadhaar")
        idle()
        assertNotNull(flow.activity.findViewById<View>(R.id.otp_input))
        flow.web.js("UIDAIListener", "getOtp", "123456")
        flow.click(R.id.proceed_button)
        idle(1)
        assertTrue(shadowOf(flow.web).lastLoadedUrl.contains("button_btn__A84dV"))

        flow.web.js("UIDAIListener", "buttonClicked", "offline ekyc")
        idle()
        assertNotNull(flow.activity.findViewById<View>(R.id.share_code_input))
        flow.web.js("UIDAIListener", "shareCode", "4321")
        flow.click(R.id.proceed_button)
        idle(2)
        // Only these six bytes are compared with the saved file; the data URL and the MIME type
        // both claim PDF, and the file must keep the bytes unchanged.
        val zip = byteArrayOf(0x50, 0x4b, 3, 4, 9, 9)
        shadowOf(flow.web).downloadListener.onDownloadStart(
            "data:application/pdf;base64," + Base64.encodeToString(zip, Base64.NO_WRAP), "", "", "application/pdf", 6L)
        idle()

        assertEquals(1001, flow.returnResult())
        val shown = ShadowToast.getTextOfLatestToast()
        assertTrue(shown, shown.startsWith("Success: 4321 file://"))
        assertArrayEquals(zip, File(shown.substringAfter("file://")).readBytes())
    }

    @Test
    fun pageErrorsEndTheFlowAsFailureOfTheCaller() {
        val flow = startOkyc()
        // The error text goes in the first argument of messageChange, while the OTP success text
        // at 291 goes in the second.
        flow.web.js("UIDAIListener", "messageChange", "Exceeded maximum OTP generation limit", null)
        idle()
        assertEquals(1002, flow.returnResult())
        assertEquals("Exceeded maximum OTP generation limit (1002)", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun fourthBrokenPageGivesUpInsteadOfRestarting() {
        val flow = startOkyc()
        // The first three page errors must leave the SDK screen open; only the fourth finishes it.
        repeat(3) {
            flow.web.js("UIDAIListener", "onHTMLError")
            idle()
            assertTrue(!flow.activity.isFinishing)
        }
        flow.web.js("UIDAIListener", "onHTMLError")
        idle()
        assertEquals(1002, flow.returnResult())
        assertEquals("Offline eKyc Failure (1002)", ShadowToast.getTextOfLatestToast())
    }
}
