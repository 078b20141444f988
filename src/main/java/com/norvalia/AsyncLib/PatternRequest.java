package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.PatternBean;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.HelperLib.LocalDbHelper;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches code/name pattern pairs for a service type, caches them per user, and returns them to
 * the callback.
 */
public class PatternRequest {

    private Context context;
    com.norvalia.InterfaceLib.PatternListCallback listener;
    public static String requestParam;
    LocalDbHelper dbHelper;
    public static String nameValue,  codeValue;
    public static String requestKey;
    public static String codeKey,  nameKey;
    /**
     * Stays null until execute runs; a response handled before that would fail on add.
     */
    ArrayList<PatternBean> itemList = null;
    PatternBean item;
    int serviceType = 0;
    Object stmsgValue;
    JSONObject responseObject,  rootObject;
    public static String response = "";
    public static String soapBody;
    BasePage basePage;

    public PatternRequest(Context context, com.norvalia.InterfaceLib.PatternListCallback listener, String pCodeKey, String pNameKey) {
        this.context = context;
        this.listener = listener;
        codeKey = pCodeKey;
        nameKey = pNameKey;
    }

    private void sendPatternRequest() throws Exception {
        try {

            String SERVICE_URL = com.norvalia.BeansLib.ServiceConfig.getBaseUrl() + "service.asmx";

            Request<String> strReq = new com.android.volley.toolbox.l(Request.Method.POST, SERVICE_URL, new com.android.volley.j.b<String>() {
                @Override
                public void b(String response) {
                    Log.d("301", response);
                    // Cancels other requests tagged "Pattern_Req" once this response is received.
                    AppController.getInstance().getRequestQueue().c("Pattern_Req");

                    PatternRequest.response = response;

                    if (PatternRequest.response != null && !PatternRequest.response.isEmpty()) {
                        try {
                            // Parses only from the first '{' to the last '}' of the raw reply.
                            rootObject = new JSONObject(PatternRequest.response.substring(PatternRequest.response.indexOf("{"),
                                    PatternRequest.response.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + rootObject);

                            responseObject = rootObject.getJSONObject("MRRESP");
                            String statusCode = responseObject.getString("STCODE");
                            ResponseStatus.setStatusCode(statusCode);

                            stmsgValue = responseObject.get("STMSG");

                            // The table is cleared before parsing, so a parse failure partway
                            // leaves it empty or partly filled.
                            if (statusCode.equals("0")) {
                                dbHelper.clearTable(LocalDbHelper.patternListTable);
                                if (stmsgValue instanceof JSONArray) {
                                    JSONArray jsonarray = responseObject.getJSONArray("STMSG");
                                    for (int i = 0; i < jsonarray.length(); i++) {
                                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                                        nameValue = jsonobject.getString(nameKey);
                                        codeValue = jsonobject.getString(codeKey);
                                        item = new PatternBean();
                                        item.setCode(codeValue);
                                        item.setName(nameValue);
                                        itemList.add(item);
                                    }

                                }

                                else if (stmsgValue instanceof JSONObject) {
                                    JSONObject jsonobject = responseObject.getJSONObject("STMSG");
                                    nameValue = jsonobject.getString(nameKey);
                                    codeValue = jsonobject.getString(codeKey);
                                    item = new PatternBean();
                                    item.setCode(codeValue);
                                    item.setName(nameValue);
                                    itemList.add(item);
                                }
                                // Runs even when STMSG is a string or the array is empty, in which
                                // case the table stays cleared with no rows inserted.
                                dbHelper.insertPatterns(LocalDbHelper.patternListTable, ResponseStatus.getUserId(), itemList);
                            }

                            // Called for every parsed response, with an empty list when STCODE is
                            // not "0"; this handler never dismisses the wait dialog.
                            listener.onResult(itemList);
                        } catch (JSONException e) {

                            e.printStackTrace();
                            com.crashlytics.android.a_2.w(e);
                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(context, "301  "+context.getResources().getString((com.norvalia.StringRes.error_occured)), com.norvalia.MessageType.error);

                        } catch (Exception e) {
                            e.printStackTrace();
                            com.crashlytics.android.a_2.w(e);
                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(context, "301  "+context.getResources().getString((com.norvalia.StringRes.error_occured)), com.norvalia.MessageType.error);

                        }

                    }
                }
            }, new com.android.volley.j.a_2() {

                @Override
                public void a(VolleyError error) {
                    com.android.volley.m.b("301", "Error: " + error.getMessage());
                    com.crashlytics.android.a_2.w(error);
                    BasePage.dismissWaitDialog();
                    String message = basePage.buildErrorMessage(context,"301",error);
                    BasePage.showAlert(context, message, com.norvalia.MessageType.error);
                }
            }) {

                @Override
                public byte[] k() throws AuthFailureError {
                    return soapBody.getBytes();
                }

                @Override
                public String l() {
                    return "application/soap+xml";
                }

            };

            strReq.M(new com.android.volley.c(AppConstants.requestTimeout,
                    1, 1f));

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq, "Pattern_Req");

        } catch (Exception e) {
            e.printStackTrace();
            com.crashlytics.android.a_2.w(e);
        }

    }

    protected void startRequest() {

        // serviceType must be set by execute before this builds the request key.
        requestKey = com.norvalia.MrRequestBuilder.buildPlanListRequest(serviceType);

        soapBody = BasePage.buildSoapEnvelope(requestKey, requestParam);
        try {
            sendPatternRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * serviceType is stored before startRequest, because building the request key reads it.
     */
    public void execute(String requestParam, int serviceType) {
        PatternRequest.requestParam = requestParam;
        this.dbHelper = new LocalDbHelper(this.context);
        basePage = new BasePage();
        this.serviceType = serviceType;

        itemList = new ArrayList<>();
        itemList.clear();
        startRequest();
    }

}
