/*
 * Sends an MDI request carrying the stored mobile number, SMS password and a device id, then
 * reports the token held in ResponseStatus through a NewsCallback. start stores the SMS pin,
 * optionally shows the wait dialog and calls sendTokenRequest. That method builds the XML, wraps
 * it with the pin in an envelope and queues a Volley POST. The listener stores STCODE and STMSG in
 * ResponseStatus, then calls back. Parse failures and Volley errors close the dialog and show a
 * 701 alert. Its fields are per instance, not static.
 */
package com.norvalia.AsyncLib;

import com.norvalia.R;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.InterfaceLib.NewsCallback;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRequest {

    BasePage basePage;
    String requestBody, statusCode, requestXml;
    String response = "";
    JSONObject rootObj, mrResp;

    String smsPin, deviceId;
    Context context;
    NewsCallback callback;

    public TokenRequest(Context ctx, NewsCallback callback, String deviceId) {
        this.context = ctx;
        this.callback = callback;
        this.deviceId = deviceId;
    }

    /**
     * The mobile number and password from ResponseStatus are trimmed, so "  12345 " is sent as
     * "12345". deviceId is inserted exactly as given, neither trimmed nor escaped. A null from
     * either getter makes trim throw.
     */
    public static String buildTokenXml(String deviceId) {

        return "<MRREQ><REQTYPE>MDI</REQTYPE><MOBILENO>" +
                ResponseStatus.getMobileNo().trim() + "</MOBILENO><SMSPWD>" +
                ResponseStatus.getSmsPassword().trim() + "</SMSPWD>" +
                "<DEVID>" + deviceId + "</DEVID>" +
                "</MRREQ>";
    }

    protected void sendTokenRequest() {

        requestXml = buildTokenXml(deviceId);

        // start must set smsPin first, or null is passed here.
        requestBody = BasePage.buildSoapEnvelope(requestXml, smsPin);

        String REQ_TAG = "Token_Req";
        try {
            String url = ServiceConfig.getBaseUrl() + "service.asmx";

            StringRequest RestRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("701", response);
                    AppController.getInstance().getRequestQueue().cancelAll("Token_Req");
                    // The parameter shadows the field named response, so the qualified name is
                    // needed to store the reply in the field.
                    TokenRequest.this.response = response;
                    // An empty or null reply calls nothing: no callback, no alert and no
                    // dismissWaitDialog.
                    if (!(response == null || response.isEmpty())) {
                        try {
                            String s = TokenRequest.this.response.substring(TokenRequest.this.response.indexOf("{"), TokenRequest.this.response.lastIndexOf("}") + 1);
                            rootObj = new JSONObject(s);
                            Log.d("jsonObject  group2", "" + rootObj);
                            mrResp = rootObj.getJSONObject("MRRESP");
                            statusCode = mrResp.getString("STCODE");
                            ResponseStatus.setStatusCode(statusCode);
                            String statusMessage = mrResp.getString("STMSG");

                            ResponseStatus.setStatusMessage(statusMessage);
                            // Passes whatever ResponseStatus.getToken() currently returns. This
                            // listener reads no token from the reply.
                            callback.onResult(ResponseStatus.getToken());

                        } catch (JSONException j) {
                            j.printStackTrace();
                            Crashlytics.logException(j);
                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(context, "701  " + context.getResources().getString(R.string.error_occured), R.drawable.error);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(context, "701  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    com.android.volley.VolleyLog.d("701", "Error: " + error.getMessage());
                    // This path skips Crashlytics, unlike the parse failures, and shows
                    // buildErrorMessage's text.
                    BasePage.dismissWaitDialog();
                    BasePage.showAlert(context, basePage.buildErrorMessage(context, "701", error), R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return requestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // Fixed 60-second timeout (AppConstants.TIMEOUT_MS) with one retry.
            RestRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.TIMEOUT_MS, 1, 1f));
            AppController.getInstance().addToRequestQueue(RestRequest, REQ_TAG);

        } catch (Exception e) {
            // Building or queueing failures are only logged, with no callback or alert.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }


    /**
     * pDialog only decides whether the wait dialog is shown. The failure paths call
     * dismissWaitDialog either way.
     */
    public void start(String smsPIN, boolean pDialog) {
        smsPin = smsPIN;
        basePage = new BasePage();
        if (pDialog) {
            BasePage.showWaitDialog(context);
        }
        sendTokenRequest();
    }

}
