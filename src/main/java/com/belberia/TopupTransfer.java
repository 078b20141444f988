/*
 * Sends a balance transfer to one downline member after local checks and a confirmation step.
 * onCreate wires the views and shows the PIN row, wallet spinner and remarks box only when the
 * login status or the subclass needs them. Members come from the local table and are fetched from
 * the server when that table is empty. Picking a dropdown label sets selectedMember; submit checks
 * the member, amount and PIN, asks for confirmation, disables itself and calls send, which
 * memberdebit overrides. BalanceListener reports back through onProgress, which re-enables submit,
 * and onComplete, which also clears the form.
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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.belberia.Interfaces.ResultCallback;
import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.BalanceTask;
import com.norvalia.BeansLib.MemberSummaryBean;
import com.norvalia.BeansLib.ResponseStatus;

import java.util.ArrayList;

/**
 * Balance transfer (top-up) to a downline member: member picked from the local member list,
 * amount and wallet, sent with BalanceTask's "TopupTransfer".
 */
public class TopupTransfer extends BaseActivity implements ResultCallback {

    AutoCompleteTextView memberText;
    TextView memberInfo;
    EditText amountText, remarksText, pinText;
    Spinner walletSpinner;
    Button submitButton;
    ArrayList<MemberSummaryBean> members;
    MemberSummaryBean selectedMember;

    /** Screen title and the server method; memberdebit changes both. */
    int titleRes() {
        return R.string.txt_topup;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.belberia_member_transfer);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(titleRes()) + "</font>"));

        memberText = (AutoCompleteTextView) findViewById(R.id.belberia_member);
        memberInfo = (TextView) findViewById(R.id.belberia_member_info);
        amountText = (EditText) findViewById(R.id.belberia_amount);
        remarksText = (EditText) findViewById(R.id.belberia_remarks);
        pinText = (EditText) findViewById(R.id.pPin);
        walletSpinner = (Spinner) findViewById(R.id.belberia_wallet);
        submitButton = (Button) findViewById(R.id.belberia_submit);
        submitButton.setText(R.string.belberia_submit);
        memberInfo.setText("");
        // The PIN row is hidden when no SMS PIN is needed, and the submit check skips the PIN in
        // that same case.
        findViewById(R.id.pin).setVisibility(ResponseStatus.isSmsPinRequired() ? View.VISIBLE : View.GONE);
        walletSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.belberia_wallets)));
        // With the spinner hidden it still keeps position 0, so send receives wallet 1.
        walletSpinner.setVisibility(ResponseStatus.getWalletType() == 2 ? View.VISIBLE : View.GONE);
        // the TOPUP request has no field for remarks; only memberdebit sends them, as the reason
        remarksText.setVisibility(this instanceof memberdebit ? View.VISIBLE : View.GONE);

        // One list instance serves both the adapter and the click handler; showMembers refills it
        // in place, so its indexes keep matching members after the fetch.
        final ArrayList<String> labels = new ArrayList<>();
        showMembers(labels);
        // The fetch runs only when the local list is empty and a connection exists. Offline, the
        // dropdown stays empty and submit keeps failing on member selection.
        if (members.isEmpty() && isNetworkConnected(this)) {
            // the downline is kept locally only once fetched (as Registration does); fetch it here when missing
            new com.norvalia.AsyncLib.MemberListRequest(this, new com.norvalia.InterfaceLib.MemberListCallback() {
                @Override
                public void onResult(ArrayList<com.norvalia.BeansLib.MemberBean> elms) {
                    showMembers(labels);
                }
            }, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL").execute("GetMemberList");
        }
        memberText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String label = (String) parent.getItemAtPosition(position);
                // A label's index in labels equals its member's index in members, because
                // showMembers adds both in the same order; indexOf returns the first match if two
                // labels are equal.
                selectedMember = members.get(labels.indexOf(label));
                memberInfo.setText("Member Code : " + selectedMember.getMemberCode()
                        + "\nMobile No : " + selectedMember.getMobileNo()
                        + "\nBalance : " + selectedMember.getBalance());
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double amount = 0;
                try {
                    amount = Double.parseDouble(amountText.getText().toString().trim());
                } catch (NumberFormatException ignored) {
                }
                // The box must still end with the chosen member code. After picking a label ending
                // in RT1001, editing the box to "Ravi" fails this check and asks for a member
                // again.
                if (selectedMember == null || !memberText.getText().toString().endsWith(selectedMember.getMemberCode())) {
                    showAlert(TopupTransfer.this, "Please select a member.", R.drawable.error);
                } else if (amount <= 0) {
                    showAlert(TopupTransfer.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                } else if (ResponseStatus.isSmsPinRequired() && !validateSmsPin(TopupTransfer.this, pinText.getText().toString())) {
                    showAlert(TopupTransfer.this, statusMessage(), R.drawable.error);
                } else {
                    // The parsed amount is kept for the request while the dialog shows the raw
                    // input, so "100.0" appears as typed but is sent as the double 100.0.
                    final double sendAmount = amount;
                    AlertDialog.Builder builder = new AlertDialog.Builder(TopupTransfer.this);
                    builder.setTitle(R.string.app_name);
                    builder.setIcon(R.drawable.confirmation);
                    builder.setMessage("Firm : " + selectedMember.getFirmName() + "\nMember Code : " + selectedMember.getMemberCode()
                            + "\nAmount : " + amountText.getText().toString().trim());
                    builder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Submit stays disabled until the no-network return in send,
                            // onProgress or onComplete turns it back on, so repeated taps can't
                            // start a second transfer.
                            submitButton.setClickable(false);
                            // Spinner positions start at 0 while wallets start at 1, so the first
                            // entry sends 1 and the second sends 2.
                            send(selectedMember.getMemberCode(), sendAmount, walletSpinner.getSelectedItemPosition() + 1,
                                    remarksText.getText().toString().trim());
                        }
                    });
                    builder.setNegativeButton("CANCEL", null);
                    builder.show();
                }
            }
        });
    }

    /** Fills the member dropdown from the local downline table. */
    void showMembers(ArrayList<String> labels) {
        members = searchMembers(this, "");
        labels.clear();
        for (MemberSummaryBean m : members) {
            labels.add(m.getFirmName() + " - " + m.getMemberCode());
        }
        // A threshold of 1 shows suggestions after the first typed character.
        memberText.setThreshold(1);
        memberText.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
    }

    static String statusMessage() {
        return com.norvalia.BasePage.statusMessage;
    }

    void send(String memberCode, double amount, int wallet, String remarks) {
        if (!isNetworkConnected(this)) {
            // Re-enabling here undoes the disable done before send, since no task will report
            // back.
            submitButton.setClickable(true);
            showAlert(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        // The slot after wallet stays empty here; memberdebit's override fills it with the
        // remarks.
        new BalanceTask(this, new BalanceListener(this, new AlertDialog.Builder(this), this), memberCode, amount, wallet,
                "", "", "BALANCE", "DISCOUNT", true).execute("TopupTransfer");
    }

    @Override
    public void onProgress(int progress) {
        // Any progress report re-enables submit without clearing the form.
        submitButton.setClickable(true);
    }

    @Override
    public void onComplete() {
        // Clearing selectedMember forces a new choice from the dropdown before the next transfer.
        submitButton.setClickable(true);
        amountText.setText("");
        remarksText.setText("");
        pinText.setText("");
        memberText.setText("");
        memberInfo.setText("");
        selectedMember = null;
    }

    @Override
    public void onBackPressed() {
        Intent home = new Intent(this, HomePage.class);
        // CLEAR_TOP finishes any activities above an existing HomePage, and finish() ends this
        // screen in any case.
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(home);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Users at or above the retailer level get menu_rt; others get only the sign-out menu.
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
        // Returning true marks every item as handled, including ones matching neither id.
        return true;
    }
}
