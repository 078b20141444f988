/*
 * Adds money by asking a remote SOAP service for a UPI payment link and opening it in an app the
 * user picks. onCreate styles the action bar and sets the wallet: a choice dialog for wallet type
 * 2, otherwise wallet 1 through onProgress. Submit checks the amount and calls sendUpiRequest.
 * That method posts an XML request inside a SOAP envelope and reads JSON out of the reply.
 * selectedWallet is shared between onProgress and the request, and Back always leaves for HomePage
 * unless the drawer is open.
 */
package com.belberia;

import android.content.Intent;
import com.norvalia.BeansLib.ServiceConfig;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.belberia.CrashingReport.CrashHandler;
import com.belberia.Interfaces.ResultCallback;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class PaytmUPI extends BaseActivity implements ResultCallback {

    Button submitButton;
    EditText amountEditText;
    /**
     * Starts as an empty string and is not reassigned in this class, so the wallet step in
     * onCreate runs on every create.
     */
    String walletState="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paytm_upi);

        ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.statusBarColor));
        actionBar.setBackgroundDrawable(colorDrawable);
        // The title is HTML text wrapped in a font tag, which colours the title white.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.addmoney) + "</font>"));
        submitButton=findViewById(R.id.btnSubmit);
        amountEditText=findViewById(R.id.et_amount);

        if(walletState!=null)
        {
            try {
                // With wallet type 2 the user picks a wallet first. Otherwise wallet 1 is used. The
                // request is sent only from the submit button, once an amount is entered.
                if(ResponseStatus.getWalletType()==2)
                {
                    CharSequence[] items ={"Reguler Wallet","DMR WAllet"};
                    showWalletSelection(PaytmUPI.this,items);
                } else
                {
                    selectedWallet=1;
                    onProgress(1);
                }
            } catch (Exception e) {
                // Any exception during wallet setup installs the crash handler as the default
                // uncaught handler; the exception itself is not rethrown.
                Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(PaytmUPI.this));
            }
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field counts as 0 and is rejected below. Text that is not a number
                // also counts as 0.
                double val;
                try {
                    val = (Objects.requireNonNull(amountEditText.getText()).toString().length() != 0 ?
                            Double.parseDouble(amountEditText.getText().toString()) : 0);
                } catch (NumberFormatException e) {
                    val = 0;
                }

                // Zero and negative amounts are rejected as well, so "0.00" or "-5" shows the
                // alert and "50" sends the request.
                if (val <= 0.00) {
                    BasePage.showAlert(PaytmUPI.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                } else {

                    sendUpiRequest();
                }
            }
        });


    }

    private void sendUpiRequest() {
        // The wait dialog goes up before the request and is taken down in the response handler.
        BasePage.showWaitDialog(PaytmUPI.this);
        String webMeth = "PU_UPIRequest";

        // Mobile number and SMS password come from ResponseStatus with spaces trimmed. The amount
        // is sent as typed, not as the parsed number, so "050" goes out as "050". WT carries the
        // wallet chosen in onCreate.
        String xmlParam = "<MRREQ>" +
                "<REQTYPE>PU</REQTYPE>" +
                "<MOBILENO>"+ResponseStatus.getMobileNo().trim()+"</MOBILENO>" +
                "<SMSPWD>"+ResponseStatus.getSmsPassword().trim()+"</SMSPWD>" +
                "<AMT>"+amountEditText.getText().toString()+"</AMT>" +
                "<WT>"+selectedWallet+"</WT>" +
                "</MRREQ>";

        String webMethName = webMeth;
        // The same method name is used to build the envelope and as the request tag. The body is
        // posted as raw bytes to Otherservice.asmx under the configured base URL.
        String soapEnvelope = BasePage.buildSoapEnvelope(xmlParam, webMethName);

        AndroidNetworking.post(ServiceConfig.getBaseUrl() + "Otherservice.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soapEnvelope.getBytes())
                .setPriority(Priority.HIGH)
                .setTag(webMeth)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // Any network or HTTP failure shows the default error message.
                        BasePage.showAlert(PaytmUPI.this, getResources().getString(R.string.api_default_error), R.drawable.error);
                    }

                    @Override
                    public void onResponse(String response) {
                        JSONObject obj = null;
                        try {
                            // The reply is a SOAP body with embedded JSON, so only the text from
                            // the first "{" to the last "}" is parsed. If there are no braces,
                            // substring throws StringIndexOutOfBoundsException, which is
                            // caught here.
                            obj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                            e.printStackTrace();
                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(PaytmUPI.this, getResources().getString(R.string.api_default_error), R.drawable.error);
                        }
                        // When parsing fails, obj stays null and the wait dialog has already
                        // been dismissed above.
                        if (obj != null) {
                            try {
                                // The reply must hold an MRRESP object with an integer STCODE. A
                                // missing key throws JSONException, which the catch below handles.
                                JSONObject mAuthObj = obj.getJSONObject("MRRESP");

                                int txValue = mAuthObj.getInt("STCODE");
                                BasePage.dismissWaitDialog();

                                // With STCODE 0, STMSG is read as an object holding the link in
                                // DLU. With any other code, STMSG is read as plain text and shown
                                // as the error.
                                if (txValue == 0) {
                                    JSONObject errObj = mAuthObj.getJSONObject("STMSG");
                                    String paymentlink = errObj.getString("DLU");
                                    if (!paymentlink.equals("")) {
                                        // Each "$$" in the link becomes "&", so "a=1$$b=2" turns
                                        // into "a=1&b=2" before it is parsed as a URI.
                                        paymentlink=paymentlink.replace("$$","&");
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(paymentlink));
                                        // The chooser lets the user pick which installed app opens
                                        // the link; an empty link opens nothing.
                                        Intent chooser = Intent.createChooser(intent, "Pay with...");
                                        startActivity(chooser);
                                    }
                                } else {
                                   BasePage.showAlert(PaytmUPI.this, mAuthObj.getString("STMSG"), R.drawable.error);
                                }

                                BasePage.dismissWaitDialog();

                            } catch (Exception e) {
                                // A malformed response only closes the wait dialog and logs the
                                // trace; no alert is shown.
                                BasePage.dismissWaitDialog();
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onProgress(int number) {
        // The picked wallet is only kept here; submit sends it with the amount.
        selectedWallet = number;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Otherwise it opens HomePage with CLEAR_TOP, so
        // activities above an existing HomePage are removed, and then finishes this one.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            Intent intent = new Intent(PaytmUPI.this, HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
