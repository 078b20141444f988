/*
 * Fetches the DTH offers for one customer, operator and circle from the SOAP service and collects
 * them in the static offerList. load resets the list, shows the wait dialog and calls
 * startRequest, which builds the envelope and lets fetchOffers queue a Volley POST. The response
 * listener extracts the JSON, stores the status in ResponseStatus, adds a "Select" placeholder and
 * the offers on status "0", then passes offerList to the callback.
 */
package com.norvalia.AsyncLib;

import com.norvalia.R;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.OfferItem;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.InterfaceLib.OfferCallback;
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
import org.json.JSONObject;

public class DthOfferLoader {

    OfferCallback callback;
    Context context;
    String responseBody = "";
    String requestParams;
    String requestKey;
    /**
     * Static and replaced by each load, so every instance shares the latest result.
     */
    public static ArrayList<OfferItem> offerList;
    String soapBody;
    OfferItem offerItem;
    String customerId, operatorCode, circleCode;
    /**
     * Raw STMSG value, kept so instanceof can tell one offer object from an array of offers.
     */
    Object stmValue;
    BasePage basePage;
    JSONObject mrResponse;
    JSONObject rootJson;

    /**
     * Stores the identifiers that startRequest puts into the request key; nothing is sent yet.
     */
    public DthOfferLoader(Context context, OfferCallback callback, String customerId, String  operatorCode, String circleCode) {
        this.context = context;
        this.callback = callback;
        this.customerId = customerId;
        this.operatorCode = operatorCode;
        this.circleCode = circleCode;
    }

    private void fetchOffers() throws Exception{
         try {
             String url = ServiceConfig.getBaseUrl() + "service.asmx";

             // Method 1 is Volley's POST; the body comes from soapBody through getBody below.
             Request<String> strReq = new StringRequest(
                     1,

                     url,
                     new Response.Listener<String>() {
                         @Override
                         public void onResponse(String response) {
                             Log.d("601", response);
                             // Drops other requests still queued under the same tag once this
                             // reply is in.
                             AppController.getInstance().getRequestQueue().cancelAll("DTHOffer_Req");
                             responseBody = response;
                             if (response != null && !response.isEmpty()) {
                                 try {
                                     // Cuts the JSON out of the SOAP envelope from the first "{"
                                     // to the last "}"; without a "{" the substring throws and the
                                     // catch below shows the 601 alert.
                                     rootJson = new JSONObject(responseBody.substring(responseBody.indexOf("{"), responseBody.lastIndexOf("}")+1));
                                     Log.d("jsonObject  group2", "" + rootJson);
                                     mrResponse = rootJson.getJSONObject("MRRESP");
                                     String statusCode = mrResponse.getString("STCODE");
                                     ResponseStatus.setStatusCode(statusCode);

                                     if (statusCode.equals("0")) {
                                         // The offers sit directly in STMSG, which is either an
                                         // array of offers or a single offer object.
                                         stmValue = mrResponse.get("STMSG");
                                         // The placeholder has empty id, amount and RTD, so with
                                         // two offers the list holds three entries and real offers
                                         // start at index 1.
                                         offerItem = new OfferItem();
                                         offerItem.setOfferId("");
                                         offerItem.setOfferName("Select");
                                         offerItem.setAmount("");
                                         offerItem.setRtd("");
                                         offerList.add(offerItem);
                                         if (stmValue instanceof JSONArray) {
                                             JSONArray getData = mrResponse.getJSONArray("STMSG");
                                             for (int i = 0; i < getData.length(); i++) {
                                                 JSONObject object = getData.getJSONObject(i);
                                                 offerItem = new OfferItem();
                                                 offerItem.setOfferId(object.getString("OID"));
                                                 offerItem.setOfferName(object.getString("ONM"));
                                                 offerItem.setAmount(object.getString("AMT"));
                                                 offerItem.setRtd(object.getString("RTD"));
                                                 offerList.add(offerItem);
                                             }
                                         } else {
                                             JSONObject object = mrResponse.getJSONObject("STMSG");
                                             offerItem = new OfferItem();
                                             offerItem.setOfferId(object.getString("OID"));
                                             offerItem.setOfferName(object.getString("ONM"));
                                             offerItem.setAmount(object.getString("AMT"));
                                             offerItem.setRtd(object.getString("RTD"));
                                             offerList.add(offerItem);

                                         }

                                     } else {

                                         // On a non-zero status STMSG is the error text and
                                         // offerList stays empty, yet the callback still runs, so
                                         // the callee tells the cases apart through
                                         // ResponseStatus.
                                         String message = mrResponse.getString("STMSG");
                                         ResponseStatus.setStatusMessage(message);
                                     }
                                     callback.onOffersLoaded(offerList);
                                     BasePage.dismissWaitDialog();

                                 } catch (Exception e) {
                                     e.printStackTrace();
                                     Crashlytics.logException(e);
                                     BasePage.dismissWaitDialog();
                                     BasePage.showAlert(context, "601  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                 }
                             }
                         }
                     },
                     new Response.ErrorListener() {
                         @Override
                         public void onErrorResponse(VolleyError error) {
                             VolleyLog.d("601", "Error: " + error.getMessage());
                             Crashlytics.logException(error);
                             BasePage.dismissWaitDialog();
                             // basePage is created in load, so this listener relies on load having
                             // run.
                             String message = basePage.buildErrorMessage(context, "601", error);
                             BasePage.showAlert(context, message, R.drawable.error);
                         }
                     }) {
                 @Override
                 public byte[] getBody() throws AuthFailureError {
                     // soapBody is built in startRequest before fetchOffers queues this request.
                     return soapBody.getBytes();
                 }

                 @Override
                 public String getBodyContentType() {
                     return "application/soap+xml";
                 }
             };

             // Adding request to request queue
             strReq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT_MS, 1, 1));
             // Timeout from AppConstants with one retry and the same timeout on the retry; the tag
             // is the one the response listener cancels.
             AppController.getInstance().addToRequestQueue(strReq, "DTHOffer_Req");

         } catch (Exception e) {
             e.printStackTrace();
             Crashlytics.logException(e);
         }
        }

    protected void startRequest() {

        // The request key combines the three identifiers from the constructor; requestParams, set
        // by load, becomes the envelope's second argument.
        requestKey = MrRequestBuilder.buildOrderLinkRequest(customerId,operatorCode, circleCode
        );
        soapBody = BasePage.buildSoapEnvelope(requestKey, requestParams);
        try {
            fetchOffers();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Resets offerList before the request so a repeated load starts from an empty list.
     */
    public void load(String reqParam) {

        requestParams = reqParam;
        basePage = new BasePage();
        offerList = new ArrayList<OfferItem>();
        BasePage.showWaitDialog(context);
        startRequest();
    }
}
