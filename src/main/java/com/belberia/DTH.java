/*
 * Runs a recharge form: the user picks an operator from a spinner, enters a customer number, an
 * amount and, when required, a PIN, then confirms in a dialog before the payment is handed to the
 * inherited showPaymentOptions or payWithWallet. Typing the customer number can trigger
 * checkOperator, which posts a SOAP request and selects the spinner row whose name matches the
 * returned operator. onItemSelected then copies that row's service id into selectedServiceId and
 * pendingMessage, which the later requests and the payment call read. The info and simple-plan
 * buttons post two more SOAP requests built the same way and show their results in dialogs.
 * onComplete clears the form and re-enables the recharge button, which stays disabled while a
 * confirmation is pending.
 */
package com.belberia;

import android.app.AlertDialog;
import com.norvalia.BeansLib.ServiceConfig;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.OperatorBean;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.HelperLib.LocalDbHelper;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.belberia.CrashingReport.CrashHandler;
import com.belberia.Interfaces.ResultCallback;
import com.belberia.adapter.OperatorAdapter;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements ResultCallback so the payment flow started from the confirm dialog can report back
 * through onComplete and onProgress, both of which re-enable the recharge button.
 */
public class DTH extends BaseActivity implements ResultCallback {
    /**
     * Passed to loadOperatorServices, used as the Log tag in every network error handler, and
     * prefixed to the error alert in onRequestPermissionsResult.
     */
    String serviceCode = "656";
    String serviceId;
    /**
     * Holds the service id of the spinner row last selected; it is sent as SERID by
     * fetchCustomerInfo and fetchSimplePlan, so it is empty until the spinner reports a selection.
     */
    String selectedServiceId = "";
    /**
     * Set only when the number field holds exactly three characters; 0 means the length is unknown
     * and the manual check button is offered instead of an automatic lookup.
     */
    int expectedNumberLength = 0;
    /**
     * Holds the number of the last successful operator check, so the text watcher does not post
     * the same lookup again while the text stays unchanged.
     */
    private String lastCheckedNumber = "";

    RadioButton topupRadio, schemeRadio;

    EditText customerNumberInput, amountInput, pinInput;
    TextInputLayout pinLayout;
    String operatorName;
    double amount;

    ArrayList<OperatorBean> operatorList;
    Spinner operatorSpinner;

    String rechargeTypeCode;
    Button rechargeButton, infoButton, checkButton, simplePlanButton;
    LinearLayout rechargeTypeLayout, operatorInfoLayout;

    /**
     * One builder reused for every confirmation; each click overwrites its message and both button
     * listeners before show() builds a new dialog from it.
     */
    AlertDialog.Builder confirmDialog;

    TextView customerNumberLabel;
    OperatorAdapter operatorAdapter;

    @Override
    public void onBackPressed() {
        // A back press first closes an open navigation drawer and only leaves the screen when no
        // drawer is open.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START))
        {
            drawerLayout.closeDrawer(Gravity.START);
        }
        else
        {
            // finish() removes this screen, and FLAG_ACTIVITY_CLEAR_TOP makes the launch reuse an
            // existing HomePage in the task and drop every activity above it, rather than stacking
            // a second home screen.
            finish();

            Intent i = new Intent(this, HomePage.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(i);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dth);
        // The instanceof check keeps the crash handler from being installed again each time this
        // activity is created while one is already in place.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(
                    new CrashHandler( DTH.this));
        }
        ActionBar ab = getSupportActionBar();
        // Colours the action bar and shows the title string inside white font markup rendered by
        // Html.fromHtml.
        ab.setBackgroundDrawable(new
                ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_dthrecharge) + "</font>"));

        new LocalDbHelper(this);
        serviceId = getResources().getString(R.string.dthserviceid);
        topupRadio = (RadioButton) findViewById(R.id.radio0);
        schemeRadio = (RadioButton) findViewById(R.id.radio1);
        customerNumberInput = (EditText) findViewById(R.id.pCustomermobile);
        amountInput = (EditText) findViewById(R.id.pAmount);
        pinInput = (EditText) findViewById(R.id.pPin);
        pinLayout = (TextInputLayout) findViewById(R.id.pin);
        operatorSpinner = (Spinner) findViewById(R.id.oprList);

        confirmDialog = new AlertDialog.Builder(DTH.this);

        infoButton = (Button) findViewById(R.id.info_btn);

        rechargeTypeLayout = (LinearLayout) findViewById(R.id.rtypeRadio);
        customerNumberLabel = (TextView) findViewById(R.id.txtcus_num);
        // This list backs every OperatorAdapter built in this class, so each later rebuild of the
        // spinner shows the same rows in the same order.
        operatorList = loadOperatorServices(this, serviceId,"d",serviceCode);
        operatorInfoLayout = (LinearLayout) findViewById(R.id.linearLayout);
        checkButton = (Button) findViewById(R.id.btn_check);

        simplePlanButton = (Button) findViewById(R.id.btn_simple_plan);

        // Position 0 of this adapter is treated throughout as "no operator chosen": the recharge
        // and info handlers reject it before doing anything else.
        operatorAdapter = new OperatorAdapter(this, R.layout.spinner_item_row, operatorList, "d");
        operatorSpinner.setAdapter(operatorAdapter);
        try {
            // Both strings must be non-empty before parsing, because Integer.parseInt("") would
            // throw; if either is empty the previous AppConstants values stay as they were.
            if (!ResponseStatus.getBalance().equalsIgnoreCase("") && !ResponseStatus.getMinBalance().equalsIgnoreCase(""))
            {
                // Integer.parseInt accepts only whole numbers, so a balance such as "150.50"
                // throws here; the catch logs it and leaves both AppConstants values unchanged,
                // even when the first assignment already succeeded and only the second failed.
                AppConstants.userBalance = Integer.parseInt(ResponseStatus.getBalance());
                AppConstants.minBalance = Integer.parseInt(ResponseStatus.getMinBalance());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        // The PIN field and its layout are shown or hidden together from the same flag that the
        // recharge handler checks before validating a PIN.
        if(!ResponseStatus.isSmsPinRequired())
        {
            pinLayout.setVisibility(View.GONE);
            pinInput.setVisibility(View.GONE);
        } else {
            pinLayout.setVisibility(View.VISIBLE);
            pinInput.setVisibility(View.VISIBLE);
        }

        // When the recharge-type radios are hidden, the recharge handler always sends type code
        // "0" and labels the request "Topup".
        if (rechargeTypeShown) {
            rechargeTypeLayout.setVisibility(View.VISIBLE);
        } else {
            rechargeTypeLayout.setVisibility(View.GONE);
        }

        rechargeButton = (Button) findViewById(R.id.button4);

        // Runs on every edit of the customer number and either starts an automatic operator lookup
        // or offers the manual check button, depending on expectedNumberLength.
        customerNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check button is hidden on every keystroke and shown again below only when
                // the text is long enough and its length could not be predicted.
                checkButton.setVisibility(View.GONE);
                // The three-character prefix is matched by substring, not by position: "130"
                // contains "13" and gives 10, "025" gives 11, and "999" matches nothing and gives
                // 0. The value stays set after the text grows past three characters.
                if (customerNumberInput.getText().toString().length() == 3) {
                    // Guess the expected customer number length from its first three digits
                    if (customerNumberInput.getText().toString().contains("30")
                            || customerNumberInput.getText().toString().contains("11")
                            || customerNumberInput.getText().toString().contains("12")
                            || customerNumberInput.getText().toString().contains("13")
                            || customerNumberInput.getText().toString().contains("10")) {
                        expectedNumberLength = 10;
                    } else if (customerNumberInput.getText().toString().equals("025") || customerNumberInput.getText().toString().equals("015")) {
                        expectedNumberLength = 11;
                    } else {
                        expectedNumberLength = 0;
                    }
                }
                // Nothing happens until the text reaches ten characters. With an expected length
                // of 11, the tenth character only hides the button and the eleventh starts
                // checkOperator.
                if (customerNumberInput.getText().length() > 9) {
                    if (expectedNumberLength == 0) {
                        checkButton.setVisibility(View.VISIBLE);
                    } else {
                        checkButton.setVisibility(View.GONE);
                        // The lookup runs only at exactly the predicted length and only when this
                        // text differs from lastCheckedNumber, so retyping the same number after a
                        // successful check posts no second request.
                        if (customerNumberInput.getText().toString().length() == expectedNumberLength && !lastCheckedNumber.equals(customerNumberInput.getText().toString())) {
                            checkOperator(customerNumberInput.getText().toString());
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // The manual path used when expectedNumberLength is 0: a click ignores a blank field but
        // does not compare against lastCheckedNumber, so each click posts a new check.
        checkButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (!customerNumberInput.getText().toString().trim().isEmpty()) {
                    checkOperator(customerNumberInput.getText().toString());
                }
            }
        });

        // Copies the chosen row's data into the fields the other handlers read. A selection made
        // by checkOperator through setSelection also arrives here, which is how an automatic
        // lookup fills in selectedServiceId.
        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                OperatorBean selectedOperatorData = operatorAdapter.getItem(position);
                // pendingMessage receives the service id and is later passed as the last argument
                // of showPaymentOptions or payWithWallet.
                pendingMessage = selectedOperatorData.getServiceId();
                operatorName = selectedOperatorData.getServiceName();
                selectedServiceId = selectedOperatorData.getServiceId();
                // The row's customer label is shown only when it is non-empty; otherwise the label
                // area is hidden.
                if (!"".equals(selectedOperatorData.getCustomerLabel()) && selectedOperatorData.getCustomerLabel() != null) {
                    operatorInfoLayout.setVisibility(View.VISIBLE);
                    customerNumberLabel.setText(selectedOperatorData.getCustomerLabel());
                } else {
                    operatorInfoLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Uses a named inner class rather than an anonymous listener; its checks run before
        // fetchCustomerInfo.
        infoButton.setOnClickListener(new InfoButtonClickListener());

        rechargeButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View btnrecharge) {
                // The amount is parsed before validation so the amount <= 0 check can use it. The
                // empty-field branch comes earlier, so a stale amount from an earlier entry is
                // never judged on its own. Text that is not a number is treated as 0, so the
                // amount <= 0 check rejects it.
                if (amountInput.getText().toString().length() != 0) {
                    try {
                        amount = Double.parseDouble(amountInput.getText().toString());
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                }

                // The checks run in a fixed order, so only the first failing rule is reported:
                // operator, then customer number, then empty amount, then amount not above zero.
                // Each failure also moves focus to the field concerned.
                if (operatorSpinner.getSelectedItemPosition() == 0) {
                    BasePage.showAlert(DTH.this, getResources().getString(R.string.plsselectoperatoroption),
                            R.drawable.error);

                } else if (customerNumberInput.getText().toString().length() == 0) {
                    BasePage.showAlert(DTH.this, getResources().getString(R.string.plsentercustid),
                            R.drawable.error);
                    customerNumberInput.requestFocus();
                } else if (amountInput.getText().toString().length() == 0) {
                    BasePage.showAlert(DTH.this, getResources().getString(R.string.plsenteramnt),
                            R.drawable.error);
                    amountInput.requestFocus();

                } else if (amount <= 0) {
                    BasePage.showAlert(DTH.this, getResources().getString(R.string.plsentercrectamnt),
                            R.drawable.error);
                    amountInput.requestFocus();

                } else {
                    // PIN validation is kept apart from the field checks above because
                    // validateSmsPin reports its reason through BasePage.statusMessage rather than
                    // through a return message.
                    boolean cancel = false;

                    // The PIN is checked only when the shared flag requires it, matching the
                    // visibility set in onCreate.
                    if (ResponseStatus.isSmsPinRequired()) {
                        String Smspin = pinInput.getText().toString();
                        if (!validateSmsPin(DTH.this, Smspin)) {
                            BasePage.showAlert(DTH.this, BasePage.statusMessage, R.drawable.error);
                            cancel = true;
                            pinInput.requestFocus();
                        }
                    }

                    if (!cancel) {
                        // Disabling the button blocks a second confirmation while this one is
                        // open; CANCEL, onComplete or onProgress re-enable it.
                        rechargeButton.setClickable(false);
                        String rtypeMsg = "Topup";
                        // With the radios shown, the code and label come from whichever radio is
                        // checked; the label starts as null, so with neither checked the summary
                        // reads "Type : null".
                        if (rechargeTypeShown) {
                            rtypeMsg = null;
                            if (topupRadio.isChecked()) {
                                rechargeTypeCode = "0";
                                rtypeMsg = "Topup";
                            }
                            if (schemeRadio.isChecked()) {
                                rechargeTypeCode = "1";
                                rtypeMsg = "Scheme";
                            }
                        } else {
                            rechargeTypeCode = "0";
                        }

                        try {
                            // Builds the confirmation text, one line each for operator, type,
                            // customer id and amount, in the inherited mobileNumber field, which
                            // the dialog then shows as its message.
                            mobileNumber = "Operator : " + operatorName + "\nType : " + rtypeMsg + "\nCustomer ID : "
                                    + customerNumberInput.getText().toString() + "\nAmount : " + amountInput.getText().toString();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.showAlert(DTH.this, getResources().getString(R.string.error_occured),
                                    R.drawable.error);
                            rechargeButton.setClickable(true);
                        }

                        // A non-cancelable dialog, so back presses and outside touches cannot
                        // dismiss it without CONFIRM or CANCEL deciding the button's state.
                        confirmDialog.setTitle(R.string.app_name);
                        confirmDialog.setIcon(R.drawable.confirmation);
                        confirmDialog.setMessage(mobileNumber);
                        // The payment path depends on the balance: only when userBalance is
                        // strictly above minBalance and the payment option flag is "1" does the
                        // user get a choice of payment options; every other case goes straight to
                        // the wallet.
                        confirmDialog.setPositiveButton("CONFIRM",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);
                                        dialog.dismiss();

                                        // The amount is parsed again from the same text that
                                        // passed validation, together with the type code and
                                        // pendingMessage chosen above, and "DTHRecharge" is passed
                                        // as the request label.
                                        if (AppConstants.userBalance > AppConstants.minBalance) {
                                            if (ResponseStatus.getPaymentOptionFlag().equals("1")) {
                                                showPaymentOptions(DTH.this, customerNumberInput.getText().toString(), Double.parseDouble(amountInput.getText().toString()), rechargeTypeCode, "DTHRecharge", pendingMessage);
                                            } else {
                                                payWithWallet(DTH.this, customerNumberInput.getText().toString(), Double.parseDouble(amountInput.getText().toString()), rechargeTypeCode, "DTHRecharge", pendingMessage);
                                            }
                                        } else {
                                            payWithWallet(DTH.this, customerNumberInput.getText().toString(), Double.parseDouble(amountInput.getText().toString()), rechargeTypeCode, "DTHRecharge", pendingMessage);
                                        }
                                    }
                                });

                        // CANCEL only restores the recharge button; the form keeps its values for
                        // another attempt.
                        confirmDialog.setNegativeButton("CANCEL",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        rechargeButton.setClickable(true);
                                        dialog.dismiss();
                                    }
                                });


                        confirmDialog.setCancelable(false);
                        confirmDialog.show();
                    }
                }
            }
        });

        // Requires a non-blank customer id and trims it before fetchSimplePlan sends it; the
        // selected operator is not checked here, so SERID may be empty.
        simplePlanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String customerId = customerNumberInput.getText().toString().trim();
                if (customerId.isEmpty()) {
                    BasePage.showAlert(DTH.this, getResources().getString(R.string.plsentercustid), R.drawable.error);
                    customerNumberInput.requestFocus();
                } else {
                    fetchSimplePlan(customerId);
                }
            }
        });


    }

    /**
     * Posts a SOAP request for the entered number and shows up to six returned fields in an info
     * dialog. Its own checks run in the order number, operator, network, and the wait dialog is
     * dismissed on every response path.
     */
    private void fetchCustomerInfo() {
        try {
            // Repeats the checks already made by InfoButtonClickListener, so this method stays
            // consistent for any caller.
            if (customerNumberInput.getText().toString().length() == 0) {
                customerNumberInput.requestFocus();
                BasePage.showAlert(this, getResources().getString(R.string.plsentermobileno),
                        R.drawable.error);
            } else {
                if (operatorSpinner.getSelectedItemPosition() == 0) {
                    BasePage.showAlert(DTH.this, getResources().getString(R.string.plsselectoperatoroption),
                            R.drawable.error);
                } else {
                    if (!isNetworkConnected(this)) {
                        BasePage.showAlert(this, getResources().getString(R.string.checkinternet),
                                R.drawable.error);
                    } else {

                        BasePage.showWaitDialog(DTH.this);

                        // User-entered and selected values pass through TextUtils.htmlEncode so
                        // characters such as < or & are escaped and cannot change the XML
                        // structure; the account mobile number and password are trimmed but
                        // inserted as they are.
                        String newdata1 = "<MRREQ><REQTYPE>GDID</REQTYPE><MOBILENO>" + ResponseStatus.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + ResponseStatus.getSmsPassword().trim() + "</SMSPWD><SERID>" + TextUtils.htmlEncode(selectedServiceId) + "</SERID><MOBILE>" + TextUtils.htmlEncode(customerNumberInput.getText().toString()) + "</MOBILE></MRREQ>";
                        String SOAP_ACTION = "GetDTHInfo_Dynamic";
                        String URL = ServiceConfig.getBaseUrl() + "OtherService.asmx";
                        String finalString = BasePage.buildSoapEnvelope(newdata1, SOAP_ACTION);

                        // The same request setup appears in checkOperator and fetchSimplePlan: a
                        // SOAP 1.2 content type, the envelope as raw bytes in the platform default
                        // charset, and high priority.
                        ANRequest.PostRequestBuilder requesthere = AndroidNetworking.post(URL);
                        requesthere.setContentType("application/soap+xml");
                        requesthere.addByteBody(finalString.getBytes());
                        // Tagging with the SOAP action lets the networking library identify or
                        // cancel this request by that tag.
                        requesthere.setTag(SOAP_ACTION);
                        requesthere.setPriority(Priority.HIGH);
                        requesthere.build().getAsString(new StringRequestListener() {
                            @Override
                            public void onError(ANError anError) {
                                // A non-zero error code means a server response arrived, so its
                                // code and body are logged along with the detail; with code 0 only
                                // the detail text is logged.
                                if (anError.getErrorCode() != 0) {
                                    Log.d(serviceCode, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                                } else {
                                    Log.d(serviceCode, anError.getErrorDetail());
                                }
                                BasePage.dismissWaitDialog();
                                BasePage.showAlert(DTH.this,
                                        getResources().getString(R.string.error_occured),
                                        R.drawable.error);
                            }

                            @Override
                            public void onResponse(String response) {
                                // An empty body is reported as a generic error, since the JSON
                                // extraction below needs at least one brace.
                                if (response.isEmpty()) {
                                    BasePage.dismissWaitDialog();
                                    BasePage.showAlert(DTH.this,
                                            getResources().getString(R.string.error_occured),
                                            R.drawable.error);
                                } else {
                                    try {
                                        // The JSON object is cut from the first "{" to the last
                                        // "}" inclusive, stripping the surrounding SOAP envelope.
                                        // If the body has no "{", indexOf returns -1 and substring
                                        // throws, which the catch below turns into the generic
                                        // error alert.
                                        String xmlString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject jObj = new JSONObject(xmlString);
                                        JSONObject mainObject = jObj.getJSONObject("MRRESP");
                                        int responseCode = mainObject.getInt("STCODE");

                                        // STCODE 0 means success with STMSG as an object; any
                                        // other code means STMSG is a plain message shown to the
                                        // user.
                                        if (responseCode == 0) {
                                            String customerdetails = "";
                                            JSONObject succmessage = mainObject.getJSONObject("STMSG");
                                            // Joins F1 to F6 with newlines, so a successful result
                                            // shows six lines. If any of the six keys is missing,
                                            // getString throws and the user sees the generic error
                                            // instead of a partial list.
                                            customerdetails += succmessage.getString("F1") + "\n" +
                                                    succmessage.getString("F2") + "\n" +
                                                    succmessage.getString("F3") + "\n" +
                                                    succmessage.getString("F4") + "\n" +
                                                    succmessage.getString("F5") + "\n" +
                                                    succmessage.getString("F6");


                                            com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog dialog =
                                                    new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog(DTH.this);
                                            dialog.setTitle(R.string.app_name);
                                            dialog.setMessage(customerdetails);
                                            dialog.setColoredCircle(R.color.dialogInfoBackgroundColor);
                                            dialog.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white);
                                            dialog.setCancelable(true);
                                            dialog.setPositiveButtonText(getString(R.string.dialog_ok_button));
                                            dialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                                            dialog.setPositiveButtonTextColor(R.color.white);
                                            dialog.setPositiveButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                                                @Override
                                                public void exec() {

                                                }
                                            });
                                            dialog.show();

                                        } else {
                                            // On failure the server's own STMSG text is shown
                                            // instead of the generic error string.
                                            BasePage.showAlert(DTH.this,
                                                    mainObject.getString("STMSG"), R.drawable.error);
                                        }
                                        BasePage.dismissWaitDialog();
                                    } catch (Exception e) {
                                        BasePage.dismissWaitDialog();
                                        e.printStackTrace();
                                        BasePage.showAlert(DTH.this,
                                                getResources().getString(R.string.error_occured),
                                                R.drawable.error);

                                    }
                                }
                            }
                        });
                    }
                }
            }

        } catch (Exception e) {
            // Failures before the request is queued, such as a failed string lookup, are only
            // printed; no alert is shown and the wait dialog is not dismissed from here.
            e.printStackTrace();
        }
    }

    /**
     * Asks the server which operator serves the given number and, on success, rebuilds the spinner
     * and selects the first row whose name matches. Called from the text watcher when the
     * predicted length is reached and from the manual check button.
     */
    public void checkOperator(String customerNumber) {
        try {
            BasePage.showWaitDialog(DTH.this);
            // Only the customer number is sent; no service id is included, since the point of this
            // request is to find the operator.
            String newdata1 = "<MRREQ><REQTYPE>DOPRCH</REQTYPE><MOBILENO>" + ResponseStatus.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + ResponseStatus.getSmsPassword().trim() + "</SMSPWD><MOBNO>" + TextUtils.htmlEncode(customerNumber) + "</MOBNO></MRREQ>";
            String SOAP_ACTION = "DTHOperatorCheck";
            String URL = ServiceConfig.getBaseUrl() + "OtherService.asmx";
            String finalString = BasePage.buildSoapEnvelope(newdata1, SOAP_ACTION);

            ANRequest.PostRequestBuilder requesthere = AndroidNetworking.post(URL);
            requesthere.setContentType("application/soap+xml");
            requesthere.addByteBody(finalString.getBytes());
            requesthere.setTag(SOAP_ACTION);
            requesthere.setPriority(Priority.HIGH);
            requesthere.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        Log.d(serviceCode, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                    } else {
                        Log.d(serviceCode, anError.getErrorDetail());
                    }
                    BasePage.dismissWaitDialog();
                    BasePage.showAlert(DTH.this,
                            getResources().getString(R.string.error_occured),
                            R.drawable.error);
                }

                @Override
                public void onResponse(String response) {
                    if (response.isEmpty()) {
                        BasePage.dismissWaitDialog();
                        BasePage.showAlert(DTH.this,
                                getResources().getString(R.string.error_occured),
                                R.drawable.error);
                    } else {
                        try {
                            // Uses the same first-brace to last-brace extraction as the other two
                            // requests, so a body without braces falls into the catch and shows
                            // the generic error.
                            String xmlString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject jObj = new JSONObject(xmlString);
                            JSONObject mainObject = jObj.getJSONObject("MRRESP");
                            int errorCode = mainObject.getInt("STCODE");
                            String errorMessage = mainObject.getString("STMSG");

                            // lastCheckedNumber is recorded only on success, so a failed or
                            // errored lookup is retried the next time the watcher sees the
                            // predicted length.
                            if (errorCode == 0) {
                                // The current field text is recorded, not the argument, so an edit
                                // made while the request was in flight is what the watcher later
                                // compares against.
                                lastCheckedNumber = customerNumberInput.getText().toString();

                                JSONObject succmessage = mainObject.getJSONObject("STMSG");
                                operatorName = succmessage.getString("OPER");
                                // A fresh adapter resets the spinner to position 0 before the
                                // search, so a number with no matching row ends on the "no
                                // operator" position and the recharge handler will ask for an
                                // operator.
                                operatorAdapter = new OperatorAdapter(DTH.this, R.layout.spinner_item_row, operatorList, "d");
                                operatorSpinner.setAdapter(operatorAdapter);

                                // The match is a case-insensitive substring test in both
                                // directions, and the first hit wins: a returned operator "ACME"
                                // selects a row named "Acme Digital", and a returned "Acme Digital
                                // TV" also selects a row named "Acme Digital".
                                for (int i = 0; i < operatorSpinner.getCount(); i++) {
                                    operatorAdapter.getItem(1);
                                    // setSelection fires onItemSelected, which fills
                                    // selectedServiceId, pendingMessage and the customer label
                                    // from the matched row; focus then moves to the amount field
                                    // as the next entry.
                                    if (operatorAdapter.getItem(i).getServiceName().toString().toUpperCase().contains(operatorName.toUpperCase()) || operatorName.toUpperCase().contains(operatorAdapter.getItem(i).getServiceName().toString().toUpperCase())) {
                                        operatorSpinner.setSelection(i);
                                        amountInput.requestFocus();
                                        break;
                                    }
                                }
                            } else {
                                // A failed check shows the server message and also resets the
                                // spinner to a fresh adapter, clearing any operator picked
                                // earlier.
                                BasePage.dismissWaitDialog();
                                BasePage.showAlert(DTH.this, errorMessage, R.drawable.error);
                                operatorAdapter = new OperatorAdapter(DTH.this, R.layout.spinner_item_row, operatorList, "d");
                                operatorSpinner.setAdapter(operatorAdapter);
                            }
                            BasePage.dismissWaitDialog();
                        } catch (Exception e) {
                            BasePage.dismissWaitDialog();
                            e.printStackTrace();
                            BasePage.showAlert(DTH.this,
                                    getResources().getString(R.string.error_occured),
                                    R.drawable.error);
                        }
                    }
                }
            });
        } catch (Exception e) {
            BasePage.dismissWaitDialog();
            e.printStackTrace();
            BasePage.showAlert(DTH.this,
                    getResources().getString(R.string.error_occured),
                    R.drawable.error);
        }
    }

    /**
     * Posts a plan request for the selected service and customer id; on success STMSG carries
     * Base64-encoded HTML, which is decoded as UTF-8 and shown in a web view dialog.
     */
    public void fetchSimplePlan(String customerId) {
        try {
            BasePage.showWaitDialog(DTH.this);

            // Uses the same escaping as fetchCustomerInfo: selectedServiceId and the customer id
            // are HTML-encoded, while the account credentials are only trimmed.
            String newdata = "<MRREQ><REQTYPE>GDSPLAN</REQTYPE><MOBILENO>" + ResponseStatus.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + ResponseStatus.getSmsPassword().trim() + "</SMSPWD><SERID>" + TextUtils.htmlEncode(selectedServiceId) + "</SERID><CUID>" + TextUtils.htmlEncode(customerId) + "</CUID></MRREQ>";

            String SOAP_ACTION = "GetDTHSimplePlan";
            String URL = ServiceConfig.getBaseUrl() + "OtherService.asmx";
            String finalString = BasePage.buildSoapEnvelope(newdata, SOAP_ACTION);

            ANRequest.PostRequestBuilder requesthere = AndroidNetworking.post(URL);
            requesthere.setContentType("application/soap+xml");
            requesthere.addByteBody(finalString.getBytes());
            requesthere.setTag(SOAP_ACTION);
            requesthere.setPriority(Priority.HIGH);
            requesthere.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        Log.d(serviceCode, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                    } else {
                        Log.d(serviceCode, anError.getErrorDetail());
                    }
                    BasePage.dismissWaitDialog();
                    BasePage.showAlert(DTH.this,
                            getResources().getString(R.string.error_occured),
                            R.drawable.error);
                }

                @Override
                public void onResponse(String response) {
                    if (response.isEmpty()) {
                        BasePage.dismissWaitDialog();
                        BasePage.showAlert(DTH.this,
                                getResources().getString(R.string.error_occured),
                                R.drawable.error);
                    } else {
                        try {
                            String xmlString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject jObj = new JSONObject(xmlString);
                            JSONObject mainObject = jObj.getJSONObject("MRRESP");
                            int responseCode = mainObject.getInt("STCODE");
                            String responseMessage = mainObject.getString("STMSG");

                            if (responseCode == 0) {
                                // Base64.DEFAULT accepts line breaks in the encoded text;
                                // malformed Base64 throws IllegalArgumentException, which the
                                // catch below reports as the generic error.
                                byte[] data = Base64.decode(responseMessage, Base64.DEFAULT);
                                String decodedHtml = new String(data, "UTF-8");
                                showPlansDialog(decodedHtml);
                            } else {
                                BasePage.showAlert(DTH.this, responseMessage, R.drawable.error);
                            }
                            BasePage.dismissWaitDialog();
                        } catch (Exception e) {
                            BasePage.dismissWaitDialog();
                            e.printStackTrace();
                            BasePage.showAlert(DTH.this,
                                    getResources().getString(R.string.error_occured),
                                    R.drawable.error);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the decoded plan HTML in a cancelable, untitled dialog that holds a web view.
     */
    void showPlansDialog(String htmlContent) {
        // FEATURE_NO_TITLE has to be requested before setContentView, which is why it comes first
        // here.
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.view_plans_layout);
        dialog.setCancelable(true);
        WebView webView = (WebView) dialog.findViewById(R.id.webview);
        // The HTML is Base64-encoded again, from the platform default charset, so loadData
        // receives it with the "base64" encoding flag and characters such as '#' or '%' in the
        // markup are not read as URL escapes.
        webView.loadData(Base64.encodeToString(htmlContent.getBytes(), Base64.NO_PADDING), "text/html", "base64");
        dialog.show();
    }

    /**
     * Resets the form for the next recharge: the button is re-enabled, a balance update is sent,
     * the spinner returns to position 0 through the existing adapter, and the fields are cleared
     * with focus back on the customer number.
     */
    @Override
    public void onComplete() {
        rechargeButton.setClickable(true);
        sendHomeBalanceUpdate(this);

        // Setting the same adapter again puts the spinner back at its first position, which the
        // recharge handler treats as no operator chosen.
        operatorSpinner.setAdapter(operatorAdapter);
        customerNumberInput.setText("");
        amountInput.setText("");
        // The PIN field is cleared only when the PIN is required, which is also the only case in
        // which it is visible.
        if(ResponseStatus.isSmsPinRequired()) {
            pinInput.setText("");
        }
        customerNumberInput.requestFocus();
    }

    /**
     * Only re-enables the recharge button; the progress value is not used.
     */
    @Override
    public void onProgress(int progress) {
        rechargeButton.setClickable(true);
    }

    /**
     * Handles the info button: checks the operator, then the customer number, and calls
     * fetchCustomerInfo only when a network is available; offline, the click has no visible
     * effect.
     */
    class InfoButtonClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(android.view.View btninfo) {
            if (operatorSpinner.getSelectedItemPosition() == 0) {
                BasePage.showAlert(DTH.this, getResources().getString(R.string.plsselectoperatoroption),
                        R.drawable.error);
            } else {
                if (customerNumberInput.getText().toString().length() == 0) {
                    BasePage.showAlert(DTH.this, "Please Enter Customer Number",
                            R.drawable.error);
                    customerNumberInput.requestFocus();
                }
                else {
                    // The network test is made here as well as inside fetchCustomerInfo, so the
                    // offline alert in that method is not reached from this listener.
                    if (isNetworkConnected(DTH.this)) {
                        fetchCustomerInfo();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The menu depends on the balance values set in onCreate: a balance of at least the minimum
     * gets menu_rt, otherwise the sign-out menu. This test is >=, while the confirm handler uses
     * >, so equal values get menu_rt here but the direct wallet path there.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (AppConstants.userBalance >= AppConstants.minBalance) {
            inflater.inflate(R.menu.menu_rt, menu);
        } else {
            inflater.inflate(R.menu.menu_signout, menu);
        }
        return true;
    }

    /**
     * Returns true for every item, so an item not matched below is also reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only two ids are acted on: the status item calls fetchLastRecharge and the sign-out item
        // calls logout, both inherited from the base activity.
        switch (id) {
            case R.id.action_recharge_status:
                fetchLastRecharge(this);
                break;
            case R.id.action_signout:
                logout(this);
                break;
        }
        return true;
    }

    /**
     * Dismissing the shared wait dialog when the screen leaves the foreground keeps it from
     * staying up; a response that arrives later still calls dismissWaitDialog itself.
     */
    @Override
    protected void onPause() {
        super.onPause();
        BasePage.dismissWaitDialog();
    }

    /**
     * Only request code 1 is handled; any other result just passes to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grant array means the request was interrupted, so it is treated like a denial.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    // A granted permission rebuilds the spinner from operatorList, which also
                    // resets it to position 0; a failure during the rebuild is shown with
                    // serviceCode as its prefix.
                    operatorAdapter = new OperatorAdapter(this, R.layout.spinner_item_row, operatorList, "d");
                    operatorSpinner.setAdapter(operatorAdapter);
                } catch (Exception exp) {
                    BasePage.showAlert(this, serviceCode + " - " + getResources().getString(R.string.error_occured),
                            R.drawable.error);
                    exp.printStackTrace();
                }
            } else {
                // Any other outcome, including denial, shows a fixed error alert and leaves the
                // spinner as it was.
                BasePage.showAlert(this, "Permission Compulsary for Image Save",
                        R.drawable.error);
            }
        }
    }

}
