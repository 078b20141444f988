/*
 * Collects an optional complaint number and an optional date picked from a dialog, asks the server
 * for matching complaints and shows the returned rows in a list. The date is kept as text in
 * complaintDate, which the picker writes and the submit handler reads. The request hands back a
 * list of ComplaintBean through its callback; each row's type is filled in before a new adapter
 * replaces the list's contents.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.belberia.adapter.ComplaintAdapter;
import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.CmpStatusRequest;
import com.norvalia.BeansLib.ComplaintBean;
import com.norvalia.BeansLib.ResponseStatus;
import com.norvalia.InterfaceLib.CmpStatusCallback;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Complaint status: looks up the member's complaints (optionally by complaint number and/or date)
 * with the server method "GetComplaintStatus" and lists them with ComplaintAdapter.
 */
public class ComplaintStatus extends BaseActivity {

    EditText complaintNoText;
    TextView dateText;
    ListView listView;
    /**
     * Stays empty until a date is picked, and that empty text is what the request sends when no
     * date was chosen.
     */
    String complaintDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.belberia_complaint_status);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.txt_complaint_status) + "</font>"));

        complaintNoText = (EditText) findViewById(R.id.belberia_complaint_no);
        dateText = (TextView) findViewById(R.id.belberia_complaint_date);
        listView = (ListView) findViewById(R.id.belberia_list);
        dateText.setText(R.string.selectdate);
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on today's date each time rather than on the last picked one.
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(ComplaintStatus.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePickerDialog reports months from 0, hence the + 1; day and month are
                        // not zero-padded, so the ninth day of the fourth month gives "9/4/"
                        // followed by the year.
                        complaintDate = day + "/" + (month + 1) + "/" + year;
                        dateText.setText(complaintDate);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        Button submit = (Button) findViewById(R.id.belberia_submit);
        submit.setText(R.string.belberia_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is validated before the request, so both the number and the date may be
                // empty.
                if (!isNetworkConnected(ComplaintStatus.this)) {
                    showAlert(ComplaintStatus.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    return;
                }
                // The fifth key ("amount" of the request class) carries the complaint type; it is
                // copied to the type that ComplaintAdapter shows.
                new CmpStatusRequest(ComplaintStatus.this, complaintNoText.getText().toString().trim(), complaintDate,
                        new CmpStatusCallback() {
                            @Override
                            public void onCmpStatusResult(ArrayList<ComplaintBean> list) {
                                // The list is changed in place, so the adapter below receives the
                                // same beans with their type already set.
                                ArrayList<ComplaintBean> rows = list;
                                for (ComplaintBean b : rows) {
                                    b.setComplaintType(b.getAmount());
                                }
                                // A fresh adapter is set on every result, so an empty reply also
                                // clears the rows of an earlier search.
                                listView.setAdapter(new ComplaintAdapter(ComplaintStatus.this, R.layout.belberia_complaint_row, rows));
                                // An empty list is treated as a failure and shown with the
                                // server's status message; the status code itself is not checked
                                // here.
                                if (rows.isEmpty()) {
                                    showAlert(ComplaintStatus.this, ResponseStatus.getStatusMessage(), R.drawable.error);
                                }
                            }
                        }, "CID", "CDTL", "STATUS", "CDATE", "CTYPE").execute("GetComplaintStatus");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back returns to HomePage, with CLEAR_TOP removing activities stacked above an existing
        // one.
        Intent home = new Intent(this, HomePage.class);
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(home);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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
