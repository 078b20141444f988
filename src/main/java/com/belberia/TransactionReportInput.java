/*
 * Collects the filters for a transaction report: a from date, a to date, a status and an operator.
 * It then sends them to a TransactionReportFetcher. onCreate fills both spinners, sets both dates
 * to today and wires date pickers that write into static day/month/year fields and the two date
 * TextViews. On submit, the handler checks the selections, maps the status label to its ID, runs
 * validateDateRange on the static fields and, when online, fetches. A status code of "0" opens
 * TransactionReport and closes this screen, while back and the menu lead to ReportList,
 * last-recharge lookup or sign-out.
 */
package com.belberia;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.AdapterLib.ItemDescriptionAdapter;
import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.TransactionReportFetcher;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.OperatorBean;
import com.norvalia.BeansLib.ResponseBean;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.InterfaceLib.ReportListener;
import com.crashlytics.android.Crashlytics;
import com.belberia.CrashingReport.CrashHandler;
import com.belberia.adapter.FilterableStringAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class TransactionReportInput extends BaseActivity {

    /**
     * Date parts are static, so the anonymous listeners share them. Months are kept 1-based
     * (January = 1), unlike Calendar and DatePickerDialog, which count months from 0.
     */
    static int fromYear;
    static int fromMonth;
    static int fromDay;
    static int toYear;
    static int toMonth;
    static int toDay;
    Calendar calendar;
    /**
     * Static views, rebound to the current layout on every onCreate.
     */
    static TextView fromDateView;
    static TextView toDateView;
    String todayText;
    Spinner statusSpinner;
    /**
     * Maps each status label shown in statusSpinner to its ID from R.array.statusID; filled by
     * position in onCreate.
     */
    HashMap<String, String> statusIdMap;
    Spinner operatorSpinner;
    /**
     * Backs operatorSpinner, so a spinner position is also an index into this list.
     */
    ArrayList<OperatorBean> operators;
    Button submitButton;
    /**
     * Values captured on submit and handed to the fetcher; fromDate and toDate are the views'
     * text, not the numeric date fields.
     */
    String fromDate, toDate, operatorId, statusId;
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.transactionreportinput);

        // Installs CrashHandler only when the current default handler is not already one, so
        // reopening the screen doesn't replace it again.
        if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(TransactionReportInput.this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        // The title goes through HTML to force white text on the status-bar-colored action bar.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" +getResources().getString(R.string.trnreport) + "</font>"));

        submitButton = (Button) findViewById(R.id.btn_trnreport);
        statusIdMap = new HashMap<String, String>();

        fromDateView = (TextView) findViewById(R.id.setTrnFromdate);
        toDateView = (TextView) findViewById(R.id.setTrnTodate);
        statusSpinner = (Spinner) findViewById(R.id.trn_status);
        operatorSpinner = (Spinner) findViewById(R.id.trn_operator);

        String[] arrayStatus = getResources().getStringArray(R.array.statusOption);
        String[] statusID = getResources().getStringArray(R.array.statusID);

        ArrayList<String> listStatus = new ArrayList<String>(Arrays.asList(arrayStatus));

        // Pairs labels and IDs by position, so statusOption and statusID must list entries in the
        // same order. A statusID array shorter than statusOption throws here, and a repeated label
        // keeps only its last ID.
        for (int i = 0; i < arrayStatus.length; i++) {
            statusIdMap.put(arrayStatus[i], statusID[i]);
        }

        FilterableStringAdapter adapter1 = new FilterableStringAdapter(this, R.layout.listview_raw, R.id.desc, listStatus);
        statusSpinner.setAdapter(adapter1);

        operators = new ArrayList<OperatorBean>();
        // Replaces the empty list just created; the adapter and the submit lookup both use this
        // returned list.
        operators = loadAllOperatorServices(this);
        ItemDescriptionAdapter adapter2 = new ItemDescriptionAdapter(this, R.layout.listview_raw, operators);
        operatorSpinner.setAdapter(adapter2);

        calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based, so +1 stores the human month, e.g. MONTH 0 becomes 1 for
        // January.
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);

        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;

        // Both dates start as today in day/month/year order without zero padding.
        todayText = (fromDay + "/" + fromMonth + "/" + fromYear);
        fromDateView.setText(todayText);
        toDateView.setText(todayText);

        fromDateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each tap builds a new dialog opened on the stored from date; fromMonth - 1
                // converts back to the 0-based month the dialog expects.
                fromDatePicker = new DatePickerDialog(TransactionReportInput.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        fromDay = dayOfMonth;
                        // The picker's month is 0-based, so +1 keeps the stored value 1-based,
                        // e.g. picking March gives monthOfYear 2 and fromMonth 3.
                        fromMonth = monthOfYear + 1;
                        fromYear = year;

                        // set selected date into textView

                        fromDateView.setText(new StringBuilder().append(fromDay).append("/").append(fromMonth).append("/").append(fromYear)
                                .append(" "));


                    }
                }, fromYear, fromMonth - 1, fromDay);


                fromDatePicker.show();

            }

        });

        toDateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Works like the from picker, but opens on and writes to the to-date fields.
                toDatePicker = new DatePickerDialog(TransactionReportInput.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        toDay = dayOfMonth;
                        toMonth = monthOfYear + 1;
                        toYear = year;

                        // set selected date into textView

                        toDateView.setText(new StringBuilder().append(toDay).append("/").append(toMonth).append("/").append(toYear)
                                .append(" "));


                    }
                }, toYear, toMonth - 1, toDay);


                toDatePicker.show();

            }

        });


        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Checks run in order and stop at the first failure, which shows an alert and
                // focuses that view. A spinner position below 0 means nothing is selected, as with
                // an empty adapter.
                if (fromDateView.getText().toString().length() == 0) {
                    showAlert(TransactionReportInput.this, getResources().getString(R.string.selectdate), R.drawable.error);
                    fromDateView.requestFocus();
                } else if (toDateView.getText().toString().length() == 0) {
                    showAlert(TransactionReportInput.this, getResources().getString(R.string.selectdate), R.drawable.error);
                    toDateView.requestFocus();

                } else if (statusSpinner.getSelectedItemPosition() < 0) {
                    showAlert(TransactionReportInput.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    statusSpinner.requestFocus();

                } else if (operatorSpinner.getSelectedItemPosition() < 0) {
                    showAlert(TransactionReportInput.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                    operatorSpinner.requestFocus();
                } else {
                    String selectedStatus = statusSpinner.getSelectedItem().toString();
                    // Looks the ID up by label text; a label absent from statusIdMap yields null.
                    statusId = statusIdMap.get(selectedStatus);

                    int MemberPosition = operatorSpinner.getSelectedItemPosition();
                    // Valid because operatorSpinner's adapter was built from this same operators
                    // list.
                    OperatorBean operator = operators.get(MemberPosition);
                    operatorId = operator.getOperatorId();

                    fromDate = fromDateView.getText().toString();
                    toDate = toDateView.getText().toString();

                    // validateDateRange takes month, year, day for each end, in that order, plus a
                    // mode string. It checks the numeric fields, while the fetcher receives the
                    // text dates.
                    if (validateDateRange(TransactionReportInput.this, fromMonth, fromYear, fromDay,
                            toMonth, toYear, toDay,"validatebothFromToDate")) {
                        try {

                            if (isNetworkConnected(TransactionReportInput.this)) {
                                // The fetcher gets the dates, the operator ID and the status ID,
                                // followed by the response field names it should read. It is
                                // started for GetTransactionReport, and the listener runs with its
                                // result.
                                new TransactionReportFetcher(TransactionReportInput.this, new ReportListener() {
                                    @Override
                                    public void onResult(ArrayList<ResponseBean> serviceList) {

                                        // The shared ResponseStatus code, not the returned list,
                                        // decides success. On "0" the screen moves to
                                        // TransactionReport, tagged with the report title, and
                                        // closes this input screen.
                                        if (ResponseStatus.getStatusCode().equals("0")) {
                                            Intent i = new Intent(TransactionReportInput.this,
                                                                    TransactionReport.class);
                                            i.putExtra("tag",getResources().getString(R.string.trnreport));
                                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                            startActivity(i);
                                            finish(); // call this to finish the current activity
                                        } else {
                                            showAlert(TransactionReportInput.this, getResources().getString(R.string.trnnotfound), R.drawable.error);
                                        }
                                    }
                                }, fromDate, toDate, operatorId, statusId, "TRNNO", "TRNDATE", "CUSTOMERMOBILE", "AMOUNT",
                                        "STATUSTEXT", "SERVICENAME", "SERVICEID", "SERVICETYPE", "OPRID", "STATUSMSG").fetch("GetTransactionReport");
                            } else {
                                showAlert(TransactionReportInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                            }
                        } catch (Exception e) {
                            // Any exception while starting the fetch is printed and sent to
                            // Crashlytics; the user sees no alert.
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }

                    }
                }

            }
        });

    }

    @Override
    public void onBackPressed() {
        // drawerLayout is inherited and may be null. An open drawer is closed first; otherwise the
        // screen returns to ReportList, and CLEAR_TOP removes any activities above an existing
        // ReportList.
        if(drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                TransactionReportInput.this.finish();
                Intent in = new Intent(TransactionReportInput.this, ReportList.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
            }
        }else {
            TransactionReportInput.this.finish();
            Intent in = new Intent(TransactionReportInput.this, ReportList.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater inflater = getMenuInflater();
            // A user level at or above the menu level gets the full menu_rt, and others get only
            // sign-out. Both levels are read from AppConstants as already set, not parsed here.
            if (AppConstants.userLevel >= AppConstants.menuLevel)
                inflater.inflate(R.menu.menu_rt, menu);
            else
                inflater.inflate(R.menu.menu_signout, menu);
        } catch (NumberFormatException ex) {
            Crashlytics.logException(ex);
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        switch (item.getItemId()) {
            // Handles items from either menu; other IDs are ignored but still reported as handled.
            case R.id.action_recharge_status:
                fetchLastRecharge(this);
                break;
            case R.id.action_signout:
                logout(this);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the shared wait dialog so it does not stay up over a paused screen.
        BasePage.dismissWaitDialog();
    }
}
