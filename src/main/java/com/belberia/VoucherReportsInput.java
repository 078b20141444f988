/*
 * Collects the filters for a voucher report and starts the request: two date fields, an optional
 * member picked from an auto-complete list and, for wallet type 2, a wallet. The submit handler
 * turns the chosen label back into a member code and runs VoucherTask. When the static
 * ResponseStatus reports code "0", it opens VoucherReports and closes this form. The extra
 * "activity_name" is kept in a field and passed on, so both this screen's back action and the next
 * screen know where the user came from.
 */
package com.belberia;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.VoucherTask;
import com.norvalia.BeansLib.MemberSummaryBean;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.VoucherItem;
import com.norvalia.InterfaceLib.VoucherCallback;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Voucher summary input: date range, optional member and wallet; runs VoucherTask
 * ("GetVoucherReport") and opens VoucherReports. Back returns to the screen named by the extra
 * "activity_name" (home page, VoucherEntry or the reports menu).
 */
public class VoucherReportsInput extends BaseActivity {

    TextView fromView, toView;
    AutoCompleteTextView memberText;
    Spinner walletSpinner;
    String activityName;
    ArrayList<MemberSummaryBean> members;
    /**
     * Labels are built in the same order as members, so a label's index here is its member's
     * index. The submit handler relies on that pairing.
     */
    ArrayList<String> labels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.belberia_date_range);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.txt_vouchersummary) + "</font>"));
        activityName = getIntent().getStringExtra("activity_name");

        fromView = (TextView) findViewById(R.id.setTrnFromdate);
        toView = (TextView) findViewById(R.id.setTrnTodate);
        memberText = (AutoCompleteTextView) findViewById(R.id.belberia_member);
        walletSpinner = (Spinner) findViewById(R.id.belberia_wallet);
        Calendar c = Calendar.getInstance();
        // Dates are day/month/year without zero padding; for example, the 5th of March gives 5/3/
        // followed by the year. The date picker writes the same format, and both fields start at
        // today.
        String today = c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
        fromView.setText(today);
        toView.setText(today);
        pickDateOn(fromView);
        pickDateOn(toView);
        walletSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.belberia_wallets)));
        walletSpinner.setVisibility(ResponseStatus.getWalletType() == 2 ? View.VISIBLE : View.GONE);
        // The member list is fetched once with an empty search text. Each label is the firm name,
        // a dash, then the member code.
        members = searchMembers(this, "");
        for (MemberSummaryBean m : members) {
            labels.add(m.getFirmName() + " - " + m.getMemberCode());
        }
        memberText.setHint("Member (all when empty)");
        // Suggestions appear after one typed character.
        memberText.setThreshold(1);
        memberText.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));

        Button submit = (Button) findViewById(R.id.btn_trnreport);
        submit.setText(R.string.belberia_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String memberCode = "";
                // Only an exact match of a full label selects a member. Partial or edited text
                // finds no index and leaves the code empty, which the hint presents as all
                // members. With duplicate labels, indexOf picks the first.
                int index = labels.indexOf(memberText.getText().toString());
                if (index >= 0) {
                    memberCode = members.get(index).getMemberCode();
                }
                if (!isNetworkConnected(VoucherReportsInput.this)) {
                    showAlert(VoucherReportsInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    return;
                }
                // Arguments are: from and to date text, callback, member code, wallet, then seven
                // response key names in which "VDATE" appears twice. The wallet is the spinner
                // position plus one, so it is 1 when the spinner is hidden.
                new VoucherTask(VoucherReportsInput.this, fromView.getText().toString().trim(), toView.getText().toString().trim(),
                        new VoucherCallback() {
                            @Override
                            public void onVouchersReceived(ArrayList<VoucherItem> list) {
                                if (ResponseStatus.getStatusCode().equals("0")) {
                                    Intent i = new Intent(VoucherReportsInput.this, VoucherReports.class);
                                    // activity_name is forwarded so the report screen can route
                                    // back the same way.
                                    i.putExtra("activity_name", activityName);
                                    startActivity(i);
                                    finish();
                                } else {
                                    showAlert(VoucherReportsInput.this, ResponseStatus.getStatusMessage(), R.drawable.error);
                                }
                            }
                        }, memberCode, walletSpinner.getSelectedItemPosition() + 1,
                        "VNO", "AMOUNT", "VDATE", "REMARKS", "FIRMNAME", "VDATE", "REFNO").execute("GetVoucherReport");
            }
        });
    }

    void pickDateOn(final TextView view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog always opens on today's date, not on the date already shown in the
                // field. The picker's month is zero-based, hence the plus one when writing it.
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(VoucherReportsInput.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int day) {
                        view.setText(day + "/" + (month + 1) + "/" + year);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A null or unrecognised activity_name falls back to HomePage.
        Class<?> back = HomePage.class;
        if ("VoucherEntry".equals(activityName)) {
            back = VoucherEntry.class;
        } else if ("ReportList".equals(activityName)) {
            back = ReportList.class;
        }
        Intent i = new Intent(this, back);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Retailer level and above get menu_rt; others get only the sign-out menu.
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
        return true;
    }
}
