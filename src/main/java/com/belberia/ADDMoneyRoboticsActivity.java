/*
 * Collects an amount and remarks for an online top-up, checks them, and posts a UPI payment
 * request as a SOAP envelope to OtherService.asmx. The button handler validates input, then either
 * shows a wallet choice when ResponseStatus reports wallet type 2, or sends at once with wallet 1.
 * onProgress also starts the request, using the selectedWallet field. A successful reply's order
 * id and URL are stored in PaymentData, and the URL is opened with an ACTION_VIEW intent.
 */
package com.belberia;

import android.content.Intent;
import com.norvalia.BeansLib.ServiceConfig;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.BeansLib.ResponseStatus;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONObject;

public class ADDMoneyRoboticsActivity extends BaseActivity  implements com.belberia.Interfaces.ResultCallback {
    EditText amountField,remarksField;
    Button upiButton;
    /**
     * Snapshots of the two fields, taken when the request is built rather than when the button is
     * pressed.
     */
    String amountText,remarksText;
    /**
     * Used only for validation; the request sends the raw amount text, not this parsed value.
     */
    double amount;
    @Override
    public void onProgress(int walletTYPE) {
        try{
            // Sends with the selectedWallet field, not with the walletTYPE argument.
            initiateUpiTransaction(selectedWallet);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // An open navigation drawer takes the back press first, so one press closes it and the
        // next one leaves the screen.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            finish();
            // CLEAR_TOP reuses an existing HomePage in the task and drops any activities above it
            // instead of stacking a new copy.
            Intent i = new Intent(ADDMoneyRoboticsActivity.this, HomePage.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_moneyrobotic_activity);

        ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.statusBarColor));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" +getResources().getString(R.string.onlinetopup) + "</font>"));
        // WebView remote debugging is switched on only for builds flagged debuggable.
        if ((0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        amountField = findViewById(R.id.et_amount);
        remarksField = findViewById(R.id.et_remarks);
        upiButton = findViewById(R.id.upibtn);
        upiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty amount, then non-positive amount, then empty remarks.
                // "12.5" parses to 12.5 and passes; "abc" or "-3" gives 0 or -3 and fails the
                // second check. An empty field skips parsing, and the empty check catches it
                // before any older value of amount is looked at.
                if (!amountField.getText().toString().isEmpty()) {
                    try {
                        amount = Double.parseDouble(amountField.getText().toString());
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                } if (amountField.getText().toString().isEmpty()) {
                    showAlert(ADDMoneyRoboticsActivity.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    amountField.requestFocus();
                }
                else if(amount <= 0){
                    showAlert(ADDMoneyRoboticsActivity.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    amountField.requestFocus();
                }else if(remarksField.getText().toString().isEmpty()){
                    showAlert(ADDMoneyRoboticsActivity.this, getResources().getString(R.string.plsenterremarks), R.drawable.error);
                    remarksField.requestFocus();
                } else {
                    // Wallet type 2 means two wallets are available, so the user picks one. Any
                    // other value always sends wallet 1.
                    if (ResponseStatus.getWalletType() == 2) {
                        final CharSequence[] items = {"Regular Wallet","DMR Wallet"};
                        showWalletSelection(ADDMoneyRoboticsActivity.this, items);
                    } else {
                        // Setting the shared field keeps selectedWallet equal to the wallet that
                        // is actually sent.
                        selectedWallet = 1;
                        initiateUpiTransaction(selectedWallet);
                    }
                }
            }
        });

    }

    private void initiateUpiTransaction(int walletTYPE) {
        amountText = amountField.getText().toString();
        remarksText = remarksField.getText().toString();

        try {
                // Without a network no wait dialog is opened, so the offline branch only needs to
                // show an alert.
                if (isNetworkConnected(ADDMoneyRoboticsActivity.this)) {
                    showWaitDialog(ADDMoneyRoboticsActivity.this);
                    // user text is escaped so it cannot alter the request XML
                    String Message = buildSoapEnvelope(
                            "<MRREQ><REQTYPE>UPIPGTRN</REQTYPE><MOBILENO>" + ResponseStatus.getMobileNo() + "</MOBILENO><SMSPWD>"
                            + ResponseStatus.getSmsPassword() + "</SMSPWD><AMT>" + TextUtils.htmlEncode(amountText) + "</AMT><CUMOBILE>"
                            + ResponseStatus.getMobileNo() + "</CUMOBILE><WT>"+walletTYPE+"</WT><REM>"+TextUtils.htmlEncode(remarksText)+"</REM></MRREQ>","UPIPG_Transaction");

                    // The SOAP envelope is sent as the raw byte body, with the SOAP 1.2 content
                    // type.
                    com.androidnetworking.common.ANRequest.PostRequestBuilder anload = com.androidnetworking.AndroidNetworking.post(ServiceConfig.getBaseUrl() + "OtherService.asmx");
                    anload.setContentType("application/soap+xml");
                    anload.addByteBody(Message.getBytes());
                    anload.setTag("UPIPG_Transaction");
                    anload.setPriority(Priority.HIGH);
                    anload.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError error) {
                            dismissWaitDialog();
                            showAlert(ADDMoneyRoboticsActivity.this, error.toString(), R.drawable.error);
                        }

                        @Override
                        public void onResponse(String response) {

                            // An empty reply shows the error alert, which also closes the wait dialog.
                            if (!response.isEmpty()) {
                                dismissWaitDialog();
                                try {
                                    // Takes the text from the first '{' to the last '}'. For
                                    // example, a reply of "<r>{\"MRRESP\":{...}}</r>" yields the
                                    // JSON object. A reply with no braces makes indexOf return -1,
                                    // so substring throws and the catch shows the generic error.
                                    String xmlString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObject = new JSONObject(xmlString);
                                    JSONObject mainJSONObject = jsonObject.getJSONObject("MRRESP");

                                    int STCODE = mainJSONObject.getInt("STCODE");
                                    String STMSG = mainJSONObject.getString("STMSG");
                                    dismissWaitDialog();
                                    // STCODE 0 is success, and then STMSG is a nested object
                                    // holding ORDID and URL. For any other code, STMSG is read as
                                    // text and shown to the user as the error.
                                    if (STCODE == 0) {
                                        JSONObject jsonObject2 = mainJSONObject.getJSONObject("STMSG");
                                        PaymentData.setOrderId(jsonObject2.getString("ORDID"));
                                        PaymentData.setUrl(jsonObject2.getString("URL"));

                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(PaymentData.getUrl()));
                                        startActivity(intent);
                                        // The inputs are cleared only after the payment page has
                                        // been launched, so a failed request leaves them in place
                                        // for a retry.
                                        amountField.setText("");
                                        remarksField.setText("");
                                    } else {
                                        showAlert(ADDMoneyRoboticsActivity.this, mainJSONObject.getString("STMSG"), R.drawable.error);
                                    }

                                    dismissWaitDialog();


                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // JSON that is malformed or missing a key, or a bad URI, ends
                                    // up here with a generic message.
                                    showAlert(ADDMoneyRoboticsActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    dismissWaitDialog();
                                }
                            } else {
                                showAlert(ADDMoneyRoboticsActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    });
                }else {
                    showAlert(ADDMoneyRoboticsActivity.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                }
        } catch (Exception e) {
						// Closes a wait dialog that may already be showing if building or sending
						// the request throws.
						dismissWaitDialog();
            e.printStackTrace();
        }
    }

}
