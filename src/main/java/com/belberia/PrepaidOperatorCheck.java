/*
 * A prepaid mobile recharge screen: the user enters a customer number, picks or auto-detects an
 * operator, enters an amount and confirms a recharge. Typing a full 10-digit number triggers an
 * operator lookup that selects the matching spinner entry. That selection stores the service id,
 * plan link and top-up-only flag that the later plan requests and the submit handler read. Every
 * server call posts a SOAP envelope to OtherService.asmx and cuts the JSON between the outermost
 * braces of the reply. After confirmation the amount goes to a wallet or payment-option flow, and
 * onComplete clears the form for the next recharge.
 */
package com.belberia;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.OperatorBean;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.OfferBean;
import com.norvalia.BeansLib.CircleBean;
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
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.belberia.CrashingReport.CrashHandler;
import com.belberia.Interfaces.ResultCallback;
import com.belberia.adapter.AmountDescriptionAdapter;
import com.belberia.adapter.CircleAdapter;
import com.belberia.adapter.OperatorAdapter;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own ResultCallback, so the payment flow can re-enable the submit button through
 * onProgress and reset the form through onComplete.
 */
public class PrepaidOperatorCheck extends BaseActivity implements ResultCallback {
    /**
     * Replaced in onCreate, checkOperator, onComplete and the permission result; the spinner
     * listener always reads the adapter currently held here, so the spinner and this field must be
     * updated together.
     */
    OperatorAdapter operatorAdapter;

    Spinner operatorSpinner;
    Button submitButton;
    Button rofferButton;
    EditText mobileEdit, amountEdit, pinEdit;
    RadioButton topupRadio, schemeRadio;
    LinearLayout rechargeTypeLayout;
    AlertDialog.Builder confirmDialogBuilder;
    String operatorName;
    /**
     * Reassigned only when the amount field is non-empty, so between submits it can hold the
     * previous parse; the empty-field check in submit runs before this value is tested.
     */
    double amount;
    String serviceId;
    /**
     * Sent to the payment flow as "0" for top-up or "1" for scheme, depending on the radios and
     * the top-up-only flag.
     */
    String rechargeType;
    TextInputLayout pinLayout;
    Button simplePlanButton;
    /**
     * Plan page link of the selected operator, opened from the amount field's right-hand icon;
     * onComplete clears it until an operator is chosen again.
     */
    String planLink = "";
    /**
     * Service id of the selected operator, sent as SERID in the offer and simple-plan requests; it
     * stays empty until the spinner reports a selection.
     */
    String operatorServiceId = "";

    CircleAdapter circleAdapter;
    ArrayList<OperatorBean> operatorList;
    LinearLayout infoLayout;
    TextView customerNumberText;

    /**
     * Set only by the spinner listener, and only while recharge types are enabled; when true,
     * submit always sends type "0".
     */
    boolean topupOnly;
    /**
     * Used as the log tag for network errors and as a prefix on the alert shown when rebuilding
     * the operator list fails.
     */
    String logTag = "555";
    /**
     * Last number sent for operator lookup, so re-reaching the same 10 digits does not query
     * again; onComplete does not reset it, so re-entering the same number after a recharge also
     * skips the lookup.
     */
    String lastCheckedMobile = "";

    /**
     * Operator ids checked by containsValue when an operator is picked; a match hides the
     * recharge-type radios and forces top-up.
     */
    public static String[] TOPUP_ONLY_OPERATOR_IDS = {"1","4","3","5","6","9","17","18"};


    /**
     * Asks the server for operator-specific plan offers for the entered customer number and shows
     * them in a pick list. It does nothing unless the number passes the format check and the
     * device is online. The wait dialog is dismissed on every server reply.
     */
    private void fetchRofferPlans() {
        try {
            // The number must be 10 digits starting with 6 to 9; for example "9876543210" passes,
            // while "5876543210" or the 9-digit "987654321" show the alert and move focus back to
            // the number field.
            if (mobileEdit.getText().toString().length() == 0 || !mobileEdit.getText().toString().matches("^[6-9][0-9]{9}$")) {
                mobileEdit.requestFocus();
                BasePage.showAlert(PrepaidOperatorCheck.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                return;
            }
            // Network is checked before the wait dialog appears, so an offline attempt only shows
            // an alert.
            if (!BasePage.isNetworkConnected(PrepaidOperatorCheck.this)) {
                BasePage.showAlert(PrepaidOperatorCheck.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }
            BasePage.showWaitDialog(PrepaidOperatorCheck.this);
            // Account credentials come from ResponseStatus and the operator from
            // operatorServiceId, so an operator must already be selected or SERID goes out empty.
            String monthTopUpXML = "<MRREQ><REQTYPE>GPROD</REQTYPE><MOBILENO>" + ResponseStatus.getMobileNo().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseStatus.getSmsPassword().trim() + "</SMSPWD>" +
                    "<SERID>" + operatorServiceId + "</SERID>" +
                    "<MOBILE>" + mobileEdit.getText().toString() + "</MOBILE></MRREQ>";
            String methodName = "GetPrepaidROffer_Dynamic";
            String soapEnvelope = BasePage.buildSoapEnvelope(monthTopUpXML, methodName);

            // Posted as raw bytes with the SOAP content type; the tag is the method name, so the
            // request can be found by that name.
            ANRequest.PostRequestBuilder androidNetworking = AndroidNetworking.post(ServiceConfig.getBaseUrl() + "OtherService.asmx");
            androidNetworking.setContentType("application/soap+xml");
            androidNetworking.addByteBody(soapEnvelope.getBytes());
            androidNetworking.setTag(methodName);
            androidNetworking.setPriority(Priority.HIGH);

            androidNetworking.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {

                    if (anError.getErrorCode() != 0) {
                        // received ANError from server
                        Log.d(logTag, anError.getErrorCode()+"-"+anError.getErrorBody()+"-"+anError.getErrorDetail());

                    } else {
                        Log.d(logTag, anError.getErrorDetail());

                    }

                    // Both error branches differ only in what they log, then close the wait dialog
                    // and show the same generic alert.
                    BasePage.dismissWaitDialog();
                    BasePage.showAlert(PrepaidOperatorCheck.this, getResources().getString(R.string.error_occured), R.drawable.error);
                }

                @Override
                public void onResponse(String methodResponse) {

                    // An empty body shows the error alert, which also closes the wait dialog.
                    if (!methodResponse.isEmpty()) {
                        try {
                            // Keeps the text from the first "{" to the last "}", so JSON wrapped
                            // in SOAP XML is isolated; if the reply has no "{", indexOf gives -1,
                            // substring throws, and the catch below shows the generic error.
                            String result = methodResponse.substring(methodResponse.indexOf("{"), methodResponse.lastIndexOf("}") + 1);
                            JSONObject jsonObject = new JSONObject(result).getJSONObject("MRRESP");
                            int statuscode = jsonObject.getInt("STCODE");
                            String statusMsg = jsonObject.getString("STMSG");
                            // Status 0 means STMSG carries the plans; any other code means STMSG
                            // is a message, which is shown as the alert text.
                            if (statuscode == 0) {
                                Object object = jsonObject.get("STMSG");

                                ArrayList<OfferBean> rofferlist = new ArrayList<>();

                                // The server sends STMSG as an array for several plans and as a
                                // single object for one plan, so both shapes end up as a list;
                                // each entry needs RS and DESC or the parse throws into the catch.
                                if (object instanceof JSONArray) {
                                    JSONArray plans = jsonObject.getJSONArray("STMSG");
                                    for (int i = 0; i < plans.length(); i++) {
                                        JSONObject planObject = plans.getJSONObject(i);
                                        OfferBean recordBean = new OfferBean();
                                        recordBean.setAmount(planObject.getString("RS"));
                                        recordBean.setDescription(planObject.getString("DESC"));
                                        rofferlist.add(recordBean);
                                    }
                                } else {
                                    JSONObject plan = jsonObject.getJSONObject("STMSG");
                                    OfferBean recordBean = new OfferBean();
                                    recordBean.setAmount(plan.getString("RS"));
                                    recordBean.setDescription(plan.getString("DESC"));
                                    rofferlist.add(recordBean);
                                }

                                // The pick list opens while the wait dialog is still up; the
                                // dismissal below runs right after, on both the success and the
                                // status-error path.
                                showRofferDialog(rofferlist);
                            } else {
                                BasePage.showAlert(PrepaidOperatorCheck.this, statusMsg, R.drawable.error);
                            }


                            BasePage.dismissWaitDialog();

                        } catch (Exception ex) {
                            // Any parse failure, such as a missing MRRESP or STCODE key, lands
                            // here, closes the wait dialog and shows the generic error.
                            BasePage.dismissWaitDialog();
                            ex.printStackTrace();
                            BasePage.showAlert(PrepaidOperatorCheck.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        BasePage.showAlert(PrepaidOperatorCheck.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                }
            });
        } catch (Exception ex) {
            // Failures while building or queueing the request are only printed.
            ex.printStackTrace();
        }
    }


    /**
     * Linear scan with String.equals, stopping at the first hit; for example "4" in
     * TOPUP_ONLY_OPERATOR_IDS returns true and "2" returns false. A null v matches nothing, but a
     * null array element would throw.
     */
    public static boolean containsValue(String array[], String v) {
        boolean result = false;

        for (String i : array) {
            if (i.equals(v)) {
                result = true;
                break;
            }
        }
        return result;
    }


    /**
     * Fetches the list of plan circles and opens a pick list; choosing a circle then loads simple
     * plans for the current operator. Unlike the other requests, it uses the shared Volley queue
     * and shows no wait dialog.
     */
    public void loadCircleList() {

        try {
            String circlereqtype = "GCRL";
            // The request body comes from MrRequestBuilder under the GCRL type, wrapped in a SOAP
            // envelope for GetMplanCircleList; it is final because getBody below reads it.
            final String cirxml = BasePage.buildSoapEnvelope(MrRequestBuilder.buildTypedLocatedRequest(circlereqtype), "GetMplanCircleList");

            String CIRCLE_URL = ServiceConfig.getBaseUrl() + "OtherService.asmx";

            Request<String> getCircle = new StringRequest(Request.Method.POST, CIRCLE_URL, new Response.Listener<String>() {

                /**
                 * Called when a response is received.
                 */
                @Override
                public void onResponse(String methodResponse) {

                    // A null or empty reply is ignored without any message to the user.
                    if (methodResponse != null && !methodResponse.isEmpty()) {
                        try {
                            String result = methodResponse.substring(methodResponse.indexOf("{"), methodResponse.lastIndexOf("}") + 1);
                            JSONObject jsonObject = new JSONObject(result);
                            Log.d("jsonObject  group2", "" + jsonObject);

                            JSONObject object = jsonObject.getJSONObject("MRRESP");
                            String statuscode = object.getString("STCODE");
                            // The status code is stored on ResponseStatus before it is checked, so
                            // the shared status reflects this call.
                            ResponseStatus.setStatusCode(statuscode);
                            Object object1 = object.get("STMSG");

                            // Here STCODE is read and compared as a string, unlike the other
                            // calls, which read it as an int.
                            if (statuscode.equals("0")) {
                                ArrayList<CircleBean> mDonorList = new ArrayList<CircleBean>();

                                // As with offers, STMSG may be an array or a single object; any
                                // other type leaves the list empty, and an empty pick list still
                                // opens.
                                if (object1 instanceof JSONArray) {
                                    JSONArray jsonArray = object.getJSONArray("STMSG");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject recObj = jsonArray.getJSONObject(i);
                                        CircleBean recordBean = new CircleBean();
                                        recordBean.setCircleName(recObj.getString("CIRNM"));

                                        mDonorList.add(recordBean);
                                    }
                                } else if (object1 instanceof JSONObject) {
                                    JSONObject recObj = object.getJSONObject("STMSG");
                                    CircleBean recordBean = new CircleBean();
                                    recordBean.setCircleName(recObj.getString("CIRNM"));
                                    mDonorList.add(recordBean);
                                }
                                showCircleDialog(mDonorList);
                            } else {
                                String statusMsg = object.getString("STMSG");
                                ResponseStatus.setStatusMessage(statusMsg);
                                // Server-side failures surface as a long toast prefixed with
                                // "571", which ties them to this request.
                                Toast.makeText(PrepaidOperatorCheck.this, "571 " + ResponseStatus.getStatusMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    VolleyLog.d("571", "Error: " + error.getMessage());
                    // Network errors are reported to Crashlytics as well as shown in a toast.
                    Crashlytics.logException(error);
                    Toast.makeText(PrepaidOperatorCheck.this, "571 " + buildErrorMessage(PrepaidOperatorCheck.this, "571", error), Toast.LENGTH_LONG).show();
                }
            }) {
                // Volley sends whatever getBody returns, so the SOAP envelope is supplied here
                // with the matching content type below.
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return cirxml.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // Uses the shared request timeout and allows one retry after the first attempt.
            getCircle.setRetryPolicy(new DefaultRetryPolicy(BasePage.requestTimeout,
                    1,
                    1.0f));

            // The tag names this request within the application-wide queue.
            AppController.getInstance().addToRequestQueue(getCircle, "CircleList_Req");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Looks up the operator of a 10-digit customer number and selects the matching spinner entry.
     * It is called from the number field's text watcher. The wait dialog opens before the request
     * and closes on every reply path.
     */
    public void checkOperator(final String mobileno) {
        try {
            BasePage.showWaitDialog(PrepaidOperatorCheck.this);
            String monthTopUpXML = "<MRREQ><REQTYPE>MOPRCH</REQTYPE><MOBILENO>" + ResponseStatus.getMobileNo().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseStatus.getSmsPassword().trim() + "</SMSPWD>" +
                    "<MOBNO>" + mobileno + "</MOBNO></MRREQ>";

            String methodName = "MobileOperatorCheck";

            String soapEnvelope = BasePage.buildSoapEnvelope(monthTopUpXML, methodName);

            ANRequest.PostRequestBuilder androidNetworking = AndroidNetworking.post(ServiceConfig.getBaseUrl() + "OtherService.asmx");
            androidNetworking.setContentType("application/soap+xml");
            androidNetworking.addByteBody(soapEnvelope.getBytes());
            androidNetworking.setTag(methodName);
            androidNetworking.setPriority(Priority.HIGH);

            androidNetworking.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {

                    if (anError.getErrorCode() != 0) {
                        // received ANError from server
                        Log.d(logTag, anError.getErrorCode()+"-"+anError.getErrorBody()+"-"+anError.getErrorDetail());

                    } else {
                        Log.d(logTag, anError.getErrorDetail());

                    }

                    BasePage.dismissWaitDialog();
                    BasePage.showAlert(PrepaidOperatorCheck.this, getResources().getString(R.string.error_occured), R.drawable.error);
                }

                @Override
                public void onResponse(String methodResponse) {

                    // An empty body shows the error alert without dismissing the wait dialog here.
                    if (!methodResponse.isEmpty()) {

                        try {
                            String result = methodResponse.substring(methodResponse.indexOf("{"), methodResponse.lastIndexOf("}") + 1);
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject object = jsonObject.getJSONObject("MRRESP");
                            int statuscode = object.getInt("STCODE");
                            String statusMsg = object.getString("STMSG");


                            if (statuscode == 0) {
                                // On success STMSG is an object whose OPER field names the
                                // operator, such as "ABC" for a list entry named "ABC Prepaid".
                                JSONObject recObj = object.getJSONObject("STMSG");
                                String operator = recObj.getString("OPER");

                                // A fresh adapter resets the spinner, so a previous manual choice
                                // is dropped before the detected operator is selected.
                                operatorAdapter = new OperatorAdapter(PrepaidOperatorCheck.this, R.layout.spinner_item_row, operatorList, "pr");

                                operatorSpinner.setAdapter(operatorAdapter);

                                // Scans from position 0 and picks the first entry whose service
                                // name contains OPER, ignoring case; OPER "abc" matches "ABC
                                // Prepaid". With no match, the spinner stays at its first entry.
                                for (int i = 0; i < operatorSpinner.getCount(); i++) {
                                    operatorAdapter.getItem(1);
                                    OperatorBean OP = operatorAdapter.getItem(i);
                                    if (OP.getServiceName().toString().toUpperCase().contains(operator.toUpperCase())) {
                                        // Selecting an entry fires the spinner listener, which
                                        // updates operatorName, planLink, operatorServiceId and
                                        // the top-up-only flag.
                                        operatorSpinner.setSelection(i);
                                        amountEdit.requestFocus();
                                        break;
                                    }
                                }

                            } else {
                                // On a lookup failure the message is shown and the spinner is
                                // reset, so no stale operator stays selected for the new number.
                                BasePage.showAlert(PrepaidOperatorCheck.this, statusMsg + "", R.drawable.error);

                                operatorAdapter = new OperatorAdapter(PrepaidOperatorCheck.this, R.layout.spinner_item_row, operatorList, "pr");

                                operatorSpinner.setAdapter(operatorAdapter);
                            }

                            BasePage.dismissWaitDialog();
                        } catch (Exception ex) {
                            BasePage.dismissWaitDialog();
                            ex.printStackTrace();
                            BasePage.showAlert(PrepaidOperatorCheck.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        BasePage.showAlert(PrepaidOperatorCheck.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                }
            });

        } catch (Exception ex) {
            // This catch also closes the wait dialog, because it was shown before the request was
            // built.
            BasePage.dismissWaitDialog();
            ex.printStackTrace();
            BasePage.showAlert(PrepaidOperatorCheck.this, getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }


    /**
     * Loads simple plans for the selected operator (operatorServiceId) in the given circle name
     * and shows them as HTML in a dialog. It is reached only by picking a circle in
     * showCircleDialog.
     */
    public void loadSimplePlans(String circle) {
        try {
            BasePage.showWaitDialog(PrepaidOperatorCheck.this);
            String monthTopUpXML = "<MRREQ><REQTYPE>GSPLAN</REQTYPE><MOBILENO>" + ResponseStatus.getMobileNo().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + ResponseStatus.getSmsPassword().trim() + "</SMSPWD>" +
                    "<SERID>" + operatorServiceId + "</SERID>" +
                    "<CIRCLE>" + circle + "</CIRCLE></MRREQ>";

            String methodName = "GetSimplePlan";

            String soapEnvelope = BasePage.buildSoapEnvelope(monthTopUpXML, methodName);

            ANRequest.PostRequestBuilder androidNetworking = AndroidNetworking.post(ServiceConfig.getBaseUrl() + "OtherService.asmx");
            androidNetworking.setContentType("application/soap+xml");
            androidNetworking.addByteBody(soapEnvelope.getBytes());
            androidNetworking.setTag(methodName);
            androidNetworking.setPriority(Priority.HIGH);

            androidNetworking.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {

                    if (anError.getErrorCode() != 0) {
                        // received ANError from server
                        Log.d(logTag, anError.getErrorCode()+"-"+anError.getErrorBody()+"-"+anError.getErrorDetail());

                    } else {
                        Log.d(logTag, anError.getErrorDetail());

                    }

                    BasePage.dismissWaitDialog();
                    BasePage.showAlert(PrepaidOperatorCheck.this, getResources().getString(R.string.error_occured), R.drawable.error);
                }

                @Override
                public void onResponse(String methodResponse) {

                    if (!methodResponse.isEmpty()) {

                        try {

                            String result = methodResponse.substring(methodResponse.indexOf("{"), methodResponse.lastIndexOf("}") + 1);
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject object = jsonObject.getJSONObject("MRRESP");

                            int statuscode = object.getInt("STCODE");

                            if (statuscode == 0) {

                                // the plan list arrives as Base64-encoded HTML
                                byte[] data = Base64.decode(object.getString("STMSG"), Base64.DEFAULT);
                                // The decoded bytes are read as UTF-8; an invalid Base64 string
                                // throws into the catch and shows the generic error.
                                String text = new String(data, "UTF-8");
                                // Opens the plans dialog before the wait dialog is dismissed just
                                // below.
                                showPlansWebView(text);

                            } else {
                                String statusMsg = object.getString("STMSG");
                                BasePage.showAlert(PrepaidOperatorCheck.this, statusMsg, R.drawable.error);
                            }


                            BasePage.dismissWaitDialog();

                        } catch (Exception ex) {
                            BasePage.dismissWaitDialog();
                            ex.printStackTrace();
                            BasePage.showAlert(PrepaidOperatorCheck.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        BasePage.showAlert(PrepaidOperatorCheck.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Run by the payment flow when a recharge finishes. It refreshes the home balance and clears
     * the form, and setting the adapter again returns the spinner to its first entry.
     */
    @Override
    public void onComplete() {
        submitButton.setClickable(true);
        BasePage.sendHomeBalanceUpdate(this);
        operatorSpinner.setAdapter(operatorAdapter);
        mobileEdit.setText("");
        amountEdit.setText("");
        planLink = "";
        pinEdit.setText("");
        mobileEdit.requestFocus();
    }

    /**
     * Only re-enables submit, so the user can act again while the payment is in progress.
     */
    @Override
    public void onProgress(int progress) {
        submitButton.setClickable(true);
    }


    /**
     * Checks that a number and an operator (position above 0) are set before asking for offer
     * plans; fetchRofferPlans then applies its stricter format check.
     */
    class RofferClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            amountEdit.requestFocus();
            if (mobileEdit.getText().toString().length() == 0) {
                BasePage.showAlert(PrepaidOperatorCheck.this, "Please Enter Customer Number", R.drawable.error);
            } else if (operatorSpinner.getSelectedItemPosition() == 0) {
                BasePage.showAlert(PrepaidOperatorCheck.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
            } else {
                // When offline, this click does nothing further and shows no alert.
                if (BasePage.isNetworkConnected(PrepaidOperatorCheck.this))
                    fetchRofferPlans();
            }
        }

    }

    /**
     * Request code 3 is the contact picker started by the number field's icon; only a successful
     * pick fills the field, which can then trigger an operator lookup through the text watcher.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                String number = getPhoneFromContact(data);
                mobileEdit.setText(number);
            }
        }
    }

    /**
     * Back first closes an open navigation drawer; otherwise it returns to HomePage with CLEAR_TOP
     * and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            Intent intent = new Intent(PrepaidOperatorCheck.this, HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Binds the views, loads the operator list and wires every listener; the network calls happen
     * later, from user input.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.prepaid_operatorcheck);

        // Installs the crash handler only if the current default handler is not already one, so
        // repeated launches do not wrap handlers.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(
                    new CrashHandler(PrepaidOperatorCheck.this));
        }

        ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable
                = new ColorDrawable(getResources().getColor(R.color.statusBarColor));
        actionBar.setBackgroundDrawable(colorDrawable);
        // The title is built from HTML so it shows in white text.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_prepaidrecharge) + "</font>"));

        new LocalDbHelper(this);

        // The prepaid service id from resources selects which operators loadOperatorServices
        // returns.
        serviceId = getResources().getString(R.string.prepaidserviceid);

        topupRadio = (RadioButton) findViewById(R.id.radio0);
        schemeRadio = (RadioButton) findViewById(R.id.radio1);

        mobileEdit = (EditText) findViewById(R.id.pCustomermobile);
        amountEdit = (EditText) findViewById(R.id.pAmount);
        pinEdit = (EditText) findViewById(R.id.pPin);
        pinLayout = (TextInputLayout) findViewById(R.id.pin);

        operatorSpinner = (Spinner) findViewById(R.id.oprList);

        rechargeTypeLayout = (LinearLayout) findViewById(R.id.rtypeRadio);
        rofferButton = (Button) findViewById(R.id.btnRoffer);
        simplePlanButton = (Button) findViewById(R.id.btnsimpleplan);
        customerNumberText = (TextView) findViewById(R.id.txtcus_num);
        infoLayout = (LinearLayout) findViewById(R.id.linearLayout);

        if ("https://www.rechargeportal.example/mRechargewsa/".toLowerCase().contains("www.walletshop.example")) {
            operatorSpinner.setVisibility(View.GONE);
        }


        operatorList = new ArrayList<>();

        // This result replaces the empty list made above, and the adapters built later all share
        // it.
        operatorList = loadOperatorServices(this, serviceId, "pr", logTag);


        operatorAdapter = new OperatorAdapter(this, R.layout.spinner_item_row, operatorList, "pr");
        operatorSpinner.setAdapter(operatorAdapter);


        try {
            // Levels are parsed only when both strings are non-empty; a non-numeric value is
            // logged and leaves the previous AppConstants levels unchanged.
            if (!ResponseStatus.getCurrentLevel().equalsIgnoreCase("") && !ResponseStatus.getThresholdLevel().equalsIgnoreCase("")) {
                AppConstants.currentLevel = Integer.parseInt(ResponseStatus.getCurrentLevel());
                AppConstants.thresholdLevel = Integer.parseInt(ResponseStatus.getThresholdLevel());
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            Crashlytics.logException(nfe);
        }

        // The builder is reused for every submit; title, message and both buttons are set again
        // each time before show.
        confirmDialogBuilder = new AlertDialog.Builder(this);
        new AlertDialog.Builder(this);

        // This sets the starting visibility of the recharge-type radios; the spinner listener may
        // hide them again for top-up-only operators.
        if (ResponseStatus.isRechargeTypeEnabled()) {
            rechargeTypeLayout.setVisibility(View.VISIBLE);
        } else
            rechargeTypeLayout.setVisibility(View.GONE);


        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Fires on every edit, but looks up only at exactly 10 characters and only for a
                // number different from the last one checked; deleting a digit and retyping it
                // sends no second request.
                if (mobileEdit.getText().toString().length() == 10) {
                    if (!lastCheckedMobile.equals(mobileEdit.getText().toString())) {
                        lastCheckedMobile = mobileEdit.getText().toString();
                        checkOperator(mobileEdit.getText().toString());

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Reads the entry from the current adapter, so the adapter must always match the
                // one set on the spinner.
                OperatorBean beanObj = null;
                beanObj = operatorAdapter.getItem(position);
                // The service id is also kept in pendingMessage, which is passed to both payment
                // paths on confirm.
                pendingMessage = beanObj.getServiceId();

                operatorName = beanObj.getServiceName();
                planLink = beanObj.getPlanUrl();
                operatorServiceId = beanObj.getServiceId();

                if (ResponseStatus.isRechargeTypeEnabled()) {
                    // For example, operator id "4" is in the list, so the radios hide and the
                    // recharge goes as top-up. When recharge types are disabled, this block is
                    // skipped and topupOnly keeps its earlier value.
                    if (containsValue(TOPUP_ONLY_OPERATOR_IDS,beanObj.getOperatorId())) {
                        topupOnly = true;
                        rechargeTypeLayout.setVisibility(View.GONE);
                    } else {
                        topupOnly = false;
                        rechargeTypeLayout.setVisibility(View.VISIBLE);
                    }
                }


                // An operator with a customer-number label shows it in the info area; an empty or
                // null label hides the area.
                if ("".equals(beanObj.getCustomerNumberLabel()) || beanObj.getCustomerNumberLabel() == null) {
                    infoLayout.setVisibility(View.GONE);
                } else {
                    infoLayout.setVisibility(View.VISIBLE);
                    customerNumberText.setText(beanObj.getCustomerNumberLabel());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mobileEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Compound drawables come as left, top, right, bottom, so index 2 is the contact
                // icon at the field's right edge.
                final int DRAWABLE_RIGHT = 2; // drawable on the right
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A finger lifted within the icon width of the right edge counts as an icon
                    // tap; it opens the contact picker with request code 3 and consumes the event.
                    if (event.getRawX() >= (mobileEdit.getRight() - mobileEdit.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                        startActivityForResult(intent, 3);
                        return true;
                    }
                }
                return false;
            }
        });

        amountEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                final int DRAWABLE_RIGHT = 2; // drawable on the right
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (amountEdit.getRight() - amountEdit.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        // The plan page opens only when the selected operator has a link;
                        // otherwise the alert depends on whether an operator is chosen.
                        if (planLink != null && !planLink.isEmpty()) {
                            Intent i = new Intent(PrepaidOperatorCheck.this, ViewPlans.class);
                            i.putExtra("link", planLink);
                            startActivity(i);
                        } else if (operatorSpinner.getSelectedItemPosition() > 0)
                            BasePage.showAlert(PrepaidOperatorCheck.this, "URL Not Available", R.drawable.error);
                        else
                            BasePage.showAlert(PrepaidOperatorCheck.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                        return true;
                    }
                }
                return false;
            }
        });

        // The PIN field and its layout are shown only when the account needs an SMS PIN, which
        // submit then checks.
        if (ResponseStatus.isSmsPinRequired()) {
            pinLayout.setVisibility(View.VISIBLE);
            pinEdit.setVisibility(View.VISIBLE);
        } else {
            pinLayout.setVisibility(View.GONE);
            pinEdit.setVisibility(View.GONE);
        }
        submitButton = findViewById(R.id.button4);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Text that fails to parse, such as "12a", gives an amount of 0 and so the
                // "correct amount" alert.
                if (amountEdit.getText().toString().length() != 0) {
                    try {
                        amount = Double.parseDouble(amountEdit.getText().toString());
                    } catch (NumberFormatException nfe) {
                        amount = 0;
                    }
                }
                String rType = null;
                if (operatorSpinner.getSelectedItemPosition() == 0) {
                    BasePage.showAlert(PrepaidOperatorCheck.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                    return;
                }
                if (mobileEdit.getText().toString().length() == 0) {
                    BasePage.showAlert(PrepaidOperatorCheck.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    mobileEdit.requestFocus(0);
                    return;
                }
                // Checks run in order: length 10, non-empty amount, then amount above 0; "0" or
                // "-5" therefore fail at the last step.
                if (mobileEdit.getText().toString().length() != 10) {
                    BasePage.showAlert(PrepaidOperatorCheck.this, getResources().getString(R.string.plsenterdigitmobno), R.drawable.error);
                } else if (amountEdit.getText().toString().length() == 0) {
                    BasePage.showAlert(PrepaidOperatorCheck.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                } else if (amount <= 0) {
                    BasePage.showAlert(PrepaidOperatorCheck.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                } else {
                    // The PIN is checked only when required, and a failure shows
                    // BasePage.statusMessage as the reason.
                    if (ResponseStatus.isSmsPinRequired()) {
                        String pinStr = pinEdit.getText().toString();
                        if (!validateSmsPin(PrepaidOperatorCheck.this, pinStr)) {
                            BasePage.showAlert(PrepaidOperatorCheck.this, BasePage.statusMessage, R.drawable.error);
                            pinEdit.requestFocus();
                            return;
                        }
                    }

                    // Submit stays unclickable while the dialog is open; it is re-enabled by
                    // cancel, onProgress or onComplete.
                    submitButton.setClickable(false);

                    // With recharge types disabled or a top-up-only operator, type "0" is used;
                    // otherwise the checked radio decides, and if both were checked the scheme
                    // radio, tested last, would win.
                    if (ResponseStatus.isRechargeTypeEnabled()) {
                        if (topupOnly) {
                            rechargeType = "0";
                            rType = getResources().getString(R.string.lbl_topup);
                        } else {

                            if (topupRadio.isChecked()) {
                                rechargeType = "0";
                                rType = getResources().getString(R.string.lbl_topup);
                            }
                            if (schemeRadio.isChecked()) {
                                rechargeType = "1";
                                rType = getResources().getString(R.string.lbl_scheme);
                            }
                        }
                    } else {
                        rechargeType = "0";
                        rType = getResources().getString(R.string.lbl_topup);
                    }

                    try {
                        // The confirmation text goes into mobileNumber, which the dialog message
                        // reads below.
                        mobileNumber = "Operator : " + operatorName + "\nType : " + rType + "\nMobile No : " + mobileEdit.getText().toString() + "\nAmount : " + amountEdit.getText().toString();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        BasePage.showAlert(PrepaidOperatorCheck.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        submitButton.setClickable(true);
                    }

                    confirmDialogBuilder.setTitle(R.string.app_name);
                    confirmDialogBuilder.setIcon(R.drawable.confirmation);
                    confirmDialogBuilder.setMessage(mobileNumber);

                    // Confirm disables its button before dismissing, so a double tap cannot start
                    // two payments.
                    confirmDialogBuilder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);
                            dialog.dismiss();

                            // Payment options are offered only when the current level is above the
                            // threshold and the option status is "1"; with levels 5 and 3 and
                            // status "1" the options show, while equal levels (3 and 3) go
                            // straight to the wallet.
                            if (AppConstants.currentLevel > AppConstants.thresholdLevel) {
                                if (ResponseStatus.getPaymentOptionStatus().equals("1")) {
                                    showPaymentOptions(PrepaidOperatorCheck.this, mobileEdit.getText().toString(), Double.parseDouble(amountEdit.getText().toString()), rechargeType, "MobileRecharge", pendingMessage);
                                } else {
                                    payWithWallet(PrepaidOperatorCheck.this, mobileEdit.getText().toString(), Double.parseDouble(amountEdit.getText().toString()), rechargeType, "MobileRecharge", pendingMessage);
                                }
                            } else {
                                payWithWallet(PrepaidOperatorCheck.this, mobileEdit.getText().toString(), Double.parseDouble(amountEdit.getText().toString()), rechargeType, "MobileRecharge", pendingMessage);
                            }

                        }

                    });

                    // Cancel gives back the submit button, which was disabled before the dialog
                    // opened.
                    confirmDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submitButton.setClickable(true);
                            dialog.dismiss();
                        }
                    });

                    // The dialog cannot be dismissed outside its buttons, so one of the two
                    // handlers always runs and the submit state stays consistent.
                    confirmDialogBuilder.setCancelable(false);
                    confirmDialogBuilder.show();
                }
            }
        });

        rofferButton.setOnClickListener(new RofferClickListener());


        // An operator must be chosen because the simple-plan request sends operatorServiceId; the
        // circle list comes first.
        simplePlanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amountEdit.requestFocus();
                if (operatorSpinner.getSelectedItemPosition() == 0) {
                    BasePage.showAlert(PrepaidOperatorCheck.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                    return;
                }
                loadCircleList();
            }
        });

        // Moves focus to the amount field and returns false, so the spinner still opens normally.
        operatorSpinner.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    @SuppressLint("ClickableViewAccessibility")
                    public boolean onTouch(View v, MotionEvent event) {
                        amountEdit.requestFocus();
                        return false;
                    }
                }
        );
    }


    /**
     * At equal levels this shows the menu_rt menu, although a payment at equal levels still goes
     * straight to the wallet.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        if (AppConstants.currentLevel >= AppConstants.thresholdLevel) {
            menuInflater.inflate(R.menu.menu_rt, menu);
        } else {
            menuInflater.inflate(R.menu.menu_signout, menu);
        }

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        int itemId = item.getItemId();
        // Any item other than sign-out and recharge status is ignored, yet the menu still returns
        // true.
        if (itemId == R.id.action_signout) {
            logout(PrepaidOperatorCheck.this);
        } else if (itemId == R.id.action_recharge_status) {
            fetchLastRecharge(PrepaidOperatorCheck.this);
        }
        return true;

    }

    /**
     * Closes any shared wait dialog, so it does not stay on screen after this activity leaves the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        BasePage.dismissWaitDialog();
    }

    /**
     * Request code 1: a grant rebuilds the operator adapter from the loaded list, which also
     * resets the spinner selection; a denial or an empty result shows an alert.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        operatorAdapter = new OperatorAdapter(PrepaidOperatorCheck.this, R.layout.spinner_item_row, operatorList, "pr");
                        operatorSpinner.setAdapter(operatorAdapter);
                    } catch (Exception e) {
                        BasePage.showAlert(PrepaidOperatorCheck.this, logTag + " - " + getResources().getString(R.string.error_occured), R.drawable.error);
                        e.printStackTrace();
                    }

                } else {
                    BasePage.showAlert(PrepaidOperatorCheck.this, "Permission Compulsary for Image Save", R.drawable.error);
                }
                return;
            }
        }
    }


    /**
     * Shows offer plans in a slide-in dialog without a title; tapping a row copies that plan's
     * amount into the amount field and closes the dialog.
     */
    void showRofferDialog(final ArrayList<OfferBean> rofferlist) {
        final Dialog mdialog = new Dialog(this, R.style.DialogSlideAnim);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            Objects.requireNonNull(mdialog.getWindow()).setBackgroundDrawable(new

                    ColorDrawable(Color.TRANSPARENT));
        else
            mdialog.getWindow().setBackgroundDrawable(new
                    ColorDrawable(Color.TRANSPARENT));
        mdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mdialog.setContentView(R.layout.product_fragment_layout);
        mdialog.setCancelable(true);
        ListView mproductListview = (ListView) mdialog
                .findViewById(R.id.product_listview);
        mproductListview.setDividerHeight(1);

        // Rows are drawn by AmountDescriptionAdapter, and taps read rofferlist directly at the
        // same position.
        AmountDescriptionAdapter amountAdapter = new AmountDescriptionAdapter(PrepaidOperatorCheck.this, R.layout.roffer_plan_row, rofferlist);
        mproductListview.setAdapter(amountAdapter);

        mproductListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                OfferBean plan = rofferlist.get(i);
                amountEdit.setText(plan.getAmount());
                mdialog.dismiss();
            }
        });


        mproductListview.setTextFilterEnabled(true);
        mdialog.show();
    }

    /**
     * Lists circles from loadCircleList; tapping one starts loadSimplePlans with its name and
     * closes this dialog, which is why circleAdapter is kept in a field.
     */
    void showCircleDialog(final ArrayList<CircleBean> statelist) {
        final Dialog mdialog = new Dialog(this, R.style.DialogSlideAnim);
        mdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mdialog.setContentView(R.layout.product_fragment_layout);
        mdialog.setCancelable(true);
        ListView mproductListview = (ListView) mdialog
                .findViewById(R.id.product_listview);
        mproductListview.setDividerHeight(1);

        circleAdapter = new CircleAdapter(PrepaidOperatorCheck.this, R.layout.listview_raw, statelist);
        mproductListview.setAdapter(circleAdapter);
        mproductListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                CircleBean obj;
                obj = circleAdapter.getItem(position);
                loadSimplePlans(obj.getCircleName());
                mdialog.dismiss();
            }
        });
        mproductListview.setTextFilterEnabled(true);
        mdialog.show();
    }

    /**
     * Shows the decoded plan HTML in a WebView dialog.
     */
    void showPlansWebView(String planData) {
        final Dialog mdialog = new Dialog(this, R.style.DialogSlideAnim);
        mdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mdialog.setContentView(R.layout.view_plans_layout);
        mdialog.setCancelable(true);
        WebView webView = (WebView) mdialog
                .findViewById(R.id.webview);
        // The HTML is Base64-encoded again and loaded with the "base64" encoding, so characters
        // such as "#" or "%" in the markup are not read as URL syntax.
        webView.loadData(Base64.encodeToString(planData.getBytes(), Base64.NO_PADDING), "text/html", "base64");
        mdialog.show();
    }
}
