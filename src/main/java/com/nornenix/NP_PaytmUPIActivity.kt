/*
 * Collects a customer name and a 10-character mobile number, sends them as a tagged request
 * through callSoapService, and on success shows the returned message and link in a dialog whose
 * Share button sends the link as plain text. onCreate binds the views and checks the inputs on the
 * button press; createUpiRequest builds the request and handles the JSON reply. On success all
 * three input fields are cleared, and on failure STMSG is shown as an error alert. Back navigation
 * opens NPHomePage with a "backpage" extra and finishes this screen.
 */
package com.nornenix

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.nornenix.BeansLib.AppSettings
import com.nornenix.interface_.JsonCallback
import org.json.JSONObject

class NP_PaytmUPIActivity : MainActivity() {
    var nameInput: EditText? = null
    var mobileInput: EditText? = null
    var emailInput: EditText? = null
    private var payButton: Button? = null
    private var shareUri: Uri? = null


    /**
     * Reads the inputs when called, so the values sent are those present at the button press; the
     * email element is sent empty.
     */
    private fun createUpiRequest() {
        val name = nameInput!!.getText().toString()
        // The name and mobile are escaped before they are put into the XML, so a '<' or '&' in
        // them stays as text.
        val param = "<REQTYPE>NPWAPTUA</REQTYPE><CSNM>" + TextUtils.htmlEncode(name) + "</CSNM><CSMN>" +
                TextUtils.htmlEncode(mobileInput!!.getText().toString()) + "</CSMN><CSEM></CSEM>"
        callSoapService(
            param,
            "NPWA_PayTMUPIACT",
            "AppService.asmx",
            this@NP_PaytmUPIActivity,
            object : JsonCallback {
                override fun onJsonResult(jsonObject: JSONObject) {
                    super.onJsonResult(jsonObject)
                    // STCODE 0 is success; both branches dismiss the progress dialog before
                    // showing a dialog.
                    if (jsonObject.getInt("STCODE") == 0) {
                        dismissProgressDialog()
                        val msg = jsonObject.getString("STMSG")
                        // A success reply must include LNK, since getString throws JSONException
                        // when the key is absent.
                        val link = jsonObject.getString("LNK")
                        // The message and the link are shown on separate lines.
                        val smsg = msg + "\n" + link
                        val alertDialogBuilder = AlertDialog.Builder(this@NP_PaytmUPIActivity)
                        alertDialogBuilder.setMessage(smsg).setTitle(AppSettings.getAppTitle())
                            .setIcon(R.drawable.npsuccess).setCancelable(false)
                            .setPositiveButton(
                                "Ok"
                            ) { dialog, which -> dialog.dismiss() }
                        // The negative button serves as Share: it closes the dialog, then opens a
                        // chooser for an ACTION_SEND text/plain intent carrying the link.
                        alertDialogBuilder.setNegativeButton(
                            "Share"
                        ) { dialog, id ->
                            dialog.dismiss()
                            val shareIntent = Intent()
                            shareIntent.action = Intent.ACTION_SEND
                            shareIntent.putExtra(
                                Intent.EXTRA_TEXT,
                                "UPI request created successfully \n$link"
                            )
                            shareIntent.type = "text/plain"
                            // A null chooser title lets the system use its default title.
                            startActivity(Intent.createChooser(shareIntent, null))
                        }
                        val alertDialog = alertDialogBuilder.create()
                        alertDialogBuilder.setCancelable(false)
                        alertDialogBuilder.show()
                        // The dialog already holds its message text, so the fields can be cleared
                        // right away for the next request.
                        nameInput!!.setText("")
                        mobileInput!!.setText("")
                        emailInput!!.setText("")
                    } else {
                        dismissProgressDialog()
                        showAlert(this@NP_PaytmUPIActivity, jsonObject.getString("STMSG"), R.drawable.nperror)
                    }
                }
            })
    }

    /**
     * super is not called, so the default back handling is replaced; finish removes this screen
     * after starting the home page.
     */
    override fun onBackPressed() {
        val intent = Intent(this@NP_PaytmUPIActivity, NPHomePage::class.java)
        intent.putExtra("backpage", "home")
        startActivity(intent)
        finish()
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npupipaytm_layout)

        // Tint the action bar with the theme color
        val nptoolbarBackground = ColorDrawable(Color.parseColor(AppSettings.getThemeColor()))
        supportActionBar!!.setBackgroundDrawable(nptoolbarBackground)


        nameInput = findViewById(R.id.np_etcustname)
        mobileInput = findViewById(R.id.np_etcustmobno)
        emailInput = findViewById(R.id.np_etcustemail)
        payButton = findViewById(R.id.nppaytmupi_btn)
        val img = findViewById<ImageView>(R.id.img)
        shareUri = Uri.parse("")
        payButton!!.setOnClickListener {
            // The name is checked first, then the mobile length; the check counts characters only,
            // so any 10 characters pass.
            if (nameInput!!.getText().toString().isEmpty()) {
                showAlert(
                    this@NP_PaytmUPIActivity,
                    resources.getString(R.string.np_plsentercustname),
                    R.drawable.nperror
                )
            } else if (mobileInput!!.getText().toString().length == 10) {
                createUpiRequest()
            } else {
                showAlert(
                    this@NP_PaytmUPIActivity,
                    resources.getString(R.string.np_plsentercustmob),
                    R.drawable.nperror
                )
            }
        }
    }
}
