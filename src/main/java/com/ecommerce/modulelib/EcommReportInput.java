/*
 * Collects the search key for the order report: either an order id or a date picked from a dialog,
 * but not both. Submit checks that exactly one is given and that the network is up, then runs
 * OrderListLoader with the ECOM_OrderStatus action. Its callback reads the shared ResponseStatus
 * and opens EcommReport on code "0", or otherwise alerts the status message. The date parts are
 * static fields, so they are shared across instances of this screen.
 */
package com.ecommerce.modulelib;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.InterfaceLib.NewsCallback;
import com.crashlytics.android.Crashlytics;

import java.util.Calendar;

public class EcommReportInput extends AppCompatActivity {

    TextView orderDateView;
    EditText orderIdInput;
    Button submitButton;
    private DatePickerDialog datePickerDialog;
    Calendar calendar;
    /**
     * Static, so these are shared by every instance and kept while the process lives. Months are
     * stored as 1 to 12; the picker's 0 to 11 value is shifted on the way in and out. The selected
     * fields are only set to today and used for the hint.
     */
    static int currentDay, currentMonth, currentYear, selectedDay, selectedMonth, selectedYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecommerce_report_input);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        orderDateView = findViewById(R.id.order_date);
        orderIdInput = findViewById(R.id.order_id);
        submitButton = findViewById(R.id.btnSubmit);


        // calender class's instance and get current date , month and year from calender
        calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1; // 0 - 11 so have to add 1
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        selectedDay = currentDay;
        selectedMonth = currentMonth;
        selectedYear = currentYear;


        // Set only as a hint, so the field's text stays empty until a date is picked.
        orderDateView.setHint(selectedDay + "/" + selectedMonth + "/" + selectedYear);

        orderDateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // date picker dialog
                datePickerDialog = new DatePickerDialog(EcommReportInput.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // A pick overwrites the current fields, so the dialog reopens on
                                // the last picked date. For example, month index 2 and day 5
                                // become currentMonth 3 and the text "5/3/" plus the year and a
                                // trailing space.
                                currentDay = dayOfMonth;
                                currentMonth = monthOfYear + 1;
                                currentYear = year;

                                orderDateView.setText(currentDay + "/" + currentMonth + "/" + currentYear+" ");
                            }
                        }, currentYear, currentMonth - 1, currentDay);
                datePickerDialog.show();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both values are passed on as they are, without trimming. The picked date keeps
                // its trailing space, and an id of only spaces still counts as an entry.
                String ORDERDATE = orderDateView.getText().toString();
                String ORDERID = orderIdInput.getText().toString();



                // Today's date is only the field's hint, so the date counts once it is picked and
                // an order id alone can be searched.
                if (ORDERDATE.length() > 0 && ORDERID.length() > 0) {
                    BasePage.showAlert(EcommReportInput.this, "Please Enter Only One from OrderId or Order Date", R.drawable.error);
                } else if (ORDERDATE.length() == 0 && ORDERID.length() == 0) {
                    BasePage.showAlert(EcommReportInput.this, "Please Enter Any One from OrderId or Order Date", R.drawable.error);
                } else {
                    try {
                        // When offline, an alert is shown and no request is made.
                        if (BasePage.isNetworkConnected(EcommReportInput.this)) {
                            OrderListLoader orderListLoader = new OrderListLoader(EcommReportInput.this, new NewsCallback() {
                                @Override
                                public void onResult(String result) {
                                    // The result string is ignored; success is judged only from
                                    // the shared ResponseStatus code.
                                    if(ResponseStatus.getStatusCode().equals("0")) {
                                        Intent reportIntent = new Intent(EcommReportInput.this, EcommReport.class);
                                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                        // EcommReport reads OrderListLoader.orders, so it is
                                        // opened only on code "0", with request code 200.
                                        startActivityForResult(reportIntent, 200);
                                    }
                                    else {
                                        BasePage.showAlert(EcommReportInput.this, ResponseStatus.getStatusMessage(), R.drawable.error);

                                    }
                                }
                            }, ORDERID, ORDERDATE);
                            // Starts the load under the action name ECOM_OrderStatus; the outcome
                            // arrives later through the callback above.
                            orderListLoader.start("ECOM_OrderStatus");

                        } else {
                            BasePage.showAlert(EcommReportInput.this, getResources().getString(R.string.checkinternet)
                                    , R.drawable.error);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Failures while starting the load are only logged, with no alert to the
                        // user.
                        Crashlytics.logException(ex);
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        try {
            // Unlike the other screens, this one inflates menu_rt regardless of user level.
            MenuInflater inflater = getMenuInflater();
            /*override this method for create option menu*/
            inflater.inflate(R.menu.menu_rt, menu);
        } catch (NumberFormatException e) {
            Crashlytics.logException(e);
        }
        return true;
    }
    /*
     * END METHOD
     * */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        /*use this method for item event item selection*/
        int id = item.getItemId();

        if(id == R.id.action_signout)
        {

            Intent intent = new Intent("drawer_menu");
            intent.putExtra("menu_name",getResources().getString(R.string.btn_logout));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        }
        else if(id == R.id.action_recharge_status)
        {

            BasePage bp=new BasePage();
            bp.fetchLastRecharge(EcommReportInput.this);

        }
        else if(id == android.R.id.home)
        {
            finish();
        }

        // Every item, handled or not, is reported as consumed.
        return true;
    }
    /*
     * END METHOD
     * */
}
