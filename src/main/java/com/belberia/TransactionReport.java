/*
 * Shows a list of transactions already fetched by another screen. onCreate copies
 * TransactionReportFetcher's static result list into OnlineDetailBean rows and hands them to
 * OperatorTransactionAdapter. The screen makes no network call of its own, so it shows whatever
 * that static list held when it was opened.
 */
package com.belberia;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.belberia.adapter.OperatorTransactionAdapter;
import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.TransactionReportFetcher;
import com.norvalia.BeansLib.OnlineDetailBean;
import com.norvalia.BeansLib.ResponseBean;

import java.util.ArrayList;

/**
 * Lists the transactions fetched by TransactionReportInput (TransactionReportFetcher's list);
 * the extra "tag" is the title. Back returns to the report input.
 */
public class TransactionReport extends BaseActivity {

    ListView reportList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreport);
        String title = getIntent().getStringExtra("tag");
        // Without a "tag" extra, the default transaction-report title is used.
        if (title == null) {
            title = getResources().getString(R.string.trnreport);
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + title + "</font>"));
        reportList = (ListView) findViewById(R.id.listTrnReport);
        // TransactionReportFetcher keeps each row in its key order (TransactionReportInput): TRNNO,
        // TRNDATE, CUSTOMERMOBILE, AMOUNT, STATUSTEXT, SERVICENAME, SERVICEID, SERVICETYPE, OPRID,
        // STATUSMSG; the rows are shown with the same adapter and row as the status report.
        ArrayList<OnlineDetailBean> rows = new ArrayList<>();
        // A null list gives an empty adapter instead of an exception.
        if (TransactionReportFetcher.transactionList != null) {
            for (ResponseBean r : TransactionReportFetcher.transactionList) {
                OnlineDetailBean row = new OnlineDetailBean();
                // ResponseBean getters are paired with the bean setters by position in the key
                // list, not by name. The first key, TRNNO, is read through getCustomerName; the
                // third, CUSTOMERMOBILE, through getAmount; the fourth, AMOUNT, through
                // getTransactionId. Reordering the keys in TransactionReportInput therefore needs
                // this block changed in step.
                row.setTransactionNo(r.getCustomerName());
                row.setTransactionDate(r.getTransactionDate());
                row.setMobileNo(r.getAmount());
                row.setAmount(r.getTransactionId());
                row.setStatus(r.getBalance());
                row.setOperatorName(r.getServiceName());
                row.setOperatorId(r.getReference());
                row.setServiceType(r.getServiceType());
                row.setOperatorCode(r.getPriority());
                row.setDiscountAmount(r.getRtdr());
                row.setDiscountPercent(r.getRtdp());
                row.setStatusMessage(r.getRemark());
                rows.add(row);
            }
        }
        // The adapter always gets a list, possibly empty, and the shared row layout of the status
        // report.
        reportList.setAdapter(new OperatorTransactionAdapter(this, R.layout.trnreport_custom_row, rows));
    }

    @Override
    public void onBackPressed() {
        // Back goes to TransactionReportInput rather than to whatever screen is below in the
        // stack, clearing any screens above it.
        Intent in = new Intent(this, TransactionReportInput.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This screen uses menuLevel as its threshold, where the other screens compare with
        // retailerLevel.
        getMenuInflater().inflate(AppConstants.userLevel >= AppConstants.menuLevel ? R.menu.menu_rt : R.menu.menu_signout, menu);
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
