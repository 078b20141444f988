/*
 * Collects a top-up request and sends it to the server. onCreate loads payment-mode names into a
 * spinner through PaymentModeRequest. The submit button checks the chosen mode, the amount and the
 * connection before starting a TaskRequest. Both network callbacks read their outcome from the
 * static ResponseStatus: code "0" means success, and its message is shown either way. The mode's
 * numeric id is looked up by its displayed name in BasePage.operatorIdByName, so a submit only
 * gets through once that map holds the selected name.
 */
package com.belberia;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.PaymentModeRequest;
import com.norvalia.AsyncLib.TaskRequest;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.InterfaceLib.NewsCallback;
import com.norvalia.InterfaceLib.StringListCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Top-up request to the parent member: payment mode (server list "GetPaymentMode"), bank,
 * amount, account/reference no., remarks and wallet, sent with TaskRequest's "TopupRequest".
 * The parent accepts or rejects it from TopupRequestList.
 */
public class TopupRequest extends BaseActivity {

    Spinner paymodeSpinner, walletSpinner;
    EditText bankText, amountText, accountText, remarksText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.belberia_topup_request);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.topuprequest) + "</font>"));

        paymodeSpinner = (Spinner) findViewById(R.id.belberia_paymode);
        walletSpinner = (Spinner) findViewById(R.id.belberia_wallet);
        bankText = (EditText) findViewById(R.id.belberia_bank);
        amountText = (EditText) findViewById(R.id.belberia_amount);
        accountText = (EditText) findViewById(R.id.belberia_account);
        remarksText = (EditText) findViewById(R.id.belberia_remarks);
        walletSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.belberia_wallets)));
        // The wallet spinner is only shown for wallet type 2. When hidden it stays at position 0,
        // so the request still carries wallet "1".
        walletSpinner.setVisibility(ResponseStatus.getWalletType() == 2 ? View.VISIBLE : View.GONE);

        if (isNetworkConnected(this)) {
            new PaymentModeRequest(this, new StringListCallback() {
                @Override
                public void onResult(ArrayList<String> modes) {
                    // Success is judged from the static ResponseStatus code rather than from the
                    // list passed in; "0" fills the spinner, anything else shows the server's
                    // message.
                    if (ResponseStatus.getStatusCode().equals("0")) {
                        paymodeSpinner.setAdapter(new ArrayAdapter<String>(TopupRequest.this, android.R.layout.simple_list_item_1, modes));
                    } else {
                        showAlert(TopupRequest.this, ResponseStatus.getStatusMessage(), R.drawable.error);
                    }
                }
            }, "ID", "NAME", true).execute("GetPaymentMode");
        } else {
            showAlert(this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }

        Button submit = (Button) findViewById(R.id.belberia_submit);
        submit.setText(R.string.belberia_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty spinner, such as when the mode list failed or has not loaded yet,
                // yields an empty name. No map entry matches it, so the user gets the payment-mode
                // alert instead of a crash.
                String mode = paymodeSpinner.getSelectedItem() == null ? "" : paymodeSpinner.getSelectedItem().toString();
                Integer modeId = BasePage.operatorIdByName == null ? null : BasePage.operatorIdByName.get(mode);
                // Blank or non-numeric text leaves amount at 0, which is rejected below. For
                // example, "abc" gives 0 and "-5" gives -5, and both are refused, while "250.50"
                // passes. Only the check uses the parsed value; the trimmed text itself is what
                // gets sent.
                double amount = 0;
                try {
                    amount = Double.parseDouble(amountText.getText().toString().trim());
                } catch (NumberFormatException ignored) {
                }
                if (modeId == null) {
                    showAlert(TopupRequest.this, "Please select payment mode.", R.drawable.error);
                } else if (amount <= 0) {
                    showAlert(TopupRequest.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                } else if (!isNetworkConnected(TopupRequest.this)) {
                    showAlert(TopupRequest.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                } else {
                    // The request time has a two-digit day and month, a four-digit year and a
                    // 24-hour clock. The English locale keeps the digits ASCII whatever the device
                    // language.
                    String time = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH).format(new Date());
                    // Arguments are positional: mode id, amount, bank, remarks, wallet, time,
                    // account number, then seven empty strings. The wallet is the spinner position
                    // plus one, so the first wallet is 1.
                    new TaskRequest(TopupRequest.this, new NewsCallback() {
                        @Override
                        public void onResult(String result) {
                            if (ResponseStatus.getStatusCode().equals("0")) {
                                // Text boxes are cleared only on success, so a failed request can
                                // be resent as typed. The spinners keep their choices either way.
                                amountText.setText("");
                                accountText.setText("");
                                remarksText.setText("");
                                bankText.setText("");
                                showAlert(TopupRequest.this, ResponseStatus.getStatusMessage(), R.drawable.success);
                            } else {
                                showAlert(TopupRequest.this, ResponseStatus.getStatusMessage(), R.drawable.error);
                            }
                        }
                    }, String.valueOf(modeId), amountText.getText().toString().trim(), bankText.getText().toString().trim(),
                            remarksText.getText().toString().trim(), String.valueOf(walletSpinner.getSelectedItemPosition() + 1),
                            time, accountText.getText().toString().trim(), "", "", "", "", "", "", "").start("TopupRequest");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always returns to HomePage. CLEAR_TOP drops any screens above an existing HomePage,
        // and finish removes this one.
        Intent home = new Intent(this, HomePage.class);
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(home);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Users at or above retailer level get the menu_rt menu; everyone else gets the sign-out
        // menu.
        getMenuInflater().inflate(AppConstants.userLevel >= AppConstants.retailerLevel ? R.menu.menu_rt : R.menu.menu_signout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_recharge_status) {
            fetchLastRecharge(this);
        } else if (item.getItemId() == R.id.action_signout) {
            logout(this);
        }
        // Returning true for every item marks it handled even when it matched neither id.
        return true;
    }
}
