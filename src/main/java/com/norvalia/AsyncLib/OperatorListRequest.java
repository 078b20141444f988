/*
 * Loads the operator list from the SOAP service, caches it in the local operator table and passes
 * it to an OperatorListCallback. execute stores the parameter, creates the helpers and a new list,
 * and optionally shows a wait dialog. It then calls startRequest, which builds the envelope, and
 * sendOperatorRequest queues a Volley POST tagged "OperatorList_Req". On a response with status
 * "0", each STMSG entry becomes an OperatorBean, and the table is replaced only when at least one
 * was parsed. After any parsed response the dialog is dismissed and the callback runs, even for a
 * non-zero status with an empty list.
 */
package com.norvalia.AsyncLib;

import com.norvalia.R;

import android.content.Context;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.OperatorBean;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.HelperLib.LocalDbHelper;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperatorListRequest {

    private Context context;
    com.norvalia.InterfaceLib.OperatorListCallback listener;
    private Boolean showProgress;
    private static String requestParam;
    private static String soapBody,  sessionId;

    /**
     * Field names for the per-entry values, passed to the constructor; being static, a newer
     * instance changes the keys an older pending request parses with.
     */
    private static String operatorIdKey,  operatorNameKey,  operatorCodeKey,  operatorTypeKey,  statusKey;
    /**
     * Fixed field names read from every entry alongside the configurable ones above.
     */
    private static String linkKey = "LINK";
    private static String ubKey = "UB";
    private static String serviceModeKey = "SERVICEMODE";

    /**
     * Scratch values for the entry being parsed; static, so each entry overwrites them and all
     * instances share them.
     */
    private static String operatorId,  operatorName,  operatorCode,  operatorType,  operatorStatus;
    private static String serviceMode,  linkValue;
    /**
     * Read with getInt, so a non-numeric "UB" value throws JSONException and the "501" alert is
     * shown.
     */
    private static int ub;
    private ArrayList<OperatorBean> operatorList;
    private OperatorBean operator;

    Object stmsgValue;
    JSONObject rootObject,  responseObject;
    private static String response;

    private LocalDbHelper dbHelper;
    BasePage basePage;

    /**
     * Only stores the keys, listener and flag; nothing is sent until execute is called.
     */
    public OperatorListRequest(Context context, com.norvalia.InterfaceLib.OperatorListCallback listener, String oprIdKey, String oprNameKey, String oprCodeKey, String oprTypeKey, String oprServiceModeKey, String oprStatusKey, Boolean showProgress) {
        this.context = context;
        operatorIdKey = oprIdKey;
        operatorNameKey = oprNameKey;
        operatorCodeKey = oprCodeKey;
        operatorTypeKey = oprTypeKey;
        this.listener = listener;
        this.showProgress = showProgress;
        statusKey = oprStatusKey;
    }

    /**
     * Builds and queues the request and returns immediately; setup failures are logged by its own
     * catch instead of reaching startRequest.
     */
    private void sendOperatorRequest() throws Exception {
        try {

            String SERVICE_URL = com.norvalia.BeansLib.ServiceConfig.getBaseUrl() + "service.asmx";

            Request<String> strReq = new com.android.volley.toolbox.StringRequest(Request.Method.POST, SERVICE_URL, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    // Cancels any other request still queued under this tag, so an earlier
                    // duplicate does not deliver a second result.
                    AppController.getInstance().getRequestQueue().cancelAll("OperatorList_Req");

                    OperatorListRequest.response = response;

                    if (OperatorListRequest.response != null && !OperatorListRequest.response.isEmpty()) {
                        try {
                            // Takes the text between the first '{' and the last '}' of the body;
                            // without braces substring throws, and the generic catch shows the
                            // "501" alert.
                            responseObject = new JSONObject(OperatorListRequest.response.substring(OperatorListRequest.response.indexOf("{"),
                                    OperatorListRequest.response.lastIndexOf("}") + 1));

                            rootObject = responseObject.getJSONObject("MRRESP");
                            String statusCode = rootObject.getString("STCODE");
                            ResponseStatus.setStatusCode(statusCode);

                            stmsgValue = rootObject.get("STMSG");
                            // Only status "0" is parsed; any other code leaves operatorList empty,
                            // yet the dialog is still dismissed and the listener still called
                            // below.
                            if (statusCode.equals("0")) {
                                // STMSG is an array for several operators and a single object for
                                // one; both branches read the same nine fields per entry.
                                if (stmsgValue instanceof JSONArray) {
                                    JSONArray jsonarray = rootObject.getJSONArray("STMSG");
                                    for (int i = 0; i < jsonarray.length(); i++) {
                                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                                        operatorId = jsonobject.getString(operatorIdKey);
                                        operatorName = jsonobject.getString(operatorNameKey);
                                        operatorCode = jsonobject.getString(operatorCodeKey);
                                        operatorType = jsonobject.getString(operatorTypeKey);
                                        operatorStatus = jsonobject.getString(statusKey);
                                        serviceMode = jsonobject.getString(serviceModeKey);
                                        linkValue = jsonobject.getString(linkKey);
                                        ub = jsonobject.getInt(ubKey);

                                        operator = new OperatorBean();
                                        operator.setServiceId(operatorId);
                                        operator.setServiceName(operatorName);
                                        operator.setSmsCode(operatorCode);
                                        operator.setServiceType(operatorType);
                                        operator.setOperatorId(operatorStatus);
                                        operator.setServiceMode(serviceMode);
                                        operator.setPlanUrl(linkValue);
                                        operator.setUbServices(ub);
                                        // "OPRHELPLINE" is read by a fixed name; a missing field
                                        // throws JSONException and aborts the whole list, so no
                                        // partial list is saved or passed on.
                                        operator.setCustomerCare(jsonobject.getString("OPRHELPLINE"));
                                        operatorList.add(operator);

                                    }

                                }

                                else if (stmsgValue instanceof JSONObject) {
                                    JSONObject jsonobject = rootObject.getJSONObject("STMSG");
                                    operatorId = jsonobject.getString(operatorIdKey);
                                    operatorName = jsonobject.getString(operatorNameKey);
                                    operatorCode = jsonobject.getString(operatorCodeKey);
                                    operatorType = jsonobject.getString(operatorTypeKey);
                                    operatorStatus = jsonobject.getString(statusKey);
                                    serviceMode = jsonobject.getString(serviceModeKey);
                                    linkValue = jsonobject.getString(linkKey);
                                    ub = jsonobject.getInt(ubKey);

                                    operator = new OperatorBean();
                                    operator.setServiceId(operatorId);
                                    operator.setServiceName(operatorName);
                                    operator.setSmsCode(operatorCode);
                                    operator.setServiceType(operatorType);
                                    operator.setOperatorId(operatorStatus);
                                    operator.setServiceMode(serviceMode);
                                    operator.setPlanUrl(linkValue);
                                    operator.setUbServices(ub);
                                    operator.setCustomerCare(jsonobject.getString("OPRHELPLINE"));
                                    operatorList.add(operator);

                                }

                                // The table is cleared and rewritten only when at least one
                                // operator was parsed; for example, status "0" with an empty STMSG
                                // array keeps the previously cached operators.
                                if (!operatorList.isEmpty()) {
                                    dbHelper.clearTable(LocalDbHelper.operatorListTable);
                                    dbHelper.insertOperators(LocalDbHelper.operatorListTable, operatorList);
                                }

                            }

                            // Dismissed before the callback, so the listener runs with the dialog
                            // already closed.
                            BasePage.dismissWaitDialog();
                            listener.onResult(operatorList);

                        } catch (JSONException e) {

                            e.printStackTrace();
                            com.crashlytics.android.Crashlytics.logException(e);
                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(context, "501  "+context.getResources().getString((com.norvalia.R.string.error_occured)), com.norvalia.R.drawable.error);

                        } catch (Exception e) {
                            e.printStackTrace();
                            com.crashlytics.android.Crashlytics.logException(e);
                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(context, "501  "+context.getResources().getString((com.norvalia.R.string.error_occured)), com.norvalia.R.drawable.error);

                        }

                    }
                }
            }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    com.android.volley.VolleyLog.d("501", "Error: " + error.getMessage());
                    com.crashlytics.android.Crashlytics.logException(error);
                    BasePage.dismissWaitDialog();
                    // Uses basePage, which execute creates before startRequest.
                    String message = basePage.buildErrorMessage(context,"501",error);
                    BasePage.showAlert(context,message, com.norvalia.R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Reads the static soapBody when Volley builds the body, so it sends the
                    // envelope from the most recent startRequest on any instance.
                    return soapBody.getBytes();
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
            AppController.getInstance().addToRequestQueue(strReq, "OperatorList_Req");

        } catch (Exception e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.logException(e);
        }

    }

    /**
     * Stores the request key and envelope in static fields that getBody reads later, then sends.
     */
    protected void startRequest() {

        sessionId = com.norvalia.MrRequestBuilder.buildSettingsListRequest();

        soapBody = BasePage.buildSoapEnvelope(sessionId, requestParam);
        try {
            sendOperatorRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The helpers and the list must exist before startRequest, because the response listener
     * writes into operatorList and dbHelper; showProgress is unboxed, so it must not be null.
     */
    public void execute(String requestParam) {
        OperatorListRequest.requestParam = requestParam;
        basePage = new BasePage();
        this.dbHelper = new LocalDbHelper(this.context);
        // A fresh list per call, so operators from an earlier call are not carried over.
        operatorList = new ArrayList<>();
        operator = new OperatorBean();

        if (showProgress)
            BasePage.showWaitDialog(this.context);
        startRequest();
    }

}
