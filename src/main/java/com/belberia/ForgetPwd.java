/*
 * Shows a password-reset screen that sends the entered mobile number to the ForgotPassword service
 * and reports the reply. A click on the button checks the number, opens the wait dialog and queues
 * one Volley POST tagged "ForgetPwd_Req". The request body is a single form field holding the
 * request string built by MrRequestBuilder. The reply's status code and message are stored in the
 * shared static ResponseStatus before they are read back. A code of "0" ends the screen with
 * RESULT_OK once the user confirms. Any other code, a parse failure or a network error shows an
 * alert instead.
 */
package com.belberia;

import android.app.AlertDialog;
import com.norvalia.BeansLib.ServiceConfig;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.MrRequestBuilder;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.belberia.CrashingReport.CrashHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgetPwd extends AppCompatActivity {

    EditText mobileNo, smsPin;
    Button btnForgot;

    @Override
    public void onBackPressed() {
        finish();
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgotpwd);

        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Do not create a new CrashHandler if already its same class object
        if (!(handler instanceof CrashHandler))
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(ForgetPwd.this));
        new BaseActivity();
        btnForgot = (Button) findViewById(R.id.btn_forgot);
        mobileNo = (EditText) findViewById(R.id.mobileno);
        smsPin = (EditText) findViewById(R.id.smspin);
        EditText email = (EditText) findViewById(R.id.email);
        // The SMS PIN field is made visible, but only the mobile number is read when the request
        // is built.
        smsPin.setVisibility(View.VISIBLE);
        btnForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The empty check runs before the length check, so an empty field gets the "enter
                // mobile number" alert rather than the digit-count one.
                if (mobileNo.getText().toString().length() == 0) {

                    BasePage.showAlert(ForgetPwd.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    mobileNo.requestFocus();
                    return;
                }

                // Only the length is tested here. For example, "98765" fails with the 10-digit
                // alert, and any 10-character entry passes.
                if (mobileNo.getText().toString().length() != 10) {
                    BasePage.showAlert(ForgetPwd.this, getResources().getString(R.string.plsenterdigitmobno), R.drawable.error);
                    mobileNo.requestFocus();

                    return;
                }
                try {
                    BasePage.showWaitDialog(ForgetPwd.this);
                    // The string is final because the anonymous request below captures it in
                    // getParams.
                    final String xmlstr;

                    // Only the mobile number is filled in; the other two arguments are passed as
                    // empty strings.
                    xmlstr = MrRequestBuilder.buildForgotPasswordRequest(mobileNo.getText().toString(), "", "");

                    String appendURL = ServiceConfig.getBaseUrl() + "service.asmx/ForgotPassword";
                    StringRequest jsonObjReq = new StringRequest(com.android.volley.Request.Method.POST, appendURL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response_) {
                                    Log.d("ForgetPwd", response_);

                                    // Cancels anything still queued under this screen's tag, the
                                    // same tag used when the request is added at the end of the
                                    // click handler.
                                    AppController.getInstance().getRequestQueue().cancelAll("ForgetPwd_Req");
                                    JSONObject jsonObject;
                                    try {
                                        // The reply may wrap the JSON in other text, so the text
                                        // from the first "{" to the last "}" inclusive is cut out.
                                        // For example, "x{...}y" yields "{...}". If there is no
                                        // brace, substring throws and the catch below shows the
                                        // alert.
                                        int indexOfStart = response_.indexOf("{");
                                        int indexOfEnd = response_.lastIndexOf("}");
                                        String json_string = response_.substring(indexOfStart, indexOfEnd + 1);
                                        jsonObject = new JSONObject(json_string);
                                        Log.d("jsonObject", "" + jsonObject);
                                        JSONObject reader = jsonObject.getJSONObject("MRRESP");
                                        // The message and code are written to the static
                                        // ResponseStatus and then read back from it, so other
                                        // screens reading ResponseStatus see this reply's values.
                                        ResponseStatus.setStatusMessage(reader.getString("STMSG"));
                                        ResponseStatus.setStatusCode(reader.getString("STCODE"));
                                        // The status code is compared as a string, so only the
                                        // exact text "0" counts as success.
                                        if (ResponseStatus.getStatusCode().equals("0")) {
                                            BasePage.dismissWaitDialog();

                                            AlertDialog.Builder builder = new AlertDialog.Builder(ForgetPwd.this);
                                            builder.setTitle(R.string.app_name);
                                            builder.setMessage(ResponseStatus.getStatusMessage());
                                            builder.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The result is set before finish so the caller
                                                    // receives RESULT_OK after the user presses OK.
                                                    setResult(RESULT_OK);
                                                    finish();
                                                }
                                            });
                                            builder.show();
                                        } else {
                                            BasePage.showAlert(ForgetPwd.this, ResponseStatus.getStatusMessage(), R.drawable.error);
                                        }
                                    } catch (Exception e) {
                                        BasePage.dismissWaitDialog();
                                        e.printStackTrace();
                                        Crashlytics.logException(e);
                                        BasePage.showAlert(ForgetPwd.this, "ForgetPwd " + getResources().getString(R.string.inconvinience), R.drawable.error);
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The error is logged to Crashlytics and the wait dialog is closed
                            // before any alert is chosen.
                            VolleyLog.d("ForgetPwd", "Error: " + error.getMessage());
                            Crashlytics.logException(error);
                            BasePage.dismissWaitDialog();

                            // In Volley, NoConnectionError is a subclass of NetworkError, so it
                            // has to be tested first or it would fall into the generic network
                            // branch.
                            if (error instanceof TimeoutError) {
                                BasePage.showAlert(ForgetPwd.this, "ForgetPwd  " + getResources().getString(R.string.timeout) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                            } else if (error instanceof NoConnectionError) {

                                BasePage.showAlert(ForgetPwd.this, "ForgetPwd  " + getResources().getString(R.string.checkinternet), R.drawable.error);
                            } else if (error instanceof AuthFailureError) {

                                BasePage.showAlert(ForgetPwd.this, "ForgetPwd  " + getResources().getString(R.string.networkAuth) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                            } else if (error instanceof ServerError) {

                                BasePage.showAlert(ForgetPwd.this, "ForgetPwd  " + getResources().getString(R.string.serverError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                            } else if (error instanceof NetworkError) {

                                BasePage.showAlert(ForgetPwd.this, "ForgetPwd  " + getResources().getString(R.string.networkError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                            } else {
                                BasePage.showAlert(ForgetPwd.this, "ForgetPwd  " + getResources().getString(R.string.error_occured) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                            }
                        }
                    }) {
                        @Override
                        protected Map<String,String> getParams() {
                            // Form parameters of the POST request
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("sRequest", xmlstr);

                            return params;
                        }
                    };

                    // Uses the shared timeout from BasePage with one retry, so the request is
                    // attempted at most twice.
                    jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(BasePage.requestTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    AppController.getInstance().addToRequestQueue(jsonObjReq, "ForgetPwd_Req");
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });

    }

    /**
     * Closing the wait dialog on pause keeps it from outliving the screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        //To close progress bar
        BasePage.dismissWaitDialog();
    }

}
