/*
 * Loads the biller, circle and language choices for a DTH activation form from the SOAP service in
 * one POST and fills three static lists with them. load resets the lists, shows the wait dialog
 * and calls startRequest, which builds the envelope from serviceKey and the caller's parameters
 * before fetchActivationLists queues the Volley request. The response listener cuts the JSON out
 * of the reply, records the status in ResponseStatus, fills the lists on status "0" and then hands
 * languageList to the callback, while the other two lists are read through the static fields. load
 * must run first, since it creates the lists and the BasePage that the error listener uses.
 */
package com.norvalia.AsyncLib;

import com.norvalia.R;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.LookupItem;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.InterfaceLib.LookupCallback;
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

public class DthActivationLoader {

    LookupCallback callback;
    Context context;
    String responseBody = "";
    String requestParams;
    String requestKey;
    String serviceKey;
    /**
     * Static, so every instance shares these lists and each load replaces them with fresh empty
     * ones; callers read the biller and circle lists from here because the callback receives only
     * languageList.
     */
    public static ArrayList<LookupItem> billerList;
    public static ArrayList<LookupItem> circleList;
    public static ArrayList<LookupItem> languageList;
    /**
     * Set by startRequest before the request is queued; getBody reads it when Volley sends the
     * request.
     */
    String soapBody;
    LookupItem lookupItem;
    BasePage basePage;
    JSONObject rootJson;
    JSONObject mrResponse;
    /**
     * Raw values of BTL, CTL and LGL, kept so instanceof can tell a single JSON object from an
     * array.
     */
    Object billerValue, circleValue, languageValue;

    /**
     * Only stores its arguments; nothing is sent until load is called.
     */
    public DthActivationLoader(Context context, LookupCallback callback, String serviceKey) {
        this.context = context;
        this.callback = callback;
        this.serviceKey = serviceKey;
    }

    /**
     * Queues the POST to service.asmx and returns at once; all parsing happens later in the Volley
     * listeners. Every exception in the body is caught and logged, so nothing reaches the declared
     * throws.
     */
    private void fetchActivationLists() throws Exception{
            try {
                String url = ServiceConfig.getBaseUrl() + "service.asmx";

                // Method 1 is Volley's Request.Method.POST; the body and content type come from
                // the overrides below.
                Request<String> strReq = new StringRequest(
                        1,

                        url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("401", response);
                                // A reply has arrived, so any other request still queued under the
                                // same tag is dropped.
                                AppController.getInstance().getRequestQueue().cancelAll("DTHActivation_Req");
                                responseBody = response;
                                if (response != null && !response.isEmpty()) {
                                    try {
                                        // The reply is a SOAP envelope with JSON inside;
                                        // everything from the first "{" to the last "}" is cut out
                                        // and parsed. A reply with no "{" gives indexOf -1,
                                        // substring throws, and the generic catch below shows the
                                        // 401 alert.
                                        rootJson = new JSONObject(responseBody.substring(responseBody.indexOf("{"), responseBody.lastIndexOf("}") + 1));
                                        Log.d("jsonObject  group2", "" + rootJson);
                                        mrResponse = rootJson.getJSONObject("MRRESP");
                                        String statusCode = mrResponse.getString("STCODE");
                                        ResponseStatus.setStatusCode(statusCode);

                                        // Only status "0" fills the lists; any other code leaves
                                        // them empty and stores the STMSG text for the caller.
                                        if (statusCode.equals("0")) {
                                            JSONObject stMsgObj = mrResponse.getJSONObject("STMSG");
                                            billerValue = stMsgObj.get("BTL");
                                            // Each list starts with a "Select" entry with an empty
                                            // id as a prompt, so three billers in BTL give four
                                            // entries and real items begin at index 1.
                                            lookupItem = new LookupItem();
                                            lookupItem.setBillerId("");
                                            lookupItem.setBillerName("Select");
                                            billerList.add(lookupItem);
                                            // BTL may be a JSON array or a single object; the
                                            // array case adds every element, the object case adds
                                            // one entry.
                                            if (billerValue instanceof JSONArray) {
                                                JSONArray jBill = stMsgObj.getJSONArray("BTL");
                                                for (int iUcount = 0; iUcount < jBill.length(); iUcount++) {
                                                    JSONObject jivoiceObj = jBill.getJSONObject(iUcount);
                                                    lookupItem = new LookupItem();
                                                    lookupItem.setBillerId(jivoiceObj.getString("BTID"));
                                                    lookupItem.setBillerName(jivoiceObj.getString("BTNM"));
                                                    billerList.add(lookupItem);

                                                }
                                            } else {
                                                JSONObject jivoiceObj = stMsgObj.getJSONObject("BTL");
                                                lookupItem = new LookupItem();
                                                lookupItem.setBillerId(jivoiceObj.getString("BTID"));
                                                lookupItem.setBillerName(jivoiceObj.getString("BTNM"));
                                                billerList.add(lookupItem);
                                            }
                                            // CTL here and LGL below follow the same placeholder,
                                            // then array-or-object pattern, each with its own id
                                            // and name keys.
                                            circleValue = stMsgObj.get("CTL");
                                            lookupItem = new LookupItem();
                                            lookupItem.setCircleId("");
                                            lookupItem.setCircleName("Select");
                                            circleList.add(lookupItem);
                                            if (circleValue instanceof JSONArray) {
                                                JSONArray jCircle = stMsgObj.getJSONArray("CTL");
                                                for (int iUcount = 0; iUcount < jCircle.length(); iUcount++) {
                                                    JSONObject jivoiceObj = jCircle.getJSONObject(iUcount);
                                                    lookupItem = new LookupItem();
                                                    lookupItem.setCircleId(jivoiceObj.getString("CTID"));
                                                    lookupItem.setCircleName(jivoiceObj.getString("CTNM"));
                                                    circleList.add(lookupItem);

                                                }
                                            } else {
                                                JSONObject jivoiceObj = stMsgObj.getJSONObject("CTL");
                                                lookupItem = new LookupItem();
                                                lookupItem.setCircleId(jivoiceObj.getString("CTID"));
                                                lookupItem.setCircleName(jivoiceObj.getString("CTNM"));
                                                circleList.add(lookupItem);
                                            }
                                            languageValue = stMsgObj.get("LGL");
                                            lookupItem = new LookupItem();
                                            lookupItem.setLanguageId("");
                                            lookupItem.setLanguageName("Select");
                                            languageList.add(lookupItem);
                                            if (languageValue instanceof JSONArray) {
                                                JSONArray jLanguage = stMsgObj.getJSONArray("LGL");
                                                for (int i = 0; i < jLanguage.length(); i++) {
                                                    JSONObject objLanguage = jLanguage.getJSONObject(i);
                                                    lookupItem = new LookupItem();
                                                    lookupItem.setLanguageId(objLanguage.getString("LID"));
                                                    lookupItem.setLanguageName(objLanguage.getString("LNM"));
                                                    languageList.add(lookupItem);

                                                }
                                            } else {
                                                JSONObject jivoiceObj = stMsgObj.getJSONObject("LGL");
                                                lookupItem = new LookupItem();
                                                lookupItem.setLanguageId(jivoiceObj.getString("LID"));
                                                lookupItem.setLanguageName(jivoiceObj.getString("LNM"));
                                                languageList.add(lookupItem);
                                            }

                                        } else {
                                            // On a non-zero status STMSG is a plain message string
                                            // rather than an object.
                                            String message = mrResponse.getString("STMSG");
                                            ResponseStatus.setStatusMessage(message);
                                        }
                                        // Reached for either status once parsing succeeds, so the
                                        // callback must check ResponseStatus to tell an error from
                                        // a successful load.
                                        BasePage.dismissWaitDialog();
                                        callback.onListLoaded(languageList);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                        Crashlytics.logException(e1);
                                        BasePage.dismissWaitDialog();
                                        BasePage.showAlert(context, "401  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                    } catch (Exception e1) {
                                        Crashlytics.logException(e1);
                                        e1.printStackTrace();
                                        BasePage.dismissWaitDialog();
                                        BasePage.showAlert(context, "401  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network or HTTP failures land here; the message is built by
                                // basePage, which load creates, and the callback is not called.
                                VolleyLog.d("401", "Error: " + error.getMessage());
                                Crashlytics.logException(error);
                                BasePage.dismissWaitDialog();
                                String message = basePage.buildErrorMessage(context, "401", error);
                                BasePage.showAlert(context, message, R.drawable.error);
                            }
                        }) {
                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        // soapBody must already be set; startRequest builds it before
                        // fetchActivationLists queues the request.
                        return soapBody.getBytes();
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/soap+xml";
                    }
                };

                // Adding request to request queue
                strReq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT_MS, 1, 1));
                // Timeout from AppConstants, one retry, and a backoff multiplier of 1 so the retry
                // waits the same timeout; the tag lets the response listener cancel its siblings.
                AppController.getInstance().addToRequestQueue(strReq, "DTHActivation_Req");

            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
    }

    /**
     * Builds the request key from serviceKey and wraps it with requestParams into the SOAP
     * envelope; requestParams comes from load, so load must have set it.
     */
    protected void startRequest() {

        requestKey = MrRequestBuilder.buildSidCloseRequest(serviceKey);
        soapBody = BasePage.buildSoapEnvelope(requestKey, requestParams);
        try {
            fetchActivationLists();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point: the lists are replaced before the request so a repeated load does not append to
     * old results, and the wait dialog shown here is dismissed in the listeners.
     */
    public void load(String reqParam) {

        requestParams = reqParam;
        basePage = new BasePage();
        billerList = new ArrayList<LookupItem>();
        circleList = new ArrayList<LookupItem>();
        languageList = new ArrayList<LookupItem>();
        BasePage.showWaitDialog(context);
        startRequest();
    }
}
