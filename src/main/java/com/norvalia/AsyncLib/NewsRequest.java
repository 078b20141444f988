/*
 * Fetches news items from the SOAP service and gives them to a NewsCallback as one string, with
 * ".." after each item. execute sets the request type, creates the text builder and the static
 * list, and calls loadNews, which posts the envelope on the shared Volley queue. The response
 * listener extracts the JSON reply, appends each NEWS value to both the builder and the list, and
 * calls the callback with the joined text. Failures close the wait dialog and show an alert
 * prefixed with 321.
 */
package com.norvalia.AsyncLib;

import com.norvalia.R;

import android.content.Context;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.InterfaceLib.NewsCallback;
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

public class NewsRequest {
    NewsCallback listener;
    Context context;
    /**
     * These static fields are shared by every instance, so overlapping calls overwrite each
     * other's request type, body and parsed values.
     */
    static String requestType;
    static String requestBody;
    static String responseText = "";
    static String soapRequest;
    static String statusCode;
    static String newsId;
    static String newsText;
    /**
     * The callback receives only the joined text; the separate items stay in this public static
     * list, which is replaced on each execute.
     */
    public static ArrayList<String> newsList;
    /**
     * Created in execute, so each call starts from empty text.
     */
    StringBuilder newsBuilder;
    BasePage page;
    Object messageContent;

    public NewsRequest(Context context, NewsCallback listener) {
        this.context = context;
        this.listener = listener;

    }
    /**
     * Requests the news items and joins them into one text.
     */
    protected void loadNews() {

        soapRequest = MrRequestBuilder.buildNewsListRequest();
        // The operation name comes from execute; the news request itself takes no arguments.
        requestBody = BasePage.buildSoapEnvelope(soapRequest, requestType);

        try {
            String uri = ServiceConfig.getBaseUrl() + "service.asmx";
            Request<String> strReq = new StringRequest(Request.Method.POST,
                    uri, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    // Drops any other request queued under the same tag, so only one reply reaches
                    // the callback.
                    AppController.getInstance().getRequestQueue().cancelAll("News_Req");
                    responseText = response;
                    // An empty or null reply does nothing: no callback and no alert.
                    if (response != null && !response.isEmpty()) {

                        try {
                            // Keeps the text from the first '{' to the last '}' inclusive. With no
                            // '{', substring throws and the catch shows the alert.
                            String responseString = responseText.substring(responseText.indexOf("{"), responseText.lastIndexOf("}") + 1);
                            JSONObject jsonObject = new JSONObject(responseString);
                            JSONObject responseRoot = jsonObject.getJSONObject("MRRESP");

                            statusCode = responseRoot.getString("STCODE");
                            ResponseStatus.setStatusCode(statusCode);
                            messageContent = responseRoot.get("STMSG");

                            // An array is used whatever STCODE says.
                            if(messageContent instanceof JSONArray) {

                                JSONArray jsonArray = responseRoot.getJSONArray("STMSG");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject childObject = jsonArray.getJSONObject(i);

                                    // Both NEWSID and NEWS must exist in every entry; a missing
                                    // one throws, and the callback is not called.
                                    newsId = childObject.getString("NEWSID");
                                    newsText = childObject.getString("NEWS");
                                    newsBuilder.append(newsText);
                                    // Two items "A" and "B" produce "A..B..", with the separator
                                    // after the last item too.
                                    newsBuilder.append("..");
                                    newsList.add(newsText);
                                }
                            } else if (messageContent instanceof JSONObject) {

                                // A single item arrives as an object and is used only for status
                                // "0".
                                if(statusCode.equals("0")) {

                                    JSONObject childObject = responseRoot.getJSONObject("STMSG");

                                    newsId = childObject.getString("NEWSID");
                                    newsText = childObject.getString("NEWS");
                                    newsBuilder.append(newsText);
                                    newsBuilder.append("..");
                                    newsList.add(newsText);
                                }
                                else
                                    ResponseStatus.setStatusMessage(responseRoot.getString("STMSG"));
                            }

                            // Gets an empty string when nothing was parsed, for example for a
                            // non-zero status or an STMSG that is neither array nor object; in the
                            // second case no status message is stored either.
                            listener.onResult(newsBuilder.toString());

                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(context, "321  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Timeouts after the retry, connection failures and HTTP errors end here, and
                    // the callback is not called.
                    VolleyLog.d("321", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissWaitDialog();
                    BasePage.showAlert(context, page.buildErrorMessage(context, "321", error), R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Read when Volley sends the request, from the static field, encoded with the
                    // platform default charset.
                    return requestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // One retry with backoff multiplier 1.0, so Volley doubles the timeout for the retry:
            // 30000 ms becomes 60000 ms.
            strReq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeout, 1, 1.0f));

            AppController.getInstance().addToRequestQueue(strReq, "News_Req");

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }
    /**
     * Sets requestType and page and creates the builder and the list before loadNews, because the
     * listeners use all of them.
     */
    public void execute(String mesgType) {

        requestType = mesgType;
        page = new BasePage();
        newsBuilder = new StringBuilder();
        newsList = new ArrayList<String>();
        loadNews();
    }
}
