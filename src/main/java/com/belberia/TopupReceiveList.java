/*
 * Android screen where the user picks a date range and a status, then loads the top-up receive
 * list through ReceiptLoader and opens TopupReceiveListReport when the service answers with status
 * code "0". The chosen range lives in static day/month/year fields: onCreate sets them to today,
 * onDateSet overwrites them, and the submit handler reads them back. The submit handler also maps
 * the spinner position to a numeric status, validates the range and checks connectivity before
 * starting the load. Back leaves to ReportList, and the options menu depends on the user level.
 */
package com.belberia;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.ReceiptLoader;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.BeansLib.WalletReport;
import com.norvalia.InterfaceLib.TransactionListCallback;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.crashlytics.android.Crashlytics;
import com.belberia.CrashingReport.CrashHandler;

import java.util.ArrayList;
import java.util.Calendar;

public class TopupReceiveList extends BaseActivity  implements DatePickerDialog.OnDateSetListener {

    AutoCompleteTextView autoCompleteView;
    /**
     * Static, so these values outlive a single activity instance; onCreate resets them to today
     * each time. Months are stored 1-based here.
     */
    private static int fromYear;
    private static int fromMonth;
    private static int fromDay;
    private static int toYear;
    private static int toMonth;
    private static int toDay;
    Calendar calendar;
    String fromDate, toDate;
    String dateRange;
    TextView dateRangeText;
    Button submitButton;
    Spinner statusSpinner;
    /**
     * The order of these labels must match the position cases in the submit handler's switch,
     * positions 0 to 3.
     */
    String[] statusOptions = {"All Status", "Accepted", "Rejected", "Pending"};

    @Override
    public void onDateSet(DatePickerDialog view, int mfromyear, int mfrommonth, int mfromday, int mtoyear, int mtomonth, int mtoday) {
        // The picker reports 0-based months, so each month gets +1 before storing; picker month 0
        // becomes fromMonth 1. The label uses day/month/year for both ends, joined by " - ".
        fromDay = mfromday;
        fromMonth = mfrommonth + 1;
        fromYear = mfromyear;
        toDay = mtoday;
        toMonth = mtomonth + 1;
        toYear = mtoyear;
        String date = fromDay + "/" + fromMonth + "/" + fromYear + " - " + toDay + "/" + toMonth + "/" + toYear;
        dateRangeText.setText(date);
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first. Otherwise this page finishes and ReportList is started
        // with CLEAR_TOP, so an existing ReportList instance is brought forward and the activities
        // above it are removed.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            finish();
            Intent homepage = new Intent(TopupReceiveList.this, ReportList.class);
            homepage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homepage);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topupreceivelist);
        // The handler is installed only when the current default is not already a CrashHandler, so
        // recreating this activity does not replace it again.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));

        actionBar.setTitle(
                Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.topuprcv) + "</font>"));
        statusSpinner = findViewById(R.id.trStatus);
        dateRangeText = findViewById(R.id.FromToDate);

        autoCompleteView = findViewById(R.id.autoCompleteTextView2);
        // This view is hidden and not read anywhere in this class.
        autoCompleteView.setVisibility(View.GONE);
        submitButton = findViewById(R.id.btn_ledgerSubmit);

        // Both ends of the range start at today, so submitting without opening the picker queries
        // a single day. Calendar.MONTH is 0-based, hence the +1.
        calendar = Calendar.getInstance();
        fromYear = calendar.get(calendar.YEAR);
        fromMonth = calendar.get(calendar.MONTH) + 1;
        fromDay = calendar.get(calendar.DATE);
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;
        dateRange = fromDay + "/" + fromMonth + "/" + fromYear + " - " + toDay + "/" + toMonth + "/" + toYear;
        String date = dateRange;
        dateRangeText.setText(date);
        ArrayAdapter<String> trStatusAdapter = new ArrayAdapter<String>(this, R.layout.report_status_row, statusOptions);
        statusSpinner.setAdapter(trStatusAdapter);

        dateRangeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the date captured when this activity was created, not at the
                // last chosen range. The month is passed 0-based, as Calendar returns it.
                DatePickerDialog dpd = DatePickerDialog.newInstance(TopupReceiveList.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dpd.setAutoHighlight(true);
                // The transition-overlap setters need API 21 (Lollipop), so they are skipped on
                // older devices.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dpd.setAllowEnterTransitionOverlap(true);
                    dpd.setAllowReturnTransitionOverlap(true);
                }
                dpd.show(getFragmentManager(), "Datepickerdialog");

            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Day and month are not zero-padded, so single-digit values produce shorter
                // strings than two-digit ones.
                fromDate = fromDay + "/" + fromMonth + "/" + fromYear;
                toDate = toDay + "/" + toMonth + "/" + toYear;

                // Map the spinner position to the status code sent to the service (-1 = all)
                int status;
                // Position 1 maps to 1, position 2 to 9 and position 3 to 0. Position 0, and any
                // other value such as an invalid position, falls to the default.
                switch (statusSpinner.getSelectedItemPosition()) {
                    case 1:
                        status = 1;
                        break;
                    case 2:
                        status = 9;
                        break;
                    case 3:
                        status = 0;
                        break;
                    default:
                        status = -1;
                        break;
                }
                // The load starts only when validateDateRange accepts the six values. The string
                // argument is passed through unchanged.
                if (validateDateRange(TopupReceiveList.this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate")) {
                    try {
                        if (BasePage.isNetworkConnected(TopupReceiveList.this)) {
                            // The loader receives the two date strings, the status code and the
                            // column names, and loadReceipts names the service call. The callback
                            // ignores its list argument: it reads the outcome from the static
                            // ResponseStatus, and the report page reads the rows from
                            // ReceiptLoader.resultList.
                            new ReceiptLoader(TopupReceiveList.this, new TransactionListCallback<WalletReport>() {
                                @Override
                                public void onResult(ArrayList<WalletReport> dmrList) {
                                    if(ResponseStatus.getStatusCode().equals("0")) {

                                        Intent i_report = new Intent(TopupReceiveList.this, TopupReceiveListReport.class);
                                        i_report.putExtra("topupreport", "trlist");
                                        startActivity(i_report);
                                        // This page finishes after starting the report, so it
                                        // leaves the back stack; the report's back handler starts
                                        // a new instance.
                                        finish();
                                    }
                                    else
                                    {
                                        BasePage.showAlert(TopupReceiveList.this, ResponseStatus.getStatusMessage(), R.drawable.error);
                                    }


                                }
                            }, fromDate, toDate, status, "ORDERDATE", "ORDERAMT", "PAYMENTMODE", "TOPUPDATE", "TOPUPAMT", "TOPUPBY", "STATUS").
                                    loadReceipts("GetTopupReceiveList");

                        } else {
                            BasePage.showAlert(TopupReceiveList.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception ex) {
                        // An exception thrown while starting the load is printed and logged to
                        // Crashlytics, and no alert is shown to the user.
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                }
            }
        });

    }
        @Override
        public boolean onCreateOptionsMenu(Menu menu) {

            try {
                MenuInflater inflater = getMenuInflater();
                // Users at or above retailer level get the fuller menu; everyone else gets only
                // sign-out.
                if (AppConstants.userLevel >= AppConstants.retailerLevel) {
                    inflater.inflate(R.menu.menu_rt, menu);

                } else {
                    inflater.inflate(R.menu.menu_signout, menu);

                }

            } catch (NumberFormatException e) {
                // Only NumberFormatException is caught here; any other exception from inflation
                // propagates.
                Crashlytics.logException(e);
            }
            return true;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {

            // Unmatched item ids are ignored, but the method still returns true and consumes every
            // selection.
            switch (item.getItemId()) {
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
            // Dismissing the shared wait dialog on pause keeps it from staying up over another
            // screen.
            BasePage.dismissWaitDialog();
        }
    }
