/*
 * Loads receipt rows for one mobile number from the SOAP service and hands them to a
 * TransactionListCallback. loadReceipts stores the shared request parameter, starts a fresh static
 * resultList, opens a wait dialog and calls sendRequest. sendRequest builds the envelope and
 * queues a Volley POST tagged TRecv_Req. The response listener cuts the JSON out of the reply,
 * reads MRRESP and records STCODE in ResponseStatus. For code 0 it turns STMSG, whether an array
 * or a single object, into WalletReport rows. Apart from a dropped stale reply, each reply ends by
 * closing the wait dialog and then either calling back with the rows or showing an alert coded
 * 441.
 */
package com.norvalia.AsyncLib;

import com.norvalia.R;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.BeansLib.WalletReport;
import com.norvalia.InterfaceLib.TransactionListCallback;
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

/**
 * Fetches transactions filtered by mobile number and type over a SOAP POST. Keys and the request
 * body are held per instance, so each pending response is parsed with its own loader's keys.
 */
public class ReceiptLoader {

    private Context context;
    TransactionListCallback callback;
    /**
     * Created in loadReceipts; the error listener calls buildErrorMessage on it, so loadReceipts
     * must run before any error can arrive.
     */
    BasePage basePage;
    /**
     * Static, so the last raw reply from any ReceiptLoader overwrites it.
     */
    private static String response = "";
    /**
     * Fixed field name read from every row along with the constructor keys; a row without it makes
     * getString throw and fails the whole reply.
     */
    private static String typeKey = "WTN";
    private String amountKey;
    /**
     * Static scratch values, overwritten for each parsed row before being copied into a new
     * WalletReport; afterwards they hold only the last row's values.
     */
    private static String recordNumber;
    private static String recordDate;
    private static String recordStatus;
    private static String recordAmount;
    private static String recordReference;
    private static String recordTotal;
    private static String recordType;
    private String firstKey;
    private String secondKey;
    private String thirdKey;
    /**
     * Passed to MrRequestBuilder together with the mobile number and requestType to build the raw
     * request.
     */
    private String requestParam2;
    private String fourthKey;
    private String fifthKey;
    private String sixthKey;
    private String mobileNumber;
    private int requestType;

    JSONObject jsonResponse;
    JSONObject mrResponse;
    Object stMsg;

    /**
     * Rebuilt on each sendRequest and read by getBody only when Volley sends the request.
     */
    private String requestBody;
    /**
     * Static: loadReceipts writes it and sendRequest reads it, so the instance that called
     * loadReceipts last supplies the envelope parameter for every later send.
     */
    private static String requestParam;

    /**
     * Holds the rows of the current load; loadReceipts replaces it, and each response listener
     * compares its own snapshot against it to detect that it is stale.
     */
    public static ArrayList<WalletReport> resultList;
    private WalletReport receiptItem;

    /**
     * Only stores arguments; nothing is sent until loadReceipts. key1 to key6 and totalamountKey
     * are field names looked up in each STMSG row.
     */
    public ReceiptLoader(Context context, TransactionListCallback callback, String mobileno, String passedRequest,
                         int transactionType, String key1, String key2, String key3, String key4,
                         String key5, String key6, String totalamountKey) {
        this.context = context;
        this.mobileNumber = mobileno;
        this.requestParam2 = passedRequest;
        this.firstKey = key1;
        this.secondKey = key2;
        this.thirdKey = key3;
        this.fourthKey = key4;
        this.fifthKey = key5;
        this.amountKey = totalamountKey;
        this.sixthKey = key6;

        this.callback = callback;
        this.requestType = transactionType;
    }

    /**
     * Protected and skips the setup in loadReceipts; it relies on resultList, requestParam and
     * basePage having been set there.
     */
    protected void sendRequest() {
        // The mobile number, passed request and requestType all belong to this loader.
        String rawRequest = MrRequestBuilder.buildTransactionListByStatusRequest(mobileNumber, requestParam2, requestType);
        requestBody = BasePage.buildSoapEnvelope(rawRequest, requestParam);
        // Snapshot of the list this request fills. A later loadReceipts swaps in a new list, so
        // this reference then differs from resultList and the reply is ignored.
        final ArrayList<WalletReport> rows = resultList;

        try {
            String url = ServiceConfig.getBaseUrl() + "service.asmx";

            final StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d("441", response);
                    // A reply to an earlier load is dropped: the report screen reads resultList.
                    if (rows != resultList) {
                        return;
                    }
                    // Once one reply arrives, any other pending request tagged TRecv_Req, from any
                    // ReceiptLoader, is cancelled.
                    AppController.getInstance().getRequestQueue().cancelAll("TRecv_Req");

                    ReceiptLoader.response = response;

                    // An empty body closes the wait dialog opened in loadReceipts and shows an
                    // error.
                    if (ReceiptLoader.response == null || ReceiptLoader.response.isEmpty()) {
                        BasePage.dismissWaitDialog();
                        BasePage.showAlert(context, "441  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    } else {

                        try {
                            // the JSON payload is embedded in the SOAP response
                            jsonResponse = new JSONObject(ReceiptLoader.response.substring(ReceiptLoader.response.indexOf("{"), ReceiptLoader.response.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonResponse);
                            mrResponse = jsonResponse.getJSONObject("MRRESP");
                            String stCode = mrResponse.getString("STCODE");
                            // The code is stored globally before branching, so receivers can
                            // inspect it even when no rows are parsed.
                            ResponseStatus.setStatusCode(stCode);
                            stMsg = mrResponse.get("STMSG");
                            // A JSONArray STMSG is a list of rows and a JSONObject is a single
                            // row; anything else is handled as a message.
                            if (stMsg instanceof JSONArray) {
                                if (stCode.equals("0"))
                                {
                                    JSONArray jsonArray = mrResponse.getJSONArray("STMSG");

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        // A missing key makes getString throw and ends the loop;
                                        // rows added before that stay in the list, but the
                                        // callback is not called.
                                        recordNumber = jsonObject.getString(firstKey);
                                        recordDate = jsonObject.getString(secondKey);
                                        recordStatus = jsonObject.getString(thirdKey);
                                        recordAmount = jsonObject.getString(fourthKey);
                                        recordReference = jsonObject.getString(fifthKey);
                                        recordTotal = jsonObject.getString(sixthKey);
                                        recordType = jsonObject.getString(typeKey);

                                        receiptItem = new WalletReport();

                                        // Values are copied by position: firstKey to setOrderDate,
                                        // secondKey to setOrderAmount, thirdKey to setPaymentMode,
                                        // fourthKey to setTransferDate, fifthKey to
                                        // setTransferAmount, sixthKey to setTransferBy, and
                                        // typeKey to setWallet.
                                        receiptItem.setOrderDate(recordNumber);
                                        receiptItem.setOrderAmount(recordDate);
                                        receiptItem.setPaymentMode(recordStatus);
                                        receiptItem.setTransferDate(recordAmount);
                                        receiptItem.setTransferAmount(recordReference);
                                        receiptItem.setTransferBy(recordTotal);
                                        receiptItem.setWallet(recordType);
                                        receiptItem.setStatus(jsonObject.getString(amountKey));

                                        rows.add(receiptItem);
                                    }
                                } else {
                                    // With a non-zero code the STMSG text goes to ResponseStatus
                                    // and no rows are added.
                                    ResponseStatus.setStatusMessage(mrResponse.getString("STMSG"));
                                }

                            } else if (stMsg instanceof JSONObject) {

                                if (stCode.equals("0"))
                                {
                                    // A single-object STMSG yields exactly one row, mapped the
                                    // same way as in the array branch.
                                    JSONObject jsonObject = mrResponse.getJSONObject("STMSG");
                                    recordNumber = jsonObject.getString(firstKey);
                                    recordDate = jsonObject.getString(secondKey);
                                    recordStatus = jsonObject.getString(thirdKey);
                                    recordAmount = jsonObject.getString(fourthKey);
                                    recordReference = jsonObject.getString(fifthKey);
                                    recordTotal = jsonObject.getString(sixthKey);
                                    recordType = jsonObject.getString(typeKey);

                                    receiptItem = new WalletReport();

                                    receiptItem.setOrderDate(recordNumber);
                                    receiptItem.setOrderAmount(recordDate);
                                    receiptItem.setPaymentMode(recordStatus);
                                    receiptItem.setTransferDate(recordAmount);
                                    receiptItem.setTransferAmount(recordReference);
                                    receiptItem.setTransferBy(recordTotal);
                                    receiptItem.setWallet(recordType);
                                    receiptItem.setStatus(jsonObject.getString(amountKey));

                                    rows.add(receiptItem);
                                } else {
                                    ResponseStatus.setStatusMessage(mrResponse.getString("STMSG"));
                                }

                            } else {
                                // An STMSG that is neither array nor object is stored as the
                                // status message, whatever the code.
                                ResponseStatus.setStatusMessage(mrResponse.getString("STMSG"));
                            }

                            BasePage.dismissWaitDialog();
                            // Runs for code 0 and for a non-zero code alike. After loadReceipts
                            // the list is still empty in the non-zero case, so the receiver must
                            // check ResponseStatus.
                            callback.onResult(rows);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(context, "441  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(context, "441  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }

                    }
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP failures land here: the wait dialog closes and basePage
                    // builds the alert text from code 441 and the error.
                    com.android.volley.VolleyLog.d("441", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissWaitDialog();

                    String errmsg = basePage.buildErrorMessage(context, "441", error);
                    BasePage.showAlert(context, errmsg, R.drawable.error);

                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // String.getBytes encodes with the platform default charset.
                    return requestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // Each attempt waits up to AppConstants.requestTimeout; retries use Volley's default
            // count and backoff multiplier and resend the same body.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    AppConstants.requestTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            AppController.getInstance().addToRequestQueue(stringRequest, "TRecv_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    public void loadReceipts(final String paramList) {
        // Must be set before sendRequest, which reads it to build the envelope.
        ReceiptLoader.requestParam = paramList;

        basePage = new BasePage();
        // The fresh list both empties the rows and makes the snapshots held by earlier requests'
        // listeners stale.
        resultList = new ArrayList<WalletReport>();
        resultList.clear();

        // Opened here and closed by whichever listener handles the outcome.
        BasePage.showWaitDialog(context);
        sendRequest();
    }

}
