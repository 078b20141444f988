/*
 * Requests the group pattern list for a service type from the SOAP service, caches it in the local
 * pattern table and passes it to a GroupPatternCallback. execute sets the parameter, service type,
 * helpers and a fresh itemList. startRequest then builds the envelope, and sendPatternRequest
 * queues a Volley POST tagged "Pattern_Req". For status "0" the table is cleared and refilled from
 * STMSG, which may be an array or a single object. The listener then receives itemList whatever
 * the status.
 */
package com.norvalia.AsyncLib;

import com.norvalia.R;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.GroupPatternBean;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.HelperLib.LocalDbHelper;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatternRequest {

    private Context context;
    com.norvalia.InterfaceLib.GroupPatternCallback listener;
    public static String requestParam;
    LocalDbHelper dbHelper;
    public static String nameValue,  codeValue;
    public static String requestKey;
    public static String codeKey,  nameKey;
    /**
     * Instance copies of the constructor keys; parsing reads these, so another instance changing
     * the static codeKey and nameKey does not affect this request.
     */
    private String patternCodeKey,  patternNameKey;
    ArrayList<GroupPatternBean> itemList = null;
    GroupPatternBean item;
    /**
     * Passed to buildPlanListRequest; it stays 0 until execute sets it.
     */
    int serviceType = 0;
    Object stmsgValue;
    JSONObject responseObject,  rootObject;
    public static String response = "";
    public static String soapBody;
    BasePage basePage;

    public PatternRequest(Context context, com.norvalia.InterfaceLib.GroupPatternCallback listener, String pCodeKey, String pNameKey) {
        this.context = context;
        this.listener = listener;
        codeKey = pCodeKey;
        nameKey = pNameKey;
        patternCodeKey = pCodeKey;
        patternNameKey = pNameKey;
    }

    /**
     * Builds and queues the request and returns at once; setup failures are logged by its own
     * catch.
     */
    private void sendPatternRequest() throws Exception {
        try {

            String SERVICE_URL = com.norvalia.BeansLib.ServiceConfig.getBaseUrl() + "service.asmx";
            // Captures the envelope now, so getBody sends this body even if a later execute
            // replaces the static soapBody before Volley reads it.
            final String body = soapBody;

            Request<String> strReq = new com.android.volley.toolbox.StringRequest(Request.Method.POST, SERVICE_URL, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("301", response);
                    // Cancels any other request still queued under this tag, so an earlier
                    // duplicate does not deliver a second result.
                    AppController.getInstance().getRequestQueue().cancelAll("Pattern_Req");

                    PatternRequest.response = response;

                    if (PatternRequest.response != null && !PatternRequest.response.isEmpty()) {
                        try {
                            // Keeps the text from the first '{' to the last '}'; a body without
                            // braces makes substring throw, and the generic catch shows the "301"
                            // alert.
                            rootObject = new JSONObject(PatternRequest.response.substring(PatternRequest.response.indexOf("{"),
                                    PatternRequest.response.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + rootObject);

                            responseObject = rootObject.getJSONObject("MRRESP");
                            String statusCode = responseObject.getString("STCODE");
                            ResponseStatus.setStatusCode(statusCode);

                            stmsgValue = responseObject.get("STMSG");

                            // Only status "0" touches the table and fills itemList.
                            if (statusCode.equals("0")) {
                                // Cleared before parsing, so if a later entry lacks a key and
                                // throws, the table stays empty and the "301" alert is shown.
                                dbHelper.clearTable(LocalDbHelper.patternListTable);
                                if (stmsgValue instanceof JSONArray) {
                                    JSONArray jsonarray = responseObject.getJSONArray("STMSG");
                                    for (int i = 0; i < jsonarray.length(); i++) {
                                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                                        nameValue = jsonobject.getString(patternNameKey);
                                        codeValue = jsonobject.getString(patternCodeKey);
                                        item = new GroupPatternBean();
                                        item.setPatternId(codeValue);
                                        item.setPatternName(nameValue);
                                        itemList.add(item);
                                    }

                                }

                                else if (stmsgValue instanceof JSONObject) {
                                    JSONObject jsonobject = responseObject.getJSONObject("STMSG");
                                    nameValue = jsonobject.getString(patternNameKey);
                                    codeValue = jsonobject.getString(patternCodeKey);
                                    item = new GroupPatternBean();
                                    item.setPatternId(codeValue);
                                    item.setPatternName(nameValue);
                                    itemList.add(item);
                                }
                                // Runs for both array and object; when STMSG is neither, an empty
                                // list is inserted after the clear.
                                dbHelper.insertPatterns(LocalDbHelper.patternListTable, ResponseStatus.getMobileNo(), itemList);
                            }

                            // Reached for every response that parses, so a non-zero status
                            // delivers an empty list.
                            listener.onResult(itemList);
                        } catch (JSONException e) {

                            e.printStackTrace();
                            com.crashlytics.android.Crashlytics.logException(e);
                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(context, "301  "+context.getResources().getString((com.norvalia.R.string.error_occured)), com.norvalia.R.drawable.error);

                        } catch (Exception e) {
                            e.printStackTrace();
                            com.crashlytics.android.Crashlytics.logException(e);
                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(context, "301  "+context.getResources().getString((com.norvalia.R.string.error_occured)), com.norvalia.R.drawable.error);

                        }

                    }
                }
            }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    com.android.volley.VolleyLog.d("301", "Error: " + error.getMessage());
                    com.crashlytics.android.Crashlytics.logException(error);
                    BasePage.dismissWaitDialog();
                    // Uses basePage, which execute creates before startRequest.
                    String message = basePage.buildErrorMessage(context,"301",error);
                    BasePage.showAlert(context, message, com.norvalia.R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return body.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

            };

            // One retry with a backoff multiplier of 1, so a timeout T becomes 2T for the second
            // attempt.
            strReq.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(AppConstants.requestTimeout,
                    1, 1f));

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq, "Pattern_Req");

        } catch (Exception e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.logException(e);
        }

    }

    /**
     * Builds the plan list key from serviceType and wraps it with requestParam; execute must set
     * both first.
     */
    protected void startRequest() {

        requestKey = com.norvalia.MrRequestBuilder.buildPlanListRequest(serviceType);

        soapBody = BasePage.buildSoapEnvelope(requestKey, requestParam);
        try {
            sendPatternRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Sets the type, helpers and a new list before startRequest, because the response listener
     * writes into itemList and dbHelper.
     */
    public void execute(String requestParam, int serviceType) {
        PatternRequest.requestParam = requestParam;
        this.dbHelper = new LocalDbHelper(this.context);
        basePage = new BasePage();
        this.serviceType = serviceType;

        itemList = new ArrayList<>();
        itemList.clear();
        startRequest();
    }

}
