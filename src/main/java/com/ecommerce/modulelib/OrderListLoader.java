/*
 * Fetches the user's order history from the SOAP service and turns the reply into OrderItem
 * objects. start() records the method name, resets the shared orders list and calls loadOrders().
 * loadOrders() builds the SOAP body from the static user name and password, queues a Volley POST
 * under the tag "MList_Req", and parses the reply in Volley's main-thread callback. Credentials,
 * request text and results live in static fields, so every instance shares them and the latest
 * call overwrites them. The NewsCallback gets the status code once parsing succeeds; network and
 * parse failures instead dismiss the wait dialog and show an alert.
 */
package com.ecommerce.modulelib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.HelperLib.LocalDbHelper;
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
import com.ecommerce.modulelib.EcommBeans.OrderItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListLoader {
    /**
     * Parsing state kept between callbacks: rootJson is the object cut out of the reply,
     * mrResponse its "MRRESP" member, and stMessage that member's "STMSG" value, which may be an
     * array, an object or a plain value.
     */
    JSONObject rootJson, mrResponse;
    Object stMessage;

    //NewsCallback implementation
    NewsCallback listener;

    //Current loader data
    public static String userName;
    /**
     * These statics are shared by every OrderListLoader. The constructor sets the credentials and
     * start() sets methodName; loadOrders() then derives requestXml and, from it, requestBody, in
     * that order.
     */
    public static String password;
    public static String requestXml;
    public static String methodName;
    public static String requestBody;

    /**
     * Readers should use this list only after onResult, because start() replaces it and it is
     * filled as the response is parsed.
     */
    public static ArrayList<OrderItem> orders;
    /**
     * Each parsed entry gets a fresh OrderItem, so after a reply with several orders this points
     * at the last one.
     */
    public OrderItem currentOrder;
    /**
     * Raw text of the latest reply, stored before parsing, so it is kept even when parsing fails;
     * starts empty.
     */
    public static String lastResponse = "";
    private Context appContext;
    BasePage basePage;

    /**
     * Keeps the context for alerts and resources, and the callback for results. The credentials go
     * into static fields, so constructing a second loader changes them for the first as well.
     */
    public OrderListLoader(Context context, NewsCallback receiver, String Username, String Password) {
        appContext = context;
        listener = receiver;
        userName = Username;
        password = Password;
    }

    /**
     * Must run before any reply arrives: it creates the BasePage the error listener uses and the
     * empty orders list the response handler appends to, then sends the request. Calling it again
     * discards the earlier list.
     */
    public void start(String method) {
        methodName = method;
        // initialize local db
        new LocalDbHelper(appContext);
        basePage = new BasePage();
        // initialize order list
        orders = new ArrayList<>();
        loadOrders();
    }

    /**
     * Reads userName, password and methodName from the statics, so the constructor and start()
     * must have set them first.
     */
    protected void loadOrders() {
        requestXml = MrRequestBuilder.buildEcosOrderRequest(userName, password);
        requestBody = BasePage.buildSoapEnvelope(requestXml, methodName);
        try {
            String url = ServiceConfig.getBaseUrl() + "service.asmx";
            StringRequest postRequest;
            postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("472", response);
                    // Once a reply arrives, any other request still pending under "MList_Req" is
                    // cancelled, so an earlier duplicate load does not deliver a second reply
                    // here.
                    AppController.getInstance().getRequestQueue().cancelAll("MList_Req");

                    lastResponse = response;
                    // A null or empty reply is ignored: the listener is not called and no alert is
                    // shown.
                    if (response != null && !response.isEmpty()) {
                        try {
                            // The JSON sits inside SOAP text, so it is cut from the first '{' to
                            // the last '}' inclusive; e.g. for "ab{x}cd" indexOf gives 2,
                            // lastIndexOf gives 4, and substring(2, 5) is "{x}". With no brace,
                            // indexOf returns -1, substring throws, and the catch below shows an
                            // alert.
                            rootJson = new JSONObject(lastResponse.substring(
                                    lastResponse.indexOf("{"),
                                    lastResponse.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + rootJson);
                            mrResponse = rootJson.getJSONObject("MRRESP");
                            String stCode = mrResponse.getString("STCODE");
                            // The code is published through ResponseStatus before the listener
                            // runs, so callers can read it there too.
                            ResponseStatus.setStatusCode(stCode);
                            stMessage = mrResponse.get("STMSG");
                            // Status "0" means STMSG carries the orders: an array for several, a
                            // single object for one. Any other value type adds nothing, yet "0" is
                            // still reported.
                            if (stCode.equals("0")) {
                                if (stMessage instanceof JSONArray) {
                                    JSONArray msgArray = mrResponse.getJSONArray("STMSG");
                                    for (int i = 0; i < msgArray.length(); i++) {
                                        JSONObject object = msgArray.getJSONObject(i);
                                        currentOrder = new OrderItem();
                                        currentOrder.setOrderId(object.getString("ORDID")); //ORDERID
                                        currentOrder.setOrderDate(object.getString("ORDDATE")); //DATE TIME
                                        currentOrder.setProductName(object.getString("PRONM")); //PRODUCT NAME
                                        currentOrder.setMrp(object.getString("MRP")); //MRP
                                        currentOrder.setDealerPrice(object.getString("DLRPRC")); //RETAILER PRICE
                                        currentOrder.setShippingCharge(object.getString("SHPCHG")); //SHIPPING CHARGE
                                        currentOrder.setQuantity(object.getString("QTY")); //QUANTITY
                                        currentOrder.setTotalAmount(object.getString("TAMT")); //TOTAL AMOUNT
                                        currentOrder.setDiscount(object.getString("DISC")); //TOTAL DISCOUNT
                                        currentOrder.setStatus(object.getString("STATUS"));
                                        // Appends to the list created in start(); if that list
                                        // were null this would throw and end in the catch below.
                                        orders.add(currentOrder);

                                    }
                                } else if (stMessage instanceof JSONObject) {
                                    JSONObject object = mrResponse.getJSONObject("STMSG");
                                    currentOrder = new OrderItem();

                                    currentOrder.setOrderId(object.getString("ORDID")); //ORDERID
                                    currentOrder.setOrderDate(object.getString("ORDDATE")); //DATE TIME
                                    currentOrder.setProductName(object.getString("PRONM")); //PRODUCT NAME
                                    currentOrder.setMrp(object.getString("MRP")); //MRP
                                    currentOrder.setDealerPrice(object.getString("DLRPRC")); //RETAILER PRICE
                                    currentOrder.setShippingCharge(object.getString("SHPCHG")); //SHIPPING CHARGE
                                    currentOrder.setQuantity(object.getString("QTY")); //QUANTITY
                                    currentOrder.setTotalAmount(object.getString("TAMT")); //TOTAL AMOUNT
                                    currentOrder.setDiscount(object.getString("DISC")); //TOTAL DISCOUNT
                                    currentOrder.setStatus(object.getString("STATUS"));
                                    orders.add(currentOrder);

                                }
                            } else {
                                // On a non-zero code STMSG is the message text, stored for the
                                // caller to show.
                                ResponseStatus.setStatusMessage(mrResponse.getString("STMSG"));
                            }
                            // The listener is called for success and failure codes alike and
                            // decides from the code; it is skipped if any earlier step threw.
                            listener.onResult(mrResponse.getString("STCODE"));

                        } catch (Exception ex) {
                            // Any parsing failure ends here: it is logged, the wait dialog closes,
                            // and an alert with the 472 prefix replaces the callback.
                            ex.printStackTrace();
                            Crashlytics.logException(ex);

                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(appContext,
                                    "472  " + appContext.getResources().getString(R.string.error_occured),
                                    R.drawable.error);

                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures, timeouts after the retry, and HTTP errors arrive here; the
                    // listener is not called.
                    VolleyLog.d("472", "Error: " + error.getMessage());
                    Crashlytics.logException(error);

                    BasePage.dismissWaitDialog();
                    BasePage.showAlert(appContext, basePage.buildErrorMessage(appContext, "472", error),
                            R.drawable.error);

                }
            }) {
                @Override
                public String getBodyContentType() {
                    // The media type for SOAP 1.2, sent as the Content-Type of the body.
                    return "application/soap+xml";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {

                    // Reads the static requestBody when Volley sends, so it carries whatever the
                    // latest loadOrders() stored; getBytes() uses the platform default charset.
                    return requestBody.getBytes();
                }
            };

            // Volley waits requestTimeout milliseconds and retries once with the same timeout,
            // since the multiplier is 1, so there are at most two attempts.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeout,
                    1,
                    1f));
            // The same tag the response handler cancels by.
            AppController.getInstance().addToRequestQueue(postRequest, "MList_Req");

        } catch (Exception ex) {
            // Only failures while building or queuing the request land here; they are logged, so
            // the caller gets neither a callback nor an alert.
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }
}
