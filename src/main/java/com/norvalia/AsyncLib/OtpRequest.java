/*
 * Requests SMS texts from the SOAP service for a mobile number and passes them to a ListCallback.
 * start stores the number, gives the shared static smsList a fresh list and calls sendOtpRequest.
 * That method wraps a GNOTL request with the number in an envelope and queues a Volley POST. The
 * listener drops any reply to a request made before the latest start. Otherwise it adds each TEXT
 * found under STMSG to smsList and calls back with it. Parse failures and Volley errors close the
 * wait dialog and show a 611 alert.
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
import com.norvalia.InterfaceLib.ListCallback;
import com.norvalia.MrRequestBuilder;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtpRequest {

    BasePage basePage;
    /**
     * Static and read by getBody at send time, so each queued request sends the latest body built
     * by any instance.
     */
    static String requestBody;
    static String responseText;
    static String statusCode;
    static String smsText;
    /**
     * Shared across instances. start replaces it, and its object identity marks which request is
     * current.
     */
    public static ArrayList<String> smsList;
    Context context;
    Object statusMessage;
    ListCallback callback;
    static String mobileNo, encKey;

    public OtpRequest(Context ctx, ListCallback callback) {
        this.context = ctx;
        this.callback = callback;
    }

    protected void sendOtpRequest() {

        encKey = MrRequestBuilder.buildBareTypedRequest("GNOTL");
        // The mobile number set by start is the second envelope argument. The builder itself takes
        // only the request type.
        requestBody = BasePage.buildSoapEnvelope(encKey, mobileNo);

        String REQ_TAG = "OTP_Req";
        // Captures the list that was current when this request was built, for the staleness check
        // in the listener.
        final ArrayList<String> requestList = smsList;
        try {
            String url = ServiceConfig.getBaseUrl() + "service.asmx";

            StringRequest RestRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("611", response);
                    // Drops a reply if start ran again since. Example: start(A), then start(B),
                    // then A's reply arrives. requestList is A's list but smsList is B's, so the
                    // method returns and cannot add to B's list or fire its callback.
                    if (requestList != smsList) {
                        return;
                    }
                    // Cancels anything still queued under the same tag, so the response to the
                    // latest request ends every other OTP request in flight, including ones from
                    // other instances.
                    AppController.getInstance().getRequestQueue().cancelAll("OTP_Req");
                    responseText = response;
                    // An empty or null body is ignored: no callback, no alert and no dialog
                    // change.
                    if (!(response == null || response.isEmpty())) {
                        try {
                            // The JSON payload is embedded inside the SOAP response
                            String s1 = responseText.substring(responseText.indexOf("{"), responseText.lastIndexOf("}") + 1);
                            JSONObject jsonObject = new JSONObject(s1);
                            Log.d("jsonObject asynctask2", "" + jsonObject);
                            JSONObject mrResp = jsonObject.getJSONObject("MRRESP");

                            statusCode = mrResp.getString("STCODE");
                            ResponseStatus.setStatusCode(statusCode);
                            statusMessage = mrResp.get("STMSG");
                            if (statusMessage instanceof JSONArray) {
                                JSONArray statusMsg = mrResp.getJSONArray("STMSG");
                                for (int i = 0; i < statusMsg.length(); i++) {
                                    JSONObject message = statusMsg.getJSONObject(i);
                                    // The SMSID value is discarded, but getString throws when the
                                    // key is missing. Such an element ends the loop through the
                                    // JSONException catch, leaving earlier texts in smsList.
                                    message.getString("SMSID");
                                    smsText = message.getString("TEXT");
                                    smsList.add(smsText);
                                }
                            } else if (statusMessage instanceof JSONObject) {
                                // A single object counts only with STCODE "0". For any other code,
                                // STMSG read as a string becomes the status message and no text is
                                // added.
                                if (statusCode.equals("0")) {
                                    JSONObject message = mrResp.getJSONObject("STMSG");
                                    message.getString("SMSID");
                                    smsText = message.getString("TEXT");
                                    smsList.add(smsText);
                                } else {
                                    String statusMsgString = mrResp.getString("STMSG");
                                    ResponseStatus.setStatusMessage(statusMsgString);
                                }
                            }

                            // Reached for every parsed reply, including a plain-string STMSG,
                            // which adds nothing. This path does not call dismissWaitDialog.
                            callback.onResult(smsList);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(context, "611  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(context, "611  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    com.android.volley.VolleyLog.d("611", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissWaitDialog();
                    // Error replies have no requestList check, so an older request's error still
                    // shows an alert after a newer start.
                    BasePage.showAlert(context, basePage.buildErrorMessage(context, "611", error), R.drawable.error);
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
            // One retry. With backoff multiplier 1, the retry's timeout is twice
            // AppConstants.TIMEOUT_MS.
            RestRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.TIMEOUT_MS, 1, 1f));
            AppController.getInstance().addToRequestQueue(RestRequest, REQ_TAG);

        } catch (Exception e) {
            // Building or queueing failures are only logged, and the callback is never called.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Entry point. It sets the static mobile number and basePage, and gives smsList a fresh
     * identity so older pending replies are ignored.
     */
    public void start(String mob) {
        mobileNo = mob;
        basePage = new BasePage();
        smsList = new ArrayList<>();
        sendOtpRequest();
    }
}
