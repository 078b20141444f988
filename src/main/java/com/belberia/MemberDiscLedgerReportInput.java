/*
 * Collects a from date and a to date, checks the range, and requests the member discount ledger,
 * opening MemberDiscLedgerReport when the call succeeds. Both dates default to today, written as
 * day/month/year with a 1-based month. Tapping either date label opens a DatePickerDialog seeded
 * from the static year, month and day fields, which its listener then updates. On submit, the
 * label texts become fromDate and toDate, validateDateRange checks the numeric fields, and
 * requestLedger sends GetMemberDiscLedger. Its callback decides success from the shared
 * ResponseStatus.
 */
package com.belberia;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.MemberLedgerRequest;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.LedgerItem;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.InterfaceLib.LedgerCallback;
import com.belberia.CrashingReport.CrashHandler;

import java.util.ArrayList;
import java.util.Calendar;

public class MemberDiscLedgerReportInput extends BaseActivity {
    /**
     * Static 1-based date parts that survive across instances; onCreate resets them to today each
     * time.
     */
    private static int fromYear, fromMonth, fromDay;
    private static int toYear, toMonth, toDay;
    Calendar calendar;
    AutoCompleteTextView autoCompleteField;
    Button submitButton;
    String fromDate, toDate, defaultDate;
    /**
     * Static so the picker listeners can reach the labels; both are reassigned in every onCreate.
     */
    static TextView fromDateText;
    static TextView toDateText;

    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;

    private void requestLedger(Context context) throws Exception {
        // With no network connection, only an alert is shown and no request object is created.
        boolean isNetworkConnected = BasePage.isNetworkConnected(this);
        if (isNetworkConnected) {
            // The request receives both label dates, a callback, and the column keys TRNDATE,
            // PARTICULARS, CRAMT, DRAMT and BALANCE.
            MemberLedgerRequest memberLedgerRequest = new MemberLedgerRequest(
                    MemberDiscLedgerReportInput.this, fromDate, toDate, new LedgerCallback() {

                @Override
                public void onLedgerReceived(ArrayList<LedgerItem> sta) {

                    // A status code of "0" means success and opens the report, which reads
                    // MemberLedgerRequest.ledgerItems rather than the sta list passed in here. Any
                    // other code shows the server's status message.
                    if (ResponseStatus.getStatusCode().equals("0")) {
                        Intent homeIntent = new Intent(MemberDiscLedgerReportInput.this, MemberDiscLedgerReport.class);
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        startActivity(homeIntent);
                        finish();

                    } else {
                        BasePage.showAlert(MemberDiscLedgerReportInput.this, ResponseStatus.getStatusMessage(), R.drawable.error);
                    }
                }

            }, "", 0, "TRNDATE", "PARTICULARS","CRAMT","DRAMT","BALANCE");
            // The string passed to execute names the remote method to call.
            memberLedgerRequest.execute("GetMemberDiscLedger");
        } else {
            BasePage.showAlert(MemberDiscLedgerReportInput.this,
                    getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // Returns to ReportList with CLEAR_TOP so that screen is reused rather than stacked
            // again.
            finish();
            Intent i = new Intent(MemberDiscLedgerReportInput.this, ReportList.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberledger);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + "" + getResources().getString(R.string.lbl_memberdiscledger) + "" + "</font>"));

        fromDateText = (TextView) findViewById(R.id.setLedgerFromdate);
        toDateText = (TextView) findViewById(R.id.setLedgerTodate);
        submitButton = (Button) findViewById(R.id.btn);

        calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based, so 1 is added; for example, the fifth of March appears as
        // 5/3 followed by the year.
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        // The to date starts equal to the from date, so an unchanged form submits a one-day range.
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;
        defaultDate = fromDay + "/" + fromMonth + "/" + fromYear;

        fromDateText.setText(defaultDate);
        toDateText.setText(defaultDate);

        fromDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on each tap and seeded with month minus 1, converting the
                // stored 1-based month back to the dialog's 0-based form.
                fromDatePicker = new DatePickerDialog(MemberDiscLedgerReportInput.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        fromDay = dayOfMonth;
                        fromMonth = monthOfYear + 1;
                        fromYear = year;
                        // The picked date is written with a trailing space, and that text is
                        // copied unchanged into fromDate at submit.
                        fromDateText.setText(new StringBuilder().append(fromDay)
                                .append("/").append(fromMonth)
                                .append("/").append(fromYear).append(" "));
                    }
                }, fromYear, fromMonth - 1, fromDay);
                fromDatePicker.show();
            }
        });
        toDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toDatePicker = new DatePickerDialog(MemberDiscLedgerReportInput.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        toDay = dayOfMonth;
                        toMonth = monthOfYear + 1;
                        toYear = year;

                        // Mirrors the from listener: the 0-based picker month is shifted by 1 and
                        // the text ends with a space.
                        toDateText.setText(new StringBuilder().append(toDay)
                                .append("/").append(toMonth)
                                .append("/").append(toYear).append(" "));

                    }
                }, toYear, toMonth - 1, toDay);

                toDatePicker.show();
            }
        });

        autoCompleteField = findViewById(R.id.autoCompleteTextView1);
        // The autocomplete field in the shared layout is hidden because this report takes only
        // dates.
        autoCompleteField.setVisibility(View.GONE);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both labels must contain text before any validation runs; each empty case shows
                // the same please-enter-date alert.
                if (fromDateText.getText().toString().length() == 0) {
                    BasePage.showAlert(MemberDiscLedgerReportInput.this, MemberDiscLedgerReportInput.this.getResources().getString(R.string.plsenterdate), R.drawable.error);

                } else if (toDateText.getText().toString().length() == 0) {
                    BasePage.showAlert(MemberDiscLedgerReportInput.this, MemberDiscLedgerReportInput.this.getResources().getString(R.string.plsenterdate), R.drawable.error);

                } else {
                    fromDate = fromDateText.getText().toString();
                    toDate = toDateText.getText().toString();
                    // The range check uses the static numeric fields rather than the label text,
                    // in the mode that validates both dates.
                    if (validateDateRange(MemberDiscLedgerReportInput.this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate")) {

                        try {
                            // Exceptions from building or starting the request are only printed,
                            // and no alert is shown.
                            requestLedger(MemberDiscLedgerReportInput.this);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes a wait dialog left open by the ledger request if the user leaves this screen.
        BasePage.dismissWaitDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Users at or above retailer level get the retailer menu; all others get only the sign-out
        // menu.
        if (AppConstants.userLevel >= AppConstants.retailerLevel) {
            inflater.inflate(R.menu.menu_rt, menu);
        } else {
            inflater.inflate(R.menu.menu_signout, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            case R.id.action_recharge_status:
                fetchLastRecharge(MemberDiscLedgerReportInput.this);
                break;
            case R.id.action_signout:
                logout(MemberDiscLedgerReportInput.this);

                break;

        }
        return true;
    }

}
