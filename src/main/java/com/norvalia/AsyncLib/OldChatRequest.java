/*
 * Fetches earlier chat messages from the SOAP service, writes each to the local chat table and
 * passes them to a MessageCallback. execute resets the shared list, creates the helpers and calls
 * sendChatRequest. sendChatRequest wraps the request key and parameter in a SOAP envelope and
 * queues a Volley POST under the "oldChat_Req" tag. The response listener cuts the JSON out of the
 * body, reads MRRESP and fills chatList. Most fields are static, so every instance shares the
 * keys, the body and the result list.
 */
package com.norvalia.AsyncLib;

import com.norvalia.R;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ChatRecord;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.HelperLib.LocalDbHelper;
import com.norvalia.model.UserType;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldChatRequest {

    /**
     * Static, so a request sends whatever value the most recent execute call stored, whichever
     * instance made that call.
     */
    public static String requestParam;
    private Context context;
    com.norvalia.InterfaceLib.MessageCallback listener;
    public static String id,  chatDate;
    public static String message;

    public static String statusCode;

    public static String key,  soapBody;
    /**
     * Field names used to read each STMSG entry; the constructor sets them, and because they are
     * static a newer instance changes them for any request still pending.
     */
    public static String idKey,  messageKey,  dateKey;

    /**
     * Recreated by each execute and handed to the listener; entries are appended, so a response
     * with three messages yields a list of three.
     */
    public static ArrayList<ChatRecord> chatList;
    ChatRecord chatItem;

    BasePage basePage;
    LocalDbHelper dbHelper;
    Object stmsgValue;
    JSONObject rootObject,  mrResp;

    public static String lastResponse = "";

    public OldChatRequest(Context context, com.norvalia.InterfaceLib.MessageCallback listener, String idKey, String messageKey, String dateKey) {
        this.context = context;
        this.listener = listener;

        OldChatRequest.idKey = idKey;
        OldChatRequest.messageKey = messageKey;
        OldChatRequest.dateKey = dateKey;
    }

    /**
     * Queues the request and returns at once; results arrive later on Volley's response listener,
     * so dbHelper and chatList must already exist, which execute ensures.
     */
    protected void sendChatRequest() {

        key = com.norvalia.MrRequestBuilder.buildWalletAmountRequest();

        soapBody = BasePage.buildSoapEnvelope(key, requestParam);
        try {
            String SERVICE_URL = com.norvalia.BeansLib.ServiceConfig.getBaseUrl() + "service.asmx";

            Request<String> strReq = new com.android.volley.toolbox.StringRequest(Request.Method.POST, SERVICE_URL, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("431", response);
                    // Cancels any other request still queued under the same tag, so an earlier
                    // duplicate does not deliver a second result.
                    AppController.getInstance().getRequestQueue().cancelAll("oldChat_Req");

                    lastResponse = response;

                    // A null or empty body skips everything below, so the listener is not called
                    // and no alert is shown.
                    if (response != null && !response.isEmpty()) {
                        try {
                            // Keeps only the text from the first '{' to the last '}', so
                            // <r>{"MRRESP":{}}</r> yields {"MRRESP":{}}; a body without braces
                            // makes substring throw, and the generic catch shows the "431" alert.
                            rootObject = new JSONObject(lastResponse.substring(lastResponse.indexOf("{"),
                                    lastResponse.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + rootObject);

                            mrResp = rootObject.getJSONObject("MRRESP");
                            statusCode = mrResp.getString("STCODE");
                            ResponseStatus.setStatusCode(statusCode);

                            stmsgValue = mrResp.get("STMSG");
                            // STMSG is an array for several messages, an object for one, and
                            // otherwise a plain value; the array branch adds entries whatever the
                            // status code is.
                            if (stmsgValue instanceof JSONArray) {
                                JSONArray jsonarray = mrResp.getJSONArray("STMSG");
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                                    id = jsonobject.getString(idKey);
                                    message = jsonobject.getString(messageKey);
                                    chatDate = jsonobject.getString(dateKey);
                                    // In both branches each message is stored with the SELF user
                                    // type and the saved mobile number before it is added to the
                                    // list.
                                    dbHelper.insertChat(LocalDbHelper.oldChatTable, ResponseStatus.getMobileNo(), UserType.SELF.toString(), message, chatDate);

                                    chatItem = new ChatRecord();
                                    chatItem.setMessage(message);
                                    chatItem.setMessageDate(chatDate);
                                    chatList.add(chatItem);
                                }
                            }

                            else if (stmsgValue instanceof JSONObject) {
                                // A single object is used only when the status code is "0";
                                // otherwise nothing is added and the listener gets an empty list.
                                if (statusCode.equals("0")) {
                                    JSONObject jsonobject = mrResp.getJSONObject("STMSG");
                                    id = jsonobject.getString(idKey);
                                    message = jsonobject.getString(messageKey);
                                    chatDate = jsonobject.getString(dateKey);
                                    dbHelper.insertChat(LocalDbHelper.oldChatTable, ResponseStatus.getMobileNo(), UserType.SELF.toString(), message, chatDate);

                                    chatItem = new ChatRecord();
                                    chatItem.setMessage(message);
                                    chatItem.setMessageDate(chatDate);
                                    chatList.add(chatItem);
                                }
                            }

                            else
                            {
                                // STMSG is treated as the status text here, and the listener below
                                // still receives the empty list.
                                ResponseStatus.setStatusMessage(mrResp.getString("STMSG"));
                            }
                            // Reached in all three branches, so the callback fires once for each
                            // parsed response, even when it has no messages.
                            listener.onMessages(chatList);
                        } catch (JSONException e) {

                            e.printStackTrace();
                            com.crashlytics.android.Crashlytics.logException(e);
                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(context, "431  "+context.getResources().getString((com.norvalia.R.string.error_occured)), com.norvalia.R.drawable.error);

                        } catch (Exception e) {
                            com.crashlytics.android.Crashlytics.logException(e);
                            e.printStackTrace();
                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(context,"431  "+  context.getResources().getString((com.norvalia.R.string.error_occured)), com.norvalia.R.drawable.error);

                        }

                    }
                }
            }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    com.android.volley.VolleyLog.d("431", "Error: " + error.getMessage());
                    com.crashlytics.android.Crashlytics.logException(error);
                    BasePage.dismissWaitDialog();
                    // Relies on basePage, which execute creates before the request is queued.
                    String message1 = basePage.buildErrorMessage(context,"431",error);
                    BasePage.showAlert(context, message1, com.norvalia.R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Reads the static soapBody only when Volley asks for the body, so it sends
                    // the envelope stored by the latest sendChatRequest; getBytes uses the
                    // platform default charset.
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
            AppController.getInstance().addToRequestQueue(strReq, "oldChat_Req");

        } catch (Exception e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.logException(e);
        }

    }

    /**
     * Sets the shared parameter and creates the helpers before sending, because the response
     * listener uses dbHelper and chatList and the error listener uses basePage.
     */
    public void execute(String requestParam) {

        OldChatRequest.requestParam = requestParam;

        this.basePage = new BasePage();
        this.dbHelper = new LocalDbHelper(this.context);

        chatList = new ArrayList<>();
        sendChatRequest();
    }

}
