/*
 * Fetches the scheme list from the SOAP service and returns it as GroupPatternBean items through a
 * GroupPatternCallback. loadSchemes stores the static request parameter, creates the item list and
 * calls sendRequest. sendRequest wraps MrRequestBuilder.buildSmsListRequest in an envelope and
 * queues a Volley POST tagged Scheme_Req. On STCODE 0, each STMSG row supplies a scheme id and a
 * name, read under the two constructor keys. Parse, empty-reply and network failures close the
 * wait dialog and show an alert coded 731.
 */
package com.norvalia.AsyncLib;

import com.norvalia.R;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.GroupPatternBean;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.InterfaceLib.GroupPatternCallback;
import com.norvalia.MrRequestBuilder;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchemeLoader {

    private Context context;
    GroupPatternCallback callback;
    BasePage basePage;
    /**
     * Static fields are shared by every SchemeLoader and overwritten by each constructor, request
     * or reply.
     */
    public static String response;
    public static String firstKey;
    public static String secondKey;
    public static String firstValue;
    public static String secondValue;
    public static String rawRequest;
    public static String requestParam;
    public static String requestBody;
    JSONObject mrResponse;
    Object stMsg;
    /**
     * Instance copies of the keys; parsing reads these, so constructing another loader does not
     * change which fields this one reads.
     */
    private String ownFirstKey;
    private String ownSecondKey;

    /**
     * Created in loadSchemes; the response listener adds to whatever list this field holds when
     * the reply arrives.
     */
    ArrayList<GroupPatternBean> items ;
    GroupPatternBean currentItem ;

    public SchemeLoader(Context context, GroupPatternCallback callback, String key1, String key2) {
        this.context = context;
        this.callback = callback;

        // The static keys are shared by every SchemeLoader; parsing uses this instance's own
        // copy.
        firstKey = key1;
        secondKey = key2;
        ownFirstKey = key1;
        ownSecondKey = key2;
    }

    /**
     * Relies on loadSchemes having set requestParam, items and basePage.
     */
    protected void sendRequest() {
        rawRequest = MrRequestBuilder.buildSmsListRequest();
        requestBody = BasePage.buildSoapEnvelope(rawRequest, requestParam);
        // Final local copy of the static body. getBody, retries included, therefore sends this
        // request's envelope even if another sendRequest reassigns requestBody.
        final String body = requestBody;

        try {
            String url = ServiceConfig.getBaseUrl() + "service.asmx";

            final StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d("731", response);
                    // Once one reply arrives, any other pending request tagged Scheme_Req is
                    // cancelled.
                    AppController.getInstance().getRequestQueue().cancelAll("Scheme_Req");

                    SchemeLoader.response = response;

                    // An empty or null body closes the wait dialog and shows an error.
                    if (response != null && !response.isEmpty()) {

                        try {
                            // the JSON payload is embedded in the SOAP response
                            JSONObject jsonObject = new JSONObject(SchemeLoader.response.substring(SchemeLoader.response.indexOf("{"), SchemeLoader.response.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);
                            mrResponse = jsonObject.getJSONObject("MRRESP");
                            String stCode = mrResponse.getString("STCODE");
                            ResponseStatus.setStatusCode(stCode);
                            stMsg = mrResponse.get("STMSG");
                            // Rows are parsed only for code 0. For any other code nothing is added
                            // and no status message is stored, so the callback receives an empty
                            // list.
                            if (stCode.equals("0")) {

                                if (stMsg instanceof JSONArray) {

                                    JSONArray jsonArray = mrResponse.getJSONArray("STMSG");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        jsonObject = jsonArray.getJSONObject(i);
                                        firstValue = jsonObject.getString(ownFirstKey);
                                        // The value under the first key becomes the scheme id and
                                        // the value under the second becomes the scheme name; a
                                        // missing key throws and skips the callback.
                                        secondValue = jsonObject.getString(ownSecondKey);

                                        currentItem = new GroupPatternBean();

                                        currentItem.setSchemeId(firstValue);
                                        currentItem.setSchemeName(secondValue);

                                        items.add(currentItem);
                                    }
                                } else if (stMsg instanceof JSONObject) {
                                    // A single-object STMSG adds exactly one item.
                                    jsonObject = mrResponse.getJSONObject("STMSG");

                                    firstValue = jsonObject.getString(ownFirstKey);
                                    secondValue = jsonObject.getString(ownSecondKey);

                                    currentItem = new GroupPatternBean();

                                    currentItem.setSchemeId(firstValue);
                                    currentItem.setSchemeName(secondValue);

                                    items.add(currentItem);
                                }
                            }

                            // Unlike the failure paths, this path does not close the wait dialog
                            // before calling back.
                            callback.onResult(items);

                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(context, "731  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                        catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(context, "731  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }

                    } else {
                        BasePage.dismissWaitDialog();
                        BasePage.showAlert(context, "731  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    com.android.volley.VolleyLog.d("731", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissWaitDialog();

                    // basePage comes from loadSchemes and builds the alert text from code 731 and
                    // the Volley error.
                    String errmsg = basePage.buildErrorMessage(context, "731", error);
                    BasePage.showAlert(context, errmsg, R.drawable.error);

                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // String.getBytes encodes with the platform default charset.
                    return body.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    AppConstants.requestTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            AppController.getInstance().addToRequestQueue(stringRequest, "Scheme_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    public void loadSchemes(String requestParam) {
        // The parameter shadows the static field, so this.requestParam is needed to reach it; the
        // value becomes visible to every SchemeLoader.
        this.requestParam = requestParam;
        basePage = new BasePage();
        // Each load gets a new list, so items from an earlier call are not carried over.
        items = new ArrayList<GroupPatternBean>();
        items.clear();
        sendRequest();
    }

}
