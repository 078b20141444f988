/*
 * Collects a credit card number, holder name, mobile number and amount, checks them on submit,
 * then runs a two-step server exchange. The first step is a bill request whose reply is shown in a
 * confirm dialog, and on Yes a payment call sends the same fields. The card field regroups its
 * digits into blocks of four as the user types, while the cardNumber property strips the spaces
 * back out for checks and requests. When AppSettings.getNplatitude and getNplongitude are both
 * empty, onCreate asks for location permission or calls requestLocation, which stores a last known
 * position in AppSettings. The updates registered there are removed in onDestroy.
 */
package com.nornenix

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.nornenix.BeansLib.AppSettings
import com.nornenix.awesomedialoglibrary.InfoDialog
import com.nornenix.interface_.JsonCallback
import org.json.JSONObject

class NPIPCreditCardActivity : MainActivity(), LocationListener {
    /**
     * Declared lateinit and non-null because the text watcher and the cardNumber property read it
     * directly; it must be assigned in onCreate before either runs.
     */
    private lateinit var cardNumberField: EditText
    private var nameField: EditText? = null
    private var mobileField: EditText? = null
    private var amountField: EditText? = null
    private var submitButton: Button? = null

    /**
     * The last fix read in requestLocation, also written to AppSettings as strings built with "" +
     * value, for example "12.97".
     */
    private var accuracy = 0.0
    private var latitude = 0.0
    private var longitude = 0.0
    private var lastLocation: Location? = null
    /**
     * Parsed from the amount field on each submit only when that field is non-empty; an empty
     * field is rejected earlier in the check chain, so an older value here is never tested.
     */
    private var amountValue = 0
    private var gpsEnabled = false
    private var networkEnabled = false
    private var locationManager: LocationManager? = null
    /**
     * Passed to requestLocationUpdates as the minimum distance in metres; MIN_TIME is 1000 * 60 =
     * 60000 ms, the minimum interval between updates.
     */
    private val MIN_DISTANCE: Long = 10
    private val MIN_TIME = 1000L * 60
    /**
     * Holds the STMSG of the last successful bill request, which the confirm dialog shows as card
     * info.
     */
    private var responseMessage = ""
    /**
     * Set from the "isSerType" intent extra, defaulting to false; onBackPressed uses it to choose
     * between a plain finish and a return to NPHomePage.
     */
    private var fromSerType = false

    override fun onCreate(extras: Bundle?) {
        super.onCreate(extras)
        setContentView(R.layout.activity_npip_credit_card)

        // Color.parseColor needs a colour string such as "#RRGGBB" from AppSettings.
        val colorCode = Color.parseColor(AppSettings.getActionBarColor())
        val colorDrawable = ColorDrawable(colorCode)
        val ab = supportActionBar
        ab!!.setBackgroundDrawable(colorDrawable)

        val serintent = intent
        fromSerType = serintent.getBooleanExtra("isSerType", false)

    // These lookups must follow setContentView, otherwise findViewById finds nothing and the casts
    // fail.
    submitButton = this@NPIPCreditCardActivity.findViewById<View>(R.id.npcreditsubmit_btn) as Button
    cardNumberField = this@NPIPCreditCardActivity.findViewById<View>(R.id.np_etcreditcardno) as EditText
    mobileField = this@NPIPCreditCardActivity.findViewById<View>(R.id.np_etmobno) as EditText
    nameField = this@NPIPCreditCardActivity.findViewById<View>(R.id.np_etcredithname) as EditText
    amountField = this@NPIPCreditCardActivity.findViewById<View>(R.id.np_etamount) as EditText

    // Regroups the typed digits on every change; the cursor rule depends on beforeTextChanged
    // running before afterTextChanged for the same edit.
    cardNumberField.addTextChangedListener(object : TextWatcher {
        // isFormatting blocks re-entry while this watcher rewrites the text; deleting and
        // selectionStart describe the edit as it was before the change.
        private var isFormatting = false
        private var deleting = false
        private var selectionStart = 0

        override fun afterTextChanged(s: Editable?) {
            if (isFormatting) return

            isFormatting = true

            s?.let {
                // Spaces are removed and reinserted before every fifth character. For example,
                // "123456789" becomes "1234 5678 9", and typing a fifth digit into "1234" gives
                // "1234 5".
                val originalText = it.toString().replace(" ", "")
                val formattedText = buildString {
                    for (i in originalText.indices) {
                        if (i > 0 && i % 4 == 0) append(" ")
                        append(originalText[i])
                    }
                }

                // The listener is detached around setText so that replacing the text does not
                // start this watcher again, and it is reattached afterwards.
                cardNumberField.removeTextChangedListener(this)
                cardNumberField.setText(formattedText)

                // Restore the cursor position after reformatting
                val newPosition = if (deleting && selectionStart > 0) selectionStart - 1 else formattedText.length
                // When deleting with the cursor at 7 in "1234 567", the cursor goes to 6. Any
                // other edit puts it at the end. coerceAtMost keeps it within the new, possibly
                // shorter text.
                cardNumberField.setSelection(newPosition.coerceAtMost(formattedText.length))

                cardNumberField.addTextChangedListener(this)
            }

            isFormatting = false
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // A backspace reports count 1 and after 0, so deleting is true; typing reports count 0
            // and after 1.
            selectionStart = cardNumberField.selectionStart
            deleting = count > after
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    })

        // Location is fetched only when both stored coordinates are empty; otherwise the requests
        // use the stored values.
        if (AppSettings.getNplatitude().isEmpty() && AppSettings.getNplongitude().isEmpty()) {
            val permissions = arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            if (!hasPermissions(permissions)) {
                // Asks for coarse and fine location with request code 1; requestLocation runs here
                // only when both are already granted.
                ActivityCompat.requestPermissions(this, permissions, 1)
            } else {
                requestLocation()
            }
        }

        // The checks run in order and the first failure shows its alert and stops. The card needs
        // at least 16 digits once spaces are removed, and the name needs at least 3 characters,
        // with 1 or 2 characters getting the same message as an empty name. The mobile number only
        // needs to be non-empty. The amount must parse to more than 0, so "0" reaches the final
        // alert.
        submitButton!!.setOnClickListener { view ->
            val e = amountField!!.text.toString().length
            if (e > 0) {
                amountValue = amountField!!.text.toString().toInt()
            }
            if (cardNumber.length == 0) {
                showAlert(this@NPIPCreditCardActivity, resources.getString(R.string.npplsentercradno), R.drawable.nperror)
            } else if (cardNumber.length <= 15) {
                showAlert(this@NPIPCreditCardActivity, resources.getString(R.string.npplsentercradnolength), R.drawable.nperror)
            } else if (nameField!!.text.toString().length == 0) {
                showAlert(this@NPIPCreditCardActivity, resources.getString(R.string.np_plsentercradholdername), R.drawable.nperror)
            } else if (nameField!!.text.toString().length < 3) {
                showAlert(this@NPIPCreditCardActivity, resources.getString(R.string.np_plsentercradholdername), R.drawable.nperror)
            } else if (mobileField!!.text.toString().length == 0) {
                showAlert(this@NPIPCreditCardActivity, resources.getString(R.string.plsentermobileno), R.drawable.nperror)
            } else if (amountField!!.text.toString().length == 0) {
                showAlert(this@NPIPCreditCardActivity, resources.getString(R.string.nppls_amt), R.drawable.nperror)
            } else if (amountValue > 0) {
                requestCreditCardBill()
            } else {
                showAlert(this@NPIPCreditCardActivity, resources.getString(R.string.np_plsentercrectamnt), R.drawable.nperror)
            }
        }
    }

    /**
     * This is the second step of the exchange, started only from the Yes button of the confirm
     * dialog. It reads the fields again and sends REQTYPE NPWAIPCCBP to NPWA_IPCCBillPayment.
     */
    private fun payCreditCardBill() {
        val cardNo = cardNumber
        val holderName = nameField!!.text.toString()
        val mobNo = mobileField!!.text.toString()
        // Fields are concatenated into the request string as typed; only the name is escaped.
        val reqString = "<REQTYPE>NPWAIPCCBP</REQTYPE>" + "<CCN>" + cardNo + "</CCN>" + "<CCNM>" + TextUtils.htmlEncode(holderName) +
                "</CCNM>" + "<CMOBNO>" + mobNo + "</CMOBNO>" + "<AMT>" + amountField!!.text + "</AMT>" + "<LAT>" +
                AppSettings.getNplatitude() + "</LAT>" + "<LNG>" + AppSettings.getNplongitude() + "</LNG>"
        callSoapService(reqString, "NPWA_IPCCBillPayment", "AppService.asmx", this@NPIPCreditCardActivity, object : JsonCallback {
            public override fun onJsonResult(result: JSONObject) {
                super.onJsonResult(result)
                // An STCODE of 0 is handled as success. Every branch dismisses the progress dialog
                // and shows the server's STMSG, with a success or error icon.
                if (result.getInt("STCODE") == 0) {
                    dismissProgressDialog()
                    showAlert(this@NPIPCreditCardActivity, result.getString("STMSG"), R.drawable.npsuccess)
                    // After a successful payment all four inputs are cleared, so another payment
                    // means entering everything again.
                    cardNumberField.setText("")
                    nameField!!.setText("")
                    amountField!!.setText("")
                    mobileField!!.setText("")
                } else {
                    dismissProgressDialog()
                    showAlert(this@NPIPCreditCardActivity, result.getString("STMSG"), R.drawable.nperror)
                }
            }
        })
    }

    /**
     * These accessors expose the input fields and responseMessage; setCardNumberField replaces the
     * field that the watcher and cardNumber read.
     */
    fun getCardNumberField(): EditText {
        return cardNumberField
    }

    fun setCardNumberField(cardNumberField: EditText) {
        this.cardNumberField = cardNumberField
    }

    fun getNameField(): EditText? {
        return nameField
    }

    fun getMobileField(): EditText? {
        return mobileField
    }

    fun getAmountField(): EditText? {
        return amountField
    }

    /**
     * Below Lollipop this returns true without checking. Otherwise it returns false as soon as any
     * permission in the array is not granted.
     */
    private fun hasPermissions(permissions: Array<String>): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true
        }
        for (permission in permissions) if (ContextCompat.checkSelfPermission(this, permission)
            != PackageManager.PERMISSION_GRANTED
        ) {
            return false
        }
        return true
    }

    /**
     * This is the first step of the exchange. It uses the same field layout as the payment, but
     * with REQTYPE NPWAIPCCBR and the NPWA_IPCCBillRequest service, and on success it asks the
     * user to confirm.
     */
    private fun requestCreditCardBill() {
        val cardNo = cardNumber
        val holderName = nameField!!.text.toString()
        val mobNo = mobileField!!.text.toString()
        val reqString = "<REQTYPE>NPWAIPCCBR</REQTYPE>" + "<CCN>" + cardNo + "</CCN>" + "<CCNM>" + TextUtils.htmlEncode(holderName) +
                "</CCNM>" + "<CMOBNO>" + mobNo + "</CMOBNO>" + "<AMT>" + amountField!!.text + "</AMT>" + "<LAT>" +
                AppSettings.getNplatitude() + "</LAT>" + "<LNG>" + AppSettings.getNplongitude() + "</LNG>"
        callSoapService(reqString, "NPWA_IPCCBillRequest", "AppService.asmx", this@NPIPCreditCardActivity, object : JsonCallback {
            public override fun onJsonResult(result: JSONObject) {
                super.onJsonResult(result)
                if (result.getInt("STCODE") == 0) {
                    dismissProgressDialog()
                    responseMessage = result.getString("STMSG")
                    val dialog = InfoDialog(this@NPIPCreditCardActivity)
                    dialog.setTitle(AppSettings.getDialogTitle())
                    // The message reads the fields again when the reply arrives, and
                    // payCreditCardBill reads them once more on Yes, so edits made in between are
                    // what gets sent.
                    dialog.setMessage(
                        "Card Info : " + responseMessage + "\nCard No : " + cardNumber + "\nName : " +
                                nameField!!.text.toString() + "\nMobile No : " + mobileField!!.text.toString() +
                                "\nAmount : " + amountField!!.text
                    )
                    dialog.setHeaderColor(R.color.dialogInfoBackgroundColor)
                    dialog.setIcon(R.drawable.ic_dialog_info, R.color.white)
                    dialog.setCancelable(true)
                    dialog.setPositiveText(getString(R.string.dialog_yes_button))
                    dialog.setNegativeText(getString(R.string.dialog_no_button))
                    dialog.setPositiveButtonColor(R.color.dialogInfoBackgroundColor)
                    dialog.setNegativeButtonColor(R.color.dialogInfoBackgroundColor)
                    dialog.setPositiveTextColor(R.color.white)
                    dialog.setNegativeTextColor(R.color.white)

                    // Yes starts the payment call. No is given an empty handler, so it triggers no
                    // request.
                    dialog.setPositiveClick {
                        payCreditCardBill()
                    }
                    dialog.setNegativeClick {}
                    dialog.show()
                } else {
                    dismissProgressDialog()
                    showAlert(this@NPIPCreditCardActivity, result.getString("STMSG"), R.drawable.nperror)
                }
            }
        })
    }

    /**
     * Removes the grouping spaces, so "1234 5678 9012 3456" yields "1234567890123456", 16
     * characters, which passes the length check.
     */
    private val cardNumber: String
        get() = cardNumberField.text.toString().replace(" ", "")

    fun getResponseMessage(): String {
        return responseMessage
    }

    fun setResponseMessage(responseMessage: String) {
        this.responseMessage = responseMessage
    }

    /**
     * If the GPS provider is off, only the settings dialog is shown and no updates are registered,
     * even when the network provider is on. Otherwise the network provider is tried first and GPS
     * is added only while no last fix was found. Any exception, such as missing permission, is
     * printed and swallowed.
     */
    fun requestLocation() {
        try {
            locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
            gpsEnabled = locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
            networkEnabled = locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            if (!gpsEnabled) {
                showGpsSettingsDialog()
            } else {
                if (networkEnabled) {
                    locationManager!!.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME, MIN_DISTANCE.toFloat(), this)
                    Log.d("Network", "Network")
                    if (locationManager != null) {
                        lastLocation = locationManager!!.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                        if (lastLocation != null) {
                            latitude = lastLocation!!.latitude
                            longitude = lastLocation!!.longitude
                            accuracy = lastLocation!!.accuracy.toDouble()
                            AppSettings.setLongitude("" + longitude)
                            AppSettings.setLatitude("" + latitude)
                            AppSettings.setAccuracy("" + accuracy)
                        }
                    }
                }
                // GPS updates are registered only when the network provider gave no last known
                // location or was disabled.
                if (gpsEnabled) {
                    if (lastLocation == null) {
                        locationManager!!.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE.toFloat(), this)
                        Log.d("GPS Enabled", "GPS Enabled")
                        if (locationManager != null) {
                            lastLocation = locationManager!!.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                            if (lastLocation != null) {
                                latitude = lastLocation!!.latitude
                                longitude = lastLocation!!.longitude
                                accuracy = lastLocation!!.accuracy.toDouble()
                                AppSettings.setLongitude("" + longitude)
                                AppSettings.setLatitude("" + latitude)
                                AppSettings.setAccuracy("" + accuracy)
                            }
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * On each update only the latitude is stored in AppSettings; longitude and accuracy keep the
     * values written in requestLocation.
     */
    override fun onLocationChanged(location: Location) {
        latitude = location.altitude
        latitude = location.latitude
        AppSettings.setLatitude("" + latitude) // stores latitude
    }

    /**
     * Settings opens the system location source screen. Cancel just closes the dialog.
     */
    fun showGpsSettingsDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("GPS settings")
        builder.setMessage("GPS is not enabled. Do you want to go to settings menu?")
        builder.setPositiveButton("Settings") { dialog, which -> //Function For OpenGPS
            this@NPIPCreditCardActivity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }
        builder.setNegativeButton("Cancel", object : DialogInterface.OnClickListener {
            public override fun onClick(dialog: DialogInterface, which: Int) {
                dialog.cancel()
            }
        })
        builder.show()
    }

    /**
     * Opened from a service list, the screen simply finishes. Otherwise it starts NPHomePage with
     * backpage set to "home" and slides out to the right.
     */
    public override fun onBackPressed() {
        if (fromSerType) {
            finish()
        } else {
            val intent = Intent(this, NPHomePage::class.java)
            intent.putExtra("backpage", "home")
            startActivity(intent)
            finish()
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        }
    }

    override fun onDestroy() {
        // A safe call is used because locationManager is set only if requestLocation ran.
        locationManager?.removeUpdates(this)
        super.onDestroy()
    }

    /**
     * These overrides only delegate to their default implementations.
     */
    override fun onFlushComplete(requestCode: Int) {
        super.onFlushComplete(requestCode)
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
        super.onPointerCaptureChanged(hasCapture)
    }

    override fun onProviderDisabled(provider: String) {
        super.onProviderDisabled(provider)
    }

    override fun onProviderEnabled(provider: String) {
        super.onProviderEnabled(provider)
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        super.onStatusChanged(provider, status, extras)
    }

    /**
     * The LocationListener default hands each location in the batch to the single-location
     * onLocationChanged above.
     */
    override fun onLocationChanged(locations: MutableList<Location>) {
        super.onLocationChanged(locations)
    }
}
