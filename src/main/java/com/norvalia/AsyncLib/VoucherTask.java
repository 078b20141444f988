/*
 * Requests a voucher report with one SOAP POST and turns each returned record into a VoucherItem
 * for a VoucherCallback. The constructor stores the login, operation key, count and JSON key
 * names, mostly in static fields. execute sets the SOAP operation, creates a new static
 * voucherList, shows the wait dialog and calls sendRequest. sendRequest copies the list reference
 * and key names into finals before it queues the request tagged "Voucher_Req". The reply handler
 * fills that captured list and ignores replies whose list is no longer current, while parse and
 * network failures close the dialog and show an alert.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.BeansLib.VoucherItem;
import com.norvalia.InterfaceLib.VoucherCallback;
import com.norvalia.MrRequestBuilder;
import com.norvalia.R;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoucherTask {
	private Context context;
    VoucherCallback listener;
    public VoucherItem voucherItem;
    /**
     * These are static, so sendRequest reads the values set by the most recent constructor call,
     * whichever instance made it.
     */
    public static String userId, password, operationKey, voucherId, voucherDate, voucherType, voucherNumber,
            voucherAmount, voucherRemarks, voucherStatusKey, voucherIdKey, voucherAmountKey,
            voucherDateKey, voucherRemarksKey, voucherTypeKey, voucherDateValue, voucherNumberKey;
    /**
     * Replaced by each execute. sendRequest captures the current list, and the reply handler
     * compares it with this field to tell whether its run is still the latest.
     */
    public static ArrayList<VoucherItem> voucherList;
    BasePage basePage;
    public static String responseText = "";
    public static String operation;
    public static String requestXml;
    public static String requestBody;
    Object messageObject;
    JSONObject rootObject, responseObject;
    /**
     * Unlike most fields here, count is per instance. It goes to the report request builder
     * together with userId, password and operationKey.
     */
    int count;

    /**
     * Only stores its arguments. The key arguments name JSON fields in each report record, and the
     * reply handler maps them to VoucherItem properties.
     */
    public VoucherTask(Context context, String userId, String password, VoucherCallback listener, String operationKey, int count,
                       String voucherIdKey, String voucherAmountKey, String voucherDateKey, String voucherRemarksKey,
                       String voucherTypeKey, String voucherStatusKey, String voucherNumberKey) {


        this.context = context;
        this.userId = userId;
        this.password = password;
        this.operationKey = operationKey;
        this.count = count;
        this.voucherIdKey = voucherIdKey;
        this.voucherAmountKey = voucherAmountKey;
        this.voucherDateKey = voucherDateKey;
        this.voucherRemarksKey = voucherRemarksKey;
        this.voucherTypeKey = voucherTypeKey;
        this.voucherStatusKey = voucherStatusKey;
        this.voucherNumberKey = voucherNumberKey;

        this.listener = listener;
    }

    protected void sendRequest() {

        // operation must already have been set by execute, because it names the SOAP operation in
        // the envelope.
        requestXml = MrRequestBuilder.buildVoucherReportRequest(userId, password, operationKey, count);

        requestBody = BasePage.buildSoapEnvelope(requestXml, operation);

        // Copies held by this request, so a later execute does not change them.
        final ArrayList<VoucherItem> taskList = voucherList;
        final String idKey = voucherIdKey, amountKey = voucherAmountKey, dateKey = voucherDateKey,
                remarksKey = voucherRemarksKey, typeKey = voucherTypeKey, statusKey = voucherStatusKey,
                numberKey = voucherNumberKey;

        try {
            String url = ServiceConfig.getBaseUrl() + "service.asmx";

            Request<String> request = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.d("841", response);
                            // A reply to an earlier run is dropped: VoucherReports reads voucherList.
                            if (taskList != voucherList) {
                                // Returning here also skips cancelAll and the dialog dismissal,
                                // leaving both to the newer run.
                                return;
                            }
                            // The tag is shared by every VoucherTask, so other requests still
                            // queued under it are cancelled.
                            AppController.getInstance().getRequestQueue().cancelAll("Voucher_Req");
                            responseText = response;

                            // An empty or null body closes the wait dialog and shows an error.
                            if (response != null && !response.isEmpty()) {
                                try {
                                    // Keeps the JSON between the first '{' and the last '}'. For
                                    // "ab{}c", start is 2 and end is 3, which gives "{}". With no
                                    // brace, substring gets -1 and throws, and the generic catch
                                    // shows the alert.
                                    int start = responseText.indexOf("{");
                                    int end = responseText.lastIndexOf("}");

                                    String jsonString = responseText.substring(start, end + 1);

                                    responseObject = new JSONObject(jsonString);
                                    Log.d("jsonObject  group2", "" + responseObject);

                                    rootObject = responseObject.getJSONObject("MRRESP");


                                    String tempStatusCode = rootObject.getString("STCODE");
                                    ResponseStatus.setStatusCode(tempStatusCode);

                                    messageObject = rootObject.get("STMSG");

                                    // An array of records is accepted whatever STCODE says. A
                                    // single object below is used only when STCODE is "0".
                                    if (messageObject instanceof JSONArray) {
                                        JSONArray arr = rootObject.getJSONArray("STMSG");
                                        for (int i = 0; i < arr.length(); i++) {
                                            JSONObject jsonObject = arr.getJSONObject(i);
                                            // The statusKey value becomes the voucher date, the
                                            // numberKey value the reference number, and the
                                            // dateKey value the date value. A missing key throws
                                            // JSONException, which ends the parse with earlier
                                            // items left in taskList.
                                            voucherId = jsonObject.getString(idKey);
                                            voucherAmount = jsonObject.getString(amountKey);
                                            voucherDateValue = jsonObject.getString(dateKey);
                                            voucherRemarks = jsonObject.getString(remarksKey);
                                            voucherType = jsonObject.getString(typeKey);
                                            voucherDate = jsonObject.getString(statusKey);
                                            voucherNumber = jsonObject.getString(numberKey);

                                            voucherItem = new VoucherItem();

                                            voucherItem.setVoucherNo(voucherId);
                                            voucherItem.setAmount(voucherAmount);
                                            voucherItem.setDateValue(voucherDateValue);
                                            voucherItem.setRemarks(voucherRemarks);
                                            voucherItem.setVoucherType(voucherType);
                                            voucherItem.setVoucherDate(voucherDate);
                                            voucherItem.setRefNo(voucherNumber);

                                            // Adds to the captured list rather than the static
                                            // field, so the items go into the same list that the
                                            // stale-reply check compared.
                                            taskList.add(voucherItem);

                                        }
                                    } else if (messageObject instanceof JSONObject) {
                                        // With a non-zero code and an object STMSG, nothing is
                                        // added and no status message is stored, but the callback
                                        // still runs.
                                        if (tempStatusCode.equals("0")) {
                                            JSONObject jsonObject = rootObject.getJSONObject("STMSG");
                                            voucherId = jsonObject.getString(idKey);
                                            voucherAmount = jsonObject.getString(amountKey);
                                            voucherDateValue = jsonObject.getString(dateKey);
                                            voucherRemarks = jsonObject.getString(remarksKey);
                                            voucherType = jsonObject.getString(typeKey);
                                            voucherDate = jsonObject.getString(statusKey);
                                            voucherNumber = jsonObject.getString(numberKey);

                                            voucherItem = new VoucherItem();

                                            voucherItem.setVoucherNo(voucherId);
                                            voucherItem.setAmount(voucherAmount);
                                            voucherItem.setDateValue(voucherDateValue);
                                            voucherItem.setRemarks(voucherRemarks);
                                            voucherItem.setVoucherType(voucherType);
                                            voucherItem.setVoucherDate(voucherDate);
                                            voucherItem.setRefNo(voucherNumber);
                                            taskList.add(voucherItem);
                                        }
                                    } else {
                                        // STMSG of any other type is read as a string and stored
                                        // as the status message.
                                        ResponseStatus.setStatusMessage(rootObject.getString("STMSG"));
                                    }
                                    BasePage.dismissWaitDialog();
                                    // The callback receives the captured list. Thanks to the
                                    // stale-reply check, it is also the current static voucherList
                                    // at this point.
                                    listener.onVouchersReceived(taskList);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.dismissWaitDialog();
                                    // The alert carries this task's code 841, the same one used in
                                    // its log lines.
                                    BasePage.showAlert(context, "841  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                } catch (Exception e) {
                                    Crashlytics.logException(e);
                                    e.printStackTrace();
                                    BasePage.dismissWaitDialog();
                                    BasePage.showAlert(context, "841  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                }

                            } else {
                                BasePage.dismissWaitDialog();
                                BasePage.showAlert(context, "841  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("841", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissWaitDialog();
                    // Network and HTTP failures build their alert text with code 841 and skip the
                    // callback.
                    String msg = basePage.buildErrorMessage(context, "841", error);
                    BasePage.showAlert(context, msg, R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // requestBody is static and set in sendRequest just before the request is
                    // queued.
                    return requestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // Allows one retry, and the multiplier of 1.0 makes Volley double the timeout for it.
            request.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT,
                    1, 1.0f));

            AppController.getInstance().addToRequestQueue(request, "Voucher_Req");


        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);

        }
    }


    /**
     * Must run before any reply is handled: it creates the basePage that the error listener uses
     * and the list that the stale-reply check compares against. The wait dialog is always shown.
     */
    public void execute(String strCode) {
        operation = strCode;
        basePage = new BasePage();
        voucherList = new ArrayList<>();
        BasePage.showWaitDialog(context);
        sendRequest();

    }
}
