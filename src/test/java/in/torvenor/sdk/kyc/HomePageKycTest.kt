package `in`.torvenor.sdk.kyc

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belberia.HomePage
import com.belberia.LoginActivity
import com.norvalia.AppConstants
import `in`.torvenor.sdk.gateway.TorvenorActivity
import com.norvalia.BeansLib.ResponseStatus
import `in`.torvenor.sdk.gateway.viewmodel.TorvenorUrls
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import portal.PortalServer

/** Issue 19 part 1: digital KYC offered on the home page of a member whose KYC is pending. */
@RunWith(RobolectricTestRunner::class)
class HomePageKycTest {
    @After
    fun stopPortal() = PortalServer.stop()

    /** Lets the portal's replies (on network threads) reach the main looper. */
    private fun <T> waitFor(what: String, value: () -> T?): T {
        repeat(400) {
            idle()
            value()?.let { return it }
            Thread.sleep(25)
        }
        error("no $what")
    }

    /** Logs in the member whose KYC is pending and submits the home page's KYC dialog; returns the workflow it opens. */
    private fun openKycFromHomePage(): Flow<HomePage> {
        System.setProperty("portal.url", PortalServer.start(0))
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(com.belberia.R.id.username).setText("9876543211")
        login.findViewById<EditText>(com.belberia.R.id.password).setText("test@123")
        login.findViewById<View>(com.belberia.R.id.btn).performClick()
        val toHome = waitFor("home page") { shadowOf(login).nextStartedActivity?.takeIf { it.component?.className == HomePage::class.java.name } }
        val home = Robolectric.buildActivity(HomePage::class.java, toHome).setup().get()
        val dialog = waitFor("KYC dialog") { ShadowDialog.getShownDialogs().firstOrNull { it.findViewById<View>(com.belberia.R.id.edt_whatsappno) != null } }
        dialog.findViewById<EditText>(com.belberia.R.id.edt_whatsappno).setText("9123400000")
        dialog.findViewById<View>(com.belberia.R.id.btn_kycsubmint).performClick()
        val launch = waitFor("KYC workflow") {
            shadowOf(home).nextStartedActivityForResult?.takeIf { it.intent.component?.className == TorvenorActivity::class.java.name }
        }
        return Flow(home, launch.intent)
    }

    /** The home page's alert with the portal's answer to GetDKYC_ResponseUpdate. */
    private fun kycUpdateAlert(): String = waitFor("KYC update alert") {
        AppConstants.alertDialog?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()
            ?.takeIf { it.startsWith("KYC ") }
    }

    @Test
    fun failedWorkflowIsReportedAsNotCompleted() {
        val flow = openKycFromHomePage()
        flow.web.js("androidKycListener", "onFailure", 3, "{}")
        idle()
        assertEquals(1002, flow.returnResult())
        assertEquals("KYC not completed: Failure", kycUpdateAlert())
        assertEquals("Failed", PortalServer.rows("kyc").single()["STATUS"])
        assertEquals(0, ResponseStatus.getKycStatus())
    }
}
