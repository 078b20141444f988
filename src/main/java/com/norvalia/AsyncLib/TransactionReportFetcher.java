/*
 * fetch records the report type, resets the shared result list and bean, shows the wait dialog and
 * calls buildRequest. buildRequest chooses a request code from the type, wraps it in a SOAP
 * envelope and posts it through the app's Volley queue. The JSON embedded in the reply is read
 * using the key names given to the constructor. Each record becomes a ResponseBean whose drawable
 * is chosen from its operator code and priority. On success the dialog closes and the
 * ReportListener receives the list; empty bodies, parse failures and network errors close the
 * dialog and show an alert prefixed 641.
 */
package com.norvalia.AsyncLib;

import com.norvalia.R;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.ResponseBean;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.InterfaceLib.ReportListener;
import com.norvalia.MrRequestBuilder;
import com.norvalia.AppConstants;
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
 * Fetches a transaction report page for a date range and user, returning a list of
 * ResponseBean. State is static, so concurrent fetches overwrite each other.
 */
public class TransactionReportFetcher {
    /**
     * These scratch values are overwritten by each record parsed, and imageName keeps the drawable
     * name last chosen.
     */
    private static String customerName, transactionDate, amount, balance, transactionId, operatorCode, reference, priority, remark, imageName;
    private static String keyName, keyDate, keyAmount, keyCustomer, keyOperatorId, keyStatus, keyReference;
    /**
     * keyPriority is fixed at "OPRI" and the constructor never sets it, so every record must
     * contain that key. keyBalance and keyNumber stay null until an instance is constructed.
     */
    private static String keyBalance, keyNumber, keyPriority = "OPRI";
    private static String response = "";
    /**
     * The constructor sets the date range, user and page, fetch sets reportType, and buildRequest
     * fills requestTemplate and requestBody.
     */
    private static String reportType, userId, fromDate, toDate, requestTemplate, requestBody, pageNo;
    /**
     * fetch replaces this with a new list, and the callback receives this same object.
     */
    public static ArrayList<ResponseBean> transactionList;
    /**
     * fetch creates this bean. The array branch replaces it with a new one per record, while the
     * single-object branch fills the one fetch made.
     */
    private ResponseBean transaction;
    JSONObject mrResp, rootJson;
    Object responseMsg;
    private Context context;
    ReportListener callback;
    BasePage basePage;

    /**
     * Stores the range, user, page and key names without making a request. As the parser reads
     * them, keycustomer supplies the transaction id, keynumber the operator code and keystatus the
     * value first passed to setReference.
     */
    public TransactionReportFetcher(Context context, ReportListener t,
                                    String from_date,
                                    String to_date,
                                    String user_id,
                                    String page_no,
                                    String keyname,
                                    String keydate,
                                    String keyamount,
                                    String keycustomer,
                                    String keybalance,
                                    String keyunused,
                                    String keyoperator_id,
                                    String keynumber,
                                    String keystatus,
                                    String keyreference) {
        this.context = context;
        this.fromDate = from_date;
        this.toDate = to_date;
        this.userId = user_id;
        this.pageNo = page_no;
        this.keyName = keyname;
        this.keyDate = keydate;
        this.keyCustomer = keycustomer;
        this.keyAmount = keyamount;
        this.keyBalance = keybalance;
        this.callback = t;
        this.keyOperatorId = keyoperator_id;
        this.keyNumber = keynumber;
        this.keyStatus = keystatus;
        this.keyReference = keyreference;

    }

    /**
     * A null reportType makes the String switch throw a NullPointerException before the try block,
     * so no alert appears. An unmatched type leaves requestTemplate as a previous call set it, or
     * null on first use.
     */
    protected void buildRequest() {
        switch (reportType) {
            case "GetTransactionReport":
                // Both cases share one builder and differ only in the request code, "TRNREP" or
                // "UBTRNREP".
                requestTemplate = MrRequestBuilder.buildStatusReportRequest("TRNREP", fromDate, toDate, userId, pageNo);
                break;
            case "UB_TransactionReport":
                requestTemplate = MrRequestBuilder.buildStatusReportRequest("UBTRNREP", fromDate, toDate, userId, pageNo);
                break;
        }

        // The report type is passed as the envelope's second argument, alongside the built
        // request.
        requestBody = BasePage.buildSoapEnvelope(requestTemplate, reportType);

        Request<String> strReq;
        try {
            String url = ServiceConfig.getBaseUrl() + "service.asmx";
            strReq = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {

                @Override
                public void onResponse(String resp) {
                    Log.d("641", (resp));
                    // Drops any other request still pending under this tag, so they do not deliver
                    // after this reply.
                    AppController.getInstance().getRequestQueue().cancelAll("TrnReport_Req");
                    response = resp;

                    if (response != null && !response.isEmpty()) {

                        try {
                            // Cuts from the first brace to the last to pull the JSON out of the
                            // SOAP text. If the body has no braces, indexOf returns -1 and
                            // substring throws into the generic catch.
                            rootJson = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + rootJson);
                            mrResp = rootJson.getJSONObject("MRRESP");

                            String responseCode = mrResp.getString("STCODE");
                            ResponseStatus.setStatusCode(responseCode);
                            responseMsg = mrResp.get("STMSG");
                            // An array is parsed whatever STCODE says, whereas a single object is
                            // parsed only when STCODE is "0".
                            if (responseMsg instanceof JSONArray) {
                                final JSONArray jsonArr = (JSONArray) mrResp
                                        .getJSONArray("STMSG");
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    final JSONObject json = jsonArr.getJSONObject(i);

                                    customerName = json.getString(keyName);
                                    transactionDate = json.getString(keyDate);
                                    amount = json.getString(keyAmount);
                                    transactionId = json.getString(keyCustomer);
                                    balance = json.getString(keyBalance);
                                    json.getString(keyOperatorId);
                                    operatorCode = json.getString(keyNumber);
                                    reference = json.getString(keyStatus);
                                    // getString throws if OPRI is missing, and that aborts the
                                    // whole reply.
                                    priority = json.getString(keyPriority);
                                    remark = json.getString(keyReference);

                                    // A non-empty priority combines with the operator code to name
                                    // a drawable. For example, code "2" with priority "5" gives
                                    // "d5", and code "3" gives "po5". An empty priority falls back
                                    // to imagenotavailable.
                                    if (priority.length() >= 1) {
                                        switch (operatorCode) {
                                            case "1":
                                                imageName = "pr" + priority;
                                                break;
                                            case "2":
                                                imageName = "d" + priority;
                                                break;
                                            case "3":
                                                imageName = "po" + priority;
                                                break;
                                            default:
                                                imageName = "imagenotavailable";
                                        }
                                    } else {
                                        imageName = "imagenotavailable";
                                    }

                                    // getIdentifier returns 0 when no drawable has that name, so a
                                    // missing image gives a resource id of 0, not an exception.
                                    final int imageResource = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
                                    // A new bean per record keeps list entries distinct.
                                    transaction = new ResponseBean();
                                    transaction.setCustomerName(customerName);
                                    transaction.setTransactionDate(transactionDate);
                                    transaction.setAmount(amount);
                                    transaction.setTransactionId(transactionId);
                                    transaction.setBalance(balance);
                                    transaction.setReference(reference);
                                    transaction.setImageResource(imageResource);

                                    // RTDP, RTDR, OPRID, SERVICETYPE and SERVICENAME are literal
                                    // keys, unlike the constructor-supplied ones, so every record
                                    // must contain them.
                                    transaction.setRtdp(json.getString("RTDP"));
                                    transaction.setRtdr(json.getString("RTDR"));

                                    transaction.setRemark(remark);
                                    transaction.setPriority(json.getString(keyPriority));
                                    transaction.setReference(json.getString("OPRID"));
                                    transaction.setServiceType(json.getString("SERVICETYPE"));
                                    transaction.setServiceName(json.getString("SERVICENAME"));

                                    transactionList.add(transaction);
                                }
                            }
                            else if (responseMsg instanceof JSONObject) {
                                // An object STMSG with any other code adds nothing, and the
                                // callback gets an empty list.
                                if (responseCode.equals("0")) {
                                    final JSONObject json = mrResp.getJSONObject("STMSG");

                                    customerName = json.getString(keyName);
                                    transactionDate = json.getString(keyDate);
                                    amount = json.getString(keyAmount);
                                    transactionId = json.getString(keyCustomer);
                                    balance = json.getString(keyBalance);
                                    json.getString(keyOperatorId);
                                    operatorCode = json.getString(keyNumber);
                                    reference = json.getString(keyStatus);
                                    priority = json.getString(keyPriority);
                                    remark = json.getString(keyReference);

                                    if (priority.length() >= 1) {
                                        switch (operatorCode) {
                                            case "1":
                                                imageName = "pr" + priority;
                                                break;
                                            case "2":
                                                imageName = "d" + priority;
                                                break;
                                            case "3":
                                                imageName = "po" + priority;
                                                break;
                                            default:
                                                imageName = "imagenotavailable";
                                        }
                                    } else {
                                        imageName = "imagenotavailable";
                                    }

                                    final int imageResource = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());

                                    // Fills the bean created in fetch instead of a new one, so the
                                    // list holds that instance.
                                    transaction.setCustomerName(customerName);
                                    transaction.setTransactionDate(transactionDate);
                                    transaction.setAmount(amount);
                                    transaction.setTransactionId(transactionId);
                                    transaction.setBalance(balance);
                                    transaction.setImageResource(imageResource);

                                    transaction.setRtdp(json.getString("RTDP"));
                                    transaction.setRtdr(json.getString("RTDR"));

                                    transaction.setRemark(remark);
                                    transaction.setPriority(json.getString(keyPriority));
                                    transaction.setReference(json.getString("OPRID"));
                                    transaction.setServiceType(json.getString("SERVICETYPE"));
                                    transaction.setServiceName(json.getString("SERVICENAME"));

                                    transactionList.add(transaction);
                                }
                            } else {
                                // Any other STMSG, such as a string, becomes the status message,
                                // and the callback still runs with the empty list.
                                ResponseStatus.setStatusMessage(mrResp.getString("STMSG"));
                            }
                            // The dialog is dismissed before the callback so that any screen the
                            // listener opens is not left under it.
                            BasePage.dismissWaitDialog();
                            callback.onResult(transactionList);


                        } catch (JSONException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);

                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(context, ("641  " + context.getResources().getString(R.string.error_occured)), R.drawable.error);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();

                            BasePage.dismissWaitDialog();
                            BasePage.showAlert(context, ("641  " + context.getResources().getString(R.string.error_occured)), R.drawable.error);
                        }

                    } else {
                        // A null or empty body gets the same 641 alert as a parse failure.
                        BasePage.dismissWaitDialog();
                        BasePage.showAlert(context, ("641  " + context.getResources().getString(R.string.error_occured)), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    com.android.volley.VolleyLog.d("641", ("Error: " + error.getMessage()));
                    Crashlytics.logException(error);
                    BasePage.dismissWaitDialog();
                    // Uses the instance created in fetch to turn the Volley error into alert text.
                    String errorMsg = basePage.buildErrorMessage(context, "641", error);
                    BasePage.showAlert(context, (errorMsg), R.drawable.error);
                }

            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Reads the static requestBody at send time and encodes it with the platform
                    // default charset.
                    return requestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // The SOAP 1.2 media type, matching the envelope in the body.
                    return "application/soap+xml";
                }
            };

            int socketTimeout = AppConstants.requestTimeout;
            // Allows one retry. Volley grows the timeout by timeout times the multiplier, so with
            // 1f the retry waits twice as long.
            DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
            strReq.setRetryPolicy(policy);

            // The tag must match the one cancelled in the response listener.
            AppController.getInstance().addToRequestQueue(strReq, "TrnReport_Req");

        } catch (Exception ex) {
            // Only failures while building or queuing the request reach this handler, which logs
            // them without dismissing the wait dialog.
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }

    }

    /**
     * The argument is the report type, not a number: "GetTransactionReport" and
     * "UB_TransactionReport" are the two values buildRequest handles.
     */
    public void fetch(String req_no) {

        reportType = req_no;
        basePage = new BasePage();
        transaction = new ResponseBean();
        // Fresh state must exist before buildRequest queues the request, because the listeners add
        // to this list and read transaction.
        transactionList = new ArrayList<>();
        BasePage.showWaitDialog(context);
        buildRequest();
    }
}
