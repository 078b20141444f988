/*
 * Fetches a list of transaction records with one SOAP POST and turns each record into an
 * OnlineDetailBean for a StatusListener. The constructor stores the login and the JSON key names
 * to read. execute sets the SOAP operation, starts a fresh result list, shows the wait dialog and
 * calls sendRequest, which queues a Volley request tagged "TrnStatus_Req". The reply handler
 * extracts the embedded JSON, stores STCODE in ResponseStatus and builds a bean for each accepted
 * STMSG record, picking a drawable from the record's status and operator code. The listener then
 * receives the list, while parse and network failures end in an alert instead.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.BeansLib.OnlineDetailBean;
import com.norvalia.InterfaceLib.StatusListener;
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

/**
 * Posts a transaction status request and turns the reply into a list of OnlineDetailBean for the
 * callback. Most fields are static, so every instance shares them and the last constructor or
 * execute call wins.
 */
public class TransactionStatusTask {
	private Context context;
    StatusListener listener;
    /**
     * Holds the bean for the record parsed last. Each bean is also appended to serviceList.
     */
    public OnlineDetailBean serviceItem;
    public static String loginId, password, trnId, trnMessage, trnDate, trnAmount, trnReference, trnRefValue, amountKey,
            trnStatus, trnRemarks, operatorCode, trnRefKey, trnAmountKey, trnMessageKey, trnIdKeyValue, trnIdKey, statusCodeKey, remarksKey;
    /**
     * This key is not a constructor argument. Because the field is public static, changing it
     * changes the operator key for every instance.
     */
    public static String operatorCodeKey="OPRI";
    /**
     * Replaced by each execute. The reply handler appends to whichever list this field holds when
     * the reply arrives.
     */
    public static ArrayList<OnlineDetailBean> serviceList;
    BasePage basePage;
    /**
     * requestType is set by execute and names the SOAP operation. soapBody is the text that
     * getBody sends.
     */
    public static String response = "", requestXml, soapBody, requestType,iconName;
    Object messageObject;
    JSONObject rootObject, responseObject;

    /**
     * The key arguments name JSON fields read from each record. How each key maps to a bean
     * property is decided in the reply handler, not here.
     */
    public TransactionStatusTask(Context context, StatusListener listener, String loginId, String password, String trnIdKey, String trnIdKeyValue, String trnMessageKey, String trnAmountKey, String trnRefKey, String serviceTypeKey, String amountKey, String statusCodeKey, String remarksKey) {
        this.context = context;
        this.loginId = loginId;
        this.password = password;
        this.trnIdKey = trnIdKey;
        this.trnIdKeyValue = trnIdKeyValue;
        this.trnMessageKey = trnMessageKey;
        this.trnAmountKey = trnAmountKey;
        this.listener = listener;
        this.trnRefKey = trnRefKey;
        this.amountKey = amountKey;
        this.statusCodeKey = statusCodeKey;
        this.remarksKey = remarksKey;

    }

    /**
     * Reads the static loginId, password and requestType when it runs, so the constructor and
     * execute must have set them first. The reply is handled later in the listener.
     */
    protected void sendRequest() {

        requestXml = MrRequestBuilder.buildTransactionStatusRequest(loginId, password);

        soapBody = BasePage.buildSoapEnvelope(requestXml, requestType);

        try {
            String url = ServiceConfig.getBaseUrl() + "service.asmx";

            Request<String> request = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response1) {
                            Log.d("741", response1);
                            // The tag is shared by every TransactionStatusTask, so this also drops
                            // requests that other instances still have queued.
                            AppController.getInstance().getRequestQueue().cancelAll("TrnStatus_Req");
                            response = response1;

                            // An empty or null body closes the wait dialog and shows an error.
                            if (response1 != null && !response1.isEmpty()) {
                                try {

                                    // Keeps the JSON between the first '{' and the last '}'. For
                                    // "<r>{}</r>", start is 3 and end is 4, which gives "{}". With
                                    // no brace, substring gets -1 and throws, and the generic
                                    // catch turns that into the alert.
                                    int start = response.indexOf("{");
                                    int end = response.lastIndexOf("}");

                                    String jsonString = response.substring(start, end + 1);

                                    rootObject = new JSONObject(jsonString);
                                    Log.d("jsonObject  group2", "" + rootObject);

                                    responseObject = rootObject.getJSONObject("MRRESP");


                                    String statusCode = responseObject.getString("STCODE");
                                    ResponseStatus.setStatusCode(statusCode);

                                    // Read as a plain Object because its type varies. An array
                                    // holds several records and an object holds one. Anything else
                                    // is treated as a status message.
                                    messageObject = responseObject.get("STMSG");

                                    // Array records are all turned into beans without checking
                                    // STCODE. The single-object case below requires "0".
                                    if (messageObject instanceof JSONArray) {
                                        JSONArray arr = responseObject.getJSONArray("STMSG");
                                        for (int i = 0; i < arr.length(); i++) {
                                            JSONObject jsonObject = arr.getJSONObject(i);
                                            // Values land on bean properties by the key passed in
                                            // each position, not by variable name. The
                                            // trnIdKeyValue value becomes the transaction date,
                                            // the trnMessageKey value the mobile number, the
                                            // trnRefKey value the status, and the remarksKey value
                                            // the operator id. The statusCodeKey value only
                                            // selects the icon. The amountKey value goes into
                                            // trnDate, which the bean does not receive.
                                            trnId = jsonObject.getString(trnIdKey);
                                            trnMessage = jsonObject.getString(trnIdKeyValue);
                                            trnReference = jsonObject.getString(trnMessageKey);
                                            trnAmount = jsonObject.getString(trnAmountKey);
                                            trnRefValue = jsonObject.getString(trnRefKey);
                                            trnDate = jsonObject.getString(amountKey);
                                            trnStatus = jsonObject.getString(statusCodeKey);
                                            trnRemarks = jsonObject.getString(remarksKey);
                                            operatorCode = jsonObject.getString(operatorCodeKey);

                                            // drawable name is built from the status prefix and the operator code
                                            if (operatorCode.length() >= 1) {
                                                switch (trnStatus) {
                                                    case "1":
                                                        iconName = "pr" + operatorCode;
                                                        break;
                                                    case "2":
                                                        iconName = "d" + operatorCode;
                                                        break;
                                                    case "3":
                                                        iconName = "po" + operatorCode;
                                                        break;
                                                    default:
                                                        iconName = "imagenotavailable";
                                                        break;
                                                }
                                            } else {
                                                iconName = "imagenotavailable";
                                            }

                                            // getIdentifier returns 0 when no drawable has that
                                            // name, so a missing image leaves resource id 0 on the
                                            // bean.
                                            int imageResourceId
                                                    = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());

                                            serviceItem = new OnlineDetailBean();
                                            serviceItem.setTransactionNo(trnId);
                                            serviceItem.setTransactionDate(trnMessage);
                                            serviceItem.setMobileNo(trnReference);
                                            serviceItem.setAmount(trnAmount);
                                            serviceItem.setStatus(trnRefValue);
                                            serviceItem.setImageResId(imageResourceId);
                                            serviceItem.setOperatorId(trnRemarks);
                                            // These three keys are fixed. A record without any of
                                            // them throws JSONException, which abandons the rest
                                            // of the reply, while records added before it stay in
                                            // serviceList.
                                            serviceItem.setServiceType(jsonObject.getString("SERVICETYPE"));
                                            serviceItem.setOperatorName(jsonObject.getString("SERVICENAME"));
                                            serviceItem.setServiceCode(jsonObject.getString("SERVICEID"));
                                            serviceItem.setOperatorCode(operatorCode);
                                            serviceList.add(serviceItem);
                                        }
                                    } else if (messageObject instanceof JSONObject) {
                                        // A single record is used only when STCODE is "0". With
                                        // any other code nothing is added, no status message is
                                        // stored, and the listener is still called.
                                        if (statusCode.equals("0")) {

                                            JSONObject jsonObject = responseObject.getJSONObject("STMSG");
                                            trnId = jsonObject.getString(trnIdKey);
                                            trnMessage = jsonObject.getString(trnIdKeyValue);
                                            trnReference = jsonObject.getString(trnMessageKey);
                                            trnAmount = jsonObject.getString(trnAmountKey);
                                            trnRefValue = jsonObject.getString(trnRefKey);
                                            trnDate = jsonObject.getString(amountKey);
                                            trnStatus = jsonObject.getString(statusCodeKey);
                                            trnRemarks = jsonObject.getString(remarksKey);
                                            operatorCode = jsonObject.getString(operatorCodeKey);

                                            // Same icon rule as in the array branch.
                                            if (operatorCode.length() >= 1) {
                                                switch (trnStatus) {
                                                    case "1":
                                                        iconName = "pr" + operatorCode;
                                                        break;
                                                    case "2":
                                                        iconName = "d" + operatorCode;
                                                        break;
                                                    case "3":
                                                        iconName = "po" + operatorCode;
                                                        break;
                                                    default:
                                                        iconName = "imagenotavailable";
                                                        break;
                                                }
                                            } else {
                                                iconName = "imagenotavailable";
                                            }


                                            int imageResourceId
                                                    = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());

                                            serviceItem = new OnlineDetailBean();
                                            serviceItem.setTransactionNo(trnId);
                                            serviceItem.setTransactionDate(trnMessage);
                                            serviceItem.setMobileNo(trnReference);
                                            serviceItem.setAmount(trnAmount);
                                            serviceItem.setStatus(trnRefValue);
                                            serviceItem.setImageResId(imageResourceId);
                                            serviceItem.setOperatorId(trnRemarks);
                                            serviceItem.setServiceType(jsonObject.getString("SERVICETYPE"));
                                            serviceItem.setOperatorName(jsonObject.getString("SERVICENAME"));
                                            serviceItem.setServiceCode(jsonObject.getString("SERVICEID"));
                                            serviceItem.setOperatorCode(operatorCode);
                                            serviceList.add(serviceItem);

                                        }
                                    } else {
                                        // STMSG of any other type is read as a string and stored
                                        // as the status message. No beans are added for it.
                                        ResponseStatus.setStatusMessage(responseObject.getString("STMSG"));
                                    }
                                    BasePage.dismissWaitDialog();
                                    // The listener receives the static list itself, even when it
                                    // is empty. The outcome can be read from ResponseStatus.
                                    listener.onResult(serviceList);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.dismissWaitDialog();
                                    // The alert carries this task's code 741, the same one used in
                                    // its log lines.
                                    BasePage.showAlert(context, "741  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                } catch (Exception e) {
                                    Crashlytics.logException(e);
                                    e.printStackTrace();
                                    BasePage.dismissWaitDialog();
                                    BasePage.showAlert(context, "741  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                }

                            } else {
                                BasePage.dismissWaitDialog();
                                BasePage.showAlert(context, "741  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("741", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissWaitDialog();
                    // Network and HTTP failures build their alert text with code 741, and the
                    // listener is not called.
                    String msg = basePage.buildErrorMessage(context, "741", error);
                    BasePage.showAlert(context, msg, R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // soapBody is set in sendRequest before the request is queued.
                    return soapBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // Allows one retry, and the multiplier of 1.0 makes Volley double the timeout for it.
            request.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT,
                    1, 1.0f));

            AppController.getInstance().addToRequestQueue(request, "TrnStatus_Req");


        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);

        }
    }


    /**
     * strCode becomes the SOAP operation name. basePage must exist before the request is queued,
     * because the error listener uses it. Unlike BalanceTask, this always shows the wait dialog.
     */
    public void execute(String strCode) {
        requestType = strCode;
        basePage = new BasePage();
        serviceList = new ArrayList<>();
        serviceList.clear();
        BasePage.showWaitDialog(context);
        sendRequest();
    }
}
