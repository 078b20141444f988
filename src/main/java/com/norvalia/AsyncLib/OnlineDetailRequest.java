/*
 * Fetches recent recharge records from the service.asmx SOAP endpoint and delivers them to an
 * OnlineDetailCallback as OnlineDetailBean objects, each with a drawable picked from its type and
 * priority. The constructor stores the JSON key names for most record fields. execute stores the
 * SOAP action, makes an empty list, shows the wait dialog and sends. The response listener
 * extracts the JSON embedded in the SOAP reply, reads MRRESP, parses STMSG as either an array of
 * records or a single record, then closes the dialog and calls back. Keys, parsed values and the
 * result list are static and shared by every instance.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.MrRequestBuilder;
import com.norvalia.R;
import com.norvalia.BeansLib.OnlineDetailBean;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.InterfaceLib.OnlineDetailCallback;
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

public class OnlineDetailRequest {
    JSONObject rootObject,root;
    Object message;
    BasePage basePage;
    public static String response = "";
    public static String nameKey;
    public static String nameValue;
    public static String quantityValue;
    public static String sizeValue;
    public static String dateValue;
    public static String codeValue;
    public static String imageName;
    public static String ratingValue;
    public static String itemType;
    public static String colorKey;
    public static String colorValue;
    public static String priceKey;
    public static String quantityKey;
    public static String dateKey;
    /**
     * The priority field's key is fixed here instead of coming from the constructor. Every record
     * must contain it, or getString throws and the whole parse fails.
     */
    public static String priorityKey = "OPRI";
    public static String priorityValue;
    public static String codeKey;
    public static String sizeKey;
    public static String priceValue;
    public static String ratingKey;
    public static String typeKey;
    public static String requestBody,requestParam;
    /**
     * Static list replaced on each execute; the callback receives this same object.
     */
    public static ArrayList<OnlineDetailBean> itemList;
    private Context context;
    OnlineDetailCallback callback;
    public OnlineDetailBean mItem;
    public static String requestEnvelope;

    /**
     * Each k*key argument names the JSON field read for one value. They are stored in static
     * fields, so a later instance's keys replace these for all instances.
     */
    public OnlineDetailRequest(Context context, OnlineDetailCallback callback, final String knamekey, final String kqtykey, final String ksizekey,
                              final String kdatekey, final String kcolorkey, final String kpricekey, final String kcodekey, final String kpropkey, final String kratingkey,
                               final String ktypekey) {
        this.context = context;
        nameKey = knamekey;
        quantityKey = kqtykey;
        sizeKey = ksizekey;
        dateKey = kdatekey;
        colorKey = kcolorkey;
        priceKey = kpricekey;
        codeKey = kcodekey;
        ratingKey = kratingkey;
        typeKey = ktypekey;
        this.callback =callback;
    }

    /**
     * Builds the last-recharge request, wraps it under requestParam and queues a POST. Parsed
     * beans reach the caller only through the callback.
     */
    protected void sendOnlineDetailRequest() {

        requestEnvelope = MrRequestBuilder.buildLastRechargeRequest();
        requestBody = BasePage.buildSoapEnvelope(requestEnvelope, requestParam);

        try {
            String URL = ServiceConfig.getBaseUrl() + "service.asmx";
            StringRequest onlinedetailRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Log.d("941", response);
                    // cancelAll with this tag drops any other pending request queued under the
                    // same tag once this reply has arrived.
                    AppController.getInstance().getRequestQueue().cancelAll("OnlineDetail_Req");
                    OnlineDetailRequest.this.response = response;

                    if ((response != null) && !(response.isEmpty())) {
                        try {
                            // The JSON lies inside the SOAP XML, so the span from the first "{" to
                            // the last "}" is parsed. A reply without braces makes substring
                            // throw, which ends in the 941 alert.
                            String xmlResponse = OnlineDetailRequest.this.response.substring(OnlineDetailRequest.this.response.indexOf("{"),
                                    OnlineDetailRequest.this.response.lastIndexOf("}") + 1);
                            rootObject = new JSONObject(xmlResponse);
                            Log.d("jsonObject  group2", "" + rootObject);
                            root = rootObject.getJSONObject("MRRESP");
                            String st1 = root.getString("STCODE");
                            ResponseStatus.setStatusCode(st1);
                            message = root.get("STMSG");

                            // Array replies are parsed whatever STCODE is, one bean per element. A
                            // missing key in any element makes getString throw, and the catch
                            // replaces the whole list with the 941 alert.
                            if (message instanceof JSONArray){
                                JSONArray MainArr = root.getJSONArray("STMSG");
                                for (int i = 0; i < MainArr.length(); i++) {
                                    JSONObject childJSONObject = MainArr.getJSONObject(i);
                                    nameValue = childJSONObject.getString(nameKey); //key in JSON file.
                                    priceValue = childJSONObject.getString(priceKey); //key in JSON file.
                                    quantityValue = childJSONObject.getString(quantityKey); //key in JSON file.
                                    sizeValue = childJSONObject.getString(sizeKey); //key in JSON file.
                                    dateValue = childJSONObject.getString(dateKey); //key in JSON file.
                                    colorValue = childJSONObject.getString(colorKey); //key in JSON file.
                                    ratingValue = childJSONObject.getString(ratingKey); //key in JSON file.
                                    itemType = childJSONObject.getString(typeKey); //key in JSON file.
                                    codeValue = childJSONObject.getString(codeKey); //key in JSON file.
                                    priorityValue= childJSONObject.getString(priorityKey); //key in JSON file.

                                    // With a non-empty priority, types "1", "2" and "3" prefix it
                                    // with pr, d and po, so type "2" with priority "5" gives d5.
                                    // An empty priority or any other type uses imagenotavailable.
                                    if (priorityValue.length() >= 1) {
                                        switch (itemType) {
                                            case "1":
                                                imageName = "pr" + priorityValue;
                                                break;
                                            case "2":
                                                imageName = "d" + priorityValue;
                                                break;
                                            case "3":
                                                imageName = "po" + priorityValue;
                                                break;
                                            default:
                                                imageName = "imagenotavailable";
                                        }
                                    } else {
                                        imageName = "imagenotavailable";
                                    }

                                    // getIdentifier returns 0 when no drawable has that name, so a
                                    // prefix and priority with no matching image give resource id
                                    // 0, not the imagenotavailable drawable.
                                    int resID = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
                                    mItem = new OnlineDetailBean();
                                    // Values go to setters as written here: name to transaction
                                    // number, price to transaction date, quantity to operator
                                    // name, size to mobile number, date to amount, color to
                                    // status, priority to operator code, type to service type,
                                    // code to operator id and rating to operator logo.
                                    mItem.setTransactionNo(nameValue);
                                    mItem.setTransactionDate(priceValue);
                                    mItem.setOperatorName(quantityValue);
                                    mItem.setMobileNo(sizeValue);
                                    mItem.setAmount(dateValue);
                                    mItem.setStatus(colorValue);
                                    mItem.setImageResId(resID);
                                    mItem.setOperatorCode(priorityValue);
                                    mItem.setServiceType(itemType);
                                    mItem.setOperatorId(codeValue);
                                    mItem.setOperatorLogo(ratingValue);
                                    // RTDP and RTDR are read under fixed keys, so each record must
                                    // carry both.
                                    mItem.setDiscountPercent(childJSONObject.getString("RTDP"));
                                    mItem.setDiscountAmount(childJSONObject.getString("RTDR"));
                                    itemList.add(mItem);

                                }

                            } else if(message instanceof JSONObject) {
                                // A single record is used only when STCODE is "0". Otherwise
                                // nothing is added and the callback gets an empty list.
                                if (st1.equals("0")) {
                                    JSONObject childJSONObject = root.getJSONObject("STMSG");
                                    nameValue = childJSONObject.getString(nameKey); //key in JSON file.
                                    priceValue = childJSONObject.getString(priceKey); //key in JSON file.
                                    quantityValue = childJSONObject.getString(quantityKey); //key in JSON file.
                                    sizeValue = childJSONObject.getString(sizeKey); //key in JSON file.
                                    dateValue = childJSONObject.getString(dateKey); //key in JSON file.
                                    colorValue = childJSONObject.getString(colorKey); //key in JSON file.
                                    ratingValue = childJSONObject.getString(ratingKey); //key in JSON file.
                                    itemType = childJSONObject.getString(typeKey); //key in JSON file.
                                    codeValue = childJSONObject.getString(codeKey); //key in JSON file.
                                    priorityValue= childJSONObject.getString(priorityKey); //key in JSON file.

                                    // Same image-name rule as the array branch, so both reply
                                    // shapes give identical beans for identical records.
                                    if (priorityValue.length() >= 1) {
                                        switch (itemType) {
                                            case "1":
                                                imageName = "pr" + priorityValue;
                                                break;
                                            case "2":
                                                imageName = "d" + priorityValue;
                                                break;
                                            case "3":
                                                imageName = "po" + priorityValue;
                                                break;
                                            default:
                                                imageName = "imagenotavailable";
                                        }
                                    } else {
                                        imageName = "imagenotavailable";
                                    }

                                    int resID = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
                                    mItem = new OnlineDetailBean();
                                    mItem.setTransactionNo(nameValue);
                                    mItem.setTransactionDate(priceValue);
                                    mItem.setOperatorName(quantityValue);
                                    mItem.setMobileNo(sizeValue);
                                    mItem.setAmount(dateValue);
                                    mItem.setStatus(colorValue);
                                    mItem.setImageResId(resID);
                                    mItem.setOperatorLogo(ratingValue);
                                    mItem.setServiceType(itemType);
                                    mItem.setOperatorCode(priorityValue);
                                    mItem.setOperatorId(codeValue);
                                    mItem.setDiscountPercent(childJSONObject.getString("RTDP"));
                                    mItem.setDiscountAmount(childJSONObject.getString("RTDR"));
                                    itemList.add(mItem);

                                }
                                    } else {
                                        // Any other STMSG type, such as plain text, is stored as
                                        // the status message, and the empty list is returned.
                                        String alertmsg = root.getString("STMSG");
                                        ResponseStatus.setStatusMessage(alertmsg);
                                    }
                            // Runs after every successful parse, closing the dialog shown in
                            // execute before the callback.
                            BasePage.dismissWaitDialog();
                            callback.onResult(itemList);

                        }  catch (Exception e12) {
                            e12.printStackTrace();
                            e12.printStackTrace();
                            Crashlytics.logException(e12);
                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(context, "941" + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP failures arrive here instead of onResponse. The alert text
                    // is built by the basePage that execute creates.
                    VolleyLog.d("941", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissWaitDialog();
                    BasePage.showAlert(context, basePage.buildErrorMessage(context,"941",error), R.drawable.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Reads the static requestBody when Volley sends, encoded with the platform
                    // default charset (UTF-8 on Android). A second execute before sending would
                    // change what this request sends.
                    return requestBody.getBytes();
                }
                @Override
                public String getBodyContentType() {
                    // SOAP 1.2 media type for the POST body.
                    return "application/soap+xml";
                }

            };
            // One retry with backoff multiplier 1.0: at most two attempts, each with
            // AppConstants.requestTimeout.
            onlinedetailRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeout, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(onlinedetailRequest, "OnlineDetail_Req");
        }

        catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    /**
     * requestParam must be set before sendOnlineDetailRequest puts it in the envelope, and the
     * list must exist before a reply can be parsed into it.
     */
    public void execute(String param) {
        requestParam = param;
        basePage = new BasePage();
        itemList = new ArrayList<OnlineDetailBean>();
        itemList.clear();
        BasePage.showWaitDialog(context);
        sendOnlineDetailRequest();
    }
}
