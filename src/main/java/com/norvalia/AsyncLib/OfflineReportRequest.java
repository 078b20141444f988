/*
 * Fetches transaction report rows for a mobile number, date range and report type from the SOAP
 * service, and hands them to a ReportCallback. start stores the session id, resets the shared
 * report list, shows the wait dialog and calls sendReportRequest. That method builds the request,
 * wraps it in an envelope and queues a Volley POST. The listener pulls the JSON out of the reply
 * and turns each STMSG entry into a ReportBean before calling back. A failed reply or Volley error
 * closes the dialog and shows a 151 alert. Query inputs and the result list are static, so all
 * instances share them.
 */
package com.norvalia.AsyncLib;

import com.norvalia.R;

import android.content.Context;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ReportBean;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.InterfaceLib.ReportCallback;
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

public class OfflineReportRequest {

    /**
     * getBody reads this static field when Volley sends the request. A later sendReportRequest
     * from any instance therefore replaces the body of a request still waiting in the queue.
     */
    public static String requestBody;
    public static String requestKey;
    public static String sessionId;
    public static String mobileNo;
    public static String fromDate;
    public static String toDate;
    public static String reportType;
    /**
     * Shared by all instances. start replaces it with a new empty list and the listener appends to
     * it, so it must be non-null before a reply arrives.
     */
    public static ArrayList<ReportBean> reports;
    public static String responseText = "";
    public ReportBean report;
    Object statusMessage;
    JSONObject rootObj, mrResp;


    BasePage basePage;
    private Context context;


    ReportCallback callback;

    /**
     * Assigning through this writes the static fields, so building a second instance replaces the
     * mobile number, dates and report type the first one will send.
     */
    public OfflineReportRequest(Context ctx, ReportCallback callback, String mobileNo, String fromDate, String toDate, String reportType) {
        this.context = ctx;
        this.mobileNo = mobileNo;
        this.fromDate=fromDate;
        this.toDate=toDate;
        this.reportType=reportType;
        this.callback = callback;
    }

    /**
     * Call through start. start sets sessionId for the envelope and creates reports and basePage,
     * which the listeners use.
     */
    protected void sendReportRequest() {

        requestKey = MrRequestBuilder.buildStatusReportRequest("OFFTRNREP", mobileNo, fromDate, toDate, reportType);
        // The result is the exact string getBody sends.
        requestBody = BasePage.buildSoapEnvelope(requestKey, sessionId);
        String REQ_TAG = "oofflineReport_Req";

        try {
            String url = ServiceConfig.getBaseUrl() + "service.asmx";

            StringRequest RestRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    // Cancels any other request still queued under this tag, from this or another
                    // instance, before this reply is handled.
                    AppController.getInstance().getRequestQueue().cancelAll("oofflineReport_Req");
                    responseText = response;
                    // An empty or null body closes the wait dialog and shows an error.
                    if (!(response == null || response.isEmpty())) {

                        try {

                            // Keeps the text from the first '{' to the last '}' inclusive, so a
                            // reply like <x>{"MRRESP":{...}}</x> yields only the JSON object. With
                            // no '{', indexOf gives -1, substring throws, and the generic catch
                            // shows the 151 alert.
                            rootObj = new JSONObject(responseText.substring(responseText.indexOf("{"), responseText.lastIndexOf("}") + 1));
                            mrResp = rootObj.getJSONObject("MRRESP");

                            String status_code = mrResp.getString("STCODE");
                            // The status code goes to ResponseStatus before any row is parsed, so
                            // it is set even when a row fails later.
                            ResponseStatus.setStatusCode(status_code);
                            statusMessage = mrResp.get("STMSG");
                            if (statusMessage instanceof JSONArray) {

                                JSONArray statusMsg = mrResp.getJSONArray("STMSG");
                                // Each element needs all six keys. One missing key makes getString
                                // throw, which skips the callback while the rows already added
                                // stay in reports.
                                for (int i = 0; i < statusMsg.length(); i++) {

                                    JSONObject message = statusMsg.getJSONObject(i);

                                    report = new ReportBean();
                                    report.setTransactionId(message.getString("TRNID"));
                                    report.setTransactionDate(message.getString("TRNDATE"));
                                    report.setCustomerMobile(message.getString("CSTMOB"));
                                    report.setAmount(message.getString("AMT"));
                                    report.setStatus(message.getString("STTEXT"));
                                    report.setServiceName(message.getString("SERNAME"));
                                    reports.add(report);

                                }
                            } else if (statusMessage instanceof JSONObject) {
                                // A single row object is added only when STCODE is "0". Otherwise
                                // no row is added and no status message is stored.
                                if (status_code.equals("0")) {

                                    JSONObject message = mrResp.getJSONObject("STMSG");

                                    report = new ReportBean();
                                    report.setTransactionId(message.getString("TRNID"));
                                    report.setTransactionDate(message.getString("TRNDATE"));
                                    report.setCustomerMobile(message.getString("CSTMOB"));
                                    report.setAmount(message.getString("AMT"));
                                    report.setStatus(message.getString("STTEXT"));
                                    report.setServiceName(message.getString("SERNAME"));
                                    reports.add(report);
                                }
                            } else {
                                // Any other STMSG value is kept as the status message and adds no
                                // rows, so the callback gets the list as start left it, normally
                                // empty.
                                String statusMsgString = mrResp.getString("STMSG");
                                ResponseStatus.setStatusMessage(statusMsgString);
                            }

                            BasePage.dismissWaitDialog();
                            // Passes the shared static list itself, after the wait dialog from
                            // start is closed.
                            callback.onResult(reports);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(context, "151  " + context.getResources().getString(R.string.error_occured), R.drawable.error);

                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(context, "151  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        BasePage.dismissWaitDialog();
                        BasePage.showAlert(context, "151  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley errors, including timeouts after the retry and HTTP error statuses,
                    // arrive here. The alert text comes from buildErrorMessage on the instance
                    // created in start.
                    com.android.volley.VolleyLog.d("151", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissWaitDialog();
                    String message = basePage.buildErrorMessage(context, "151", error);

                    BasePage.showAlert(context, message, R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Uses the platform default charset, which is UTF-8 on Android.
                    return requestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // Allows one retry. With backoff multiplier 1, Volley adds timeout × 1 before the
            // retry, so the retry waits twice AppConstants.TIMEOUT_MS.
            RestRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.TIMEOUT_MS, 1, 1f));
            AppController.getInstance().addToRequestQueue(RestRequest, REQ_TAG);

        } catch (Exception e) {
            // A failure while building or queueing is logged and closes the dialog, but shows no
            // alert and never calls the callback.
            e.printStackTrace();
            Crashlytics.logException(e);
            BasePage.dismissWaitDialog();
        }
    }

    /**
     * Entry point for each fetch. It resets the shared list and creates basePage before anything
     * is sent.
     */
    public void start(String sessionId) {
        this.sessionId = sessionId;
        basePage = new BasePage();
        reports = new ArrayList<>();
        BasePage.showWaitDialog(context);
        sendReportRequest();
    }
}
