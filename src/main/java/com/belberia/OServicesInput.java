/*
 * Collects an offline bill payment. The user picks a service from a spinner built for the
 * ServiceId extra, fills customer, bill, contact and amount fields, and submits. The spinner
 * listener stores the chosen service's id in the inherited pendingMessage field, and the submit
 * handler sends that value as the service argument of the request. Submission checks the fields in
 * a fixed order, stopping at the first failure with an alert and focus on that field. It then
 * starts an OfflineBillPay TaskRequest whose callback reads the outcome from the shared
 * ResponseStatus.
 */
package com.belberia;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.TaskRequest;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.OperatorBean;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.InterfaceLib.NewsCallback;
import com.crashlytics.android.Crashlytics;
import com.belberia.adapter.ServiceNameAdapter;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class OServicesInput extends BaseActivity {


    /**
     * Services shown in the spinner, filled by loadServicesWithSelect in onCreate; index 0 is the
     * placeholder entry that the listener and submit checks treat as no choice.
     */
    ArrayList<OperatorBean> serviceList;
  
    EditText nameField, custIdField, billNoField, amountField, mobileField, emailField,smsPinField;
    /**
     * Amount parsed from amountField on submit; a non-numeric entry becomes 0 so the
     * positive-amount check rejects it.
     */
    int enteredAmount;
    /**
     * Value of the ServiceId extra set by OfflineServicesOption, passed to loadServicesWithSelect
     * to build the spinner list.
     */
    String serviceId;
    TextInputLayout smsPinLayout;
    ServiceNameAdapter serviceAdapter;
    Button submitButton;
    
    Spinner serviceSpinner;

    @Override
    public void onBackPressed() {
        // An open navigation drawer absorbs the first back press, so the screen stays put.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            // Otherwise return to the service menu; FLAG_ACTIVITY_CLEAR_TOP reuses an
            // OfflineServicesOption already in the task instead of stacking another, and finish
            // removes this screen.
            Intent all = new Intent(OServicesInput.this, OfflineServicesOption.class);
            all.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(all);
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oservicesinput);
        ActionBar actionBar = getSupportActionBar();
        // Action bar uses the status bar color, and the title is forced white through an HTML font
        // tag.
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.statusBarColor));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.offlineservices) + "</font>"));
        Intent intent = getIntent();
        // getStringExtra gives null when the extra is absent, and that value goes straight to
        // loadServicesWithSelect.
        serviceId = intent.getStringExtra("ServiceId");
        serviceSpinner = (Spinner) findViewById(R.id.oService);

        custIdField = (EditText) findViewById(R.id.cust_id_no);
        billNoField = (EditText) findViewById(R.id.bill_no);
        nameField = (EditText) findViewById(R.id.name);
        mobileField = (EditText) findViewById(R.id.mobile);
        emailField = (EditText) findViewById(R.id.email);
        amountField = (EditText) findViewById(R.id.amnt);
        smsPinField = (EditText) findViewById(R.id.smspin);
        smsPinLayout = (TextInputLayout) findViewById(R.id.topuptransfer_smspin);
        submitButton = (Button) findViewById(R.id.btnoservices);
        serviceList = new ArrayList<OperatorBean>();

        // Visibility of the SMS PIN input is decided once here from the shared ResponseStatus
        // flag, while submit and the form reset read the flag again.
        if (ResponseStatus.isSmsPinRequired()) {
            smsPinLayout.setVisibility(View.VISIBLE);
            smsPinField.setVisibility(View.VISIBLE);
        } else {
            smsPinLayout.setVisibility(View.GONE);
            smsPinField.setVisibility(View.GONE);
        }

        serviceList = loadServicesWithSelect(serviceId, 0);

        serviceAdapter = new ServiceNameAdapter(OServicesInput.this, R.layout.listview_raw, serviceList);
        serviceSpinner.setAdapter(serviceAdapter);

        serviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // position 0 is the "select" placeholder entry
                if (position > 0) {
                    // The chosen service's id is kept in pendingMessage for the request; picking
                    // the placeholder resets it to an empty string.
                    pendingMessage = serviceAdapter.getItem(position).getServiceId();
                } else {
                    pendingMessage = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Texts are read once so every check below and the request use the same values.
                String custId = custIdField.getText().toString();
                String billNo = billNoField.getText().toString();
                String name = nameField.getText().toString();
                String mobile = mobileField.getText().toString();
                String email = emailField.getText().toString();
                String amount = amountField.getText().toString();
                serviceSpinner.getSelectedItem().toString();

                // Only non-empty text is parsed; for example "150" gives 150, while "15.5" or
                // "abc" throw NumberFormatException and give 0.
                if (amount.length() != 0) {
                    try {
                        enteredAmount = Integer.parseInt(amountField.getText()
                                .toString());
                    } catch (NumberFormatException e) {
                        enteredAmount = 0;
                    }
                }

                // Checks run in this order and each stops at its first failure: service, customer
                // id, bill number, mobile present, amount positive, amount present, mobile length,
                // email format, SMS PIN.
                if (serviceSpinner.getSelectedItemPosition() <= 0) {
                    BasePage
                            .showAlert(
                                    (OServicesInput) OServicesInput.this,
                                    getResources().getString(
                                            R.string.plsselectservice), R.drawable.error);

                    return;
                }
                if (custId.length() == 0) {
                    BasePage
                            .showAlert(
                                    (OServicesInput) OServicesInput.this,
                                    getResources().getString(
                                            R.string.plsentercustid_no), R.drawable.error);
                    custIdField.requestFocus();
                    return;
                }
                if (billNo.length() == 0) {
                    BasePage
                            .showAlert(
                                    (OServicesInput) OServicesInput.this,
                                    getResources().getString(
                                            R.string.plsenterbillno), R.drawable.error);
                    billNoField.requestFocus();
                    return;
                }
                
                if (mobile.length() == 0) {
                    BasePage
                            .showAlert(
                                    (OServicesInput) OServicesInput.this,
                                    getResources().getString(
                                            R.string.plsentermobileno), R.drawable.error);
                    mobileField.requestFocus();
                    return;
                }

                if (enteredAmount <= 0) {
                    BasePage
                            .showAlert(
                                    (OServicesInput) OServicesInput.this,
                                    getResources().getString(
                                            R.string.plsentercrectamnt), R.drawable.error);
                    amountField.requestFocus();
                    return;
                }

                if (amount.length() == 0) {
                    BasePage
                            .showAlert(
                                    (OServicesInput) OServicesInput.this,
                                    getResources().getString(
                                            R.string.plsenteramnt), R.drawable.error);
                    amountField.requestFocus();
                    return;
                }
              
                // Mobile must be exactly 10 characters; a 9-digit entry passes the empty check
                // above but fails here.
                if (mobile.length() != 10) {
                    BasePage
                            .showAlert(
                                    (OServicesInput) OServicesInput.this,
                                    getResources().getString(
                                            R.string.plsenterdigitmobno), R.drawable.error);
                    mobileField.requestFocus();
                    return;
                }
                // Email is optional and is validated with BasePage.isValidEmail only when
                // something was typed.
                if (!(email.length() == 0)) {
                    Boolean bresult = BasePage.isValidEmail(email);

                    if (!bresult) {
                        BasePage
                                .showAlert(
                                        (OServicesInput) OServicesInput.this,
                                        getResources().getString(
                                                R.string.plsenteremailformat), R.drawable.error);
                        emailField.requestFocus();
                        return;

                    }
                }

                if (ResponseStatus.isSmsPinRequired()) {
                    String smsPin = smsPinField.getText().toString();
                    // validateSmsPin leaves its reason in BasePage.statusMessage, which becomes
                    // the alert text.
                    if (!validateSmsPin(OServicesInput.this, smsPin)) {
                        BasePage.showAlert((OServicesInput) OServicesInput.this, BasePage.statusMessage, R.drawable.error);
                        smsPinField.requestFocus();
                        return;
                    }
                }

                try {
                    // Without a connection only an alert is shown and nothing is sent.
                    if (BasePage.isNetworkConnected(OServicesInput.this)) {

                        // The callback ignores its val argument and reads the shared
                        // ResponseStatus: status code "0" opens a confirmation dialog that clears
                        // the form, any other code shows the status message as an error.
                        TaskRequest taskRequest = new TaskRequest(OServicesInput.this, new NewsCallback() {
                            @Override
                            public void onResult(String val) {
                                if (ResponseStatus.getStatusCode().equals("0")) {
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(OServicesInput.this);
                                    alertDialogBuilder.setTitle(R.string.app_name);
                                    alertDialogBuilder.setMessage(ResponseStatus.getStatusMessage());
                                    alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {

                                            // Setting the same adapter again moves the spinner
                                            // back to its first (placeholder) item, and the inputs
                                            // are emptied for the next payment.
                                            serviceSpinner.setAdapter(serviceAdapter);
                                            custIdField.setText("");
                                            amountField.setText("");
                                            mobileField.setText("");
                                            billNoField.setText("");
                                            emailField.setText("");
                                            nameField.setText("");
                                            if (ResponseStatus.isSmsPinRequired()) {
                                                smsPinField.setText("");
                                            }
                                            custIdField.requestFocus();
                                            dialog.dismiss();
                                        }
                                    });
                                    alertDialogBuilder.show();


                                } else {
                                    BasePage.showAlert((OServicesInput) OServicesInput.this, ResponseStatus.getStatusMessage(), R.drawable.error);
                                }
                            }
                        }, pendingMessage, custId, billNo, name, mobile, email, amount, "");
                        // Request arguments are positional: selected service id, customer id, bill
                        // number, name, mobile, email, amount text and an empty last value; start
                        // names the OfflineBillPay operation.
                        taskRequest.start("OfflineBillPay");
                    } else {
                        BasePage
                                .showAlert(
                                        (OServicesInput) OServicesInput.this,
                                        getResources()
                                                .getString(
                                                        R.string.checkinternet),
                                        R.drawable.error);
                    }

                } catch (Exception je) {
                    // An exception while building or starting the request is printed and reported
                    // to Crashlytics, and the user sees no alert.
                    je.printStackTrace();
                    Crashlytics.logException(je);
                }

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        // Users at or above minRechargeLevel get the menu_rt menu, everyone else the sign-out
        // menu.
        if (AppConstants.userLevel >= AppConstants.minRechargeLevel) {
            inflater.inflate(R.menu.menu_rt, menu);
        } else {
            inflater.inflate(R.menu.menu_signout, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        // Recharge status and sign-out are handled; any other item is still reported as consumed.
        if (itemId == R.id.action_recharge_status) {
            fetchLastRecharge(OServicesInput.this);
        } else if (itemId == R.id.action_signout) {
            logout(OServicesInput.this);
        }
        return true;
    }
    
    
    @Override
    protected void onPause() {
        super.onPause();
        // Closes any wait dialog from a pending request so it does not stay up over a paused
        // screen.
        BasePage.dismissWaitDialog();
    }

}
