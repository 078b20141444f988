/*
 * Fetches one page of a member's ledger from the SOAP service and hands the parsed rows to a
 * LedgerCallback. The constructor only stores the member, date range, page number and five JSON
 * keys, most of them in static fields. execute then sets the request type, makes a new static row
 * list, shows the wait dialog and calls loadLedger, which posts the envelope on the shared Volley
 * queue. The response listener cuts the JSON out of the reply, reads MRRESP, maps STMSG entries to
 * LedgerItem rows and passes the list to the callback; the failure paths close the wait dialog and
 * show an alert prefixed with 231. Because most fields are static, every instance shares them, and
 * the latest constructor or execute call decides their values.
 */
package com.norvalia.AsyncLib;

import com.norvalia.R;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.LedgerItem;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.InterfaceLib.LedgerCallback;
import com.norvalia.MrRequestBuilder;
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

public class MemberLedgerRequest {

    LedgerCallback listener;
    private Context context;
    /**
     * Set by execute before loadLedger runs; it picks the request builder and is also passed to
     * the envelope builder as the operation name.
     */
    public static String requestType;
    public static String memberId;
    public static String fromDate;
    public static String toDate;
    /**
     * Names of the JSON fields read from each STMSG entry, stored into a row in this order:
     * transaction date, particulars, credit, debit and balance.
     */
    public static String firstKey;
    public static String secondKey;
    public static String thirdKey;
    public static String fourthKey;
    public static String fifthKey;
    public static String firstValue;
    /**
     * Replaced by a new list on every execute, so the callback gets only the rows of the latest
     * reply.
     */
    public static ArrayList<LedgerItem> ledgerItems;
    public LedgerItem currentItem = null;
    public static String requestBody;
    public static String responseText = "";
    public static String soapRequest;
    public static String secondValue;
    public static String thirdValue;
    public static String fourthValue;
    public static String fifthValue;
    /**
     * The raw STMSG value; whether it is a JSONArray, a JSONObject or anything else decides which
     * parse branch runs.
     */
    Object messageContent;
    /**
     * Created in execute; the error listener calls buildErrorMessage on it, so execute has to run
     * before loadLedger.
     */
    BasePage page;
    int pageNumber;
    JSONObject responseRoot;
    JSONObject responseObject;

    /**
     * Only stores arguments and sends nothing. Note that the listener sits between fromDate and
     * toDate in the parameter list.
     */
    public MemberLedgerRequest(Context context, String memberId, String fromDate, LedgerCallback listener
            , String toDate, int pageNumber, String firstKey, String secondKey, String thirdKey, String fourthKey, String fifthKey)
    {
        this.context = context;
        MemberLedgerRequest.memberId = memberId;
        MemberLedgerRequest.fromDate = fromDate;
        MemberLedgerRequest.toDate = toDate;
        MemberLedgerRequest.firstKey = firstKey;
        MemberLedgerRequest.secondKey = secondKey;
        MemberLedgerRequest.thirdKey = thirdKey;
        MemberLedgerRequest.fourthKey = fourthKey;
        MemberLedgerRequest.fifthKey = fifthKey;
        this.pageNumber = pageNumber;
        this.listener = listener;
    }
    /**
     * Builds the ledger request for the current request type and posts it to the service.
     */
    protected void loadLedger()
    {

        // requestType comes from execute. A null value throws NullPointerException here, outside
        // the try block, and a value matching neither case leaves soapRequest as the last value
        // any instance stored.
        switch(requestType) {
            case "GetMemberLedger":
                // Only the full ledger is paged. The other request takes just the member and start
                // date, so toDate and pageNumber do not affect it.
                soapRequest = MrRequestBuilder.buildLedgerRequest(memberId, fromDate, toDate, pageNumber );
                break;
            case "GetMemberDiscLedger":
                soapRequest = MrRequestBuilder.buildDebitLedgerRequest(memberId,fromDate);
                break;
            default:
        }
        requestBody = BasePage.buildSoapEnvelope(soapRequest, requestType);

        try {
            // The service path is fixed; only the base URL comes from ServiceConfig.
            String uri = ServiceConfig.getBaseUrl() + "service.asmx";
            Request<String> strReq = new StringRequest(Request.Method.POST,
                    uri, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response) {
                    Log.d("231", response);
                    // Drops any other request still queued under the same tag, so a repeated call
                    // does not deliver a second list once this one has arrived.
                    AppController.getInstance().getRequestQueue().cancelAll("ledger_Req");
                    responseText = response;
                    // An empty or null body closes the wait dialog and shows an error.
                    if (response != null && !response.isEmpty()) {

                        try {
                            String statusCode = "";
                            // Keeps the text from the first '{' to the last '}' inclusive, so
                            // "<r>{"MRRESP":{...}}</r>" becomes {"MRRESP":{...}}. With no '{',
                            // indexOf returns -1, substring throws, and the general catch shows
                            // the alert.
                            String responseString = responseText.substring(responseText.indexOf("{"), responseText.lastIndexOf("}") + 1);
                            responseObject = new JSONObject(responseString);
                            Log.d("jsonObject  group2", "" + responseObject);
                            responseRoot = responseObject.getJSONObject("MRRESP");

                            statusCode = responseRoot.getString("STCODE");
                            // Stored before the rows are parsed, so ResponseStatus holds this
                            // reply's code even when the callback receives an empty list.
                            ResponseStatus.setStatusCode(statusCode);
                            messageContent = responseRoot.get("STMSG");

                            if (messageContent instanceof JSONArray) {

                                JSONArray jsonArray = responseRoot.getJSONArray("STMSG");
                                // All entries are mapped whatever STCODE says. A missing key makes
                                // getString throw, which abandons the whole reply, so the callback
                                // is not called even for entries already parsed.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    firstValue = jsonObject.getString(firstKey);
                                    secondValue = jsonObject.getString(secondKey);
                                    thirdValue = jsonObject.getString(thirdKey);
                                    fourthValue = jsonObject.getString(fourthKey);
                                    fifthValue = jsonObject.getString(fifthKey);

                                    currentItem = new LedgerItem();
                                    currentItem.setTransactionDate(firstValue);
                                    currentItem.setParticulars(secondValue);
                                    currentItem.setCredit(thirdValue);
                                    currentItem.setDebit(fourthValue);
                                    currentItem.setBalance(fifthValue);
                                    ledgerItems.add(currentItem);
                                }
                            } else if (messageContent instanceof JSONObject) {

                                // A single-object STMSG becomes one row only when the status is
                                // "0". Otherwise the callback gets an empty list and no status
                                // message is stored.
                                if (statusCode.equals("0")) {
                                    JSONObject childObject = responseRoot.getJSONObject("STMSG");
                                    firstValue = childObject.getString(firstKey);
                                    secondValue = childObject.getString(secondKey);
                                    thirdValue = childObject.getString(thirdKey);
                                    fourthValue = childObject.getString(fourthKey);
                                    fifthValue = childObject.getString(fifthKey);

                                    currentItem = new LedgerItem();
                                    currentItem.setTransactionDate(firstValue);
                                    currentItem.setParticulars(secondValue);
                                    currentItem.setCredit(thirdValue);
                                    currentItem.setDebit(fourthValue);
                                    currentItem.setBalance(fifthValue);
                                    ledgerItems.add(currentItem);
                                }
                            } else
                                ResponseStatus.setStatusMessage(responseRoot.getString("STMSG"));

                            // Closed before the callback runs, so the callback never sees the wait
                            // dialog still open.
                            BasePage.dismissWaitDialog();
                            listener.onLedgerReceived(ledgerItems);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(context, "231  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(context, "231  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        BasePage.dismissWaitDialog();
                        BasePage.showAlert(context, "231  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                }
            }, new Response.ErrorListener()
            {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Timeouts after the retry, connection failures and HTTP error codes end here;
                    // the callback is not called on this path.
                    VolleyLog.d("231", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissWaitDialog();
                    String errmsg = page.buildErrorMessage(context, "231", error);
                    BasePage.showAlert(context, errmsg, R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Read when Volley sends the request, so it sends whatever the static
                    // requestBody holds at that moment, encoded with the platform default charset.
                    return requestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // The SOAP 1.2 media type.
                    return "application/soap+xml";
                }
            };

            // One retry with backoff multiplier 1.0, so Volley doubles the timeout for the retry:
            // a 30000 ms timeout becomes 60000 ms on the second attempt.
            strReq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeout, 1, 1.0f));

            // The tag lets the response listener cancel other requests of the same kind.
            AppController.getInstance().addToRequestQueue(strReq, "ledger_Req");

        }
        catch(Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }
    /**
     * Entry point after construction. It sets requestType and page, which loadLedger and the error
     * listener read, and shows the wait dialog that the listeners close.
     */
    public void execute(String mesgType) {

        requestType = mesgType;
        page = new BasePage();
        ledgerItems = new ArrayList<>();
        ledgerItems.clear();
        BasePage.showWaitDialog(context);
        loadLedger();

    }
}
