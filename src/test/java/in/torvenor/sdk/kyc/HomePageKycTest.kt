package `in`.torvenor.sdk.kyc

import android.view.View
import android.widget.EditText
import android.widget.GridView
import com.belberia.Prepaid
import com.norvalia.BeansLib.MenuEntry
import android.widget.TextView
import com.belberia.HomePage
import com.belberia.LoginActivity
import com.norvalia.AppConstants
import `in`.torvenor.sdk.gateway.TorvenorActivity
import com.norvalia.BeansLib.ResponseStatus
import `in`.torvenor.sdk.gateway.viewmodel.TorvenorUrls
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import portal.PortalServer

/** Digital KYC offered on the home page of a member whose KYC is pending. */
@RunWith(RobolectricTestRunner::class)
class HomePageKycTest {
    /** The alert an earlier test left showing (a static of AppConstants) would pass for this test's KYC answer. */
    @Before
    fun forgetEarlierAlert() {
        AppConstants.alertDialog = null
    }

    @After
    fun stopPortal() {
        // Requests still queued (the home page's list loads) must not answer into the next test.
        com.norvalia.AppController.getInstance().requestQueue.cancelAll { true }
        PortalServer.stop()
    }

    /** Lets the portal's replies (on network threads) reach the main looper. */
    private fun <T> waitFor(what: String, value: () -> T?): T {
        // Up to 400 rounds of 25 ms (about 10 s); the first non-null value is returned, otherwise
        // the test fails naming what was awaited.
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
        // The intent LoginActivity started is reused, so HomePage sees the same extras.
        val home = Robolectric.buildActivity(HomePage::class.java, toHome).setup().get()
        // The KYC dialog is the one with the WhatsApp number field.
        val dialog = waitFor("KYC dialog") { ShadowDialog.getShownDialogs().firstOrNull { it.findViewById<View>(com.belberia.R.id.edt_whatsappno) != null } }
        dialog.findViewById<EditText>(com.belberia.R.id.edt_whatsappno).setText("9123400000")
        dialog.findViewById<View>(com.belberia.R.id.btn_kycsubmint).performClick()
        // Started for result, so the SDK's outcome comes back to HomePage.
        val launch = waitFor("KYC workflow") {
            shadowOf(home).nextStartedActivityForResult?.takeIf { it.intent.component?.className == TorvenorActivity::class.java.name }
        }
        return Flow(home, launch.intent)
    }

    /** The home page's alert with the portal's answer to GetDKYC_ResponseUpdate. */
    private fun kycUpdateAlert(): String = waitFor("KYC update alert") {
        // Only a showing alert whose text starts with "KYC " counts; other home page alerts are
        // ignored.
        AppConstants.alertDialog?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()
            ?.takeIf { it.startsWith("KYC ") }
    }

    @Test
    fun kycDialogRunsTheWorkflowAndReportsItsSuccessToThePortal() {
        val flow = openKycFromHomePage()
        // Exactly one KYC request row must exist; single() fails on none or several.
        val request = PortalServer.rows("kyc").single()
        val url = shadowOf(flow.web).lastLoadedUrl
        // The login URL carries the request ID the portal stored, then the WhatsApp number and the
        // token.
        assertTrue(url, url.startsWith(TorvenorUrls.getSandboxUrl() + "/#/gateway/login/${request["REQID"]}/"))
        assertTrue(url, url.contains("/9123400000?") && url.contains("token_id=TK"))

        flow.web.js("androidKycListener", "onSuccess")
        idle()
        // 1001 is the success result code; failure gives 1002.
        assertEquals(1001, flow.returnResult())
        assertEquals("KYC completed successfully", kycUpdateAlert())
        assertEquals("Completed", PortalServer.rows("kyc").single()["STATUS"])
        assertTrue(PortalServer.state("member:9876543211").contains("KYC completed"))
        // A completed KYC sets the status to 1; a failed one leaves 0.
        assertEquals(1, ResponseStatus.getKycStatus())
        // The grid then opens its screens: a tile starts its screen instead of asking for KYC again.
        val grid = flow.caller.findViewById<GridView>(com.belberia.R.id.gridView1)
        val prepaid = flow.caller.getString(com.belberia.R.string.lbl_prepaid)
        // The prepaid tile is found by its label, not by position.
        grid.adapter.getView((0 until grid.adapter.count).first { (grid.adapter.getItem(it) as MenuEntry).label == prepaid }, null, grid).performClick()
        waitFor("prepaid screen") { shadowOf(flow.caller).nextStartedActivity?.takeIf { it.component?.className == Prepaid::class.java.name } }
    }

    @Test
    fun failedWorkflowIsReportedAsNotCompleted() {
        val flow = openKycFromHomePage()
        // Failure with code 3 and an empty JSON payload.
        flow.web.js("androidKycListener", "onFailure", 3, "{}")
        idle()
        assertEquals(1002, flow.returnResult())
        assertEquals("KYC not completed: Failure", kycUpdateAlert())
        assertEquals("Failed", PortalServer.rows("kyc").single()["STATUS"])
        assertEquals(0, ResponseStatus.getKycStatus())
    }
}
