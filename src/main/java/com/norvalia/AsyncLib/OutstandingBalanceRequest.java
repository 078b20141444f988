/*
 * Loads one page of outstanding balances for a member account from the SOAP service, together with
 * the overall outstanding total, and passes the rows to an OutstandingCallback. The constructor
 * stores the account id, page index and seven JSON keys, mostly in private static fields. execute
 * cancels any pending request with the same tag, stores its argument as reportDate, creates a new
 * static list, shows the wait dialog and calls loadOutstanding. The response listener reads
 * MRRESP; on status "0" it saves TOTALOS in the public static totalOs and turns each STMSG entry
 * into an OutstandingItem. Each listener path closes the wait dialog, and only a parsed reply
 * reaches the callback.
 */
package com.norvalia.AsyncLib;

import com.norvalia.R;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.OutstandingItem;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.InterfaceLib.OutstandingCallback;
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

public class OutstandingBalanceRequest {

    OutstandingCallback listener;
    private Context context;
    /**
     * Static copy of the constructor's accountId, sent together with pageIndex in the request.
     */
    private static String memberCode;
    /**
     * Names of the JSON fields read from each STMSG entry, stored in key order as member id,
     * member code, firm name, refill, received, debit and outstanding.
     */
    private static String firstKey;
    private static String secondKey;
    private static String thirdKey;
    private static String fourthKey;
    private static String fifthKey;
    private static String sixthKey;
    private static String seventhKey;
    private static String firstValue;
    private static String secondValue;
    private static String thirdValue;
    private static String fourthValue;
    private static String fifthValue;
    private static String sixthValue;
    private static String seventhValue;
    private static String balance;
    /**
     * The balance field name is fixed rather than passed in, so every entry must carry BAL or
     * parsing fails.
     */
    private static String balanceKey = "BAL";
    /**
     * Public and static: replaced with a new list on every execute and filled by the response
     * listener before being handed to the callback.
     */
    public static ArrayList<OutstandingItem> balanceItems;
    private OutstandingItem currentItem = null;
    private static String reportDate;
    private static String requestBody;
    private static String responseText = "";
    private static String soapRequest;
    private static String statusCode;
    /**
     * Updated only on status "0", so after a reply with another code it still holds the previous
     * total.
     */
    public static String totalOs;
    private String totalOsKey = "TOTALOS";
    JSONObject responseRoot;
    JSONObject responseObject;
    /**
     * Page of results to request, passed unchanged to the request builder.
     */
    private int pageIndex;
    Object messageContent;
    BasePage page;
    /**
     * Only stores arguments; nothing is sent until execute.
     */
    public OutstandingBalanceRequest(Context context, OutstandingCallback listener, String accountId, int pageIndex, String firstKey, String secondKey,
                                     String thirdKey, String fourthKey, String fifthKey, String sixthKey, String seventhKey)
    {
        this.context = context;
        OutstandingBalanceRequest.firstKey = firstKey;
        OutstandingBalanceRequest.secondKey = secondKey;
        OutstandingBalanceRequest.thirdKey = thirdKey;
        OutstandingBalanceRequest.fourthKey = fourthKey;
        OutstandingBalanceRequest.fifthKey = fifthKey;
        OutstandingBalanceRequest.sixthKey  = sixthKey;
        OutstandingBalanceRequest.seventhKey = seventhKey;
        this.listener = listener;
        memberCode = accountId;
        this.pageIndex = pageIndex;
    }
    /**
     * Requests the outstanding balances of the member and the total outstanding amount.
     */
    protected void loadOutstanding()
    {

        // Builds the request from the account and page stored by the constructor.
        soapRequest = MrRequestBuilder.buildMemberOutstandingRequest(memberCode, pageIndex);
        requestBody = BasePage.buildSoapEnvelope(soapRequest, reportDate);
        try {

            // The service path is fixed; only the base URL comes from ServiceConfig.
            String uri = ServiceConfig.getBaseUrl() + "service.asmx";
            Request<String> strReq = new StringRequest(Request.Method.POST,
                    uri, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response) {
                    Log.d("331", response);
                    // Drops any request queued under this tag after this one, so the list is
                    // filled from one reply.
                    AppController.getInstance().getRequestQueue().cancelAll("MO_Req");
                    responseText = response;

                    // An empty or null body closes the wait dialog and shows an error.
                    if (responseText != null && !responseText.isEmpty()) {

                        try {
                            // Keeps the text from the first '{' to the last '}' inclusive, so
                            // "<r>{"MRRESP":{...}}</r>" becomes {"MRRESP":{...}}. With no '{',
                            // substring throws, and the general catch shows the alert.
                            String responseString = responseText.substring(responseText.indexOf("{"), responseText.lastIndexOf("}") + 1);
                            responseObject = new JSONObject(responseString);
                            Log.d("jsonObject  group2", "" + responseObject);
                            responseRoot = responseObject.getJSONObject("MRRESP");

                            statusCode = responseRoot.getString("STCODE");
                            // Stored before the status check, so callers can read it whichever
                            // branch runs.
                            ResponseStatus.setStatusCode(statusCode);
                            // The whole parse is gated on status "0". TOTALOS is read first, so a
                            // success reply without it throws and no rows reach the callback.
                            if(statusCode.equalsIgnoreCase("0"))
                            {
                                totalOs = responseRoot.getString(totalOsKey);
                                messageContent = responseRoot.get("STMSG");

                                // An STMSG array holds several rows and an object holds one; any
                                // other type adds none, and the callback gets an empty list.
                                if (messageContent instanceof JSONArray) {

                                    JSONArray jsonArray = responseRoot.getJSONArray("STMSG");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        firstValue = jsonObject.getString(firstKey);
                                        secondValue = jsonObject.getString(secondKey);
                                        thirdValue = jsonObject.getString(thirdKey);
                                        fourthValue = jsonObject.getString(fourthKey);
                                        fifthValue = jsonObject.getString(fifthKey);
                                        sixthValue = jsonObject.getString(sixthKey);
                                        seventhValue = jsonObject.getString(seventhKey);
                                        // BAL is read in addition to the seven keyed fields; a
                                        // missing one throws and abandons the whole reply.
                                        balance = jsonObject.getString(balanceKey);

                                        currentItem = new OutstandingItem();
                                        currentItem.setMemberId(firstValue);
                                        currentItem.setMemberCode(secondValue);
                                        currentItem.setFirmName(thirdValue);
                                        currentItem.setRefill(fourthValue);
                                        currentItem.setReceived(fifthValue);
                                        currentItem.setDebit(sixthValue);
                                        currentItem.setOutstanding(seventhValue);
                                        currentItem.setBalance(balance);
                                        // Rows keep the order of the service reply.
                                        balanceItems.add(currentItem);
                                    }
                                } else if (messageContent instanceof JSONObject) {

                                    JSONObject jsonObject = responseRoot.getJSONObject("STMSG");
                                    firstValue = jsonObject.getString(firstKey);
                                    secondValue = jsonObject.getString(secondKey);
                                    thirdValue = jsonObject.getString(thirdKey);
                                    fourthValue = jsonObject.getString(fourthKey);
                                    fifthValue = jsonObject.getString(fifthKey);
                                    sixthValue = jsonObject.getString(sixthKey);
                                    seventhValue = jsonObject.getString(seventhKey);
                                    balance = jsonObject.getString(balanceKey);

                                    currentItem = new OutstandingItem();
                                    currentItem.setMemberId(firstValue);
                                    currentItem.setMemberCode(secondValue);
                                    currentItem.setFirmName(thirdValue);
                                    currentItem.setRefill(fourthValue);
                                    currentItem.setReceived(fifthValue);
                                    currentItem.setDebit(sixthValue);
                                    currentItem.setOutstanding(seventhValue);
                                    currentItem.setBalance(balance);
                                    balanceItems.add(currentItem);
                                }
                            }else
                                ResponseStatus.setStatusMessage(responseRoot.getString("STMSG"));
                            // Closed before the callback runs, so the callback never sees the wait
                            // dialog still open.
                            BasePage.dismissWaitDialog();

                            // Receives the static list, which is empty when the status was not
                            // "0".
                            listener.onOutstandingLoaded(balanceItems);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(context, "331  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(context, "331  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        BasePage.dismissWaitDialog();
                        BasePage.showAlert(context, "331  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                }
            }, new Response.ErrorListener()
            {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Timeouts after the retry, connection failures and HTTP errors end here, and
                    // the callback is not called.
                    VolleyLog.d("331", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissWaitDialog();
                    String errmsg = page.buildErrorMessage(context, "331", error);
                    BasePage.showAlert(context, errmsg, R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Read when Volley sends the request, from the static field shared by all
                    // instances, encoded with the platform default charset.
                    return requestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // The SOAP 1.2 media type.
                    return "application/soap+xml";
                }
            };

            // One retry with backoff multiplier 1.0, so Volley doubles the timeout for the retry:
            // 30000 ms becomes 60000 ms.
            strReq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeout, 1, 1.0f));

            // Tagged so that both execute and the response listener can cancel requests of this
            // kind.
            AppController.getInstance().addToRequestQueue(strReq, "MO_Req");

        }
        catch(Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }
    /**
     * The argument is stored as reportDate and passed to the envelope builder. A new static list
     * is created on each call, and any earlier request still in flight is cancelled first so its
     * rows never reach the list this call created.
     */
    public void execute(String mesgType) {

            AppController.getInstance().getRequestQueue().cancelAll("MO_Req");
            reportDate = mesgType;
            page = new BasePage();
            // Created before the request is sent, because the response listener adds to this list
            // directly.
            balanceItems = new ArrayList<OutstandingItem>();
            balanceItems.clear();
            // Each listener path closes this dialog again.
            BasePage.showWaitDialog(context);
            loadOutstanding();
    }
}
