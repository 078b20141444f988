/*
 * Sends one SOAP POST to the service and turns the JSON inside its reply into TopupRequestGroup
 * objects, each holding one TopupRequest, which it then passes to a TopupRequestCallback. The
 * caller builds the fetcher with the JSON key names to read and then calls fetch. fetch shows the
 * wait dialog, stores the request number and runs sendRequest. Volley later calls either the
 * response listener or the error listener, and both close the wait dialog. Only a reply that
 * parses reaches the callback; every failure ends in an alert prefixed 541. Parsed values pass
 * through static fields, so all instances share them.
 */
package com.norvalia.AsyncLib;

import com.norvalia.R;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.TopupRequest;
import com.norvalia.BeansLib.TopupRequestGroup;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.InterfaceLib.TopupRequestCallback;
import com.norvalia.MrRequestBuilder;
import com.norvalia.AppConstants;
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

public class TopupRequestFetcher {
    /**
     * These static scratch fields are overwritten by each record parsed, so after a reply they
     * hold the last record's values. fetch sets requestNo, and sendRequest sets requestId and
     * requestBody.
     */
    public static String title, reportId, date, balance, mobile, operator, number, status, remark, fileName, transactionId, requestBody, requestId, requestNo;
    /**
     * These key names are static even though the constructor assigns them through this.
     * Constructing another instance therefore changes the keys that any pending reply is parsed
     * with.
     */
    public static String keyTitle, keyReportId, keyDate, keyAmount, keyMobile, keyOperator, keyNumber, keyStatus, keyRemark, keyFileName;
    public static String amount, keyBalance;
    public static String keyTransactionId;
    public static String response = "";
    /**
     * sendRequest replaces this with a new list, and the callback receives this same list object.
     */
    public static ArrayList<TopupRequestGroup> reportList;
    TopupRequestGroup currentItem;
    TopupRequest currentDetail;
    ArrayList<TopupRequest> detailList;
    /**
     * STMSG may be an array, an object or a plain value, and its runtime type chooses the parsing
     * branch.
     */
    Object responseMsg;
    JSONObject mrResp, rootJson;
    public Context context;
    public TopupRequestCallback callback;
    /**
     * fetch creates this, and the error listener dereferences it, so sendRequest must only run
     * after fetch.
     */
    BasePage basePage;

    /**
     * Only stores the arguments and makes no request. Each key is later read with getString, so
     * every record must contain all twelve keys plus FILE, or parsing fails.
     */
    public TopupRequestFetcher(final Context context, TopupRequestCallback t,
                               String keyTitle, String keyReportId, String keyDate, String keyAmount,
                               String keyBalance, String keyTransactionId, String keyOperator,
                               String keyNumber, String keyStatus, String keyMobile,
                               String keyFileName, String keyRemark) {
        this.context = context;
        this.callback = t;
        this.keyTitle = keyTitle;
        this.keyReportId = keyReportId;
        this.keyDate = keyDate;
        this.keyAmount = keyAmount;
        this.keyBalance = keyBalance;
        this.keyTransactionId = keyTransactionId;
        this.keyOperator = keyOperator;
        this.keyNumber = keyNumber;
        this.keyStatus = keyStatus;
        this.keyMobile = keyMobile;
        this.keyFileName = keyFileName;
        this.keyRemark = keyRemark;
    }

    /**
     * Builds the envelope and queues the POST, then returns at once; results arrive later on the
     * listeners. requestNo must already be set, which fetch does before calling this method.
     */
    protected void sendRequest() {

        // A fresh list for each call means a reply with no records delivers an empty list, not the
        // one from the previous fetch.
        reportList = new ArrayList<TopupRequestGroup>();
          requestId = MrRequestBuilder.buildTransactionReportListRequest();
            // The request id must be built first because the envelope wraps it, together with the
            // requestNo stored by fetch.
            requestBody = BasePage.buildSoapEnvelope(requestId, requestNo);

            Request<String> strReq;
            try {
                String url = ServiceConfig.getBaseUrl() + "service.asmx";
                strReq = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String resp) {
                        Log.d("541", (resp));

                        // Drops any other request still queued or in flight under the same tag, so
                        // their listeners do not deliver after this reply.
                        AppController.getInstance().getRequestQueue().cancelAll("TopupRequest_Req");
                        response = resp;

                        // An empty or null body closes the wait dialog and shows an error.
                        if (response != null && !response.isEmpty()) {

                            try {
                                // Extracts the JSON embedded in the SOAP text, from the first
                                // brace to the last. For example, <r>{"MRRESP":{"STCODE":"0"}}</r>
                                // yields {"MRRESP":{"STCODE":"0"}}. A body with no braces makes
                                // indexOf return -1, and substring then throws into the generic
                                // catch.
                                rootJson = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                Log.d("jsonObject  group2", "" + rootJson);
                                mrResp = rootJson.getJSONObject("MRRESP");

                                // getString throws if STCODE is missing, which leads to the
                                // JSONException handler and its alert. The code is stored before
                                // STMSG is examined.
                                String responseCode = mrResp.getString("STCODE");
                                ResponseStatus.setStatusCode(responseCode);
                                responseMsg = mrResp.get("STMSG");
                                // An array is parsed whatever STCODE says, whereas an object is
                                // parsed only when STCODE is "0".
                                if (responseMsg instanceof JSONArray) {
                                    final JSONArray jsonArr = (JSONArray) mrResp
                                            .getJSONArray("STMSG");
                                    for (int i = 0; i < jsonArr.length(); i++) {
                                        final JSONObject json = jsonArr.getJSONObject(i);

                                        // Each record gets its own list, so every group holds
                                        // exactly one detail.
                                        detailList = new ArrayList<TopupRequest>();
                                        title = json.getString(keyTitle);
                                        reportId = json.getString(keyReportId);
                                        date = json.getString(keyDate);
                                        amount = json.getString(keyAmount);
                                        balance = json.getString(keyBalance);
                                        transactionId = json.getString(keyTransactionId);
                                        operator = json.getString(keyOperator);
                                        number = json.getString(keyNumber);
                                        status = json.getString(keyStatus);
                                        mobile = json.getString(keyMobile);
                                        remark = json.getString(keyRemark);
                                        fileName = json.getString(keyFileName);

                                        currentItem = new TopupRequestGroup();
                                        currentDetail = new TopupRequest();

                                        currentDetail.setOrderId(reportId);
                                        currentDetail.setAmount(date);
                                        currentDetail.setMemberCode(amount);
                                        currentDetail.setTopupAmount(balance);
                                        currentDetail.setBank(transactionId);
                                        currentDetail.setPaymentMode(operator);
                                        currentDetail.setDiscountPercent(number);
                                        currentDetail.setDiscountAmount(status);
                                        currentDetail.setRequestDate(mobile);
                                        currentDetail.setRequestDate(mobile);
                                        currentDetail.setRequestDate(mobile);
                                        currentDetail.setWallet(remark);
                                        currentDetail.setTopupDetail(fileName);
                                        // getInt throws a JSONException if FILE is absent or not
                                        // numeric, which aborts the whole reply, not just this
                                        // record.
                                        currentDetail.setReceiptStatus(json.getInt("FILE"));

                                        detailList.add(currentDetail);

                                        currentItem.setFirmName(title);
                                        currentItem.setAmount(date);
                                        currentItem.setRequests(detailList);

                                        reportList.add(currentItem);

                                    }
                                }else if (responseMsg instanceof JSONObject) {
                                    // Any other code with an object STMSG adds nothing, so the
                                    // callback still receives an empty list.
                                    if (responseCode.equals("0")) {
                                        final JSONObject json = mrResp.getJSONObject("STMSG");

                                        detailList = new ArrayList<TopupRequest>();
                                        title = json.getString(keyTitle);
                                        reportId = json.getString(keyReportId);
                                        date = json.getString(keyDate);
                                        amount = json.getString(keyAmount);
                                        balance = json.getString(keyBalance);
                                        transactionId = json.getString(keyTransactionId);
                                        operator = json.getString(keyOperator);
                                        number = json.getString(keyNumber);
                                        status = json.getString(keyStatus);
                                        mobile = json.getString(keyMobile);
                                        remark = json.getString(keyRemark);
                                        fileName = json.getString(keyFileName);

                                        currentItem = new TopupRequestGroup();
                                        currentDetail = new TopupRequest();

                                        currentDetail.setOrderId(reportId);
                                        currentDetail.setAmount(date);
                                        currentDetail.setMemberCode(amount);
                                        currentDetail.setTopupAmount(balance);
                                        currentDetail.setBank(transactionId);
                                        currentDetail.setPaymentMode(operator);
                                        currentDetail.setDiscountPercent(number);
                                        currentDetail.setDiscountAmount(status);
                                        currentDetail.setRequestDate(mobile);
                                        currentDetail.setRequestDate(mobile);
                                        currentDetail.setRequestDate(mobile);
                                        currentDetail.setWallet(remark);
                                        currentDetail.setTopupDetail(fileName);
                                        currentDetail.setReceiptStatus(json.getInt("FILE"));

                                        detailList.add(currentDetail);

                                        currentItem.setFirmName(title);
                                        currentItem.setAmount(date);
                                        currentItem.setRequests(detailList);

                                        reportList.add(currentItem);
                                    }
                                } else {
                                    // Any other STMSG, such as a plain string, is stored as the
                                    // status message, and the callback still runs with the empty
                                    // list.
                                    ResponseStatus.setStatusMessage(mrResp.getString("STMSG"));
                                }
                                // The dialog is dismissed before the callback so that whatever the
                                // callback shows is not covered by it.
                                BasePage.dismissWaitDialog();
                                callback.onTopupRequestsLoaded(reportList);


                            } catch (JSONException e) {
                                e.printStackTrace();
                                Crashlytics.logException(e);

                                BasePage.dismissWaitDialog();
                                BasePage.showAlert(context, ("541  " + context.getResources().getString(R.string.error_occured)),R.drawable.error);
                            }
                            catch (Exception e) {
                                Crashlytics.logException(e);
                                e.printStackTrace();

                                BasePage.dismissWaitDialog();
                                BasePage.showAlert(context, ("541  " + context.getResources().getString(R.string.error_occured)),R.drawable.error);
                            }

                        } else {
                            // A null or empty body gets the same alert as a parse failure.
                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(context, ("541  " + context.getResources().getString(R.string.error_occured)),R.drawable.error);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        com.android.volley.VolleyLog.d("541", ("Error: " + error.getMessage()));
                        Crashlytics.logException(error);
                        BasePage.dismissWaitDialog();

                        // Uses the instance created in fetch to format the Volley error into the
                        // alert text.
                        String errorMsg = basePage.buildErrorMessage(context,"541",error);
                        BasePage.showAlert(context, (errorMsg),R.drawable.error);
                    }

                }) {
                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        // Reads the static requestBody when Volley sends the request, not when the
                        // request is built, and encodes it with the platform default charset.
                        return requestBody.getBytes();
                    }

                    @Override
                    public String getBodyContentType() {
                        // The SOAP 1.2 media type, so the service reads the body as a SOAP
                        // envelope.
                        return "application/soap+xml";
                    }
                };

                int socketTimeout = AppConstants.requestTimeout;
                // Allows one retry with multiplier 1. Volley adds the timeout times the multiplier
                // before retrying, so a timeout of 30000 ms becomes 60000 ms on the retry.
                DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,1,1f);
                strReq.setRetryPolicy(policy);

                // The tag must match the one passed to cancelAll in the response listener.
                AppController.getInstance().addToRequestQueue(strReq, "TopupRequest_Req");

            } catch (Exception ex) {
                    // Failures while building or queuing the request end here with a log entry
                    // only, and nothing on this path dismisses the wait dialog.
                    ex.printStackTrace();
                Crashlytics.logException(ex);
            }

    }

    /**
     * The entry point: it must run before sendRequest because it creates basePage and sets
     * requestNo.
     */
    public void fetch(String req_no) {

        basePage = new BasePage();
        requestNo = req_no;

        BasePage.showWaitDialog(context);
        sendRequest();
    }
}
