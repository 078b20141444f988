/*
 * Sends one SOAP request for one of seven action codes and stores the parsed reply in the static
 * ResponseStatus holder. execute records the action, creates the BasePage used for error text and
 * may show the wait dialog. buildRequest then picks the request XML for that action, wraps it in a
 * SOAP envelope and passes it to fetchBalance, which queues a Volley POST tagged "Balance_Req".
 * The reply is cut down to its JSON part, the three requested values go to ResponseStatus, and the
 * listener then gets the raw reply text. Reply and network failures close the dialog and show an
 * alert, and the listener is not called.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.InterfaceLib.NewsCallback;
import com.norvalia.MrRequestBuilder;
import com.norvalia.R;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceTask {
	private Context context;
	private NewsCallback listener;
    /**
     * Each BalanceTask instance keeps its own keys and action. operatorKey is fixed as "OS".
     */
    private String mobileNumber,balance = "", balanceKey, statusKey, action, operatorKey = "OS", operatorValue, balanceValueKey,requestType,requestParam;
    /**
     * Only decides whether execute opens the wait dialog. The reply handlers dismiss it on every
     * path whatever this flag says.
     */
    private boolean showProgress;
    private String response = "";
    private String requestXml;
    private String requestBody;
    private JSONObject responseObject;
    /**
     * amount goes to the request builders of every action except GetBalance, and count only to
     * those of TopupTransfer and MemberDebit.
     */
    private double amount;
    private int count;
    /**
     * Created in execute. The error listener calls buildErrorMessage on it, so a request must only
     * be queued after execute has run.
     */
    BasePage basePage;


    /**
     * Only stores its arguments and sends nothing. action is not a parameter: it is filled in by
     * execute, which also starts the request.
     */
    public BalanceTask(Context context, NewsCallback listener, String mobileNumber, double amount,
                       int count,String requestType,String requestParam,String balanceValueKey, String statusKey, boolean showProgress) {
        this.context = context;
        this.mobileNumber = mobileNumber;
        this.amount = amount;
        this.count = count;
        this.requestType=requestType;
        this.requestParam=requestParam;
        this.balanceValueKey = balanceValueKey;
        this.statusKey = statusKey;
        this.listener = listener;
        this.showProgress = showProgress;
    }

    /**
     * Builds the POST to service.asmx under the configured base URL, queues it and returns at
     * once, so results arrive later in the listeners below. An exception while building or queuing
     * is caught here and only logged to Crashlytics.
     */
    private void fetchBalance() throws Exception {

        try {
            String url = ServiceConfig.getBaseUrl() + "service.asmx";

            Request<String> request = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response1) {

                            Log.d("101", response1);
                            // The tag is shared by every BalanceTask, so this also cancels
                            // requests that other instances still have queued.
                            AppController.getInstance().getRequestQueue().cancelAll("Balance_Req");
                            response = response1;
                            // An empty or null body closes the wait dialog and shows an error.
                            if (response != null && !response.isEmpty()) {
                                try {

                                    // The reply is a SOAP document with JSON inside, so everything
                                    // from the first '{' to the last '}' is kept. For
                                    // "ab{"x":1}cd", start is 2 and end is 8, and substring(2, 9)
                                    // gives {"x":1}. With no brace at all, indexOf gives -1,
                                    // substring throws, and the generic catch below shows the
                                    // alert.
                                    int start = response.indexOf("{");
                                    int end = response.lastIndexOf("}");

                                    String jsonString = response.substring(start, end + 1);

                                    responseObject = new JSONObject(jsonString);

                                    Log.d("jsonObject  group2", "" + String.valueOf(responseObject));
                                    JSONObject jsonObject = responseObject.getJSONObject("MRRESP");
                                    String statusCode = jsonObject.getString("STCODE");
                                    // The code is stored before any branching, so ResponseStatus
                                    // holds it for failed codes as well.
                                    ResponseStatus.setStatusCode(statusCode);

                                    if (statusCode.equals("0")) {
                                        // For GetBalance, STMSG is an object that carries the
                                        // values. For every other action, STMSG is read as a
                                        // message string and the values are read straight from
                                        // MRRESP. getString throws JSONException on a missing key,
                                        // which leads to the alert without calling the listener.
                                        if (action.equals("GetBalance")) {
                                            jsonObject = jsonObject.getJSONObject("STMSG");
                                            balance = jsonObject.getString(balanceValueKey);
                                            balanceKey = jsonObject.getString(statusKey);
                                            operatorValue = jsonObject.getString(operatorKey);
                                        } else {
                                            ResponseStatus.setStatusMessage(jsonObject.getString("STMSG"));
                                            balance = jsonObject.getString(balanceValueKey);
                                            balanceKey = jsonObject.getString(statusKey);
                                            operatorValue = jsonObject.getString(operatorKey);
                                        }
                                        // Values map by position, not by name: the balanceValueKey
                                        // value becomes the balance, the statusKey value the
                                        // discount, and the operatorKey value the outstanding
                                        // amount.
                                        ResponseStatus.setBalance(balance);
                                        ResponseStatus.setDiscount(balanceKey);
                                        ResponseStatus.setOutstanding(operatorValue);

                                    } else {
                                        ResponseStatus.setStatusMessage(jsonObject.getString("STMSG"));

                                    }
                                    BasePage.dismissWaitDialog();
                                    // The listener gets the raw reply text, not the parsed object,
                                    // and parsed values are read from ResponseStatus. It is called
                                    // for non-zero status codes too, once the status message has
                                    // been stored.
                                    listener.onResult(response);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.dismissWaitDialog();
                                    // The alert carries this task's code 101, the same one used in
                                    // its log lines.
                                    BasePage.showAlert(context, "101  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.dismissWaitDialog();
                                    BasePage.showAlert(context, "101  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                }

                            } else {
                                BasePage.dismissWaitDialog();
                                BasePage.showAlert(context, "101  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("101", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissWaitDialog();
                    // Network and HTTP failures get their alert text from buildErrorMessage with
                    // the same 101 code, and the listener is not called.
                    String msg = basePage.buildErrorMessage(context, "101", error);
                    BasePage.showAlert(context, msg, R.drawable.error);

                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // requestBody is set by buildRequest before fetchBalance queues the request.
                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    return requestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // Allows one retry. Volley adds timeout × multiplier before retrying, so with timeout
            // T the first attempt waits T and the retry waits 2T.
            request.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT,
                    1, 1.0f));

            AppController.getInstance().addToRequestQueue(request, "Balance_Req");

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Chooses the request builder by action. Any action outside these seven leaves requestXml at
     * its previous value, which is null on a fresh instance. The same action string names the
     * operation in the SOAP envelope.
     */
    protected void buildRequest() throws Exception {
        switch (action) {
            case "GetBalance":
                requestXml = MrRequestBuilder.buildPlainTypedRequest("BAL");
                break;
            case "TopupTransfer":
                requestXml = MrRequestBuilder.buildTopUpRequest(mobileNumber, amount, count,requestType);
                break;
            case "DTHRecharge":
                requestXml=MrRequestBuilder.buildDirectRechargeRequest(mobileNumber,amount,requestType,requestParam);
                break;
            case "PostPaidBillPay":
                requestXml=MrRequestBuilder.buildPrepaidTransferRequest(mobileNumber,amount,requestParam);
                break;
            case "MobileRecharge":
                requestXml=MrRequestBuilder.buildMerchantRechargeRequest(mobileNumber,amount,requestType,requestParam);
                break;
            case "MemberDebit":
                requestXml=MrRequestBuilder.buildDebitRequest(mobileNumber,amount,requestType,count);
                break;
            case "RedeemDiscount":
                requestXml=MrRequestBuilder.buildRedeemRequest(amount);
                break;

        }
        requestBody = BasePage.buildSoapEnvelope(requestXml, action);
        fetchBalance();

    }

    /**
     * scode becomes the action that selects the builder. basePage must be set before buildRequest
     * queues anything, because the error listener uses it. Exceptions from buildRequest are only
     * printed, so the caller is not told about them.
     */
    public void execute(String scode) {
        action = scode;
        basePage = new BasePage();
        if (showProgress) {
            BasePage.showWaitDialog(context);
        }

        try {
            buildRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
