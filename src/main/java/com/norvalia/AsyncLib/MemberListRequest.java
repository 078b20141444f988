/*
 * Downloads the member list from the SOAP service, saves it to the local child-user table and
 * passes it to a MemberListCallback. The constructor stores eight JSON field keys in static
 * fields. execute then sets the request type, opens a LocalDbHelper, creates the item list and
 * calls loadMemberList, which posts the envelope on the shared Volley queue. On a reply with
 * status "0", the listener maps each STMSG entry to a MemberBean, clears the table, inserts the
 * parsed rows and calls the callback. Failures close the wait dialog and show an alert prefixed
 * with 221; the success path leaves the dialog alone, and execute does not open one.
 */
package com.norvalia.AsyncLib;

import com.norvalia.R;

import android.content.Context;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.MemberBean;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.HelperLib.LocalDbHelper;
import com.norvalia.InterfaceLib.MemberListCallback;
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

public class MemberListRequest {
    MemberListCallback listener;
    private Context context;
    /**
     * Set by execute and passed only to the envelope builder, since buildMemberListRequest takes
     * no arguments.
     */
    public static String requestType;
    /**
     * Names of the JSON fields read from each STMSG entry. They are not stored in key order: sixth
     * goes to member id, seventh to member code, first to firm name, second to member name, third
     * to mobile number, fourth to commission, fifth to balance and eighth to setDmrBalance.
     */
    public static String firstKey;
    public static String secondKey;
    public static String thirdKey;
    public static String fourthKey;
    public static String fifthKey;
    public static String sixthKey;
    public static String firstValue;
    public static String seventhKey;
    public static String eighthKey;
    public static String seventhValue;
    public static String eighthValue;
    public static String sixthValue;
    /**
     * An instance field that stays null until execute creates it; the response listener fills it
     * and hands the same list to the database and to the callback.
     */
    public  ArrayList<MemberBean> items = null;
    public MemberBean currentItem;
    public static String requestBody;
    public static String responseText = "";
    public static String soapRequest;
    public static String secondValue;
    public static String thirdValue;
    public static String fourthValue;
    public static String fifthValue;
    /**
     * Created in execute from the context; all writes to the child-user table in this class go
     * through it.
     */
    LocalDbHelper helper;
    Object messageContent;
    BasePage page;
    JSONObject responseRoot;
    JSONObject responseObject;

    /**
     * Only stores arguments; nothing is read from the database or sent until execute.
     */
    public MemberListRequest(Context context, MemberListCallback listener, String firstKey, String secondKey, String thirdKey
            , String fourthKey, String fifthKey, String sixthKey, String seventhKey, String eighthKey)
    {
        this.context = context;
        MemberListRequest.firstKey = firstKey;
        MemberListRequest.secondKey = secondKey;
        MemberListRequest.thirdKey = thirdKey;
        MemberListRequest.fourthKey = fourthKey;
        MemberListRequest.fifthKey = fifthKey;
        MemberListRequest.sixthKey = sixthKey;
        MemberListRequest.seventhKey = seventhKey;
        MemberListRequest.eighthKey = eighthKey;
        this.listener = listener;
    }
    /**
     * Requests the member list from the service; the stored child users are replaced only on success.
     */
    protected void loadMemberList()
    {

        // The member list request has no arguments, so repeated calls differ only in the operation
        // name passed to the envelope.
        soapRequest = MrRequestBuilder.buildMemberListRequest();
        requestBody = BasePage.buildSoapEnvelope(soapRequest, requestType);

        try {
            String uri = ServiceConfig.getBaseUrl() + "service.asmx";
            Request<String> strReq = new StringRequest(Request.Method.POST,
                    uri, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response) {
                    // Drops any other request queued under the same tag, so only this reply fills
                    // the table.
                    AppController.getInstance().getRequestQueue().cancelAll("MList_Req");
                    responseText = response;
                    // An empty or null response does nothing, and the stored table is left as it
                    // is.
                    if (response != null && !response.isEmpty()) {

                        try {
                            String statusCode = "";
                            // Keeps the text from the first '{' to the last '}' inclusive, so
                            // "<r>{"MRRESP":{...}}</r>" becomes {"MRRESP":{...}}. With no '{',
                            // substring throws and the catch shows the alert.
                            String responseString = responseText.substring(responseText.indexOf("{"), responseText.lastIndexOf("}") + 1);
                            responseObject = new JSONObject(responseString);
                            responseRoot = responseObject.getJSONObject("MRRESP");

                            statusCode = responseRoot.getString("STCODE");
                            // Stored before the status check, so callers can read it whichever
                            // branch runs.
                            ResponseStatus.setStatusCode(statusCode);
                            messageContent = responseRoot.get("STMSG");

                            // Rows are parsed only for status "0"; any other code stores STMSG as
                            // the message and leaves items empty.
                            if(statusCode.equals("0")) {

                                if (messageContent instanceof JSONArray) {

                                    JSONArray jsonArray = responseRoot.getJSONArray("STMSG");
                                    // A missing key makes getString throw part way through. The
                                    // catch then skips the clear, the insert and the callback, so
                                    // the stored table keeps its previous rows.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        firstValue = jsonObject.getString(firstKey);
                                        secondValue = jsonObject.getString(secondKey);
                                        thirdValue = jsonObject.getString(thirdKey);
                                        fourthValue = jsonObject.getString(fourthKey);
                                        fifthValue = jsonObject.getString(fifthKey);
                                        sixthValue = jsonObject.getString(sixthKey);
                                        seventhValue = jsonObject.getString(seventhKey);
                                        eighthValue = jsonObject.getString(eighthKey);

                                        currentItem = new MemberBean();
                                        currentItem.setMemberId(sixthValue);
                                        currentItem.setMemberCode(seventhValue);
                                        currentItem.setFirmName(firstValue);
                                        currentItem.setMemberName(secondValue);
                                        currentItem.setMobileNo(thirdValue);
                                        currentItem.setCommission(fourthValue);
                                        currentItem.setBalance(fifthValue);
                                        currentItem.setDmrBalance(eighthValue);
                                        items.add(currentItem);
                                    }
                                } else if (messageContent instanceof JSONObject) {

                                        JSONObject childObject = responseRoot.getJSONObject("STMSG");
                                        firstValue = childObject.getString(firstKey);
                                        secondValue = childObject.getString(secondKey);
                                        thirdValue = childObject.getString(thirdKey);
                                        fourthValue = childObject.getString(fourthKey);
                                        fifthValue = childObject.getString(fifthKey);
                                        sixthValue = childObject.getString(sixthKey);
                                        seventhValue = childObject.getString(seventhKey);
                                        eighthValue = childObject.getString(eighthKey);

                                        currentItem = new MemberBean();
                                        currentItem.setMemberId(sixthValue);
                                        currentItem.setMemberCode(seventhValue);
                                        currentItem.setFirmName(firstValue);
                                        currentItem.setMemberName(secondValue);
                                        currentItem.setMobileNo(thirdValue);
                                        currentItem.setCommission(fourthValue);
                                        currentItem.setBalance(fifthValue);
                                        currentItem.setDmrBalance(eighthValue);
                                        items.add(currentItem);
                                }

                            } else
                                ResponseStatus.setStatusMessage(responseRoot.getString("STMSG"));

                            // The stored members are cleared only on success; a non-zero status
                            // keeps them and the callback gets an empty list.
                            if (statusCode.equals("0"))
                                helper.clearTable(LocalDbHelper.childUserTable);
                            // Runs after the clear, so the newly parsed rows are not removed by
                            // it.
                            helper.insertMembers(LocalDbHelper.childUserTable, items);
                            // Called for both status outcomes, with an empty list when the status
                            // was not "0"; the wait dialog is not closed here.
                            listener.onResult(items);
                        } catch(Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(context, "221  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }

                }
            }, new Response.ErrorListener()
            {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Timeouts after the retry, connection failures and HTTP errors end here; the
                    // table and the callback are untouched.
                    VolleyLog.d("221", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissWaitDialog();
                    BasePage.showAlert(context, page.buildErrorMessage(context, "221", error), R.drawable.error);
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

            AppController.getInstance().addToRequestQueue(strReq, "MList_Req");

        }
        catch(Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }
    /**
     * Creates the helper, page and list before loadMemberList, because the listeners use all
     * three; calling loadMemberList without execute would leave them null.
     */
    public void execute(String mesgType) {

            requestType = mesgType;
            helper = new LocalDbHelper(context);
            page = new BasePage();
            items = new ArrayList<>();
            currentItem = new MemberBean();
            loadMemberList();

    }
}
