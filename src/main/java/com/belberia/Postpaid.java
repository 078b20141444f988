/*
 * Validates a postpaid bill payment form and, after the user confirms in a dialog, hands it to the
 * inherited payWithWallet with the service name PostPaidBillPay. The operator list comes from
 * loadOperatorServices. The spinner listener copies the chosen operator's id and name into fields
 * that the confirm dialog and the payment call read later. Submit is made unclickable once a
 * payment is confirmed and becomes clickable again through this class's ResultCallback methods;
 * onComplete also resets the form. ResponseStatus.isSmsPinRequired() decides both whether the PIN
 * field is shown and whether it is checked.
 */
package com.belberia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;

import com.belberia.Interfaces.ResultCallback;
import com.belberia.adapter.OperatorAdapter;
import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.OperatorBean;
import com.norvalia.BeansLib.ResponseStatus;

import java.util.ArrayList;

/**
 * Postpaid mobile bill payment: operator, mobile number, amount (and SMS PIN when required), paid
 * from the wallet with the server method "PostPaidBillPay" (same flow as Prepaid and DTH).
 */
public class Postpaid extends BaseActivity implements ResultCallback {

    Spinner operatorSpinner;
    EditText mobileText, amountText, pinText;
    View pinLayout;
    Button submitButton;
    /**
     * This is the same list the adapter shows, so a spinner position indexes straight into it.
     */
    ArrayList<OperatorBean> operators;
    /**
     * They hold the last selected operator and stay empty until the spinner reports a selection.
     */
    String operatorCode = "", operatorName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.belberia_postpaid);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_postpaid) + "</font>"));

        operatorSpinner = (Spinner) findViewById(R.id.oprList);
        mobileText = (EditText) findViewById(R.id.pCustomermobile);
        amountText = (EditText) findViewById(R.id.pAmount);
        pinText = (EditText) findViewById(R.id.pPin);
        pinLayout = findViewById(R.id.pin);
        submitButton = (Button) findViewById(R.id.button4);
        submitButton.setText(R.string.belberia_submit);
        // Visibility is decided once, when the screen opens.
        pinLayout.setVisibility(ResponseStatus.isSmsPinRequired() ? View.VISIBLE : View.GONE);

        operators = loadOperatorServices(this, getResources().getString(R.string.postpaidserviceid), "po", "");
        final OperatorAdapter adapter = new OperatorAdapter(this, R.layout.spinner_item_row, operators, "po");
        operatorSpinner.setAdapter(adapter);
        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This also fires for position 0, so operatorCode can hold the first entry's id;
                // submit still refuses position 0 further down.
                OperatorBean bean = operators.get(position);
                operatorCode = bean.getServiceId();
                operatorName = bean.getServiceName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String mobile = mobileText.getText().toString().trim();
                final String amountStr = amountText.getText().toString().trim();
                // Empty or unparsable text leaves amount at 0, which the amount check turns into
                // the "correct amount" alert; both "" and "12a" give 0.
                double amount = 0;
                try {
                    amount = Double.parseDouble(amountStr);
                } catch (NumberFormatException ignored) {
                }
                // Position 0 counts as no operator chosen, and a negative position means nothing
                // is selected at all.
                if (operatorSpinner.getSelectedItemPosition() <= 0) {
                    showAlert(Postpaid.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                } else if (mobile.length() != 10) {
                    showAlert(Postpaid.this, getResources().getString(R.string.plsenterdigitmobno), R.drawable.error);
                } else if (amount <= 0) {
                    showAlert(Postpaid.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                } else if (ResponseStatus.isSmsPinRequired() && !validateSmsPin(Postpaid.this, pinText.getText().toString())) {
                    // If the PIN check fails, the alert shows whatever BasePage.statusMessage
                    // holds at that moment.
                    showAlert(Postpaid.this, BasePage.statusMessage, R.drawable.error);
                } else {
                    // Copied into a final local so the dialog's anonymous listener can use it.
                    final double payAmount = amount;
                    AlertDialog.Builder builder = new AlertDialog.Builder(Postpaid.this);
                    builder.setTitle(R.string.app_name);
                    builder.setIcon(R.drawable.confirmation);
                    // The dialog shows the amount as typed, while the payment uses the parsed
                    // value; "0100" is shown as "0100" but paid as 100.0.
                    builder.setMessage("Operator : " + operatorName + "\nMobile No : " + mobile + "\nAmount : " + amountStr);
                    builder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // This blocks repeat taps until onProgress or onComplete makes the
                            // button clickable again.
                            submitButton.setClickable(false);
                            // operatorCode is the service id of the spinner's choice as it stands
                            // when the user confirms.
                            payWithWallet(Postpaid.this, mobile, payAmount, "0", "PostPaidBillPay", operatorCode);
                        }
                    });
                    builder.setNegativeButton("CANCEL", null);
                    builder.show();
                }
            }
        });
    }

    @Override
    public void onProgress(int progress) {
        // This only re-enables submit; the entered values are kept.
        submitButton.setClickable(true);
    }

    @Override
    public void onComplete() {
        // Submit is re-enabled and every input is reset, including the spinner, which goes back to
        // position 0 (the "no operator" position).
        submitButton.setClickable(true);
        mobileText.setText("");
        amountText.setText("");
        pinText.setText("");
        operatorSpinner.setSelection(0);
    }

    @Override
    public void onBackPressed() {
        // With CLEAR_TOP, a HomePage already in the task is reused and the screens above it are
        // removed.
        Intent home = new Intent(this, HomePage.class);
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(home);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Users at or above AppConstants.retailerLevel get menu_rt; lower levels get menu_signout.
        getMenuInflater().inflate(AppConstants.userLevel >= AppConstants.retailerLevel ? R.menu.menu_rt : R.menu.menu_signout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_recharge_status) {
            // Only the recharge-status and sign-out items trigger an action, yet true is returned
            // for every item.
            fetchLastRecharge(this);
        } else if (item.getItemId() == R.id.action_signout) {
            logout(this);
        }
        return true;
    }
}
