/*
 * Downloads the list of groups from the service.asmx SOAP endpoint, caches it in the local group
 * table and returns it to a GroupPatternCallback as GroupPatternBean objects. execute creates the
 * database helper and an empty list, then loadGroups builds the SOAP body and sendGroupListRequest
 * queues the POST. The response listener parses the JSON inside the SOAP reply and, only when
 * STCODE is "0", replaces the cached table with the new items. The constructor's two key names
 * select which JSON fields fill each bean.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.MrRequestBuilder;
import com.norvalia.R;
import com.norvalia.BeansLib.GroupPatternBean;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.HelperLib.LocalDbHelper;
import com.norvalia.InterfaceLib.GroupPatternCallback;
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

public class GroupListRequest {
    JSONObject rootObject,root;
    Object message;
    BasePage basePage;
    public static String soapRequest;
    public static String response = "";
    public static String requestType;
    /**
     * Static: the key names from the constructor and the last parsed values are shared by every
     * instance.
     */
    public static String groupValue, nameValue,groupKeyName,itemKey;
    ArrayList<GroupPatternBean> itemList = null;
    GroupPatternBean mItem;
    public static String requestBody;
    private Context context;
    GroupPatternCallback callback;
    LocalDbHelper mDatabaseHelper;
    /**
     * kname names the field stored as the group id, and kgroup names the field stored as the group
     * name.
     */
    public GroupListRequest(Context context, GroupPatternCallback callback, final String kname, final String kgroup) {
        this.context = context;
        this.callback = callback;
        groupKeyName = kname;
        itemKey = kgroup;
    }

    /**
     * Although declared to throw, the body sits in one try that catches every exception and logs
     * it to Crashlytics.
     */
    private void sendGroupListRequest() throws Exception {
        try {
            String URL = ServiceConfig.getBaseUrl() + "service.asmx";
            StringRequest groupListRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    // cancelAll with this tag drops any other pending request queued under the
                    // same tag once this reply has arrived.
                    AppController.getInstance().getRequestQueue().cancelAll("GroupList_Req");
                    GroupListRequest.this.response = response;

                    if ((response != null) && !(response.isEmpty())) {
                        try {
                            // Takes the text from the first "{" to the last "}" as the JSON
                            // payload. With no brace, substring throws and the generic catch shows
                            // the 201 alert.
                            String xmlResponse = GroupListRequest.this.response.substring(GroupListRequest.this.response.indexOf("{"),
                                    GroupListRequest.this.response.lastIndexOf("}") + 1);
                            rootObject = new JSONObject(xmlResponse);
                            Log.d("jsonObject  group2", "" + rootObject);
                            root = rootObject.getJSONObject("MRRESP");
                            String st1 = root.getString("STCODE");
                            ResponseStatus.setStatusCode(st1);
                            message = root.get("STMSG");

                            // A non-zero STCODE skips parsing and the cache update, so the
                            // callback receives the empty list made by execute.
                            if (st1.equals("0")) {

                                // The table is emptied before the insert so the cache holds only
                                // this reply's groups. If parsing below throws, the table stays
                                // empty.
                                mDatabaseHelper.clearTable(LocalDbHelper.groupListTable);
                                if (message instanceof JSONArray){
                                    JSONArray MainArr = root.getJSONArray("STMSG");
                                    for (int i = 0; i < MainArr.length(); i++) {
                                        JSONObject childJSONObject = MainArr.getJSONObject(i);
                                        // The value under itemKey becomes the group name and the
                                        // value under groupKeyName the group id. A missing key
                                        // throws JSONException and leads to the 201 alert.
                                        groupValue = childJSONObject.getString(itemKey); //key in JSON file.
                                        nameValue = childJSONObject.getString(groupKeyName); //key in JSON file.
                                        mItem = new GroupPatternBean();
                                        mItem.setGroupId(nameValue);
                                        mItem.setGroupName(groupValue);
                                        itemList.add(mItem);
                                    }

                                } else if(message instanceof JSONObject) {
                                        JSONObject childJSONObject = root.getJSONObject("STMSG");
                                        groupValue = childJSONObject.getString(itemKey);
                                        nameValue = childJSONObject.getString(groupKeyName);
                                        mItem = new GroupPatternBean();
                                        mItem.setGroupId(nameValue);
                                        mItem.setGroupName(groupValue);
                                        itemList.add(mItem);
                               }
                                // Saves the whole list under the mobile number held by
                                // ResponseStatus. If STMSG is neither array nor object, an empty
                                // list is stored.
                                mDatabaseHelper.insertGroupMembers(LocalDbHelper.groupListTable, ResponseStatus.getMobileNo(),itemList);

                            }
                            // Runs for any STCODE once parsing succeeds. This path makes no
                            // wait-dialog call.
                            callback.onResult(itemList);

                        }  catch (JSONException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(context, "201" + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        } catch (Exception e12) {
                            e12.printStackTrace();
                            Crashlytics.logException(e12);
                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(context, "201" + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP failures land here, and the alert text is built by the
                    // basePage created in execute.
                    VolleyLog.d("201", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissWaitDialog();
                    BasePage.showAlert(context, basePage.buildErrorMessage(context,"201",error), R.drawable.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Sends the static requestBody as it stands when Volley sends the request.
                    return requestBody.getBytes();
                }
                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

            };



            // One retry with backoff multiplier 1.0, so at most two attempts with the same
            // timeout.
            groupListRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeout, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(groupListRequest, "GroupList_Req");
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }

    }

    /**
     * The body must be built before sending, because getBody reads the static requestBody.
     */
    protected void loadGroups() {
        soapRequest = MrRequestBuilder.buildGroupListRequest();
        requestBody = BasePage.buildSoapEnvelope(soapRequest, requestType);
        try {
                sendGroupListRequest();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * requestType must be set before loadGroups puts it in the envelope. The helper and list must
     * exist before a reply can reach the listener.
     */
    public void execute(String param) {
        requestType = param;
        basePage = new BasePage();
        mDatabaseHelper = new LocalDbHelper( context);
        itemList = new ArrayList<GroupPatternBean>();
        itemList.clear();
        loadGroups();

    }
}
