/*
 * Fetches complaint records for a user id and password from the service.asmx SOAP endpoint and
 * hands them to a CmpStatusCallback as ComplaintBean objects. The constructor records the
 * credentials and the JSON key names for each record field. execute stores the SOAP action key,
 * shows the wait dialog, makes a fresh list and sends the request. The response listener extracts
 * the JSON from the SOAP reply, reads MRRESP, and turns STMSG into beans whether it arrives as an
 * array or as one object. Nearly every field is static, so credentials, keys, parsed values and
 * the result list are shared by all instances.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.MrRequestBuilder;
import com.norvalia.R;
import com.norvalia.BeansLib.ComplaintBean;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.InterfaceLib.CmpStatusCallback;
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

public class CmpStatusRequest {
    JSONObject rootObject;
    Object message;
    JSONObject root;
    BasePage basePage;
    public static String response = "";
    public static String request;
    public static String UserId = "";
    public static String Password = "";
    /**
     * Key of the reply text in each record. Unlike the other key names it is fixed here rather
     * than passed to the constructor.
     */
    public static String responsekey = "REPLY";
    public static String itemCode;
    public static String itemDesc;
    public static String itemStatus;
    public static String itemDate;
    public static String itemAmount;
    public static String itemReply;
    public static String nkey_code, nkey_desc, nkey_status, nkey_date, nkey_amt;
    public static String requestBody, requestKey;
    /**
     * Static result list. execute replaces it with a new empty list and every parse path appends
     * to it, so the list handed to the callback is the same object a later execute will swap out.
     */
    public static ArrayList<ComplaintBean> itemList = null;
    private Context context;
    CmpStatusCallback listener;
    public ComplaintBean mItem;

    /**
     * Credentials and key names go into static fields, so a second instance changes them for the
     * first as well.
     */
    public CmpStatusRequest(Context context, String username, String password, CmpStatusCallback callback,final String kcode, final String kdesc, final String kstatus, final String kdate, final String kamt)
    {
        this.context = context;
        UserId = username ;
        Password = password ;
        nkey_code = kcode ;
        nkey_desc = kdesc ;
        nkey_status = kstatus ;
        nkey_date = kdate ;
        nkey_amt = kamt ;
        listener = callback;
    }

    /**
     * Builds the CMS request from the stored credentials, wraps it in a SOAP envelope under
     * requestKey and queues a POST. Results come back only through the listeners.
     */
    protected void sendStatusRequest()
    {
        mItem = new ComplaintBean();
        request = MrRequestBuilder.buildCmsRequest(UserId, Password);
        requestBody = BasePage.buildSoapEnvelope(request, requestKey);
        try {

            String URL = ServiceConfig.getBaseUrl() + "service.asmx";
            StringRequest statusRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("921",response);
                    // Volley's cancelAll with this tag drops any other still-pending request
                    // queued under the same tag once a reply has arrived.
                    AppController.getInstance().getRequestQueue().cancelAll("CmpStatus_Req");
                    CmpStatusRequest.this.response=response;
                    // An empty or null body closes the wait dialog and shows an error.
                    if ((response != null) && !(response.isEmpty())) {
                        try
                        {
                            // Cuts the JSON object out of the SOAP XML, from the first "{" to the
                            // last "}". A reply without braces makes substring throw, and the
                            // catch shows the 921 alert.
                            String xmlResponse = CmpStatusRequest.this.response.substring(CmpStatusRequest.this.response.indexOf("{"),
                                    CmpStatusRequest.this.response.lastIndexOf("}") + 1);
                            rootObject = new JSONObject(xmlResponse);
                            Log.d("jsonObject  group2", "" + rootObject);
                            root = CmpStatusRequest.this.rootObject.getJSONObject("MRRESP");
                            String st1 = root.getString("STCODE");
                            ResponseStatus.setStatusCode(st1);
                            message = root.get("STMSG");

                            // An array in STMSG is read element by element whatever STCODE says.
                            // Each element must hold all six keys, because getString throws on a
                            // missing key and that aborts the whole parse into the 921 alert.
                            if (message instanceof JSONArray){
                                JSONArray MainArr = root.getJSONArray("STMSG");
                                for (int i = 0; i < MainArr.length(); i++) {
                                    JSONObject childJSONObject = MainArr.getJSONObject(i);
                                    itemCode = childJSONObject.getString(nkey_code); //key in JSON file.
                                    itemDesc = childJSONObject.getString(nkey_desc); //key in JSON file.
                                    itemStatus = childJSONObject.getString(nkey_status); //key in JSON file.
                                    itemDate = childJSONObject.getString(nkey_date); //key in JSON file.
                                    itemAmount = childJSONObject.getString(nkey_amt); //key in JSON file.
                                    itemReply = childJSONObject.getString(responsekey); //key in JSON file.

                                    mItem = new ComplaintBean();
                                    mItem.setComplaintId(itemCode);
                                    mItem.setDescription(itemDesc);
                                    mItem.setStatus(itemStatus);
                                    mItem.setComplaintDate(itemDate);
                                    mItem.setAmount(itemAmount);
                                    mItem.setReply(itemReply);
                                    itemList.add(mItem);
                                }

                            } else if(message instanceof JSONObject) {
                                // A single object becomes one bean only when STCODE is "0". With
                                // any other code nothing is added, and the callback gets an empty
                                // list.
                                if (st1.equals("0")) {
                                    JSONObject childJSONObject = root.getJSONObject("STMSG");
                                    itemCode = childJSONObject.getString(nkey_code);
                                    itemDesc= childJSONObject.getString(nkey_desc);
                                    itemStatus = childJSONObject.getString(nkey_status);
                                    itemDate = childJSONObject.getString(nkey_date);
                                    itemAmount = childJSONObject.getString(nkey_amt);
                                    itemReply = childJSONObject.getString(responsekey);

                                    mItem = new ComplaintBean();
                                    mItem.setComplaintId(itemCode);
                                    mItem.setDescription(itemDesc);
                                    mItem.setStatus(itemStatus);
                                    mItem.setComplaintDate(itemDate);
                                    mItem.setAmount(itemAmount);
                                    mItem.setReply(itemReply);
                                    itemList.add(mItem);

                                }
                            } else {
                                // Any other STMSG, such as plain text, is kept in ResponseStatus
                                // as the status message, and the list stays empty.
                                String alertmsg = root.getString("STMSG");
                                ResponseStatus.setStatusMessage(alertmsg);
                            }
                            // Reached after every successful parse, so the dialog is closed before
                            // the callback runs with zero, one or many beans.
                            BasePage.dismissWaitDialog();
                            listener.onCmpStatusResult(itemList);

                        }  catch (Exception e12) {
                            e12.printStackTrace();
                            e12.printStackTrace();
                            Crashlytics.logException(e12);
                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(context, "921" + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        BasePage.dismissWaitDialog();
                        BasePage.showAlert(context, "921" + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP failures land here. The message is built by the basePage
                    // that execute creates, so execute must run before any reply can arrive.
                    VolleyLog.d("921", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissWaitDialog();
                    BasePage.showAlert(context, basePage.buildErrorMessage(context,"921",error),R.drawable.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Reads the static requestBody when Volley sends, not when the request was
                    // built. It is encoded with the platform default charset, which is UTF-8 on
                    // Android.
                    return requestBody.getBytes();
                }
                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

            };
            // One retry with backoff multiplier 1.0: at most two attempts, each with the same
            // timeout.
            statusRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeout, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(statusRequest, "CmpStatus_Req");
        }

        catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    /**
     * The list must exist before sendStatusRequest because the listener appends to it. Every
     * listener path closes the wait dialog shown here.
     */
    public void execute(String key) {
        requestKey = key;
        basePage = new BasePage();
        BasePage.showWaitDialog(context);
        itemList = new ArrayList<ComplaintBean>();
        sendStatusRequest();
    }
}
