/*
 * Loads a user's top-up transactions from the SOAP service into TransactionBean items and hands
 * them to a TransactionListCallback. The keys, user id, request and result list are all static, so
 * the constructor's arguments apply to every TopupListLoader until the next constructor call.
 * loadTopups sets the request parameter, resets topupList, opens the wait dialog and calls
 * sendRequest, which queues a Volley POST tagged TopupList_Req. On code 0 the listener reads the
 * JSON's TOTALAMT and STMSG rows. It then closes the dialog and calls back, or shows an alert
 * coded 341 on failure.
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
import com.norvalia.BeansLib.TransactionBean;
import com.norvalia.InterfaceLib.TransactionListCallback;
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

public class TopupListLoader {

    private Context context;
    TransactionListCallback callback;
    BasePage basePage;
    /**
     * Every field here is static and shared across instances; the record values are per-row
     * scratch overwritten for each parsed row.
     */
    public static String userId = "";
    public static String response = "";
    /**
     * Fixed field name read from every row; a row without it makes the whole reply fail.
     */
    public static String typeKey = "WTN";
    /**
     * codeKey's value becomes each bean's request id, and amountKey's value becomes its amount.
     */
    public static String codeKey;
    public static String amountKey;
    public static String recordNumber;
    public static String recordDate;
    public static String recordStatus;
    public static String recordAmount;
    public static String recordReference;
    public static String recordType;
    /**
     * Set from MRRESP TOTALAMT on each code-0 reply; it is not placed in any bean, so readers take
     * it from this static.
     */
    public static String totalAmount;
    public static String code;
    public static String amount;
    public static String firstKey;
    public static String secondKey;
    public static String thirdKey;
    /**
     * thirdParam and thirdKey go only into the request built by sendRequest; thirdKey is not read
     * from rows.
     */
    public static String thirdParam;
    public static String fourthKey;
    public static String fifthKey;
    public static String sixthKey;
    public static String rawRequest;

    JSONObject jsonResponse;
    JSONObject mrResponse;
    Object stMsg;

    public static String requestBody;
    public static String requestParam;

    /**
     * Replaced by loadTopups and filled by the response listener; the callback receives this same
     * static list.
     */
    public static ArrayList<TransactionBean> topupList;
    public TransactionBean topupItem;

    /**
     * Writes through this into static fields, so the last constructed loader's keys are used by
     * every reply that is parsed afterwards, whichever instance sent the request.
     */
    public TopupListLoader(Context context, TransactionListCallback callback, String userID, String thirdKeyParam, String thirdKeyName, String totalamountKey, String requestIDKey, String key1, String key2, String key4, String key5, String key6) {
        this.context = context;
        this.thirdParam = thirdKeyParam;
        this.thirdKey = thirdKeyName;
        this.userId = userID;
        this.amountKey = totalamountKey;
        this.codeKey = requestIDKey;
        this.firstKey = key1;
        this.secondKey = key2;
        this.fourthKey = key4;
        this.fifthKey = key5;
        this.sixthKey = key6;

        this.callback = callback;
    }

    protected void sendRequest() {
        // The raw request is built from the static user id, thirdParam and thirdKey, then wrapped
        // with the static requestParam.
        rawRequest = MrRequestBuilder.buildTransactionListRequest(userId, thirdParam, thirdKey);
        requestBody = BasePage.buildSoapEnvelope(rawRequest, requestParam);

        try {
            String url = ServiceConfig.getBaseUrl() + "service.asmx";

            final StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d("341", response);
                    // Once one reply arrives, any other pending request tagged TopupList_Req is
                    // cancelled.
                    AppController.getInstance().getRequestQueue().cancelAll("TopupList_Req");

                    TopupListLoader.response = response;

                    // An empty or null body closes the wait dialog and shows an error.
                    if (response != null && !response.isEmpty()) {

                        try {
                            // the JSON payload is embedded in the SOAP response
                            jsonResponse = new JSONObject(TopupListLoader.response.substring(TopupListLoader.response.indexOf("{"), TopupListLoader.response.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonResponse);
                            mrResponse = jsonResponse.getJSONObject("MRRESP");
                            String stCode = mrResponse.getString("STCODE");
                            ResponseStatus.setStatusCode(stCode);

                            stMsg = mrResponse.get("STMSG");
                            // A JSONArray STMSG is a list of rows and a JSONObject is one row;
                            // anything else is stored as the status message.
                            if (stMsg instanceof JSONArray) {

                                if (stCode.equals("0")) {

                                    // TOTALAMT must be present on code 0; otherwise getString
                                    // throws and the reply ends in the 341 alert.
                                    totalAmount=mrResponse.getString("TOTALAMT");

                                    JSONArray jsonArray = mrResponse.getJSONArray("STMSG");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        // firstKey fills recordNumber, secondKey recordDate,
                                        // fourthKey recordStatus, fifthKey recordAmount, sixthKey
                                        // recordReference, amountKey amount, codeKey the request
                                        // id, and typeKey recordType.
                                        recordNumber = jsonObject.getString(firstKey);
                                        recordDate = jsonObject.getString(secondKey);
                                        recordStatus = jsonObject.getString(fourthKey);
                                        recordAmount = jsonObject.getString(fifthKey);
                                        recordReference = jsonObject.getString(sixthKey);
                                        amount = jsonObject.getString(amountKey);
                                        code = jsonObject.getString(codeKey);
                                        recordType = jsonObject.getString(typeKey);

                                        topupItem = new TransactionBean();

                                        topupItem.setRecordNumber(recordNumber);
                                        topupItem.setRecordDate(recordDate);
                                        topupItem.setRecordStatus(recordStatus);
                                        topupItem.setRecordAmount(recordAmount);
                                        topupItem.setRecordReference(recordReference);
                                        topupItem.setAmount(amount);
                                        topupItem.setRequestId(code);
                                        topupItem.setRecordType(recordType);

                                        topupList.add(topupItem);
                                    }

                                } else {
                                    // With a non-zero code the STMSG text goes to ResponseStatus
                                    // and no rows are added.
                                    ResponseStatus.setStatusMessage(mrResponse.getString("STMSG"));
                                }

                            } else if (stMsg instanceof JSONObject) {

                                if (stCode.equals("0")) {

                                    totalAmount=mrResponse.getString("TOTALAMT");

                                    // A single-object STMSG adds exactly one bean, mapped as in
                                    // the array branch.
                                    JSONObject jsonObject = mrResponse.getJSONObject("STMSG");
                                    recordNumber = jsonObject.getString(firstKey);
                                    recordDate = jsonObject.getString(secondKey);
                                    recordStatus = jsonObject.getString(fourthKey);
                                    recordAmount = jsonObject.getString(fifthKey);
                                    recordReference = jsonObject.getString(sixthKey);
                                    amount = jsonObject.getString(amountKey);
                                    code = jsonObject.getString(codeKey);
                                    recordType = jsonObject.getString(typeKey);

                                    topupItem = new TransactionBean();

                                    topupItem.setRecordNumber(recordNumber);
                                    topupItem.setRecordDate(recordDate);
                                    topupItem.setRecordStatus(recordStatus);
                                    topupItem.setRecordAmount(recordAmount);
                                    topupItem.setRecordReference(recordReference);
                                    topupItem.setAmount(amount);
                                    topupItem.setRequestId(code);
                                    topupItem.setRecordType(recordType);

                                    topupList.add(topupItem);
                                } else {
                                    ResponseStatus.setStatusMessage(mrResponse.getString("STMSG"));
                                }

                            } else {
                                ResponseStatus.setStatusMessage(mrResponse.getString("STMSG"));
                            }

                            BasePage.dismissWaitDialog();
                            // Runs for code 0 and for a non-zero code alike; in the non-zero case
                            // the list from loadTopups is still empty, so the receiver checks
                            // ResponseStatus.
                            callback.onResult(topupList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(context, "341  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(context, "341  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }

                    } else {
                        BasePage.dismissWaitDialog();
                        BasePage.showAlert(context, "341  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    com.android.volley.VolleyLog.d("341", "Error: " + error.getMessage());
                    Crashlytics.logException(error);

                    BasePage.dismissWaitDialog();

                    // basePage comes from loadTopups and builds the alert text from code 341 and
                    // the Volley error.
                    String errmsg = basePage.buildErrorMessage(context, "341", error);
                    BasePage.showAlert(context, errmsg, R.drawable.error);

                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Volley calls this when sending, so it returns requestBody as last assigned
                    // by any TopupListLoader, encoded in the platform default charset.
                    return requestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // Each attempt waits up to AppConstants.requestTimeout; retries use Volley's default
            // count and backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    AppConstants.requestTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            AppController.getInstance().addToRequestQueue(stringRequest, "TopupList_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    public void loadTopups(final String paramList) {
        // Must be set before sendRequest, which reads it to build the envelope.
        TopupListLoader.requestParam = paramList;

        basePage = new BasePage();
        // The new list empties the rows, and the response listener appends to this list.
        topupList = new ArrayList<TransactionBean>();
        topupList.clear();

        // Opened here and closed by whichever listener handles the outcome.
        BasePage.showWaitDialog(context);
        sendRequest();
    }
}
