/*
 * Fetches the payment modes from the SOAP service and builds three things: a display list starting
 * with a "Select" entry, a name-to-id map in BasePage, and a cached copy in the local payment mode
 * table. execute stores the method name, creates the helpers and a new static paymentModes list,
 * and optionally shows a wait dialog. sendRequest picks the request code, wraps it in an envelope
 * and queues a Volley POST tagged "PMode_Req". The response listener fills the list and map and
 * hands paymentModes to a StringListCallback.
 */
package com.norvalia.AsyncLib;

import com.norvalia.R;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.HelperLib.LocalDbHelper;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentModeRequest {

    Context context;
    com.norvalia.InterfaceLib.StringListCallback listener;
    /**
     * methodName is both the switch selector in sendRequest and the SOAP method parameter of the
     * envelope.
     */
    String methodName,  requestCode,  response = "";

    /**
     * Static, so it is shared by all instances, and each execute replaces it with a new list.
     */
    public static ArrayList<String> paymentModes;

    String idKey,  nameKey,  modeId,  modeName;
    String  soapBody;
    BasePage basePage;
    Boolean showProgress;
    LocalDbHelper dbHelper;
    JSONObject rootObject,  mrResp;
    Object stmsgValue;

    public PaymentModeRequest(Context context, com.norvalia.InterfaceLib.StringListCallback listener, String idKey, String nameKey, Boolean showProgress) {
        this.context = context;
        this.listener = listener;
        this.idKey = idKey;
        this.nameKey = nameKey;
        this.showProgress = showProgress;
    }


    protected void sendRequest() {

        // Only "GetPaymentMode" sets requestCode; any other name leaves it at its previous value,
        // which is null for a new instance.
        switch (methodName) {
            case "GetPaymentMode":
                requestCode = com.norvalia.MrRequestBuilder.buildTypedRequest("GPM");
                break;

        }
        soapBody = BasePage.buildSoapEnvelope(requestCode, methodName);

        try {
            String SERVICE_URL = com.norvalia.BeansLib.ServiceConfig.getBaseUrl() + "service.asmx";

            Request<String> strReq = new com.android.volley.toolbox.StringRequest(Request.Method.POST, SERVICE_URL, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("421", response);
                    AppController.getInstance().getRequestQueue().cancelAll("PMode_Req");

                    // The parameter shadows the field, hence the qualified name to store it on the
                    // instance.
                    PaymentModeRequest.this.response = response;

                    if (PaymentModeRequest.this.response != null && !PaymentModeRequest.this.response.isEmpty()) {
                        try {
                            // A new map on every response, so names from an earlier call are
                            // dropped even if this response then fails to parse.
                            BasePage.operatorIdByName = new HashMap<>();
                            rootObject = new JSONObject(PaymentModeRequest.this.response.substring(PaymentModeRequest.this.response.indexOf("{"),
                                    PaymentModeRequest.this.response.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + rootObject);

                            mrResp = rootObject.getJSONObject("MRRESP");
                            String statusCode = mrResp.getString("STCODE");
                            ResponseStatus.setStatusCode(statusCode);

                            stmsgValue = mrResp.get("STMSG");

                            // A non-zero status stores STMSG as the status message instead, and
                            // the listener below still gets the empty list.
                            if (statusCode.equals("0")) {

                                // Cleared before inserting, so the table ends up holding only this
                                // response's modes.
                                dbHelper.clearTable(LocalDbHelper.paymentModeTable);

                                if (stmsgValue instanceof JSONArray) {
                                    JSONArray jsonarray = mrResp.getJSONArray("STMSG");
                                    // position 0 holds the "Select" entry, modes follow from 1
                                    int addedVal = 0;
                                    for (int i = 0; i < jsonarray.length(); i++) {
                                        // addedVal is incremented before the add, so it equals i +
                                        // 1; for modes A and B the list becomes [Select, A, B],
                                        // with A at 1 and B at 2.
                                        ++addedVal;
                                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                                        modeId = jsonobject.getString(idKey);
                                        modeName = jsonobject.getString(nameKey);

                                        // "Select" is added and stored once, with the first entry;
                                        // an empty array therefore leaves the list empty and the
                                        // table cleared.
                                        if (i == 0) {
                                            paymentModes.add(0, "Select");
                                            // The "Select" row is saved with the fixed id 56.
                                            dbHelper.insertPaymentMode(LocalDbHelper.paymentModeTable, 56, "Select");
                                        }
                                        paymentModes.add(addedVal, modeName);
                                        // Integer.parseInt throws NumberFormatException for a
                                        // non-numeric id, which the catch turns into the "421"
                                        // alert; a repeated name replaces the earlier id in the
                                        // map.
                                        BasePage.operatorIdByName.put(modeName, Integer.parseInt(modeId));

                                        dbHelper.insertPaymentMode(LocalDbHelper.paymentModeTable,Integer.parseInt(modeId) , modeName);
                                    }
                                }

                                else if (stmsgValue instanceof JSONObject) {
                                    JSONObject jsonobject = mrResp.getJSONObject("STMSG");
                                    modeId = jsonobject.getString(idKey);
                                    modeName = jsonobject.getString(nameKey);
                                    // A single mode follows the "Select" entry, as in the array case.
                                    paymentModes.add(0, "Select");
                                    dbHelper.insertPaymentMode(LocalDbHelper.paymentModeTable, 56, "Select");
                                    // add without an index appends, giving [Select, name].
                                    paymentModes.add(modeName);
                                    BasePage.operatorIdByName.put(modeName, Integer.parseInt(modeId));
                                    dbHelper.insertPaymentMode(LocalDbHelper.paymentModeTable, Integer.parseInt(modeId), modeName);
                                }
                            }
                             else {
                                ResponseStatus.setStatusMessage(mrResp.getString("STMSG"));
                            }
                            // Called before the dialog is dismissed, for both a zero and a
                            // non-zero status.
                            listener.onResult(paymentModes);
                            BasePage.dismissWaitDialog();

                        } catch (Exception e) {
                            e.printStackTrace();
                            com.crashlytics.android.Crashlytics.logException(e);
                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(context,"421  "+ context.getResources().getString((com.norvalia.R.string.error_occured)), com.norvalia.R.drawable.error);

                        }

                    }
                }
            }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    com.android.volley.VolleyLog.d("421", "Error: " + error.getMessage());
                    com.crashlytics.android.Crashlytics.logException(error);
                    BasePage.dismissWaitDialog();
                    // Uses basePage, which execute creates before sendRequest.
                    String message =  basePage.buildErrorMessage(context,"421",error);
                    BasePage.showAlert(context, message, com.norvalia.R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Reads the instance soapBody, which sendRequest sets before queueing.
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
            AppController.getInstance().addToRequestQueue(strReq, "PMode_Req");

        } catch (Exception e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.logException(e);
        }

    }

    /**
     * The list and helpers must exist before sendRequest, because the response listener uses them;
     * showProgress is unboxed, so it must not be null.
     */
    public void execute(String requestParam) {

        this.methodName = requestParam;

        basePage = new BasePage();
        this.dbHelper = new LocalDbHelper(this.context);
        paymentModes = new ArrayList<>();

        if (showProgress)
            BasePage.showWaitDialog(this.context);

        sendRequest();
    }

}
