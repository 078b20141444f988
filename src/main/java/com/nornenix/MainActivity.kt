/*
 * Base activity that sends server requests and handles their results for the screens built on it.
 * callSoapService wraps a request string in a SOAP envelope from buildSoapEnvelope, posts it
 * through AndroidNetworking and pulls the JSON WARESP object out of the reply. That object goes
 * either to the caller's JsonCallback or, when STCODE is 2, back to the calling activity as its
 * result. A progress dialog field is shared: showProgressDialog creates it before a request and
 * dismissProgressDialog closes it on response or error. Helpers also show alerts and write a
 * base64 image to a file.
 */
package com.nornenix

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Environment
import android.util.Base64
import androidx.appcompat.app.AppCompatActivity
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.nornenix.BeansLib.AppSettings
import com.nornenix.BeansLib.MenuEntry
import com.nornenix.interface_.JsonCallback
import java.io.File
import java.io.FileOutputStream
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.json.JSONObject

open class MainActivity : AppCompatActivity() {
    @JvmField protected var beanLib: MenuEntry? = null
    /**
     * Set from STMSG when a response has STCODE 2, and passed back under the "msg" extra.
     */
    var statusMessage: String = ""
    var mobileNumber: String = ""
    var referenceNo: String = ""
    var deviceId: String = ""
    var transactionId: String = ""
    var accountNo: String = ""
    var otp: String = ""
    var recipientNumber: String = ""
    var requestXml: String = ""
    var serviceName: String = ""
    var pin: String = ""
    var billerId: String = ""
    var mpin: String = ""
    var billAmount: String = ""
    var bankName: String = ""
    var amount: String = ""
    var emailId: String = ""

    var operatorCode: String = ""
    var sessionId: String = ""
    var serviceCode: String = ""
    var circleCode: String = ""
    var customerId: String = ""

    /**
     * Only created by showProgressDialog for an Activity context, which is why
     * dismissProgressDialog checks isInitialized first.
     */
    lateinit var pleaseWaitDialog: ProgressDialog

    /**
     * Stays null until an NPWA_UBBillVerify request builds a client with 120-second timeouts;
     * other requests use the library's default client.
     */
    private var httpClient: OkHttpClient? = null
    fun getBeanLib(): MenuEntry? {
        return beanLib
    }

    fun setBeanLib(e: MenuEntry?) {
        beanLib = e
    }

    // Accepts a value without storing it.
    fun discardValue(value: String) {}

    private fun dismissAlertOk(dialog: DialogInterface, balId: Int) {
        dialog.dismiss()
    }

    private fun dismissAlertOkFallback(dialog: DialogInterface, balId: Int) {
        dialog.dismiss()
    }

    /**
     * Does nothing if no dialog was ever created or it is no longer showing, so onResponse can
     * call it twice for one request.
     */
    open fun dismissProgressDialog() {
        if (this::pleaseWaitDialog.isInitialized) {
            if (pleaseWaitDialog.isShowing) {
                pleaseWaitDialog.dismiss()
            }
        }
    }

    /**
     * A non-Activity context gets no dialog. Both branches do the same thing, finishing or not.
     * Each call assigns a new dialog to the field, so dismissProgressDialog only reaches the most
     * recent one.
     */
    open fun showProgressDialog(c: Context) {
        if (c is Activity) {
            if (!c.isFinishing) {
                try {
                    pleaseWaitDialog = ProgressDialog(c)
                    pleaseWaitDialog.show()
                    if (pleaseWaitDialog.window != null) {
                        // A transparent window background leaves only the custom layout visible.
                        pleaseWaitDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    }
                    pleaseWaitDialog.setContentView(LayoutRes.npprogress_dialog)
                    pleaseWaitDialog.isIndeterminate = true
                    // The user cannot cancel the dialog, so it stays until dismissProgressDialog
                    // runs.
                    pleaseWaitDialog.setCancelable(false)
                    pleaseWaitDialog.setCanceledOnTouchOutside(false)
                } catch (e: ClassCastException) {
                    e.printStackTrace()
                }
            } else {
                try {
                    pleaseWaitDialog = ProgressDialog(c)
                    pleaseWaitDialog.show()
                    if (pleaseWaitDialog.window != null) {
                        pleaseWaitDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    }
                    pleaseWaitDialog.setContentView(LayoutRes.npprogress_dialog)
                    pleaseWaitDialog.isIndeterminate = true
                    pleaseWaitDialog.setCancelable(false)
                    pleaseWaitDialog.setCanceledOnTouchOutside(false)
                } catch (e: ClassCastException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Returns the SOAP 1.2 envelope text, or an empty string if encoding throws. The header
     * carries session ID, access key and location from AppSettings. methodName is used as both the
     * opening and closing body element name.
     */
    fun buildSoapEnvelope(sReqDataFinal: String, methodName: String): String {
        var rawData = ""
        var sReqDataEncoded = ""
        try {
            // URL-encoding keeps the payload's own tags from being read as envelope XML, e.g.
            // "<WAREQ>a b</WAREQ>" becomes "%3CWAREQ%3Ea+b%3C%2FWAREQ%3E".
            sReqDataEncoded = URLEncoder.encode(sReqDataFinal, "utf-8")
            rawData =
                "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Header><NTAWLASoapHeader xmlns=\"http://tempuri.org/\"><SessionID>" + AppSettings.getSessionId() + "</SessionID><AccessKey>" + AppSettings.getAccessKey() + "</AccessKey><Latitude>" + AppSettings.getLatitude() + "</Latitude><Longitude>" + AppSettings.getLongitude() + "</Longitude></NTAWLASoapHeader></soap:Header><soap:Body><" + methodName + " xmlns=\"http://tempuri.org/\"><sRequest>" + sReqDataEncoded + "</sRequest></" + methodName + "></soap:Body></soap:Envelope>"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return rawData
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /** One preferences file for all NP screens, so the RD device chosen on one screen is found on the others. */
    override fun getPreferences(mode: Int): android.content.SharedPreferences = getSharedPreferences("NPPreferences", mode)

    /**
     * Pagenm is appended to the base URL, and methodName names the SOAP operation and tags the
     * request. Exceptions while building the request are only printed, so the callback never runs
     * in that case.
     */
    fun callSoapService(
        srequest: String,
        methodName: String,
        Pagenm: String,
        context: Context,
        webCallback: JsonCallback
    ) {
        try {
            // Logo and news-list requests run without the blocking dialog.
            if (!methodName.equals("NPWA_GetServiceLogo") && !methodName.equals("NPWA_GetNewsList")) {
                showProgressDialog(context)
            }
            val sReqData = "<WAREQ>$srequest</WAREQ>"
            val sReqDataFinal = sReqData
            val soapEnvelope: String = buildSoapEnvelope(sReqDataFinal, methodName)
            // Only this method gets the longer timeouts. The client is rebuilt on every such call
            // and stored in the field.
            if (methodName == "NPWA_UBBillVerify") {

                val httpBuilder = OkHttpClient().newBuilder()
                httpBuilder.connectTimeout(120, TimeUnit.SECONDS)
                httpBuilder.readTimeout(120, TimeUnit.SECONDS)
                httpBuilder.writeTimeout(120, TimeUnit.SECONDS)
                httpClient = httpBuilder.build()
            }

            val anRequest = AndroidNetworking.post(AppSettings.getBaseUrl() + Pagenm)
            anRequest.setContentType("application/soap+xml")
            anRequest.addByteBody(soapEnvelope.toByteArray())
            anRequest.setTag(methodName)
            anRequest.setPriority(Priority.HIGH)
            if (methodName == "NPWA_UBBillVerify") {
                anRequest.setOkHttpClient(httpClient)
            }
            // The listener works on this activity's fields, and with the context passed in for
            // alerts and finishing.
            anRequest.build().getAsString(object : StringRequestListener {
                override fun onResponse(response: String) {
                    // An empty body skips parsing, the callback and the result handling
                    // altogether.
                    if (response.length > 0) {
                        dismissProgressDialog()
                        try {
                            // The JSON is taken from the first "{" to the last "}" of the reply,
                            // dropping the surrounding SOAP XML. If there is no "{", indexOf gives
                            // -1 and substring throws, which the catch below absorbs.
                            val jscontent = response.substring(
                                response.indexOf("{", 0, false),
                                response.lastIndexOf("}") + 1
                            )
                            val jsonObject = JSONObject(jscontent)
                            val waResp = jsonObject.getJSONObject("WARESP")
                            if (!methodName.equals("NPWA_GetServiceLogo")) {
                                dismissProgressDialog()
                            }
                            // STCODE 2 ends the calling screen instead of calling back: the
                            // context if it is an Activity, otherwise this activity, finishes with
                            // RESULT_OK and the message. Any other code passes the whole WARESP
                            // object to the callback.
                            if (waResp.getInt("STCODE") == 2) {
                                statusMessage = waResp.getString("STMSG")
                                val i = Intent()
                                i.putExtra("msg", statusMessage)
                                val host = if (context is Activity) context else this@MainActivity
                                host.setResult(RESULT_OK, i)
                                host.finish()
                            } else {
                                webCallback.onJsonResult(waResp)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            if (!methodName.equals("NPWA_GetServiceLogo")) {
                                dismissProgressDialog()
                            }
                        }
                    }
                }

                override fun onError(anError: ANError?) {
                    if (!methodName.equals("NPWA_GetServiceLogo")) {
                        dismissProgressDialog()
                    }
                    // Network failures are shown to the user as an alert with the library's error
                    // detail and an error icon. The callback is not called.
                    showAlert(context, anError!!.getErrorDetail() + " ", DrawableRes.nperror)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a modal alert titled with the app name and a single Ok button that dismisses it. For
     * an Activity that is finishing, nothing is shown. Exceptions from building or showing the
     * dialog are printed and swallowed.
     */
    open fun showAlert(context: Context, message: String, icon: Int) {
        if (context is Activity) {
            if (!context.isFinishing) {
                try {

                    val builderSingle: AlertDialog.Builder = AlertDialog.Builder(context)
                    builderSingle.setMessage(message).setTitle(AppSettings.getAppName())
                        .setIcon(icon).setCancelable(false).setPositiveButton(
                        "Ok",
                        DialogInterface.OnClickListener { dialog, id ->
                            dismissAlertOk(dialog, id)
                        }
                    )
                    builderSingle.create()
                    builderSingle.setCancelable(false)
                    builderSingle.show()

                } catch (e: NullPointerException) {
                    e.printStackTrace()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            try {

                val builderSingle: AlertDialog.Builder = AlertDialog.Builder(context)
                builderSingle.setMessage(message).setTitle(AppSettings.getAppName())
                    .setIcon(icon).setCancelable(false).setPositiveButton(
                    "Ok",
                    DialogInterface.OnClickListener { dialog, id ->
                        dismissAlertOkFallback(dialog, id)
                    }
                )
                builderSingle.create()
                builderSingle.setCancelable(false)
                builderSingle.show()

            } catch (e: NullPointerException) {
                e.printStackTrace()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * True only when the state is exactly MEDIA_MOUNTED, so read-only or removed storage counts as
     * not mounted.
     */
    open fun isExternalStorageMounted(): Boolean {
        val storageState: String
        storageState = Environment.getExternalStorageState()
        return if (storageState == Environment.MEDIA_MOUNTED) {
            true
        } else {
            false
        }
    }

    /**
     * Writes the decoded image to the Pictures folder when external storage is mounted, otherwise
     * under the data directory, inside a folder named after the app. Any old file of the same name
     * is deleted first. The fileType ending picks the format, ignoring case, so "x.PNG" gives PNG
     * at quality 90. Any other ending leaves an empty file.
     */
    open fun saveImageToFile(
        base64Image: String?,
        fileName: String,
        fileType: String
    ): File {
        // Throws if the string does not decode to a bitmap, because the result is forced non-null.
        val b: Bitmap = decodeBase64Image(base64Image)!!
        val folder: File = if (isExternalStorageMounted()) {
            Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        } else {
            Environment
                .getDataDirectory()
        }
        val path: File = File(folder.getAbsoluteFile().toString() + "/" + AppSettings.getAppName())
        if (!path.exists()) {
            if (!path.mkdirs()) {
                path.mkdirs()
            }
        }

        // Points at the same path as imageFile below, so the returned File is the one written.
        val file: File = File(
            folder.getAbsoluteFile().toString() + "/" + AppSettings.getAppName() + "/" + fileName
        )
        if (file.exists()) {
            file.delete()
        }
        val imageFile = "${path.absolutePath}/$fileName"
        val fOut = FileOutputStream(imageFile)
        if (fileType.endsWith(".jpeg", true) || fileType.endsWith(".jpg", true)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, fOut)
        } else if (fileType.endsWith(".png", true)) {
            b.compress(Bitmap.CompressFormat.PNG, 90, fOut)
        }
        fOut.flush()
        fOut.close()
        return file
    }

    /**
     * BitmapFactory returns null when the bytes are not a decodable image, and Base64.decode
     * throws on malformed input.
     */
    open fun decodeBase64Image(base64String: String?): Bitmap? {
        val decodedBytes = Base64.decode(base64String, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
    }
}
