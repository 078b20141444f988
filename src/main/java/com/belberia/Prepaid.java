/*
 * Runs the prepaid mobile recharge screen. An agent enters a customer number, an operator and an
 * amount, with a PIN when required, then confirms and is handed to the inherited wallet or
 * payment-options flow. Several helper lookups share one pattern. Each builds an MRREQ XML request
 * holding the agent's mobile number and SMS password from ResponseStatus, wraps it in a SOAP
 * envelope, posts it to OtherService.asmx, and reads the JSON cut out of the reply, where
 * MRRESP.STCODE 0 means success. The operator selected in the spinner sets serviceId, planUrl and
 * pendingMessage, which later requests and the payment call read. onComplete resets the form after
 * the payment flow reports back.
 */
package com.belberia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CircleBean;
import com.norvalia.BeansLib.OfferBean;
import com.norvalia.BeansLib.OperatorBean;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.ServiceConfig;
import com.norvalia.HelperLib.LocalDbHelper;
import com.norvalia.MrRequestBuilder;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.crashlytics.android.Crashlytics;
import com.belberia.CrashingReport.CrashHandler;
import com.belberia.Interfaces.ResultCallback;
import com.belberia.adapter.AmountDescriptionAdapter;
import com.belberia.adapter.CircleAdapter;
import com.belberia.adapter.OperatorAdapter;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing ResultCallback lets the payment flow started from the confirm dialog call back into
 * onComplete and onProgress, and both of these make the submit button clickable again.
 */
public class Prepaid extends BaseActivity implements ResultCallback {
    /**
     * submitButton is made unclickable once a submit passes validation. It becomes clickable again
     * on the dialog's CANCEL, in onComplete, in onProgress, or when building the summary text
     * fails.
     */
    Button submitButton, rofferButton, simplePlanButton, viewPlanButton,lastRechargeButton;
    EditText mobileEditText, amountEditText, pinEditText;
    RadioButton topupRadio, schemeRadio;
    AlertDialog.Builder confirmDialogBuilder;
    Spinner operatorSpinner;
    TextView customerNumberText, circleTextView;
    LinearLayout customerLayout, rtypeRadioLayout;
    OperatorAdapter operatorAdapter;
    ArrayList<OperatorBean> operatorList;
    CircleAdapter circleAdapter;
    /**
     * planUrl comes from the selected operator and feeds the view-plan button. lastCheckedMobile
     * holds the number whose operator lookup last succeeded, so the text watcher can skip
     * repeating that lookup.
     */
    String operatorName, planUrl = "",lastCheckedMobile="";
    /**
     * Parsed from the amount field on each submit. When the field is empty it keeps its previous
     * value, but the empty-field check rejects that submit before amount is compared.
     */
    double amount;
    TextInputLayout pinLayout;
    /**
     * Set to "0" for top-up or "1" for scheme at submit time, and passed unchanged to the payment
     * call.
     */
    String rechargeType;
    /**
     * Read from a string resource in onCreate and used only to load the prepaid operator list.
     */
    String prepaidServiceId;

    String logTag = "555";

    /**
     * Copied from the selected spinner item and sent as SERVICEID or SERID in the last-recharge,
     * R-offer and simple-plan requests. It stays empty until the spinner first reports a
     * selection.
     */
    String serviceId ="";
    /**
     * Operator IDs for which the recharge-type radio group is hidden and the recharge is forced to
     * top-up. They are matched against OperatorBean.getOperatorId as exact strings.
     */
    public static String[] SPECIAL_OPERATOR_IDS = {"1","4", "3","5", "6","9","17","18"};
    /**
     * Written by the spinner listener and read by the submit handler, but only while the
     * recharge-type feature is enabled.
     */
    private boolean skipRtypeSelection;
    /**
     * Wraps the array in a fixed-size list view and tests each element with equals. For example,
     * "4" matches, but "04" and " 4" do not, because the comparison is exact.
     */
    public static boolean containsOperatorId(String[] array, String target) {
        return Arrays.asList(array).contains(target);
    }

    /**
     * Validates the customer number, the operator choice (position 0 counts as "none chosen") and
     * connectivity, then asks the server for that number's last recharge. Unlike the R-offer path,
     * any non-empty number is accepted here, with no 10-digit check. The outer catch only covers
     * exceptions thrown while the request is built, since the callbacks run later.
     */
    private void fetchLastRechargeStatus() {
        try {

            if (mobileEditText.getText().toString().isEmpty()) {
                mobileEditText.requestFocus();
                BasePage.showAlert(this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
            } else {
                if (operatorSpinner.getSelectedItemPosition() == 0) {
                    BasePage.showAlert(this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                } else {
                    if (!BasePage.isNetworkConnected(this)) {
                        BasePage.showAlert(this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    } else {
                        String mrRequest;
                        // The wait dialog opens before the request is queued. Each callback branch
                        // below dismisses it or shows an alert in its place.
                        BasePage.showWaitDialog(this);
                        // The agent's own credentials go in MOBILENO and SMSPWD. The customer's
                        // number goes in CUMOB, so the server can tell the two apart.
                        mrRequest = "<MRREQ>"
                                + "<REQTYPE>GLRS</REQTYPE>"
                                + "<MOBILENO>" + ResponseStatus.getMobileNo().trim() + "</MOBILENO>"
                                + "<SMSPWD>" + ResponseStatus.getSmsPassword().trim() + "</SMSPWD>"
                                + "<SERVICEID>" + serviceId + "</SERVICEID>"
                                + "<CUMOB>" + mobileEditText.getText().toString() + "</CUMOB>"
                                + "</MRREQ>";


                        String methodName = "GetLastRechargeStatus";
                        String url = ServiceConfig.getBaseUrl() + "OtherService.asmx";

                        // The same method name goes into the SOAP envelope and is used as the
                        // request tag.
                        String soapMessage = BasePage.buildSoapEnvelope(mrRequest, methodName);
                        AndroidNetworking.post(url).setContentType("application/soap+xml")
                                .addByteBody(soapMessage.getBytes())
                                .setTag(methodName)
                                .setPriority(Priority.HIGH)
                                .build().getAsString(new StringRequestListener() {

                                    @SuppressLint("StringFormatInvalid")
                                    @Override
                                    public void onError(ANError anError) {
                                        // A non-zero code means the server answered with an HTTP
                                        // status. A zero code means no response arrived (for
                                        // example, a connection failure), so only the detail text
                                        // is logged.
                                        if (anError.getErrorCode() != 0) {
                                            // received ANError from server
                                            Log.d(logTag, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                                        } else {

                                            Log.d(logTag, anError.getErrorDetail());

                                        }
                                        BasePage.dismissWaitDialog();
                                        BasePage.showAlert(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    }

                                    @SuppressLint("StringFormatInvalid")
                                    @Override
                                    public void onResponse(String s) {

                                        // An empty body shows the error alert, which also closes the
                                        // wait dialog.
                                        if (!s.isEmpty()) {
                                            try {
                                                // Keeps everything from the first '{' to the last
                                                // '}', which drops the XML wrapper around the JSON.
                                                // For example, <r>{"MRRESP":{"STCODE":0}}</r>
                                                // becomes {"MRRESP":{"STCODE":0}}. If the reply has
                                                // no braces, indexOf returns -1, substring throws,
                                                // and the catch shows the generic error.
                                                String jsonstr = s.substring(s.indexOf("{"), s.lastIndexOf("}") + 1);

                                                JSONObject j3 = new JSONObject(jsonstr).getJSONObject("MRRESP");

                                                // On STCODE 0, STMSG is an object with fields F1 to
                                                // F4. On any other code, STMSG is a plain error
                                                // string shown as is. A non-numeric STCODE makes
                                                // getInt throw, and the reply lands in the catch.
                                                if (j3.getInt("STCODE") == 0) {

                                                    JSONObject jb = j3.getJSONObject("STMSG");
                                                    // The four fields are joined one per line. If any of
                                                    // the four keys is missing, getString throws and the
                                                    // generic error replaces the dialog.
                                                    String successMsg = jb.getString("F1")+"\n" +jb.getString("F2")+"\n" +
                                                            jb.getString("F3")+"\n" +
                                                            jb.getString("F4");
                                                    new AwesomeInfoDialog(Prepaid.this)
                                                            .setTitle(R.string.app_name)
                                                            .setMessage(successMsg)
                                                            .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                                            .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                                            .setCancelable(true)
                                                            .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                            .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                                            .setPositiveButtonTextColor(R.color.white)
                                                            .setPositiveButtonClick(new Closure() {
                                                                @Override
                                                                public void exec() {
                                                                }
                                                            })
                                                            .show();
                                                } else {
                                                    BasePage.showAlert(Prepaid.this, j3.getString("STMSG"), R.drawable.error);
                                                }
                                                // Dismissed after the success dialog or error alert
                                                // has been shown, so the wait dialog stays up for
                                                // the whole parse.
                                                BasePage.dismissWaitDialog();
                                            } catch (Exception ex) {
                                                BasePage.dismissWaitDialog();
                                                ex.printStackTrace();
                                                BasePage.showAlert(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                            }
                                        } else {
                                            BasePage.showAlert(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                        }
                                    }
                                });

                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Requires a number that matches ^[6-9][0-9]{9}$: exactly ten digits, with a first digit from
     * 6 to 9. For example, 9876543210 passes, while 5876543210 and 987654321 fail. This method
     * does not check the operator choice itself. ROfferClickListener checks it before calling, and
     * serviceId comes from that choice.
     */
    private void fetchRofferPlans() {
        try {

            if (mobileEditText.getText().toString().length() == 0
                    || !mobileEditText.getText().toString().matches("^[6-9][0-9]{9}$")) {

                mobileEditText.requestFocus();
                BasePage.showAlert(this, getResources().getString(R.string.plsentermobileno), R.drawable.error);

            } else if (!BasePage.isNetworkConnected(this)) {
                BasePage.showAlert(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            } else {

                BasePage.showWaitDialog(this);

                String mrRequest = "<MRREQ>"
                        + "<REQTYPE>GPROD</REQTYPE>"
                        + "<MOBILENO>" + ResponseStatus.getMobileNo().trim() + "</MOBILENO>"
                        + "<SMSPWD>" + ResponseStatus.getSmsPassword().trim() + "</SMSPWD>"
                        + "<SERID>" + serviceId + "</SERID>"
                        + "<MOBILE>" + mobileEditText.getText().toString() + "</MOBILE>"
                        + "</MRREQ>";

                String methodName = "GetPrepaidROffer_Dynamic";
                String url = ServiceConfig.getBaseUrl() + "OtherService.asmx";

                String soapMessage = BasePage.buildSoapEnvelope(mrRequest, methodName);
                AndroidNetworking.post(url).setContentType("application/soap+xml")
                        .addByteBody(soapMessage.getBytes())
                        .setTag(methodName)
                        .setPriority(Priority.HIGH)
                        .build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // The same split as in the last-recharge request: non-zero codes came from
                        // an HTTP response, and zero means the request never got one.
                        if (anError.getErrorCode() != 0) {
                            // received ANError from server
                            Log.d(logTag, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                        } else {

                            Log.d(logTag, anError.getErrorDetail());

                        }
                        BasePage.dismissWaitDialog();
                        BasePage.showAlert(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                    @Override
                    public void onResponse(String s) {

                        if (!s.isEmpty()) {
                            try {
                                String jsonstr = s.substring(s.indexOf("{"), s.lastIndexOf("}") + 1);

                                JSONObject j3 = new JSONObject(jsonstr).getJSONObject("MRRESP");

                                if (j3.getInt("STCODE") == 0) {

                                    // STMSG is an array when the server returns several offers and
                                    // a single object when it returns one. Both shapes go into the
                                    // same list. For example, [{"RS":"199","DESC":"..."},{...}]
                                    // gives two entries, while {"RS":"199","DESC":"..."} gives
                                    // one.
                                    Object chkJsonLength = j3.get("STMSG");
                                    ArrayList<OfferBean> historybackReportList = new ArrayList<>();

                                    if (chkJsonLength instanceof JSONArray) {
                                        JSONArray jsonArray = j3.getJSONArray("STMSG");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jb = jsonArray.getJSONObject(i);
                                            OfferBean historyBackReportBean = new OfferBean();
                                            historyBackReportBean.setAmount(jb.getString("RS"));
                                            historyBackReportBean.setDescription(jb.getString("DESC"));
                                            historybackReportList.add(historyBackReportBean);
                                        }
                                    } else {
                                        JSONObject jb = j3.getJSONObject("STMSG");
                                        OfferBean historyBackReportBean = new OfferBean();
                                        historyBackReportBean.setAmount(jb.getString("RS"));
                                        historyBackReportBean.setDescription(jb.getString("DESC"));
                                        historybackReportList.add(historyBackReportBean);
                                    }
                                    // The offer dialog opens before the wait dialog is dismissed
                                    // on the next line. A missing RS or DESC in any entry throws
                                    // before this, and the catch shows the generic error.
                                    showRofferDialog(historybackReportList);
                                } else {
                                    BasePage.showAlert(Prepaid.this, j3.getString("STMSG"), R.drawable.error);
                                }
                                BasePage.dismissWaitDialog();
                            } catch (Exception ex) {
                                BasePage.dismissWaitDialog();
                                ex.printStackTrace();
                                BasePage.showAlert(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        } else {
                            BasePage.showAlert(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Fetches the list of circles for the simple-plan flow. It uses a Volley StringRequest, not
     * the AndroidNetworking client the other lookups use. It opens no wait dialog, reports
     * failures as Toasts instead of alerts, and builds its request through MrRequestBuilder with
     * type GCRL. A successful reply leads to showCircleDialog, and picking a circle there leads to
     * fetchSimplePlan.
     */
    public void fetchCircleList() {
        try {

            String methodName = "GetMplanCircleList";

            String mrRequest = MrRequestBuilder.buildTypedLocatedRequest("GCRL");
            String soapMessage = BasePage.buildSoapEnvelope(mrRequest, methodName);
            String URL = ServiceConfig.getBaseUrl() + "OtherService.asmx";


            Response.Listener<String> listener = new Response.Listener<String>() {
                @SuppressLint("StringFormatInvalid")
                @Override
                public void onResponse(String response) {
                    // Null or empty replies, and any parse exception below, are dropped without a
                    // message to the user. Only a stack trace is printed.
                    if (response != null && !response.isEmpty()) {


                        try {
                            String jsonstr = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject j1 = new JSONObject(jsonstr);
                            Log.d("jsonObject  group2", j1 + "");

                            JSONObject j2 = j1.getJSONObject("MRRESP");
                            // STCODE is read as a string and stored globally in ResponseStatus, so
                            // other screens reading the status code see this reply's value.
                            String statuscode = j2.getString("STCODE");
                            ResponseStatus.setStatusCode(statuscode);
                            // STMSG is read before the branch because its JSON type (array, object
                            // or string) decides how it is parsed.
                            Object chkJsonLength = j2.get("STMSG");


                            if (statuscode.equals("0"))
                            {
                                ArrayList<CircleBean> circleList = new ArrayList<>();
                                // If STCODE is "0" but STMSG is neither an array nor an object,
                                // the list stays empty and an empty picker is shown.
                                if (chkJsonLength instanceof JSONArray) {
                                    JSONArray jsonArray = j2.getJSONArray("STMSG");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject c = jsonArray.getJSONObject(i);
                                        CircleBean circleBean = new CircleBean();
                                        circleBean.setCircleName(c.getString("CIRNM"));
                                        circleList.add(circleBean);
                                    }
                                }
                                 else if (chkJsonLength instanceof JSONObject) {
                                     JSONObject c = j2.getJSONObject("STMSG");
                                     CircleBean circleBean = new CircleBean();
                                     circleBean.setCircleName(c.getString("CIRNM"));
                                     circleList.add(circleBean);
                                 }
                                showCircleDialog(circleList);
                            }
                            else {
                                // The error text is also stored globally in ResponseStatus before
                                // being shown with the same prefix used in the error listener.
                                ResponseStatus.setStatusMessage(j2.getString("STMSG"));
                                Toast.makeText(Prepaid.this,"571 " + ResponseStatus.getStatusMessage(), Toast.LENGTH_LONG).show();
                            }





                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                    }

                }
            };


            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {


                    // A network failure is logged to the Volley log and to Crashlytics. The Toast
                    // text comes from the inherited buildErrorMessage.
                    VolleyLog.d("571", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    Toast.makeText(Prepaid.this,"571 " + Prepaid.this.buildErrorMessage(Prepaid.this, "571", error), Toast.LENGTH_LONG).show();

                }
            };


            // The anonymous subclass supplies the SOAP envelope as the raw POST body with the SOAP
            // content type. getBytes uses the platform default charset.
            StringRequest sr = new StringRequest(Request.Method.POST, URL, listener, errorListener) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return soapMessage.getBytes();
                }


                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };


            // The timeout is the inherited requestTimeout, with Volley's default retry count and
            // backoff multiplier.
            sr.setRetryPolicy(new DefaultRetryPolicy(requestTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Queued on the app-wide Volley queue under the tag "CircleList_Req".
            AppController.getInstance().addToRequestQueue(sr, "CircleList_Req");

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Asks the server which operator and circle a 10-digit number belongs to, then selects the
     * matching spinner item and shows the circle. It refuses to run when operatorList is null or
     * empty, because the spinner match needs items to compare. The text watcher calls it, and so
     * does setText from the contact picker, which triggers the same watcher.
     */
    public void checkMobileOperator(String mobNo) {

        if (operatorList == null || operatorList.isEmpty()) {
            BasePage.showAlert(Prepaid.this, "Operator data not found", R.drawable.error);
            return;
        }

        try {
            BasePage.showWaitDialog(this);

            String mrRequest = "<MRREQ>"
                    + "<REQTYPE>MOPRCH</REQTYPE>"
                    + "<MOBILENO>" + ResponseStatus.getMobileNo().trim() + "</MOBILENO>"
                    + "<SMSPWD>" + ResponseStatus.getSmsPassword().trim() + "</SMSPWD>"
                    + "<MOBNO>" + mobNo + "</MOBNO>"
                    + "</MRREQ>";

            String methodName = "MobileOperatorCheck";
            String url = ServiceConfig.getBaseUrl() + "OtherService.asmx";

            String soapMessage = BasePage.buildSoapEnvelope(mrRequest, methodName);
            AndroidNetworking.post(url).setContentType("application/soap+xml")
                    .addByteBody(soapMessage.getBytes())
                    .setTag(methodName)
                    .setPriority(Priority.HIGH)
                    .build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    // The circle label is hidden and cleared on every failure path, so a circle
                    // from an earlier number is never left showing.
                    circleTextView.setVisibility(View.GONE);
                    circleTextView.setText("");
                    if (anError.getErrorCode() != 0) {
                        // received ANError from server
                        Log.d(logTag, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                    } else {

                        Log.d(logTag, anError.getErrorDetail());

                    }
                    BasePage.dismissWaitDialog();
                    BasePage.showAlert(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                }

                @Override
                public void onResponse(String s) {

                    if (!s.isEmpty()) {
                        try {
                            String jsonstr = s.substring(s.indexOf("{"), s.lastIndexOf("}") + 1);

                            JSONObject j3 = new JSONObject(jsonstr).getJSONObject("MRRESP");
                            int statusCode = j3.getInt("STCODE");
                            String statusMsg = j3.getString("STMSG");
                            if (statusCode == 0) {
                                // Records the field's text at the moment the response arrives, and
                                // only when the lookup succeeds. A failed lookup is therefore
                                // retried the next time the field reaches ten digits.
                                lastCheckedMobile = mobileEditText.getText().toString();
                                JSONObject j1 = j3.getJSONObject("STMSG");
                                String operator = j1.getString("OPER");
                                String circle = j1.getString("CIRC");

                                // Both this mapped name and the raw OPER value are tried in the
                                // matching loop below, so a spinner item matching either one is
                                // selected.
                                if (!operator.isEmpty()) {
                                    if (operator.toUpperCase().equals("Vodafone".toUpperCase())) {
                                        operator = "VI";
                                    }
                                }
                                // Setting a new adapter resets the spinner to its first item. The
                                // loop then moves the selection only if it finds a match.
                                operatorAdapter = new OperatorAdapter(Prepaid.this, R.layout.spinner_item_row, operatorList, "pr");
                                operatorSpinner.setAdapter(operatorAdapter);
                                // Each item is compared both ways by substring, after trimming and
                                // lowercasing, and the first hit wins. For example, an OPER of
                                // "Abc Prepaid" and an item named "abc" match because "abc
                                // prepaid" contains "abc". Item order in operatorList decides
                                // between several matches.
                                for (int i = 0; i < operatorSpinner.getCount(); i++) {

                                    OperatorBean operatorBean = operatorAdapter.getItem(1);
                                    if (operator.trim().toLowerCase().contains(operatorAdapter.getItem(i).getServiceName().toString().trim().toLowerCase()) ||
                                            operatorAdapter.getItem(i).getServiceName().toString().trim().toLowerCase().contains(operator.trim().toLowerCase()) ||
                                            j1.getString("OPER").trim().toLowerCase().contains(operatorAdapter.getItem(i).getServiceName().toString().trim().toLowerCase()) ||
                                            operatorAdapter.getItem(i).getServiceName().toString().trim().toLowerCase().contains(j1.getString("OPER").trim().toLowerCase())
                                    ) {
                                        operatorSpinner.setSelection(i);
                                        // Focus moves to the amount only after a match. With no
                                        // match, the spinner stays on its first item and the agent
                                        // must pick the operator by hand.
                                        amountEditText.requestFocus();
                                        break;
                                    }
                                }
                                circleTextView.setVisibility(View.VISIBLE);
                                circleTextView.setText(circle);
                            } else {
                                circleTextView.setVisibility(View.GONE);
                                circleTextView.setText("");
                                BasePage.showAlert(Prepaid.this, statusMsg, R.drawable.error);
                                // A non-zero STCODE also resets the spinner, which clears any
                                // operator chosen for the previous number.
                                operatorAdapter = new OperatorAdapter(Prepaid.this, R.layout.spinner_item_row, operatorList, "pr");
                                operatorSpinner.setAdapter(operatorAdapter);

                            }
                            BasePage.dismissWaitDialog();

                        } catch (Exception ex) {
                            circleTextView.setVisibility(View.GONE);
                            circleTextView.setText("");
                            BasePage.dismissWaitDialog();
                            ex.printStackTrace();
                            BasePage.showAlert(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        BasePage.showAlert(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            });
        } catch (Exception ex) {
            // Only exceptions thrown while the request is being built reach this catch. It undoes
            // the wait dialog and the circle label just as the response paths do.
            circleTextView.setVisibility(View.GONE);
            circleTextView.setText("");
            BasePage.dismissWaitDialog();
            ex.printStackTrace();
            BasePage.showAlert(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
        }

    }

    /**
     * Asks for the plan sheet of the selected operator (serviceId) in the given circle. On STCODE
     * 0, STMSG holds Base64 text that is decoded as UTF-8 HTML and shown in a WebView dialog.
     * Malformed Base64 makes decode throw, and the catch shows the generic error.
     */
    public void fetchSimplePlan(String circle) {
        try {
            BasePage.showWaitDialog(this);

            String mrRequest = "<MRREQ>"
                    + "<REQTYPE>GSPLAN</REQTYPE>"
                    + "<MOBILENO>" + ResponseStatus.getMobileNo().trim() + "</MOBILENO>"
                    + "<SMSPWD>" + ResponseStatus.getSmsPassword().trim() + "</SMSPWD>"
                    + "<SERID>" + serviceId + "</SERID>"
                    + "<CIRCLE>" + circle + "</CIRCLE>"
                    + "</MRREQ>";

            String methodName = "GetSimplePlan";
            String url = ServiceConfig.getBaseUrl() + "OtherService.asmx";

            String soapMessage = BasePage.buildSoapEnvelope(mrRequest, methodName);
            AndroidNetworking.post(url).setContentType("application/soap+xml")
                    .addByteBody(soapMessage.getBytes())
                    .setTag(methodName)
                    .setPriority(Priority.HIGH)
                    .build().getAsString(new StringRequestListener() {

                @SuppressLint("StringFormatInvalid")
                @Override
                public void onError(ANError anError) {
                    // The same error-code split as the other AndroidNetworking callbacks: non-zero
                    // means an HTTP status was received.
                    if (anError.getErrorCode() != 0) {
                        // received ANError from server
                        Log.d(logTag, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                    } else {

                        Log.d(logTag, anError.getErrorDetail());

                    }
                    BasePage.dismissWaitDialog();
                    BasePage.showAlert(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                }

                @SuppressLint("StringFormatInvalid")
                @Override
                public void onResponse(String s) {

                    if (!s.isEmpty()) {
                        try {
                            String jsonstr = s.substring(s.indexOf("{"), s.lastIndexOf("}") + 1);

                            JSONObject j3 = new JSONObject(jsonstr).getJSONObject("MRRESP");

                            if (j3.getInt("STCODE") == 0) {
                                // Base64.DEFAULT accepts line breaks inside the encoded text, so a
                                // server that wraps long Base64 lines still decodes.
                                byte[] encodeByte = Base64.decode(j3.getString("STMSG"), Base64.DEFAULT);

                                String data = new String(encodeByte, "UTF-8");
                                showPlansWebView(data);
                            } else {
                                String statusMessage = j3.getString("STMSG");
                                BasePage.showAlert(Prepaid.this, statusMessage, R.drawable.error);

                            }
                            BasePage.dismissWaitDialog();
                        } catch (Exception ex) {
                            BasePage.dismissWaitDialog();
                            ex.printStackTrace();
                            BasePage.showAlert(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        BasePage.showAlert(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * An open navigation drawer is closed first. Otherwise this opens HomePage with CLEAR_TOP,
     * which removes any activities stacked above an existing HomePage, and then finishes this
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            Intent i4 = new Intent(Prepaid.this, HomePage.class);
            i4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i4);
            finish();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before the findViewById calls below, or they return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prepaid);


        // The instanceof check installs CrashHandler only when it is not already the default
        // handler, so opening this screen again does not replace one already set.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
                .getColor(R.color.statusBarColor)));

        // The HTML font tag renders the title in white on the status-bar-coloured action bar.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_prepaidrecharge) + "</font>"));

        LocalDbHelper mydb = new LocalDbHelper(this);
        prepaidServiceId = getResources().getString(R.string.prepaidserviceid);

        topupRadio = findViewById(R.id.radio0);
        schemeRadio = findViewById(R.id.radio1);
        mobileEditText = findViewById(R.id.pCustomermobile);
        amountEditText = findViewById(R.id.pAmount);

        pinEditText = findViewById(R.id.pPin);
        pinLayout = findViewById(R.id.pin);

        operatorSpinner = findViewById(R.id.oprList);
        rtypeRadioLayout = findViewById(R.id.rtypeRadio);
        rofferButton = findViewById(R.id.btnRoffer);
        simplePlanButton = findViewById(R.id.btnsimpleplan);
        viewPlanButton = findViewById(R.id.btn_viewplan);
        lastRechargeButton = findViewById(R.id.btn_last_recharge);
        customerNumberText = findViewById(R.id.txtcus_num);
        circleTextView = findViewById(R.id.tv_circle);
        customerLayout = findViewById(R.id.linearLayout);

        operatorList = new ArrayList<>();
        // loadOperatorServices is inherited. The list it returns backs every OperatorAdapter built
        // in this class, including those rebuilt after an operator lookup and in onComplete.
        operatorList = loadOperatorServices(this, prepaidServiceId, "pr", logTag);

        operatorAdapter = new OperatorAdapter(this, R.layout.spinner_item_row, operatorList,"pr");
        operatorSpinner.setAdapter(operatorAdapter);

        try {
            // Both levels are parsed only when both strings are non-empty; otherwise AppConstants
            // keeps its earlier values. A non-numeric value is logged to Crashlytics and leaves
            // the levels as they were. These levels later choose the payment path and the options
            // menu.
            if (!ResponseStatus.getUserLevel().equalsIgnoreCase("") && !ResponseStatus.getRetailerLevel().equalsIgnoreCase("")) {
                AppConstants.userLevel = Integer.parseInt(ResponseStatus.getUserLevel());
                AppConstants.retailerLevel = Integer.parseInt(ResponseStatus.getRetailerLevel());
            }
        } catch (NumberFormatException nf) {
            nf.printStackTrace();
            Crashlytics.logException(nf);
        }


        confirmDialogBuilder = new AlertDialog.Builder(Prepaid.this);
        AlertDialog.Builder warningDialogBuilder = new AlertDialog.Builder(Prepaid.this);
        // This sets only the initial visibility. The spinner listener hides or shows the group
        // again for each operator while the feature is enabled.
        if (ResponseStatus.isRechargeTypeEnabled()) {
            rtypeRadioLayout.setVisibility(View.VISIBLE);
        } else {
            rtypeRadioLayout.setVisibility(View.GONE);
        }

        mobileEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, but a lookup starts only when the text is exactly ten
                // characters and differs from lastCheckedMobile. For example, typing the tenth
                // digit of 9876543210 triggers a lookup. Deleting that digit and retyping it does
                // not trigger another one if the first lookup succeeded.
                if (mobileEditText.getText().toString().length() == 10) {

                    if(!lastCheckedMobile.equals(mobileEditText.getText().toString())) {
                       checkMobileOperator(mobileEditText.getText().toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // This also fires for the first item and after each adapter reset, so serviceId,
                // planUrl and the customer-number row then reflect whatever item 0 holds.
                final OperatorBean obj = operatorAdapter.getItem(i);
                // The inherited pendingMessage receives the service ID and is passed as the last
                // argument to both payment calls.
                pendingMessage = obj.getServiceId();
                operatorName = obj.getServiceName();
                planUrl = obj.getPlanUrl();
                serviceId = obj.getServiceId();

                if (ResponseStatus.isRechargeTypeEnabled()) {
                    // Listed operators hide the radio group and force top-up at submit. When the
                    // feature is disabled, this block is skipped and skipRtypeSelection keeps its
                    // last value, but submit does not read it in that case.
                    if (containsOperatorId(SPECIAL_OPERATOR_IDS, obj.getOperatorId())) {

                        skipRtypeSelection = true;
                        rtypeRadioLayout.setVisibility(View.GONE);
                    } else {
                        skipRtypeSelection = false;
                        rtypeRadioLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Calling equals on the literal lets a null label reach the null check without
                // throwing. Any non-empty label shows the extra customer-number row with that
                // text.
                if (!"".equals(obj.getCustomerNumberLabel()) && obj.getCustomerNumberLabel() != null) {
                    customerLayout.setVisibility(View.VISIBLE);
                    customerNumberText.setText(obj.getCustomerNumberLabel());
                } else {
                    customerLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A tap on the right-hand drawable opens the contact picker
        mobileEditText.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable. For example,
                    // with getRight() 1000 and a drawable 80 pixels wide, a release at raw X 920
                    // or more opens the picker.
                    if (event.getRawX() >= (mobileEditText.getRight() - mobileEditText.getCompoundDrawables()[2].getBounds().width())) {
                        Intent cIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        cIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                        // Request code 3 is the one onActivityResult checks. Returning true
                        // consumes the touch, so the tap does not also place the cursor.
                        startActivityForResult(cIntent, 3);
                        return true;
                    }
                }
                return false;
            }
        });

        viewPlanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // planUrl comes from the selected operator. The position check only picks which
                // alert to show: a missing URL for a chosen operator, or no operator chosen.
                if (planUrl != null && !planUrl.isEmpty()) {
                    Intent i = new Intent(Prepaid.this, ViewPlans.class);
                    i.putExtra("link", planUrl);
                    startActivity(i);
                } else {
                    if (operatorSpinner.getSelectedItemPosition() > 0) {
                        BasePage.showAlert(Prepaid.this, "URL Not Available", R.drawable.error);
                    } else {
                        BasePage.showAlert(Prepaid.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                    }
                }
            }
        });

            // The same flag is checked again at submit, so the PIN is validated only when this
            // field is shown.
            if (ResponseStatus.isSmsPinRequired()) {
                pinLayout.setVisibility(View.VISIBLE);
                pinEditText.setVisibility(View.VISIBLE);
            } else {
                pinLayout.setVisibility(View.GONE);
                pinEditText.setVisibility(View.GONE);
            }

            submitButton = findViewById(R.id.button4);
            submitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (!amountEditText.getText().toString().isEmpty()) {
                        // Text that is not a number, such as a lone ".", counts as 0.
                        try {
                            amount = Double.parseDouble(amountEditText.getText().toString());
                        } catch (NumberFormatException nfe) {
                            amount = 0;
                        }
                    }


                    // The checks run in order and stop at the first failure. For example, an
                    // operator chosen with "98765" entered fails the 10-digit check, and
                    // "9876543210" with amount "0" fails the amount check.
                    if (operatorSpinner.getSelectedItemPosition() == 0) {
                        BasePage.showAlert(Prepaid.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                    } else if (mobileEditText.getText().toString().isEmpty()) {
                        BasePage.showAlert(Prepaid.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                        mobileEditText.requestFocus(0);
                    } else if (mobileEditText.getText().toString().length() != 10) {
                        BasePage.showAlert(Prepaid.this, getResources().getString(R.string.plsenterdigitmobno), R.drawable.error);
                    } else if (amountEditText.getText().toString().isEmpty()) {
                        BasePage.showAlert(Prepaid.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    } else if (amount <= 0) {
                        BasePage.showAlert(Prepaid.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);

                    } else {
                        if (ResponseStatus.isSmsPinRequired()) {
                            String smsPin = pinEditText.getText().toString();
                            // validateSmsPin is inherited. On failure, BasePage.statusMessage is
                            // shown as the reason. This return happens before the submit button is
                            // disabled, so the agent can retry right away.
                            if (!validateSmsPin(Prepaid.this, smsPin)) {
                                BasePage.showAlert(Prepaid.this, BasePage.statusMessage, R.drawable.error);
                                pinEditText.requestFocus();
                                return;
                            }
                        }

                        String operatorName1 = null;
                        // Disabled here so a second tap cannot open another confirmation while
                        // this one is pending.
                        submitButton.setClickable(false);
                        // With the feature off, or for an operator in SPECIAL_OPERATOR_IDS, the
                        // type is top-up ("0"). Otherwise the checked radio decides between "0"
                        // and "1".
                        if (ResponseStatus.isRechargeTypeEnabled()) {
                            if (skipRtypeSelection) {
                                rechargeType = "0";
                                operatorName1 = getResources().getString(R.string.lbl_topup);
                            } else {

                                if (topupRadio.isChecked()) {
                                    rechargeType = "0";
                                    operatorName1 = getResources().getString(R.string.lbl_topup);
                                }
                                if (schemeRadio.isChecked()) {
                                    rechargeType = "1";
                                    operatorName1 = getResources().getString(R.string.lbl_scheme);
                                }
                            }
                        } else {
                            rechargeType = "0";
                            operatorName1 = getResources().getString(R.string.lbl_topup);
                        }

                        try {
                            // The summary goes into the inherited mobileNumber field and becomes
                            // the dialog message. For example: Operator : X, Type : the top-up
                            // label, Mobile No : 9876543210, Amount : 199, each on its own line.
                            mobileNumber = "Operator : " + operatorName
                                    + "\nType : " + operatorName1
                                    + "\nMobile No : " + mobileEditText.getText().toString()
                                    + "\nAmount : " + amountEditText.getText().toString();
                        } catch (NullPointerException ne) {
                            ne.printStackTrace();
                            Crashlytics.logException(ne);
                            BasePage.showAlert(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            submitButton.setClickable(true);
                        }
                        // One builder is reused for every submit. Each call sets the title,
                        // message and both buttons again, replacing the listeners from the
                        // previous submit.
                        confirmDialogBuilder.setTitle(R.string.app_name);
                        confirmDialogBuilder.setIcon(R.drawable.confirmation);
                        confirmDialogBuilder.setMessage(mobileNumber);
                        // The positive button is made unclickable before dismissal to block a
                        // second tap. The amount is parsed again from the field, which already
                        // passed the same parse at submit.
                        confirmDialogBuilder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);
                                dialog.dismiss();
                                // A user level above the retailer level, with payment-gateway
                                // status "1", gets the payment-options flow. All other cases pay
                                // from the wallet. For example, userLevel 3 with retailerLevel 2
                                // and status "1" shows the options, while userLevel 2 with
                                // retailerLevel 2 goes straight to the wallet.
                                if (AppConstants.userLevel > AppConstants.retailerLevel) {
                                    if (ResponseStatus.getPaymentGatewayStatus().equals("1")) {
                                        showPaymentOptions(Prepaid.this, mobileEditText.getText().toString(), Double.parseDouble(amountEditText.getText().toString()), rechargeType, "MobileRecharge", pendingMessage);
                                    } else {
                                        payWithWallet(Prepaid.this, mobileEditText.getText().toString(), Double.parseDouble(amountEditText.getText().toString()), rechargeType, "MobileRecharge", pendingMessage);

                                    }
                                } else {
                                    payWithWallet(Prepaid.this, mobileEditText.getText().toString(), Double.parseDouble(amountEditText.getText().toString()), rechargeType, "MobileRecharge", pendingMessage);

                                }
                            }
                        });
                        confirmDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                submitButton.setClickable(true);
                                // Canceled.
                                dialog.dismiss();
                            }
                        });
                        // Because the dialog cannot be cancelled, it closes only through its
                        // buttons. CANCEL re-enables submit, and CONFIRM leaves that to the
                        // payment callbacks.
                        confirmDialogBuilder.setCancelable(false);
                        confirmDialogBuilder.show();
                    }
                }
            });

            // The R-offer button checks its own preconditions in ROfferClickListener before any
            // request is sent.
            rofferButton.setOnClickListener(new ROfferClickListener());
            simplePlanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Simple plans need the serviceId of a chosen operator. The flow is: circle
                    // list, then a circle picked in the dialog, then fetchSimplePlan for that
                    // circle.
                    if (operatorSpinner.getSelectedItemPosition() == 0) {
                        BasePage.showAlert(Prepaid.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                    } else {
                        fetchCircleList();
                    }
                }
            });
        // Last-recharge status does its own validation inside fetchLastRechargeStatus.
        lastRechargeButton.setOnClickListener(v -> fetchLastRechargeStatus());
    }

    /**
     * Shows the R-offer plans in a sliding list dialog. Tapping a row copies that plan's amount
     * into the amount field and closes the dialog. The dialog does not fill the field until the
     * agent taps a plan.
     */
    void showRofferDialog(final ArrayList<OfferBean> plans) {

        final Dialog dialog1 = new Dialog(Prepaid.this, R.style.DialogSlideAnim);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // requireNonNull throws if the dialog has no window. Either branch makes the window
            // background transparent so the layout's own background shows.
            Objects.requireNonNull(dialog1.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } else {
            dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.product_fragment_layout);
        dialog1.setCancelable(true);
        ListView listView = dialog1.findViewById(R.id.product_listview);
        listView.setDividerHeight(1);
        AmountDescriptionAdapter amountDescriptionAdapter = new AmountDescriptionAdapter(Prepaid.this,
                R.layout.roffer_plan_row, plans);
        listView.setAdapter(amountDescriptionAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The amount string goes into the field as is. It is parsed only when the agent
                // presses submit.
                amountEditText.setText(plans.get(position).getAmount());
                dialog1.dismiss();
            }
        });

        listView.setTextFilterEnabled(true);
        dialog1.show();
    }

    /**
     * Called by the payment flow when it finishes. It re-enables submit and asks for a home
     * balance refresh. Setting the adapter again returns the spinner to its first item, and the
     * number, amount, PIN and planUrl are cleared. lastCheckedMobile is not reset, so typing the
     * same number again does not repeat the operator lookup.
     */
    @Override
    public void onComplete() {

        submitButton.setClickable(true);
        BasePage.sendHomeBalanceUpdate(this);
        operatorSpinner.setAdapter(operatorAdapter);
        mobileEditText.setText("");
        amountEditText.setText("");
        planUrl = "";
        pinEditText.setText("");
        mobileEditText.requestFocus();

    }

    /**
     * Lists the circles from fetchCircleList. Tapping one sends its name to fetchSimplePlan as the
     * circle value, and the picker closes while that request runs. The adapter is stored in
     * circleAdapter so the click handler reads the tapped item from it.
     */
    void showCircleDialog(final ArrayList<CircleBean> circles) {

        final Dialog dialog1 = new Dialog(Prepaid.this, R.style.DialogSlideAnim);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.product_fragment_layout);
        dialog1.setCancelable(true);
        ListView listView = dialog1.findViewById(R.id.product_listview);
        listView.setDividerHeight(1);
        circleAdapter = new CircleAdapter(Prepaid.this,
                R.layout.listview_raw, circles);
        listView.setAdapter(circleAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CircleBean circleBean = circleAdapter.getItem(position);
                String circleCode=circleBean.getCircleName();
                fetchSimplePlan(circleCode);
                dialog1.dismiss();
            }
        });

        listView.setTextFilterEnabled(true);
        dialog1.show();
    }

    /**
     * Progress from the payment flow only makes the submit button clickable again. The progress
     * value is not used.
     */
    @Override
    public void onProgress(int progress) {
        submitButton.setClickable(true);
    }

    /**
     * Shows the decoded plan HTML in a WebView dialog. The HTML is re-encoded to Base64 for
     * loadData with the "base64" encoding, so characters such as '#' and '%' in the page are not
     * read as URL syntax. getBytes uses the platform default charset.
     */
    void showPlansWebView(String data) {
        final Dialog dialog1 = new Dialog(Prepaid.this, R.style.DialogSlideAnim);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.view_plans_layout);
        dialog1.setCancelable(true);
        WebView webTextView = dialog1.findViewById(R.id.webview);

        String base64 = Base64.encodeToString(data.getBytes(), Base64.NO_PADDING);

        webTextView.loadData(base64, "text/html", "base64");

        dialog1.show();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Only a successful result for request code 3, the contact picker started from the number
        // field, is handled. The inherited getPhoneFromContact extracts the number.
        if (resultCode == Activity.RESULT_OK && reqCode == 3) {
            String selectedMobile = getPhoneFromContact(data);
            // setText fires the text watcher, so a 10-character number picked from contacts starts
            // the operator lookup too.
            mobileEditText.setText(selectedMobile);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        // The menu uses >= while the confirm dialog uses >. With equal levels, for example 2 and
        // 2, the agent gets the retailer menu but the wallet payment path.
        if (AppConstants.userLevel >= AppConstants.retailerLevel) {
            menuInflater.inflate(R.menu.menu_rt, menu);
        } else {
            menuInflater.inflate(R.menu.menu_signout, menu);
        }
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only sign-out and recharge-status are handled. Other items fall through, and true is
        // returned for every item.
        int itemId = item.getItemId();
        if (itemId == R.id.action_signout) {
            logout(this);
        } else if (itemId == R.id.action_recharge_status) {
            fetchLastRecharge(this);
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the wait dialog when the screen pauses keeps it from staying open behind another
        // activity. Callbacks still pending may arrive later and show their results.
        BasePage.dismissWaitDialog();
    }

    @Override
    public void onRequestPermissionsResult(int reqCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled. A grant rebuilds the operator adapter, which returns the
        // spinner to its first item. A denial, or an empty result array from a cancelled request,
        // shows an alert.
        switch (reqCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    try {
                        operatorAdapter = new OperatorAdapter(this, R.layout.spinner_item_row, operatorList, "pr");
                        operatorSpinner.setAdapter(operatorAdapter);

                    } catch (Exception ex) {
                        BasePage.showAlert(Prepaid.this, logTag + " - " + getResources().getString(R.string.error_occured), R.drawable.error);
                        ex.printStackTrace();
                    }

                } else {
                    BasePage.showAlert(Prepaid.this, "Permission Compulsary for Image Save", R.drawable.error);
                }

            }
        }
    }

    /**
     * Validates before asking for R-offers. It moves focus to the amount field, then needs a
     * non-empty number and a chosen operator. When the device is offline, nothing more happens
     * here, with no alert. fetchRofferPlans, when reached, applies the stricter 10-digit pattern
     * and shows its own alerts.
     */
    class ROfferClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            amountEditText.requestFocus();
            if (mobileEditText.getText().toString().length() == 0) {
                BasePage.showAlert(Prepaid.this, "Please Enter Customer Number", R.drawable.error);

            } else {

                if (operatorSpinner.getSelectedItemPosition() == 0) {
                    BasePage.showAlert(Prepaid.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);

                } else if (BasePage.isNetworkConnected(Prepaid.this)) {
                    fetchRofferPlans();
                }
            }
        }
    }
}
