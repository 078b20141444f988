/*
 * Sends one SOAP request to the service.asmx endpoint through the shared Volley queue, pulls the
 * JSON out of the reply, stores the returned message as a chat row and reports the status code to
 * a NewsCallback. execute must run first, because it stores the request type and creates the
 * BasePage and LocalDbHelper that the listeners use. Most fields are static, so the type, body,
 * status and message of the latest call are shared by all instances and overwrite one another.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.MrRequestBuilder;
import com.norvalia.R;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.HelperLib.LocalDbHelper;
import com.norvalia.InterfaceLib.NewsCallback;
import com.norvalia.model.UserType;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

public class ChatRequest {

    BasePage basePage;
    public static String status = "";
    public static String requestType;
    public static String response = "";
    public static String requestParam;
    public static String requestBody;
    public static String mobileNumber;
    public static String messageText;

    private Context context;
    NewsCallback callback;
    LocalDbHelper mDatabaseHelper;

    /**
     * Assigns the static mobileNumber field, so building another ChatRequest changes the number
     * for every instance.
     */
    public ChatRequest(Context context, NewsCallback callback, String mobileNumber) {
        this.context = context;
        this.callback = callback;
        this.mobileNumber = mobileNumber;
    }

    /**
     * Builds the body from requestType and queues a POST. The result arrives later through the
     * listeners given to StringRequest, not as a return value.
     */
    protected void sendChatRequest() {
        // Only "WhatsAppRequest" builds a new parameter. For any other type, requestParam keeps
        // whatever value the static field already holds.
        switch (requestType){
            case "WhatsAppRequest":
                requestParam = MrRequestBuilder.buildWalletMessageRequest(mobileNumber);
                break;
        }

        requestBody = BasePage.buildSoapEnvelope(requestParam, requestType);
        // A final local copy lets the anonymous getBody send the body fixed at this point, even if
        // the static requestBody changes before Volley sends the request.
        final String body = requestBody;
        try {

            String URL = ServiceConfig.getBaseUrl() + "service.asmx";
            StringRequest chatRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Log.d("621", response);
                    ChatRequest.this.response = response;

                    // A null or empty body skips parsing, so neither the callback nor any dialog
                    // call runs.
                    if ((response != null) && !(response.isEmpty())) {
                        try {
                            // The JSON sits inside the SOAP XML, so the text from the first "{" to
                            // the last "}" is cut out. For <r>{"MRRESP":{...}}</r> that is the
                            // whole outer object. With no "{" indexOf gives -1, substring throws,
                            // and the catch below turns that into the 621 alert.
                            String xmlResponse = ChatRequest.this.response.substring(ChatRequest.this.response.indexOf("{"),
                                    ChatRequest.this.response.lastIndexOf("}") + 1);
                            JSONObject jsonObject = new JSONObject(xmlResponse);
                            Log.d("jsonObject asynctask2", "" + jsonObject);
                            JSONObject root = jsonObject.getJSONObject("MRRESP");
                            status = root.getString("STCODE");
                            messageText = root.getString("STMSG");
                            // The regex matches a literal backslash followed by n, and the
                            // replacement yields a real newline, so the server text Hi\nthere
                            // becomes two lines.
                            messageText = messageText.replaceAll("\\\\n", "\\\n");
                            ResponseStatus.setStatusMessage(messageText);
                            ResponseStatus.setStatusCode(status);
                            // The row is saved under the mobile number held by ResponseStatus,
                            // marked as SELF, with the current time, before the callback runs.
                            mDatabaseHelper.insertChat(LocalDbHelper.oldChatTable, ResponseStatus.getMobileNo(), UserType.SELF.toString(), ResponseStatus.getStatusMessage(), BasePage.getCurrentDateTime());
                            BasePage.dismissWaitDialog();
                            callback.onResult(status);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(context, "621" + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP failures arrive here instead of onResponse. The alert text
                    // comes from the basePage created in execute.
                    VolleyLog.d("621", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissWaitDialog();
                    BasePage.showAlert(context, basePage.buildErrorMessage(context,"621",error), R.drawable.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return body.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // Declares the SOAP 1.2 media type for the POST body.
                    return "application/soap+xml";
                }

            };
            // One retry with backoff multiplier 1.0, so a timed-out request is tried at most
            // twice, each time with the same AppConstants.requestTimeout.
            chatRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeout, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(chatRequest, "Chat_Req");

        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    /**
     * Must come before sendChatRequest, because the listeners use the basePage and mDatabaseHelper
     * created here.
     */
    public void execute(String param) {
        requestType = param;
        basePage = new BasePage();
        mDatabaseHelper = new LocalDbHelper(context);
        sendChatRequest();

    }
}
