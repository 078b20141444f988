/*
 * Collects a date range, a status and a utility service for the offline transaction report, checks
 * them, and requests the report with OfflineReportRequest. When the response status code is "0",
 * it opens OSerReport, which reads the list the request filled. The dates are kept as static day,
 * month and year ints with a 1-based month; onCreate sets them to today and two DatePickerDialogs
 * update them. Status labels are turned into ids through a map built from two parallel string
 * arrays. The chosen service position indexes the operators list directly.
 */
package com.belberia;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.OfflineReportRequest;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.OperatorBean;
import com.norvalia.BeansLib.ReportBean;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.InterfaceLib.ReportCallback;
import com.crashlytics.android.Crashlytics;
import com.belberia.CrashingReport.CrashHandler;
import com.belberia.adapter.FilterableStringAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class OSerRptInput extends BaseActivity {

    private DatePickerDialog fromDialog;
    private DatePickerDialog toDialog;
    /**
     * Kept in the same order as the operator spinner's entries, so a spinner position is also an
     * index into this list.
     */
    private ArrayList<OperatorBean> operators = null;


    Spinner statusSpinner, operatorSpinner;
    /**
     * Maps each status label shown in the spinner to the id sent with the request.
     */
    HashMap<String, String> statusIds;
    String statusId;
    String operatorId;
    String fromDate;
    String toDate;

    Button reportButton;
    Calendar calendar;
    String dateText;


    /**
     * These views and date parts are static, so the anonymous listeners and every instance share
     * one copy; each onCreate overwrites them with this instance's views and today's date.
     */
    static TextView fromDateView;
    static TextView toDateView;
    static int fromYear;
    static int fromMonth;
    static int fromDay;
    static int toYear;
    static int toMonth;
    static int toDay;


    @Override
    public void onBackPressed() {
        // drawerLayout comes from BaseActivity and may be null; an open drawer is closed first.
        // Otherwise back goes to ReportList with CLEAR_TOP, not to the previous screen.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            finish();
            Intent transactionReportList = new Intent(this, ReportList.class);
            transactionReportList.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(transactionReportList);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.transactionreportinput);

        //android default exception handler
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        //Your Title
        mActionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.utility_service_report) + "</font>"));

        reportButton =  (Button) findViewById(R.id.btn_trnreport);
        operators = new ArrayList<>();
        statusIds = new HashMap<>();

        fromDateView = findViewById(R.id.setTrnFromdate);
        toDateView = findViewById(R.id.setTrnTodate);
        statusSpinner = (Spinner) findViewById(R.id.trn_status);
        operatorSpinner = (Spinner) findViewById(R.id.trn_operator);


        // The two arrays are paired by index, so statusID needs at least as many entries as
        // statusOption. The loop is outside the try block, so a shorter array throws and is not
        // caught.
        String[] statusValues = getResources().getStringArray(R.array.statusOption);
        String[] statusIdArray = getResources().getStringArray(R.array.statusID);

        ArrayList<String> loadStatus = new ArrayList<>(Arrays.asList(statusValues));
        // For example, with labels {A, B} and ids {x, y}, the map becomes A→x and B→y, and picking
        // B later sends y.
        for (int i = 0; i < statusValues.length; i++) {
            statusIds.put(statusValues[i], statusIdArray[i]);
        }
        FilterableStringAdapter aa = new FilterableStringAdapter(this,
                R.layout.listview_raw, R.id.desc, loadStatus);
        statusSpinner.setAdapter(aa);


        try {

            // The service list is loaded through BaseActivity. An IndexOutOfBounds or NullPointer
            // error, for instance from a null list, shows the error alert and leaves the operator
            // spinner with no adapter.
            operators = loadUbServices(this, true);

            // Service names are copied in list order; that keeps spinner positions aligned with
            // operators for the lookup made when the button is tapped.
            String loadOperators[] = new String[operators.size()];
            for (int i = 0; i < operators.size(); i++) {
                loadOperators[i] = operators.get(i).getServiceName();
            }
            ArrayList<String> allServices = new ArrayList<>(Arrays.asList(loadOperators));

            FilterableStringAdapter bbk = new FilterableStringAdapter(this,
                    R.layout.listview_raw, R.id.desc, allServices);
            operatorSpinner.setAdapter(bbk);

        } catch (IndexOutOfBoundsException | NullPointerException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            BasePage.showAlert(this,getResources().getString(R.string.error_occured), R.drawable.error);}

        calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added for display; March is 2 and becomes 3.
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;
        // The date parts are joined without zero padding: day 5 of month 3 becomes "5/3/" followed
        // by the year. Both views start with this text.
        this.dateText = fromDay + "/" + fromMonth + "/" + fromYear;

        fromDateView.setText(dateText);
        toDateView.setText(dateText);

        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog seeded with the current from-date. The month is
                // turned back to 0-based with fromMonth-1, because DatePickerDialog expects that.
                fromDialog = new DatePickerDialog(OSerRptInput.this,
                        //pass the listener, current day as the current date, month and year
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                fromDay = dayOfMonth;
                                fromMonth = monthOfYear+1;
                                fromYear = year;
                                // The text set after a pick ends with a space, unlike the starting
                                // text, and this text is what is sent as fromDate.
                                fromDateView.setText(fromDay+"/"+fromMonth+"/"+fromYear+" ");
                            }
                        }, fromYear, fromMonth-1, fromDay);

                fromDialog.show();

            }
        });

        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This mirrors the from picker: it is seeded with the current to-date, with the
                // month turned back to 0-based.
                toDialog = new DatePickerDialog(OSerRptInput.this,
                        //pass the listener, current day as the current date, month and year
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                toDay = dayOfMonth;
                                toMonth = monthOfYear+1;
                                toYear = year;
                                // As with the from date, the picked to-date is stored 1-based and
                                // shown with a trailing space.
                                toDateView.setText(toDay+"/"+toMonth+"/"+toYear+" ");
                            }
                        }, toYear, toMonth-1, toDay);

                toDialog.show();

            }
        });
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The checks run in order and stop at the first failure, which shows an alert and
                // moves focus. The date texts are empty only if they were cleared, because
                // onCreate fills both. A spinner position below 0 means nothing is selected, for
                // example when its adapter is empty.
                if (fromDateView.getText().toString().length() == 0) {
                    BasePage.showAlert(OSerRptInput.this,
                            getResources().getString(R.string.selectdate), R.drawable.error);
                    fromDateView.requestFocus();
                } else if (toDateView.getText().toString().length() == 0) {
                    BasePage.showAlert(OSerRptInput.this,
                            getResources().getString(R.string.selectdate), R.drawable.error);
                    toDateView.requestFocus();
                }else if (statusSpinner.getSelectedItemPosition() < 0) {
                    BasePage.showAlert(OSerRptInput.this,
                            getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    statusSpinner.requestFocus();
                } else if (operatorSpinner.getSelectedItemPosition() < 0) {
                    BasePage.showAlert(OSerRptInput.this,
                            getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                    operatorSpinner.requestFocus();
                } else {


                    String statusTextId = statusSpinner.getSelectedItem()
                            .toString();
                    // The selected label is turned back into its id through the map built in
                    // onCreate.
                    statusId = statusIds.get(statusTextId);

                    // The spinner position indexes operators directly; this works only because the
                    // spinner list was built from operators in the same order.
                    operatorId = operators.get(operatorSpinner.getSelectedItemPosition()).getOperatorId();

                    // The shown d/m/yyyy text is what gets sent. The int fields are used only for
                    // the range check below.
                    fromDate = fromDateView.getText().toString();
                    toDate = toDateView.getText().toString();



                    // The range check receives the ints in month, year, day order for each end;
                    // the request is made only when it returns true.
                    if(validateDateRange(OSerRptInput.this, fromMonth, fromYear, fromDay,toMonth,toYear,toDay,"validatebothFromToDate")) {

                        try {

                            // When offline, the checkinternet alert is shown and no request is
                            // made.
                            if (BasePage.isNetworkConnected(OSerRptInput.this)) {

                                OfflineReportRequest ubr = new OfflineReportRequest(OSerRptInput.this, new ReportCallback() {

                                    @Override
                                    public void onResult(ArrayList<ReportBean> list) {
                                        // The callback's list argument is not used; success is
                                        // read from the static ResponseStatus code, and "0" means
                                        // success. Any other code shows the server's status
                                        // message.
                                        if (ResponseStatus.getStatusCode().equals("0")) {
                                            Intent intent = new Intent(OSerRptInput.this,
                                                    OSerReport.class);
                                            OSerRptInput.this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                            // OSerReport does not receive the list in the intent;
                                            // it reads OfflineReportRequest.reports, which this
                                            // request has just filled. Request code 50 identifies
                                            // the launch.
                                            startActivityForResult(intent, 50);
                                        } else {
                                            BasePage.showAlert(OSerRptInput.this, ResponseStatus.getStatusMessage(), R.drawable.error);
                                        }
                                    }


                                }, fromDate, toDate, operatorId, statusId);

                                // The string names the server method; the result arrives later
                                // through the callback above.
                                ubr.start("GetOfflineTransactionReport");


                            } else {
                                BasePage.showAlert(OSerRptInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception raised while building or starting the request is
                            // logged and reported, and the screen stays as it is.
                            Crashlytics.logException(e);
                        }
                    }
                }

            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        try {
            MenuInflater menuinflate = getMenuInflater();
            // At or above retailerLevel the retailer menu is inflated; otherwise only sign-out is
            // shown.
            if (AppConstants.userLevel >= AppConstants.retailerLevel)
                menuinflate.inflate(R.menu.menu_rt, menu);
            else
                menuinflate.inflate(R.menu.menu_signout, menu);
        }catch (NumberFormatException e)
        {
            Crashlytics.logException(e);
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // Only these two ids are acted on; any other item is still reported as handled.
        switch(id) {
            case R.id.action_signout:
                logout(this);
                break;
            case R.id.action_recharge_status:
                fetchLastRecharge(this);
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // BasePage's wait dialog is closed each time this screen pauses, including when OSerReport
        // opens on top of it.
        BasePage.dismissWaitDialog();

    }
}
